package com.ralverio.companionutil;

/**
 * Told by the session service of each result
 */
public interface ICompanionUtilSessionServiceCallback {

    void onResultReady(int requestCode, Object dataCodeList);
}
