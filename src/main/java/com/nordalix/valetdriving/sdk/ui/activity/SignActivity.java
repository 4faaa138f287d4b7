/*
 * Runs the valet driver's sign-in screen: a map with the driver's live position, a clock, and
 * sign-in and sign-out controls. The base activity's hooks look up the views, create the map, bind
 * PlayService and wire the click streams. onResume calls onPreLoad, which restarts the clock and
 * asks the presenter for driver info. The presenter answers through the SignContract.View
 * callbacks: driver info picks the unsigned panel with clock polling or the signed panel with
 * order polling, processing data can reopen an unfinished order and triggers a location upload,
 * and new-order lists are filtered and posted on EventBus. Location, flags and order state are
 * shared with other screens through static CommonConstant fields.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseMvpActivity;
import com.nordalix.valetdriving.sdk.bean.DriverSignEvent;
import com.nordalix.valetdriving.sdk.bean.NetChangeEvent;
import com.nordalix.valetdriving.sdk.bean.OrderCancelResultEvent;
import com.nordalix.valetdriving.sdk.bean.OrderNewEvent;
import com.nordalix.valetdriving.sdk.bean.OrderNewNotifyEvent;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;
import com.nordalix.valetdriving.sdk.bean.sign.OrderProcessingBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.ui.contract.SignContract;
import com.nordalix.valetdriving.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.valetdriving.sdk.ui.presenter.SignPresenter;
import com.nordalix.valetdriving.sdk.ui.service.PlayService;
import com.nordalix.valetdriving.sdk.ui.view.RoundShadowButtonView;
import com.nordalix.valetdriving.sdk.util.BaseParser;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;
import com.nordalix.valetdriving.sdk.util.WeakHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class SignActivity extends BaseMvpActivity implements SignContract.View {

    /**
     * Intent extra key for an order number; when the extra is present the activity opens that
     * order on ValetDrivingActivity after a 2 second delay.
     */
    public static final String NOTIFY_ORDER_NO = "notifyOrderNo";

    private ImageView ivBack;
    private TextView tvTime;
    private ImageView ivUser;
    private TextureMapView mapview;
    private FrameLayout flUnSign;
    private LinearLayout llSigned;
    private RoundShadowButtonView rbvOrder;
    private RoundShadowButtonView rbvExit;

    /**
     * Location-permission prompt, kept so that onResume can dismiss it once the permission is
     * held.
     */
    private Dialog locDialog;
    AMap aMap;
    private DriverInfoBean driverInfoBean;
    /**
     * When true, the next location fix with nonzero latitude and longitude is copied into
     * CommonConstant.mLastLocLat and mLastLocLng, and the flag drops back to false.
     */
    boolean saveLoc;

    /**
     * Stays false until the first new-order batch is posted; that first post waits 3 seconds, and
     * later posts go out at once.
     */
    private boolean onLoaded;
    /**
     * Set from driver info; sign-in is skipped and sign-out refused while it is empty.
     */
    private String driverId;
    /**
     * Order number from the latest processing poll. It is cleared when that poll fails or an
     * order-cancel event arrives, and it goes with every location upload.
     */
    private String orderNo;

    /**
     * Location permission state at the last check. While it is false, the next location fix
     * reloads driver info, and onResume reruns the location setup if the permission has since been
     * granted.
     */
    boolean grant;

    private PlayService playService;
    private PlayServiceConnection mPlayServiceConnection;
    /**
     * Result of bindService; sound is played and unbindService is called only when it is true.
     */
    private boolean bindService;
    private boolean moveCenter = true;
    /**
     * Allows one automatic reopening of an in-progress order. It is cleared by a recovery or by a
     * notification launch, and reset to true on sign-out.
     */
    private boolean orderRecover = true;
    /**
     * Runs every delayed action in this class; onDestroy removes all pending callbacks so none of
     * them run after the activity is gone.
     */
    final WeakHandler weakHandler = new WeakHandler();

    /**
     * Adds the order extra only when it is non-empty, so a blank value never triggers the delayed
     * order launch.
     */
    public static void start(Context context, String notifyOrderNo) {
        final Intent intent = new Intent(context, SignActivity.class);
        if (!StringUtils.isEmpty(notifyOrderNo)) {
            intent.putExtra(NOTIFY_ORDER_NO, notifyOrderNo);
        }
        context.startActivity(intent);
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_activity_sign;
    }

    @Override
    protected SignContract.Presenter createPresenter() {
        return new SignPresenter();
    }

    /**
     * Binds PlayService with BIND_AUTO_CREATE, which creates the service if it is not running, and
     * keeps the boolean result for the play and unbind checks.
     */
    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        final Intent intent = new Intent();
        intent.setClass(this, PlayService.class);
        mPlayServiceConnection = new PlayServiceConnection();
        bindService = bindService(intent, mPlayServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Keeps the service reference once connected; disconnect does nothing, so playService is never
     * reset to null.
     */
    private class PlayServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SignActivity.this.playService = ((PlayService.PlayBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        ivBack.setOnClickListener(v -> finish());
    }

    /**
     * Looks up every view used by this class; initView, initArgs and registerNetworkListener all
     * dereference these fields, so this lookup must run before them.
     */
    @Override
    protected void initKeyboardListener() {
        super.initKeyboardListener();
        mapview = findViewById(R.id.mapview);
        ivBack = findViewById(R.id.iv_back);
        ivUser = findViewById(R.id.iv_user);
        flUnSign = findViewById(R.id.fl_unSign);
        tvTime = findViewById(R.id.tv_time);
        llSigned = findViewById(R.id.ll_signed);
        rbvOrder = findViewById(R.id.rbv_order);
        rbvExit = findViewById(R.id.rbv_exit);
    }

    @Override
    protected boolean isOrderDialogEnabled() {
        return true;
    }

    /**
     * The map view has to get onCreate with the saved state before getMap is called in initMap.
     */
    @Override
    protected void initArgs(Bundle bundle) {
        super.initArgs(bundle);
        mapview.onCreate(bundle);
        initMap();
    }

    @Override
    protected boolean bindService() {
        return true;
    }

    @Override
    protected boolean isNetChangeNotifyEnabled() {
        return true;
    }

    /**
     * A notification tap on a running instance lands here. The order screen opens after 2 seconds,
     * and orderRecover is cleared so the processing poll does not reopen an order on its own;
     * driver info is refreshed either way.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            final String notifyOrderNo = intent.getStringExtra(NOTIFY_ORDER_NO);
            if (!StringUtils.isEmpty(notifyOrderNo)) {
                weakHandler.postDelayed(() -> {
                    ValetDrivingActivity.start(SignActivity.this, notifyOrderNo);
                    orderRecover = false;
                }, 2000);
            }
        }
        ((SignContract.Presenter) presenter).getDriverInfoData();
    }

    /**
     * Click streams for the four buttons; throttleFirst keeps only the first click in each second,
     * so double taps do not fire twice.
     */
    @Override
    protected void registerNetworkListener() {
        super.registerNetworkListener();
        RxView.clicks(ivUser)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> UserCenterActivity.start(SignActivity.this));

        RxView.clicks(flUnSign)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // Without the permission, shows the prompt and resets grant, so the first fix
                    // after a grant reloads driver info.
                    if (!XXPermissions.isGranted(SignActivity.this, CommonConstant.locatPermissions)) {
                        grant = false;
                        locDialog = showLocationDialog();
                        return;
                    }
                    // Sign-in needs the driver id from driver info; until that loads, the tap does
                    // nothing.
                    if (StringUtils.isEmpty(driverId)) {
                        return;
                    }
                    ((SignContract.Presenter) presenter).submitDriverSignIn(driverId, CommonConstant.curLng, CommonConstant.curLat);
                });

        RxView.clicks(rbvOrder)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // The orders center needs loaded driver info; otherwise an error toast asks
                    // the driver to leave and retry.
                    if (driverInfoBean == null) {
                        showMsg("数据异常，请退出页面后重试");
                        return;
                    }
                    OrdersCenterActivity.start(SignActivity.this);
                });
        RxView.clicks(rbvExit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    if (driverInfoBean == null) {
                        return;
                    }
                    // The dialog text depends on whether an order is in progress or new orders are
                    // waiting, but confirming submits sign-out in every case.
                    if (CommonConstant.inProgressFlag || CommonConstant.waitOrderFlag) {
                        showConfirmDialog(getString(R.string.valet_order_processing_title), getString(R.string.valet_order_processing_content));
                        return;
                    }
                    showConfirmDialog(getString(R.string.valet_order_finished_title), getString(R.string.valet_order_finished_content));
                });
    }

    /**
     * The left button only closes the dialog. The right button submits sign-out with the
     * coordinates last stored in CommonConstant, or shows a failure toast when driverId is empty,
     * and closes the dialog in both cases.
     */
    private void showConfirmDialog(String title, String content) {
        final ConfirmDialog confirmDialog = (ConfirmDialog) createConfirmDialog(title, content);
        confirmDialog.setLeftButtonListener(v -> confirmDialog.dismiss());
        confirmDialog.setRightButtonListener(v -> {
            if (!StringUtils.isEmpty(driverId)) {
                ((SignContract.Presenter) presenter).submitDriverSignOut(driverId, CommonConstant.curLng, CommonConstant.curLat);
            } else {
                showMsg("签退失败，请重试");
            }
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    /**
     * Ties the presenter to this activity's lifecycle, then treats an order number in the launch
     * intent the same way onNewIntent does.
     */
    @Override
    protected void onPostInit() {
        final SignPresenter presenter = (SignPresenter) this.presenter;
        getLifecycle().addObserver(presenter);

        Intent intent = getIntent();
        if (intent != null) {
            final String notifyOrderNo = intent.getStringExtra(NOTIFY_ORDER_NO);
            if (!StringUtils.isEmpty(notifyOrderNo)) {
                weakHandler.postDelayed(() -> {
                    ValetDrivingActivity.start(SignActivity.this, notifyOrderNo);
                    orderRecover = false;
                }, 2000);
            }
        }

    }

    /**
     * onResume calls this, so the clock restarts and driver info is fetched again each time the
     * screen returns to the foreground.
     */
    @Override
    protected void onPreLoad() {
        super.onPreLoad();
        getPollingTimeData();
        ((SignContract.Presenter) presenter).getDriverInfoData();
    }

    /**
     * Stops the presenter's timer and then starts the clock again; each tick comes back through
     * getCurTime.
     */
    private void getPollingTimeData() {
        ((SignContract.Presenter) presenter).cancelTimer();
        ((SignContract.Presenter) presenter).getCurTime();
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        ((SignContract.Presenter) presenter).getDriverInfoData();
    }

    /**
     * Moves from clock polling to order polling: both timers are cancelled first, then order
     * polling starts for driverId.
     */
    private void getPollingData() {
        cancelPollingData();
        cancelPollingTimeData();
        ((SignContract.Presenter) presenter).getOrderPollingData(driverId);
    }

    private void cancelPollingData() {
        ((SignContract.Presenter) presenter).cancelOrderPolling();
    }

    private void cancelPollingTimeData() {
        ((SignContract.Presenter) presenter).cancelTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
        onPreLoad();
        // Reruns the location setup when permission was missing at the last check but is held now,
        // for example after the driver granted it in system settings.
        if (!grant && XXPermissions.isGranted(this, CommonConstant.locatPermissions)) {
            initLocPosition();
        }
        // The prompt reappears on every resume while the permission is missing and is dismissed
        // once it is held.
        if (!XXPermissions.isGranted(this, CommonConstant.locatPermissions)) {
            grant = false;
            locDialog = showLocationDialog();
        } else {
            if (locDialog != null && locDialog.isShowing()) {
                locDialog.dismiss();
            }
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        grant = XXPermissions.isGranted(this, CommonConstant.locatPermissions);
        // The null check means map settings and the location layer are applied only once, even if
        // initArgs runs again.
        if (aMap == null) {
            aMap = mapview.getMap();
            initMapSetting();
            initLocPosition();
        }
    }

    /**
     * Hides the built-in location button, zoom controls and compass.
     */
    private void initMapSetting() {
        final UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
    }

    /**
     * 地图定位点
     */
    private void initLocPosition() {
        // XXPermissions requests the location permissions if needed; on a grant the location layer
        // is set up and fixes start to flow into CommonConstant, and on a denial grant is cleared.
        XXPermissions.with(this)
                .permission(CommonConstant.locatPermissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        MyLocationStyle myLocationStyle = new MyLocationStyle();
                        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.valet_map_icon_location)));
                        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
                        myLocationStyle.radiusFillColor(ContextCompat.getColor(SignActivity.this, R.color.microbus_color_transparent));
                        myLocationStyle.strokeColor(ContextCompat.getColor(SignActivity.this, R.color.microbus_color_transparent));
                        // 3秒定位一次
                        myLocationStyle.interval(3000L);
                        aMap.setMyLocationStyle(myLocationStyle);
                        aMap.setMyLocationEnabled(true);
                        // Zoom level 17 gives a street-level view around the driver.
                        aMap.animateCamera(CameraUpdateFactory.zoomTo(17));

                        // For the first 5 seconds the ROTATE style keeps the camera on the driver;
                        // the switch to NO_CENTER then stops recentering so the driver can pan the
                        // map freely.
                        weakHandler.postDelayed(() -> {
                            if (aMap != null) {
                                aMap.setMyLocationStyle(aMap.getMyLocationStyle().myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER));
                            }
                        }, 5000);
                        // Each fix stores latitude, longitude, speed and bearing as strings in
                        // CommonConstant, where sign-in, sign-out and other code read them. The
                        // values come from aMap.getMyLocation, not from the callback argument.
                        aMap.setOnMyLocationChangeListener(location -> {
                            final Location myLocation = aMap.getMyLocation();
                            if (myLocation != null) {
                                double latitude = myLocation.getLatitude();
                                double longitude = myLocation.getLongitude();
                                CommonConstant.curLat = String.valueOf(latitude);
                                CommonConstant.curLng = String.valueOf(longitude);
                                CommonConstant.speed = String.valueOf(myLocation.getSpeed());
                                CommonConstant.angle = String.valueOf(myLocation.getBearing());
                                // Only the first fix after grant was false reloads driver info;
                                // setting grant to true stops later fixes from reloading it again.
                                if (!grant) {
                                    ((SignContract.Presenter) presenter).getDriverInfoData();
                                    grant = true;
                                }
                                // Zero coordinates are skipped, so a fix with no position is never
                                // saved as the last location.
                                if (saveLoc && myLocation.getLatitude() != 0 && myLocation.getLongitude() != 0) {
                                    CommonConstant.mLastLocLat = myLocation.getLatitude();
                                    CommonConstant.mLastLocLng = myLocation.getLongitude();
                                    saveLoc = false;
                                }
                            }
                        });
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        grant = false;
                    }
                });
    }

    /**
     * Shows the presenter's time as HH:mm:ss, for example 14:05:09.
     */
    @Override
    public void getCurTime(long currentTimeMillis) {
        Log.d("hyd", "getCurTime: ");
        tvTime.setText(TimeUtils.millis2String(currentTimeMillis, "HH:mm:ss"));
    }

    /**
     * An acceptStatus that parses to 0 shows the unsigned panel and keeps the clock running; any
     * other value, such as "1", shows the signed panel and switches to order polling.
     */
    @Override
    public void getDriverInfoData(boolean isSuccess, DriverInfoBean driverInfoBean) {
        if (isSuccess && driverInfoBean != null) {
            try {
                this.driverInfoBean = driverInfoBean;
                driverId = driverInfoBean.getId();
                CommonConstant.driverInfoBean = driverInfoBean;
                final int acceptStatus = BaseParser.parseInt(driverInfoBean.getAcceptStatus());
                if (acceptStatus == 0) {
                    getPollingTimeData();
                    flUnSign.setVisibility(View.VISIBLE);
                    llSigned.setVisibility(View.GONE);
                } else {
                    getPollingData();
                    flUnSign.setVisibility(View.GONE);
                    llSigned.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ivUser.setVisibility(View.VISIBLE);
        } else {
            // If the call fails before any info has loaded, the unsigned state is shown and the
            // user icon is hidden. If info was loaded earlier, it is kept and reread from
            // CommonConstant.
            if (this.driverInfoBean == null) {
                getPollingTimeData();
                flUnSign.setVisibility(View.VISIBLE);
                llSigned.setVisibility(View.GONE);
                ivUser.setVisibility(View.GONE);
            } else {
                this.driverInfoBean = CommonConstant.driverInfoBean;
                driverId = this.driverInfoBean.getId();
            }
        }
    }


    /**
     * On success the panels switch at once; on failure driver info is reloaded so the panel
     * matches the server's state.
     */
    @Override
    public void submitDriverSignIn(boolean isSuccess) {
        if (isSuccess) {
            showMsg("签到成功");
            updateSignIn();
        } else {
            ((SignContract.Presenter) presenter).getDriverInfoData();
        }
    }

    @Override
    public void submitDriverSignOut(boolean isSuccess) {
        if (isSuccess) {
            showMsg("签退成功");
            updateSignOut();
        } else {
            ((SignContract.Presenter) presenter).getDriverInfoData();
        }
    }

    /**
     * 更新签到效果
     */
    private void updateSignIn() {
        flUnSign.setVisibility(View.GONE);
        llSigned.setVisibility(View.VISIBLE);
        weakHandler.postDelayed(() -> {
            ((SignContract.Presenter) presenter).getDriverInfoData();
        }, 2000);
    }

    /**
     * 更新签退效果
     */
    private void updateSignOut() {
        flUnSign.setVisibility(View.VISIBLE);
        llSigned.setVisibility(View.GONE);
        cancelPollingData();
        CommonConstant.orderNewMapList.clear();
        orderRecover = true;
        ((SignContract.Presenter) presenter).getDriverInfoData();
    }

    /**
     * The in-progress flag parses with false as default. Recovery also needs orderRecover, a
     * non-empty order number and location permission. It shows a loading text for 1 second and
     * then opens the order screen unless one is already in the stack. Every result, success or
     * failure, ends with a location upload carrying the order number or an empty string.
     */
    @Override
    public void getOrderProcessingData(boolean isSuccess, OrderProcessingBean orderProcessingBean) {
        if (isSuccess && orderProcessingBean != null) {
            final String inProgressFlag = orderProcessingBean.getInProgressFlag();
            orderNo = orderProcessingBean.getOrderNo();
            CommonConstant.inProgressFlag = BaseParser.parseBoolean(false, inProgressFlag);
            if (CommonConstant.inProgressFlag && orderRecover) {
                if (!StringUtils.isEmpty(orderNo) && XXPermissions.isGranted(this, CommonConstant.locatPermissions)) {
                    showTextLoading("未完成订单正在恢复中");
                    weakHandler.postDelayed(() -> {
                        hideTextLoading();
                        if (!ActivityUtils.isActivityExistsInStack(ValetDrivingActivity.class)) {
                            ValetDrivingActivity.start(SignActivity.this, orderNo);
                        }
                    }, 1000);
                    // Cleared right away, not inside the delayed action, so polls that arrive
                    // during the 1 second wait do not schedule a second recovery.
                    orderRecover = false;
                }
            }
        } else {
            // A failed or empty poll means no current order, so the upload below sends an empty
            // order number.
            orderNo = "";
            CommonConstant.distanceToDest = 0;
        }
        ((SignContract.Presenter) presenter).submitLocData(driverId, !StringUtils.isEmpty(orderNo) ? orderNo : "");
    }

    @Override
    public void getOrderNewData(boolean isSuccess, List<OrderInfoBean> orderInfoBeanList) {
        if (isSuccess && !CollectionUtils.isEmpty(orderInfoBeanList)) {
            // Posts when the list is longer than the cache or holds an order the cache does not
            // know. If the size test passes, checkOrderNewData does not run and the full list is
            // posted. Otherwise the check removes known orders from the list, so only unknown ones
            // are posted. Example: 2 cached entries and the same 2 orders polled leave an empty
            // list, so nothing is posted.
            if (orderInfoBeanList.size() > CommonConstant.orderNewMapList.size() || !checkOrderNewData(orderInfoBeanList)) {
                if (!onLoaded) {
                    weakHandler.postDelayed(() -> EventBus.getDefault().post(new OrderNewEvent().setOrderInfoBeanList(orderInfoBeanList)), 3000);
                } else {
                    EventBus.getDefault().post(new OrderNewEvent().setOrderInfoBeanList(orderInfoBeanList));
                }
                // Set only when a batch is posted; a failed or empty poll clears it, while a poll
                // with nothing new leaves it as it was.
                CommonConstant.waitOrderFlag = true;
                onLoaded = true;
            }
        } else {
            CommonConstant.waitOrderFlag = false;
        }
    }

    /**
     * Removes from the given list each order whose orderNo equals a cached map's "orderNo" and
     * whose dispatchTime parses to the same milliseconds as that map's. Orders with an empty
     * orderNo or dispatchTime are never removed. It returns true when nothing is left, meaning
     * every order was already known; after an exception the result still reflects what was removed
     * up to that point.
     */
    private boolean checkOrderNewData(List<OrderInfoBean> orderInfoBeanList) {
        try {
            List<Map<String, String>> orderNewMapList = CommonConstant.orderNewMapList;
            final Iterator<OrderInfoBean> iterator = orderInfoBeanList.iterator();
            while (iterator.hasNext()) {
                final OrderInfoBean orderInfoBean = iterator.next();
                for (int i = 0; i < orderNewMapList.size(); i++) {
                    final Map<String, String> map = orderNewMapList.get(i);
                    if (!StringUtils.isEmpty(orderInfoBean.getOrderNo())) {
                        if (orderInfoBean.getOrderNo().equals(map.get("orderNo"))) {
                            if (!StringUtils.isEmpty(orderInfoBean.getDispatchTime())) {
                                if (TimeUtils.string2Millis(orderInfoBean.getDispatchTime()) == TimeUtils.string2Millis(map.get("dispatchTime"))) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CollectionUtils.isEmpty(orderInfoBeanList);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapview != null) {
            mapview.onPause();
        }

    }

    /**
     * The map view saves its own state along with the activity's.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }

    /**
     * A refresh event reloads driver info; otherwise signResult 1 applies the signed-in view, 0
     * the signed-out view, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DriverSignEvent event) {
        if (event != null) {
            if (event.isRefresh()) {
                ((SignContract.Presenter) presenter).getDriverInfoData();
            } else if (event.getSignResult() == 1) {
                updateSignIn();
            } else if (event.getSignResult() == 0) {
                updateSignOut();
            }
        }
    }

    /**
     * Each network change refetches driver info, which in turn picks the clock or order polling
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetChangeEvent event) {
        if (event != null) {
            ((SignContract.Presenter) presenter).getDriverInfoData();
        }
    }

    /**
     * Plays the new-order sound only when the service is connected and the bind succeeded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderNewNotifyEvent event) {
        if (event != null) {
            if (playService != null && bindService) {
                playService.play(R.raw.valet_order_new);
            }
        }
    }

    /**
     * After a cancel, orderNo is cleared so the next location upload carries no order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderCancelResultEvent event) {
        if (event != null) {
            orderNo = "";
            CommonConstant.distanceToDest = 0;
        }
    }

    /**
     * Clears the shared driver info and the new-order cache, removes pending delayed actions,
     * destroys the map view, and unbinds PlayService only when the bind had succeeded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonConstant.driverInfoBean = null;
        CommonConstant.orderNewMapList.clear();
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
        if (mapview != null) {
            mapview.onDestroy();
        }
        if (mPlayServiceConnection != null && bindService) {
            unbindService(mPlayServiceConnection);
        }
    }
}
