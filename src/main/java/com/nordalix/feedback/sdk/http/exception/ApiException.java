/*
 * Unchecked exception that either wraps a cause with an integer code, or holds only a message and
 * leaves the code at zero.
 */
package com.nordalix.feedback.sdk.http.exception;

/**
 * des:自定义异常
 */
public class ApiException extends RuntimeException {

    private int code;

    public ApiException(Throwable cause, int code){
        super(cause);
        this.code = code;
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }
}
