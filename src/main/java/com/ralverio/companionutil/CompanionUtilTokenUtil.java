/*
 * Keeps a single refresh token in a private SharedPreferences file. The token passes through the
 * native sceConvert before it is written and through sceInvert after it is read. The native
 * library is loaded in the static initializer, which runs before the constructor or any static
 * method. convert and invert log only that they ran, not the value.
 */
package com.ralverio.companionutil;

import android.content.Context;
import android.content.SharedPreferences;

public class CompanionUtilTokenUtil {

    /** Log tag */
    private static final String TAG = "CompanionUtilTokenUtil";

    /** Preference Name for Refresh_token Save */
    private static final String PREFERENCE_NAME =
            "com.ralverio.companionutil.CompanionUtilTokenUtil_preferences";
    /** Preference Key for Refresh_token Save */
    private static final String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";

    /** <code>SharedPreferences</code> */
    SharedPreferences mPreference;

    /** {@link Context} to access preferences */
    private Context mContext;

    /**
     * Constructor
     *
     * @param context
     *            <code>Context</code>
     */
    public CompanionUtilTokenUtil(final Context context) {
        this.mContext = context;
        this.mPreference =
                mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
    
    static {
        // If the library cannot be loaded, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("WatchDogs");
    }

    public static String convert(final String data) {
        String result = sceConvert(data);
        CompanionUtilLogUtil.i("CompanionUtilTokenUtil:convert", "converted");
        return result;
    }

    public static String invert(final String data) {
        String result = sceInvert(data);
        CompanionUtilLogUtil.i("CompanionUtilTokenUtil:invert", "inverted");
        return result;
    }

    /**
     * saveRefreshToken
     *
     * @param data
     *            String
     */
    public void saveRefreshToken(final String data) {

        // A null token is ignored, and any value already saved is left in place.
        if (null != data) {
            SharedPreferences.Editor editor = mPreference.edit();
            editor.putString(KEY_REFRESH_TOKEN, convert(data));
            // commit writes synchronously and returns whether the write succeeded.
            editor.commit();
        }
    }

    /**
     * Clear RefreshToken
     *
     */
    public void clearRefreshToken() {

        SharedPreferences.Editor editor = mPreference.edit();
        // clear removes every key in this preferences file, not only the refresh token.
        editor.clear();
        editor.commit();
    }

    /**
     * loadRefreshToken
     *
     * @return String loaded refresh token
     */
    public String loadRefreshToken() {
        // A missing key gives null without calling the native code.
        String data = mPreference.getString(KEY_REFRESH_TOKEN, null);
        String result = null;
        if (null != data) {
            result = invert(data);
        }
        return result;
    }

    public static native String sceConvert(final String token);

    public static native String sceInvert(final String token);
}
