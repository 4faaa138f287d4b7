/*
 * Base activity that fixes the startup order and the shared plumbing for SDK screens. onCreate
 * takes one of two paths. A recreated activity is sent to a class named in preferences and
 * finishes. Otherwise the activity sets its layout, registers with EventBus and, optionally, a
 * local login receiver, then calls initComponents, initListeners and loadData in that order;
 * onDestroy undoes these registrations. A DataReloadEvent runs loadData only when the last
 * TopActivityEvent named the same class as getTopActivityName. The class also hides the keyboard
 * on taps and maps paging results onto a BaseQuickAdapter's load-more state.
 */
package com.nordalix.bustravel.sdk.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nordalix.bustravel.sdk.bean.event.DataReloadEvent;
import com.nordalix.bustravel.sdk.bean.event.TopActivityEvent;
import com.nordalix.bustravel.sdk.core.BusTravelSdk;
import com.nordalix.bustravel.sdk.ui.receiver.LoginResultReceiver;
import com.nordalix.bustravel.sdk.util.KeyboardUtil;
import com.nordalix.bustravel.sdk.util.PreferencesUtils;
import com.nordalix.bustravel.sdk.util.ToastUtil;
import com.nordalix.bustravel.sdk.util.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类，封装如下功能：<br>
 * 1.提供EventBus默认实现<br>
 * 2.提供toast消息（显示长消息和短消息）<br>
 * 3.刷新相关方法<br>
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Carries the delayed reload posted in onEvent(DataReloadEvent); its pending posts are removed
     * in onDestroy.
     */
    private final WeakHandler weakHandler = new WeakHandler();
    /**
     * Both this and loginResultReceiver stay null unless useReceiver() returns true, which is why
     * onDestroy checks them before unregistering.
     */
    private LocalBroadcastManager localBroadcastManager;
    private LoginResultReceiver loginResultReceiver;//登录返回结果
    /**
     * Last activity reported by a TopActivityEvent; it is null until one arrives, and while it is
     * null no DataReloadEvent triggers loadData.
     */
    private Activity mTopActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored class name decides the redirect below; a null or blank value, or a fresh
        // start with no saved state, goes straight to the normal setup.
        String _clazz = PreferencesUtils.getStringValue(getApplicationContext(), "restartClass");
        Log.d("InitAd", getLocalClassName() + "试图要恢复 activity：" + _clazz);

        if (savedInstanceState != null && _clazz != null && !_clazz.trim().isEmpty()) {
            Class clazz = null;
            try {
                // If the name does not resolve, clazz stays null and the activity falls through to
                // the normal setup instead of redirecting.
                clazz = Class.forName(_clazz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (clazz != null) {
                Log.d("InitAd", getLocalClassName() + "试图要恢复");
                Intent intent = new Intent(this, clazz);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // 直接将当前及其关联的Activity全部finish掉
                finishAffinity();
                // Returning here skips setContentView, the EventBus and receiver registration and
                // every init hook, so a redirected instance never loads its own layout or data.
                return;
            }
        }

        // The layout is set before initComponents so that initViews works on the inflated views.
        setContentView(getLayoutId());
        // onDestroy unregisters under the same useEventBus() check, so an override should return a
        // constant value for the activity's whole life.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        if (useReceiver()) {
            initReceiver();
        }
        //记录跳转标志
        if (BusTravelSdk.mContext != null)
            PreferencesUtils.putBooleanPreferences(BusTravelSdk.mContext, "checkToken", true);

        // Hooks run in this order: views and keyboard listener, then listeners, then loadData, so
        // loading can rely on both being set up.
        initComponents();
        initListeners();
        loadData();
    }

    /**
     * 获取布局ID
     *
     * @return
     */
    protected abstract int getLayoutId();


    /**
     * 数据加载
     */
    protected void loadData() {
    }


    /**
     * 初始化组件
     */
    protected void initComponents() {
        initViews();
        // With the default of true, a soft keyboard height of 0 means it has closed, and the
        // focused view then loses focus so a text field does not stay focused with no keyboard
        // shown.
        if (shouldClearFocusOnKeyboardHide()) {
            Activity activity = this;
            KeyboardUtils.registerSoftInputChangedListener(
                    this,
                    height -> {
                        if (height == 0) {
                            View view = activity.getCurrentFocus();
                            if (view != null) {
                                view.clearFocus();
                            }
                        }
                    }
            );
        }
    }

    protected abstract void initViews();


    /**
     * 初始化相关东西
     */
    private void initReceiver() {
        // Only actions with the name "rec_access_token" sent through the app-local
        // LocalBroadcastManager reach LoginResultReceiver; system-wide broadcasts do not.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("rec_access_token");
        loginResultReceiver = new LoginResultReceiver();
        localBroadcastManager.registerReceiver(loginResultReceiver, intentFilter);
    }

    /**
     * 初始化监听器
     */
    protected void initListeners() {
    }


    /**
     * 短时间显示Toast
     *
     * @param info 显示的内容
     */
    protected void showShortToast(String info) {
        ToastUtil.getmInstance(getApplicationContext()).showShort(info);
    }

    /**
     * 长时间显示Toast
     *
     * @param info 显示的内容
     */
    protected void showLongToast(String info) {
        ToastUtil.getmInstance(getApplicationContext()).showLong(info);
    }

    /**
     * 是否使用 EventBus，默认为使用(true)，
     *
     * @return
     */
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Overriding this to return true makes onCreate register LoginResultReceiver and onDestroy
     * unregister it.
     */
    protected boolean useReceiver() {
        return false;
    }

    /**
     * 当软键盘收起时是否主动清除焦点，默认为主动清除
     *
     * @return
     */
    protected boolean shouldClearFocusOnKeyboardHide() {
        return true;
    }


    //=================================================公共接口========================================================================
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-up event of a touch is checked, and KeyboardUtil decides from the
        // focused view and the event whether to hide the keyboard; the event still goes to super,
        // so the tap is not consumed.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isHideKeyboard(v, ev)) {
                KeyboardUtil.hideKeyBorard(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 处理加载完成 数量为RecyclerView每页个数的情况
     */
    protected void handleLoadMore(boolean isRefresh, BaseQuickAdapter adapter, final int total, final int pageSize) {
        // Passing page -1 selects the count-based branch, which compares the items already in the
        // adapter with total.
        handleLoadMore(isRefresh, adapter, total, pageSize, -1);
    }

    /**
     * 处理加载完成 适用页码与数量相对应的情况或没有数量统计的情况
     */
    protected void handleLoadMore(boolean isRefresh, BaseQuickAdapter adapter, final int total, final int pageSize, final int page) {
        // A null adapter is rejected up front, before any load-more state is touched.
        if (adapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }
        if (isRefresh) {
            // After a refresh, load-more is closed only when the first page already holds
            // everything (total <= pageSize); otherwise the adapter's state is left as it is.
            if (total <= pageSize) {
                adapter.loadMoreEnd();
            }
        } else {
            //适用页码与数量相对应的情况
            if (page == -1) {
                // Example: 20 items loaded with a total of 25 gives loadMoreComplete, so another
                // page can be requested; 25 of 25 gives loadMoreEnd.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // Pages are counted with a ceiling: total 45 and pageSize 10 give totalPage 4,
                // plus one for the remainder of 5, so page 5 completes and page 6 ends loading.
                // pageSize must be nonzero because it is a divisor.
                final int totalPage = total / pageSize;
                if (page > ((total % pageSize) > 0 ? (totalPage + 1) : totalPage)) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TopActivityEvent event) {
        if (event != null) {
            // A null event leaves the previous top activity in place.
            mTopActivity = event.getTopActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataReloadEvent event) {
        // 仅当当前Activity位于栈顶时才重新加载数据
        weakHandler.postDelayed(() -> {
            // The check runs after a 500 ms delay, so it reads mTopActivity as it stands then, not
            // as it stood when the event was posted.
            if (event != null && (mTopActivity != null)) {
                // getTopActivityName() must not return null, since equals is called on it; every
                // live subscriber runs this comparison, and only those whose name matches reload.
                if (getTopActivityName().equals(mTopActivity.getClass().getName())) {
                    loadData();  //刷新数据
                }
            }
        }, 500);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called with null to drop every pending post on weakHandler, including a delayed reload
        // from onEvent(DataReloadEvent).
        weakHandler.removeCallbacksAndMessages(null);
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        if (useReceiver()) {
            // Both fields are checked because they are assigned only when initReceiver ran.
            if (loginResultReceiver != null && localBroadcastManager != null)
                //取消注册
                localBroadcastManager.unregisterReceiver(loginResultReceiver);
        }

    }//onDestroy

    /**
     * 用于与栈顶Activity的类名比较，相同时才重新加载数据
     *
     * @return
     */
    protected abstract String getTopActivityName();
}
