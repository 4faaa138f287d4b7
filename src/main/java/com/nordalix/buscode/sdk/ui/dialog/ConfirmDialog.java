/*
 * A full-width confirmation dialog with two buttons, built on BaseDialog with a custom layout and
 * style. initView looks up the content text, the left and right buttons and a divider. Callers
 * then set the text and click listeners through the setters, or reach the views through the
 * getters to restyle them.
 */
package com.nordalix.buscode.sdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.base.dialog.BaseDialog;

public class ConfirmDialog extends BaseDialog {

    private TextView tvDialogContent;
    private TextView tvDialogCancel;
    private TextView tvDialogConfirm;
    private View viewDialogDevide;

    public ConfirmDialog(Context context) {
        super(context, R.layout.buscode_layout_confirm_dialog, R.style.BusCode_Dialog);

        initWindow();
    }

    /**
     * Stretches the window to the screen width and lets the height follow the content. Nothing is
     * changed when getWindow returns null.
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

        // Every field stays null until this override runs, so the getters, setContent and the
        // listener setters all depend on it having been called.
        tvDialogContent = ((TextView) findViewById(R.id.tv_dialog_content));
        tvDialogCancel = ((TextView) findViewById(R.id.tv_dialog_cancel));
        tvDialogConfirm = ((TextView) findViewById(R.id.tv_dialog_confirm));
        viewDialogDevide = findViewById(R.id.view_dialog_devide);
    }

    @Override
    public void onClick(View view) {

    }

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

    public void setContent(String content) {
        tvDialogContent.setText(content);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        tvDialogCancel.setOnClickListener(listener);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        tvDialogConfirm.setOnClickListener(listener);
    }
}
