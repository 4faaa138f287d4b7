/*
 * Runs the driver home screen: it loads the driver's identity, then the current operation (route,
 * direction and stations), and shows it either as an idle preview or as a running trip. Presenter
 * callbacks pass data along a chain: getDriverInfoData leads to getDriverOperateData, which leads
 * to setStationInfoData. That chain fills shared fields (mClassId, mRouteInnerId, mDirection,
 * mBusId, mStationBeanList), and later requests reuse them. A slide-to-confirm SeekBar starts or
 * finishes a trip, while a scanned code or a direction switch loads a preview without starting
 * one. getNumberStatisticsData applies per-station boarding counts, folds passed stations and
 * hands newly seen boardings to the presenter's playNotifyData. Permission outcomes and announced
 * counts are kept in preferences, and coordinates are kept in CommonConstant.
 */
package com.nordalix.buscode.driver.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.buscode.driver.sdk.R;
import com.nordalix.buscode.driver.sdk.base.BaseMvpActivity;
import com.nordalix.buscode.driver.sdk.base.impl.IPresenter;
import com.nordalix.buscode.driver.sdk.bean.DriverScanEvent;
import com.nordalix.buscode.driver.sdk.bean.NetChangeEvent;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverInfoBean;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverNumStatisticsBean;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverOperateListBean;
import com.nordalix.buscode.driver.sdk.bean.driver.NotifyDataBean;
import com.nordalix.buscode.driver.sdk.bean.driver.PassengerMobileBean;
import com.nordalix.buscode.driver.sdk.bean.driver.StationBean;
import com.nordalix.buscode.driver.sdk.core.BusCodeForDriverSdk;
import com.nordalix.buscode.driver.sdk.core.CommonConstant;
import com.nordalix.buscode.driver.sdk.ui.adapter.BusCodeDriverHomeAdapter;
import com.nordalix.buscode.driver.sdk.ui.contract.BusCodeDriverHomeContract;
import com.nordalix.buscode.driver.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.buscode.driver.sdk.ui.dialog.StationInfoBottomDialog;
import com.nordalix.buscode.driver.sdk.ui.presenter.BusCodeDriverPresenter;
import com.nordalix.buscode.driver.sdk.ui.view.DefNotification;
import com.nordalix.buscode.driver.sdk.util.BaseParser;
import com.nordalix.buscode.driver.sdk.util.LocationUtil;
import com.nordalix.buscode.driver.sdk.util.PermissionUtil;
import com.nordalix.buscode.driver.sdk.util.PreferencesUtils;
import com.nordalix.buscode.driver.sdk.util.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class BusCodeDrivderHomeActivity extends BaseMvpActivity implements BusCodeDriverHomeContract.View {


    public static void start(Context context) {
        Intent starter = new Intent(context, BusCodeDrivderHomeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected IPresenter createPresenter() {
        return createDriverPresenter();
    }

    /**
     * Override point for the presenter. initLateViews casts the result to BusCodeDriverPresenter,
     * so a replacement must extend that class or the screen fails at start.
     */
    protected BusCodeDriverHomeContract.Presenter createDriverPresenter() {
        return new BusCodeDriverPresenter();
    }

    private ConstraintLayout clContent;
    private TextView tvDirection;
    private TextView tvRoute;
    private TextView tvStationName;
    private TextView tvOnNum;
    private TextView tvTotalNum;
    private TextView tvOffNum;
    private TextView tvName;
    private TextView tvUserInfo;
    private FrameLayout flConfirm;
    private SeekBar seekBar;
    private TextView tvStatus;
    private View viewFake;
    private ImageView ivBg;
    private FrameLayout flEmpty;
    private TextView tvEmpty;
    private Button btnRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.buscode_driver_activity_buscode_driver_home;
    }

    @Override
    protected String getReloadActivityName() {
        return getClass().getName();
    }

    /**
     * Sets up the toolbar only. toolbarRightIv is bound here, and the click wiring in
     * registerNetworkListener depends on it.
     */
    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        toolbarRightIv = findViewById(R.id.toolbar_right_iv);
        tvTitle.setText("我是司机");
        toolbarRightIv.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.buscode_driver_nav_btn_scan));
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * Binds the content views and then fills their idle defaults. registerNetworkListener later
     * uses btnRefresh, tvDirection and seekBar, so this must already have run by then.
     */
    @Override
    protected void setupKeyboardListener() {
        super.setupKeyboardListener();
        clContent = (ConstraintLayout) findViewById(R.id.cl_content);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvUserInfo = (TextView) findViewById(R.id.tv_user_info);
        ivBg = findViewById(R.id.iv_bg);
        tvRoute = findViewById(R.id.tv_route);
        tvStationName = findViewById(R.id.tv_station_name);
        tvDirection = findViewById(R.id.tv_direction);
        tvOnNum = findViewById(R.id.tv_on_num);
        tvTotalNum = findViewById(R.id.tv_total_num);
        tvOffNum = findViewById(R.id.tv_off_num);
        rcvBuscode = findViewById(R.id.rcv_buscode);
        flConfirm = findViewById(R.id.fl_confirm);
        seekBar = findViewById(R.id.seekBar);
        viewFake = findViewById(R.id.view_fake);
        tvStatus = findViewById(R.id.tv_status);
        srlBusCode = findViewById(R.id.srl_buscode);
        llStation = findViewById(R.id.ll_station);
        llBuscodeTop = findViewById(R.id.ll_buscode_top);
        flPlaceHolder = findViewById(R.id.fl_placeholder);
        flEmpty = findViewById(R.id.fl_empty);
        tvEmpty = findViewById(R.id.tv_empty);
        btnRefresh = findViewById(R.id.btn_refresh);
        //下拉刷新控件改为纯滚动模式
        srlBusCode.setEnablePureScrollMode(true);
        initPermission();
        initStationInfoViewData();
        initRcv();
    }

    /**
     * Only a granted state is written here, so the stored flag becomes true. A denial is recorded
     * later by the location listener or the camera callbacks.
     */
    private void initPermission() {
        if (XXPermissions.isGranted(this, CommonConstant.locatPermissions)) {
            PreferencesUtils.putBooleanPreferences(this, BUSCODE_PERMISSION_LOCATION, XXPermissions.isGranted(this, CommonConstant.locatPermissions));
        }
    }

    /**
     * The stored location flag defaults to true, so on a first run the code skips straight to
     * locating. Only a remembered denial opens the settings dialog. needTip is passed on to
     * showPermissionDialog and decides whether its left button closes the screen.
     */
    private void requestLocation(boolean needTip) {
        if (!PreferencesUtils.getBooleanPreferences(this, BUSCODE_PERMISSION_LOCATION, true)) {
            showPermissionDialog(needTip);
        } else {
            // If the flag still says allowed but the system no longer grants the permission, a
            // transient hint is shown while location starts anyway.
            if (!XXPermissions.isGranted(this, CommonConstant.locatPermissions)) {
                showPermissionHintDialog();
            }
            // Each fix hides the hint and stores whether location was authorized. An authorized
            // fix writes the coordinates as strings into CommonConstant, where onResume checks
            // them for zero.
            LocationUtil.getInstance().setOnLocationListener((isAuthorization, amapLocation) -> {
                if (defNotification != null) {
                    defNotification.hide();
                }
                if (!isAuthorization) {
                    showPermissionDialog(needTip);
                }
                PreferencesUtils.putBooleanPreferences(this, BUSCODE_PERMISSION_LOCATION, isAuthorization);
                if (isAuthorization && amapLocation != null) {
                    CommonConstant.DRIVER_LAT = amapLocation.getLatitude() + "";
                    CommonConstant.DRIVER_LNG = amapLocation.getLongitude() + "";
                }
            });
            LocationUtil.getInstance().startLocation(this, 3000);
        }
    }

    /**
     * Preference keys for remembered permission outcomes. The direction codes are the string
     * values exchanged with the presenter in mDirection.
     */
    public final static String BUSCODE_PERMISSION_CAMERA = "buscode_permission_camera";
    public final static String BUSCODE_PERMISSION_LOCATION = "buscode_permission_location";
    public final static String UP_DIRECTION = "1";
    public final static String DOWN_DIRECTION = "2";
    private ConfirmDialog cameraDialog;
    private ImageView toolbarRightIv;
    private DefNotification defNotification;
    /**
     * Explains why the camera is needed before asking for it. This path is used only while the
     * stored camera flag still allows asking. The dialog is created once and reused, and its
     * listeners are re-bound on every call.
     */
    private void showCameraHintDialog() {
        if (hintPermissionDialog == null) {
            hintPermissionDialog = new ConfirmDialog(this);
        }
        hintPermissionDialog.setContent(getString(R.string.buscode_driver_camera_des));
        hintPermissionDialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        hintPermissionDialog.setTitle("权限申请");
        hintPermissionDialog.getLeftButton().setOnClickListener(v -> hintPermissionDialog.dismiss());
        hintPermissionDialog.getRightButton().setText("申请");
        hintPermissionDialog.getRightButton().setOnClickListener(v -> {
            // A grant stores the flag and opens the scan page through the SDK's start-page
            // listener, if the host app registered one. A denial stores false, so the next tap
            // goes to the settings dialog instead.
            XXPermissions.with(BusCodeDrivderHomeActivity.this)
                    .permission(Permission.CAMERA)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean all) {
                            PreferencesUtils.putBooleanPreferences(BusCodeDrivderHomeActivity.this, BUSCODE_PERMISSION_CAMERA, true);
                            BusCodeForDriverSdk.OnStartPageListener onStartPageLister = BusCodeForDriverSdk.getOnStartPageListener();
                            if (onStartPageLister != null) {
                                onStartPageLister.startPage(BusCodeDrivderHomeActivity.this, 1);
                            }
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean never) {
                            PreferencesUtils.putBooleanPreferences(BusCodeDrivderHomeActivity.this, BUSCODE_PERMISSION_CAMERA, false);
                        }
                    });
            hintPermissionDialog.dismiss();
        });
        if (!hintPermissionDialog.isShowing()) {
            hintPermissionDialog.show();
        }
    }

    /**
     * A new notification is built on every call and replaces the reference, so the location
     * listener hides only the latest one.
     */
    private void showPermissionHintDialog() {
        defNotification = new DefNotification(this)
                .setAutoHide(true)
                .setDuration(8000);
        defNotification.show();
    }

    /**
     * Puts the header into its idle state before any data arrives: placeholder route and direction
     * texts, zero counters, and a hidden, disabled, greyed direction switch.
     */
    private void initStationInfoViewData() {
        tvRoute.setText("运营线路");
        tvStationName.setText("暂无公交运行方向");
        tvDirection.setEnabled(false);
        tvDirection.setVisibility(View.GONE);
        tvDirection.setTextColor(ContextCompat.getColor(this, R.color.microbus_color_cccccc));
        // The tint is applied to the left compound drawable as well, so the icon matches the
        // greyed text.
        Drawable[] compoundDrawables = tvDirection.getCompoundDrawables();
        if (compoundDrawables.length > 0) {
            Drawable drawableLeft = compoundDrawables[0];
            drawableLeft.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.microbus_color_cccccc), PorterDuff.Mode.SRC_ATOP));
            tvDirection.setCompoundDrawables(drawableLeft, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
        }
        tvOnNum.setText("0");
        tvTotalNum.setText("0");
        tvOffNum.setText("0");
        tvStatus.setText("右滑开始本次运行");
    }

    /**
     * Registers the presenter as a lifecycle observer and starts the load chain by requesting
     * driver info.
     */
    @Override
    protected void initLateViews() {
        super.initLateViews();
        BusCodeDriverPresenter driverPresenter = (BusCodeDriverPresenter) presenter;
        getLifecycle().addObserver(driverPresenter);
        showLoading();
        ((BusCodeDriverHomeContract.Presenter) presenter).getDriverInfoData();
    }

    /**
     * Clearing init lets the next operation response be rendered again; getDriverOperateData skips
     * rendering while init is true.
     */
    @Override
    protected void reloadData() {
        super.reloadData();
        showLoading();
        init = false;
        ((BusCodeDriverHomeContract.Presenter) presenter).getDriverInfoData();
    }

    /**
     * Wires every click and slide handler. throttleFirst drops repeated taps that come within one
     * second of the first one.
     */
    @Override
    protected void registerNetworkListener() {
        super.registerNetworkListener();
        RxView.clicks(toolbarRightIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unitObj -> {
                    //未授权扫码授权
                    if (!XXPermissions.isGranted(this, Permission.CAMERA)) {
                        // The stored flag defaults to true. It turns false only after a recorded
                        // denial, and then the user is sent to system settings instead of being
                        // asked again.
                        boolean info = PreferencesUtils.getBooleanPreferences(this, BUSCODE_PERMISSION_CAMERA, true);
                        if (info) {
                            showCameraHintDialog();
                        } else {
                            showCameraPermissionDialog();
                        }
                    } else {
                        // With the camera already granted, the request is still made, so the grant
                        // callback can store the flag and open the scan page in one place.
                        XXPermissions.with(BusCodeDrivderHomeActivity.this)
                                .permission(Permission.CAMERA)
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                                        PreferencesUtils.putBooleanPreferences(BusCodeDrivderHomeActivity.this, BUSCODE_PERMISSION_CAMERA, true);
                                        BusCodeForDriverSdk.OnStartPageListener onStartPageLister = BusCodeForDriverSdk.getOnStartPageListener();
                                        if (onStartPageLister != null) {
                                            onStartPageLister.startPage(BusCodeDrivderHomeActivity.this, 1);
                                        }
                                    }

                                    @Override
                                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                                        PreferencesUtils.putBooleanPreferences(BusCodeDrivderHomeActivity.this, BUSCODE_PERMISSION_CAMERA, false);
                                        showCameraPermissionDialog();
                                    }
                                });
                    }
                });
        // The retry button on the empty view repeats the initial load and clears init so the
        // result is drawn again.
        RxView.clicks(btnRefresh)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unitObj -> {
                    showLoading();
                    init = false;
                    ((BusCodeDriverHomeContract.Presenter) presenter).getDriverInfoData();
                });
        // Requests the opposite direction for the current route and bus. mDirection itself changes
        // only once updateRouteDirection confirms stations for it.
        RxView.clicks(tvDirection)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unitObj -> {
                    showLoading();
                    // A current direction of 1 requests "2", and any other value, including null
                    // or unparsable, requests "1".
                    int direction = BaseParser.parseInt(mDirection);
                    ((BusCodeDriverHomeContract.Presenter) presenter).updateRouteDirection(mRouteInnerId, direction == 1 ? DOWN_DIRECTION : UP_DIRECTION, mBusId);
                });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Integer division caps a single forward move. For example, with max 100 the step
                // is 100 / 9 + 10 = 21, so from 0 a jump to 30 snaps back to 0 while 21 is
                // accepted. This makes the thumb follow a drag instead of jumping on a tap.
                final int maxStep = seekBar.getMax() / 9 + 10;
                // Only forward jumps are limited; moving back is always accepted.
                if (progress > lastAcceptedProgress + maxStep) {
                    seekBar.setProgress(lastAcceptedProgress);
                } else {
                    seekBar.setProgress(progress);
                    lastAcceptedProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                //如果触点未离开SeekBar，则保持设置lastAcceptedProgress
                seekBar.setProgress(lastAcceptedProgress);
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Releasing short of the end cancels the gesture and returns the thumb to 0. Only
                // a full slide to max triggers an action.
                if (seekBar.getProgress() < seekBar.getMax()) {
                    //当触点离开SeekBar时，归零处理
                    lastAcceptedProgress = 0;
                    // The two-argument setProgress animates the return and is used only above
                    // Android N. Older versions reset without animation.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        seekBar.setProgress(0, true);
                    } else {
                        seekBar.setProgress(0);
                    }
                } else if (!XXPermissions.isGranted(BusCodeDrivderHomeActivity.this, Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION)) {
                    // Both location permissions are required before a trip can start or end.
                    // Otherwise the settings dialog appears and the slide is undone.
                    showPermissionDialog(false);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        seekBar.setProgress(0, true);
                    } else {
                        seekBar.setProgress(0);
                    }
                } else {
                    // onWork decides the meaning of a full slide: confirm ending the running trip,
                    // or start a new one with the ids taken from the last rendered operation.
                    if (onWork) {
                        showFinishDialog();
                    } else {
                        showLoading();
                        ((BusCodeDriverHomeContract.Presenter) presenter).updateDriverOperateStart(mRouteInnerId, mDirection, mBusId, mDriverId);
                    }
                }
            }
        });
    }

    private ConfirmDialog finishDialog;
    private ConfirmDialog hintPermissionDialog;

    /**
     * Confirms ending the trip. Cancel moves the slider back to 0, and confirm sends the finish
     * request for mClassId. The result arrives in updateDriverOperateFinish, which also resets the
     * slider.
     */
    private void showFinishDialog() {
        if (finishDialog == null) {
            finishDialog = new ConfirmDialog(this);
        }
        // Not cancelable, so leaving the dialog by tapping outside cannot leave the slider stuck
        // at max.
        finishDialog.setCancelable(false);
        finishDialog.setContent("请确认到达终点，结束运行后本趟运营数据将清空，确认是否结束本次运行！");
        finishDialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        finishDialog.setTitle("确定结束本次运行吗");
        finishDialog.getLeftButton().setText("点错了");
        finishDialog.getRightButton().setText("确定");
        finishDialog.getLeftButton().setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                seekBar.setProgress(0, true);
            } else {
                seekBar.setProgress(0);
            }
            finishDialog.dismiss();
        });
        finishDialog.getRightButton().setOnClickListener(v -> {
            showLoading();
            ((BusCodeDriverHomeContract.Presenter) presenter).updateDriverOperateFinish(mClassId);
            finishDialog.dismiss();
        });
        if (!finishDialog.isShowing()) {
            finishDialog.show();
        }
    }

    /**
     * Sends the user to system settings for the camera after a denial. It is also called from the
     * request callback's onDenied.
     */
    final void showCameraPermissionDialog() {
        if (cameraDialog == null) {
            cameraDialog = new ConfirmDialog(this);
        }
        cameraDialog.setContent("请前往设置页面开启相机权限，否则将无法使用司机端扫码功能");
        cameraDialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        cameraDialog.setTitle("温馨提示");
        cameraDialog.getLeftButton().setOnClickListener(v -> cameraDialog.dismiss());
        cameraDialog.getRightButton().setOnClickListener(v -> {
            //去权限设置
            PermissionUtil.GoToSetting(BusCodeDrivderHomeActivity.this);
            cameraDialog.dismiss();
        });
        if (!cameraDialog.isShowing()) {
            cameraDialog.show();
        }
    }

    private ConfirmDialog dialog;

    /**
     * Non-cancelable prompt to enable location in settings. With needTip the left button is
     * labeled as an exit and also closes the activity.
     */
    private void showPermissionDialog(boolean needTip) {
        if (dialog == null) {
            dialog = new ConfirmDialog(this);
        }
        dialog.setCancelable(false);
        dialog.setContent("请前往设置页面开启定位权限，否则将无法使用司机端功能");
        if (needTip) {
            dialog.getLeftButton().setText("退出");
        }
        dialog.getRightButton().setText("去开启");
        dialog.getLeftButton().setOnClickListener(v -> {
            if (needTip) {
                finish();
            }
            dialog.dismiss();
        });
        // The dialog stays open after opening settings. onGrant makes onResume dismiss it once the
        // permission is found granted on return.
        dialog.getRightButton().setOnClickListener(v -> {
            //去权限设置
            PermissionUtil.GoToSetting(BusCodeDrivderHomeActivity.this);
            onGrant = true;
        });
        dialog.show();
    }

    /**
     * Set in onPause and consumed in onResume, so the coordinate check only runs after the screen
     * has been in the background.
     */
    private boolean onpause;
    /**
     * Handles the return from system settings and re-locates when no fix has been recorded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //打开设置页返回判断定位权限是否授予
        if (onGrant && XXPermissions.isGranted(this, CommonConstant.locatPermissions)) {
            // Marks location as allowed and restarts locating with needTip false. onGrant is then
            // cleared, so this branch runs once per settings visit.
            PreferencesUtils.putBooleanPreferences(this, BUSCODE_PERMISSION_LOCATION, true);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            requestLocation(false);
            onGrant = false;
        }
        // A coordinate that parses to 0 means no fix has arrived, as onDestroy writes "0.0". In
        // that case location is stopped and restarted, and driver info is reloaded with init
        // cleared so the screen is redrawn.
        if (onpause && (BaseParser.parseDouble(CommonConstant.DRIVER_LAT) == 0
                || BaseParser.parseDouble(CommonConstant.DRIVER_LNG) == 0)) {
            LocationUtil.getInstance().stopLoc();
            requestLocation(false);
            onpause = false;
            init = false;
            ((BusCodeDriverHomeContract.Presenter) presenter).getDriverInfoData();
        }
    }

    /**
     * Last progress the drag limiter accepted. It goes back to 0 when a slide is released short of
     * the end.
     */
    private int lastAcceptedProgress;
    RecyclerView rcvBuscode;
    BusCodeDriverHomeAdapter mAdapter;

    /**
     * Sets up the station list and its row clicks, and keeps the collapsing header in step with
     * how much of the list fits.
     */
    private void initRcv() {
        rcvBuscode.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BusCodeDriverHomeAdapter();
        rcvBuscode.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Reads the adapter's current data, which is the folded copy while stations are
            // folded, so the position matches the row on screen.
            List<StationBean> data = mAdapter.getData();
            if (view.getId() == R.id.ll_station_info) {
                if (!CollectionUtils.isEmpty(data) && position < data.size()) {
                    StationBean bean = data.get(position);
                    showLoading();
                    ((BusCodeDriverHomeContract.Presenter) presenter).getPassengerMobileData(mClassId, bean.getStationOrder());
                }
            } else if (view.getId() == R.id.ll_station_pass) {
                // Tapping the folded-stations row flips the fold state, using the station last
                // passed to showMoreStationItemView.
                showMoreStationItemView(!stationClose, mStationBean);
            }
        });
        // Runs whenever the adapter reports a full data change.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Posted so the layout pass has finished and the visible positions reflect the new
                // data.
                rcvBuscode.post(() -> {
                    if (rcvBuscode.getLayoutManager() != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rcvBuscode.getLayoutManager();
                        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) llBuscodeTop.getLayoutParams();
                        int flag = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
                        // When every item is fully visible (first at 0 and last at count minus 1)
                        // or the list is empty, scroll flags are 0, so the header cannot collapse
                        // and the placeholder is hidden. Otherwise the header scrolls and stays
                        // collapsed at its minimum height.
                        lp.setScrollFlags(layoutManager.findLastCompletelyVisibleItemPosition() + 1 == mAdapter.getItemCount()
                                && layoutManager.findFirstCompletelyVisibleItemPosition() == 0 || CollectionUtils.isEmpty(mAdapter.getData()) ? 0 : flag);
                        llBuscodeTop.setLayoutParams(lp);
                        flPlaceHolder.setVisibility(layoutManager.findLastCompletelyVisibleItemPosition() + 1 == mAdapter.getItemCount()
                                && layoutManager.findFirstCompletelyVisibleItemPosition() == 0 || CollectionUtils.isEmpty(mAdapter.getData()) ? View.GONE : View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * 获取司机授权信息 回调
     *
     * @param isSuccess
     * @param bean
     */
    @Override
    public void getDriverInfoData(boolean isSuccess, DriverInfoBean bean) {
        // A success with a driver moves on to the operation request for that driver id. A failure
        // or a null driver ends loading, hides the scan button and shows the empty view with its
        // retry button.
        if (isSuccess && bean != null) {
            showEmptyView(false);
            ((BusCodeDriverHomeContract.Presenter) presenter).getDriverOperateData(bean.getDriverId());
            setDriverInfoViewData(bean);
        } else {
            hideLoading();
            toolbarRightIv.setVisibility(View.GONE);
            showEmptyView(true);
        }
    }

    /**
     * 设置司机授权信息
     *
     * @param bean
     */
    private void setDriverInfoViewData(DriverInfoBean bean) {
        // Stores the driver id used by later operation and polling requests, and writes the city
        // code into shared CommonConstant.
        mDriverId = bean.getDriverId();
        CommonConstant.cityCode = bean.getCityCode();
        tvName.setText(bean.getDriverName());
        // Builds the phone and fleet name text. The " | " separator is appended only when the
        // fleet name is non-empty, and each setForegroundColor colors the piece appended just
        // before it.
        SpannableStringBuilder ssb = new SpanUtils()
                .append(bean.getDriverPhone()).append(" ")
                .setForegroundColor(ContextCompat.getColor(this, R.color.microbus_color_999999))
                .append(!StringUtils.isEmpty(bean.getFleetName()) ? " | " : "")
                .setForegroundColor(ContextCompat.getColor(this, R.color.microbus_color_ffbb88))
                .append(" ")
                .append(bean.getFleetName())
                .setForegroundColor(ContextCompat.getColor(this, R.color.microbus_color_999999))
                .create();
        tvUserInfo.setText(ssb);
    }

    /**
     * true swaps the header artwork for a plain white background and shows the empty frame; false
     * does the reverse.
     */
    private void showEmptyView(boolean show) {
        clContent.setBackground(ContextCompat.getDrawable(this, show ? R.color.microbus_white : R.color.microbus_color_transparent));
        ivBg.setVisibility(show ? View.GONE : View.VISIBLE);
        flEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * 获取运营数据
     *
     * @param operateListBean
     */
    @Override
    public void getDriverOperateData(boolean isSuccess, DriverOperateListBean operateListBean) {
        // A failure only ends loading. A success with no operation while a trip is marked as
        // running resets the local trip state.
        if (isSuccess) {
            if (onWork && operateListBean == null) {
                resetDriverInfoData();
            }
            // Only the first response after init is cleared gets rendered, as a started trip
            // (TYPE_INIT). A null operation therefore renders the idle state with the slider area
            // hidden.
            if (!init) {
                setStationInfoData(TYPE_INIT, operateListBean);
                init = true;
            }
        } else {
            hideLoading();
        }
    }

    /**
     * 扫码获取运营数据
     *
     * @param operateListBean
     */
    @Override
    public void getDriverScanCodeData(boolean isSuccess, DriverOperateListBean operateListBean) {
        // A scanned code is shown as a preview (TYPE_SCAN), so onWork becomes false and a trip
        // starts only after a slide.
        hideLoading();
        if (isSuccess && operateListBean != null) {
            setStationInfoData(TYPE_SCAN, operateListBean);
        }
    }

    /**
     * Only a response that has stations flips mDirection. A response without stations keeps the
     * current view and shows a message naming the requested direction.
     */
    @Override
    public void updateRouteDirection(boolean isSuccess, DriverOperateListBean bean) {
        hideLoading();
        if (isSuccess && bean != null) {
            if (!CollectionUtils.isEmpty(bean.getStations())) {
                int direction = BaseParser.parseInt(mDirection);
                mDirection = direction == 1 ? DOWN_DIRECTION : UP_DIRECTION;
                setStationInfoData(TYPE_DIRECTION, bean);
            } else {
                showMsg(BaseParser.parseInt(mDirection) == 1 ? "暂无下行线路数据" : "暂无上行线路数据");
            }
        }
    }

    private String mDirection;
    public final static int TYPE_INIT = 1;
    public final static int TYPE_SCAN = 2;
    public final static int TYPE_DIRECTION = 3;
    /**
     * Backing list for the folded view, kept apart so folding never removes entries from
     * mStationBeanList.
     */
    private final List<StationBean> tmpStationBeanList = new ArrayList<>();
    /**
     * Counts last applied, used by checkNeedUpdateData as the baseline. It is cleared on reset.
     */
    private List<DriverNumStatisticsBean> mDriverNumStatisticsBeanList;
    private LinearLayout llStation;
    FrameLayout flPlaceHolder;
    LinearLayout llBuscodeTop;
    private List<StationBean> mStationBeanList;
    /**
     * True while a trip is running. Only setStationInfoData (TYPE_INIT with an operation) and
     * resetDriverInfoData change it.
     */
    private boolean onWork;
    private DriverOperateListBean mDriverOperateListBean;
    /**
     * Gate that lets exactly one operation response be rendered per load. reloadData, the retry
     * button and onResume clear it.
     */
    private boolean init;
    private String mDriverId;
    /**
     * Trip id. setStationInfoData takes it from an operation only while it is empty, and
     * resetDriverInfoData empties it again.
     */
    private String mClassId;
    private String mRouteInnerId;
    private String mBusId;
    /**
     * Set when the user is sent to location settings. onResume reads it to act once on return.
     */
    private boolean onGrant;
    private SmartRefreshLayout srlBusCode;

    /**
     * mClassId is set first so that setStationInfoData, which keeps a non-empty id, keeps the
     * returned one. The last shown operation is then re-rendered as a running trip, and polling
     * restarts with the returned id.
     */
    @Override
    public void updateDriverOperateStart(boolean isSuccess, String classId) {
        if (isSuccess && !StringUtils.isEmpty(classId)) {
            this.mClassId = classId;
            setStationInfoData(TYPE_INIT, mDriverOperateListBean);
            ((BusCodeDriverHomeContract.Presenter) presenter).cancelStationPolling();
            ((BusCodeDriverHomeContract.Presenter) presenter).getStationPollingData(classId, mDriverId);
        } else {
            hideLoading();
        }
        // The slider is returned to 0 whether the start succeeded or failed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            seekBar.setProgress(0, true);
        } else {
            seekBar.setProgress(0);
        }
    }

    /**
     * 显示更多站点信息
     *
     * @param currClose       是否收起
     * @param stationTripBean
     */
    private int curPos;
    /**
     * Fold state of the station list. true means the stations before the current one are folded
     * into the first row.
     */
    private boolean stationClose = true;
    /**
     * Marks the station matching stationTripBean by both name and order with status 1, and may
     * fold the stations before it into the first row. A null stationTripBean matches no station.
     * An empty list returns early without storing stationTripBean.
     */
    private void showMoreStationItemView(boolean currClose, StationBean stationTripBean) {
        // Clears every station's status and folded count before marking the match. With no match,
        // curPos stays 0 and nothing is folded.
        if (CollectionUtils.isEmpty(mStationBeanList)) {
            return;
        }
        curPos = 0;
        for (StationBean item : mStationBeanList) {
            String stationId = stationTripBean != null ? stationTripBean.getStationName() : null;
            String nextStationId = stationTripBean != null ? stationTripBean.getStationOrder() : null;
            item.setCrossStaion(0);
            item.setStatus(0);
            if (stationId != null && stationId.equals(item.getStationName())
                    && nextStationId != null && nextStationId.equals(item.getStationOrder())) {
                item.setStatus(1);
                curPos = mStationBeanList.indexOf(item);
            }
        }
        // Folding happens only when at least four stations come before the current one. For curPos
        // 2, for example, the statuses are updated but the list data is not replaced here.
        if (curPos > 3 && curPos < mStationBeanList.size()) {
            if (currClose) {
                rcvBuscode.post(() -> {
                    if (rcvBuscode.getLayoutManager() != null) {
                        rcvBuscode.getLayoutManager().scrollToPosition(0);
                    }
                });
                // The first row carries the number of hidden stations in crossStaion and draws the
                // fold control.
                StationBean itemBean = mStationBeanList.get(0);
                itemBean.setCrossStaion(curPos);
                itemBean.setStationClose(currClose);
                if (!CollectionUtils.isEmpty(tmpStationBeanList)) {
                    tmpStationBeanList.clear();
                }
                // Example: with curPos 6, subList(1, 6) removes indices 1 to 5, so the list shows
                // station 0 and then station 6 onward.
                tmpStationBeanList.addAll(mStationBeanList);
                tmpStationBeanList.subList(1, curPos).clear();
                mAdapter.setNewData(tmpStationBeanList);
            } else {
                // When unfolded, the row just before the current station carries the fold control,
                // and the full list is shown.
                StationBean itemBean = mStationBeanList.get(curPos - 1);
                itemBean.setCrossStaion(curPos);
                itemBean.setStationClose(currClose);
                mAdapter.setNewData(mStationBeanList);
                if (rcvBuscode.getLayoutManager() != null && rcvBuscode.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // The scroll to the current station is delayed so it lands after the new data
                    // is laid out. It is skipped while the user is scrolling.
                    rcvBuscode.postDelayed(() -> rcvBuscode.getLayoutManager().scrollToPosition(curPos), 300);
                }
            }
            stationClose = currClose;
        }
        // Kept so the fold toggle in initRcv can redo the marking for the same station.
        mStationBean = stationTripBean;
    }

    /**
     * Station last passed to showMoreStationItemView, and the current station for the fold toggle.
     */
    private StationBean mStationBean;

    /**
     * 获客人数数据
     *
     * @param stationBean
     * @param dataList
     */
    @Override
    public void getNumberStatisticsData(boolean isSuccess, StationBean stationBean, List<DriverNumStatisticsBean> dataList) {
        // Applies per-station boarding counts only when they differ from the baseline, redraws the
        // list and folding, and works out how many boardings are new for the given station.
        hideLoading();
        if (isSuccess && !CollectionUtils.isEmpty(dataList)) {
            // The check works on a copy, so dataList keeps every station. The full list is what is
            // applied below and stored as the new baseline.
            if (checkNeedUpdateData(new ArrayList<>(dataList))) {
                //更新运营信息
                if (!CollectionUtils.isEmpty(mStationBeanList)) {
                    // Counts for every station are cleared first, so a station missing from
                    // dataList shows no numbers.
                    for (StationBean itemBean : mStationBeanList) {
                        itemBean.setGetOnNum("");
                        itemBean.setGetOffNum("");
                        for (DriverNumStatisticsBean item : dataList) {
                            if (StringUtils.equals(item.getStationOrder(), itemBean.getStationOrder())) {
                                // The header counters are set for each matching station, so after
                                // the loop they show the last station in list order that has
                                // counts.
                                setStationStatisticsViewData(item);
                                itemBean.setGetOnNum(item.getGetOnNumber());
                                itemBean.setGetOffNum(item.getGetOfNumber());
                                if (stationBean != null && StringUtils.equals(stationBean.getStationOrder(), item.getStationOrder())) {
                                    stationBean.setGetOnNum(item.getGetOnNumber());
                                    stationBean.setGetOffNum(item.getGetOfNumber());
                                }
                            }
                        }
                    }
                    mAdapter.setNewData(mStationBeanList);
                    // The full list becomes the new baseline only when stations exist to apply it
                    // to.
                    this.mDriverNumStatisticsBeanList = dataList;
                }
                // Keeps the current fold state and re-marks the current station, whose counts were
                // just copied into it.
                showMoreStationItemView(stationClose, stationBean);
                if (stationBean != null) {
                    String getOnNum = stationBean.getGetOnNum();
                    String getOffNum = stationBean.getGetOffNum();
                    // Only a current station with at least one boarding or alighting goes on to
                    // the announcement step.
                    if (BaseParser.parseInt(getOnNum) > 0 || BaseParser.parseInt(getOffNum) > 0) {
                        try {
                            int currOnNum = 0, currOffNum = 0, index = -1;
                            // Per trip and station, the counts already handed on are stored as
                            // JSON under this key. An empty value leaves the list from an earlier
                            // call in use.
                            String notificationInfo = PreferencesUtils.getStringValue(this, "data_notify_played");
                            if (!StringUtils.isEmpty(notificationInfo)) {
                                Type type = new TypeToken<List<NotifyDataBean>>() {
                                }.getType();
                                Gson gson = new Gson();
                                notifyDataBeanList = gson.fromJson(notificationInfo, type);
                            }
                            // An entry must match the trip, bus, route, direction and the
                            // station's order and name.
                            if (!CollectionUtils.isEmpty(notifyDataBeanList)) {
                                for (NotifyDataBean item : notifyDataBeanList) {
                                    if (StringUtils.equals(item.getClassesId(), mClassId)
                                            && StringUtils.equals(item.getmBusId(), mBusId)
                                            && StringUtils.equals(item.getmRouteInnerId(), mRouteInnerId)
                                            && StringUtils.equals(item.getmDirection(), mDirection)
                                            && StringUtils.equals(item.getStationOrder(), stationBean.getStationOrder())
                                            && StringUtils.equals(item.getStationName(), stationBean.getStationName())) {
                                        index = notifyDataBeanList.indexOf(item);
                                        break;
                                    }
                                }
                            }
                            if (index != -1) {
                                NotifyDataBean item = notifyDataBeanList.get(index);
                                String playOnNum = item.getPlayOnNum();
                                String playOfNum = item.getPlayOfNum();
                                // Only the increase since the stored count is passed on. For
                                // example, 5 on now and 3 stored gives 2; a lower or equal count
                                // gives 0.
                                currOnNum = BaseParser.parseInt(getOnNum) > BaseParser.parseInt(playOnNum) ? BaseParser.parseInt(getOnNum) - BaseParser.parseInt(playOnNum) : 0;
                                currOffNum = BaseParser.parseInt(getOffNum) > BaseParser.parseInt(playOfNum) ? BaseParser.parseInt(getOffNum) - BaseParser.parseInt(playOfNum) : 0;
                                ((BusCodeDriverHomeContract.Presenter) presenter).playNotifyData(BusCodeDrivderHomeActivity.this, index, notifyDataBeanList, currOnNum, currOffNum);
                            } else {
                                // A station seen for the first time starts with stored counts of
                                // "0", so its full counts are passed on.
                                currOnNum = BaseParser.parseInt(getOnNum);
                                currOffNum = BaseParser.parseInt(getOffNum);
                                NotifyDataBean notifyDataBean = new NotifyDataBean();
                                notifyDataBean.setClassesId(mClassId);
                                notifyDataBean.setmBusId(mBusId);
                                notifyDataBean.setmDirection(mDirection);
                                notifyDataBean.setmRouteInnerId(mRouteInnerId);
                                notifyDataBean.setStationOrder(stationBean.getStationOrder());
                                notifyDataBean.setStationName(stationBean.getStationName());
                                notifyDataBean.setPlayOfNum("0");
                                notifyDataBean.setPlayOnNum("0");
                                // The index passed to playNotifyData points at the new entry in
                                // whichever list is handed over.
                                if (CollectionUtils.isEmpty(notifyDataBeanList)) {
                                    List<NotifyDataBean> list = new ArrayList<>();
                                    list.add(notifyDataBean);
                                    ((BusCodeDriverHomeContract.Presenter) presenter).playNotifyData(BusCodeDrivderHomeActivity.this, 0, list, currOnNum, currOffNum);
                                } else {
                                    notifyDataBeanList.add(notifyDataBean);
                                    ((BusCodeDriverHomeContract.Presenter) presenter).playNotifyData(BusCodeDrivderHomeActivity.this, notifyDataBeanList.size() - 1, notifyDataBeanList, currOnNum, currOffNum);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }

    /**
     * Announced-count entries parsed from preferences, extended in memory when a new station
     * appears.
     */
    private List<NotifyDataBean> notifyDataBeanList;

    /**
     * 获取站点乘车人信息 联系电话
     *
     * @param success
     * @param bean
     */
    @Override
    public void getPassengerMobileData(boolean success, PassengerMobileBean bean) {
        // Shows the passenger contact dialog only for a successful, non-null result. Loading ends
        // either way.
        hideLoading();
        if (success && bean != null) {
            showStationInfoDialog(bean);
        }
    }

    /**
     * 获取到站信息
     *
     * @param success
     * @param bean
     */
    @Override
    public void getArrivedStationData(boolean success, StationBean bean) {

    }

    private StationInfoBottomDialog stationInfoBottomDialog;

    /**
     * An open dialog is closed before the single reused instance is refilled and shown again.
     */
    private void showStationInfoDialog(PassengerMobileBean bean) {
        if (stationInfoBottomDialog != null && stationInfoBottomDialog.isShowing()) {
            stationInfoBottomDialog.dismiss();
        }
        if (stationInfoBottomDialog == null) {
            stationInfoBottomDialog = new StationInfoBottomDialog(this);
        }
        stationInfoBottomDialog.setData(bean);
        stationInfoBottomDialog.show();
    }

    /**
     * 结束本次运营
     *
     * @param success
     */
    @Override
    public void updateDriverOperateFinish(boolean success) {
        // Always returns the slider to 0 so a failed finish leaves it ready to retry. Only a
        // success clears the trip.
        hideLoading();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            seekBar.setProgress(0, true);
        } else {
            seekBar.setProgress(0);
        }
        if (success) {
            showMsg("已结束本趟运行");
            resetDriverInfoData();
        }
    }

    /**
     * Moves the screen back to the idle state after a trip ends: it stops polling, clears fold and
     * count state, re-enables the direction switch and restores the start-style slider.
     */
    private void resetDriverInfoData() {
        ((BusCodeDriverHomeContract.Presenter) presenter).cancelStationPolling();
        // Clearing the stored announced counts means a later trip starts from zero counts.
        PreferencesUtils.putStringPreferences(this, "data_notify_played", "");
        onWork = false;
        tmpStationBeanList.clear();
        if (mDriverNumStatisticsBeanList != null) {
            mDriverNumStatisticsBeanList.clear();
        }
        stationClose = true;
        curPos = 0;
        mStationBean = null;
        // Emptied so the next operation's classesId is taken by setStationInfoData.
        mClassId = "";
        toolbarRightIv.setVisibility(View.VISIBLE);
        tvOnNum.setText("0");
        tvTotalNum.setText("0");
        tvOffNum.setText("0");
        tvDirection.setTextColor(ContextCompat.getColor(this, R.color.microbus_color_333333));
        tvDirection.setEnabled(true);
        Drawable[] compoundDrawables = tvDirection.getCompoundDrawables();
        if (compoundDrawables.length > 0) {
            Drawable drawableLeft = compoundDrawables[0];
            drawableLeft.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.microbus_color_333333), PorterDuff.Mode.SRC_ATOP));
            tvDirection.setCompoundDrawables(drawableLeft, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
        }
        // Station rows stay listed but lose their current marker, counts and fold count.
        if (!CollectionUtils.isEmpty(mStationBeanList)) {
            for (StationBean item : mStationBeanList) {
                item.setStatus(0);
                item.setGetOffNum("");
                item.setGetOnNum("");
                item.setCrossStaion(0);
            }
            mAdapter.setNewData(mStationBeanList);
        }
        tvStatus.setText("右滑开始本次运行");
        viewFake.setBackground(ContextCompat.getDrawable(this, R.drawable.buscode_driver_bg_r12_00c1a6));
        seekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.buscode_driver_bg_progress_8000c1a6_00c1a6));
        seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.buscode_driver_bg_thumb_00c1a6));
        seekBar.setThumbOffset(0);
    }

    /**
     * Decides whether new counts differ from the baseline. Entries equal to a baseline entry on
     * order and all three counts are removed from the given list, which is why the caller passes a
     * copy.
     */
    private boolean checkNeedUpdateData(List<DriverNumStatisticsBean> statisticsBeanList) {
        if (CollectionUtils.isEmpty(mDriverNumStatisticsBeanList)) {
            return true;
        }
        // A size mismatch counts as changed without comparing entries.
        if (statisticsBeanList != null && mDriverNumStatisticsBeanList != null && mDriverNumStatisticsBeanList.size() != statisticsBeanList.size()) {
            return true;
        }
        if (!CollectionUtils.isEmpty(statisticsBeanList)) {
            // Example: baseline [order 1: on 2, off 0, all 2] and new [order 1: on 3, off 0, all
            // 3]. The entry does not match and stays, so the result is true. An identical entry is
            // removed, leaving the list empty, so the result is false.
            Iterator<DriverNumStatisticsBean> it = statisticsBeanList.iterator();
            while (it.hasNext()) {
                DriverNumStatisticsBean item = it.next();
                for (DriverNumStatisticsBean info : mDriverNumStatisticsBeanList) {
                    if (StringUtils.equals(item.getStationOrder(), info.getStationOrder())
                            && StringUtils.equals(item.getGetOnNumber(), info.getGetOnNumber())
                            && StringUtils.equals(item.getGetOfNumber(), info.getGetOfNumber())
                            && StringUtils.equals(item.getAllNumber(), info.getAllNumber())) {
                        it.remove();
                        break;
                    }
                }
            }
            return !CollectionUtils.isEmpty(statisticsBeanList);
        }
        return false;
    }

    /**
     * Copies one station's counts into the header counters. null is ignored.
     */
    private void setStationStatisticsViewData(DriverNumStatisticsBean bean) {
        if (bean != null) {
            tvOnNum.setText(bean.getGetOnNumber());
            tvOffNum.setText(bean.getGetOfNumber());
            tvTotalNum.setText(bean.getAllNumber());
        }
    }

    /**
     * @param type            1-正常获取 2-扫码
     * @param operateListBean
     */
    private void setStationInfoData(int type, DriverOperateListBean operateListBean) {
        // Central renderer for every kind of operation result. type and a non-null operation
        // decide onWork, and onWork then drives the toolbar, the direction switch, the slider
        // styling, the id fields, location requests and polling.
        this.mDriverOperateListBean = operateListBean;
        // Only TYPE_INIT with an operation marks a running trip. Scan and direction results are
        // previews.
        onWork = type == TYPE_INIT && operateListBean != null;
        toolbarRightIv.setVisibility(onWork ? View.GONE : View.VISIBLE);
        // The direction switch is shown only when loopStatus parses to 1. It is enabled only when
        // no trip is running and stations exist.
        tvDirection.setVisibility(operateListBean != null && BaseParser.parseInt(operateListBean.getLoopStatus()) == 1 ? View.VISIBLE : View.GONE);
        tvDirection.setTextColor(ContextCompat.getColor(this, (onWork || operateListBean == null
                || CollectionUtils.isEmpty(operateListBean.getStations())) ? R.color.microbus_color_cccccc : R.color.microbus_color_333333));
        tvDirection.setEnabled(!onWork && operateListBean != null && !CollectionUtils.isEmpty(operateListBean.getStations()));
        Drawable[] compoundDrawables = tvDirection.getCompoundDrawables();
        if (compoundDrawables.length > 0) {
            Drawable drawableLeft = compoundDrawables[0];
            drawableLeft.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this,
                    (onWork || operateListBean == null || CollectionUtils.isEmpty(operateListBean.getStations())) ? R.color.microbus_color_cccccc : R.color.microbus_color_333333),
                    PorterDuff.Mode.SRC_ATOP));
            tvDirection.setCompoundDrawables(drawableLeft, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
        }
        // Outside a trip the counters return to zero and the stored announced counts are cleared.
        if (!onWork) {
            tvOnNum.setText("0");
            tvTotalNum.setText("0");
            tvOffNum.setText("0");
            PreferencesUtils.putStringPreferences(this,
                    "data_notify_played", "");
        }
        // The empty-stations text appears only outside a trip with no stations. The slider area is
        // hidden only outside a trip with no operation at all.
        tvEmpty.setVisibility((!onWork && (operateListBean == null || CollectionUtils.isEmpty(operateListBean.getStations()))) ? View.VISIBLE : View.GONE);
        flConfirm.setVisibility(!onWork && operateListBean == null ? View.INVISIBLE : View.VISIBLE);
        tvStatus.setText(onWork ? "右滑结束本次运行" : "右滑开始本次运行");
        viewFake.setBackground(ContextCompat.getDrawable(this, onWork ? R.drawable.buscode_driver_bg_r12_ff682c : R.drawable.buscode_driver_bg_r12_00c1a6));
        seekBar.setProgressDrawable(ContextCompat.getDrawable(this, onWork ? R.drawable.buscode_driver_bg_progress_80ff682c_ff682c : R.drawable.buscode_driver_bg_progress_8000c1a6_00c1a6));
        seekBar.setThumb(ContextCompat.getDrawable(this, onWork ? R.drawable.buscode_driver_bg_thumb_ff682c : R.drawable.buscode_driver_bg_thumb_00c1a6));
        seekBar.setThumbOffset(0);
        tvRoute.setText(operateListBean == null ? "运营线路" : StringUtils.isEmpty(operateListBean.getRouteName()) ? "运营线路" : String.format("运营线路 %s", operateListBean.getRouteName()));
        // The heading names the last station as the direction of travel.
        tvStationName.setText(operateListBean == null ? "暂无公交运行方向" : CollectionUtils.isEmpty(operateListBean.getStations()) ? "暂无公交运行方向"
                : String.format("%s方向", operateListBean.getStations().get(operateListBean.getStations().size() - 1).getStationName()));
        llStation.setVisibility(operateListBean == null || CollectionUtils.isEmpty(operateListBean.getStations()) ? View.INVISIBLE : View.VISIBLE);
        if (operateListBean != null) {
            // mClassId is replaced only while empty, so the id from a started trip survives later
            // renders. The other ids are replaced whenever the operation provides a non-empty
            // value.
            mClassId = StringUtils.isEmpty(mClassId) ? (StringUtils.isEmpty(operateListBean.getClassesId()) ? mClassId : operateListBean.getClassesId()) : mClassId;
            mRouteInnerId = StringUtils.isEmpty(operateListBean.getRouteInnerId()) ? mRouteInnerId : operateListBean.getRouteInnerId();
            mDirection = StringUtils.isEmpty(operateListBean.getDirection()) ? mDirection : operateListBean.getDirection();
            mBusId = StringUtils.isEmpty(operateListBean.getBusId()) ? mBusId : operateListBean.getBusId();
            mStationBeanList = operateListBean.getStations();
        }
        if (onWork) {
            // During a trip, location is requested with needTip true, so a missing permission
            // offers to leave the screen. Polling restarts for the operation's classesId.
            requestLocation(true);
            if (operateListBean != null) {
                ((BusCodeDriverHomeContract.Presenter) presenter).cancelStationPolling();
                ((BusCodeDriverHomeContract.Presenter) presenter).getStationPollingData(operateListBean.getClassesId(), mDriverId);
            }
        } else {
            // Outside a trip polling stops and the full, unfolded station list is shown.
            hideLoading();
            requestLocation(false);
            ((BusCodeDriverHomeContract.Presenter) presenter).cancelStationPolling();
            mAdapter.setNewData(mStationBeanList);
        }
    }

    /**
     * 扫码回调
     *
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            try {
                String msg = data.getStringExtra("Result");
                if (!StringUtils.isEmpty(msg)) {
                    if (msg.contains("https://") && msg.contains("codeId")) {
                        // The code is the text after the first '=' in the part after '?'. For
                        // example, "…?codeId=ABC" gives "codeId=ABC" and then "ABC".
                        String[] msgArray = msg.split("\\?");
                        if (msgArray.length > 1) {
                            msg = msgArray[1];
                            msgArray = msg.split("=");
                            if (msgArray.length > 1) {
                                String code = msgArray[1];
                                showLoading();
                                ((BusCodeDriverHomeContract.Presenter) presenter).getDriverScanCodeData(code);
                            } else {
                                showMsg("无效二维码");
                            }
                        } else {
                            showMsg("无效二维码");
                        }
                    } else {
                        showMsg("无效二维码");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showMsg("无效二维码");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets onResume re-check for a missing location fix after returning.
        onpause = true;
    }

    /**
     * 扫码回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DriverScanEvent event) {
        // A code delivered by event takes the same scan request path as onActivityResult, without
        // the format checks.
        if (event != null) {
            String code = event.getData();
            showLoading();
            ((BusCodeDriverHomeContract.Presenter) presenter).getDriverScanCodeData(code);
        }
    }

    /**
     * 监听网络
     *
     * @param eventData
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetChangeEvent eventData) {
        // A network change reloads driver info, but init is not cleared here.
        if (eventData != null) {
            showLoading();
            ((BusCodeDriverHomeContract.Presenter) presenter).getDriverInfoData();
        }
    }

    @Override
    protected boolean shouldPostNetChange() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Resets the shared coordinates to "0.0", which the zero check in onResume treats as no
        // fix, and stops location updates.
        CommonConstant.DRIVER_LNG = "0.0";
        CommonConstant.DRIVER_LAT = "0.0";
        LocationUtil.getInstance().stopLoc();
        super.onDestroy();
    }
}
