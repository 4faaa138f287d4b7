/*
 * Modal spinner-only dialog in the BusCode_Driver_Dialog style. Touches outside it are ignored,
 * while the back key still cancels it by default.
 */
package com.nordalix.buscode.driver.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.nordalix.buscode.driver.sdk.R;

/**
 * 请求中的加载框：透明背景上的一个转圈，点击外部不关闭
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.BusCode_Driver_Dialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
