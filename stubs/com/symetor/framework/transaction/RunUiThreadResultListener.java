/*
 * Stand-in for com.symetor.framework.transaction.RunUiThreadResultListener, part of the bank's mobile framework SDK (not served): a
 * transaction's result on the main thread; a failure shows the error dialog.
 */
package com.symetor.framework.transaction;

import android.content.Context;

import com.symetor.framework.ui.widget.CcbDialogUtil;

public abstract class RunUiThreadResultListener<T> {

    private final Context context;

    public RunUiThreadResultListener(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void onResult(T data, Exception error);

    protected void showErrDialog(Context context, String errCode, String errMsg) {
        CcbDialogUtil.showConsultCodeDialog(context, "", errMsg, errCode, null);
    }
}
