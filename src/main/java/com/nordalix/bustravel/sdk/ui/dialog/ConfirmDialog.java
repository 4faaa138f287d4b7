/*
 * Full-width confirmation dialog with two buttons, a content text and a divider, using the
 * BusTravel_Dialog style. It sets no click behaviour of its own. Callers reach the views through
 * the getters or attach listeners through the setters, so a button tap closes the dialog only if
 * the caller's listener does so. The getters and setters depend on initView having found the
 * views; until then the fields are null.
 */
package com.nordalix.bustravel.sdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.bustravel.sdk.R;
import com.nordalix.bustravel.sdk.base.dialog.BaseDialog;

/**
 * 确认弹框
 */
public class ConfirmDialog extends BaseDialog {
    private TextView tvDialogCancel;
    private TextView tvDialogConfirm;
    private TextView tvDialogContent;
    private View viewDialogDevide;
    public ConfirmDialog(Context context) {
        super(context, R.layout.bustravel_layout_confirm_dialog, R.style.BusTravel_Dialog);
        initWindow();
    }

    /**
     * No gravity is set here, unlike the bottom dialogs, so the window keeps the placement from
     * its style and only its width is stretched to the screen.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.getScreenWidth();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        super.initView();
        tvDialogContent = findViewById(R.id.tv_dialog_content);
        tvDialogCancel = findViewById(R.id.tv_dialog_cancel);
        tvDialogConfirm = findViewById(R.id.tv_dialog_confirm);
        viewDialogDevide = findViewById(R.id.view_dialog_devide);
    }

    /**
     * 获取左边按钮
     *
     * @return
     */
    public TextView getLeftButton() {
        return tvDialogCancel;
    }

    /**
     * 获取右边按钮
     *
     * @return
     */
    public TextView getRightButton() {
        return tvDialogConfirm;
    }

    /**
     * 获取内容文本控件
     *
     * @return
     */
    public TextView getTvDialogContent() {
        return tvDialogContent;
    }

    /**
     * 获取分隔线
     *
     * @return
     */
    public View getViewDialogDevide() {
        return viewDialogDevide;
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContent(String content) {
        tvDialogContent.setText(content);
    }

    /**
     * 左边按钮点击事件
     *
     * @param onClickListener
     */
    public void setLeftButtonListener(View.OnClickListener onClickListener) {
        tvDialogCancel.setOnClickListener(onClickListener);
    }

    /**
     * 右边按钮点击事件
     *
     * @param onClickListener
     */
    public void setRightButtonListener(View.OnClickListener onClickListener) {
        tvDialogConfirm.setOnClickListener(onClickListener);
    }

}
