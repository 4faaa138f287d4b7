/*
 * Stand-in for com.qq.e.comm.util.AdError (Tencent GDT ad SDK, not served): why no ad came.
 */
package com.qq.e.comm.util;

public class AdError {

    /** The stand-ins' one error: no ad to give */
    public static final int NO_AD = 1;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMsg;
    }
}
