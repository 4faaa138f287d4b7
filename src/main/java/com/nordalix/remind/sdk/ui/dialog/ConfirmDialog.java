/*
 * Provides a generic two-button dialog with a title, content text and a divider, stretched to full
 * screen width. Its main layout is capped at half the screen height. Callers fill it through
 * setContent and the getters and attach their own handlers to the left and right buttons. The
 * dialog sets no click handling of its own, so a button does nothing, not even dismiss, until a
 * listener is given. Every getter and setter relies on fields assigned in initView.
 */
package com.nordalix.remind.sdk.ui.dialog;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.base.dialog.BaseDialog;

public class ConfirmDialog extends BaseDialog {

    private ConstraintLayout clMain;
    private TextView tvDialogContent;
    private TextView tvDialogCancel;
    private TextView tvDialogConfirm;
    private TextView tvTitle;
    private View viewDialogDevide;

    /**
     * Passes a dialog style as well as the layout, unlike the two picker dialogs, which use only a
     * layout.
     */
    public ConfirmDialog(Context context) {
        super(context, R.layout.remind_layout_confirm_dialog, R.style.Remind_Dialog);
        initWindow();
    }

    /**
     * Sets full width and content-wrapping height; gravity is not set here, unlike the
     * bottom-anchored pickers.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void initView() {
        super.initView();

        clMain = findViewById(R.id.cl_main);
        tvDialogContent = findViewById(R.id.tv_dialog_content);
        tvDialogCancel = findViewById(R.id.tv_dialog_cancel);
        tvDialogConfirm = findViewById(R.id.tv_dialog_confirm);
        tvTitle = findViewById(R.id.tv_title);
        viewDialogDevide = findViewById(R.id.view_dialog_devide);

        // Limits the main layout to half the screen height, so on a screen 1920 pixels tall the
        // dialog content can grow to at most 960 pixels.
        clMain.setMaxHeight(ScreenUtils.getScreenHeight() / 2);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * Exposes the cancel view as the left button and the confirm view as the right one, so callers
     * decide each button's text and role.
     */
    public TextView getLeftButton() {
        return tvDialogCancel;
    }

    public TextView getRightButton() {
        return tvDialogConfirm;
    }

    public TextView getTvDialogContent() {
        return tvDialogContent;
    }

    public View getViewDialogDevide() {
        return viewDialogDevide;
    }

    @Override
    public void onClick(View view) {
    }

    public void setContent(String content) {
        tvDialogContent.setText(content);
    }

    /**
     * Replaces any earlier handler. If the dialog should close, the handler has to call dismiss
     * itself.
     */
    public void setLeftButtonListener(View.OnClickListener leftButtonListener) {
        tvDialogCancel.setOnClickListener(leftButtonListener);
    }

    public void setRightButtonListener(View.OnClickListener rightButtonListener) {
        tvDialogConfirm.setOnClickListener(rightButtonListener);
    }
}
