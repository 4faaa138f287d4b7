/*
 * Shows the SDK's two-tab home screen: a ViewPager fed by HomePagerAdapter holds HomeFragment and
 * UserFragment, and a TabLayout linked to it gets inflated custom tab views. Views are looked up
 * and the pager is set up in initSoftInputListener, while initListeners attaches the tab listener
 * that calls setTabbarData to restyle a tab's title colour and icon on select and unselect.
 * initListeners dereferences tabHome, so it relies on initSoftInputListener having run first.
 */
package com.jalrimex.microbus.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.BaseActivity;
import com.jalrimex.microbus.sdk.ui.fragment.HomeFragment;
import com.jalrimex.microbus.sdk.ui.fragment.UserFragment;
import com.jalrimex.microbus.sdk.util.StatusBarUtils;

public class MicroBusHomeActivity extends BaseActivity {

    /**
     * Starts the screen with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MicroBusHomeActivity.class));
    }

    private ViewPager vpHome;
    private TabLayout tabHome;

    @Override
    protected int getLayoutId() {
        return R.layout.microbus_activity_bus_home;
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBar(this,true);
    }

    @Override
    protected void initSoftInputListener() {
        super.initSoftInputListener();
        // Views are looked up here rather than in initViews, and initTabAndVp depends on them.
        vpHome = findViewById(R.id.vp_home);
        tabHome = findViewById(R.id.tab_home);

        initTabAndVp();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        tabHome.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabbarData(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabbarData(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Indexed by tab position in setTabbarData and by page position in the adapter, so titles and
     * pages must stay in the same order.
     */
    private String[] tabTitles;


    private void initTabAndVp() {
        tabTitles = new String[]{"首页", "我的"};
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), tabTitles);
        vpHome.setAdapter(pagerAdapter);
        // setupWithViewPager builds one tab per adapter page; the custom views set next replace
        // their default look.
        tabHome.setupWithViewPager(vpHome);

        setTabbarView();
    }

    private void setTabbarView() {
        for (int index = 0; index < tabTitles.length; index++) {
            TabLayout.Tab tab = tabHome.getTabAt(index);
            if (tab != null) {
                // Inflated with attachToRoot false because setCustomView adds it to the tab.
                View view = LayoutInflater.from(this).inflate(R.layout.microbus_item_home_tab, tabHome, false);
                tab.setCustomView(view);
                // Only tab 0 starts in the selected style, matching the pager's first page.
                setTabbarData(tab, index == 0);
            }
        }
    }

    private void setTabbarData(TabLayout.Tab tab, boolean isSelected) {
        View tabView = tab.getCustomView();
        // Tabs that have no custom view are left as they are.
        if (tabView == null) {
            return;
        }
        int position = tab.getPosition();
        TextView tvTabTitle = tabView.findViewById(R.id.tv_tab_title);
        ImageView ivTabIcon = tabView.findViewById(R.id.iv_tab_icon);
        tvTabTitle.setText(tabTitles[position]);
        tvTabTitle.setTextColor(isSelected ? ContextCompat.getColor(this, R.color.microbus_color_ff682c) : ContextCompat.getColor(this, R.color.microbus_color_666666));
        // Only positions 0 and 1 have icons; any other position keeps only its title styling.
        if (position == 0) {
            ivTabIcon.setImageDrawable(isSelected ? ContextCompat.getDrawable(this, R.mipmap.microbus_tab_home_up) : ContextCompat.getDrawable(this, R.mipmap.microbus_tab_home));
        } else if (position == 1) {
            ivTabIcon.setImageDrawable(isSelected ? ContextCompat.getDrawable(this, R.mipmap.microbus_tab_my_up) : ContextCompat.getDrawable(this, R.mipmap.microbus_tab_my));
        }
    }


    static class HomePagerAdapter extends FragmentPagerAdapter {
        private final String[] mTitles;

        public HomePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            mTitles = titles;
        }

        /**
         * The empty body skips FragmentPagerAdapter's detach, so a page's fragment stays attached
         * after it scrolls out of view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return HomeFragment.getInstance();
            } else if (position == 1) {
                return UserFragment.getInstance();
            }
            // getCount returns tabTitles.length (2), so only positions 0 and 1 are requested.
            return null;
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
