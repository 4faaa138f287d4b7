/*
 * Unchecked exception for API failures that carries an optional numeric code; the message-only
 * constructor also sets a new Throwable with the same message as its cause.
 */
package com.nordalix.buscode.driver.sdk.http.exception;

public class ApiException extends RuntimeException {
    private int code;

    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public ApiException(String message) {
        super(message, new Throwable(message));
    }

}
