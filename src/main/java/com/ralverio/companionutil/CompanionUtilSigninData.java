/*
 * Holds the sign-in's error code and detail error code; both are 0 until they are set.
 */
package com.ralverio.companionutil;

import java.io.Serializable;

/**
 * The sign-in's result, handed to the game under "SigninData"
 */
public class CompanionUtilSigninData implements Serializable {

    /**
     * A fixed serialVersionUID keeps a serialized instance readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int mError;
    private int mDetailError;

    public int getError() {
        return mError;
    }

    public void setError(int error) {
        mError = error;
    }

    public int getDetailError() {
        return mDetailError;
    }

    public void setDetailError(int detailError) {
        mDetailError = detailError;
    }
}
