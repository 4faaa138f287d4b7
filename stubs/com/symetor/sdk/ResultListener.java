/*
 * Stand-in for com.symetor.sdk.ResultListener, part of the bank's mobile SDK (not served): the end of one
 * transaction, with its answer or the error (an SdkException for every error of the SDK). It is called on the
 * SDK's worker thread; the callers move to the UI thread themselves.
 */
package com.symetor.sdk;

public abstract class ResultListener<T> {

    public abstract void onExecuted(T result, Exception exception);
}
