/*
 * Shows a toolbar plus a five-tab strip bound to a ViewPager, and each page is a
 * MyFeedbackFragment built from its tab index. initView sets up the toolbar: a back arrow and an
 * optional right-side badge driven by Constant.feedbackActivityBean and Constant.showReward.
 * Tapping the badge hands "guli_page" to the launch-page listener registered with FeedbackSdk.
 * initCommon then binds the pager and only afterwards the tab strip, so the tabs can take their
 * titles from the pager's adapter.
 */
package com.nordalix.feedback.sdk.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.activity.BaseActivity;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackActivityBean;
import com.nordalix.feedback.sdk.constant.Constant;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.ui.fragment.MyFeedbackFragment;
import com.nordalix.feedback.sdk.util.BaseParser;
import com.nordalix.feedback.sdk.util.StatusBarUtils;

/**
 * 我的反馈页面
 */
public class MyFeedbackActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private SlidingTabLayout tlFeedback;
    private ViewPager vpFeedback;

    /**
     * The array length (five) sets the page count, and each index is the position handed to
     * MyFeedbackFragment.newInstance, so reordering entries changes which fragment each tab shows.
     */
    private String[] titles = {"全部", "待审核", "待处理", "已处理", "审核不过"};

    /**
     * Starts the screen with no extras; every page is chosen by tab index alone.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,MyFeedbackActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity_my_feedback;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        LinearLayout llRightLayout = findViewById(R.id.toolbar_right_layout);
        FeedbackActivityBean feedbackActivityBean = Constant.feedbackActivityBean;
        // The clickable container needs both showReward and a bean type that parses to 1. The icon
        // and text below check only the type, so with showReward false they are set VISIBLE inside
        // a GONE parent and stay hidden.
        boolean haveRightLayout = Constant.showReward && (feedbackActivityBean != null
                && BaseParser.parseInt(feedbackActivityBean.getType()) == 1);
        llRightLayout.setVisibility(haveRightLayout ? View.VISIBLE : View.GONE);
        ImageView ivRight = findViewById(R.id.toolbar_right_iv);
        TextView tvRight = findViewById(R.id.toolbar_right_tv);

        ivRight.setVisibility(feedbackActivityBean != null && BaseParser.parseInt(feedbackActivityBean.getType()) == 1 ? View.VISIBLE : View.GONE);
        tvRight.setVisibility(feedbackActivityBean != null && BaseParser.parseInt(feedbackActivityBean.getType()) == 1 ? View.VISIBLE : View.GONE);
        // For type 1 the icon is forced to a 20dp square, and the label falls back to "谷粒金" when
        // getToolbarName is null or empty.
        if (feedbackActivityBean!=null && BaseParser.parseInt(feedbackActivityBean.getType()) == 1){
            String toolbarName = feedbackActivityBean.getToolbarName();

            ViewGroup.LayoutParams params = ivRight.getLayoutParams();
            params.width = SizeUtils.dp2px(20f);
            params.height = SizeUtils.dp2px(20f);
            ivRight.setLayoutParams(params);

            ivRight.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.feedback_gulijin_icon_flower));
            tvRight.setText(StringUtils.isEmpty(toolbarName) ? "谷粒金" : toolbarName);
            tvRight.setTextColor(ContextCompat.getColor(this,R.color.cloudpay_ff682c));
        }
        toolbarTitle.setText("我的反馈");
        toolbar.setNavigationOnClickListener(v -> finish());
        // The container forwards "guli_page" with an empty second argument. If no listener is
        // registered with FeedbackSdk, the tap does nothing.
        llRightLayout.setOnClickListener(v -> {
            FeedbackSdk.LaunchPageListener launchPageListener = FeedbackSdk.getLaunchPageListener();
            if(launchPageListener!=null){
                launchPageListener.onLauchType("guli_page", "");
            }
        });
    }

    @Override
    protected void initCommon() {
        super.initCommon();
        tlFeedback = findViewById(R.id.tl_feedback);
        vpFeedback = findViewById(R.id.vp_feedback);
        // initViewpager must run first, because setViewPager on the tab strip builds its tabs from
        // the pager's adapter and page titles.
        initViewpager();
        initTabLayout();
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    private void initViewpager() {
        MyFeedbackFragmentPagerAdapter mAdapter = new MyFeedbackFragmentPagerAdapter(getSupportFragmentManager());
        vpFeedback.setAdapter(mAdapter);
    }

    private void initTabLayout() {
        tlFeedback.setViewPager(vpFeedback);
        // A tab click switches the pager directly instead of animating a smooth scroll to the
        // page.
        tlFeedback.setSnapOnTabClick(true);
        tlFeedback.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Creates a fresh fragment per position through newInstance. FragmentPagerAdapter calls
     * getItem only when no fragment for that position is already attached.
     */
    private class MyFeedbackFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFeedbackFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return MyFeedbackFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The null guard yields zero pages rather than throwing. As declared, titles is never
            // null, so the count is 5.
            return titles == null ? 0 : titles.length;
        }

        /**
         * Left empty, so a page leaving the offscreen range is not detached and its fragment keeps
         * its view attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed whenever notifyDataSetChanged runs, so the pager
            // re-resolves all items instead of keeping their positions.
            return PagerAdapter.POSITION_NONE;
        }

    }
}
