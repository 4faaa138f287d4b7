/*
 * Bottom-anchored, full-width dialog that lists cities in a height-capped RecyclerView and reports
 * the tapped city as the single checked entry. The constructor hands the layout to BaseDialog and
 * then sizes the window. initView creates the list and its adapter, and setData forwards to that
 * adapter. A tap clears every check flag, checks the tapped city, notifies the listener if one is
 * set and dismisses. The cancel button only dismisses.
 */
package com.nordalix.bustravel.sdk.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.bustravel.sdk.R;
import com.nordalix.bustravel.sdk.base.dialog.BaseDialog;
import com.nordalix.bustravel.sdk.bean.bustravel.CityInfoBean;
import com.nordalix.bustravel.sdk.ui.adapter.CityChooseAdapter;
import com.nordalix.bustravel.sdk.ui.view.MaxHeihtRecyclerView;

import java.util.List;

/**
 * 选择城市底部弹框
 */
public class CityChooseDialog extends BaseDialog {
    private TextView tvCancel;
    private MaxHeihtRecyclerView rcvStation;
    private TextView tvTitle;
    private CityChooseAdapter mAdapter;
    /**
     * Optional; when it is null, a tap still updates the checks and dismisses the dialog.
     */
    private OnCitySelectListener onCitySelectListener;

    public CityChooseDialog(Context context) {
        super(context, R.layout.bustravel_layout_station_choose);
        initWindow();
    }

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
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        tvCancel = findViewById(R.id.tv_cancel);
        tvTitle = findViewById(R.id.tv_title);
        rcvStation = findViewById(R.id.rcv_station);

        tvTitle.setText("切换城市");

        rcvStation.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new CityChooseAdapter();
        rcvStation.setAdapter(mAdapter);
        // Caps the list at about 53% of the screen height. The integer division runs first: for a
        // 2340 px screen, 2340 / 3 = 780, and 780 * 1.6 = 1248 px.
        rcvStation.setmHeightMax((int) (ScreenUtils.getScreenHeight() / 3 * 1.6));
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<CityInfoBean> datas = mAdapter.getData();
            // Clearing every flag before setting the tapped one leaves at most one city checked,
            // even if the data arrived with several flags set.
            for (CityInfoBean data : datas) {
                if (data.isCheck()) {
                    data.setCheck(false);
                }
            }
            datas.get(position).setCheck(true);
            mAdapter.notifyDataSetChanged();

            if (onCitySelectListener != null) {
                // Reads the entry at the tapped position, which was just marked checked, so the
                // listener gets the selected bean.
                onCitySelectListener.onSelect(mAdapter.getData().get(position));
            }
            dismiss();
        });
    }

    public void setData(List<CityInfoBean> datas) {
        mAdapter.setNewData(datas);
    }

    @Override
    public void setListener() {
        super.setListener();
        tvCancel.setOnClickListener(view -> {
            dismiss();
        });
    }

    public void setOnCitySelectListener(OnCitySelectListener onCitySelectListener) {
        this.onCitySelectListener = onCitySelectListener;
    }

    public interface OnCitySelectListener {
        /**
         * 选中
         *
         * @param data
         */
        void onSelect(CityInfoBean data);
    }
}
