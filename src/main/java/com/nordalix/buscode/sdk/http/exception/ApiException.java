package com.nordalix.buscode.sdk.http.exception;

public class ApiException extends RuntimeException {

    @SuppressWarnings("unused")
    private int code;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    /**
     * The message is kept as the exception's own message, so getMessage returns msg,
     * and code stays 0.
     */
    public ApiException(String msg) {
        super(msg);
    }

}
