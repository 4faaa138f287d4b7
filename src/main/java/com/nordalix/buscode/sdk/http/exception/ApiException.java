package com.nordalix.buscode.sdk.http.exception;

public class ApiException extends RuntimeException {

    @SuppressWarnings("unused")
    private int code;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    /**
     * The message becomes a Throwable cause, so getMessage returns that cause's toString,
     * "java.lang.Throwable: msg", and code stays 0.
     */
    public ApiException(String msg) {
        super(new Throwable(msg));
    }

}
