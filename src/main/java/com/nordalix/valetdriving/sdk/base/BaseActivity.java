/*
 * Base activity that wires shared SDK plumbing into every screen. onCreate either relaunches a
 * stored restart class or runs a fixed chain of hooks that subclasses override, and onDestroy
 * undoes the registrations. Activities talk to each other through the default EventBus: new-order
 * events raise a confirm dialog or a notification, close events dismiss them in every registered
 * activity, and data-reload events run reloadData only in the activity whose class matches the
 * last reported top activity. The incoming order list is mirrored into a static list on
 * CommonConstant.
 */
package com.nordalix.valetdriving.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.bean.DataReloadEvent;
import com.nordalix.valetdriving.sdk.bean.NetChangeEvent;
import com.nordalix.valetdriving.sdk.bean.OrderNewEvent;
import com.nordalix.valetdriving.sdk.bean.OrderNewNotifyEvent;
import com.nordalix.valetdriving.sdk.bean.TopActivityEvent;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.core.Constant;
import com.nordalix.valetdriving.sdk.core.ValetDrivingSdk;
import com.nordalix.valetdriving.sdk.ui.activity.OrdersCenterActivity;
import com.nordalix.valetdriving.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.valetdriving.sdk.ui.receiver.LoginResultReceiver;
import com.nordalix.valetdriving.sdk.ui.service.PlayService;
import com.nordalix.valetdriving.sdk.util.DefNotificationUitl;
import com.nordalix.valetdriving.sdk.util.PermissionUtil;
import com.nordalix.valetdriving.sdk.util.PreferencesUtils;
import com.nordalix.valetdriving.sdk.util.ToastUtil;
import com.nordalix.valetdriving.sdk.util.WeakHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Runs the delayed reload posted by the DataReloadEvent handler. onDestroy clears its queue so
     * no reload fires after the activity is gone.
     */
    private final WeakHandler weakHandler = new WeakHandler();
    /**
     * True from onPause until the next onResume. The order dialog and order notification are shown
     * only while it is false, so paused screens ignore new-order events.
     */
    private boolean onPause;
    /**
     * Last activity reported by a TopActivityEvent. It stays null until one arrives, and while it
     * is null no data reload runs.
     */
    protected Activity topActivity;
    /**
     * Read in onResume, where the start-page callback runs only while this is false.
     */
    private boolean onLoaded;
    /**
     * Kept so a second call to showLocationDialog can find and dismiss the dialog already showing.
     */
    private ConfirmDialog locDialog;
    /**
     * Replaced by each showOrderNewDialog call. The close-event handler dismisses whichever dialog
     * is current.
     */
    protected ConfirmDialog orderNewDialog;
    /**
     * Kept so onDestroy can unregister the same listener instance.
     */
    private NetworkUtils.OnNetworkStatusChangedListener onNetworkStatusChangedListener;
    private LoginResultReceiver loginResultReceiver;
    protected PlayService playService;
    private LocalBroadcastManager localBroadcastManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is recreated from saved state and a class name is stored under
        // "restartClass", every activity in this task affinity is finished and that class is
        // started in a new task. The method then returns before setContentView, so none of the
        // hooks below run for this instance. If the name does not resolve to a class, the stack
        // trace is printed and normal setup continues.
        String restartClass = PreferencesUtils.getStringValue(getApplicationContext(),
                "restartClass");
        if (savedInstanceState != null && restartClass != null && !restartClass.trim().isEmpty()) {
            Class c = null;
            try {
                c = Class.forName(restartClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (c != null) {
                finishAffinity();
                Intent restart = new Intent(this, c);
                restart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(restart);
                return;
            }
        }
        // The order of these hooks matters to subclasses. initKeyboardListener runs before
        // initArgs, onPostInit and initView, so anything a subclass creates there (the MVP base
        // creates its presenter there) already exists when the view is built.
        setContentView(getLayoutId());
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        if (isReceiverEnabled()) {
            initReceiver();
        }
        if (bindService()) {
            onServiceBound();
        }
        initKeyboardListener();
        initArgs(savedInstanceState);
        onPostInit();
        initView();
        registerNetworkListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPause = false;
        if (!onLoaded) {
            // Example: if checkToken is false on a resume, the start-page listener, if one is set,
            // receives 0. checkToken is then set true, so later resumes skip the call until other
            // code sets it false again.
            if (!Constant.checkToken) {
                ValetDrivingSdk.OnStartPageListener onStartPageListener = ValetDrivingSdk
                        .getOnStartPageListener();
                if (onStartPageListener != null) {
                    onStartPageListener.startPage(0);
                }
            }
            onLoaded = false;
        }
        Constant.checkToken = true;

    }

    protected void initKeyboardListener() {
        if (isKeyboardListenerEnabled()) {
            final Activity activity = this;
            // When the soft keyboard height drops to 0, the keyboard has closed, so the current
            // focus is cleared and no field stays focused without a keyboard.
            KeyboardUtils.registerSoftInputChangedListener(this, height -> {
                if (height == 0) {
                    View focusView = activity.getCurrentFocus();
                    if (focusView != null) {
                        focusView.clearFocus();
                    }
                }
            });
        }
    }

    private void initReceiver() {
        // Listens on the process-local broadcast manager for the "rec_access_token" action only.
        // onDestroy unregisters it when both fields are set.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("rec_access_token");
        loginResultReceiver = new LoginResultReceiver();
        localBroadcastManager.registerReceiver(loginResultReceiver, intentFilter);
    }

    protected void registerNetworkListener() {
        onNetworkStatusChangedListener = new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                // Only reconnection is reported, and only when a subclass turns on
                // isNetChangeNotifyEnabled. Disconnection is ignored.
                if (isNetChangeNotifyEnabled()) {
                    NetChangeEvent event = new NetChangeEvent();
                    EventBus.getDefault().post(event);
                }
            }
        };
        NetworkUtils.registerNetworkStatusChangedListener(onNetworkStatusChangedListener);
    }

    /**
     * Compared with the top activity's class name in the DataReloadEvent handler. A null or empty
     * name means reloadData is never triggered.
     */
    protected abstract String getActivityClassName();

    protected void onPostInit() {

    }

    protected abstract int getLayoutId();

    protected void initArgs(Bundle savedInstanceState) {

    }

    protected boolean isReceiverEnabled() {
        return true;
    }

    protected abstract void initView();

    protected void onPreLoad() {

    }

    /**
     * Called from the delayed DataReloadEvent handler only when this activity is the top one. It
     * does nothing by default.
     */
    protected void reloadData() {

    }


    protected void showShortToast(String msg) {
        ToastUtil.getmInstance(getApplicationContext()).showShort(msg);
    }

    protected void showLongToast(String msg) {
        ToastUtil.getmInstance(getApplicationContext()).showLong(msg);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every finger lift anywhere in the window hides a visible soft keyboard from the focused
        // view. The event is still passed to super, so the touch is handled normally.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View focusView = getCurrentFocus();
            if (KeyboardUtils.isSoftInputVisible(BaseActivity.this)) {
                KeyboardUtils.hideSoftInput(focusView);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    protected Dialog showLocationDialog() {
        // Acts as a toggle. If the dialog is already showing, it is dismissed and the same
        // instance is returned; otherwise a new dialog is built and shown.
        if (this.locDialog != null && this.locDialog.isShowing()) {
            this.locDialog.dismiss();
            return this.locDialog;
        }
        this.locDialog =
                (ConfirmDialog) createConfirmDialog("使用提示", "定位权限未开启\n请前往开启后继续使用");
        this.locDialog.getRightButton().setText("去设置");
        this.locDialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        this.locDialog.getTvDialogTitle().setText("使用提示");
        this.locDialog.setLeftButtonListener(v -> locDialog.dismiss());
        // The right button opens the app's permission settings through PermissionUtil and then
        // closes the dialog.
        this.locDialog.setRightButtonListener(v -> {
            //去设置
            PermissionUtil.GoToSetting(BaseActivity.this);
            locDialog.dismiss();
        });
        this.locDialog.show();
        return this.locDialog;
    }

    /**
     * 接单弹窗
     *
     * @param title   标题
     * @param content 内容
     */
    protected void showOrderNewDialog(String title, String content, List<OrderInfoBean> orderInfoBeanList) {
        // A new dialog replaces the field on every call. Both buttons post a close OrderNewEvent,
        // which every registered BaseActivity receives, dismissing its own order dialog and
        // removing the notification. The right button also opens the orders center.
        orderNewDialog = (ConfirmDialog) createConfirmDialog(title, content);
        orderNewDialog.setCancelable(true);
        orderNewDialog.setLeftButtonListener(v -> {
            orderNewDialog.dismiss();
            EventBus.getDefault().post(new OrderNewEvent().setCloseDialog(true));
        });
        orderNewDialog.setRightButtonListener(v -> {
            EventBus.getDefault().post(new OrderNewEvent().setCloseDialog(true));
            OrdersCenterActivity.start(BaseActivity.this);
            orderNewDialog.dismiss();
        });
        // The shared order record is refreshed before the dialog is shown.
        recordOrderNew(orderInfoBeanList);
        orderNewDialog.show();
    }

    /**
     * 记录订单
     */
    private void recordOrderNew(List<OrderInfoBean> orderInfoBeanList) {
        // The static list is cleared first, so it holds only the latest batch. Example: two beans
        // give two maps, each with "orderNo" and "dispatchTime", while a null or empty list leaves
        // it empty. OrderNewNotifyEvent is posted in every case.
        CommonConstant.orderNewMapList.clear();
        if (!CollectionUtils.isEmpty(orderInfoBeanList)) {
            for (OrderInfoBean orderInfoBean : orderInfoBeanList) {
                Map<String, String> orderInfo = new HashMap<>();
                orderInfo.put("orderNo", orderInfoBean.getOrderNo());
                orderInfo.put("dispatchTime", orderInfoBean.getDispatchTime());
                CommonConstant.orderNewMapList.add(orderInfo);
            }
        }
        EventBus.getDefault().post(new OrderNewNotifyEvent());
    }

    /**
     * 创建确定对话框
     */
    protected Dialog createConfirmDialog(String title, String content) {
        Dialog dialog;
        // The right button defaults to "确定". Callers such as showLocationDialog overwrite its text
        // after creation.
        dialog = new ConfirmDialog(this);
        ((ConfirmDialog) dialog).setContent(content);
        ((ConfirmDialog) dialog).getRightButton().setText("确定");
        ((ConfirmDialog) dialog).getTvDialogTitle().setVisibility(View.VISIBLE);
        ((ConfirmDialog) dialog).getTvDialogTitle().setText(title);
        return dialog;
    }


    protected boolean isKeyboardListenerEnabled() {
        return true;
    }

    /**
     * true(订单弹窗提醒 前台控制)
     */
    protected boolean isOrderDialogEnabled() {
        // Off by default. Subclasses return true to get the new-order confirm dialog while they
        // are resumed.
        return false;
    }

    protected boolean isEventBusEnabled() {
        return true;
    }

    protected boolean isNetChangeNotifyEnabled() {
        return false;
    }

    /**
     * When true, onServiceBound runs during onCreate right after receiver setup. No service
     * binding happens in this class itself.
     */
    protected boolean bindService() {
        return false;
    }

    protected void onServiceBound() {

    }

    /**
     * true(推送提醒 后台控制)
     */
    protected boolean isOrderNotifyEnabled() {
        // Off by default. When true, new orders go through the notification path of the
        // OrderNewEvent handler.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderNewEvent orderNewEvent) {
        if (orderNewEvent == null) {
            return;
        }
        // A close event dismisses this activity's order dialog if it is showing, removes the
        // notification, then stops. It is never treated as a new order.
        if (orderNewEvent.isCloseDialog()) {
            if (orderNewDialog != null && orderNewDialog.isShowing()) {
                orderNewDialog.dismiss();
            }
            DefNotificationUitl.getInstance().removeNotification();
            return;
        }
        // The dialog path needs the dialog flag, a resumed activity and a non-empty order list. It
        // does nothing if a dialog is already showing, so repeated events do not stack dialogs.
        if (isOrderDialogEnabled() && !onPause
                && !CollectionUtils.isEmpty(orderNewEvent.getOrderInfoBeanList())) {
            if (orderNewDialog != null && orderNewDialog.isShowing()) {

            } else {
                if (orderNewDialog != null && orderNewDialog.isShowing()) {
                    orderNewDialog.dismiss();
                }
                showOrderNewDialog(getString(R.string.valet_order_new_title), getString(
                        R.string.valet_order_new_content), orderNewEvent.getOrderInfoBeanList());
            }
        }
        // The notification path is independent of the dialog path. If a subclass enables both,
        // both run and the order record is rebuilt twice with the same content. Hiding the
        // notification posts a close event, which also dismisses any order dialog.
        if (!CollectionUtils.isEmpty(orderNewEvent.getOrderInfoBeanList()) && isOrderNotifyEnabled() && !onPause) {
            DefNotificationUitl.getInstance().removeNotification();
            DefNotificationUitl.getInstance().setOnHideListener(
                    () -> EventBus.getDefault().post(new OrderNewEvent().setCloseDialog(true)))
                    .show(BaseActivity.this);
            recordOrderNew(orderNewEvent.getOrderInfoBeanList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TopActivityEvent topActivityEvent) {
        if (topActivityEvent == null) {
            return;
        }
        // EventBus delivers this event to every registered activity, so each instance ends up
        // holding the same top reference.
        topActivity = topActivityEvent.getTopActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataReloadEvent dataReloadEvent) {
        // After 500 ms, the reload runs only if this activity's class name equals the top
        // activity's class name. Example: if screens of classes A and B both get the event and the
        // top activity is a B, only the B instance calls reloadData.
        weakHandler.postDelayed(() -> {
            if (dataReloadEvent == null || topActivity == null
                    || StringUtils.isEmpty(getActivityClassName()) || !getActivityClassName()
                    .equals(topActivity.getClass().getName())) {
                return;
            }
            reloadData();
        }, 500L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed reloads are dropped first, so reloadData cannot run on a destroyed
        // activity.
        weakHandler.removeCallbacksAndMessages(null);
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }

        if (onNetworkStatusChangedListener != null) {
            NetworkUtils.unregisterNetworkStatusChangedListener(onNetworkStatusChangedListener);
        }

        // The receiver is unregistered only when both it and the manager were created. This skips
        // it when onCreate returned early through the restart path.
        if (isReceiverEnabled()) {
            if (loginResultReceiver != null && localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(loginResultReceiver);
            }
        }
    }
}
