/*
 * Dialog that inflates the shared toast layout and stays open when the outside area is touched.
 * setContent changes its text by writing to the tv_msg view.
 */
package com.nordalix.buscode.driver.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.nordalix.buscode.driver.sdk.R;

/**
 * 带文字的加载框，布局与 ToastUtil 的提示相同（转圈 + 文字）
 */
public class TextLoadingDialog extends Dialog {

    private final TextView tvMsg;

    public TextLoadingDialog(Context context) {
        super(context, R.style.BusCode_Driver_Dialog);
        setContentView(R.layout.buscode_driver_layout_toast);
        setCanceledOnTouchOutside(false);
        tvMsg = findViewById(R.id.tv_msg);
    }

    public void setContent(String msg) {
        tvMsg.setText(msg);
    }
}
