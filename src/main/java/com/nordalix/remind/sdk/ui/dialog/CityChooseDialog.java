/*
 * Shows a full-width city list anchored to the bottom of the screen and reports the tapped city to
 * an optional listener before closing. The layout and window setup match the bus picker. This
 * dialog also keeps a check flag on the beans, so after a tap exactly one city is marked. setData
 * writes to the adapter created in initView and must not run before initView.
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
import com.nordalix.remind.sdk.bean.remind.CityInfoBean;
import com.nordalix.remind.sdk.ui.adapter.CityChooseAdapter;

import java.util.List;

public class CityChooseDialog extends BaseDialog {

    private TextView tvCancel;
    private TextView tvTitle;
    private CityChooseAdapter mAdapter;
    private RecyclerView rcvStation;
    private OnCitySelectListener onCitySelectListener;

    public CityChooseDialog(Context context) {
        super(context, R.layout.remind_layout_station_choose);

        initWindow();
    }

    /**
     * Anchors the window to the bottom at full screen width with height wrapping the content;
     * nothing changes if there is no window.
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

        tvTitle.setText("切换城市");

        rcvStation.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new CityChooseAdapter();
        rcvStation.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {

            // Clears every existing check flag before setting the tapped one, so at most one city
            // stays checked. For example, if item 0 was checked and item 2 is tapped, item 0
            // becomes false and item 2 true. The flags are set on the adapter's bean objects, so
            // the marks remain on those beans after the dialog closes.
            List<CityInfoBean> cityInfoBeans = mAdapter.getData();
            for (CityInfoBean bean : cityInfoBeans) {
                if (bean.isCheck()) {
                    bean.setCheck(false);
                }
            }
            cityInfoBeans.get(position).setCheck(true);
            // Refreshes every row, because both the previously checked row and the newly checked
            // row can change.
            mAdapter.notifyDataSetChanged();

            if (null != onCitySelectListener) {
                // Passes the bean that was just marked, looked up by the same position.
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
        // Closes the dialog without notifying the listener or changing any check flags.
        tvCancel.setOnClickListener(view -> dismiss());
    }

    @Override
    public void onClick(View view) {

    }

    public void setOnCitySelectListener(OnCitySelectListener onCitySelectListener) {
        this.onCitySelectListener = onCitySelectListener;
    }

    public interface OnCitySelectListener {

        void onSelect(CityInfoBean cityInfoBean);
    }
}
