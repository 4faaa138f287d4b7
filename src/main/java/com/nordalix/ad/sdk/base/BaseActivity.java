/*
 * Base activity that fixes the setup order in onCreate: layout, EventBus registration, optional
 * service binding, views, listeners, events, bundle, data, and then the network listener.
 * onDestroy cancels pending handler callbacks, the EventBus registration and the network listener.
 * When the activity is recreated from saved state and the "restartClass" preference names a
 * loadable class, it finishes the whole task and starts that class instead. topActivity follows
 * TopActivityEvent; a DataReloadEvent calls onDataReload only in the instance whose
 * getTargetClassName matches that activity's class. onResume can call the SDK start-page listener,
 * depending on the shared Constant.checkToken flag.
 */
package com.nordalix.ad.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.ad.sdk.bean.DataReloadEvent;
import com.nordalix.ad.sdk.bean.NetChangeEvent;
import com.nordalix.ad.sdk.bean.TopActivityEvent;
import com.nordalix.ad.sdk.core.Constant;
import com.nordalix.ad.sdk.core.NordaLixAdSdk;
import com.nordalix.common.sdk.util.PreferencesUtils;
import com.nordalix.common.sdk.util.ToastUtil;
import com.nordalix.common.sdk.util.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
  /**
   * Set only by TopActivityEvent, and read by the DataReloadEvent handler.
   */
  protected Activity topActivity;

  private final WeakHandler weakHandler = new WeakHandler();
  /**
   * Stays true until the first onResume, so the first resume never triggers the start-page
   * listener.
   */
  private boolean onLoaded = true;
  private LocalBroadcastManager localBroadcastManager;
  private NetworkUtils.OnNetworkStatusChangedListener onNetworkStatusChangedListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String className = PreferencesUtils.getStringValue(getApplicationContext(), "restartClass");
    // 重启
    if (savedInstanceState != null && className != null && !className.trim().isEmpty()) {
      Class<?> clz = null;
      try {
        clz = Class.forName(className);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
      if (clz != null) {
        // Returning here skips all setup below, so the network listener is never registered and
        // stays null, which onDestroy checks for.
        finishAffinity(); // 销毁当前所有的activity
        Intent intent = new Intent(this, clz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return;
      }
    }
    setContentView(getLayoutResId()); // 加载布局
    if (isEventBusEnabled()) { // eventbus 注册
      EventBus.getDefault().register(this);
    }
    if (bindService()) { // 服务绑定
      onServiceBound();
    }
    initViews(); // 初始化view控件
    initListeners(); // 初始化监听事件
    bindEvents(); // 绑定事件
    onBundleReady(savedInstanceState); // 获取传递数据的初始化
    initData(); // 初始化数据
    registerNetworkListener(); // 网络监听
  }

  /**
   * 获取布局资源
   */
  protected abstract int getLayoutResId();

  @Override
  protected void onResume() {
    super.onResume();
    // Constant.checkToken is static, and every resume sets it back to true. So startPage runs only
    // when the activity is resumed again after some other code has set the flag to false, and the
    // call itself sets the flag back to true.
    if (!onLoaded && !Constant.checkToken) {
      NordaLixAdSdk.OnStartPageListener onStartPageListener = NordaLixAdSdk.getOnStartPageListener();
      if (onStartPageListener != null) {
        onStartPageListener.startPage(BaseActivity.this, 0);
      }
    }
    onLoaded = false;
    Constant.checkToken = true;
  }

  // 初始化view控件
  protected void initViews() {
    // When the keyboard height reaches 0, meaning it has closed, the focused view loses focus.
    if (isSoftInputListenerEnabled()) { // 是否监听软键盘
      // 软键盘收起时清除当前焦点
      KeyboardUtils.registerSoftInputChangedListener(this, height -> {
        if (height == 0) {
          View v = getCurrentFocus();
          if (v != null) {
            v.clearFocus();
          }
        }
      });
    }
  }

  protected abstract void initListeners();// 初始化监听事件

  protected void bindEvents() {} // 绑定事件

  protected void onBundleReady(Bundle savedInstanceState) {}// 获取传递的数据，初始化

  protected void initData() {} // 初始化数据

  protected abstract String getTargetClassName();

  /**
   * 服务绑定
   */
  protected boolean bindService() {
    return false;
  }

  /**
   * 加载数据
   */
  protected void loadData() {}

  /**
   * 添加网络监听
   */
  protected void registerNetworkListener() {
    // Disconnects are ignored. On reconnect a NetChangeEvent is posted only if the subclass opts
    // in through shouldReloadOnNetworkChange.
    onNetworkStatusChangedListener = new NetworkUtils.OnNetworkStatusChangedListener() {
      @Override
      public void onDisconnected() {}

      @Override
      public void onConnected(NetworkUtils.NetworkType networkType) {
        if (shouldReloadOnNetworkChange()) {
          EventBus.getDefault().post(new NetChangeEvent());
        }
      }
    };
    NetworkUtils.registerNetworkStatusChangedListener(onNetworkStatusChangedListener);
  }

  /**
   * 状态栏布局
   */
  protected boolean isTransparentStatusBar() {
    return false;
  }

  /**
   * 网络切换后数据重载
   */
  protected boolean shouldReloadOnNetworkChange() {
    return false;
  }

  /**
   * 是否进行网络监测
   */
  protected boolean isNetworkCheckEnabled() {
    return true;
  }

  /**
   * 是否缓存数据
   */
  protected boolean isCacheEnabled() {
    return false;
  }

  /**
   * 软件盘输入的监听切换
   */
  protected boolean isSoftInputListenerEnabled() {
    return true;
  }

  /**
   * 是否需要使用EventBus
   */
  protected boolean isEventBusEnabled() {
    return true;
  }

  /**
   * 服务绑定
   */
  protected void onServiceBound() {}

  /**
   * 数据重载
   */
  protected void onDataReload() {}

  /**
   * Short Toast 短时间显示
   */
  protected void showShortToast(String text) {
    ToastUtil.getmInstance(getApplicationContext()).showShort(text);
  }

  /**
   * Long Toast，长时间显示
   */
  protected void showLongToast(String text) {
    ToastUtil.getmInstance(getApplicationContext()).showLong(text);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    //检测软键盘
    if (ev.getAction() == MotionEvent.ACTION_UP) {
      View v = getCurrentFocus();
      if (v != null && KeyboardUtils.isSoftInputVisible(this)) { //隐藏软键盘
        KeyboardUtils.hideSoftInput(v);
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * 获取到当前前台的activity
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TopActivityEvent topActivityEvent) {
    if (topActivityEvent != null) {
      topActivity = topActivityEvent.getTopActivity();
    }
  }

  /**
   * 数据的刷新
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DataReloadEvent mEvent) {
    // Every subscribed instance gets the event. After 500 ms each one compares its target class
    // name with whatever topActivity holds at that moment, and only the matching instance reloads.
    weakHandler.postDelayed(() -> {
      if (mEvent != null && topActivity != null && !StringUtils.isEmpty(getTargetClassName())) {
        if (getTargetClassName().equals(topActivity.getClass().getName())) {
          BaseActivity.this.onDataReload();
        }
      }
    }, 500);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops any pending delayed reload, so onDataReload cannot run after the activity is
    // destroyed.
    weakHandler.removeCallbacksAndMessages(null);
    if (isEventBusEnabled()) {
      EventBus.getDefault().unregister(this);
    }

    // 网络监听的取消
    NetworkUtils.OnNetworkStatusChangedListener listener = this.onNetworkStatusChangedListener;
    if (listener != null) {
      NetworkUtils.unregisterNetworkStatusChangedListener(listener);
    }
  }

}
