/*
 * Builds the loading dialog from the shared toast layout by forcing its progress bar visible and
 * fixing the message text. The window is sized to its content and does not dim the screen behind
 * it.
 */
package com.nordalix.valetdriving.sdk.ui.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseDialog;

/**
 * Loading dialog: the spinner of the toast layout with a fixed "加载中" line. Tapping outside does not
 * close it.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, R.layout.valet_layout_toast, R.style.ValetDriving_Dialog);
        // Runs after the base constructor, so the dialog and its window already exist.
        initWindow();
    }

    private void initWindow() {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // With the dim flag cleared, the page underneath stays at full brightness while
            // loading.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_msg)).setText("加载中");
    }

    @Override
    public void onClick(View view) {

    }
}
