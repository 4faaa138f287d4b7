package com.nordalix.valetdriving.sdk.http.exception;

/**
 * Unchecked, so it can be thrown through Rx operators without being declared.
 */
public class ApiException extends RuntimeException {

    private int code;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    /**
     * code stays 0; getMessage() returns the message as given.
     */
    public ApiException(String message) {
        super(message);
    }
}
