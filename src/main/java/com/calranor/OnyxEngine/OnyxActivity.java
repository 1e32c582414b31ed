package com.calranor.OnyxEngine;

import android.app.Activity;

/**
 * The app's launcher. Its class loads the engine's native library, which does the game's work.
 */
public class OnyxActivity extends Activity
{
    static
    {
        System.loadLibrary("WatchDogs");
    }

    /**
     * Hands the ADM registration ID to the engine.
     */
    public static native void onRegistrationId(final String registrationId);
}
