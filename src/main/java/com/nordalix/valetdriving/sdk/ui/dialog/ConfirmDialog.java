/*
 * Shows a full-width confirmation dialog with a title, content text, optional left icon and two
 * buttons. The caller wires each button through listener setters or the exposed TextViews. Views
 * are looked up in initView, and every setter dereferences them, so they only work after
 * BaseDialog has run initView.
 */
package com.nordalix.valetdriving.sdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseDialog;

public class ConfirmDialog extends BaseDialog {

    private TextView tvDialogContent;
    private TextView tvDialogCancel;
    private TextView tvDialogConfirm;
    private TextView tvDialogTitle;

    private boolean isCrowdOut;

    public ConfirmDialog(Context context) {
        super(context, R.layout.valet_layout_confirm_dialog, R.style.ValetDriving_Dialog);
        initWindow();
    }

    /**
     * Runs from the constructor after super. It stretches the window to the full screen width and
     * lets the height wrap the content; if there is no window, the defaults stay.
     */
    private void initWindow() {
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Fills the four TextView fields. Until this runs they are null, so any setter called earlier
     * throws NullPointerException.
     */
    @Override
    public void initView() {
        super.initView();
        tvDialogContent = findViewById(R.id.tv_dialog_content);
        tvDialogCancel = findViewById(R.id.tv_dialog_cancel);
        tvDialogConfirm = findViewById(R.id.tv_dialog_confirm);
        tvDialogTitle = findViewById(R.id.tv_dialog_title);
    }

    /**
     * The left button is the cancel view and the right button is the confirm view; both are
     * returned so callers can restyle them directly.
     */
    public TextView getLeftButton() {
        return tvDialogCancel;
    }

    public TextView getRightButton() {
        return tvDialogConfirm;
    }

    public TextView getTvDialogTitle() {
        return tvDialogTitle;
    }

    /**
     * @desc:设置内容区域图片
     * @param:[resId]
     * @return:void
     */
    public void setContentDrawable(int resId) {
        // Places the drawable at the left of the content text at its intrinsic size; passing 0
        // removes the left drawable.
        tvDialogContent.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * @desc:设置文案消息
     * @param:[message]
     * @return:void
     */
    public void setContent(String message) {
        tvDialogContent.setText(message);
    }

    /**
     * @desc:设置标题
     * @param:[title]
     * @return:void
     */
    public void setTitle(String title) {
        tvDialogTitle.setText(title);
    }

    /**
     * @desc:设置取消按钮按键监听
     * @param:[listener]
     * @return:void
     */
    public void setLeftButtonListener(View.OnClickListener listener) {
        tvDialogCancel.setOnClickListener(listener);
    }

    /**
     * @desc:确认按钮按键监听
     * @param:[listener]
     * @return:void
     */
    public void setRightButtonListener(View.OnClickListener listener) {
        tvDialogConfirm.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {

    }
}
