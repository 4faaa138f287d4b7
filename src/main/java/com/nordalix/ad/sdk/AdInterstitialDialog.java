/*
 * A dialog built from the interstitial layout and dialog style. It stretches its window to the
 * full screen width and lets the height follow the content. Click handling and view setup add
 * nothing beyond the base class.
 */
package com.nordalix.ad.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.ad.sdk.base.BaseDialog;

/**
 * Describe:广告插屏对话框
 */
public class AdInterstitialDialog extends BaseDialog {
    public AdInterstitialDialog(Context context) {
        super(context, R.layout.ad_activity_ad_interstitial, R.style.AD_Dialog);
        initWindow();
    }

    /**
     * Runs from the constructor after the base dialog is built. If getWindow() returns null, the
     * layout is left as it is.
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
    public void onClick(View view) {

    }

    @Override
    public void initView() {
        super.initView();

    }
}
