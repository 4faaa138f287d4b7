package com.jalrimex.microbus.sdk.ui.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.BaseDialog;

/**
 * 加载框：提示布局的转圈加一行"加载中"，点击外部不关闭
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, R.layout.microbus_layout_toast, R.style.Microbus_Dialog);
        initWindow();
    }

    private void initWindow() {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_msg)).setText("加载中");
    }

    @Override
    public void onClick(View view) {

    }
}
