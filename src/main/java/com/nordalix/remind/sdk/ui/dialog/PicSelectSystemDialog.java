/*
 * Shows a bottom-sheet dialog that offers taking a photo, picking an existing picture or
 * cancelling. Each choice click is throttled, and the clicked TextView is passed to the registered
 * listener so the caller can tell the choices apart.
 */
package com.nordalix.remind.sdk.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.base.dialog.BaseDialog;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class PicSelectSystemDialog extends BaseDialog {
    private TextView tvPicTakePhoto;
    private TextView tvPicSelect;
    private TextView tvPicCancel;
    private OnViewClickLisener onViewClickLisener;

    public PicSelectSystemDialog(Context context) {
        super(context, R.layout.remind_layout_pic_select);

        initWindow();
    }

    /**
     * Pins the dialog to the bottom of the screen at full screen width, with height fitted to its
     * content.
     */
    private void initWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void initView() {
        super.initView();
        tvPicTakePhoto = (TextView) findViewById(R.id.tv_pic_take_photo);
        tvPicSelect = (TextView) findViewById(R.id.tv_pic_select);
        tvPicCancel = (TextView) findViewById(R.id.tv_pic_cancel);
    }

    @Override
    public void setListener() {
        super.setListener();
        // Clicks arriving within a second of a handled click are dropped.
        RxView.clicks(tvPicTakePhoto)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // Both choice rows do nothing, and the dialog stays open, until a listener is
                    // registered with setOnViewClickLisener.
                    if (onViewClickLisener != null) {
                        onViewClickLisener.onViewClick(tvPicTakePhoto);
                        dismiss();
                    }
                });
        RxView.clicks(tvPicSelect)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    if (onViewClickLisener != null) {
                        onViewClickLisener.onViewClick(tvPicSelect);
                        dismiss();
                    }
                });

        // Cancel dismisses the dialog whether or not a listener is set.
        RxView.clicks(tvPicCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    dismiss();
                });
    }

    public void setOnViewClickLisener(OnViewClickLisener onViewClickLisener) {
        this.onViewClickLisener = onViewClickLisener;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Receives the TextView that was tapped, either the take-photo row or the select row.
     */
    public interface OnViewClickLisener {
        void onViewClick(View view);
    }
}
