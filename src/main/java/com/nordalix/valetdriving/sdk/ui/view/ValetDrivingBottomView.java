/*
 * Shows the bottom panel for one valet-driving order. setData fills in distance, vehicle type,
 * departure time, addresses, phone, price and cancel reason, and chooses which action buttons
 * appear from the order's integer status. A seek bar works as a slide-to-confirm control: it
 * rejects forward jumps beyond a step limit, and a release exactly at max hands status, order
 * number and driver id to an OnCompleteListener. Contact, navigation, cancel and price taps are
 * throttled to one per second; they dial a number, open route calculation, post an
 * OrderCancelEvent on EventBus or open the order detail screen. show and dismiss slide the panel
 * by animating scrollY through a Scroller that computeScroll drives, and the distance text reads
 * the shared current coordinates in CommonConstant.
 */
package com.nordalix.valetdriving.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.bean.OrderCancelEvent;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.ui.activity.OrderDetailActivity;
import com.nordalix.valetdriving.sdk.ui.activity.SingleRouteCalculateActivity;
import com.nordalix.valetdriving.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.valetdriving.sdk.util.BaseParser;
import com.nordalix.valetdriving.sdk.util.FormatUtil;
import com.nordalix.valetdriving.sdk.util.MapUtil;
import com.nordalix.valetdriving.sdk.util.OrderUtil;
import com.nordalix.valetdriving.sdk.util.PermissionUtil;
import com.nordalix.valetdriving.sdk.util.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds one order at a time in mOrderInfoBean, and every listener reads it at the moment of the
 * tap, so a later setData changes what the buttons act on.
 */
public class ValetDrivingBottomView extends FrameLayout {
    private TextView tvState;
    private LinearLayout llOrderInfo;
    private TextView tvDistance;
    private TextView tvType;
    private TextView tvTime;
    private View viewA;
    private TextView tvStart;
    private View viewB;
    private View viewC;
    private View viewD;
    private View viewE;
    private TextView tvEnd;
    private LinearLayout llPhone;
    private TextView tvMobile;
    private View viewDevideCancel;
    private FrameLayout flCancel;
    private FrameLayout flContact;
    private FrameLayout flNav;
    private TextView tvStatus;
    private LinearLayout llPrice;
    private TextView tvPrice;
    private FrameLayout flConfirm;
    /**
     * True for statuses 2, 3, 4 and 6. setData sets it, and the deferred width pass reads it later
     * to choose how the info row's widths are split.
     */
    private boolean showDistance;
    private SeekBar seekBar;
    private LinearLayout llOrderLeft;
    private PointDivideView pdvOrder;
    private TextView tvCancelReason;
    /**
     * Animates only the vertical scroll offset, between 0 (shown) and -mHeight (content pushed
     * below the view's bounds); computeScroll pulls each frame from it.
     */
    private Scroller mScroller;
    /**
     * 是否处于显示状态
     */
    private boolean mShow;
    /**
     * 是否在滑动标记
     */
    private boolean mIsMoving;
    /**
     * May be null, in which case a completed slide does nothing.
     */
    private OnCompleteListener onCompleteListener;
    /**
     * The last order passed to setData. It is null until the first non-null call, and each tap
     * handler checks it before use (navigation does so inside startNav).
     */
    private OrderInfoBean mOrderInfoBean;
    /**
     * The highest progress the seek bar has accepted in the current drag. Forward moves are
     * measured against it, and it drops back to 0 when a release falls short of max.
     */
    private int lastAcceptedProgress;
    private View viewDevideDistance;
    /**
     * Gives one decimal place for kilometre values: 1234.0 / 1000 = 1.234 formats as 1.2.
     */
    private final DecimalFormat df = new DecimalFormat("0.0");
    /**
     * The panel height, measured after the first layout. Until then it is 0, so show and dismiss
     * scroll by zero and computeScroll never hides the view.
     */
    private int mHeight;
    /**
     * The context the view was built with. Dialogs, toasts and activity starts all use it, and the
     * settings prompts cast it to Activity.
     */
    Context context;

    public ValetDrivingBottomView(@NonNull Context context) {
        this(context, null);
    }

    public ValetDrivingBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated into this FrameLayout before initView looks up its children, and
     * initListener must run after initView because it attaches to the views found there.
     */
    public ValetDrivingBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.valet_layout_valet_driving_bottom_view, this);
        this.context=context;
        mScroller = new Scroller(context);
        initView(context);
        initListener();
    }

    private void initView(Context context) {
        // The view starts in the shown state, so the first show() does nothing unless dismiss was
        // called or an animation is running.
        mShow = true;
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        tvState = (TextView) findViewById(R.id.tv_state);

        llOrderLeft = (LinearLayout) findViewById(R.id.ll_order_left);
        llOrderInfo = (LinearLayout) findViewById(R.id.ll_order_info);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvTime = (TextView) findViewById(R.id.tv_time);

        viewA = findViewById(R.id.view_a);
        tvStart = (TextView) findViewById(R.id.tv_start);
        viewB = findViewById(R.id.view_b);
        viewC = findViewById(R.id.view_c);
        viewD = findViewById(R.id.view_d);
        viewE = findViewById(R.id.view_e);
        tvEnd = (TextView) findViewById(R.id.tv_end);

        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);

        viewDevideCancel = findViewById(R.id.view_devide_cancel);
        flCancel = (FrameLayout) findViewById(R.id.fl_cancel);
        flContact = (FrameLayout) findViewById(R.id.fl_contact);
        flNav = (FrameLayout) findViewById(R.id.fl_nav);

        seekBar = (SeekBar) findViewById(R.id.seekBar);

        viewDevideDistance = findViewById(R.id.view_devide_distance);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        flConfirm = (FrameLayout) findViewById(R.id.fl_confirm);
        tvCancelReason = (TextView) findViewById(R.id.tv_cancel_reason);
        pdvOrder = (PointDivideView) findViewById(R.id.pdv_order);
        // Deferred until after layout so that getMeasuredHeight returns the real panel height
        // instead of 0.
        post(() -> {
            mHeight = getMeasuredHeight();
        });

    }

    private void initListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            /**
             * 拖动条进度改变的时候调用的方法
             * @param i
             * 当前拖动的进度
             * @param b
             * 如果是用户引起的（点击或手动滑动导致SeckBar的进度发生了改变b就为true，如果是程序引起的（调用Progress方法）b就为false）
             */
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Rejects a forward jump of more than getMax()/9 + 10 past the last accepted
                // value, so the bar has to be dragged rather than tapped near the end. With max
                // 100 the allowance is 100/9 + 10 = 21 (integer division): from 30, progress 51 is
                // accepted and 52 snaps back to 30.
                if (i > (seekBar.getMax() / 9 + 10) + lastAcceptedProgress) {
                    // Snapping back re-enters this callback with lastAcceptedProgress, which passes
                    // the check, so it does not loop.
                    seekBar.setProgress(lastAcceptedProgress);
                } else {
                    // Backward moves and small steps always pass this test and become the new
                    // reference point.
                    seekBar.setProgress(i);
                    lastAcceptedProgress = i;
                }
            }

            /**
             * 拖动条开始拖动的时候调用
             * @param seekBar
             */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Puts the bar back at the last accepted value when a drag begins, so the drag
                // continues from there.
                seekBar.setProgress(lastAcceptedProgress);
            }

            /**
             * 拖动条停止拖动的时候调用
             * @param seekBar
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a release exactly at max counts. Anything short of it clears
                // lastAcceptedProgress and returns the bar to 0.
                if (seekBar.getProgress() < seekBar.getMax()) {
                    lastAcceptedProgress = 0;
                    // The two-argument animated setter is used only above API level N; older
                    // devices get the plain setter without animation.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
                        seekBar.setProgress(0, true); //设置动画置0
                    else seekBar.setProgress(0);
                } else {
                    // Fires only when both a listener and an order are present; the status string
                    // is parsed to an int, and the third argument is the order's driver id.
                    // Progress then stays at max until resetProgress runs, either directly or
                    // through setData.
                    if (onCompleteListener != null && mOrderInfoBean != null)
                        onCompleteListener.OnComplete(BaseParser.parseInt(mOrderInfoBean.getStatus()), mOrderInfoBean.getOrderNo(), mOrderInfoBean.getDriverId());
                }
            }
        });
        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // double tap does not open two dialogs.
        RxView.clicks(flContact).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    if (mOrderInfoBean != null) {
                        // Status 1 dials the order's own phone and status 2 dials the
                        // vicarious-call phone; any other value does nothing.
                        int vicariousCallStatus = BaseParser.parseInt(mOrderInfoBean.getVicariousCallStatus());
                        if (vicariousCallStatus == 1) {
                            callPhone(mOrderInfoBean.getPhone());
                        } else if (vicariousCallStatus == 2) {
                            callPhone(mOrderInfoBean.getVicariousCallPhone());
                        }
                    }
                });
        RxView.clicks(flNav).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    // Location permission is checked first because the route starts from the
                    // current coordinates. Without it, the settings prompt is shown and navigation
                    // is skipped.
                    if (!XXPermissions.isGranted(context, CommonConstant.locatPermissions)) {
                        showLocDialog();
                        return;
                    }
                    // startNav itself ignores a null order.
                    startNav(mOrderInfoBean);
                });
        RxView.clicks(flCancel).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    if (mOrderInfoBean != null) {
                        // This view does not cancel anything itself; it only posts an event that
                        // carries the order number.
                        EventBus.getDefault().post(new OrderCancelEvent().setOrderNo(mOrderInfoBean.getOrderNo()));
                    }
                });
        RxView.clicks(llPrice).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    if (mOrderInfoBean == null) return;
                    // The price row that receives this tap is visible only for statuses 7 and 8.
                    OrderDetailActivity.start(context, mOrderInfoBean.getOrderNo());
                });

    }

    /**
     * Builds a JSON route from the shared current position to the origin for statuses 3 and 4, or
     * to the destination for statuses 5, 6 and 7, and passes it to SingleRouteCalculateActivity.
     * Status 2 only shows a toast asking the driver to accept the order first.
     */
    private void startNav(OrderInfoBean orderInfoBean) {
        if (orderInfoBean != null) {
            int status = BaseParser.parseInt(orderInfoBean.getStatus());
            if (status == 2) {
                ToastUtil.getmInstance(context).showShort("请先确认接单");
                return;
            }
            boolean isParkAreaSetOut = false;
            boolean isParkAreaArrive = false;
            if (status == 3 || status == 4) {
                isParkAreaSetOut = true;
            }
            if (status == 5 || status == 6 || status == 7) {
                isParkAreaArrive = true;
            }
            String startLat = null;
            String startLng = null;
            String endLat = null;
            String endLng = null;
            try {
                if (isParkAreaSetOut) {
                    String pointOrigin = orderInfoBean.getOriginLngLat();
                    if (!StringUtils.isEmpty(pointOrigin)) {
                        // Stored points are "lng,lat", so index 1 is the latitude and index 0 the
                        // longitude. For example, "120.5,30.2" gives startLat 30.2 and startLng
                        // 120.5. A string with fewer than two parts leaves both values null.
                        String[] aa = pointOrigin.split(",");
                        if (aa != null && aa.length > 1) {
                            startLat = aa[1];
                            startLng = aa[0];
                        }
                    }
                }
                if (isParkAreaArrive) {
                    String pointArrive = orderInfoBean.getDestinationLngLat();
                    if (!StringUtils.isEmpty(pointArrive)) {
                        String[] bb = pointArrive.split(",");
                        if (bb != null && bb.length > 1) {
                            endLat = bb[1];
                            endLng = bb[0];
                        }
                    }
                }


                // The start is always CommonConstant's current position. If the status fits
                // neither group or the coordinates are missing, neither branch fills the object
                // and "{}" is passed on.
                JSONObject object = new JSONObject();
                if (isParkAreaSetOut && !StringUtils.isEmpty(startLat) && !StringUtils.isEmpty(startLng)) {
                    object.put("startLat", CommonConstant.curLat);
                    object.put("startLng", CommonConstant.curLng);
                    object.put("endLat", startLat);
                    object.put("endLng", startLng);
                } else if (isParkAreaArrive && !StringUtils.isEmpty(endLat) && !StringUtils.isEmpty(endLng)) {
                    object.put("startLat", CommonConstant.curLat);
                    object.put("startLng", CommonConstant.curLng);
                    object.put("endLat", endLat);
                    object.put("endLng", endLng);
                }
                // The flag is true when the target is the origin point and false otherwise.
                SingleRouteCalculateActivity.start(context, object.toString(), isParkAreaSetOut);
            } catch (Exception e) {
                // JSONObject.put declares JSONException. Any failure here is only logged, and no
                // screen opens.
                e.printStackTrace();
            }
        }
    }

    /**
     * 拨打电话
     *
     * @param phone
     */
    protected void callPhone(String phone) {
        // An empty number only shows a toast and opens no dialog.
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.getmInstance(context).showShort("手机号获取失败");
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setContent(phone);
        dialog.setContentDrawable(R.mipmap.valet_popup_icon_phone);
        dialog.getRightButton().setText("呼叫");
        // The call permission is requested when the user confirms the call, not before the dialog
        // appears.
        dialog.setRightButtonListener(v -> {
            XXPermissions.with(context)
                    .permission(CommonConstant.dialPermission)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean all) {
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which is why the dial permission must be granted first.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            context.startActivity(intent);
                            dialog.dismiss();
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean never) {
                            // On denial the confirmation dialog is left open and the settings
                            // prompt is shown as well.
                            showCallPermissionDialog();
                        }
                    });

        });
        dialog.setLeftButtonListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The right button casts context to Activity, so this view must be created with an Activity
     * context.
     */
    private void showLocDialog() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setContent("定位权限未开启\n请前往开启后继续使用");
        dialog.getRightButton().setText("去设置");
        dialog.getTvDialogTitle().setVisibility(VISIBLE);
        dialog.getTvDialogTitle().setText("使用提示");
        dialog.setLeftButtonListener(v -> {
            dialog.dismiss();
        });
        dialog.setRightButtonListener(v -> {
            PermissionUtil.GoToSetting((Activity) context);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 电话权限未开启时提示前往设置
     */
    protected void showCallPermissionDialog() {
        // Uses the same two-button layout as the location prompt, with the phone icon added.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setContent("电话权限未开启\n请前往开启后继续使用");
        dialog.setContentDrawable(R.mipmap.valet_popup_icon_phone);
        dialog.getRightButton().setText("去设置");
        dialog.getTvDialogTitle().setVisibility(VISIBLE);
        dialog.getTvDialogTitle().setText("使用提示");
        dialog.setLeftButtonListener(v -> {
            dialog.dismiss();
        });
        dialog.setRightButtonListener(v -> {
            PermissionUtil.GoToSetting((Activity) context);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Setting 0 goes through onProgressChanged, which also resets lastAcceptedProgress to 0, so the
     * next drag measures the step limit from the start again.
     */
    public void resetProgress() {

        // A release at max leaves the progress there, so only an explicit reset clears a completed
        // slide.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)

            seekBar.setProgress(0, true); //设置动画效果

        else

            seekBar.setProgress(0);
    }

    /**
     * 更新距离显示：leftDistance 大于0时直接显示该距离，
     * 否则根据当前位置计算到起点或终点的直线距离
     *
     * @param leftDistance
     */
    public void updateDistance(double leftDistance) {
        // With no order set, only a placeholder is shown: the destination label and a dash.
        if (mOrderInfoBean == null) {
            tvDistance.setText(new SpanUtils().append((mOrderInfoBean != null && (BaseParser.parseInt(mOrderInfoBean.getStatus()) == 2
                    || BaseParser.parseInt(mOrderInfoBean.getStatus()) == 4
                    || BaseParser.parseInt(mOrderInfoBean.getStatus()) == 3)) ? "距离您\n" : "距终点\n")
                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_999999))
                    .append("-")
                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                    .create());
            return;
        }
        try {
            // A positive leftDistance is treated as metres. Below 1000 it is truncated to whole
            // metres, and otherwise divided by 1000 with one decimal: 850.7 shows 850米 and 2468
            // shows 2.5公里. Statuses 2, 3 and 4 get the "距离您" label.
            if (leftDistance > 0) {
                tvDistance.setText(new SpanUtils().append((BaseParser.parseInt(mOrderInfoBean.getStatus()) == 2
                        || BaseParser.parseInt(mOrderInfoBean.getStatus()) == 4
                        || BaseParser.parseInt(mOrderInfoBean.getStatus()) == 3) ? "距离您\n" : "距终点\n")
                        .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_999999))
                        .append((leftDistance < 1000 ? ((int) leftDistance) + "米" : (df.format(leftDistance / 1000)) + "公里"))
                        .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                        .create());
            } else {
                // Zero or a negative value (setData passes 0) computes a straight-line distance
                // from the shared current position. Statuses other than 2, 3 and 4 measure to the
                // destination; those three measure to the origin.
                if (BaseParser.parseInt(mOrderInfoBean.getStatus()) != 2 &&
                        BaseParser.parseInt(mOrderInfoBean.getStatus()) != 4
                        && BaseParser.parseInt(mOrderInfoBean.getStatus()) != 3) {
                    String endPoint = mOrderInfoBean.getDestinationLngLat();
                    if (!StringUtils.isEmpty(endPoint)) {
                        String[] aa = endPoint.split(",");
                        // A current latitude or longitude that parses to 0 is treated as having no
                        // position and shows a dash.
                        if (aa != null && aa.length > 1 && BaseParser.parseDouble(CommonConstant.curLat) != 0 && BaseParser.parseDouble(CommonConstant.curLng) != 0) {
                            double distance = MapUtil.getDistance(BaseParser.parseDouble(CommonConstant.curLat), BaseParser.parseDouble(CommonConstant.curLng), BaseParser.parseDouble(aa[1]), BaseParser.parseDouble(aa[0]));
                            // Only the destination branch stores its result in the shared
                            // CommonConstant.distanceToDest, cast to a whole number.
                            CommonConstant.distanceToDest = (long) distance;
                            tvDistance.setText(new SpanUtils().append("距终点\n")
                                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_999999))
                                    .append((distance < 1000 ? ((int) distance) + "米" : (df.format(distance / 1000)) + "公里"))
                                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                                    .create());
                        } else {
                            tvDistance.setText(new SpanUtils().append("距终点\n")
                                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_999999))
                                    .append("-")
                                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                                    .create());
                        }
                    } else {
                        tvDistance.setText(new SpanUtils().append("距终点\n")
                                .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_999999))
                                .append("-")
                                .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                                .create());
                    }

                } else {
                    // The origin branch uses the same "lng,lat" parsing and zero-position rule but
                    // stores nothing.
                    String pointOrigin = mOrderInfoBean.getOriginLngLat();
                    if (!StringUtils.isEmpty(pointOrigin)) {
                        String[] aa = pointOrigin.split(",");
                        if (aa != null && aa.length > 1 && BaseParser.parseDouble(CommonConstant.curLat) != 0 && BaseParser.parseDouble(CommonConstant.curLng) != 0) {
                            double distance = MapUtil.getDistance(BaseParser.parseDouble(CommonConstant.curLat), BaseParser.parseDouble(CommonConstant.curLng), BaseParser.parseDouble(aa[1]), BaseParser.parseDouble(aa[0]));
                            tvDistance.setText(new SpanUtils().append("距离您\n")
                                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_999999))
                                    .append((distance < 1000 ? ((int) distance) + "米" : (df.format(distance / 1000)) + "公里"))
                                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                                    .create());
                        } else {
                            tvDistance.setText(new SpanUtils().append("距离您\n")
                                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_999999))
                                    .append("-")
                                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                                    .create());
                        }
                    } else {
                        tvDistance.setText(new SpanUtils().append("距离您\n")
                                .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_999999))
                                .append("-")
                                .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                                .create());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing or formatting falls back to a dash under a label chosen
            // from the status.
            tvDistance.setText(new SpanUtils().append((BaseParser.parseInt(mOrderInfoBean.getStatus()) == 4 || BaseParser.parseInt(mOrderInfoBean.getStatus()) == 3) ? "距离您\n" : "距终点\n")
                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_999999))
                    .append("-")
                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                    .create());
        }
    }

    /**
     * Null input is ignored, and the previous order stays on screen. Visibility follows the
     * status: distance for 2, 3, 4 and 6; cancel for 3 to 5; navigation and the slider for 2 to 7;
     * price for 7 and 8; cancel reason for 9, 10 and 12.
     */
    public void setData(OrderInfoBean orderInfoBean) {
        if (orderInfoBean == null) return;
        this.mOrderInfoBean = orderInfoBean;
        // INVISIBLE rather than GONE keeps these views in layout so they can still be measured.
        // They become visible once the deferred width pass below has run.
        llOrderLeft.setVisibility(View.INVISIBLE);
        tvTime.setVisibility(View.INVISIBLE);
        tvState.setText(OrderUtil.getOrderType(BaseParser.parseInt(orderInfoBean.getStatus()), false, true));
        showDistance = BaseParser.parseInt(orderInfoBean.getStatus()) == 2 ||
                BaseParser.parseInt(orderInfoBean.getStatus()) == 3 ||
                BaseParser.parseInt(orderInfoBean.getStatus()) == 4 ||
                BaseParser.parseInt(orderInfoBean.getStatus()) == 6;

        tvDistance.setVisibility(showDistance ? VISIBLE : GONE);
        viewDevideDistance.setVisibility(showDistance ? VISIBLE : GONE);
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) llOrderLeft.getLayoutParams();
        LinearLayout.LayoutParams distanceParams = (LinearLayout.LayoutParams) tvDistance.getLayoutParams();
        LinearLayout.LayoutParams typeParams = (LinearLayout.LayoutParams) tvType.getLayoutParams();
        LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) tvTime.getLayoutParams();
        // All four widths are reset to wrap content with zero weight, so the measurement in the
        // post below reflects text width rather than the split left over from the previous order.
        leftParams.weight = 0;
        leftParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        llOrderLeft.setLayoutParams(leftParams);
        distanceParams.weight = 0;
        distanceParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvDistance.setLayoutParams(distanceParams);
        typeParams.weight = 0;
        typeParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvType.setLayoutParams(typeParams);
        timeParams.weight = 0;
        timeParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvTime.setLayoutParams(timeParams);
        if (showDistance) {
            // Passing 0 forces the straight-line computation from the current coordinates.
            updateDistance(0);
        }


        tvType.setText(new SpanUtils().append("车型\n").setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_999999))
                .append((!StringUtils.isEmpty(orderInfoBean.getBusType())) ? orderInfoBean.getBusType() : "-")
                .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                .create());
        try {
            // An exception while parsing or formatting the departure time shows a dash in its
            // place.
            Date date = TimeUtils.string2Date(orderInfoBean.getSetOutTime());
            // A departure today shows only hour and minute after a "today" prefix; other days also
            // show month and day.
            tvTime.setText(new SpanUtils().append("出发时间\n").setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_999999))
                    .append(TimeUtils.date2String(date, TimeUtils.isToday(date) ? "今天 HH:mm" : "MM月dd日 HH:mm"))
                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                    .create());
            // Runs after the texts have been laid out at wrap-content width, so the measured
            // widths are real.
            tvTime.post(() -> {
                int containWidth = llOrderInfo.getMeasuredWidth();
                // Each measured text width gets 20dp of extra room before it is compared with a
                // third of the row.
                int timeWidth = tvTime.getMeasuredWidth() + SizeUtils.dp2px(20);
                int typeWidth = tvType.getMeasuredWidth() + SizeUtils.dp2px(20);
                if (showDistance) {
                    // By default the row splits in thirds: left block at weight 2, time at weight
                    // 1, distance and type at 1:1. A column wider than its third gets its exact
                    // width. Example: row 900, time 280+20=300 is not over 300, so weights apply;
                    // type 340 > 300 keeps 340, and distance gets 900-300-340=260.
                    int containThird = containWidth / 3;
                    if (timeWidth > containThird) {
                        leftParams.width = containWidth - timeWidth;
                        leftParams.weight = 0;
                        llOrderLeft.setLayoutParams(leftParams);
                        timeParams.width = timeWidth;
                        timeParams.weight = 0;
                        tvTime.setLayoutParams(timeParams);
                    } else {
                        leftParams.width = 0;
                        leftParams.weight = 2;
                        llOrderLeft.setLayoutParams(leftParams);
                        // Time is then taken to use exactly a third, so the distance width below
                        // subtracts that share.
                        timeWidth = containThird;
                        timeParams.width = 0;
                        timeParams.weight = 1;
                        tvTime.setLayoutParams(timeParams);
                    }
                    if (typeWidth > containThird) {
                        distanceParams.width = containWidth - timeWidth - typeWidth;
                        distanceParams.weight = 0;
                        tvDistance.setLayoutParams(distanceParams);
                        typeParams.width = typeWidth;
                        typeParams.weight = 0;
                        tvType.setLayoutParams(typeParams);
                    } else {
                        distanceParams.width = 0;
                        distanceParams.weight = 1;
                        tvDistance.setLayoutParams(distanceParams);
                        typeParams.width = 0;
                        typeParams.weight = 1;
                        tvType.setLayoutParams(typeParams);
                    }
                } else {
                    // Without distance, all four views get weight 1; the distance view is GONE, so
                    // it takes no share.
                    leftParams.width = 0;
                    leftParams.weight = 1;
                    llOrderLeft.setLayoutParams(leftParams);
                    distanceParams.width = 0;
                    distanceParams.weight = 1;
                    tvDistance.setLayoutParams(distanceParams);
                    typeParams.width = 0;
                    typeParams.weight = 1;
                    tvType.setLayoutParams(typeParams);
                    timeParams.width = 0;
                    timeParams.weight = 1;
                    tvTime.setLayoutParams(timeParams);
                }
                llOrderLeft.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
            });
        } catch (Exception e) {
            e.printStackTrace();
            tvTime.setText(new SpanUtils().append("出发时间\n").setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_999999))
                    .append("-")
                    .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                    .create());
        }
        tvStart.setText(orderInfoBean.getOrigin());
        tvEnd.setText(orderInfoBean.getDestination());

        // Posted so that line counts exist after layout. PointDivideView is told whether the start
        // and end addresses wrap past one line.
        tvStatus.post(() -> {
            pdvOrder.showMoreView(tvStart.getLineCount() > 1, tvEnd.getLineCount() > 1);
        });
        llPrice.setVisibility((BaseParser.parseInt(orderInfoBean.getStatus()) == 7 || BaseParser.parseInt(orderInfoBean.getStatus()) == 8) ? VISIBLE : GONE);
        try {
            if (!StringUtils.isEmpty(orderInfoBean.getRealPrice())) {
                // The price is divided by 100 and rounded up at two decimals before FormatUtil
                // trims it; for example "123.4" becomes 1.234 and then 1.24. An empty price leaves
                // the old text, and a non-numeric one hides the row through the catch.
                String price = FormatUtil.subZeroAndDot(new BigDecimal(mOrderInfoBean.getRealPrice()).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_UP).toString());
                tvPrice.setText(price);

            }
        } catch (Exception e) {
            e.printStackTrace();
            llPrice.setVisibility(GONE);
        }
        // The phone row follows vicariousCallStatus: 1 uses the order's own phone, and every other
        // value uses the vicarious-call phone, which the contact button dials only for status 2.
        if (BaseParser.parseInt(orderInfoBean.getVicariousCallStatus()) == 1) {
            llPhone.setVisibility(StringUtils.isEmpty(orderInfoBean.getPhone()) ? GONE : VISIBLE);
            tvMobile.setText(String.format("用户手机号：%s", FormatUtil.fixedPhone(orderInfoBean.getPhone())));
        } else {
            llPhone.setVisibility(StringUtils.isEmpty(orderInfoBean.getVicariousCallPhone()) ? GONE : VISIBLE);
            tvMobile.setText(String.format("用户手机号：%s", FormatUtil.fixedPhone(orderInfoBean.getVicariousCallPhone())));
        }

        boolean showCancel = BaseParser.parseInt(orderInfoBean.getStatus()) == 3 ||
                BaseParser.parseInt(orderInfoBean.getStatus()) == 4 ||
                BaseParser.parseInt(orderInfoBean.getStatus()) == 5;
        flCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        boolean showNavi = BaseParser.parseInt(orderInfoBean.getStatus()) == 2 ||
                BaseParser.parseInt(orderInfoBean.getStatus()) == 3 ||
                BaseParser.parseInt(orderInfoBean.getStatus()) == 4 ||
                BaseParser.parseInt(orderInfoBean.getStatus()) == 5 ||
                BaseParser.parseInt(orderInfoBean.getStatus()) == 6 ||
                BaseParser.parseInt(orderInfoBean.getStatus()) == 7;
        flNav.setVisibility(showNavi ? View.VISIBLE : View.GONE);
        // The divider next to the cancel button follows the button's visibility.
        viewDevideCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        tvStatus.setText(OrderUtil.getOrderProcessing(BaseParser.parseInt(orderInfoBean.getStatus())));
        // The slider container uses the navigation condition, statuses 2 through 7.
        flConfirm.setVisibility(showNavi ? View.VISIBLE : View.GONE);

        boolean showCancelReason = BaseParser.parseInt(orderInfoBean.getStatus()) == 10 ||
                BaseParser.parseInt(orderInfoBean.getStatus()) == 12 ||
                BaseParser.parseInt(orderInfoBean.getStatus()) == 9;
        // The reason is shown only for statuses 9, 10 and 12 and only when it is non-empty.
        // Otherwise the view is hidden, so a reason from an earlier order does not linger.
        if (showCancelReason && !StringUtils.isEmpty(orderInfoBean.getCancelReason())) {
            try {
                tvCancelReason.setVisibility(View.VISIBLE);
                tvCancelReason.setText(new SpanUtils().append("取消原因：").setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_999999))
                        .append(orderInfoBean.getCancelReason())
                        .setForegroundColor(ContextCompat.getColor(context, R.color.microbus_color_333333))
                        .create());
            } catch (Exception e) {
                e.printStackTrace();
                tvCancelReason.setVisibility(GONE);
            }
        } else {
            tvCancelReason.setVisibility(GONE);
        }
        // Runs last, so each new order starts with the slider at 0.
        resetProgress();
    }

    /**
     * Slides in from -mHeight to 0 over 800 ms. During an animation it restarts from fully hidden
     * rather than from the current offset.
     */
    public void show() {
        if (!mShow || mIsMoving) {
            setVisibility(VISIBLE);
            startScroll(-mHeight, mHeight, 800);
            mShow = true;
        }
    }

    /**
     * Slides from the current offset down by mHeight over 800 ms, and computeScroll hides the view
     * when it reaches -mHeight. Called mid-animation, it starts from wherever the scroll is at
     * that moment.
     */
    public void dismiss() {
        if (mShow || mIsMoving) {
            startScroll(getScrollY(), -mHeight, 800);
            mShow = false;
        }

    }

    @Override
    public void computeScroll() {
        // While the Scroller is running, each frame moves to its current offset and requests
        // another draw, which keeps computeScroll being called until the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            mIsMoving = true;
        } else {
            mIsMoving = false;
            // Once the animation ends at or below -mHeight the panel becomes GONE, which is why
            // show() sets VISIBLE before scrolling back.
            if (mHeight > 0 && mScroller.getCurrY() <= -mHeight) {
                setVisibility(GONE);
            }
        }
        super.computeScroll();
    }

    /**
     * 开始滑动，
     * startY为起始纵坐标，
     * dy为纵向滑动的距离，
     * time为动画时长。
     */
    public void startScroll(int startY, int dy, int time) {
        // mIsMoving is set at once so that show and dismiss see the animation even before the
        // first computeScroll frame.
        mIsMoving = true;
        mScroller.startScroll(0, startY, 0, dy, time);
        invalidate();
    }

    /**
     * Only one listener is kept, and a later call replaces it; passing null disables completion
     * callbacks.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * 在 Interface 类中定义一个一次性触发的函数 OnComplete()，在类
     * 中使用的地方就只需定义一个 private OnCompleteListener 等待响应即可
     */
    public interface OnCompleteListener {
        /**
         * Called on each release at max while an order is set: status is the parsed order status,
         * orderCode is the order number, and userId receives the order's driver id.
         */
        public void OnComplete(int status, String orderCode, String userId);

    }
}
