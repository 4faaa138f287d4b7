/*
 * Abstract AppCompat activity base that fixes a setup order for subclasses and shares lifecycle
 * plumbing. When the activity is being recreated, onCreate may first relaunch a class name stored
 * in preferences. Otherwise it sets the layout, registers EventBus and an optional local receiver,
 * then runs the initView, initListener and reloadData hooks. EventBus events record the current
 * top activity and trigger a delayed reload only in the matching activity. onDestroy undoes the
 * registrations, guided by the same usesEventBus and usesReceiver flags.
 */
package com.nordalix.qdt.ridecode.base.activity;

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
import com.nordalix.qdt.ridecode.bean.event.DataReloadEvent;
import com.nordalix.qdt.ridecode.bean.event.TopActivityEvent;
import com.nordalix.qdt.ridecode.constant.Constant;
import com.nordalix.qdt.ridecode.ui.receiver.LoginResultReceiver;
import com.nordalix.qdt.ridecode.util.KeyboardUtil;
import com.nordalix.qdt.ridecode.util.PreferencesUtils;
import com.nordalix.qdt.ridecode.util.ToastUtil;
import com.nordalix.qdt.ridecode.util.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set only from a TopActivityEvent and null until one arrives; while it is null the
     * DataReloadEvent handler never reloads.
     */
    protected Activity topActivity;
    
    /**
     * Runs the delayed reload posts; its pending work is cleared in onDestroy so a queued reload
     * cannot call reloadData after destruction.
     */
    private final WeakHandler weakHandler=new WeakHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String restartClass = PreferencesUtils.getStringValue(getApplicationContext(), "restartClass");
        Log.d("InitAd", getLocalClassName() + "试图要恢复 activity：" + restartClass);

        // The stored class is relaunched only on recreation (non-null saved state) with a
        // non-blank stored class name; a fresh launch or a blank value falls through to normal
        // setup.
        if(savedInstanceState != null && restartClass != null && !restartClass.trim().isEmpty()) {
            Class restartClazz = null;
            
            // An unknown class name is only printed, leaving restartClazz null so normal setup
            // continues.
            try {
                restartClazz = Class.forName(restartClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if(restartClazz != null) {
                Log.d("InitAd", getLocalClassName() + "试图要恢复");
                Intent intent = new Intent(this, restartClazz);

                // FLAG_ACTIVITY_NEW_TASK together with finishAffinity replaces this task's
                // activities with the stored class; the return skips setContentView and every init
                // hook for this instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishAffinity();
                return;
            }
        }

        // Hooks run in this order: layout, EventBus, receiver, initCommon (initView),
        // initListener, then reloadData. Views therefore exist before listeners and loading use
        // them.
        setContentView(getLayoutId());

        if (usesEventBus()) {
            EventBus.getDefault().register(this);
        }
        
        if (usesReceiver()) {
            initReceiver();
        }
        
        initCommon();
        initListener();
        reloadData();
    }

    /**
     * Each resume sets the shared Constant.checkToken flag back to true.
     */
    @Override
    protected void onResume() {
        super.onResume();

        (Constant.checkToken)=true;
    }

    protected abstract int getLayoutId();

    protected abstract String getActivityClassName();
    
    /**
     * Runs initView before the optional keyboard listener, so a subclass that overrides this
     * should call super to keep view creation.
     */
    protected void initCommon() {
        initView();
        
        if(needHideKeyboard()) {
            KeyboardUtils.registerSoftInputChangedListener(this, (height) -> {
                // A soft-input height of zero means the keyboard has closed, so the focused view
                // loses focus.
                if(height == 0) {
                    View focus = getCurrentFocus();
                    if(focus != null) {
                        focus.clearFocus();
                    }
                }
            });
        }
    }

    private LocalBroadcastManager localBroadcastManager;

    private LoginResultReceiver loginResultReceiver;

    /**
     * Listens only on the in-process LocalBroadcastManager for the rec_access_token action; both
     * fields are kept so onDestroy can unregister the same receiver.
     */
    private void initReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("rec_access_token");
        loginResultReceiver = new LoginResultReceiver();
        localBroadcastManager.registerReceiver(loginResultReceiver, intentFilter);
    }

    protected abstract void initView();

    protected void initListener() {

    }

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
        // Only on ACTION_UP, KeyboardUtil decides from the focused view and the touch whether to
        // hide the keyboard; the event is still dispatched afterwards in every case.
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            View view = getCurrentFocus();
            if (KeyboardUtil.isHideKeyboard(view, ev)) {
                KeyboardUtil.hideKeyBorard(this, view);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Count-based variant: a pageNo of -1 makes the five-argument version compare the loaded items
     * with totalRec.
     */
    protected void finishLoadMore(boolean isRefresh, BaseQuickAdapter adapter, int totalRec, int pageSize) {
        finishLoadMore(isRefresh, adapter, totalRec, pageSize, -1);
    }

    /**
     * Ends or completes the adapter's load-more state.
     * With pageNo == -1 the loaded item count is compared with totalRec,
     * otherwise pageNo is compared with the page count.
     */
    protected void finishLoadMore(boolean isRefresh, BaseQuickAdapter adapter, int totalRec, int pageSize, int pageNo) {
        // Fails fast on a null adapter before any branch uses it.
        if(adapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }
        if(isRefresh) {
            // On refresh the list is ended only when everything fits on one page, for example
            // totalRec 8 with pageSize 10; otherwise the load-more state is left as it is.
            if(totalRec <= pageSize) {
                adapter.loadMoreEnd(true);
            }
        } else {
            if(pageNo == -1) {
                // For example, 20 items loaded of totalRec 20 ends loading, while 10 of 20 marks
                // this page complete so more can load.
                if(adapter.getData().size() >= totalRec) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // Ceiling division: totalRec 25 with pageSize 10 gives 2, then 3 after the
                // remainder check; pageNo 4 ends loading and pageNo 3 completes. A pageSize of 0
                // throws ArithmeticException here.
                int totalPage = totalRec / pageSize;
                if(totalRec % pageSize > 0) {
                    totalPage++;
                }
                if(pageNo > totalPage) {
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

    /**
     * Runs on the main thread; a null event is ignored, so the previous top activity is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TopActivityEvent topActivityEvent) {
        if(topActivityEvent != null) {
            this.topActivity = topActivityEvent.getTopActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataReloadEvent event) {
        // Reloads after 500 ms, and only in the activity whose getActivityClassName equals the top
        // activity's fully qualified class name, so other registered activities receiving the same
        // event do nothing.
        weakHandler.postDelayed(()->{
            if(event != null && topActivity != null) {
                String className = getActivityClassName();
                String className1 = topActivity.getClass().getName();
                if (className.equals(className1)) {
                    reloadData();
                }
            }
        },500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, including a queued reload.
        weakHandler.removeCallbacksAndMessages(null);

        if (usesEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        if (usesReceiver()) {
            // The null checks cover the case where initReceiver never ran.
            if(loginResultReceiver != null && localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(loginResultReceiver);
            }
        }
    }

    /**
     * 是否需要使用EventBus
     * 由子类根据情况返回
     */
    protected boolean usesEventBus() {
        // Defaults to registering every subclass with EventBus; onCreate and onDestroy both read
        // this, so it should return the same value for the activity's whole lifetime.
        return true;
    }

    /**
     * 是否需要使用receiver
     * 由子类根据情况返回
     */
    protected boolean usesReceiver() {
        return false;
    }

    /**
     * 是否需要隐藏键盘
     * 由子类根据情况返回
     */
    protected boolean needHideKeyboard() {
        return true;
    }
}
