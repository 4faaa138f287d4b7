/*
 * A confirmation popup showing a line of content text with a left and a right text button,
 * stretched to the full screen width. The constructor passes the layout and style to BaseDialog
 * and then sizes the window; initView looks up the three text views. Callers fill the text and
 * attach click behaviour through the setter and getter methods, all of which use fields that stay
 * null until initView has assigned them.
 */
package com.nordalix.adclean.sdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.adclean.sdk.R;
import com.nordalix.adclean.sdk.base.dialog.BaseDialog;

/**
 * 确认弹窗
 *
 */
public class ConfirmDialog extends BaseDialog {
    private TextView tvDialogContent;
    private TextView tvDialogCancel;
    private TextView tvDialogConfirm;

    public ConfirmDialog(Context context) {
        super(context, R.layout.cloudpay_layout_confirm_dialog,R.style.CloudPay_Dialog);
        initWindow();
    }

    /**
     * 设置弹窗总体样式
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            // Width comes from the physical screen width, so the popup spans edge to edge, while
            // height follows the layout's content.
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        super.initView();
        tvDialogContent = findViewById(R.id.tv_dialog_content);
        tvDialogCancel = findViewById(R.id.tv_dialog_cancel);
        tvDialogConfirm = findViewById(R.id.tv_dialog_confirm);

    }

    /**
     * Button clicks are routed to the listeners that callers pass to setLeftButtonListener and
     * setRightButtonListener rather than through this method.
     */
    @Override
    public void onClick(View v) {

    }

    public TextView getLeftButton() {
        return tvDialogCancel;
    }

    public TextView getRightButton() {
        return tvDialogConfirm;
    }

    /**
     * Relies on initView having run; before that tvDialogContent is null and this call throws.
     */
    public void setContent(String content) {
        tvDialogContent.setText(content);
    }

    public void setLeftButtonListener(View.OnClickListener listener){
        tvDialogCancel.setOnClickListener(listener);
    }

    public void setRightButtonListener(View.OnClickListener listener){
        tvDialogConfirm.setOnClickListener(listener);
    }
}
