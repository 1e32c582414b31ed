/*
 * Static helpers that pass a tag and message straight to android.util.Log at verbose, debug, info
 * or warning level.
 */
package com.ralverio.companionutil;

import android.util.Log;

/**
 * Log output of the companion library
 */
public class CompanionUtilLogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
