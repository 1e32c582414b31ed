/*
 * A single process-wide holder for the signed-in user's OAuth tokens; it is lost when the process
 * ends.
 */
package com.ralverio.companionutil;

import com.ralverio.companionutil.web.CompanionUtilOAuthToken;

/**
 * The signed-in user's tokens, kept in memory
 */
public class CompanionUtilStoreToken {

    private static final CompanionUtilStoreToken INSTANCE = new CompanionUtilStoreToken();

    private CompanionUtilOAuthToken mToken;

    public static CompanionUtilStoreToken getInstance() {
        return INSTANCE;
    }

    public void setToken(CompanionUtilOAuthToken token) {
        mToken = token;
    }

    /**
     * False when no token is set, after clear(), or when the stored token has a null refresh
     * token.
     */
    public boolean hasRefreshToken() {
        return getRefreshToken() != null;
    }

    public String getRefreshToken() {
        return mToken == null ? null : mToken.refreshToken;
    }

    public void clear() {
        mToken = null;
    }
}
