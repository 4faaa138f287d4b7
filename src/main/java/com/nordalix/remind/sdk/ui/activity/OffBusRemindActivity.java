/*
 * Runs the screen where a user sets or changes a reminder to get off the bus. The station list, a
 * chosen index and an optional bus arrive through a sticky OffBusRemindEvent, and initPage reads
 * the fields that this event fills. initPage also compares them with any reminder stored in
 * LitePal for the same clientId. Choosing a bus needs a location fix and the SDK's operation
 * listener; bus lists come back through onEvent(OffBusListEvent) and are passed through the
 * presenter to getBusInfoData. Confirm sends a RemindInfoBean to the presenter, and the
 * submitOffRemind and cancelOffRemind callbacks then write or delete the local record and close
 * the screen.
 */
package com.nordalix.remind.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.base.activity.BaseMvpActivity;
import com.nordalix.remind.sdk.base.impl.IPresenter;
import com.nordalix.remind.sdk.bean.event.OffBusListEvent;
import com.nordalix.remind.sdk.bean.event.OffBusRemindEvent;
import com.nordalix.remind.sdk.bean.remind.BusInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.ui.contract.OffBusRemindContract;
import com.nordalix.remind.sdk.ui.dialog.BusChooseDialog;
import com.nordalix.remind.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.remind.sdk.ui.dialog.DistanceChooseDialog;
import com.nordalix.remind.sdk.ui.dialog.StationChooseDialog;
import com.nordalix.remind.sdk.ui.presenter.OffBusRemindPresenter;
import com.nordalix.remind.sdk.util.LocationUtil;
import com.nordalix.remind.sdk.util.NotificationUtils;
import com.nordalix.remind.sdk.util.PermissionUtil;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import com.nordalix.remind.sdk.util.StatusBarUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import rx.android.schedulers.AndroidSchedulers;

/**
 * View side of OffBusRemindContract: the presenter reports back through submitOffRemind,
 * cancelOffRemind and getBusInfoData, and every call into the presenter casts the base-class field
 * to OffBusRemindContract.Presenter.
 */
public class OffBusRemindActivity extends BaseMvpActivity implements OffBusRemindContract.View {

    /**
     * Delegates to the newPresenter hook, so a subclass can supply its own presenter by overriding
     * that one method.
     */
    @Override
    protected IPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Only launches the screen; its data come from the sticky event, not from Intent extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OffBusRemindActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both coarse and fine location; XXPermissions.isGranted with this array checks the whole set.
     */
    private final String[] locatPermissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};
    private TextView tvRoute;
    private TextView tvDirection;
    private LinearLayout llOffStation;
    private TextView tvStationName;
    private LinearLayout llBusNum;
    private TextView tvBusName;
    private TextView tvDistance;
    private Button btnCancel;
    private Button btnConfirm;
    private LinearLayout llHint;
    //选择下车站
    private StationInfoBean mStationInfoBean;
    /**
     * Line of the incoming station list, used later in the toast shown after a cancel.
     */
    private String mLineName;
    /**
     * Line name of a stored reminder; when it is non-empty, confirm goes through showUpdateDialog
     * instead of submitting at once.
     */
    private String oldLineName;
    /**
     * Alert distance in metres, kept as a string; new setups start at "500".
     */
    private String mDistance;
    private String mBusNum;
    /**
     * Set only when the current station has a non-empty name; confirm and the bus row both check
     * it.
     */
    private boolean stationSelect;
    /**
     * Must be true together with a non-empty mBusNum before confirm will submit.
     */
    private boolean busSelect;
    private List<BusInfoBean> mBusInfoBeanList;
    private List<StationInfoBean> mStationInfoBeanList;
    /**
     * Index from the event, read as 1-based: initPage uses element index-1, clamped to element 0
     * for values below 1, and -1 means no station was preselected.
     */
    private int mSelectIndex;
    /**
     * Bus number preselected by the event; when set it takes priority over an automatic pick.
     */
    private String selectBusNum;
    /**
     * Two decimals for bus distances, e.g. 850 gives "850.00" and 2500/1000 gives "2.50".
     */
    private final DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Zero in either coordinate is read as "no fix yet", and showBusDialog then asks for a new
     * location first.
     */
    private double mLongitude;
    private double mLatitude;
    /**
     * Bus picker built once and reused, so its listeners are attached a single time.
     */
    private BusChooseDialog dialog;
    private LinearLayout llDistance;
    /**
     * Set to null on dismiss, so the next tap builds a new dialog with the current mDistance.
     */
    private DistanceChooseDialog distanceChooseDialog;
    private TextView tvLoc;
    /**
     * True when a reminder is already stored for this clientId; decides update versus insert on
     * success and whether cancel asks first.
     */
    private boolean hasRemind;
    private String clientId;
    /**
     * True while a bus is picked automatically (setDefaultBusNum); it suppresses the loading view
     * and makes getBusInfoData fill the row instead of opening the picker.
     */
    private boolean defaultSelect;
    /**
     * When false, the next station pick keeps the preselected bus instead of auto-picking one; the
     * station listener sets it back to true after one pick.
     */
    private boolean clearBusNum = true;
    /**
     * Distance text from the event; its "距我：" prefix is stripped before display.
     */
    private String distance;

    @Override
    protected int getLayoutId() {
        return R.layout.remind_activity_offcar_remind;
    }

    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarTitle = findViewById(R.id.toolbar_title);
        tvToolbarTitle.setText("下车提醒");
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    /**
     * Fills the form from the event fields and the stored reminder; does nothing beyond finding
     * views when no station list has arrived.
     */
    @Override
    protected void initPage() {
        super.initPage();
        initLoc();
        tvRoute = findViewById(R.id.tv_route);
        tvDirection = findViewById(R.id.tv_direction);
        llOffStation = findViewById(R.id.ll_off_station);
        tvStationName = findViewById(R.id.tv_station_name);
        llBusNum = findViewById(R.id.ll_bus_num);
        tvBusName = findViewById(R.id.tv_bus_name);
        tvDistance = findViewById(R.id.tv_distance);
        btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm = findViewById(R.id.btn_confirm);
        llHint = findViewById(R.id.ll_hint);
        llDistance = findViewById(R.id.ll_distance);
        tvLoc = findViewById(R.id.tv_loc);
        // clientId is the key of every stored reminder query, update and delete on this screen.
        clientId = PreferencesUtils.getStringValue(this, "clientId");
        TextPaint paint = tvLoc.getPaint();
        // setFlags replaces the paint's flags with the underline flag alone, making the text look
        // like a link.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The settings link shows only while location permission is missing.
        tvLoc.setVisibility(XXPermissions.isGranted(this, locatPermissions) ? View.GONE : View.VISIBLE);
        // A failed query leaves the list null, which CollectionUtils.isEmpty treats the same as an
        // empty result.
        List<RemindInfoBean> arrayList = null;
        try {
            arrayList = LitePal.where("clientId = ?", clientId).find(RemindInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!CollectionUtils.isEmpty(mStationInfoBeanList)) {
            hasRemind = false;
            mLineName = mStationInfoBeanList.get(0).getLineName();
            tvRoute.setText(String.format("线路：%s", mStationInfoBeanList.get(0).getLineName()));
            tvDirection.setText(String.format("方向：%s", mStationInfoBeanList.get(0).getToText()));
            // New setup when nothing is stored or the stored reminder is on another line; the else
            // branch handles a reminder on this same line.
            if (CollectionUtils.isEmpty(arrayList) || !mLineName.equals(arrayList.get(0).getLineName())) {
                // A reminder on another line still counts as existing, and oldLineName below
                // becomes non-empty, so confirm will ask before replacing it.
                hasRemind = !CollectionUtils.isEmpty(arrayList);
                // Cancel shows only when no reminder is stored at all.
                btnCancel.setVisibility(CollectionUtils.isEmpty(arrayList) ? View.VISIBLE : View.GONE);
                oldLineName = !CollectionUtils.isEmpty(arrayList) ? arrayList.get(0).getLineName() : "";
                mDistance = "500";
                // Index clamp, e.g. mSelectIndex 3 picks element 2, while 0 or -1 picks element 0.
                mStationInfoBean = mStationInfoBeanList.get(mSelectIndex < 1 ? 0 : mSelectIndex - 1);
                // With -1 the first station is held but stationSelect stays false, so the user
                // must still pick one in the dialog.
                if (mSelectIndex != -1) {
                    if (!StringUtils.isEmpty(mStationInfoBeanList.get(mSelectIndex < 1 ? 0 : mSelectIndex - 1).getStationName())) {
                        tvStationName.setText(mStationInfoBeanList.get(mSelectIndex < 1 ? 0 : mSelectIndex - 1).getStationName().trim());
                        tvStationName.setTextColor(getResources().getColor(R.color.cloudpay_ff682c));
                        // A preselected bus is shown with its distance, e.g. "A12" and "距我：300米"
                        // display as "A12 (300米)". clearBusNum=false keeps it through the station
                        // dialog opened next.
                        if (!StringUtils.isEmpty(selectBusNum)) {
                            mBusNum = selectBusNum;
                            busSelect = !StringUtils.isEmpty(mBusNum);
                            if (!StringUtils.isEmpty(distance)) {
                                tvBusName.setText(String.format("%s (%s)", selectBusNum.trim(), distance.replaceAll("距我：", "")));
                            } else {
                                tvBusName.setText(selectBusNum.trim());
                            }
                            tvBusName.setTextColor(getResources().getColor(R.color.cloudpay_ff682c));
                            clearBusNum = false;
                            showStationDialog();
                        } else {
                            // No preselected bus, so one is chosen automatically once the bus list
                            // returns.
                            setDefaultBusNum();
                        }
                    }
                    stationSelect = !StringUtils.isEmpty(mStationInfoBeanList.get(mSelectIndex >= 1 ? mSelectIndex - 1 : 0).getStationName());
                } else {
                    showStationDialog();
                }
            } else {
                // Same line as the stored reminder: either a preselected bus replaces it, or the
                // stored values are restored as they were.
                hasRemind = true;
                // oldLineName is set only here in this branch, so the restore path below leaves it
                // null and confirm submits directly; hasRemind then makes the success callback
                // update the row.
                if (!StringUtils.isEmpty(selectBusNum)) {
                    oldLineName = !CollectionUtils.isEmpty(arrayList) ? arrayList.get(0).getLineName() : "";
                    mStationInfoBean = mStationInfoBeanList.get(0);
                    mBusNum = selectBusNum;
                    mDistance = "500";
                    if (!StringUtils.isEmpty(distance)) {
                        tvBusName.setText(String.format("%s (%s)", selectBusNum.trim(), distance.replaceAll("距我：", "")));
                    } else {
                        tvBusName.setText(selectBusNum.trim());
                    }
                    tvBusName.setTextColor(getResources().getColor(R.color.cloudpay_ff682c));
                    clearBusNum = false;
                    showStationDialog();
                } else {
                    // The list is non-empty here, because reaching this branch needed its first
                    // element's line to match.
                    RemindInfoBean remindInfoBean = arrayList.get(0);
                    mStationInfoBean = new StationInfoBean();
                    mStationInfoBean.setCityName(remindInfoBean.getCityname());
                    mStationInfoBean.setCityCode(remindInfoBean.getCitycode());
                    mStationInfoBean.setLineName(remindInfoBean.getLineName());
                    mStationInfoBean.setDirection(remindInfoBean.getDirection());
                    mStationInfoBean.setStationOrder(remindInfoBean.getStationOrder());
                    mStationInfoBean.setStationName(remindInfoBean.getStationName());
                    mStationInfoBean.setToText(remindInfoBean.getToText());
                    mStationInfoBean.setBusNum(remindInfoBean.getBusNum());
                    mDistance = remindInfoBean.getDistance();
                    mBusNum = remindInfoBean.getBusNum();
                    if (!StringUtils.isEmpty(remindInfoBean.getBusNum())) {
                        tvBusName.setText(remindInfoBean.getBusNum().trim());
                        tvBusName.setTextColor(getResources().getColor(R.color.cloudpay_ff682c));
                    }
                    tvDistance.setText(String.format("%s米", remindInfoBean.getDistance()));
                }
                stationSelect = !StringUtils.isEmpty(mStationInfoBean.getStationName());
                // Either the restored bus number or the preselected one counts as a chosen bus.
                busSelect = !StringUtils.isEmpty(mStationInfoBean.getBusNum()) || !StringUtils.isEmpty(selectBusNum);
                if (!StringUtils.isEmpty(mStationInfoBean.getStationName())) {
                    tvStationName.setText(mStationInfoBean.getStationName().trim());
                    tvStationName.setTextColor(getResources().getColor(R.color.cloudpay_ff682c));
                }
            }
        }
    }

    /**
     * Type 0 results only record coordinates, so the first bus lookup can skip waiting for a fix;
     * a refusal shows the settings dialog.
     */
    private void initLoc() {
        if (XXPermissions.isGranted(this, locatPermissions)) {
            LocationUtil.getInstance().startLocation(getApplication()).setOnLocationListener(new LocationResult(this, 0));
        } else {
            XXPermissions.with(this).permission(locatPermissions).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean isAll) {
                    LocationUtil.getInstance()
                            .startLocation(getApplication())
                            .setOnLocationListener(new LocationResult(OffBusRemindActivity.this, 0));
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    showLocDialog();
                }
            });
        }
    }

    /**
     * Marks automatic mode before the lookup, so getBusInfoData fills the row without opening the
     * picker.
     */
    private void setDefaultBusNum() {
        defaultSelect = true;
        showBusDialog();
    }

    protected OffBusRemindContract.Presenter newPresenter() {
        return new OffBusRemindPresenter();
    }

    /**
     * Every click stream keeps only the first click per second, which stops double dialogs and
     * double submissions.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        super.initData();
        //下车站
        RxView.clicks(llOffStation)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    showStationDialog();
                });
        //乘坐车辆
        RxView.clicks(llBusNum)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // A bus can only be looked up for a chosen station, because its order and name
                    // are passed to the listener.
                    if (mStationInfoBean != null && stationSelect) {
                        defaultSelect = false;
                        showBusDialog();
                    } else {
                        showMsg("请选择下车站");
                    }
                });
        //距离
        RxView.clicks(llDistance)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    if (distanceChooseDialog == null) {
                        distanceChooseDialog = new DistanceChooseDialog(this, mDistance);
                        distanceChooseDialog.setOnDistanceSelectListener(distanceBean -> {
                            mDistance = distanceBean.getDistance();
                            tvDistance.setText(String.format("%s米", distanceBean.getDistance()));
                        });
                        distanceChooseDialog.setOnDismissListener(dialog -> distanceChooseDialog = null);
                    }
                    distanceChooseDialog.show();
                });
        //确定
        RxView.clicks(btnConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    // Validation runs in order: station first, then bus, each with its own
                    // message.
                    boolean flag = mStationInfoBean != null && stationSelect;
                    if (flag) {
                        boolean busChosen = !StringUtils.isEmpty(mBusNum) && busSelect;
                        if (busChosen) {
                            // A reminder stored on another line needs confirmation first;
                            // otherwise the record is built and sent at once.
                            if (!StringUtils.isEmpty(oldLineName)) {
                                showUpdateDialog();
                            } else {
                                RemindInfoBean remindInfoBean = new RemindInfoBean();
                                remindInfoBean.setClientId(clientId);
                                remindInfoBean.setCityname(mStationInfoBean.getCityName());
                                remindInfoBean.setCitycode(mStationInfoBean.getCityCode());
                                remindInfoBean.setLineName(mStationInfoBean.getLineName());
                                remindInfoBean.setDirection(mStationInfoBean.getDirection());
                                remindInfoBean.setStationOrder(mStationInfoBean.getStationOrder());
                                remindInfoBean.setStationName(mStationInfoBean.getStationName());
                                remindInfoBean.setToText(mStationInfoBean.getToText());
                                remindInfoBean.setDistance(mDistance);
                                remindInfoBean.setBusNum(mBusNum);
                                remindInfoBean.setValidTime("0");
                                showLoading();
                                ((OffBusRemindContract.Presenter) presenter).submitOffRemind(remindInfoBean);
                            }
                        } else {
                            showMsg("请选择乘坐车辆");
                        }
                    } else {
                        showMsg("请选择下车站");
                    }
                });
        //定位
        RxView.clicks(tvLoc)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    PermissionUtil.GoToSetting(this);
                });
        //取消
        btnCancel.setOnClickListener(view -> {
            if (hasRemind) {
                showCancelDialog();
            } else {
                finish();
            }
        });
    }

    /**
     * "否" leaves the screen and keeps the reminder; "是" asks the presenter to cancel, and
     * cancelOffRemind handles the result.
     */
    private void showCancelDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContent("您已设置下车提醒，是否取消？");
        dialog.getLeftButton().setText("否");
        dialog.getRightButton().setText("是");
        dialog.getLeftButton().setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        dialog.getRightButton().setOnClickListener(view -> {
            dialog.dismiss();
            showLoading();
            ((OffBusRemindContract.Presenter) presenter).cancelOffRemind(clientId);
        });
        dialog.show();
    }

    /**
     * Works in two stages: with no coordinates it requests a fix (type 1) and LocationResult
     * continues later; with coordinates it asks the SDK listener for buses near the station, and
     * bus lists enter through onEvent(OffBusListEvent).
     */
    private void showBusDialog() {
        if ((mLongitude == 0) || (mLatitude == 0)) {
            if (XXPermissions.isGranted(this, locatPermissions)) {
                // Automatic picks run without a loading view; user-started lookups show one, and
                // LocationResult hides it.
                if (!defaultSelect) {
                    showLoading();
                }
                LocationUtil.getInstance().startLocation(getApplication()).setOnLocationListener(new LocationResult(this, 1));
            } else {
                XXPermissions.with(this).permission(locatPermissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean isAll) {
                        if (!defaultSelect) {
                            showLoading();
                        }
                        LocationUtil.getInstance()
                                .startLocation(getApplication())
                                .setOnLocationListener(new LocationResult(OffBusRemindActivity.this, 1));
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        showLocDialog();
                    }
                });
            }
        } else {
            RemindSdk.OnRemindOperationListener listener = RemindSdk.getOnRemindOperationListener();
            if (listener != null) {
                if (mStationInfoBean != null) {
                    listener.getOffBusData(mStationInfoBean.getStationOrder(), mStationInfoBean.getStationName());
                } else {
                    listener.getOffBusData("", "");
                }
            } else {
                // Without a listener no bus can be fetched, so the selection is cleared and the
                // user is told.
                resetBusInfo();
                showMsg("当前下车站前方未找到可匹配的车辆");
            }
        }
    }

    /**
     * Holds the activity weakly, so a pending location callback does not keep a closed screen in
     * memory. Type 0 only records coordinates; type 1 goes on to the bus lookup.
     */
    private static class LocationResult implements LocationUtil.OnLocationListener {
        private WeakReference<Context> weakReference;
        private int type;//0定位，1回调车辆

        public LocationResult(Context context, int type) {
            weakReference = new WeakReference<>(context);
            this.type = type;
        }

        @Override
        public void onLocation(final AMapLocation location) {
            OffBusRemindActivity activity = (OffBusRemindActivity) weakReference.get();
            activity.hideLoading();
            if (location != null) {
                activity.mLongitude = location.getLongitude();
                activity.mLatitude = location.getLatitude();
                // A plain locate request stops once the coordinates are stored.
                if (type == 0) {
                    return;
                }
                RemindSdk.OnRemindOperationListener listener = RemindSdk.getOnRemindOperationListener();
                if (listener != null) {
                    if (activity.mStationInfoBean != null) {
                        listener.getOffBusData(activity.mStationInfoBean.getStationOrder(),
                                activity.mStationInfoBean.getStationName());
                    } else {
                        listener.getOffBusData("", "");
                    }
                } else {
                    activity.resetBusInfo();
                    activity.showMsg("当前下车站前方未找到可匹配的车辆");
                }
            } else {
                // A failed fix on a plain locate request is ignored; the coordinates stay 0, so
                // the next bus request locates again.
                if (type == 0) {
                    return;
                }
                activity.resetBusInfo();
                activity.showMsg("当前下车站前方未找到可匹配的车辆");
            }
        }
    }

    /**
     * Clears the chosen bus, so confirm rejects the form until another bus is picked.
     */
    private void resetBusInfo() {
        mBusNum = "";
        busSelect = false;
        tvBusName.setText("请选择乘坐车辆");
        tvBusName.setTextColor(getResources().getColor(R.color.cloudpay_999999));
    }

    /**
     * "否" only closes the dialog; "是" also opens the app's permission settings.
     */
    private void showLocDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContent("应用位置权限未开启，是否前往开启");
        dialog.setLeftButtonListener(view -> {
            dialog.dismiss();
        });
        dialog.setRightButtonListener(view -> {
            PermissionUtil.GoToSetting(this);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Shows the old line in the accent colour inside the message; "是" sends the same record that
     * the direct path in initData builds.
     */
    private void showUpdateDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.getTvDialogContent().setText(new SpanUtils()
                .append("您已设置 ").setForegroundColor(getResources().getColor(R.color.cloudpay_333333))
                .append(oldLineName).setForegroundColor(getResources().getColor(R.color.cloudpay_ff682c))
                .append(" 下车提醒\n确定更新下车提醒设置").setForegroundColor(getResources().getColor(R.color.cloudpay_333333))
                .create());
        dialog.getLeftButton().setOnClickListener(view -> dialog.dismiss());
        dialog.getRightButton().setOnClickListener(view -> {
            RemindInfoBean remindInfoBean = new RemindInfoBean();
            remindInfoBean.setClientId(clientId);
            remindInfoBean.setCityname(mStationInfoBean.getCityName());
            remindInfoBean.setCitycode(mStationInfoBean.getCityCode());
            remindInfoBean.setLineName(mStationInfoBean.getLineName());
            remindInfoBean.setDirection(mStationInfoBean.getDirection());
            remindInfoBean.setStationOrder(mStationInfoBean.getStationOrder());
            remindInfoBean.setStationName(mStationInfoBean.getStationName());
            remindInfoBean.setToText(mStationInfoBean.getToText());
            remindInfoBean.setDistance(mDistance);
            remindInfoBean.setBusNum(mBusNum);
            remindInfoBean.setValidTime("0");
            showLoading();
            ((OffBusRemindContract.Presenter) presenter).submitOffRemind(remindInfoBean);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * A new dialog each time, filled with the event's station list.
     */
    private void showStationDialog() {
        StationChooseDialog stationChooseDialog = new StationChooseDialog(this);
        stationChooseDialog.setData(1, mStationInfoBeanList);
        stationChooseDialog.setOnStationSelectListener(stationInfoBean -> {
            // A station with an empty name still replaces mStationInfoBean but leaves
            // stationSelect false, so confirm rejects it.
            if (stationInfoBean != null) {
                mStationInfoBean = stationInfoBean;
                stationSelect = !StringUtils.isEmpty(stationInfoBean.getStationName());
                if (!StringUtils.isEmpty(stationInfoBean.getStationName())) {
                    tvStationName.setText(stationInfoBean.getStationName().trim());
                    tvStationName.setTextColor(getResources().getColor(R.color.cloudpay_ff682c));
                    // A new station normally triggers an automatic bus pick; right after a
                    // preselected bus was shown, clearBusNum=false skips that once.
                    if (clearBusNum) {
                        setDefaultBusNum();
                    }
                    clearBusNum = true;
                }
            }
        });
        stationChooseDialog.show();
    }

    /**
     * Warns only when notifications are off; the left button also closes this screen, the right
     * one opens notification settings.
     */
    private void checkNotification(Context context) {
        boolean isNotificationEnable = NotificationUtils.isNotificationEnable(context);
        if (!isNotificationEnable) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle("通知权限");
            dialog.setContent("应用通知被关闭，将无法接收消息通知");
            dialog.getRightButton().setText("去设置");
            dialog.setLeftButtonListener(view -> {
                dialog.dismiss();
                finish();
            });
            dialog.setRightButtonListener(view -> {
                NotificationUtils.goToNotificationSetting(context);
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * Stores the list, index, bus and distance for initPage, then removes the sticky event so a
     * later launch does not reuse it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OffBusRemindEvent info) {
        if (info != null) {
            mStationInfoBeanList = info.getStationInfoBeanList();
            mSelectIndex = info.getSelectIndex();
            selectBusNum = info.getBusNum();
            distance = info.getDistance();
        }
        EventBus.getDefault().removeStickyEvent(info);
    }

    /**
     * A non-empty list goes to the presenter together with the current fix (LatLng takes latitude
     * first); an empty or missing list clears the bus.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(OffBusListEvent info) {
        if (info != null) {
            mBusInfoBeanList = info.getBusInfoBeanList();
            if (!CollectionUtils.isEmpty(mBusInfoBeanList)) {
                ((OffBusRemindContract.Presenter) presenter).getBusInfoData(new LatLng(mLatitude, mLongitude), mBusInfoBeanList);
            } else {
                resetBusInfo();
                showMsg("当前下车站前方未找到可匹配的车辆");
            }
        } else {
            resetBusInfo();
            showMsg("当前下车站前方未找到可匹配的车辆");
        }
    }

    /**
     * Empty: this screen reads the stored reminder itself in initPage.
     */
    @Override
    public void getOffRemindInfo(boolean flag, RemindInfoBean remindInfoBean) {

    }

    /**
     * On failure only the loading view is hidden. On success the record updates every row with
     * this clientId when one was stored, and is inserted otherwise (saveThrows throws if the
     * insert fails); then the host listener is told and the screen closes.
     */
    @Override
    public void submitOffRemind(boolean flag, RemindInfoBean bean) {
        hideLoading();
        if (flag) {
            showMsg("下车提醒设置成功");
            PreferencesUtils.putBooleanPreferences(this, "offRemind", true);
            if (hasRemind) {
                bean.updateAll("clientId = ?", bean.getClientId());
            } else {
                bean.saveThrows();
            }
            RemindSdk.OnRemindOperationListener onRemindOperationListener = RemindSdk.getOnRemindOperationListener();
            if (onRemindOperationListener != null) {
                onRemindOperationListener.checkRemindState();
                onRemindOperationListener.checkNotifyState(false);
            }
            finish();
        }
    }

    /**
     * finish only schedules closing, so the preference, the local delete and the toast below still
     * run; a failed delete is caught and printed.
     */
    @Override
    public void cancelOffRemind(boolean flag, String clientId) {
        hideLoading();
        if (flag) {
            finish();
            PreferencesUtils.putBooleanPreferences(this, "offRemind", false);
            try {
                LitePal.deleteAll(RemindInfoBean.class, "clientId = ?", clientId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showMsg(String.format("已取消%s下车提醒", mLineName));
            RemindSdk.OnRemindOperationListener onRemindOperationListener = RemindSdk.getOnRemindOperationListener();
            if (onRemindOperationListener != null) {
                onRemindOperationListener.checkRemindState();
            }
        }
    }

    /**
     * Works on mBusInfoBeanList, sorted in place by BusInfoBean's natural order. In automatic mode
     * a bus is filled in only when exactly one has a non-empty number; otherwise the selection is
     * cleared.
     */
    @Override
    public void getBusInfoData(List<BusInfoBean> dataList) {
        Collections.sort(mBusInfoBeanList);
        if (defaultSelect) {
            if (!CollectionUtils.isEmpty(mBusInfoBeanList) && mBusInfoBeanList.size() == 1 && !StringUtils.isEmpty(mBusInfoBeanList.get(0).getBusNum())) {
                mBusNum = mBusInfoBeanList.get(0).getBusNum();
                busSelect = !StringUtils.isEmpty(mBusNum);
                float distance = mBusInfoBeanList.get(0).getDistance();
                // Distance display, e.g. 0 shows the number alone, 850 shows "850.00米" and 2500
                // shows "2.50公里".
                if (distance == 0) {
                    tvBusName.setText(String.format("%s", mBusInfoBeanList.get(0).getBusNum().trim()));
                } else if (distance < 1000) {
                    tvBusName.setText(String.format("%s (%s)", mBusInfoBeanList.get(0).getBusNum().trim(), df.format(distance) + "米"));
                } else {
                    tvBusName.setText(String.format("%s (%s)", mBusInfoBeanList.get(0).getBusNum().trim(), df.format(distance / 1000) + "公里"));
                }
                tvBusName.setTextColor(getResources().getColor(R.color.cloudpay_ff682c));
            } else {
                resetBusInfo();
            }
        } else {
            // Built once; dismissing it stops location updates, and a bus with an empty number
            // changes mBusNum but not the label.
            if (dialog == null) {
                dialog = new BusChooseDialog(this);
                dialog.setOnDismissListener(dialog -> LocationUtil.getInstance().stopLoc());
                dialog.setOnBusSelectListener(busInfoBean -> {
                    mBusNum = busInfoBean.getBusNum();
                    busSelect = !StringUtils.isEmpty(mBusNum);
                    double distance = busInfoBean.getDistance();
                    if (!StringUtils.isEmpty(busInfoBean.getBusNum())) {
                        if (distance == 0) {
                            tvBusName.setText(String.format("%s", busInfoBean.getBusNum().trim()));
                        } else if (distance < 1000) {
                            tvBusName.setText(String.format("%s (%s)", busInfoBean.getBusNum().trim(), df.format(distance) + "米"));
                        } else {
                            tvBusName.setText(String.format("%s (%s)", busInfoBean.getBusNum().trim(), df.format(distance / 1000) + "公里"));
                        }
                        tvBusName.setTextColor(getResources().getColor(R.color.cloudpay_ff682c));
                    }
                });
            }
            dialog.setData(mBusInfoBeanList);
            dialog.show();
        }
    }

    /**
     * Stops the shared location helper, so it does not keep running for a closed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationUtil.getInstance().stopLoc();
    }
}
