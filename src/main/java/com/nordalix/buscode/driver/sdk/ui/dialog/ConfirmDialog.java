/*
 * A two-button confirmation dialog with a title and content text, stretched to full screen width.
 * initView looks up the four text views. After that, callers fill the texts and attach behavior
 * through the left and right button listener setters. The dialog's own onClick override is empty.
 */
package com.nordalix.buscode.driver.sdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.buscode.driver.sdk.R;
import com.nordalix.buscode.driver.sdk.base.BaseDialog;

/**
 * 确认弹出框：取消、确认按钮
 */
public class ConfirmDialog extends BaseDialog {


    private TextView tvDialogContent;
    private TextView tvDialogCancel;
    private TextView tvDialogConfirm;
    private TextView tvDialogTitle;
    private boolean isCrowdOut;

    /**
     * The setters below dereference fields assigned in initView, so they work only once initView
     * has run.
     */
    public ConfirmDialog(Context context) {
        super(context, R.layout.buscode_driver_layout_confirm_dialog, R.style.BusCode_Driver_Dialog);
        initWindow();
    }

    /**
     * Widens the window to screen width with content height; nothing happens if the dialog has no
     * window.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void initView() {
        super.initView();
        tvDialogContent = findViewById(R.id.tv_dialog_content);
        tvDialogCancel = findViewById(R.id.tv_dialog_cancel);
        tvDialogConfirm = findViewById(R.id.tv_dialog_confirm);
        tvDialogTitle = findViewById(R.id.tv_dialog_title);
    }

    /**
     * @return 按钮
     */
    public TextView getLeftButton() {
        return tvDialogCancel;
    }

    /**
     * @return 按钮
     */
    public TextView getRightButton() {
        return tvDialogConfirm;
    }

    /**
     * @return 标题
     */
    public TextView getTvDialogTitle() {
        return tvDialogTitle;
    }

    /**
     * @param drawable 图片
     */
    public void setContentDrawable(int drawable) {
        // Puts the drawable resource on the left of the content text; passing 0 removes it, as 0
        // means no drawable for this call.
        tvDialogContent.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    /**
     * @param content
     */
    public void setContent(String content) {
        tvDialogContent.setText(content);
    }

    /**
     * Fills the layout's title view rather than the window title; a String argument selects this
     * overload over Dialog's CharSequence version.
     */
    public void setTitle(String title) {
        tvDialogTitle.setText(title);
    }

    /**
     * @param listener 取消按钮监听
     */
    public void setLeftButtonListener(View.OnClickListener listener) {
        tvDialogCancel.setOnClickListener(listener);
    }

    /**
     * @param listener 确定按钮监听
     */
    public void setRightButtonListener(View.OnClickListener listener) {
        tvDialogConfirm.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {

    }

}
