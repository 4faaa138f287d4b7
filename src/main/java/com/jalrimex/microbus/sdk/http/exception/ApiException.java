package com.jalrimex.microbus.sdk.http.exception;

public class ApiException extends RuntimeException {
    private int code;
    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    /**
     * The message is kept as given. For "x", getMessage() returns "x", and code stays 0.
     */
    public ApiException(String message) {
        super(message);
    }
}
