/*
 * Shows the list of orders waiting to be accepted for one driver and lets the driver take one.
 * onPreload reads the driver id from the arguments and starts the presenter's polling of the
 * "waitAccept" list. Polling is cancelled when the page becomes invisible and restarted when it is
 * visible again, tracked by the onPause flag. Pull-to-refresh asks for the list once, and results
 * come back through the view callbacks, which refill the adapter or show an empty view. Tapping a
 * row opens that order, while tapping a child view submits an accept request whose result opens
 * the order and plays a sound.
 */
package com.nordalix.valetdriving.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.fragment.BaseMvpFragment;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.bean.TabChangeEvent;
import com.nordalix.valetdriving.sdk.bean.order.OrderCancelResonBean;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.ui.activity.ValetDrivingActivity;
import com.nordalix.valetdriving.sdk.ui.adapter.OrderWaitingAdapter;
import com.nordalix.valetdriving.sdk.ui.contract.ValetDrivingContract;
import com.nordalix.valetdriving.sdk.ui.presenter.ValetDrivingPresenter;
import com.nordalix.valetdriving.sdk.util.MediaPlayUtil;
import com.nordalix.valetdriving.sdk.util.WeakHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类说明：  代驾中心页面-待接单
 */
public class OrderWaitingFragment extends BaseMvpFragment implements ValetDrivingContract.View {
  /**
   * Bundle key under which getInstance stores the driver id that onPreload reads back.
   */
  public static final String DRIVER_ID = "driverId";

  /**
   * Null until onPreload runs, and stays null if the fragment was created without arguments; it is
   * then sent as-is in every list request.
   */
  private String driverId;

  /**
   * Runs the delayed loadMoreEnd call; its pending callbacks are cleared in onDestroyView.
   */
  private final WeakHandler weakHandler = new WeakHandler();

  private SmartRefreshLayout srlOrder;
  private RecyclerView rcvOrder;

  private OrderWaitingAdapter mAdapter;

  /**
   * Set when the page goes invisible and polling is cancelled, so onSupportVisible restarts
   * polling only after a real pause and not on the first showing, when onPreload has already
   * started it.
   */
  private boolean onPause;

  @Override protected IPresenter createPresenter() {
    return newValetPresenter();
  }

  public static OrderWaitingFragment getInstance(String driverId) {
    OrderWaitingFragment fragment = new OrderWaitingFragment();
    Bundle bundle = new Bundle();
    bundle.putString(DRIVER_ID, driverId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.valet_fragment_order_center;
  }

  /**
   * Presenter factory used by createPresenter; the casts elsewhere in this class assume the result
   * is a ValetDrivingPresenter.
   */
  protected ValetDrivingPresenter newValetPresenter() {
    return new ValetDrivingPresenter();
  }

  @Override protected void loadData() {
    //预加载数据
    onPreload();
  }

  @Override protected void initView(View parent) {
    super.initView(parent);

    srlOrder = parent.findViewById(R.id.srl_order);
    rcvOrder = parent.findViewById(R.id.rcv_order);
    initRcv();
  }

  /**
   * 重新可见时恢复轮询
   */
  @Override protected void onSupportVisible() {
    super.onSupportVisible();
    if (onPause) {
      ((ValetDrivingContract.Presenter) presenter).getReceivingHallPollingData(driverId, "waitAccept");
      onPause = false;
    }
  }

  private MediaPlayUtil mediaPlayUtil;
  private void initRcv() {
    rcvOrder.setLayoutManager(new LinearLayoutManager(activity));
    mAdapter = new OrderWaitingAdapter();
    rcvOrder.setAdapter(mAdapter);
    mAdapter.setEnableLoadMore(true);

    // Pull-to-refresh requests the list once; the spinner is stopped in getReceivingHallData
    // whether the request succeeded or not.
    srlOrder.setOnRefreshListener(
        refreshLayout -> ((ValetDrivingContract.Presenter) presenter).getReceivingHallData(driverId, "waitAccept"));

    mAdapter.setOnItemClickListener((adapter, view, position) -> {
      List<OrderInfoBean> list = mAdapter.getData();
      // The position is checked against the current data, so a position past the end of the data
      // is ignored.
      if (position < list.size()) {
        OrderInfoBean bean = list.get(position);
        ValetDrivingActivity.start(activity, bean.getOrderNo());
      }
    });

    mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
      List<OrderInfoBean> list = mAdapter.getData();
      if (position < list.size()) {
        OrderInfoBean bean = list.get(position);
        // The loading text stays until getOrderResult hides it; the accept request uses the driver
        // id carried by the row, not this fragment's driverId.
        showTextLoading("订单操作确认中");
        ((ValetDrivingContract.Presenter) presenter).submitOrderReceive(bean.getOrderNo(), bean.getDriverId());
      }
    });
  }


  @Override protected void onPreload() {
    super.onPreload();

    // The presenter and the media player are registered as lifecycle observers here so they follow
    // this fragment's lifecycle.
    ValetDrivingPresenter presenter = (ValetDrivingPresenter) this.presenter;
    getLifecycle().addObserver(presenter);

    mediaPlayUtil = MediaPlayUtil.getInstance();
    getLifecycle().addObserver(mediaPlayUtil);

    Bundle bundle = getArguments();
    if (bundle != null) {
      driverId = bundle.getString(DRIVER_ID);
    }
    // Starts polling of the waiting list; the only other start is the restart in onSupportVisible.
    presenter.getReceivingHallPollingData(driverId, "waitAccept");
  }

  /**
   * Location, cancel-reason and order-detail results are not used on this page, so these callbacks
   * do nothing.
   */
  @Override public void getLocDataChangeData(boolean success) {

  }

  @Override
  public void getOrderCancelResonData(boolean success, String code, List<OrderCancelResonBean> list) {

  }

  @Override public void getOrderDetailData(boolean success, OrderInfoBean mOrderData) {

  }

  @Override public void getReceivingHallData(boolean success, List<OrderInfoBean> list) {
    srlOrder.finishRefresh();
    if (success) {
      // The load-more listener is removed while new data is set, then replaced by one that does
      // nothing, and loadMoreEnd runs 500 ms later, so reaching the end of the list never loads
      // another page.
      mAdapter.setOnLoadMoreListener(null, rcvOrder);
      mAdapter.setNewData(list);
      mAdapter.setOnLoadMoreListener(() -> { }, rcvOrder);
      weakHandler.postDelayed(() -> mAdapter.loadMoreEnd(), 500L);

      // An empty result shows the empty view; the first time this happens for this instance a
      // TabChangeEvent is posted, after which changeTab stays false so it is posted at most once.
      if (CollectionUtils.isEmpty(mAdapter.getData())) {
        setEmptyView();
        if (changeTab) {
          EventBus.getDefault().post(new TabChangeEvent());
          changeTab = false;
        }
      }
    } else {
      // On failure the empty view is set but the adapter's data is left unchanged.
      setEmptyView();
    }
  }

  /**
   * Inflates a fresh empty view on each call and hands it to the adapter.
   */
  private void setEmptyView() {
    View emptyView = LayoutInflater.from(activity).inflate(R.layout.valet_layout_empty_default, null);
    ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
    TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
    ivEmpty.setImageDrawable(getResources().getDrawable(R.mipmap.valet_default_img_no_orders));
    tvEmpty.setText("暂无订单");
    mAdapter.isUseEmpty(true);
    mAdapter.setEmptyView(emptyView);
  }

  /**
   * Starts true and is only ever cleared, limiting the TabChangeEvent to one post per fragment
   * instance.
   */
  private boolean changeTab = true;

  @Override public void getOrderResult(boolean success, int type, String orderNo, int 预约单号已被占用) {

    // The loading text shown on a child click is hidden for both outcomes.
    hideTextLoading();
    // On success the waiting list is requested again, the order page opens for the accepted order
    // number, and the sound plays only if onPreload has already created mediaPlayUtil.
    if (success) {
      ((ValetDrivingContract.Presenter) presenter).getReceivingHallData(driverId, "waitAccept");

      ValetDrivingActivity.start(activity, orderNo);

      //播放音频
      if (mediaPlayUtil != null){
        mediaPlayUtil.play(activity, R.raw.valet_order_wait_start);
      }
    }
  }

  @Override protected void onSupportInvisible() {
    super.onSupportInvisible();

    ((ValetDrivingContract.Presenter) presenter).cancelReceivingHallPolling();
    // Polling is cancelled first, then the flag tells onSupportVisible to restart it.
    onPause = true;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Clears the pending loadMoreEnd callback so it does not touch the adapter after the view is
    // gone.
    weakHandler.removeCallbacksAndMessages(null);
  }
}
