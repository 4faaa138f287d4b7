/*
 * Base screen for the SDK's activities. When the activity is recreated from saved state and a
 * class name is stored under "restartClass", onCreate launches that class and closes this task's
 * stack. Otherwise it sets the layout, registers with EventBus, sets Constant.checkToken when
 * FeedbackSdk.mContext exists, and runs initCommon, initData and reloadData in that order. Font
 * scale is pinned to Constant.appFontScale when the base context is attached and again on every
 * configuration change. A DataReloadEvent from the bus triggers reloadData half a second later
 * through a WeakHandler, whose pending work is dropped in onDestroy together with the bus
 * registration.
 */
package com.nordalix.feedback.sdk.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nordalix.feedback.sdk.bean.event.DataReloadEvent;
import com.nordalix.feedback.sdk.constant.Constant;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.util.KeyboardUtil;
import com.nordalix.feedback.sdk.util.PreferencesUtils;
import com.nordalix.feedback.sdk.util.ToastUtil;
import com.nordalix.feedback.sdk.util.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity{

    /**
     * Holds the delayed reload posted by onEvent; onDestroy clears it, so no reload runs after the
     * activity is gone.
     */
    private WeakHandler weakHandler=new WeakHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 被系统回收后重建时，跳转到记录的恢复页面
        String restartClass = PreferencesUtils.getStringValue(getApplicationContext(), "restartClass");
        Log.d("InitAd",getLocalClassName()+ "试图要恢复 activity："+ restartClass);
        // The jump happens only when state is being restored and a non-blank class name was
        // stored; a fresh launch, where savedInstanceState is null, always goes on to build its
        // own UI.
        if (savedInstanceState != null && restartClass != null && !restartClass.trim().isEmpty()) {
            Class<?> clazz = null;
            // An unknown class name is printed and ignored, and setup continues as normal.
            try {
                clazz = Class.forName(restartClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (clazz != null) {
                Log.d("InitAd",getLocalClassName()+ "试图要恢复");
                Intent intent = new Intent(BaseActivity.this, clazz);
                // NEW_TASK plus finishAffinity starts the stored page and closes this activity and
                // those below it with the same affinity, so the restored stack is replaced by that
                // page. The return skips the layout, the bus registration and the init hooks.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseActivity.this.startActivity(intent);
                BaseActivity.this.finishAffinity();
                return;
            }
        }

        setContentView(getLayoutId());
        // EventBus rejects a subscriber with no @Subscribe method; onEvent below provides one for
        // every subclass.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }

        if (FeedbackSdk.mContext != null) {
            Constant.checkToken=true;
        }
        // The check is strictly greater than O (API 26), so this runs on API 27 and up only; it
        // keeps the whole window tree out of autofill.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        // Order matters: initCommon builds the views, and in BaseMvpActivity the presenter, before
        // initData and reloadData use them.
        initCommon();
        initData();
        reloadData();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The incoming config and the live Resources both get the app font scale, so a system
        // font-size change does not resize text here.
        newConfig.fontScale = Constant.appFontScale;
        Resources res = super.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.fontScale = Constant.appFontScale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds Resources from a context that overrides only the font scale. If creating that context
     * throws, it falls back to the activity's own Resources.
     */
    public Resources getResources2() {
        Resources res = super.getResources();
        try {
            Configuration config = new Configuration();
            config.fontScale = Constant.appFontScale;
            Context newContext = this.createConfigurationContext(config);
            res = newContext.getResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A Configuration with only fontScale set is applied as an override on newBase, so
        // resource lookups use Constant.appFontScale from the first inflate.
        Configuration configuration = new Configuration();
        configuration.fontScale = Constant.appFontScale;
        newBase = newBase.createConfigurationContext(configuration);
        super.attachBaseContext(newBase);
    }

    /**
     * 当前页面的类名，用于判断是否需要重新加载
     */
    protected abstract String getActivityClassName();

    /**
     * 获取布局文件
     */
    protected abstract int getLayoutId();

    protected void initCommon() {
        initView();
        // When the soft keyboard closes (reported height 0), the focused view loses focus.
        if (isSoftInputListenerEnabled()) {
            final BaseActivity activity=BaseActivity.this;
            KeyboardUtils.registerSoftInputChangedListener(BaseActivity.this, height -> {
                if (height==0){
                    View currentView=activity.getCurrentFocus();
                    if (currentView!=null){
                        currentView.clearFocus();
                    }
                }
            });
        }
    }

    /**
     * 初始化界面
     */
    protected abstract void initView();

    protected void initData() {
    }

    /**
     * 重新加载界面
     */
    protected void reloadData() {
    }

    /**
     * Returning false skips both the register in onCreate and the unregister in onDestroy; the two
     * calls stay paired through this one method.
     */
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * 是否注册键盘监听
     */
    protected boolean isSoftInputListenerEnabled(){
        return true;
    }

    protected void showShortToast(String msg) {
        ToastUtil.getmInstance(getApplicationContext()).showShort(msg);
    }

    protected void showLongToast(String msg) {
        ToastUtil.getmInstance(getApplicationContext()).showLong(msg);
    }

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
        // On finger lift, the keyboard is hidden if KeyboardUtil judges the touch outside the
        // focused view. The event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isHideKeyboard(v, ev)) {
                KeyboardUtil.hideKeyBorard(this, v);
                //隐藏键盘事件直接向下传递
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passes pageIndex -1, which selects the branch that compares the adapter's item count with
     * totalSize.
     */
    protected void completeLoadMore(boolean gotoEnd, BaseQuickAdapter quickAdapter, int totalSize, int pageSize) {
        completeLoadMore(gotoEnd, quickAdapter, totalSize, pageSize, -1);
    }

    /**
     * With gotoEnd, loading ends with the footer hidden only when everything fits in one page
     * (totalSize <= pageSize); larger totals leave the adapter untouched. Without gotoEnd, the
     * page index decides between ending and completing.
     */
    protected void completeLoadMore(boolean gotoEnd, BaseQuickAdapter quickAdapter, int totalSize, int pageSize, int pageIndex) {
        if (quickAdapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }
        //当加载到了最后时
        if (gotoEnd) {
            if (totalSize <= pageSize) {
                quickAdapter.loadMoreEnd(true);
            }
        } else {//当没有加载到最后时
            if (pageIndex == -1) {
                if (quickAdapter.getData().size() >= totalSize)
                    quickAdapter.loadMoreEnd();
                else
                    quickAdapter.loadMoreComplete();
            } else {
                // The page count rounds up. For 25 items at 10 per page, 25/10 = 2 with a
                // remainder of 5, giving 3 pages: pageIndex 3 completes and pageIndex 4 ends. A
                // pageSize of 0 throws ArithmeticException here.
                int pageCount = totalSize / pageSize;

                if (pageIndex > (totalSize % pageSize > 0 ? pageCount + 1 : pageCount)) {
                    quickAdapter.loadMoreEnd();
                } else {
                    quickAdapter.loadMoreComplete();
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataReloadEvent dataReloadEvent) {
        // Reloads after 500 ms only if no activity is on top, this activity is on top, or the top
        // activity's class name lacks the SDK package. An SDK screen in the background skips the
        // reload while another SDK screen is showing. getActivityClassName must return the fully
        // qualified name for the match to work.
        weakHandler.postDelayed(() -> {
            if (dataReloadEvent != null) {
                if(ActivityUtils.getTopActivity()==null||getActivityClassName().equals(ActivityUtils.getTopActivity().getClass().getName())||!ActivityUtils.getTopActivity().getClass().getName().contains("com.nordalix.feedback.sdk")) {
                    reloadData();
                }
            }
        },500);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending reload so reloadData cannot run on a destroyed activity.
        weakHandler.removeCallbacksAndMessages(null);
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
