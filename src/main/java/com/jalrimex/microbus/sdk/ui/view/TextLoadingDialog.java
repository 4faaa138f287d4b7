/*
 * A small loading dialog that shows a progress bar and a line of text over the current screen
 * without dimming it.
 */
package com.jalrimex.microbus.sdk.ui.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.BaseDialog;

public class TextLoadingDialog extends BaseDialog {

    Context mContext;
    private LinearLayout llTitle;
    private ImageView ivLeft;
    private TextView tvToastTitle;
    private ProgressBar progressBar;
    private TextView tvMsg;

    public TextLoadingDialog(Context context) {
        super(context, R.layout.microbus_layout_toast, R.style.Microbus_Dialog);

        this.mContext = context;
        initWindow();
    }

    private void initWindow() {
        //点击Dialog以外的地方是否还原
        setCanceledOnTouchOutside(false);

        // The window can be null, so the size and dim changes are only applied when it exists.
        Window window = getWindow();

        if (window != null) {
            // Clearing FLAG_DIM_BEHIND leaves the screen behind undimmed, and the dialog wraps its
            // content in both directions.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void initView() {
        // super.initView runs before the lookups, so the base dialog's own setup comes first.
        super.initView();

        llTitle = findViewById(R.id.ll_title);
        ivLeft = findViewById(R.id.iv_left);
        tvToastTitle = findViewById(R.id.tv_toast_title);
        progressBar = findViewById(R.id.progressBar);
        tvMsg = findViewById(R.id.tv_msg);

        progressBar.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        // Works only after initView has found tvMsg; before that the field is null.
        tvMsg.setText(content);
    }

    @Override
    public void onClick(View view) {

    }
}
