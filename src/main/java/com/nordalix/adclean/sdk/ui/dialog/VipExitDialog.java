/*
 * An exit popup at full screen width with a title, content text, an image, a cancel text and an OK
 * button. initView looks up the five views, and the two getters hand the cancel text and the OK
 * button to callers, who attach their own behaviour. Neither setListener nor onClick adds any
 * handling of its own.
 */
package com.nordalix.adclean.sdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.adclean.sdk.R;
import com.nordalix.adclean.sdk.base.dialog.BaseDialog;

public class VipExitDialog extends BaseDialog {

    private TextView tvTitle;
    private TextView tvContent;
    private ImageView ivDialog;
    private TextView tvCancle;
    private Button btnOk;


    public VipExitDialog(Context context) {
        super(context, R.layout.cloudpay_layout_vip_exit_dialog, R.style.CloudPay_Dialog);
        initWindow();
    }

    /**
     * 设置弹窗总体样式
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            // Spans the whole screen width while the height wraps the content.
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
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        ivDialog = findViewById(R.id.iv_dialog);
        tvCancle = findViewById(R.id.tv_cancle);
        btnOk = findViewById(R.id.btn_ok);

    }

    /**
     * Returns null until initView has assigned the field, so callers should fetch it only after
     * the views exist.
     */
    public TextView getLeftTv() {
        return tvCancle;
    }
    public Button getRightBtn() {
        return btnOk;
    }

    /**
     * Only delegates to BaseDialog; click handling for the two buttons is left to callers through
     * the getters.
     */
    @Override
    public void setListener() {
        super.setListener();
    }


    @Override
    public void onClick(View v) {

    }
}
