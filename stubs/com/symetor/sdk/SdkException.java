/*
 * Stand-in for com.symetor.sdk.SdkException, part of the bank's mobile SDK (not served): a transaction's error,
 * with the code "<TXCODE>.<bank's error code>" (only "<TXCODE>." when the bank could not be reached) and its message.
 */
package com.symetor.sdk;

public class SdkException extends Exception {

    private final String code;

    public SdkException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
