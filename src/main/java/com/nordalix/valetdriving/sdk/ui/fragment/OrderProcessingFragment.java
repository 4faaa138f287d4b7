/*
 * Lists the driver's in-progress orders and lets the driver act on them. onPreload starts the
 * presenter's polling for the "inProgress" list, onSupportInvisible cancels it and
 * onSupportVisible restarts it, while pull-to-refresh makes a one-off fetch. Row buttons start a
 * cancel, a call or a status step through the presenter, which answers through the contract
 * callbacks. List data fills the adapter, cancel reasons open a dialog, and each successful order
 * result reloads the list, may open the order page and plays a status sound. The presenter and the
 * sound player follow this fragment's lifecycle as observers.
 */
package com.nordalix.valetdriving.sdk.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.fragment.BaseMvpFragment;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.bean.order.OrderCancelResonBean;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.core.Constant;
import com.nordalix.valetdriving.sdk.ui.activity.ValetDrivingActivity;
import com.nordalix.valetdriving.sdk.ui.adapter.OrderProcessingAdapter;
import com.nordalix.valetdriving.sdk.ui.contract.ValetDrivingContract;
import com.nordalix.valetdriving.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.valetdriving.sdk.ui.dialog.OrderCancelResonDialog;
import com.nordalix.valetdriving.sdk.ui.presenter.ValetDrivingPresenter;
import com.nordalix.valetdriving.sdk.util.BaseParser;
import com.nordalix.valetdriving.sdk.util.MediaPlayUtil;
import com.nordalix.valetdriving.sdk.util.OrderUtil;
import com.nordalix.valetdriving.sdk.util.PermissionUtil;
import com.nordalix.valetdriving.sdk.util.ToastUtil;
import com.nordalix.valetdriving.sdk.util.WeakHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class OrderProcessingFragment extends BaseMvpFragment implements ValetDrivingContract.View {

    /**
     * Argument key under which getInstance stores the driver id that onPreload reads back.
     */
    public static final String DRIVER_ID = "driverId";

    private SmartRefreshLayout srlOrder;
    private RecyclerView rcvOrder;

    private OrderProcessingAdapter mAdapter;

    private MediaPlayUtil mediaPlayUtil;

    @Override
    protected IPresenter createPresenter() {
        return newValetDrivingPresenter();
    }

    /**
     * createPresenter goes through this factory, so a subclass can override it to supply a
     * different ValetDrivingPresenter.
     */
    protected ValetDrivingPresenter newValetDrivingPresenter() {
        return new ValetDrivingPresenter();
    }

    /**
     * Runs the delayed loadMoreEnd call; onDestroyView removes anything still pending.
     */
    private final WeakHandler weakHandler = new WeakHandler();

    private String driverId;
    private String companyId;
    /**
     * True after onSupportInvisible stopped polling, so onSupportVisible knows to restart it once.
     */
    private boolean onPause;

    /**
     * Builds a new fragment on every call. A null driverId is stored as is and later passed to
     * every presenter request.
     */
    public static OrderProcessingFragment getInstance(String driverId) {
        OrderProcessingFragment fragment = new OrderProcessingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DRIVER_ID, driverId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_fragment_order_center;
    }

    @Override
    protected void loadData() {
        onPreload();
    }

    /**
     * Hides any loading indicator left from before the fragment was hidden. It restarts polling
     * only if onSupportInvisible had cancelled it, then clears the flag so polling is not started
     * twice.
     */
    @Override
    protected void onSupportVisible() {
        super.onSupportVisible();

        hideLoading();
        hideTextLoading();
        if (onPause) {
            ((ValetDrivingContract.Presenter) presenter).getReceivingHallPollingData(driverId, "inProgress");
            onPause = false;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        srlOrder = view.findViewById(R.id.srl_order);
        rcvOrder = view.findViewById(R.id.rcv_order);

        initRcv();
    }

    private void initRcv() {
        rcvOrder.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new OrderProcessingAdapter();
        rcvOrder.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
        // A pull-to-refresh makes a single fetch whose answer arrives in getReceivingHallData,
        // which ends the refresh animation.
        srlOrder.setOnRefreshListener(refreshLayout -> ((ValetDrivingContract.Presenter) presenter).getReceivingHallData(driverId, "inProgress"));

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<OrderInfoBean> orderList = mAdapter.getData();
            // Positions beyond the current data are ignored, for example a click on a row whose
            // data was replaced in between.
            if (position < orderList.size()) {
                OrderInfoBean orderInfoBean = orderList.get(position);
                ValetDrivingActivity.start(activity, orderInfoBean.getOrderNo());
            }
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<OrderInfoBean> orderList = mAdapter.getData();
            if (position < orderList.size()) {
                OrderInfoBean orderInfoBean = orderList.get(position);
                if (view.getId() == R.id.btn_cancel) {
                    // Cancelling is only allowed for statuses 3, 4 and 5. For any other status,
                    // e.g. 6, the tap is ignored without feedback.
                    boolean canCancel = BaseParser.parseInt(orderInfoBean.getStatus()) == 3 || BaseParser.parseInt(orderInfoBean.getStatus()) == 4 || BaseParser.parseInt(orderInfoBean.getStatus()) == 5;
                    if (!canCancel) {
                        return;
                    }
                    // The spinner stays until getOrderCancelResonData returns with the reasons.
                    showLoading();
                    ((ValetDrivingContract.Presenter) presenter).getOrderCancelResonData(companyId, orderInfoBean.getOrderNo());
                } else if (view.getId() == R.id.btn_contact) {
                    // A value of 1 calls the order's own phone and 2 calls the vicarious call
                    // phone; any other value does nothing.
                    int vicariousCallStatus = BaseParser.parseInt(orderInfoBean.getVicariousCallStatus());
                    if (vicariousCallStatus == 1) {
                        callPhone(orderInfoBean.getPhone());
                    } else if (vicariousCallStatus == 2) {
                        callPhone(orderInfoBean.getVicariousCallPhone());
                    }
                } else if (view.getId() == R.id.btn_confirm) {
                    // The current status picks the confirmation text here and, in
                    // showOrderConfirmDialog, which submit request is sent.
                    int status = BaseParser.parseInt(orderInfoBean.getStatus());
                    String tip = String.format("确认%s吗？", OrderUtil.getOrderType(status, true, false));
                    showOrderConfirmDialog(status, orderInfoBean.getOrderNo(), tip);
                }
            }
        });
    }

    /**
     * type is the order's current status and selects the next step: 2 receive, 3 to start, 4
     * arrive at start, 5 to end, 6 arrive at end, 7 offline pay. For example, status 3 calls
     * submitOrderToStart. For other values no request is sent. Results come back through
     * getOrderResult, which hides the text loading.
     */
    private void showOrderConfirmDialog(int type, String orderId, String tip) {
        ConfirmDialog confirmDialog = (ConfirmDialog) createConfirmDialog(OrderUtil.getOrderType(type, true, true), tip);
        confirmDialog.setLeftButtonListener(v -> confirmDialog.dismiss());
        confirmDialog.setRightButtonListener(v -> {
            showTextLoading("订单操作确认中");
            if (type == 2) {
                ((ValetDrivingContract.Presenter) presenter).submitOrderReceive(orderId, driverId);
            } else if (type == 3) {
                ((ValetDrivingContract.Presenter) presenter).submitOrderToStart(orderId);
            } else if (type == 4) {
                ((ValetDrivingContract.Presenter) presenter).submitOrderArriveStart(orderId);
            } else if (type == 5) {
                ((ValetDrivingContract.Presenter) presenter).submitOrderToEnd(orderId);
            } else if (type == 6) {
                ((ValetDrivingContract.Presenter) presenter).submitOrderArriveEnd(orderId);
            } else if (type == 7) {
                ((ValetDrivingContract.Presenter) presenter).submitOrderOffPay(orderId);
            }
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    /**
     * An empty number only shows a toast. Otherwise the call button requests the dial permission
     * on every tap. When granted, it starts ACTION_CALL with a tel: URI and closes the dialog.
     * When denied, this dialog stays open and showPermissionDialog appears on top.
     */
    protected void callPhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.getmInstance(activity).showShort("手机号获取失败");
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setContent(phone);
        confirmDialog.setContentDrawable(R.mipmap.valet_popup_icon_phone);
        confirmDialog.getRightButton().setText("呼叫");

        confirmDialog.setRightButtonListener(v -> {
            XXPermissions.with(activity)
                    .permission(CommonConstant.dialPermission)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean all) {
                            Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            activity.startActivity(it);

                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean never) {
                            showPermissionDialog();
                        }
                    });
        });
        confirmDialog.setLeftButtonListener(v -> {
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    /**
     * Explains the missing phone permission. Its right button opens the system settings through
     * PermissionUtil and closes the dialog.
     */
    final void showPermissionDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setContent("电话权限未开启\n请前往开启后继续使用");
        confirmDialog.setContentDrawable(R.mipmap.valet_popup_icon_phone);
        confirmDialog.getRightButton().setText("去设置");
        confirmDialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        confirmDialog.getTvDialogTitle().setText("使用提示");

        confirmDialog.setLeftButtonListener(v -> {
            confirmDialog.dismiss();
        });
        confirmDialog.setRightButtonListener(v -> {
            PermissionUtil.GoToSetting(activity);
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    /**
     * Takes companyId from the global driver info, leaving it unset if there is none. It then
     * registers the presenter and the shared MediaPlayUtil as lifecycle observers and reads
     * driverId from the arguments. Polling starts only after that, so its first request already
     * carries the driver id.
     */
    @Override
    protected void onPreload() {
        super.onPreload();

        DriverInfoBean driverInfoBean = CommonConstant.driverInfoBean;
        if (driverInfoBean != null) {
            companyId = driverInfoBean.getCompanyId();
        }

        getLifecycle().addObserver((ValetDrivingPresenter) this.presenter);
        mediaPlayUtil = MediaPlayUtil.getInstance();
        getLifecycle().addObserver(mediaPlayUtil);

        Bundle arguments = getArguments();
        if (arguments != null) {
            driverId = arguments.getString(DRIVER_ID);
        }
        ((ValetDrivingContract.Presenter) presenter).getReceivingHallPollingData(driverId, "inProgress");
    }

    @Override
    public void getReceivingHallData(boolean success, List<OrderInfoBean> orderList) {
        // The refresh animation ends on both success and failure.
        srlOrder.finishRefresh();
        if (success) {
            // The load-more listener is removed while the new data is set and re-added as an empty
            // callback, so no further page is ever requested. 300 ms later, loadMoreEnd marks the
            // list as complete.
            mAdapter.setOnLoadMoreListener(null, rcvOrder);
            mAdapter.setNewData(orderList);
            mAdapter.setOnLoadMoreListener(() -> {

            }, rcvOrder);
            weakHandler.postDelayed(() -> mAdapter.loadMoreEnd(), 300);
            if (CollectionUtils.isEmpty(mAdapter.getData())) {
                setEmptyView();
            }
        } else {
            setEmptyView();
        }
    }

    /**
     * Builds a "no orders" view with its own image and text and hands it to the adapter as its
     * empty view.
     */
    private void setEmptyView() {
        View notDataView = LayoutInflater.from(activity).inflate(R.layout.valet_layout_empty_default, null);
        ImageView ivEmpty = notDataView.findViewById(R.id.iv_empty);
        TextView tvEmpty = notDataView.findViewById(R.id.tv_empty);
        ivEmpty.setImageDrawable(getResources().getDrawable(R.mipmap.valet_default_img_no_orders));
        tvEmpty.setText("暂无订单");
        mAdapter.isUseEmpty(true);
        mAdapter.setEmptyView(notDataView);
    }

    @Override
    public void getOrderCancelResonData(boolean success, String orderId, List<OrderCancelResonBean> orderCancelResonList) {
        hideLoading();
        if (success) {
            showCancelReasonDialog(orderId, orderCancelResonList);
        }
    }

    /**
     * Choosing a reason submits the cancellation. The text loading shown here is hidden again in
     * getOrderResult.
     */
    private void showCancelReasonDialog(String orderId, List<OrderCancelResonBean> orderCancelResonList) {
        OrderCancelResonDialog orderCancelResonDialog = new OrderCancelResonDialog(activity);
        orderCancelResonDialog.setData(orderCancelResonList);
        orderCancelResonDialog.setOnConfirmListener(cancelReson -> {
            showTextLoading("订单操作确认中");
            ((ValetDrivingContract.Presenter) presenter).submitOrderCancel(orderId, cancelReson);
        });
        orderCancelResonDialog.show();
    }

    @Override
    public void getOrderResult(boolean success, int noticeCode, String orderId, int orderStatus) {
        hideTextLoading();
        if (success) {
            ((ValetDrivingContract.Presenter) presenter).getReceivingHallData(driverId, "inProgress");
            if (orderStatus == 10) {
                showMsg("订单已取消");
            } else {
                ValetDrivingActivity.start(activity, orderId);
            }
            playOrderSound(orderStatus);
        } else if (orderStatus == 7 && noticeCode == Constant.ORDER_ABNORMAL) {
            showAbnormalDialog(orderId);
        }
    }

    /**
     * The dialog is dismissed before the request is sent. submitOrderAbnormal's result comes back
     * through getOrderResult like any other order action.
     */
    protected void showAbnormalDialog(String orderId) {
        ConfirmDialog confirmDialog = (ConfirmDialog) createConfirmDialog("是否提前结束行程？", "当前位置距离终点较远\n请与乘客确认是否提前结束行程！");
        confirmDialog.getRightButton().setText("提前结束");
        confirmDialog.getLeftButton().setText("取消");
        confirmDialog.setLeftButtonListener(v -> confirmDialog.dismiss());
        confirmDialog.setRightButtonListener(v -> {
            confirmDialog.dismiss();
            showTextLoading("订单操作确认中");
            ((ValetDrivingContract.Presenter) presenter).submitOrderAbnormal(orderId);
        });
        confirmDialog.show();
    }

    /**
     * Required by the contract; this screen takes no action on location changes.
     */
    @Override
    public void getLocDataChangeData(boolean success) {

    }

    /**
     * mediaPlayUtil is null until onPreload runs, so sounds are skipped before that. Statuses 3 to
     * 9 and 12 each have a clip, while 10 and any other status play nothing.
     */
    private void playOrderSound(int orderStatus) {
        if (mediaPlayUtil == null) {
            return;
        }
        if (orderStatus == 4) {
            mediaPlayUtil.play(activity, R.raw.valet_order_start);
        } else if (orderStatus == 3) {
            mediaPlayUtil.play(activity, R.raw.valet_order_wait_start);
        } else if (orderStatus == 5) {
            mediaPlayUtil.play(activity, R.raw.valet_order_start_arrive);
        } else if (orderStatus == 6) {
            mediaPlayUtil.play(activity, R.raw.valet_order_end);
        } else if (orderStatus == 7) {
            mediaPlayUtil.play(activity, R.raw.valet_order_end_arrive);
        } else if (orderStatus == 9) {
            mediaPlayUtil.play(activity, R.raw.valet_order_user_cancel);
        } else if (orderStatus == 12) {
            mediaPlayUtil.play(activity, R.raw.valet_order_platform_cancel);
        } else if (orderStatus == 8) {
            mediaPlayUtil.play(activity, R.raw.valet_order_pay);
        }
    }

    @Override
    public void getOrderDetailData(boolean success, OrderInfoBean orderDetailBean) {

    }

    /**
     * Stops polling while hidden and sets the flag that onSupportVisible checks to resume it.
     */
    @Override
    protected void onSupportInvisible() {
        super.onSupportInvisible();
        onPause = true;
        ((ValetDrivingContract.Presenter) presenter).cancelReceivingHallPolling();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a still-pending loadMoreEnd so it cannot run against a destroyed view.
        weakHandler.removeCallbacksAndMessages(null);
    }

}
