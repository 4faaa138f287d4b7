/*
 * A base screen that, when recreated from saved state with a class name stored under
 * "restartClass", starts that class and closes itself instead of building its UI. Otherwise it
 * sets the layout, registers with EventBus and optionally a local receiver, then calls init,
 * initListeners and initData in that order. TopActivityEvent records the current top activity, and
 * DataReloadEvent reruns initData after 500 ms only when getTargetClassName matches that
 * activity's class. onDestroy reads the same useEventBus and useLocalReceiver hooks to undo
 * registration, so they must return the same value for the whole lifetime.
 */
package com.nordalix.buscode.sdk.base.activity;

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
import com.nordalix.buscode.sdk.bean.event.DataReloadEvent;
import com.nordalix.buscode.sdk.bean.event.TopActivityEvent;
import com.nordalix.buscode.sdk.constant.Constant;
import com.nordalix.buscode.sdk.ui.receiver.LoginResultReceiver;
import com.nordalix.buscode.sdk.util.KeyboardUtil;
import com.nordalix.buscode.sdk.util.PreferencesUtils;
import com.nordalix.buscode.sdk.util.ToastUtil;
import com.nordalix.buscode.sdk.util.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    private LocalBroadcastManager localBroadcastManager;
    private LoginResultReceiver loginResultReceiver;
    private final WeakHandler weakHandler = new WeakHandler();
    private Activity mTopActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String className = PreferencesUtils.getStringValue(getApplicationContext(), "restartClass");
        Log.d("InitAd", getLocalClassName() + "试图要恢复 activity：" + className);
        // The redirect needs a restored state and a non-blank stored name; the early return skips
        // the layout, the registrations and the init calls.
        if (savedInstanceState != null && className != null && !className.trim().isEmpty()) {
            Class<?> clazz = null;
            try {
                // An unknown class name only prints the stack trace, and creation goes on
                // normally.
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if (clazz != null) {

                Log.d("InitAd", getLocalClassName() + "试图要恢复");

                Intent intent = new Intent(this, clazz);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                // Closes this activity and those below it in the task with the same affinity,
                // leaving the newly started one.
                finishAffinity();
                return;
            }
        }

        setContentView(getLayoutId());
        //注册事件
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }

        if (useLocalReceiver()) {
            initReceiver();
        }

        // init runs initView first, so the views exist before initListeners and initData use them.
        this.init();
        initListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constant.checkToken = true;
    }

    /*初始化*/
    protected void init() {

        this.initView();

        if (isKeyboardAutoHide()) {
            // A reported keyboard height of 0 means the keyboard closed, and the focused view then
            // gives up focus.
            KeyboardUtils.registerSoftInputChangedListener(this, height -> {
                if (height == 0) {
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
            });
        }
    }

    private void initReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // The receiver hears only local broadcasts with action "rec_access_token".
        intentFilter.addAction("rec_access_token");
        loginResultReceiver = new LoginResultReceiver();
        localBroadcastManager.registerReceiver(loginResultReceiver, intentFilter);
    }

    /*显示短Toast*/
    protected void showShortToast(String msg) {
        ToastUtil.getmInstance(getApplicationContext()).showShort(msg);
    }

    /*显示长Toast*/
    protected void showLongToast(String msg) {
        ToastUtil.getmInstance(getApplicationContext()).showLong(msg);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On finger lift the keyboard is hidden when KeyboardUtil decides the touch warrants it
        // for the focused view, and the event is still dispatched normally either way.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View view = getCurrentFocus();
            if (KeyboardUtil.isHideKeyboard(view, event)) {
                KeyboardUtil.hideKeyBorard(this, view);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    protected abstract void initView();

    protected void initListeners() {

    }

    protected void initData() {

    }

    protected abstract int getLayoutId();

    protected void updateLoadMoreState(boolean haveData, BaseQuickAdapter adapter, int pageSize, int pageCount) {
        // Its pageSize goes in as listLength and its pageCount as pageSize, with pageNo -1, which
        // selects the size-comparison branch.
        updateLoadMoreStatus(haveData, adapter, pageSize, pageCount, -1);
    }

    /**
     * 更新RecyclerView上拉加载状态
     *
     * @param haveData   是否有数据
     * @param adapter    适配器
     * @param listLength 该列表类型的数据总数量
     * @param pageSize   一页的数据数量
     * @param pageNo     页码
     */
    protected void updateLoadMoreStatus(boolean haveData, BaseQuickAdapter adapter, int listLength, int pageSize, int pageNo) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }
        // When haveData is true and the list is longer than one page, no load-more call is made.
        if (haveData) {
            if (listLength <= pageSize) { //第一页如果不够一页就不显示没有更多数据布局
                adapter.loadMoreEnd(true);
            }
        } else {
            if (pageNo == -1) {
                // For example, 20 items shown with listLength 20 ends loading, and 15 shown
                // completes this round.
                if (adapter.getData().size() >= listLength) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }

            } else {
                // The page count rounds up: listLength 45 with pageSize 10 gives 4 and a remainder
                // of 5, so 5 pages, and pageNo 6 ends while pageNo 5 completes; pageSize must be
                // nonzero here.
                int page = listLength / pageSize;
                int mod = listLength % pageSize;
                if (mod > 0) {
                    ++page;
                }

                if (pageNo > page) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }
    }


    /**
     * The default is on; subclasses override it to opt out, and onDestroy checks it again to
     * unregister.
     */
    protected boolean useEventBus() {
        return true;
    }

    protected boolean useLocalReceiver() {
        return false;
    }

    protected boolean isKeyboardAutoHide() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TopActivityEvent event) {
        if (event != null) {
            mTopActivity = event.getTopActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataReloadEvent event) {
        // The check runs when the delayed task fires, so it uses whichever top activity was
        // recorded by then.
        weakHandler.postDelayed(() -> {
            if (event != null && mTopActivity != null) {
                if (getTargetClassName().equals(mTopActivity.getClass().getName())) {
                    initData();
                }
            }
        }, 500);
    }

    /**
     * Must not return null, because equals is called on the result.
     */
    protected abstract String getTargetClassName();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed reload so initData cannot run after destruction.
        weakHandler.removeCallbacksAndMessages(null);
        if (useEventBus()) {
            //释放事件
            EventBus.getDefault().unregister(this);
        }

        if (useLocalReceiver()) {
            if (loginResultReceiver != null && localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(loginResultReceiver);
            }
        }
    }
}
