/*
 * Hosts a two-tab home screen: a ViewPager holding HomeFragment and UserFragment, bound to a
 * TabLayout whose tabs each get a custom icon-and-title view. initKeyboardListener finds both
 * views and builds the pager and tabs; registerNetworkListener then adds the selection listener
 * that restyles a tab as it gains or loses selection, and it uses tabHome, so it relies on
 * initKeyboardListener having run first. tabTitles is shared state: it sets the page count and is
 * indexed by tab position for each tab's text.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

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

import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseActivity;
import com.nordalix.valetdriving.sdk.ui.fragment.HomeFragment;
import com.nordalix.valetdriving.sdk.ui.fragment.UserFragment;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;

/**
 * 微巴面板首页  tab switch
 */
public class MicroBusHomeActivity extends BaseActivity {

    /**
     * Holds the two pages; tabHome mirrors it after setupWithViewPager.
     */
    private ViewPager vpHome; // 主页容器
    private TabLayout tabHome;
    private String[] tabTitles;// 标题

    public static void start(Context context) {
        context.startActivity(new Intent(context, MicroBusHomeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_activity_bus_home;
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void initView() {

        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void initKeyboardListener() {
        super.initKeyboardListener();

        vpHome = findViewById(R.id.vp_home);
        tabHome = findViewById(R.id.tab_home);

        initTabAndVp();

    }

    @Override
    protected void registerNetworkListener() {
        super.registerNetworkListener();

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

    private void initTabAndVp() {

        // Two titles, so the adapter reports two pages and the tab layout gets two tabs.
        tabTitles = new String[]{"首页", "我的"};

        HomePagerAdapter mHomePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), tabTitles);
        vpHome.setAdapter(mHomePagerAdapter);
        // setupWithViewPager builds one tab per page, so the custom tab views can only be attached
        // after this call.
        tabHome.setupWithViewPager(vpHome);

        setTabbarView();
    }

    private void setTabbarView() {

        // Gives each tab its custom view and styles it, with tab 0 starting as the selected one.
        for (int i = 0; i < tabTitles.length; i++) {

            TabLayout.Tab tab = tabHome.getTabAt(i);
            if (null == tab) {
                continue;
            }

            View tabView = LayoutInflater.from(this).inflate(R.layout.valet_item_home_tab, tabHome, false);
            tab.setCustomView(tabView);
            setTabbarData(tab, 0 == i);
        }
    }

    private void setTabbarData(TabLayout.Tab tab, boolean isSelect) {

        // A tab without a custom view is left untouched.
        View tabView = tab.getCustomView();
        if (null == tabView) {
            return;
        }

        int position = tab.getPosition();
        TextView tvTabTitle = tabView.findViewById(R.id.tv_tab_title);
        ImageView ivTabIcon = tabView.findViewById(R.id.iv_tab_icon);

        tvTabTitle.setText(tabTitles[position]);
        // Selected tabs get the microbus_color_ff682c text color, others microbus_color_666666.
        tvTabTitle.setTextColor(isSelect ? ContextCompat.getColor(this, R.color.microbus_color_ff682c)
                : ContextCompat.getColor(this, R.color.microbus_color_666666));

        // Only positions 0 and 1 have icons; any other position would get its title and color but
        // no icon change.
        if (0 == position) {
            ivTabIcon.setImageDrawable(isSelect ? ContextCompat.getDrawable(this, R.mipmap.valet_tab_home_up) :
                    ContextCompat.getDrawable(this, R.mipmap.valet_tab_home));

        } else if (1 == position) {

            ivTabIcon.setImageDrawable(isSelect ? ContextCompat.getDrawable(this, R.mipmap.valet_tab_my_up) :
                    ContextCompat.getDrawable(this, R.mipmap.valet_tab_my));
        }
    }

    /**
     * Maps pager positions to fragments and titles from the array it is given.
     */
    static class HomePagerAdapter extends FragmentPagerAdapter {

        private final String[] mTitles;

        public HomePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 is the home fragment, 1 the user fragment, and any other position returns
            // null; getCount keeps positions within the title array's length.
            if (0 == position) {
                return HomeFragment.getInstance();

            } else if (1 == position) {
                return UserFragment.getInstance();

            }
            return null;
        }

        /**
         * The empty body skips the superclass's detaching of a fragment that moves out of range,
         * so both pages stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {

            return mTitles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            // Title for the tab at this position, read straight from the array.
            return mTitles[position];
        }
    }
}
