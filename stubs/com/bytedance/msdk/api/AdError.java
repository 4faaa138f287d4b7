/*
 * Stand-in for com.bytedance.msdk.api.AdError (GroMore, ByteDance's ad mediation SDK, vendor-hosted, not
 * served): why no ad came, and what the network behind it said.
 */
package com.bytedance.msdk.api;

public class AdError {

    /** The stand-in's one error: no ad to give */
    public static final int NO_AD = 1;

    public int code;
    public String message;
    public int thirdSdkErrorCode;
    public String thirdSdkErrorMessage;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
