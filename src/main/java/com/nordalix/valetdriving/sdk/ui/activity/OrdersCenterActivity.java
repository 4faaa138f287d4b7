/*
 * Order hall screen with two swipeable tabs: orders waiting to be taken and orders in progress.
 * Each tab is a fragment created with the current driver id from CommonConstant.driverInfoBean. A
 * TabChangeEvent moves to the in-progress tab only while CommonConstant.inProgressFlag is set. A
 * new intent delivered to the running screen moves back to the waiting tab.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseActivity;
import com.nordalix.valetdriving.sdk.bean.TabChangeEvent;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.ui.fragment.OrderProcessingFragment;
import com.nordalix.valetdriving.sdk.ui.fragment.OrderWaitingFragment;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;

import io.reactivex.annotations.NonNull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接单大厅
 */
public class OrdersCenterActivity extends BaseActivity {

    private SlidingTabLayout tlOrder;
    private ViewPager vpOrder;

    /**
     * 接单大厅首页
     */
    public static void start(Context context) {
        Intent activity = new Intent(context, OrdersCenterActivity.class);
        context.startActivity(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_activity_orders_center;
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarTitle = findViewById(R.id.toolbar_title);
        tvToolbarTitle.setText("接单大厅");
        toolbar.setNavigationOnClickListener(view -> OrdersCenterActivity.this.finish());
    }

    @Override
    protected void initKeyboardListener() {
        super.initKeyboardListener();
        tlOrder = findViewById(R.id.tl_order);
        vpOrder = findViewById(R.id.vp_order);
        // Runs after both views are bound, since the adapter and tab layout need them.
        initTabAndVp();
    }

    /**
     * Null when CommonConstant.driverInfoBean is null; it is still handed to both fragments.
     */
    private String driverId;

    private void initTabAndVp() {
        DriverInfoBean driverInfoBean = CommonConstant.driverInfoBean;
        if (driverInfoBean != null) {
            driverId = driverInfoBean.getId();
        }
        OrderCenterFragmentPagerAdapter adapter = new OrderCenterFragmentPagerAdapter(getSupportFragmentManager(), driverId);
        vpOrder.setAdapter(adapter);

        // The tab layout takes its titles from the adapter, so the pager must have its adapter
        // first. Snap-on-click jumps straight to the tapped page.
        tlOrder.setViewPager(vpOrder);
        tlOrder.setSnapOnTabClick(true);
    }

    /**
     * Static, so it holds no reference to the activity; the driver id is captured once when it is
     * built.
     */
    private static class OrderCenterFragmentPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = {"待接单", "进行中"};
        private final String driverId;

        public OrderCenterFragmentPagerAdapter(FragmentManager fm, String driverId) {
            super(fm);
            this.driverId = driverId;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the waiting fragment and 1 the in-progress fragment, matching the
            // titles array order; any other position yields null.
            Fragment fragment = null;
            if (position == 0) {
                fragment = OrderWaitingFragment.getInstance(driverId);
            }else if (position == 1) {
                fragment = OrderProcessingFragment.getInstance(driverId);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The titles array is never null here, so this always returns 2.
            return titles == null ? 0 : titles.length;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells ViewPager that every page has changed whenever the data set is
            // notified, so pages are rebuilt instead of reused in place.
            return POSITION_NONE;
        }

        /**
         * Does not call super, so FragmentPagerAdapter never detaches a fragment whose page leaves
         * the offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    @Override
    protected boolean isOrderNotifyEnabled() {
        return true;
    }

    /**
     * Tab切换事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabChangeEvent tabChangeEvent) {
        if (tabChangeEvent != null) {
            // Without the in-progress flag the event is ignored and the current tab stays. The
            // switch has no scroll animation.
            if(CommonConstant.inProgressFlag){
                //有进行中订单，切换至进行中tab
                vpOrder.setCurrentItem(1, false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //重新进入时切换回待接单tab
        vpOrder.setCurrentItem(0, false);
    }
}
