/*
 * Unchecked error for failures the server reports after answering; ExceptionHandler shows its
 * message to the user unchanged.
 */
package com.nordalix.adclean.sdk.http.exception;

/**
 * 请求服务后的错误
 */

public class ApiException extends RuntimeException {

    private int code;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public ApiException(String msg) {
        // The cause is a new Throwable that carries the same message.
        super(msg, new Throwable(msg));
    }
}
