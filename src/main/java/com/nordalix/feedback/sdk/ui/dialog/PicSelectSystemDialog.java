/*
 * A bottom-anchored, full-width sheet offering three options: take a photo, pick from the gallery,
 * or cancel. The constructor sets up the window. initView binds the three options, and setListener
 * subscribes to their clicks through RxBinding, throttled and delivered on the main thread. The
 * two picking options forward the clicked view to the registered OnViewClickLisener and then
 * dismiss; cancel only dismisses.
 */
package com.nordalix.feedback.sdk.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.dialog.BaseDialog;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class PicSelectSystemDialog extends BaseDialog {
    private TextView tvPicTakePhoto;
    private TextView tvPicSelect;
    private TextView tvPicCancel;



    public PicSelectSystemDialog(Context context) {
        super(context, R.layout.feedback_layout_pic_select);
        initWindow();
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

        // throttleFirst passes the first click in each one-second window and drops the rest, so a
        // quick double tap triggers one action. Without a registered listener the click is ignored
        // and the sheet stays open.
        RxView.clicks(tvPicTakePhoto)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if(onViewClickLisener != null){
                        onViewClickLisener.onViewClick(tvPicTakePhoto);
                        dismiss();
                    }
                });

        RxView.clicks(tvPicSelect)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if(onViewClickLisener != null){
                        onViewClickLisener.onViewClick(tvPicSelect);
                        dismiss();
                    }
                });

        // Cancel dismisses whether or not a listener is set.
        RxView.clicks(tvPicCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> dismiss());

    }

    /**
     * Gravity BOTTOM pins the sheet to the bottom of the screen; the width matches the screen and
     * the height wraps the content.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ScreenUtils.getScreenWidth();
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }


    @Override
    public void onClick(View view) {
    }

    /**
     * The receiver gets the tapped TextView itself and can tell the two options apart by that
     * view.
     */
    public interface OnViewClickLisener{
        void onViewClick(View view);
    }
    private OnViewClickLisener onViewClickLisener;

    public void setOnViewClickLisener(OnViewClickLisener onViewClickLisener){
        this.onViewClickLisener = onViewClickLisener;
    }




}
