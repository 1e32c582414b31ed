/*
 * A single process-wide holder for the signed-in user's account, lost when the process ends.
 */
package com.ralverio.companionutil;

import com.ralverio.companionutil.web.CompanionUtilAccount;

/**
 * The signed-in user's account, kept in memory
 */
public class CompanionUtilStoreAccount {

    private static final CompanionUtilStoreAccount INSTANCE = new CompanionUtilStoreAccount();

    private CompanionUtilAccount mAccount;

    public static CompanionUtilStoreAccount getInstance() {
        return INSTANCE;
    }

    public void setAccount(CompanionUtilAccount account) {
        mAccount = account;
    }

    /**
     * Returns null both before any account is set and after clear().
     */
    public String getmAccountId() {
        return mAccount == null ? null : mAccount.mAccountId;
    }

    public void clear() {
        mAccount = null;
    }
}
