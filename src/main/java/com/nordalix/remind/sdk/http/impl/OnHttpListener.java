/*
 * Callback for request outcomes. Subclasses must handle success and failure, while the
 * network-error and invalid-token hooks do nothing unless overridden.
 */
package com.nordalix.remind.sdk.http.impl;

public abstract class OnHttpListener<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(int result, String msg, T t);

    public void onNetError(String message) {

    }

    public void onTokenInvalid() {

    }
}
