/*
 * Shows a bottom sheet list of stations and routes a tapped station by the type given in setData.
 * Type 0 sends the whole list and tapped position to CustomRemindHelper. Any other type calls the
 * registered listener with the tapped station. The adapter is created in initView, so setData
 * works only after the views are bound. Any tap or cancel closes the sheet.
 */
package com.nordalix.remind.sdk.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.base.dialog.BaseDialog;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.ui.adapter.RemindStationAdapter;
import com.nordalix.remind.sdk.ui.helper.CustomRemindHelper;

import java.util.List;

public class StationChooseDialog extends BaseDialog {
    private RecyclerView rcvStation;
    private TextView tvCancel, tvTitle;
    private RemindStationAdapter mAdapter;
    private OnStationSelectListener onStationSelectListener;
    /**
     * This defaults to 0 until setData runs, so early taps go to CustomRemindHelper.
     */
    private int type;

    public interface OnStationSelectListener {
        void onSelect(StationInfoBean stationInfoBean);
    }

    public StationChooseDialog(@NonNull Context context) {
        super(context, R.layout.remind_layout_station_choose);
        initWindow();
    }

    /**
     * Uses the same bottom-anchored, full-width, wrap-height window setup as the reminder sheet.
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
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        tvCancel = findViewById(R.id.tv_cancel);
        tvTitle = findViewById(R.id.tv_title);
        rcvStation = findViewById(R.id.rcv_station);
        rcvStation.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new RemindStationAdapter();
        rcvStation.setAdapter(mAdapter);
        // The handler reads type at tap time, so a later setData call changes where selections go.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (type == 0) {
                CustomRemindHelper.getInstance().updateStation(mAdapter.getData(), position);
            } else {
                // With no listener set, a tap for non-zero types only dismisses.
                if (onStationSelectListener != null)
                    onStationSelectListener.onSelect(mAdapter.getData().get(position));
            }
            dismiss();
        });
    }

    /**
     * Types 0 and 1 get the "choose waiting station" title; every other value gets "choose
     * alighting station". Routing, by contrast, splits only on 0.
     */
    public void setData(int type, List<StationInfoBean> stationInfoBeanList) {
        this.type = type;
        mAdapter.setNewData(stationInfoBeanList);
        tvTitle.setText((type == 0 || type == 1) ? "选择候车站" : "选择下车站");
    }

    public void setOnStationSelectListener(OnStationSelectListener onStationSelectListener) {
        this.onStationSelectListener = onStationSelectListener;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setListener() {
        super.setListener();
        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
    }
}
