/*
 * A confirmation dialog with an optional title, a content text and two text buttons. The
 * constructor hands the layout and style to BaseDialog, then sets the window to full screen width
 * with wrapped height. initView looks up the four views, and every setter and getter works on
 * those fields, so they only work after initView has run.
 */
package com.jalrimex.microbus.sdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.BaseDialog;

public class ConfirmDialog extends BaseDialog {
    private TextView tvDialogContent;
    private TextView tvDialogCancel;
    private TextView tvDialogConfirm;
    private TextView tvDialogTitle;

    public ConfirmDialog(Context context) {
        super(context, R.layout.microbus_layout_confirm_dialog, R.style.Microbus_Dialog);
        // Runs after super, so the window set up by BaseDialog can be resized here.
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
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
     * The left button is the cancel view and the right one is the confirm view; callers get them
     * to restyle or relabel.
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

    public void setContent(String content) {
        tvDialogContent.setText(content);
    }

    public void setTitle(String title) {
        // A null or empty title hides the title view, and any other title shows it.
        tvDialogTitle.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvDialogTitle.setText(title);
    }

    /**
     * Clicks reach only the listeners the caller sets here; nothing in this class closes the
     * dialog on a button press.
     */
    public void setLeftButtonListener(View.OnClickListener listener) {
        tvDialogCancel.setOnClickListener(listener);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        tvDialogConfirm.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {

    }
}
