/*
 * Holds the account ID that CompanionUtilAccountClient reads from the platform's "account" reply.
 */
package com.ralverio.companionutil.web;

/**
 * The signed-in user's account
 */
public class CompanionUtilAccount {

    public String mAccountId;

    public CompanionUtilAccount(String accountId) {
        this.mAccountId = accountId;
    }
}
