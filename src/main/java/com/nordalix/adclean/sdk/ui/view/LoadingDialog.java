/*
 * Loading dialog built on BaseDialog. Its only content is a ProgressBar created in code, with no
 * layout resource.
 */
package com.nordalix.adclean.sdk.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.nordalix.adclean.sdk.base.dialog.BaseDialog;

/**
 * 请求时的加载框：透明背景上的一个转圈进度条，点击外部不关闭
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }

    /**
     * The content is only a ProgressBar, so this click callback has nothing to handle.
     */
    @Override
    public void onClick(View v) {

    }
}
