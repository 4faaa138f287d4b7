/*
 * Base for the SDK's activities. onCreate either relaunches the class named by the "restartClass"
 * preference when restoring from saved state, or builds the page: it sets the layout from
 * getLayoutId, registers with EventBus, then calls initPage, initData and loadData in that order.
 * A DataReloadEvent later reruns loadData after a delay. A tap that KeyboardUtil judges outside
 * the focused field hides the soft keyboard. onDestroy cancels pending posts and unregisters from
 * EventBus.
 */
package com.nordalix.remind.sdk.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nordalix.remind.sdk.bean.event.DataReloadEvent;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.util.KeyboardUtil;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import com.nordalix.remind.sdk.util.ToastUtil;
import com.nordalix.remind.sdk.util.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Carries the delayed reloads from onEvent; onDestroy clears all of its pending posts.
     */
    private WeakHandler weakHandler = new WeakHandler();

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * 加载数据
     */
    protected void loadData() {
    }

    /**
     * 获取Activity类名称
     */
    protected abstract String getActivityClassName();


    /**
     * 初始化数据，只调一次
     */
    protected void initData() {

    }

    /**
     * 初始化Activity相关信息
     */
    protected void initPage() {
        // Runs before the keyboard listener is set up; BaseMvpActivity calls this super method
        // before creating its presenter.
        initViews();

        if (isSoftInputListenerEnabled()) {
            // A reported height of 0 means the keyboard closed, so the focused view gives up its
            // focus.
            KeyboardUtils.registerSoftInputChangedListener(this, (height) -> {
                if (height == 0) { // 键盘关闭
                    View focusView = getCurrentFocus();
                    if (focusView != null) {
                        focusView.clearFocus();
                    }
                }
            });
        }
    }


    /**
     * 是否打开eventbus监听
     */
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * 是否开启软键盘监听
     */
    protected boolean isSoftInputListenerEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加被杀掉app以后页面重启
        String className = PreferencesUtils.getStringValue(this
                .getApplicationContext(), "restartClass");
        Log.d("InitAd", getLocalClassName() + "试图要恢复 activity：" + className);
        // Only a restore with a non-blank saved class name relaunches; a fresh start, a blank
        // name, or an unknown class (clz stays null) builds this page normally.
        if (savedInstanceState != null && className != null && !className.trim().isEmpty()) {
            Class clz = null;
            try {
                clz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (clz != null) {
                Log.d("InitAd", getLocalClassName() + "试图要恢复");
                Intent intent = new Intent(this, clz);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                // finishAffinity closes this activity and those below it that share its affinity.
                // The return then skips the layout, EventBus registration and all init hooks for
                // this instance.
                this.finishAffinity();
                return;
            }
        }
        setContentView(getLayoutId());
        if (isEventBusEnabled()) {//eventbus注册
            EventBus.getDefault().register(this);
        }
        if (RemindSdk.mContext != null) {
            PreferencesUtils.putBooleanPreferences(RemindSdk.mContext, "checkToken", true);
        }
        // initPage builds the views, and in MVP subclasses the presenter, before initData and
        // loadData use them.
        initPage();// 初始化view
        initData();
        loadData();
    }

    /**
     * toast short
     *
     * @param msg
     */
    protected void showShortToast(String msg) {
        ToastUtil.getmInstance(getApplicationContext()).showShort(msg);
    }

    /**
     * toast long
     *
     * @param msg
     */
    protected void showLongToast(String msg) {
        ToastUtil.getmInstance(getApplicationContext()).showLong(msg);
    }


    protected abstract int getLayoutId();

    /**
     * 关闭Activity
     */
    protected void closeActivity() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isHideKeyboard(v, ev)) { // 如果不是落在EditText区域，则需要关闭输入法
                KeyboardUtil.hideKeyBorard(this, v);
            }
        }
        // The event is always passed on, so hiding the keyboard on ACTION_UP does not swallow the
        // tap.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 更改loadmore的state
     */
    protected void updateLoadMoreState(boolean refresh, BaseQuickAdapter adapter,
                                       int datas, int total) {
        // With pageCount -1, a non-refresh call compares datas with the adapter's item count, and
        // a refresh call compares datas with total.
        updateLoadMoreState(refresh, adapter, datas, total, -1);
    }

    /**
     * 更改loadmore的state
     */
    protected void updateLoadMoreState(boolean refresh, BaseQuickAdapter adapter,
                                       int dataCount, int pageSize, int pageCount) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }
        if (refresh) {
            if (dataCount <= pageSize) {
                adapter.loadMoreEnd(true);
            }
            return;
        }

        if (pageCount == -1) {
            // 通过总数量判断
            if (adapter.getData().size() >= dataCount) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        } else {
            // 通过页数判断
            int pages = dataCount / pageSize;
            // Rounds up to whole pages: 45 items at 20 per page gives 2 remainder 5, so pages = 3;
            // a pageSize of 0 throws ArithmeticException.
            if (dataCount % pageSize > 0) {
                pages += 1;
            }

            // The comparison is strict: with pages = 3, pageCount 3 still completes, and only 4 or
            // more ends load-more.
            if (pageCount > pages) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 数据刷新事件：当前页面在栈顶或栈顶不是SDK页面时重新加载数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataReloadEvent event) {
        weakHandler.postDelayed(() -> {
            if (event != null) {
                // After 500 ms the top activity is read afresh; if there is none, loadData still
                // runs.
                if (ActivityUtils.getTopActivity() != null && !getActivityClassName().equals(ActivityUtils.getTopActivity().getClass().getName()) && ActivityUtils.getTopActivity().getClass().getName().contains("com.nordalix.remind.sdk")) {
                    return;
                }

                loadData();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        weakHandler.removeCallbacksAndMessages(null);
        // Uses the same switch as registration in onCreate, so isEventBusEnabled must return the
        // same value for the whole lifecycle.
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
