package com.calranor.crosspromotion;

import java.util.HashMap;

/**
 * Told of the news events; the game implements it and hands it to the news components.
 */
public interface DataTrackeringListener {

	void onLogEvent(String event);

	void onLogEvent(String event, HashMap<String, String> params);
}
