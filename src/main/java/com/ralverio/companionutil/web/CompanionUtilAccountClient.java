package com.ralverio.companionutil.web;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * Account client of the network platform, at http://npName/
 */
public class CompanionUtilAccountClient {

    private final String mNpName;

    public CompanionUtilAccountClient(String npName) {
        this.mNpName = npName;
    }

    /**
     * The account that the access token belongs to
     */
    public CompanionUtilAccount getAccount(final String accessToken) throws ClientProtocolException, IOException {
        HttpGet get = new HttpGet(CompanionUtilOAuthClient.baseUrl(mNpName) + "account");
        get.setHeader("Authorization", "Bearer " + accessToken);
        return new CompanionUtilAccount(CompanionUtilOAuthClient.execute(get, "accountId")[0]);
    }
}
