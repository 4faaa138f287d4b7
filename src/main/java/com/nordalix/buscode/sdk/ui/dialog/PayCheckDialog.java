/*
 * A full-width dialog that asks the user to check an order's payment, with a pay button and a
 * close icon. The pay button is debounced and forwards to an OnOrderPayCheckListener set by the
 * caller. The close icon dismisses the dialog and finishes the Activity passed to the constructor.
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

public class PayCheckDialog extends BaseDialog {

    private Button btnPay;
    private ImageView ivClose;
    /**
     * The host Activity, kept so that closing the dialog can also finish that screen.
     */
    private Activity context;

    public PayCheckDialog(Activity context) {
        super(context, R.layout.buscode_layout_pay_check, R.style.BusCode_Dialog);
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

        btnPay = ((Button) findViewById(R.id.btn_pay));
        ivClose = ((ImageView) findViewById(R.id.iv_close));
    }

    @Override
    public void setListener() {
        super.setListener();

        // throttleFirst passes the first tap and drops the rest for one second. Taps at 0 ms and
        // 400 ms fire onCheck once, and a third tap at 1200 ms fires it again.
        RxView.clicks(btnPay)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(click -> {
                    // With no listener set, the tap does nothing and the dialog stays open.
                    if (onOrderPayCheckListener != null) {
                        onOrderPayCheckListener.onCheck();
                    }
                });

        ivClose.setOnClickListener(view -> {
            // Dismiss comes first, so the dialog is closed before its Activity finishes.
            dismiss();
            context.finish();
        });
    }

    @Override
    public void onClick(View view) {

    }

    private OnOrderPayCheckListener onOrderPayCheckListener;

    public interface OnOrderPayCheckListener {
        void onCheck();
    }

    public void setOnOrderPayCheckListener(OnOrderPayCheckListener onOrderPayCheckListener) {
        this.onOrderPayCheckListener = onOrderPayCheckListener;
    }
}
