/*
 * Callback for one HTTP result: subclasses must handle success and failure, while token-invalid
 * and network-error hooks do nothing unless overridden.
 */
package com.nordalix.adclean.sdk.http.impl;

public abstract class OnHttpListener<T> {

    public abstract void onSuccess(T d);

    public abstract void onFailure(int status, String msg, T d);

    public void onTokenInvalid() {

    }

    public void onNetError() {

    }

}
