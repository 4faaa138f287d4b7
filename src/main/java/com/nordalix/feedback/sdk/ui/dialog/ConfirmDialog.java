/*
 * A full-width confirmation dialog with a title, a content text, left and right buttons and a
 * divider view. The constructor passes the layout and style to BaseDialog and then widens the
 * window. initView binds the views to fields, and the setters and getters use those fields, so
 * setTitle, setContent and the listener setters only work once initView has run. The dialog adds
 * no click handling to its own buttons: callers supply listeners or reach the views through the
 * getters.
 */
package com.nordalix.feedback.sdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.dialog.BaseDialog;

public class ConfirmDialog extends BaseDialog {
    private TextView tvDialogContent;
    private View viewDialogDevide;
    private TextView tvDialogCancel;
    private TextView tvDialogConfirm;
    private TextView tvDialogTitle;

    public ConfirmDialog(Context context) {
        super(context, R.layout.feedback_layout_confirm_dialog,R.style.Feedback_Dialog);
        initWindow();
    }

    /**
     * Sets the window width to the full screen width and lets the height follow the content;
     * nothing changes if the dialog has no window.
     */
    private void initWindow() {
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ScreenUtils.getScreenWidth();
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

    }

    @Override
    public void initView() {
        super.initView();
        tvDialogContent = findViewById(R.id.tv_dialog_content);
        tvDialogCancel = findViewById(R.id.tv_dialog_cancel);
        tvDialogConfirm = findViewById(R.id.tv_dialog_confirm);
        viewDialogDevide = findViewById(R.id.view_dialog_devide);
        tvDialogTitle = findViewById(R.id.tv_dialog_title);
    }

    public TextView getTvDialogTitle() {
        return tvDialogTitle;
    }

    /**
     * Left maps to the cancel view and right to the confirm view.
     */
    public TextView getLeftButton(){
        return tvDialogCancel;
    }

    public TextView getRightButton(){
        return tvDialogConfirm;
    }

    public TextView getTvDialogContent() {
        return tvDialogContent;
    }

    public View getViewDialogDevide() {
        return viewDialogDevide;
    }

    public void setContent(String content) {
        tvDialogContent.setText(content);
    }

    public void setTitle(String title) {
        tvDialogTitle.setText(title);
    }

    public void setLeftButtonListener(View.OnClickListener onClickListener){
        this.tvDialogCancel.setOnClickListener(onClickListener);
    }
    public void setRightButtonListener(View.OnClickListener onClickListener){
        this.tvDialogConfirm.setOnClickListener(onClickListener);
    }

    @Override
    public void onClick(View view) {
    }
}
