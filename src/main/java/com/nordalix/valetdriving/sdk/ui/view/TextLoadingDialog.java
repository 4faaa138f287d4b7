/*
 * Builds a small loading dialog from a fixed layout and dialog style, with a progress bar and a
 * message line. The constructor sets up the window so nothing behind it is dimmed, it takes its
 * content's size, and touches outside it do not cancel it. initView() binds the child views after
 * the base class's own setup and makes the progress bar visible, and setContent() then writes text
 * into the message view.
 */
package com.nordalix.valetdriving.sdk.ui.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseDialog;

public class TextLoadingDialog extends BaseDialog {

    Context mContext;
    private LinearLayout llTitle;
    private ImageView ivLeft;
    private TextView tvToastTitle;
    private ProgressBar progressBar;
    private TextView tvMsg;

    public TextLoadingDialog(Context context) {
        super(context, R.layout.valet_layout_toast, R.style.ValetDriving_Dialog);
        this.mContext = context;
        initWindow();
    }

    private void initWindow() {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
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
        llTitle = findViewById(R.id.ll_title);
        ivLeft = findViewById(R.id.iv_left);
        tvToastTitle = findViewById(R.id.tv_toast_title);
        progressBar = findViewById(R.id.progressBar);
        tvMsg = findViewById(R.id.tv_msg);

        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * tvMsg is assigned only in initView(), so this needs that call to have run first.
     */
    public void setContent(String tvMsg) {
        this.tvMsg.setText(tvMsg);
    }

    @Override
    public void onClick(View view) {

    }
}
