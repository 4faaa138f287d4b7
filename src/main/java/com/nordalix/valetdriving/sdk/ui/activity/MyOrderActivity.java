/*
 * Shows a driver's orders as a paged list backed by a presenter. The driver id comes from the
 * intent, and the first page is fetched with a loading indicator once setup finishes. The same
 * refresh request is sent again on pull-to-refresh, reloadData and network change events, while
 * load-more sends the non-refresh variant. In getMyOrderDataList the isRefresh flag decides
 * whether records replace or extend the adapter. Tapping an order opens its detail screen, and
 * order change events patch one order's status in place.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseMvpActivity;
import com.nordalix.valetdriving.sdk.bean.NetChangeEvent;
import com.nordalix.valetdriving.sdk.bean.OrderChangeEvent;
import com.nordalix.valetdriving.sdk.bean.order.MyOrderDataListBean;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.ui.adapter.MyOrderAdapter;
import com.nordalix.valetdriving.sdk.ui.contract.MyOrderContract;
import com.nordalix.valetdriving.sdk.ui.presenter.MyOrderPresenter;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderActivity extends BaseMvpActivity implements MyOrderContract.View {
    private RecyclerView rcvMyOrder;
    private SmartRefreshLayout srlMyOrder;
    /**
     * This is read from the "driverId" extra and sent with every list request. It is null when the
     * extra is absent.
     */
    private String driverId;
    private MyOrderAdapter mAdapter;

    public static void start(Context context, String driverId) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra("driverId", driverId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_activity_my_order;
    }

    @Override
    protected MyOrderContract.Presenter createPresenter() {
        return new MyOrderPresenter();
    }

    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        showLoading();
        ((MyOrderContract.Presenter) presenter).getMyOrderDataList(true, driverId);
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("我的订单");
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void initKeyboardListener() {
        // The views must be looked up before initRcv, which wires listeners onto them.
        super.initKeyboardListener();
        srlMyOrder = findViewById(R.id.srl_my_order);
        rcvMyOrder = findViewById(R.id.rcv_my_order);
        initRcv();
    }

    private void initRcv() {
        rcvMyOrder.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh requests with isRefresh true, so its result replaces the whole list.
        srlMyOrder.setOnRefreshListener(refreshLayout -> {
            ((MyOrderContract.Presenter) presenter).getMyOrderDataList(true, driverId);
        });
        mAdapter = new MyOrderAdapter();
        rcvMyOrder.setAdapter(mAdapter);
        // Load-more requests with isRefresh false, so its result is appended.
        mAdapter.setOnLoadMoreListener(() -> {
            ((MyOrderContract.Presenter) presenter).getMyOrderDataList(false, driverId);
        }, rcvMyOrder);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<OrderInfoBean> data = mAdapter.getData();
            // Position is checked against the data size so that a click on a row past the data
            // does not index out of range.
            if (position < data.size()) {
                ValetDrivingActivity.start(MyOrderActivity.this, data.get(position).getOrderNo());
            }
        });
    }

    @Override
    protected boolean isOrderDialogEnabled() {
        return true;
    }
    @Override
    protected void onPostInit() {
        super.onPostInit();
        Intent intent = getIntent();
        if (intent != null) {
            driverId = intent.getStringExtra("driverId");
        }
        showLoading();
        ((MyOrderContract.Presenter) presenter).getMyOrderDataList(true, driverId);
    }

    @Override
    protected boolean isNetChangeNotifyEnabled() {
        return true;
    }

    @Override
    public void getMyOrderDataList(boolean isRefresh, boolean isSuccess, MyOrderDataListBean dataBean) {
        // Both spinners are stopped first, so they end whichever branch runs.
        srlMyOrder.finishRefresh();
        hideLoading();
        if (isSuccess && dataBean != null) {
            List<OrderInfoBean> list = dataBean.getRecords();
            if (isRefresh) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }
            Log.d("hyd", "getMyOrderDataList: " + isRefresh);
            // Paging ends only when a batch comes back empty. For example, a refresh with 10
            // records marks load-more complete, and a later empty batch calls loadMoreEnd.
            if (CollectionUtils.isEmpty(list)) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }
            // The empty view is set only when the adapter holds no orders at all, not when one
            // page is empty.
            if (CollectionUtils.isEmpty(mAdapter.getData())) {
                setEmptyView();
            }
        } else {
            // A failed load-more is marked as failed in the adapter, and a failed refresh leaves
            // the existing data in place; both set the empty view.
            if (!isRefresh) {
                mAdapter.loadMoreFail();
            }
            setEmptyView();
        }
    }

    @Override
    public void getOrderDetailData(boolean isSuccess, OrderInfoBean bean) {

    }



    /**
     * A new empty view is inflated on every call and replaces the adapter's previous one.
     */
    private void setEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.valet_layout_empty_default, null);
        ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
        TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
        ivEmpty.setImageDrawable(getResources().getDrawable(R.mipmap.valet_default_img_no_orders));
        tvEmpty.setText("暂无订单");
        mAdapter.isUseEmpty(true);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void submitOrderOffPay(boolean isSuccess) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetChangeEvent event) {
        if (event != null) {
            showLoading();
            ((MyOrderContract.Presenter) presenter).getMyOrderDataList(true, driverId);
        }
    }

    /**
     * Only the first order with a matching number gets the new status, and an event with an empty
     * order number matches nothing. The whole list is redrawn whenever the adapter has data, even
     * if no order matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderChangeEvent event) {
        if (event != null) {
            List<OrderInfoBean> data = mAdapter.getData();
            if (!CollectionUtils.isEmpty(data)) {
                for (OrderInfoBean bean : data) {
                    if (!StringUtils.isEmpty(event.getOrderNo()) && event.getOrderNo().equals(bean.getOrderNo())) {
                        bean.setStatus(event.getState());
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
