package com.jalrimex.microbus.sdk.http.exception;

public class ApiException extends RuntimeException {
    private int code;
    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    /**
     * Throwable(cause) makes the message cause.toString(). For "x", getMessage() returns
     * "java.lang.Throwable: x", and code stays 0.
     */
    public ApiException(String message) {
        super(new Throwable(message));
    }
}
