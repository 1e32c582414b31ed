package com.calranor.watchdogs.ctos;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
