/*
 * Shows one valet-driving order on an AMap map and moves it through its status steps. The
 * presenter fetches and polls order detail and the driver's location. Its callbacks
 * (getOrderDetailData, getLocDataChangeData, getOrderResult) redraw markers and route lines
 * through MapViewManager, update the bottom order panel, play status sounds through a bound
 * PlayService and post OrderChangeEvent. The current position lives in CommonConstant statics,
 * which the map's location listener writes and every route decision reads. Views are found in
 * initKeyboardListener before initArgs uses mapview, and initMap must create mapViewManager before
 * registerNetworkListener attaches its route listener.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseMvpActivity;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.bean.NetChangeEvent;
import com.nordalix.valetdriving.sdk.bean.OrderCancelEvent;
import com.nordalix.valetdriving.sdk.bean.OrderChangeEvent;
import com.nordalix.valetdriving.sdk.bean.order.OrderCancelResonBean;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.core.Constant;
import com.nordalix.valetdriving.sdk.ui.contract.ValetDrivingContract;
import com.nordalix.valetdriving.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.valetdriving.sdk.ui.dialog.OrderCancelResonDialog;
import com.nordalix.valetdriving.sdk.ui.presenter.ValetDrivingPresenter;
import com.nordalix.valetdriving.sdk.ui.service.PlayService;
import com.nordalix.valetdriving.sdk.ui.view.RoundShadowButtonView;
import com.nordalix.valetdriving.sdk.ui.view.ValetDrivingBottomView;
import com.nordalix.valetdriving.sdk.util.BaseParser;
import com.nordalix.valetdriving.sdk.util.MapUtil;
import com.nordalix.valetdriving.sdk.util.MapViewManager;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;
import com.nordalix.valetdriving.sdk.util.WeakHandler;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class ValetDrivingActivity extends BaseMvpActivity implements ValetDrivingContract.View {

  private TextureMapView mapview;
  private ImageView ivBack;
  private ImageView ivUser;
  private RoundShadowButtonView rbvOrder;
  private RoundShadowButtonView rbvExit;
  /**
   * Bottom panel that shows the order and its distance, with a slider whose completion fires the
   * step listener; resetProgress returns the slider after a refusal or a failure.
   */
  ValetDrivingBottomView bvOrder;

  AMap aMap;
  MapViewManager mapViewManager;
  /**
   * Centers and zooms the camera only on the first setMapViewData call that has a non-zero fix,
   * then is cleared for the life of the activity.
   */
  private boolean moveCenter = true;
  /**
   * When true, the next valid fix is copied into CommonConstant.mLastLocLat/Lng and the flag
   * drops; it is set again on permission grant and whenever a heading-to-origin or
   * heading-to-destination layout is drawn.
   */
  boolean saveLoc = true;
  private PlayService playService;
  /**
   * Result of the bindService request for PlayService.
   */
  private boolean bindService;
  private String companyId;
  /**
   * Parsed from the driver's accept status; 0 blocks the orders button and the slider with a
   * sign-in prompt.
   */
  private int acceptStatus;
  private String orderNo;
  /**
   * Overrun value from the previous detail response, compared in buckets of 60 against the next
   * response to decide whether the start marker is redrawn.
   */
  private String overRunTime;
  private final WeakHandler weakHandler = new WeakHandler();
  /**
   * Set after a step submitted from this screen succeeds and its sound has already played; the
   * next detail response skips the sound and clears the flag.
   */
  private boolean driverConfirm;

  /**
   * Whether location permission is known to be granted; while false, onResume retries location
   * setup and the first valid fix redraws the order once and sets it.
   */
  boolean grant;
  /**
   * Last accepted order detail; null until the first successful response, which the detail
   * callback treats as the initial draw.
   */
  OrderInfoBean mOrderInfoBean;
  /**
   * Points of the route line drawn last, reused to re-center the camera when a location poll
   * fails.
   */
  private List<LatLng> latLngList;
  /**
   * Origin and destination parsed in setMapViewData and used by each location poll; they keep
   * their last value when a later status skips parsing.
   */
  private LatLng mStartLatlng;
  private LatLng mEndLatlng;
  private PlayServiceConnection mPlayServiceConnection;

  @Override
  protected IPresenter createPresenter() {
    return newPresenter();
  }

  public static final String ORDER_NO = "orderNo";

  /**
   * Launches the screen for one order; the order number is read from this extra in onPostInit and
   * again in onNewIntent.
   */
  public static void start(Context context, String orderNo) {
    Intent intent = new Intent(context, ValetDrivingActivity.class);
    intent.putExtra(ORDER_NO, orderNo);
    context.startActivity(intent);
  }

  @Override
  protected void initArgs(Bundle bundle) {
    super.initArgs(bundle);
    // mapview must already be assigned by initKeyboardListener or this call throws; the bundle
    // restores the map state saved in onSaveInstanceState.
    mapview.onCreate(bundle);
    // Also creates mapViewManager, which the route listener set in registerNetworkListener needs.
    initMap();
  }

  @Override
  protected String getActivityClassName() {
    return getClass().getName();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.valet_activity_valet_driving;
  }

  protected ValetDrivingContract.Presenter newPresenter() {
    return new ValetDrivingPresenter();
  }

  @Override
  protected void initView() {
    StatusBarUtils.setStatusBar(this, true);

    ivBack.setOnClickListener(view -> finish());
  }

  @Override
  protected void initKeyboardListener() {
    super.initKeyboardListener();
    // All view fields are assigned here; initArgs and the click wiring depend on them being set
    // first.
    mapview = findViewById(R.id.mapview);
    ivBack = findViewById(R.id.iv_back);
    ivUser = findViewById(R.id.iv_user);
    rbvOrder = findViewById(R.id.rbv_order);
    rbvExit = findViewById(R.id.rbv_exit);
    bvOrder = findViewById(R.id.bv_order);
  }

  @Override
  protected void onServiceBound() {
    super.onServiceBound();
    Intent intent = new Intent();
    intent.setClass(this, PlayService.class);
    mPlayServiceConnection = new PlayServiceConnection();
    // The returned flag is kept so that onDestroy unbinds only a connection that was actually
    // made; playService stays null until onServiceConnected runs.
    this.bindService =  bindService(intent,
        mPlayServiceConnection, BIND_AUTO_CREATE);
  }

  @Override
  protected void registerNetworkListener() {
    super.registerNetworkListener();
    // Each click stream keeps only the first click in any one second, so a double tap opens a
    // single screen.
    RxView.clicks(ivUser)
        .throttleFirst(1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(v -> {
          // The user center needs the signed-in driver data; without it, a retry hint is shown
          // instead.
          if (CommonConstant.driverInfoBean == null) {
            showMsg("数据异常，请退出页面后重试");
            return;
          }
          UserCenterActivity.start(this);
        });
    RxView.clicks(rbvOrder)
        .throttleFirst(1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(v -> {
          if (acceptStatus == 0) {
            showMsg("请先签到");
          } else {
            OrdersCenterActivity.start(this);
          }
        });
    RxView.clicks(rbvExit)
        .throttleFirst(1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(v -> {
        });
    // Runs when the slider completes, and orderFlag picks the step: 2 receives with operaCode, 3
    // starts toward the origin, 4 arrives at the origin, 5 starts toward the destination, 6
    // arrives at the destination, 7 submits offline payment. The answer comes back in
    // getOrderResult.
    bvOrder.setOnCompleteListener((orderFlag, orderNo, operaCode) -> {
      if (acceptStatus == 0) {
        showMsg("请先签到");
        // Returns the slider so the driver can slide again after signing in.
        bvOrder.resetProgress();
        return;
      }
      showTextLoading("订单操作确认中");
      if (orderFlag == 2) {
        ((ValetDrivingContract.Presenter) presenter).submitOrderReceive(orderNo, operaCode);
      } else if (orderFlag == 3) {
        ((ValetDrivingContract.Presenter) presenter).submitOrderToStart(orderNo);
      } else if (orderFlag == 4) {
        ((ValetDrivingContract.Presenter) presenter).submitOrderArriveStart(orderNo);
        // 到达起点
      } else if (orderFlag == 5) {
        // 开始行驶
        ((ValetDrivingContract.Presenter) presenter).submitOrderToEnd(orderNo);
      } else if (orderFlag == 6) {
        // 到达终点
        ((ValetDrivingContract.Presenter) presenter).submitOrderArriveEnd(orderNo);
      } else if (orderFlag == 7) {
        ((ValetDrivingContract.Presenter) presenter).submitOrderOffPay(orderNo);
      }
    });
    // Route search results arrive here asynchronously, after startDriveRouteSearch or
    // startRideRouteSearch is called from setMapViewData or a location poll.
    mapViewManager.setOnDriveRouteSearchListener(new MapViewManager.OnDriveRouteSearchListener() {
      @Override
      public void onDriveSearchResult(DriveRouteResult result, int code) {
        if (result != null) {
          List<DrivePath> paths = result.getPaths();
          if (!CollectionUtils.isEmpty(paths)) {
            // Only the first path is drawn; the polylines of its steps are joined in order into
            // one point list.
            DrivePath drivePath = paths.get(0);
            latLngList = new ArrayList<>();
            List<DriveStep> steps = drivePath.getSteps();
            if (!CollectionUtils.isEmpty(steps)) {
              for (DriveStep step : steps) {
                List<LatLonPoint> points = step.getPolyline();
                if (!CollectionUtils.isEmpty(points)) {
                  for (LatLonPoint point : points) {
                    LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                    latLngList.add(latLng);
                  }
                }
              }
            }
            // The cast truncates the distance, so 1234.7 is stored as 1234; only the drive result
            // writes this shared value.
            CommonConstant.distanceToDest = (long) drivePath.getDistance();
            bvOrder.updateDistance(drivePath.getDistance());
            // The old line is cleared first, because polls can redraw the route many times.
            mapViewManager.clearPolyLine();
            mapViewManager.addPolyLine(aMap, false, 0, latLngList);
            // 添加路线导航中心地图
            mapViewManager.moveToMapCenter(aMap, latLngList, bvOrder.getMeasuredHeight());
          }
        }

      }

      @Override
      public void onRideSearchResult(RideRouteResult result, int code) {
        List<RidePath> paths = result.getPaths();
        if (!CollectionUtils.isEmpty(paths)) {
          // Same flattening as the drive result; riding routes are the ones searched while heading
          // to the origin.
          RidePath ridePath = paths.get(0);
          latLngList = new ArrayList<>();
          List<RideStep> steps = ridePath.getSteps();
          if (!CollectionUtils.isEmpty(steps)) {
            for (RideStep step : steps) {
              List<LatLonPoint> points = step.getPolyline();
              if (!CollectionUtils.isEmpty(points)) {
                for (LatLonPoint point : points) {
                  LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                  latLngList.add(latLng);
                }
              }
            }
          }
          bvOrder.updateDistance(ridePath.getDistance());
          mapViewManager.clearPolyLine();
          mapViewManager.addPolyLine(aMap, false, 0, latLngList);
          // 添加路线导航中心地图
          mapViewManager.moveToMapCenter(aMap, latLngList, bvOrder.getMeasuredHeight());
        }
      }
    });
  }

  @Override
  protected void onPostInit() {
    super.onPostInit();
    // Reads the signed-in driver; if none is present, companyId stays null and acceptStatus stays
    // 0, which blocks order actions.
    DriverInfoBean driverInfoBean = CommonConstant.driverInfoBean;
    if (driverInfoBean != null) {
      companyId = driverInfoBean.getCompanyId();
      acceptStatus = BaseParser.parseInt(driverInfoBean.getAcceptStatus());
    }
    ValetDrivingPresenter valetDrivingPresenter = (ValetDrivingPresenter) presenter;
    getLifecycle().addObserver(valetDrivingPresenter);
    Intent intent = getIntent();
    // Every detail request uses this order number; the first request is made in onResume.
    if (intent != null) orderNo = intent.getStringExtra(ORDER_NO);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Re-reads the driver data and the order number so that a relaunch for another order reuses
    // this instance, then fetches detail once; onResume follows and restarts the poll.
    DriverInfoBean driverInfoBean = CommonConstant.driverInfoBean;
    if (driverInfoBean != null) {
      companyId = driverInfoBean.getCompanyId();
      acceptStatus = BaseParser.parseInt(driverInfoBean.getAcceptStatus());
    }
    if (intent != null) orderNo = intent.getStringExtra(ORDER_NO);
    requestData(false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mapview.onResume();
    // Covers permission granted outside the app while the screen was paused: grant is still false
    // but the check now passes, so location setup runs again.
    if (!grant && XXPermissions
        .isGranted(this, CommonConstant.locatPermissions)) {
      initLocPosition();
    }
    // Redraws the last known order so the map is filled before the first poll answers.
    if (mOrderInfoBean != null) {
      setMapViewData(mOrderInfoBean);
    }
    requestData(true);
  }

  private void requestData(boolean isPolling) {
    // True cancels any running detail poll before starting a new one, so each resume restarts it;
    // false fetches once. Both answer through getOrderDetailData.
    if (isPolling) {
      ((ValetDrivingContract.Presenter) presenter).cancelOrderDetailPolling();
      ((ValetDrivingContract.Presenter) presenter).getOrderDetailPollingData(orderNo);
    } else {
      ((ValetDrivingContract.Presenter) presenter).getOrderDetailData(orderNo);
    }
  }

  private void initMap() {
    // Recorded before the map is created; onResume and the location listener compare against this
    // value.
    grant = XXPermissions
        .isGranted(this, CommonConstant.locatPermissions);
    mapViewManager = MapViewManager.getInstance();
    mapViewManager.initRouteSearch(this);
    getLifecycle().addObserver(mapViewManager);
    // The map and location setup run only once per activity instance.
    if (aMap == null) {
      aMap = mapview.getMap();
      initMapSetting();
      initLocPosition();
    }
  }

  private void initMapSetting() {
    UiSettings uiSettings = aMap.getUiSettings();
    uiSettings.setMyLocationButtonEnabled(false);
    uiSettings.setZoomControlsEnabled(false);
    uiSettings.setCompassEnabled(false);
    // Records the time of the last touch in a shared static; onDestroy resets it to 0.
    aMap.setOnMapTouchListener(motionEvent -> {
      CommonConstant.mapTouchTime = System.currentTimeMillis();
    });
  }

  /**
   * Limits the denied-permission dialog to one showing per activity instance.
   */
  boolean showGrantDialog = true;

  private void initLocPosition() {
    XXPermissions.with(this)
        .permission(CommonConstant.locatPermissions)
        .request(new OnPermissionCallback() {

          @Override
          public void onGranted(@NonNull List<String> permissions, boolean all) {
            // The first fix after the grant will be saved as the last location.
            saveLoc = true;
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(),
                        R.mipmap.valet_map_icon_location)));
            // Shows the rotating location icon without re-centering the camera, so the framing set
            // by moveToMapCenter is kept.
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
            myLocationStyle.radiusFillColor(
                ContextCompat.getColor(ValetDrivingActivity.this, R.color.microbus_color_transparent));
            myLocationStyle.strokeColor(ContextCompat.getColor(
                ValetDrivingActivity.this, R.color.microbus_color_transparent));
            // Requests a fix every 3000 ms, and each fix runs the listener below.
            myLocationStyle.interval(3000L);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);
            // Stores the fix as strings in CommonConstant; all route and marker code reads the
            // position from there and treats a parsed 0 as no fix.
            aMap.setOnMyLocationChangeListener(location -> {
              if (location != null) {
                CommonConstant.curLat = String.valueOf(location.getLatitude());
                CommonConstant.curLng = String.valueOf(location.getLongitude());
                CommonConstant.speed = String.valueOf(location.getSpeed());
                CommonConstant.angle = String.valueOf(location.getBearing());

                // A fix with 0 latitude or longitude updates the strings above but not the map.
                if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                  // Outside statuses 3, 4 and 6 no live route is shown, so the panel distance
                  // reads 0.
                  if (mOrderInfoBean != null
                      && BaseParser.parseInt(mOrderInfoBean.getStatus()) != 4
                      && BaseParser.parseInt(mOrderInfoBean.getStatus()) != 3
                      && BaseParser.parseInt(mOrderInfoBean.getStatus()) != 6) {
                    bvOrder.updateDistance(0);
                  }
                  // In status 4 the moving marker is replaced at every fix so that it follows the
                  // driver.
                  if (mOrderInfoBean != null
                      && BaseParser.parseInt(mOrderInfoBean.getStatus()) == 4) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    mapViewManager.clearMapMoveMaker();
                    mapViewManager.addMoveMakerToMap(ValetDrivingActivity.this, aMap,
                        "正在前往起点", latLng);
                  }
                  // If the order loaded before location was available, the first real fix redraws
                  // it once so the routes start from the current position.
                  if (!grant && mOrderInfoBean != null) {
                    setMapViewData(mOrderInfoBean);
                    grant = true;
                  }
                  if (saveLoc) {
                    CommonConstant.mLastLocLat = location.getLatitude();
                    CommonConstant.mLastLocLng = location.getLongitude();
                    saveLoc = false;
                  }
                }
              }
            });
          }

          @Override
          public void onDenied(@NonNull List<String> permissions, boolean never) {
            // Leaving grant false lets onResume retry after the user changes the setting.
            grant = false;
            if (showGrantDialog) {
              showLocationDialog();
              showGrantDialog = false;
            }
          }
        });
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Both polls stop while the screen is hidden; onResume restarts the detail poll, and
    // setMapViewData restarts location polling for statuses 3, 4 and 6.
    mapview.onPause();
    ((ValetDrivingContract.Presenter) presenter).cancelLocDataChangePolling();
    ((ValetDrivingContract.Presenter) presenter).cancelOrderDetailPolling();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapview.onSaveInstanceState(outState);
  }

  @Override
  public void getLocDataChangeData(boolean isPollingSuccess) {
    if (isPollingSuccess) {
      if (mOrderInfoBean != null) {
        int orderStatus = BaseParser.parseInt(mOrderInfoBean.getStatus());
        if (orderStatus == 4 || orderStatus == 3) {
          if (mStartLatlng != null) {
            // Example: a distance of 150 from the origin is over 100 and starts a ride route
            // search, while 80 draws the straight green line and sets the panel distance to 0. A
            // zero coordinate also falls to the straight branch.
            if (BaseParser.parseDouble(CommonConstant.curLat) != 0
                && BaseParser.parseDouble(CommonConstant.curLng) != 0
                && MapUtil.getDistance(BaseParser.parseDouble(CommonConstant.curLat),
                BaseParser.parseDouble(CommonConstant.curLng), mStartLatlng.latitude,
                mStartLatlng.longitude) > 100) {
              mapViewManager
                  .startRideRouteSearch(BaseParser.parseDouble(CommonConstant.curLat),
                      BaseParser.parseDouble(CommonConstant.curLng), mStartLatlng.latitude,
                      mStartLatlng.longitude);
            } else {
              bvOrder.updateDistance(0);
              latLngList = new ArrayList<>();
              // Without a fix, the list holds only the origin.
              if (BaseParser.parseDouble(CommonConstant.curLat) != 0
                  && BaseParser.parseDouble(CommonConstant.curLng) != 0) {
                LatLng latLng = new LatLng(BaseParser.parseDouble(CommonConstant.curLat),
                    BaseParser.parseDouble(CommonConstant.curLng));
                latLngList.add(latLng);
              }
              LatLng latLng1 = new LatLng(mStartLatlng.latitude, mStartLatlng.longitude);
              latLngList.add(latLng1);
              mapViewManager.clearPolyLine();
              mapViewManager.addPolyLine(aMap, true, 0xFF00B29B, latLngList);
              // 添加路线导航中心地图
              mapViewManager.moveToMapCenter(aMap, latLngList, bvOrder.getMeasuredHeight());
            }
          }
        } else if (orderStatus == 6) {
          if (mEndLatlng != null) {
            // The destination uses a larger threshold of 200 and a driving route instead of a
            // riding one.
            if (BaseParser.parseDouble(CommonConstant.curLat) != 0
                && BaseParser.parseDouble(CommonConstant.curLng) != 0
                && MapUtil.getDistance(BaseParser.parseDouble(CommonConstant.curLat),
                BaseParser.parseDouble(CommonConstant.curLng), mEndLatlng.latitude,
                mEndLatlng.longitude) > 200) {
              mapViewManager
                  .startDriveRouteSearch(BaseParser.parseDouble(CommonConstant.curLat),
                      BaseParser.parseDouble(CommonConstant.curLng), mEndLatlng.latitude,
                      mEndLatlng.longitude);
            } else {
              bvOrder.updateDistance(0);
              latLngList = new ArrayList<>();
              if (BaseParser.parseDouble(CommonConstant.curLat) != 0
                  && BaseParser.parseDouble(CommonConstant.curLng) != 0) {
                LatLng latLng = new LatLng(BaseParser.parseDouble(CommonConstant.curLat),
                    BaseParser.parseDouble(CommonConstant.curLng));
                latLngList.add(latLng);
              }
              LatLng latLng2 = new LatLng(mEndLatlng.latitude, mEndLatlng.longitude);
              latLngList.add(latLng2);
              mapViewManager.clearPolyLine();
              mapViewManager.addPolyLine(aMap, true, 0xFFFF682C, latLngList);
              // 添加路线导航中心地图
              mapViewManager.moveToMapCenter(aMap, latLngList, bvOrder.getMeasuredHeight());
            }
          }
        }
      }
    } else {
      // 添加路线导航中心地图
      mapViewManager.moveToMapCenter(aMap, latLngList, bvOrder.getMeasuredHeight());
    }
  }

  @Override
  public void getOrderCancelResonData(boolean isSuccess, String orderNo,
      List<OrderCancelResonBean> resonBeans) {
    // Hides the spinner shown by the cancel event handler; on failure the cancel flow simply
    // stops.
    hideLoading();
    if (isSuccess) {
      showCancelReasonDialog(orderNo, resonBeans);
    }
  }

  /**
   * Choosing a reason submits the cancel, and getOrderResult shows the cancel success message when
   * orderFlag is 10.
   */
  private void showCancelReasonDialog(String orderNo, List<OrderCancelResonBean> resonBeans) {
    OrderCancelResonDialog orderCancelResonDialog = new OrderCancelResonDialog(this);
    orderCancelResonDialog.setData(resonBeans);
    orderCancelResonDialog.setOnConfirmListener(reason -> {
      showTextLoading("订单操作确认中");
      ((ValetDrivingContract.Presenter) presenter).submitOrderCancel(orderNo, reason);
    });
    orderCancelResonDialog.show();
  }

  @Override
  public void getReceivingHallData(boolean isSuccess, List<OrderInfoBean> orderList) {

  }

  @Override
  public void getOrderDetailData(boolean isSuccess, OrderInfoBean orderInfo) {
    // Bucket size for comparing overrun values.
    final int time = 60;
    hideTextLoading();
    if (isSuccess && orderInfo != null) {
      // For an order already shown, only a changed status or order number redraws, plays a sound
      // and broadcasts; the first response only draws.
      if (mOrderInfoBean != null) {
        // If the order now belongs to another driver the screen closes; an empty stored driver id
        // skips this check.
        if (!StringUtils.isEmpty(mOrderInfoBean.getDriverId()) &&
            !mOrderInfoBean.getDriverId().equals(orderInfo.getDriverId())) {
          showMsg("订单状态已变更");
          finish();
          return;
        }
        if (BaseParser.parseInt(mOrderInfoBean.getStatus()) != BaseParser
            .parseInt(orderInfo.getStatus())
            || !mOrderInfoBean.getOrderNo().equals(orderInfo.getOrderNo())) {
          mOrderInfoBean = orderInfo;
          bvOrder.setData(orderInfo);
          setMapViewData(orderInfo);
          // The sound is skipped when this screen has just submitted the step, since
          // getOrderResult already played it; status 2 never plays a sound from here.
          if (!driverConfirm) {
            if (BaseParser.parseInt(orderInfo.getStatus()) != 2) {
              boolean isDelPay = BaseParser.parseInt(orderInfo.getPayType()) == 1;
              playOrderSound(BaseParser.parseInt(orderInfo.getStatus()), isDelPay);
            }
          }
          // Broadcasts the new status and order number on EventBus to other subscribers.
          EventBus.getDefault()
              .post(new OrderChangeEvent().setState(orderInfo.getStatus())
                  .setOrderNo(orderInfo.getOrderNo()));
        }
        try {
          // Integer division buckets the values: 130 and 185 give 2 and 3, so the start marker is
          // redrawn, while 130 and 170 both give 2 and leave it as it is.
          int overrun = BaseParser.parseInt(overRunTime) / time;
          int newOverrun = BaseParser.parseInt(orderInfo.getOverrunTime()) / time;
          if (overrun != newOverrun) {
            // The start marker shows the overrun only in status 5 with a bucket above 0.
            mapViewManager
                .updateStartMaker(this,
                    BaseParser.parseInt(orderInfo.getStatus()) == 5 && newOverrun > 0,
                    orderInfo.getOverrunTime(), "已到达起点");
          }
        } catch (Exception e) {
          // A parse or marker failure here is logged and does not stop the response from being
          // stored below.
          e.printStackTrace();
        }
      } else {
        mOrderInfoBean = orderInfo;
        bvOrder.setData(orderInfo);
        setMapViewData(orderInfo);
      }
      // Stored after every successful response, the first one included, to be compared against the
      // next.
      overRunTime = orderInfo.getOverrunTime();
    }
    // Cleared even on failure, so only the one response right after a submit is silenced.
    driverConfirm = false;
  }

  /**
   * Maps a status or step code to a sound; for code 8, isDelPay picks the pay sound, and unlisted
   * codes play nothing. Nothing plays until the service is connected.
   */
  private void playOrderSound(int code, boolean isDelPay) {
    if (playService == null) {
      return;
    }
    if (code == 4) {
      playService.play(R.raw.valet_order_start);
    }
    // 等待中订单
    else  if (code == 2) {
      playService.play(R.raw.valet_order_wait_start);
    }
    // 到达起点
    else if (code == 5) {
      playService.play(R.raw.valet_order_start_arrive);
    }
    // 前往终点
    else if (code == 6) {
      playService.play(R.raw.valet_order_end);
    }
    // 到达终点
    else if (code == 7) {
      playService.play(R.raw.valet_order_end_arrive);
    }
    // 用户取消
    else if (code == 9) {
      playService.play(R.raw.valet_order_user_cancel);
    }
    // 平台取消
    else if (code == 12) {
      playService.play(R.raw.valet_order_platform_cancel);
    }
    // 完成订单
    else if (code == 8) {
      if (isDelPay) {
        playService.play(R.raw.valet_order_pay);
      } else {
        playService.play(R.raw.valet_order_finish);
      }
    }
  }

  /**
   * Rebuilds every map overlay for an order. Coordinates arrive as "lng,lat" strings, so
   * "116.40,39.90" becomes LatLng(39.90, 116.40). Statuses 3 and 4 draw toward the origin and 6
   * toward the destination, then location polling starts; any other status draws the recorded
   * route.
   */
  final void setMapViewData(OrderInfoBean orderInfo) {
    // Only the first call that has a fix centers the map at zoom 17; later calls leave the camera
    // to moveToMapCenter.
    if (moveCenter && BaseParser.parseDouble(CommonConstant.curLat) != 0
        && BaseParser.parseDouble(CommonConstant.curLng) != 0) {
      LatLng latLng = new LatLng(BaseParser.parseDouble(CommonConstant.curLat),
          BaseParser.parseDouble(CommonConstant.curLng));
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17f);
      aMap.animateCamera(cameraUpdate);
      moveCenter = false;
    }
    ((ValetDrivingContract.Presenter) presenter).cancelLocDataChangePolling();
    // Location polling is stopped before the overlays are cleared and restarted below only for
    // statuses 3, 4 and 6.
    mapViewManager.clearMapOverlay();
    int status = BaseParser.parseInt(orderInfo.getStatus());
    LatLng latLngStart = null;
    LatLng latLngEnd = null;
    // The origin is not parsed in status 6, so no start marker is drawn while heading to the
    // destination.
    if (status != 6) {
      try {
        String origin = orderInfo.getOriginLngLat();
        if (!StringUtils.isEmpty(origin)) {
          String[] split = origin.split(",");
          // A string with fewer than two parts leaves the point null, so neither a marker nor a
          // route toward it is drawn.
          if (split != null && split.length > 1) {
            latLngStart = new LatLng(BaseParser.parseDouble(split[1]),
                BaseParser.parseDouble(split[0]));
            mStartLatlng = latLngStart;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The destination is skipped while heading to the origin, and every other status clears the
    // moving driver marker.
    if (!(status == 4 || status == 3)) {
      mapViewManager.clearMapMoveMaker();
      try {
        String destination = orderInfo.getDestinationLngLat();
        if (!StringUtils.isEmpty(destination)) {
          String[] split = destination.split(",");
          if (split != null && split.length > 1) {
            latLngEnd = new LatLng(BaseParser.parseDouble(split[1]),
                BaseParser.parseDouble(split[0]));
            mEndLatlng = latLngEnd;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Status 5 labels the origin with the arrived text and shows the overrun when it is above 0;
    // other statuses use the origin name.
    mapViewManager.addMarkerToMap(this, aMap, status == 5
            && BaseParser.parseInt(orderInfo.getOverrunTime()) > 0,
        orderInfo.getOverrunTime(), status == 5 ? "已到达起点" : orderInfo.getOrigin(),
        orderInfo.getDestination(), latLngStart, latLngEnd);
    if (status == 4 || status == 3 || status == 6) {
      if (status == 4 || status == 3) {
        if (BaseParser.parseDouble(CommonConstant.curLat) != 0
            && BaseParser.parseDouble(CommonConstant.curLng) != 0) {
          // Only status 4 shows the moving driver marker, which the location listener then keeps
          // moving.
          if (status == 4) {
            LatLng latLng = new LatLng(BaseParser.parseDouble(CommonConstant.curLat),
                BaseParser.parseDouble(CommonConstant.curLng));
            mapViewManager
                .addMoveMakerToMap(this, aMap, "正在前往起点", latLng);
          }
        }
        // Same 100 threshold and branches as getLocDataChangeData, so the first draw matches later
        // polls.
        if (latLngStart != null) {
          if (BaseParser.parseDouble(CommonConstant.curLat) != 0
              && BaseParser.parseDouble(CommonConstant.curLng) != 0
              && MapUtil.getDistance(BaseParser.parseDouble(CommonConstant.curLat),
              BaseParser.parseDouble(CommonConstant.curLng), latLngStart.latitude,
              latLngStart.longitude) > 100) {
            mapViewManager
                .startRideRouteSearch(BaseParser.parseDouble(CommonConstant.curLat),
                    BaseParser.parseDouble(CommonConstant.curLng), latLngStart.latitude,
                    latLngStart.longitude);
          } else {
            latLngList = new ArrayList<>();
            LatLng latLng1 = new LatLng(latLngStart.latitude, latLngStart.longitude);
            if (BaseParser.parseDouble(CommonConstant.curLat) != 0
                && BaseParser.parseDouble(CommonConstant.curLng) != 0) {
              LatLng latLng = new LatLng(BaseParser.parseDouble(CommonConstant.curLat),
                  BaseParser.parseDouble(CommonConstant.curLng));
              latLngList.add(latLng);
            }
            latLngList.add(latLng1);
            mapViewManager.addPolyLine(aMap, true, 0xFF00B29B, latLngList);
            // 添加路线导航中心地图
            mapViewManager.moveToMapCenter(aMap, latLngList, bvOrder.getMeasuredHeight());
          }
        }
      } else {
        // Destination routing with the 200 threshold and driving search, as in the poll handler.
        if (latLngEnd != null) {
          if (BaseParser.parseDouble(CommonConstant.curLat) != 0
              && BaseParser.parseDouble(CommonConstant.curLng) != 0
              && MapUtil.getDistance(BaseParser.parseDouble(CommonConstant.curLat),
              BaseParser.parseDouble(CommonConstant.curLng), latLngEnd.latitude,
              latLngEnd.longitude) > 200) {
            mapViewManager
                .startDriveRouteSearch(BaseParser.parseDouble(CommonConstant.curLat),
                    BaseParser.parseDouble(CommonConstant.curLng), latLngEnd.latitude,
                    latLngEnd.longitude);
          } else {
            latLngList = new ArrayList<>();
            if (BaseParser.parseDouble(CommonConstant.curLat) != 0
                && BaseParser.parseDouble(CommonConstant.curLng) != 0) {
              LatLng latLng = new LatLng(BaseParser.parseDouble(CommonConstant.curLat),
                  BaseParser.parseDouble(CommonConstant.curLng));
              latLngList.add(latLng);
            }
            LatLng latLng2 = new LatLng(latLngEnd.latitude, latLngEnd.longitude);
            latLngList.add(latLng2);
            mapViewManager.addPolyLine(aMap, true, 0xFFFF682C, latLngList);
            // 添加路线导航中心地图
            mapViewManager.moveToMapCenter(aMap, latLngList, bvOrder.getMeasuredHeight());
          }
        }
      }

      // The next fix is saved as the last location, and location polling restarts so that
      // getLocDataChangeData keeps the route current.
      saveLoc = true;
      ((ValetDrivingContract.Presenter) presenter).cancelLocDataChangePolling();
      ((ValetDrivingContract.Presenter) presenter).getLocDataChangePollingData();
    } else {
      // Other statuses show the route stored in routePaths, parsing each point's lat and lng
      // strings; an empty list draws nothing.
      List<OrderInfoBean.OrderPathBean> orderPath = orderInfo.getRoutePaths();
      if (!CollectionUtils.isEmpty(orderPath)) {
        latLngList = new ArrayList<>();
        for (OrderInfoBean.OrderPathBean orderPathBean : orderPath) {
          LatLng latLng = new LatLng(BaseParser.parseDouble(orderPathBean.getLat()),
              BaseParser.parseDouble(orderPathBean.getLng()));
          latLngList.add(latLng);
        }
        mapViewManager.addPolyLine(aMap, false, 0, latLngList);
        // 添加路线导航中心地图
        mapViewManager.moveToMapCenter(aMap, latLngList, bvOrder.getMeasuredHeight());
      }
    }
  }

  @Override
  public void getOrderResult(boolean isSuccess, int code, String orderNo, int orderFlag) {
    if (isSuccess) {
      if (orderFlag == 10) {
        showMsg("订单取消成功");
      }
      driverConfirm = true;
      playOrderSound(orderFlag, orderFlag == 8);
      requestData(false);
    } else {
      hideTextLoading();
      // When step 7 is refused with ORDER_ABNORMAL, the driver is asked whether to end the trip
      // early.
      if (orderFlag == 7 && code == Constant.ORDER_ABNORMAL) {
        showEndTripDialog(orderNo);
      } else {
        bvOrder.resetProgress();
      }
    }
  }

  /**
   * Cancel resets the slider; confirming submits the abnormal end, whose result comes back through
   * getOrderResult.
   */
  protected void showEndTripDialog(String orderNo) {
    ConfirmDialog confirmDialog = (ConfirmDialog) createConfirmDialog("是否提前结束行程？",
        "当前位置距离终点较远\n请与乘客确认是否提前结束行程！");
    confirmDialog.getRightButton().setText("提前结束");
    confirmDialog.getLeftButton().setText("取消");
    confirmDialog.setLeftButtonListener(v -> {
      confirmDialog.dismiss();
      bvOrder.resetProgress();
    });
    confirmDialog.setRightButtonListener(v -> {
      confirmDialog.dismiss();
      showTextLoading("订单操作确认中");
      ((ValetDrivingContract.Presenter) presenter).submitOrderAbnormal(orderNo);
    });
    confirmDialog.show();
  }

  @Override
  protected boolean bindService() {
    return true;
  }

  @Override
  protected boolean isOrderNotifyEnabled() {
    return true;
  }

  @Override
  protected boolean isNetChangeNotifyEnabled() {
    return true;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(OrderCancelEvent event) {
    if (event != null) {
      showLoading();
      String orderNo = event.getOrderNo();
      ((ValetDrivingContract.Presenter) presenter).getOrderCancelResonData(companyId, orderNo);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(NetChangeEvent event) {
    if (event != null) {
      requestData(false);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(OrderChangeEvent event) {
    if (event != null) {
      requestData(false);
    }
  }

  /**
   * Receives the PlayService instance once the binding connects; playOrderSound stays silent until
   * then.
   */
  private class PlayServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      playService = ((PlayService.PlayBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (aMap != null) {
      aMap.clear();
    }
    if (mapview != null) {
      mapview.onDestroy();
    }
    // Drops any pending handler messages so that none runs after destroy.
    weakHandler.removeCallbacksAndMessages(null);
    // Unbinds only when the bind succeeded.
    if (mPlayServiceConnection != null && bindService) {
      unbindService(mPlayServiceConnection);
    }
    // Resets the shared statics so the next screen starts without a stale last location or touch
    // time.
    CommonConstant.mLastLocLat = 0;
    CommonConstant.mLastLocLng = 0;
    CommonConstant.mapTouchTime = 0;
  }
}
