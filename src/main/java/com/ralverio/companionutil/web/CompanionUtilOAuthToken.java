package com.ralverio.companionutil.web;

/**
 * The tokens that the token endpoint gives
 */
public class CompanionUtilOAuthToken {

    public String accessToken;
    public String refreshToken;

    public CompanionUtilOAuthToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }
}
