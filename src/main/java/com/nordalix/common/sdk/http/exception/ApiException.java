package com.nordalix.common.sdk.http.exception;

public class ApiException extends RuntimeException {
    private int code;

    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    /**
     * The text is wrapped in a cause, so getMessage() returns the cause's toString(). For "bad
     * token" that gives "java.lang.Throwable: bad token". code stays 0.
     */
    public ApiException(String detailMessage) {
        super(new Throwable(detailMessage));
    }

}
