/*
 * A full-width dialog asking the user to bind WeChat, with a bind button and a close icon. The
 * bind button is debounced and calls an OnWechatBindListener set by the caller, which leaves the
 * dialog open. The close icon dismisses the dialog and finishes the Activity given to the
 * constructor, so declining also leaves that screen.
 */
package com.nordalix.buscode.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.base.dialog.BaseDialog;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class WechatBindDialog extends BaseDialog {

    private Button btnBind;
    private ImageView ivClose;
    /**
     * The host Activity, stored so the close icon can end that screen.
     */
    private Activity context;

    public WechatBindDialog(Activity context) {
        super(context, R.layout.buscode_layout_wechat_bind, R.style.BusCode_Dialog);

        this.context = context;
        initWindow();
    }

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

        btnBind = ((Button) findViewById(R.id.btn_bind));
        ivClose = ((ImageView) findViewById(R.id.iv_close));
    }

    @Override
    public void setListener() {
        super.setListener();

        // Only the first tap in each one-second window reaches onBind; a tap 300 ms after it is
        // dropped.
        RxView.clicks(btnBind)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(click -> {
                    // Without a listener, the tap is ignored.
                    if (onWechatBindListener != null) {
                        onWechatBindListener.onBind();
                    }
                });

        // A plain click listener, not throttled like the bind button.
        ivClose.setOnClickListener(view -> {
            dismiss();
            context.finish();
        });

    }

    @Override
    public void onClick(View view) {

    }

    public interface OnWechatBindListener {
        void onBind();
    }

    private OnWechatBindListener onWechatBindListener;

    public void setOnWechatBindListener(OnWechatBindListener onWechatBindListener) {
        this.onWechatBindListener = onWechatBindListener;
    }

}
