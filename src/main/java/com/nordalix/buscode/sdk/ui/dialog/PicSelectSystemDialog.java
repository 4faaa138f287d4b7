/*
 * A bottom sheet offering to take a photo, pick an existing picture or cancel. Both picture
 * choices hand the tapped TextView to one OnViewClickLisener, so the caller tells them apart by
 * comparing the view it receives; the sheet then dismisses itself. Cancel only dismisses. Each
 * button is debounced to one click per second.
 */
package com.nordalix.buscode.sdk.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.base.dialog.BaseDialog;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class PicSelectSystemDialog extends BaseDialog {

    private TextView tvPicTakePhoto;
    private TextView tvPicSelect;
    private TextView tvPicCancel;

    public PicSelectSystemDialog(Context context) {
        // No style resource is passed here, unlike the other dialogs in this package.
        super(context, R.layout.buscode_layout_pic_select);
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            // Gravity BOTTOM pins the window to the lower edge of the screen, and the full width
            // set below makes it span from edge to edge.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void initView() {
        super.initView();

        tvPicTakePhoto = ((TextView) findViewById(R.id.tv_pic_take_photo));
        tvPicSelect = ((TextView) findViewById(R.id.tv_pic_select));
        tvPicCancel = ((TextView) findViewById(R.id.tv_pic_cancel));
    }

    @Override
    public void setListener() {
        super.setListener();

        // throttleFirst keeps only the first tap in each second, so a quick double tap cannot
        // deliver two callbacks before dismiss runs.
        RxView.clicks(tvPicTakePhoto)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(click -> {
                    // dismiss sits inside the null check, so without a listener, tapping either
                    // picture option leaves the sheet open.
                    if (onViewClickLisener != null) {
                        onViewClickLisener.onViewClick(tvPicTakePhoto);
                        dismiss();
                    }
                });

        RxView.clicks(tvPicSelect)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(click -> {
                    if (onViewClickLisener != null) {
                        onViewClickLisener.onViewClick(tvPicSelect);
                        dismiss();
                    }
                });

        // Cancel dismisses whether or not a listener is set.
        RxView.clicks(tvPicCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(click -> {
                    dismiss();
                });

    }

    @Override
    public void onClick(View view) {

    }

    private OnViewClickLisener onViewClickLisener;

    public interface OnViewClickLisener {
        void onViewClick(View view);
    }

    public void setOnViewClickLisener(OnViewClickLisener onViewClickLisener) {
        this.onViewClickLisener = onViewClickLisener;
    }

}
