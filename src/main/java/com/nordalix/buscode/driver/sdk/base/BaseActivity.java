/*
 * Base screen whose onCreate runs a fixed sequence, with most steps switchable through overridable
 * booleans. The sequence is the layout from getLayoutId, EventBus registration, the login-result
 * receiver, an optional service hook, the keyboard listener, initArgs, initLateViews, initViews
 * and the network listener. onDestroy undoes these registrations. A recreated activity can instead
 * hand over to a saved restart class. Through EventBus it tracks the top activity and reloads data
 * when the activity named by getReloadActivityName is on top.
 */
package com.nordalix.buscode.driver.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.buscode.driver.sdk.bean.DataReloadEvent;
import com.nordalix.buscode.driver.sdk.bean.NetChangeEvent;
import com.nordalix.buscode.driver.sdk.bean.TopActivityEvent;
import com.nordalix.buscode.driver.sdk.core.BusCodeForDriverSdk;
import com.nordalix.buscode.driver.sdk.core.Constant;
import com.nordalix.buscode.driver.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.buscode.driver.sdk.ui.receiver.LoginResultReceiver;
import com.nordalix.buscode.driver.sdk.util.PermissionUtil;
import com.nordalix.buscode.driver.sdk.util.PreferencesUtils;
import com.nordalix.buscode.driver.sdk.util.ToastUtil;
import com.nordalix.buscode.driver.sdk.util.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    //本地广播
    private LocalBroadcastManager localBroadcastManager;
    //接收广播
    private LoginResultReceiver loginResultReceiver;

    /**
     * Set by TopActivityEvent and read by the DataReloadEvent handler. It stays null until the
     * first such event reaches this activity.
     */
    protected Activity topActivity;

    private NetworkUtils.OnNetworkStatusChangedListener onNetworkStatusChangedListener;

    /**
     * Runs the delayed reload check, and onDestroy clears its queue.
     */
    private final WeakHandler weakHandler = new WeakHandler();
    //页面首次加载
    private boolean onLoaded = true;

    /**
     * Kept between calls so showLocationDialog can tell whether its dialog is already up.
     */
    private ConfirmDialog locDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //页面被系统回收后重建时，重新启动已保存的页面
        String restartClass = PreferencesUtils.getStringValue(this.getApplicationContext(),"restartClass");
        // This applies only on recreation (savedInstanceState non-null) with a non-blank class
        // name saved under restartClass. All activities of this affinity are then finished and
        // that class is started in a new task. The return skips setContentView and every
        // registration below. An unknown class name is only logged, and normal setup continues.
        if(savedInstanceState != null && restartClass != null && !restartClass.trim().isEmpty()){
            Class<?> tempActivityClass = null;
            try {
                tempActivityClass = Class.forName(restartClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if(tempActivityClass != null){
                finishAffinity();
                Intent intent = new Intent(this,tempActivityClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
        }

        // The layout is set before any subclass hook, so initArgs, initLateViews and initViews can
        // find views.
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
        // Windows finish setting, do other initialization work.
        this.setupKeyboardListener();
        this.initArgs(savedInstanceState);
        this.initLateViews();
        this.initViews();
        registerNetworkListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Constant.checkToken is static and shared by all activities. On every resume except this
        // activity's first, a false value hands control to the start-page listener with code 0.
        // The flag is then set true, so one false value triggers at most one callback.
        if(!onLoaded && !Constant.checkToken){
            //未校验token的页面再次激活时交给启动页回调处理
            BusCodeForDriverSdk.OnStartPageListener onStartPageListener = BusCodeForDriverSdk.getOnStartPageListener();
            if(onStartPageListener != null){
                onStartPageListener.startPage(BaseActivity.this,0);
            }
        }
        onLoaded = false;
        Constant.checkToken = true;
    }

    /**
     * 初始化启动相关
     */
    protected void setupKeyboardListener() {
        // 软键盘收起时清除焦点
        if (isKeyboardHideEnabled()) {
            KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                    // Height 0 means the soft keyboard has closed, and focus is cleared so no
                    // field stays focused.
                    if (height == 0 && BaseActivity.this.getCurrentFocus() != null) {
                        BaseActivity.this.getCurrentFocus().clearFocus();
                    }
                }
            });
        }
    }

    //初始化接收
    private void initReceiver() {
        //1.获取本地广播服务
        localBroadcastManager = LocalBroadcastManager.getInstance(BaseActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        //过滤器 指定接收的是什么广播
        intentFilter.addAction("rec_access_token");
        loginResultReceiver = new LoginResultReceiver();
        localBroadcastManager.registerReceiver(loginResultReceiver, intentFilter);
    }

    /**
     * 注册网络监听
     */
    protected void registerNetworkListener(){
        onNetworkStatusChangedListener = new NetworkUtils.OnNetworkStatusChangedListener(){
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                // Off by default: a subclass returns true from shouldPostNetChange to get a
                // NetChangeEvent on each reconnect. Disconnects post nothing.
                if(shouldPostNetChange()){
                    EventBus.getDefault().post(new NetChangeEvent());
                }
            }
        };
        NetworkUtils.registerNetworkStatusChangedListener(onNetworkStatusChangedListener);
    }

    protected void showShortToast(String message){
        // The application context lets the toast outlive this activity without holding a reference
        // to it.
        ToastUtil.getmInstance(BaseActivity.this.getApplicationContext()).showShort(message);
    }

    protected void showLongToast(String message){
        ToastUtil.getmInstance(BaseActivity.this.getApplicationContext()).showLong(message);
    }

    /**
     * 触摸Activity时关闭键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the finger lifts, the keyboard is hidden if it is showing. The touch is still
        // dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected Dialog showLocationDialog(){
        // A call made while the dialog is showing dismisses it and returns it instead of showing
        // it again, so consecutive calls toggle it.
        if(locDialog != null && locDialog.isShowing()){
            locDialog.dismiss();
            return locDialog;
        }
        // The cast holds only while showConfirmDialog returns a ConfirmDialog. An override that
        // returns another Dialog throws ClassCastException here.
        locDialog = (ConfirmDialog) showConfirmDialog("使用提示","定位权限未开启\n请前往开启后继续使用");
        locDialog.getRightButton().setText("去设置");
        locDialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        locDialog.getTvDialogTitle().setText("使用提示");
        locDialog.setLeftButtonListener(arg0 -> locDialog.dismiss());
        locDialog.setRightButtonListener(arg0 -> {
            PermissionUtil.GoToSetting(BaseActivity.this);
            locDialog.dismiss();
        });
        locDialog.show();
        return locDialog;
    }

    protected Dialog showConfirmDialog(String title,String content){
        // Builds the dialog with a visible title and a 确定 right button but does not show it, so
        // callers must call show().
        ConfirmDialog confirmDialog = new ConfirmDialog(BaseActivity.this);
        confirmDialog.setContent(content);
        confirmDialog.getRightButton().setText("确定");
        confirmDialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        confirmDialog.getTvDialogTitle().setText(title);
        return confirmDialog;
    }

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    protected void onDataLoaded() {

    }

    /**
     * 初始化部分控件（在 initViews 前执行）
     */
    protected void initLateViews() {

    }

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 获取重新刷新数据的Activity名字
     */
    protected abstract String getReloadActivityName();

    /**
     * 刷新数据
     */
    protected void reloadData() {

    }

    /**
     * 初始化参数信息（在 setContentView 后、initLateViews 前执行）
     */
    protected void initArgs(Bundle savedInstanceState) {

    }

    /**
     * 是否注册登录结果广播接收
     */
    protected boolean isReceiverEnabled() {
        return true;
    }

    protected boolean isPermissionRequired() {
        return false;
    }

    protected boolean bindService() {
        return false;
    }

    protected void onServiceBound(){

    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isKeyboardHideEnabled() {
        return true;
    }

    /**
     * Read in both onCreate and onDestroy, so it must return the same answer both times.
     */
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * 网络连接时是否发送 NetChangeEvent
     */
    protected boolean shouldPostNetChange(){
        return false;
    }

    /**
     * Delivered on the main thread, so topActivity is written only there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TopActivityEvent event) {
        if (event != null) {
            topActivity = event.getTopActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataReloadEvent event) {
        // After 500 ms this activity reloads only if the top activity's class name equals
        // getReloadActivityName(). For example, a name of a.b.HomeActivity triggers reloadData
        // when a HomeActivity is on top. A blank name or a null top activity ends the check.
        weakHandler.postDelayed(() -> {
            if (event == null || topActivity == null || StringUtils.isEmpty(getReloadActivityName())) {
                return;
            }
            String activityName = topActivity.getClass().getName();
            if (getReloadActivityName().equals(activityName)) {
                reloadData();
            }
        }, 500L);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending reload checks are dropped, so reloadData never runs after destruction.
        weakHandler.removeCallbacksAndMessages(null);
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }

        if(onNetworkStatusChangedListener != null){
            NetworkUtils.unregisterNetworkStatusChangedListener(onNetworkStatusChangedListener);
        }

        //接收
        if(isReceiverEnabled()){
            // The null checks cover the restart path in onCreate, which returns before
            // initReceiver runs.
            if(loginResultReceiver != null && localBroadcastManager != null){
                localBroadcastManager.unregisterReceiver(loginResultReceiver);
            }
        }
    }


}
