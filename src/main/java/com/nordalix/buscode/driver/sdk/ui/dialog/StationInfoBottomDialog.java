/*
 * A bottom dialog listing who boards and who alights at a station. Each side has its own
 * height-capped list and an empty-state text. The constructor sizes the window, and initView
 * builds both adapters. setData later fills the lists, sums head counts into two colored headers
 * and swaps an empty list for its text. A task posted after layout then gives an empty side's
 * placeholder the measured height of the other list so both columns line up. The close icon and
 * the cancel button dismiss the dialog.
 */
package com.nordalix.buscode.driver.sdk.ui.dialog;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.nordalix.buscode.driver.sdk.R;
import com.nordalix.buscode.driver.sdk.base.BaseDialog;
import com.nordalix.buscode.driver.sdk.bean.driver.PassengerBean;
import com.nordalix.buscode.driver.sdk.bean.driver.PassengerMobileBean;
import com.nordalix.buscode.driver.sdk.ui.adapter.BusCodePassenerInfoAdapter;
import com.nordalix.buscode.driver.sdk.ui.view.MaxHeihtRecyclerView;
import com.nordalix.buscode.driver.sdk.util.BaseParser;

/**
 * 底部弹出框：上车与下车人员信息列表
 */
public class StationInfoBottomDialog extends BaseDialog {

    private ConstraintLayout clMain;
    private LinearLayout llMain;
    private ImageView ivClose;
    private TextView tvOnNum;
    private MaxHeihtRecyclerView rcvOn;
    private TextView tvEmptyOn;
    private TextView tvOffNum;
    private MaxHeihtRecyclerView rcvOff;
    private TextView tvEmtpyOff;
    private View viewDevide;
    private Button btnCancel;

    /**
     * Type 0 adapter for boarders and type 1 for alighters; each setData replaces their data
     * wholesale.
     */
    private BusCodePassenerInfoAdapter onAdapter;
    private BusCodePassenerInfoAdapter offAdapter;


    public StationInfoBottomDialog(Context context) {
        super(context, R.layout.buscode_driver_layout_stationinfo_bottom_dialog);
        initWindow();
        init();
    }

    /**
     * Anchors the window to the bottom edge and stretches it to screen width with content height.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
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

        clMain = findViewById(R.id.cl_main);
        llMain = findViewById(R.id.ll_main);
        ivClose = findViewById(R.id.iv_close);
        tvOnNum = findViewById(R.id.tv_on_num);
        rcvOn = findViewById(R.id.rcv_on);
        tvOffNum = findViewById(R.id.tv_off_num);
        rcvOff = findViewById(R.id.rcv_off);
        viewDevide = findViewById(R.id.view_devide);
        tvEmptyOn = findViewById(R.id.tv_empty_on);
        tvEmtpyOff = findViewById(R.id.tv_empty_off);
        btnCancel = findViewById(R.id.btn_cancel);

        // On a 2000px-tall screen the panel is at least 600px tall and each list stops growing at
        // 1100px, after which its rows scroll.
        llMain.setMinimumHeight((int) (ScreenUtils.getScreenHeight() * 0.3));
        rcvOn.setHeightMax((int) (ScreenUtils.getScreenHeight() * 0.55));
        rcvOff.setHeightMax((int) (ScreenUtils.getScreenHeight() * 0.55));

        rcvOn.setLayoutManager(new LinearLayoutManager(context));
        rcvOff.setLayoutManager(new LinearLayoutManager(context));

        // 0 gives every row the boarding dot and 1 the alighting dot.
        onAdapter = new BusCodePassenerInfoAdapter(0);
        offAdapter = new BusCodePassenerInfoAdapter(1);
        rcvOn.setAdapter(onAdapter);
        rcvOff.setAdapter(offAdapter);

    }

    /**
     * A null bean leaves the dialog showing whatever it had before.
     */
    public void setData(PassengerMobileBean data) {
        if (data == null) {
            return;
        }
        // Sums head counts, not rows: two passengers with counts "2" and "1" give 3. If the loop
        // throws, the trace is printed and the sum reached so far is shown.
        int onNum = 0;
        try {
            if (!CollectionUtils.isEmpty(data.getGetOnUsers())) {
                for (PassengerBean bean : data.getGetOnUsers()) {
                    onNum += BaseParser.parseInt(bean.getPassengerNumber());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int offNum = 0;
        try {
            if (!CollectionUtils.isEmpty(data.getGetOfUsers())) {
                for (PassengerBean bean : data.getGetOfUsers()) {
                    offNum += BaseParser.parseInt(bean.getPassengerNumber());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the number takes the side's accent color; the surrounding words stay dark, e.g.
        // 上车3人 with just the 3 highlighted.
        tvOnNum.setText(new SpanUtils()
                .append("上车").setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                .append(onNum + "").setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_00c1a6))
                .append("人").setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                .create());
        tvOffNum.setText(new SpanUtils()
                .append("下车").setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                .append(offNum + "").setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_ff682c))
                .append("人").setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                .create());

        // The lists are handed to the adapters as they are; the visibility lines below show the
        // empty text instead of a list that is null or empty.
        onAdapter.setNewData(data.getGetOnUsers());
        offAdapter.setNewData(data.getGetOfUsers());

        rcvOn.setVisibility(CollectionUtils.isEmpty(data.getGetOnUsers()) ? View.GONE : View.VISIBLE);
        rcvOff.setVisibility(CollectionUtils.isEmpty(data.getGetOfUsers()) ? View.GONE : View.VISIBLE);
        tvEmptyOn.setVisibility(CollectionUtils.isEmpty(data.getGetOnUsers()) ? View.VISIBLE : View.GONE);
        tvEmtpyOff.setVisibility(CollectionUtils.isEmpty(data.getGetOfUsers()) ? View.VISIBLE : View.GONE);

        //调整占位视图高度，与另一侧列表一致
        rcvOn.post(() -> {
            // This runs from rcvOn.post, after the pending layout, so measured heights are real.
            // Only a one-sided empty case changes anything: boarding empty with alighting filled
            // gives tvEmptyOn the height of rcvOff, and the reverse. A height set here stays on
            // the placeholder for later setData calls, since nothing resets it.
            boolean isOnEmpty = CollectionUtils.isEmpty(data.getGetOnUsers()) && !CollectionUtils.isEmpty(data.getGetOfUsers());
            boolean isOffEmpty = !CollectionUtils.isEmpty(data.getGetOnUsers()) && CollectionUtils.isEmpty(data.getGetOfUsers());
            if (isOnEmpty) {
                int height = rcvOff.getMeasuredHeight();
                ViewGroup.LayoutParams layoutParams = tvEmptyOn.getLayoutParams();
                layoutParams.height = height;
                tvEmptyOn.setLayoutParams(layoutParams);
            } else if (isOffEmpty) {
                int height = rcvOn.getMeasuredHeight();
                ViewGroup.LayoutParams layoutParams = tvEmtpyOff.getLayoutParams();
                layoutParams.height = height;
                tvEmtpyOff.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        // Both the close icon and the cancel button only dismiss; no result is passed back to the
        // caller.
        ivClose.setOnClickListener(view -> this.dismiss());
        btnCancel.setOnClickListener(view -> this.dismiss());

    }

    @Override
    public void onClick(View v) {

    }
}
