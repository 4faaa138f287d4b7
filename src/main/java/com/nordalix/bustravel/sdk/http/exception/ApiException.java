/*
 * Unchecked exception for API failures, carrying either an integer code or a message repeated as
 * its cause.
 */
package com.nordalix.bustravel.sdk.http.exception;

public class ApiException extends RuntimeException {

    private int code ;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code ;
    }

    public ApiException(String str) {
        super(str, new Throwable(str));
    }
}
