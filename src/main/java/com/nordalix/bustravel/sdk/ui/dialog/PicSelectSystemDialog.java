/*
 * Bottom sheet that offers take-photo, pick-picture and cancel rows and reports taps to a listener
 * set by the caller. setListener turns each row into an RxBinding click stream. Each stream is
 * throttled so only the first tap in a one-second window counts, and it is handled on the Android
 * main thread. The take-photo and pick rows pass the TextView that was tapped to the listener and
 * then dismiss. Cancel only dismisses.
 */
package com.nordalix.bustravel.sdk.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.bustravel.sdk.R;
import com.nordalix.bustravel.sdk.base.dialog.BaseDialog;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 选择图片方式弹框
 */
public class PicSelectSystemDialog extends BaseDialog {
    private TextView tvPicTakePhoto;
    private TextView tvPicSelect;
    private TextView tvPicCancel;
    private OnViewClickLisener onViewClickLisener;

    public PicSelectSystemDialog(Context context) {
        super(context, R.layout.bustravel_layout_pic_select);
        initWindow();
    }

    /**
     * 设置Dialog弹出窗口的展示样式
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtils.getScreenWidth();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        super.initView();
        tvPicTakePhoto = findViewById(R.id.tv_pic_take_photo);
        tvPicSelect = findViewById(R.id.tv_pic_select);
        tvPicCancel = findViewById(R.id.tv_pic_cancel);
    }

    @Override
    public void setListener() {
        super.setListener();
        // throttleFirst(1, SECONDS) drops repeat taps within one second of the first, so a quick
        // double tap reaches the listener only once.
        RxView.clicks(tvPicTakePhoto).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            // dismiss sits inside this null check, so with no listener set the tap leaves the
            // dialog open. Cancel dismisses in every case.
            if (onViewClickLisener != null) {
                onViewClickLisener.onViewClick(tvPicTakePhoto);
                dismiss();
            }
        });
        RxView.clicks(tvPicSelect).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            if (onViewClickLisener != null) {
                onViewClickLisener.onViewClick(tvPicSelect);
                dismiss();
            }
        });
        RxView.clicks(tvPicCancel).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            dismiss();
        });
    }

    /**
     * 设置View点击事件监听
     *
     * @param onViewClickLisener
     */
    public void setOnViewClickLisener(OnViewClickLisener onViewClickLisener) {
        this.onViewClickLisener = onViewClickLisener;
    }

    public interface OnViewClickLisener {
        /**
         * view点击
         *
         * @param view
         */
        void onViewClick(View view);
    }

}
