/*
 * Stand-in for the request base of the bank's mobile framework SDK (transactions such as
 * SJPX00 sent to the bank's mobile banking server), part of the bank's mobile framework SDK (not served): that service can't be had here. Every transaction is answered
 * as not available: on the main thread, the listener gets the error code "<TXCODE>." (no answer from the bank) and
 * the message; no result ever arrives.
 */
package com.symetor.framework.transaction;

import android.os.Handler;
import android.os.Looper;

import com.symetor.framework.async.UiResultListener;

public abstract class CcbTransactionRequest<T> {

    public String TXCODE;
    private boolean showUi;

    protected CcbTransactionRequest(String txCode) {
        TXCODE = txCode;
    }

    public void setShowUi(boolean showUi) {
        this.showUi = showUi;
    }

    protected void overrideParams() {
    }

    public void send(final RunUiThreadResultListener<T> listener) {
        overrideParams();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.showErrDialog(listener.getContext(), TXCODE + ".", "交易" + TXCODE + "服务暂不可用");
            }
        });
    }

    public void send(final UiResultListener<T> listener) {
        overrideParams();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(TXCODE + ".", "交易" + TXCODE + "服务暂不可用");
            }
        });
    }
}
