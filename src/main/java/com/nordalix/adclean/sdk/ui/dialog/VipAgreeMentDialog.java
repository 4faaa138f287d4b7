/*
 * An agreement popup that loads a caller-supplied URL into a WebView and can only be closed
 * through its OK button. When the "checkDialog" preference is still true, show() disables the
 * button and runs a countdown on a java.util.Timer, posting each label change back to the button's
 * thread. When the countdown ends the button is enabled and the preference is stored as false, so
 * later shows enable the button at once. cancel() stops the timer, and setListener makes a click
 * on the button dismiss the popup.
 */
package com.nordalix.adclean.sdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.adclean.sdk.R;
import com.nordalix.adclean.sdk.base.dialog.BaseDialog;
import com.nordalix.adclean.sdk.core.ADCleanerSdk;
import com.nordalix.adclean.sdk.util.PreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class VipAgreeMentDialog extends BaseDialog {
    private TextView tvTitle;
    private WebView webView;
    Button btnOk;

    public VipAgreeMentDialog(Context context) {
        super(context, R.layout.cloudpay_layout_vip_agreement_dialog, R.style.CloudPay_Dialog);
        mContext=context;
        // With both flags off, neither the back key nor a touch outside closes the popup, which
        // leaves the OK button as the way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initWindow();
    }

    /**
     * 设置弹窗总体样式
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        super.initView();
        tvTitle = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webview);
        btnOk = findViewById(R.id.btn_ok);
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        super.setListener();
        // throttleFirst lets through only the first click in each one-second window, so rapid taps
        // lead to a single dismiss.
        RxView.clicks(btnOk).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(e -> {
            dismiss();
        });
    }

    /**
     * Requires initView to have run so that webView is not null.
     */
    public void setData(String url) {
        webView.loadUrl(url);
    }

    Timer timer = new Timer();
    Context mContext;

    /**
     * Starts one above the shown five seconds because the first tick runs immediately and
     * decrements at once: ticks at 0, 1, 2, 3 and 4 s give 5, 4, 3, 2 and 1, and the tick at 5 s
     * reaches 0.
     */
    int count = 6;//倒计时数

    @Override
    public void show() {
        super.show();
        // A missing preference reads as true, so the first time the popup is shown it always
        // counts down.
        if (PreferencesUtils.getBooleanPreferences(ADCleanerSdk.mContext, "checkDialog", true)) {
            btnOk.setEnabled(false);
            btnOk.setText("我知道了(5s)");
            btnOk.setTextColor(mContext.getResources().getColor(R.color.cloudpay_66573d2c));
            btnOk.setBackground(mContext.getResources().getDrawable(R.drawable.cloudpay_bg_25_gradient_66f7d8ae_66e6aa5c));
            if (timer != null) {
                // The task runs on the Timer's own background thread, which is why every view
                // change below goes through btnOk.post.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        count--;
                        if (count <= 0) {
                            btnOk.post(() -> {
                                btnOk.setBackground(mContext.getResources().getDrawable(R.drawable.cloudpay_bg_25_gradient_f7d8ae_e6aa5c));
                                btnOk.setText("我知道了");
                                btnOk.setEnabled(true);
                                btnOk.setTextColor(mContext.getResources().getColor(R.color.cloudpay_573d2c));
                                // Storing false makes any later show() take the else branch, with
                                // the button enabled immediately.
                                PreferencesUtils.putBooleanPreferences(ADCleanerSdk.mContext, "checkDialog", false);
                                // Cancelling inside the posted runnable stops further ticks, and
                                // clearing the field keeps cancel() from cancelling the timer a
                                // second time.
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }

                            });
                        } else {
                            // Concatenating with "" turns count into a String for the %s
                            // placeholder, so 3 becomes "我知道了(3s)".
                            btnOk.post(() -> btnOk.setText(String.format("我知道了(%ss)", "" + count)));
                        }

                    }
                }, 0, 1000);
            }
        } else {
            btnOk.setEnabled(true);
            btnOk.setText("我知道了");
            btnOk.setTextColor(mContext.getResources().getColor(R.color.cloudpay_573d2c));
            btnOk.setBackground(mContext.getResources().getDrawable(R.drawable.cloudpay_bg_25_gradient_f7d8ae_e6aa5c));
        }

    }

    @Override
    public void cancel() {
        // Stops the countdown thread so that no further ticks post to the button after the popup
        // is cancelled.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
