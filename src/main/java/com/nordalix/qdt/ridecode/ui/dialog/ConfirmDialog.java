/*
 * Shows a full-width confirmation dialog with a content text, two buttons and a divider, built
 * from a fixed layout and style through BaseDialog. initView looks up the views. Callers then set
 * the text and attach a click handler to each button through the setters, or reach the views
 * directly through the getters.
 */
package com.nordalix.qdt.ridecode.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.qdt.ridecode.R;
import com.nordalix.qdt.ridecode.base.dialog.BaseDialog;

public class ConfirmDialog extends BaseDialog{

    private TextView tvDialogCancel;
    private TextView tvDialogConfirm;
    private TextView tvDialogContent;
    private View viewDialogDevide;

    public ConfirmDialog(Context context) {
        super(context, R.layout.qdt_layout_confirm_dialog, R.style.QDT_Dialog);
        // Sizing is applied once here: the width is the full screen width in pixels and the height
        // wraps the content. A null window keeps the size given by the style.
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.getScreenWidth();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // setContent and the listener setters dereference these fields, so they work only after
        // initView has run.
        tvDialogContent = findViewById(R.id.tv_dialog_content);
        tvDialogCancel = findViewById(R.id.tv_dialog_cancel);
        tvDialogConfirm = findViewById(R.id.tv_dialog_confirm);
        viewDialogDevide = findViewById(R.id.view_dialog_devide);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The left button is the cancel view and the right button the confirm view.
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

    public void setContent(String content){
        tvDialogContent.setText(content);
    }

    public void setLeftButtonListener(View.OnClickListener listener){
        tvDialogCancel.setOnClickListener(listener);
    }

    public void setRightButtonListener(View.OnClickListener listener){
        tvDialogConfirm.setOnClickListener(listener);
    }
}
