/*
 * A single process-wide holder for the client ID, client secret and sign-in type that the game
 * sets before sign-in; each field stays null or false until it is set.
 */
package com.ralverio.companionutil;

/**
 * What the game hands in before sign-in: its client ID and secret and the sign-in type
 */
public class CompanionUtilStoreInitialInfo {

    private static final CompanionUtilStoreInitialInfo INSTANCE = new CompanionUtilStoreInitialInfo();

    private String mClientId;
    private String mClientSecret;
    /**
     * Its value is stored and returned as given, with no meaning attached here.
     */
    private boolean mSigninType;

    public static CompanionUtilStoreInitialInfo getInstance() {
        return INSTANCE;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public void setClientSecret(String clientSecret) {
        mClientSecret = clientSecret;
    }

    public boolean getSigninType() {
        return mSigninType;
    }

    public void setSigninType(boolean signinType) {
        mSigninType = signinType;
    }
}
