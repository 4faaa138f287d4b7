/*
 * Stand-in for com.symetor.framework.async.UiResultListener, part of the bank's mobile framework SDK (not served): a transaction's result on the main
 * thread; a failure shows the bank's message.
 */
package com.symetor.framework.async;

import com.symetor.framework.util.CcbDialogUtils;

public abstract class UiResultListener<T> {

    protected abstract void onSuccess(T data);

    public void onFailed(String errCode, String errMsg) {
        CcbDialogUtils.showError(errMsg + "(" + errCode + ")");
    }
}
