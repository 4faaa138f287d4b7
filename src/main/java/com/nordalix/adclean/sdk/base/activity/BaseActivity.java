/*
 * Abstract base activity that fixes the font scale to Constant.appFontScale, runs a set setup
 * order in onCreate, hides the soft keyboard on taps, and turns list totals into BaseQuickAdapter
 * load-more states. When the system recreates an instance and a class name is stored under
 * "restartClass", onCreate starts that activity in a new task and finishes the whole affinity.
 * Otherwise it sets the layout, registers with EventBus if asked, then calls initComponents,
 * initListener and initData in that order.
 */
package com.nordalix.adclean.sdk.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nordalix.adclean.sdk.constant.Constant;
import com.nordalix.adclean.sdk.util.KeyboardUtil;
import com.nordalix.adclean.sdk.util.PreferencesUtils;
import com.nordalix.adclean.sdk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String cls = PreferencesUtils.getStringValue(getApplicationContext(), "restartClass");

        Log.d("InitAd", getLocalClassName() + "试图要恢复 activity：" + cls);
        // The restore path runs only for a recreated instance (saved state present) with a
        // non-blank stored class name, so a fresh launch always builds its own UI.
        if(savedInstanceState != null && cls != null && !cls.trim().isEmpty()) {
            // 打开当前 activity，关闭其余 activity
            Class<?> activityCls = null;
            try {
                // A name that does not resolve is only logged, which leaves activityCls null, and
                // normal setup continues below.
                activityCls = Class.forName(cls); // 利用反射获取类
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if (activityCls != null) {
                Log.d("InitAd", getLocalClassName() + "试图要恢复");
                Intent intent = new Intent(this, activityCls);
                // 打开当前 activity
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                // 销毁其余 activity
                finishAffinity();
                // Returning here skips setContentView and every init hook for this finishing
                // instance.
                return;
            }
        }

        setContentView(getLayoutId());

        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        initComponents();
        initListener();
        initData();
    }

    /**
     * 字体大小变更初始化
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both the incoming configuration and the live Resources get the fixed scale, so a system
        // font-size change does not resize text while the activity runs.
        newConfig.fontScale = Constant.appFontScale;
        Resources res = super.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.fontScale = Constant.appFontScale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * resource额外处理
     */
    public Resources getResources2() {
        Resources res = super.getResources();
        try {
            // 预期字体大小
            Configuration newConfig = new Configuration();
            newConfig.fontScale = Constant.appFontScale;
            // The configuration carries only fontScale, so other fields keep their defaults; if
            // this throws, the unmodified resources from super are returned.
            return createConfigurationContext(newConfig).getResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // 使用固定的字体缩放比例
        Configuration newConfig = new Configuration();
        newConfig.fontScale = Constant.appFontScale;  // 默认字体
        // Wrapping the base context before onCreate makes resource lookups use the fixed scale
        // from the start, not the device setting.
        super.attachBaseContext(newBase.createConfigurationContext(newConfig));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    protected void initComponents() {
        // Views are set up first, so the keyboard listener below is registered after the subclass
        // has built them.
        initView();
        if (isAutoHideKeyboard()) {
            KeyboardUtils.registerSoftInputChangedListener(this, height -> {
                // A height of 0 means the keyboard has closed, so focus is dropped from the field
                // that had it.
                if (height == 0) {
                    // 隐藏键盘后，清空焦点
                    View focus = getCurrentFocus();
                    if (focus != null) {
                        focus.clearFocus();
                    }
                }
            });
        }
    }


    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化监听
     */
    protected void initListener() {
    }

    /**
     * Layout resource passed to setContentView in onCreate.
     */
    protected abstract int getLayoutId();

    /**
     * 是否使用 EventBus
     */
    protected boolean useEventBus() {
        return false;
    }

    /**
     * 是否自动隐藏键盘
     */
    protected boolean isAutoHideKeyboard() {
        return true;
    }

    protected void showToast(String msg) {
        ToastUtil.getmInstance(getApplicationContext()).showShort(msg);
    }

    protected void showLongToast(String msg) {
        ToastUtil.getmInstance(getApplicationContext()).showLong(msg);
    }


    /**
     * 关闭当前activity
     * 可以直接使用finish();方法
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
        // Only the up event is checked, so one tap hides the keyboard at most once; the event
        // still goes on to super and reaches the touched view.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isHideKeyboard(v, ev)) {
                KeyboardUtil.hideKeyBorard(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 处理每个适配器的加载更多状态，不按页数判断
     *
     * @param isFullLoaded 静态数据是否已经全部加载完成
     * @param adapter      当前列表
     * @param total        数据总量（整个数据集总量，或者分页的总页数）
     * @param currentCount 初始显示数量（或者当前page）
     */
    protected void updateLoadMoreState(boolean isFullLoaded, BaseQuickAdapter adapter, int total, int currentCount) {
        // Passing -1 as currentPage selects the item-count branch, and currentCount lands in the
        // pageSize slot.
        updateLoadMoreStateByPage(isFullLoaded, adapter, total, currentCount, -1);
    }

    /**
     * 处理每个适配器的加载更多状态，适用于分页
     *
     * @param isFullLoaded 静态数据是否已经全部加载完成
     * @param adapter      当前列表
     * @param total        数据总量（整个数据集总量，或者分页的总页数）
     * @param pageSize     单页最大数据量
     * @param currentPage  初始显示页数，-1 表示按已加载的数据量判断
     */
    protected void updateLoadMoreStateByPage(boolean isFullLoaded, BaseQuickAdapter adapter, int total, int pageSize, int currentPage) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }

        if (isFullLoaded) {
            // With static data fully loaded, loading ends only when total fits within one
            // pageSize; otherwise the adapter state is left unchanged.
            if (total <= pageSize) {
                adapter.loadMoreEnd(true);
            }
        } else {
            if (currentPage == -1) {
                int realDataSize = adapter.getData().size();
                // Example: with total 50, an adapter holding 50 items ends loading, while one
                // holding 30 marks this load complete so more can be requested.
                if (realDataSize >= total) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // Ceiling division, and pageSize must be non-zero: total 45 with pageSize 10 gives
                // 4 plus a remainder, so 5 pages; loading ends only when currentPage is 6 or more.
                int requestLeastPageCount = total / pageSize;
                if (total % pageSize > 0) {
                    requestLeastPageCount++;
                }

                if (currentPage > requestLeastPageCount) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keyed to the same flag as registration in onCreate, so useEventBus should return one
        // value for the activity's whole lifetime.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

}
