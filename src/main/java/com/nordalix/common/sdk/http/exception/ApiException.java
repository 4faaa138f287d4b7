package com.nordalix.common.sdk.http.exception;

public class ApiException extends RuntimeException {
    private int code;

    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    /**
     * The text is kept as given, so for "bad token" getMessage() returns "bad token". code stays 0.
     */
    public ApiException(String detailMessage) {
        super(detailMessage);
    }

}
