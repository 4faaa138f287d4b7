/*
 * A bottom-sheet list of four fixed drop-off reminder distances that marks the preset value and
 * reports the tapped option to an optional listener before closing. It reuses the station-chooser
 * layout with a new title. The constructor stores the preset distance before calling initView
 * itself, because initView reads it to decide which row starts checked.
 */
package com.nordalix.remind.sdk.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.base.dialog.BaseDialog;
import com.nordalix.remind.sdk.bean.remind.DistanceBean;
import com.nordalix.remind.sdk.ui.adapter.RemindDistanceAdapter;

import java.util.ArrayList;
import java.util.List;

public class DistanceChooseDialog extends BaseDialog {

    private TextView tvCancel;
    private TextView tvTitle;
    private RecyclerView rcvStation;
    private RemindDistanceAdapter mAdapter;
    private String mDistance;
    private OnDistanceSelectListener onDistanceSelectListener;

    /**
     * mDistance must be assigned before initView runs, since the check state of each option is
     * decided from it during construction.
     */
    public DistanceChooseDialog(Context context, String distance) {
        super(context, R.layout.remind_layout_station_choose);
        mDistance = distance;
        initWindow();
        initView();
    }

    private void initWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvTitle = findViewById(R.id.tv_title);
        rcvStation = findViewById(R.id.rcv_station);
        tvTitle.setText("下车提醒距离");
        rcvStation.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new RemindDistanceAdapter();
        rcvStation.setAdapter(mAdapter);
        String[] distances = {"500", "800", "1000", "1500"};
        List<DistanceBean> distanceBeanList = new ArrayList<>();
        for (int i = 0; i < distances.length; i++) {
            DistanceBean distanceBean = new DistanceBean();
            distanceBean.setDistance(distances[i]);
            // Without a preset distance the first option is checked
            if (StringUtils.isEmpty(mDistance)) {
                distanceBean.setCheck(i == 0);
            } else {
                // The preset is matched by exact string equality. "800" checks the second row,
                // while a value that matches no option, such as "600", leaves every row unchecked.
                if (mDistance.equals(distances[i])) {
                    distanceBean.setCheck(true);
                }
            }
            distanceBeanList.add(distanceBean);
        }
        mAdapter.setNewData(distanceBeanList);
        // Any tap dismisses the dialog. The tapped bean reaches the listener only if one was set
        // before the tap, because the field is read at click time.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (onDistanceSelectListener != null) {
                onDistanceSelectListener.onSelect(mAdapter.getData().get(position));
            }
            dismiss();
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        // Cancel closes the dialog without calling the listener.
        tvCancel.setOnClickListener(view -> dismiss());
    }

    public void setOnDistanceSelectListener(OnDistanceSelectListener onDistanceSelectListener) {
        this.onDistanceSelectListener = onDistanceSelectListener;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Receives the DistanceBean of the tapped row, including its distance string.
     */
    public interface OnDistanceSelectListener {
        void onSelect(DistanceBean distanceBean);
    }
}
