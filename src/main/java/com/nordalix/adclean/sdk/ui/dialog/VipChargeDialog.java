/*
 * A recharge popup anchored to the bottom of the screen that lists payment types in a RecyclerView
 * and reports which type the user picked. initView builds the list and wires the adapter's item
 * clicks to the caller's OnClickListener, and setListener makes the close icon dismiss the popup.
 * The listener field can be set at any point, because it is read only when an item is clicked.
 */
package com.nordalix.adclean.sdk.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.adclean.sdk.R;
import com.nordalix.adclean.sdk.base.dialog.BaseDialog;
import com.nordalix.adclean.sdk.bean.adclean.PayTypeBean;
import com.nordalix.adclean.sdk.ui.adapter.VipChargeDialogAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 充值弹窗
 */
public class VipChargeDialog extends BaseDialog {
    private TextView tvChargeTitle;
    private ImageView ivChargeClose;
    private RecyclerView rcvCardCharge;
    private VipChargeDialog.OnClickListener onClickListener;

    public VipChargeDialog(Context context) {
        // Unlike the other dialogs here, no style resource is passed to the base constructor.
        super(context, R.layout.cloudpay_layout_vip_charge_dialog);
        initWindow();
    }

    /**
     * 设置弹窗总体样式
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity combined with full width gives a sheet that sits along the lower
            // edge.
            window.setGravity(Gravity.BOTTOM);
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
        tvChargeTitle = findViewById(R.id.tv_charge_title);
        ivChargeClose = findViewById(R.id.iv_charge_close);
        rcvCardCharge = findViewById(R.id.rcv_card_charge);
        rcvCardCharge.setLayoutManager(new LinearLayoutManager(context));
        VipChargeDialogAdapter vipChargeDialogAdapter = new VipChargeDialogAdapter(context);
        rcvCardCharge.setAdapter(vipChargeDialogAdapter);
        List<PayTypeBean> objectList = new ArrayList<>();
        // The loop runs for i = 1 and 2 only, so the list always holds exactly two entries, with
        // types 1 and 2.
        for (int i = 1; i < 3; i++) {
            PayTypeBean chargeBean = new PayTypeBean();
            chargeBean.setType(i);
            objectList.add(chargeBean);
        }
        vipChargeDialogAdapter.setNewData(objectList);
        // The value passed on is the clicked item's type taken from the adapter data, not its
        // position: tapping row 0 delivers 1.
        vipChargeDialogAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<PayTypeBean> data = adapter.getData();
            // Clicks that arrive before setOnClickListener has been called are dropped silently.
            if (onClickListener != null)
                onClickListener.onClick(data.get(position).getType());
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        // Throttled to the first tap per second, so repeated taps call dismiss once.
        RxView.clicks(ivChargeClose).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(e -> {
            dismiss();
        });
    }


    public void setOnClickListener(VipChargeDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The int received is the PayTypeBean type, 1 or 2, even though the parameter is named
     * position.
     */
    public interface OnClickListener {
        void onClick(int position);
    }
}
