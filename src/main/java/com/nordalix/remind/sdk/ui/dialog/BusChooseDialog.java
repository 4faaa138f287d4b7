/*
 * Shows a full-width sheet anchored to the bottom of the screen, listing buses in a RecyclerView,
 * and reports the tapped bus to an optional listener. Picking a row notifies the listener if one
 * is set and then closes the dialog. The cancel text closes the dialog without any selection.
 * setData writes to the adapter created in initView, so it must not run before initView has built
 * the views.
 */
package com.nordalix.remind.sdk.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.base.dialog.BaseDialog;
import com.nordalix.remind.sdk.bean.remind.BusInfoBean;
import com.nordalix.remind.sdk.ui.adapter.RemindBusAdapter;

import java.util.List;

public class BusChooseDialog extends BaseDialog {

    private TextView tvCancel;
    private TextView tvTitle;
    private RemindBusAdapter mAdapter;
    private OnBusSelectListener onBusSelectListener;
    private RecyclerView rcvStation;

    /**
     * Builds the base dialog from the same station-choose layout that the city picker uses, then
     * adjusts the window.
     */
    public BusChooseDialog(Context context) {
        super(context, R.layout.remind_layout_station_choose);

        initWindow();
    }

    /**
     * Pins the window to the bottom and stretches it to the full screen width, letting the height
     * follow the content. The whole step is skipped when the dialog has no window.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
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

        tvTitle.setText("选择当前乘坐车辆");

        rcvStation.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new RemindBusAdapter();
        rcvStation.setAdapter(mAdapter);

        // Looks the bean up by position in the adapter's current data, so the listener sees an
        // item from the list that setData last supplied. The dialog is dismissed even when no
        // listener is set.
        mAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            if (null != onBusSelectListener) {
                onBusSelectListener.onSelect(mAdapter.getData().get(position));
            }
            dismiss();
        });
    }

    /**
     * Replaces the adapter's whole list rather than appending to it.
     */
    public void setData(List<BusInfoBean> datas) {
        mAdapter.setNewData(datas);
    }

    @Override
    public void setListener() {
        super.setListener();
        // Closes the dialog without calling the selection listener.
        tvCancel.setOnClickListener(view -> dismiss());
    }

    /**
     * Left empty because clicks are handled by the lambdas set in initView and setListener.
     */
    @Override
    public void onClick(View view) {

    }

    public void setOnBusSelectListener(OnBusSelectListener onBusSelectListener) {
        this.onBusSelectListener = onBusSelectListener;
    }

    public interface OnBusSelectListener {

        void onSelect(BusInfoBean busInfoBean);
    }
}
