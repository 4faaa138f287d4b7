/*
 * A bottom sheet for choosing one route station from a list and reporting it through
 * OnStationSelectListener. The constructor sizes the window and calls init. initView binds the
 * views and attaches a StationSelectAdapter to the RecyclerView. setListener wires the close,
 * confirm and row clicks, so it depends on the adapter already existing. setData fills the header
 * text and the list. Row clicks keep a single selected bean in selectBean, which confirm hands to
 * the listener.
 */
package com.nordalix.feedback.sdk.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.dialog.BaseDialog;
import com.nordalix.feedback.sdk.bean.feedback.RouteStationBean;
import com.nordalix.feedback.sdk.ui.adapter.StationSelectAdapter;
import com.nordalix.feedback.sdk.ui.impl.OnStationSelectListener;

import java.util.List;

/**
 * 选择站点弹窗
 */
public class StationSelectDialog extends BaseDialog {
    private LinearLayout llSelect;
    private ImageView ivStation;
    private TextView tvStation;
    private ImageView ivClose;
    private View viewStation;
    private RecyclerView rcvStation;
    private Button btnConfirm;
    private StationSelectAdapter mAdapter;
    private RouteStationBean selectBean;
    private OnStationSelectListener onStationSelectListener;


    public StationSelectDialog(Context context) {
        super(context, R.layout.feedback_layout_station_select);
        initWindow();
        init();
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ScreenUtils.getScreenWidth();
            // The height is 60% of the screen height, truncated to int, e.g. a 2000 px screen
            // gives 1200 px.
            attributes.height = (int) (ScreenUtils.getScreenHeight() * 0.6);
            window.setAttributes(attributes);
        }
    }

    @Override
    public void initView() {
        super.initView();

        ivStation = (ImageView) findViewById(R.id.iv_station);
        llSelect = (LinearLayout) findViewById(R.id.ll_select);
        tvStation = (TextView) findViewById(R.id.tv_station);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        viewStation = findViewById(R.id.view_station);
        rcvStation = (RecyclerView) findViewById(R.id.rcv_station);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        rcvStation.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new StationSelectAdapter();
        rcvStation.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        super.setListener();

        ivClose.setOnClickListener(view -> {
            StationSelectDialog.this.dismiss();
        });

        // Confirm always closes the sheet but reports only when both a listener and a selection
        // exist, so closing without picking a row reports nothing.
        btnConfirm.setOnClickListener(view -> {
            if (onStationSelectListener != null) {
                if (selectBean != null) {
                    onStationSelectListener.onSelect(selectBean);
                }
            }
            StationSelectDialog.this.dismiss();
        });

        // Clears the first row flagged as selected, then flags the clicked row and records it; the
        // break assumes at most one row is flagged. E.g. with row 2 selected, tapping row 5 leaves
        // only row 5 flagged and selectBean pointing at it. Tapping the selected row again clears
        // and then re-sets it, so it stays selected. notifyDataSetChanged redraws every row so the
        // change shows.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<RouteStationBean> data = mAdapter.getData();
            for (RouteStationBean item : data) {
                if (item.isSelect()) {
                    item.setSelect(false);
                    break;
                }
            }
            selectBean = data.get(position);
            data.get(position).setSelect(true);
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onClick(View view) {

    }

    public void setData(String allStation, List<RouteStationBean> data) {
        tvStation.setText(allStation);
        mAdapter.setNewData(data);
    }

    public void setOnStationSelectListener(OnStationSelectListener onStationSelectListener) {
        this.onStationSelectListener = onStationSelectListener;
    }
}
