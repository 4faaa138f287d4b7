/*
 * Shows one bus route's details above a tab strip and a pager: the title, the terminal stations,
 * first/last times and departure times. The pages are route overview and announcements, plus
 * departure prediction and arrival analysis when enabled. Route data arrives as a sticky event in
 * onDataEvent, which stores it; onCreate binds the views and runs initData only if that object is
 * already stored. initData then decides which tabs exist and links the strip and the pager. Page
 * count, titles, fragment choice and lifecycle visibility hints all look up positions in
 * listTitle.
 */
package com.nordalix.mybus.routeInfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.mybus.AdviceActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.FirstLastClass;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.entity.JsonConfigurationEntity;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.MyViewPager;
import com.nordalix.mybus.newhomepage.TabAdapter;
import com.nordalix.mybus.utils.LazyViewPager;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RouteInfoActivity extends BaseActivity {

    private RecyclerView recycler_tab;
    private MyViewPager viewPager;

    private TabAdapter mTabAdapter;
    private PagerAdapter pagerAdapter;
    /**
     * Ordered tab labels. initData fills it with the optional 发车预测 (from setSeTimes), then the
     * optional 到站分析 (from initFenxi), then 线路概况 and 线路公告, so positions shift depending on which
     * optional tabs were added.
     */
    private List<String> listTitle = new ArrayList<>();

    /**
     * Stays null until onDataEvent receives a sticky event; onCreate skips initData while it is
     * null.
     */
    private RouteRTimeInfoStickyObject routeRTimeInfoStickyObject = null;

    // 实时路经信息
    public RouteRTimeInfo routeRTimeInfo;
    // 动态请求查询OBJ
    public BusLineQueryParam blqp;
    // 方向
    public String fangxiang;
    // 动态请求查询的车牌或站名
    public String searchBusNumber = "";

    private TextView rtime_startstation;
    private TextView rtime_endstation;
    private View ll_start_end_station;
    // 发班时间
    private LinearLayout ll_send_time;
    private TextView tv_send_time;
    // 首班车发班节点
    private LinearLayout ll_sub_send_time;
    private TextView tv_sub_send_time;

    private ImageView iv_message_center;

    /**
     * Intent extra key; its string value is compared with the listTitle entries to pick the tab to
     * open first.
     */
    public static final String DEFAULT_PAGE = "defaultPage";
    private String defaultPage;
    private LinearLayout llFeedback;

    /**
     * These labels also act as tab keys: getFragment, onResume, onPause and the tab click handler
     * compare listTitle entries against them with equals.
     */
    private String GaiKuang = "线路概况";
    private String GongGao = "线路公告";
    private String ShiKeBiao = "发车预测";
    private String DaoZhanFenXi = "到站分析";
    /**
     * Same text as GaiKuang, so passing it as the DEFAULT_PAGE extra opens the route overview tab.
     */
    public static final String PAGE_GAIKUANG = "线路概况";

    /**
     * Each field holds the latest instance getFragment built for its tab, or null if that tab was
     * never created; onResume and onPause pass visibility hints through them.
     */
    private RouteInfoFragment gaikuangFragment;
    private AnnouncementFragment gonggaoFragment;
    private ShiKeBiaoFragment shikebiaoFragment;
    private RouteInfoWebViewFragment daozhanfenxiFragment;
    /**
     * Parsed in initFenxi; getFragment reads its URL only for the 到站分析 tab, and initFenxi adds
     * that tab only after parsing it.
     */
    private JsonConfigurationEntity fenxiEntity;

    /**
     * Index in listTitle whose label equals defaultPage; stays 0 when nothing matches.
     */
    private int defaultPosition;

    /**
     * Sticky subscriber delivered on the posting thread. It always keeps the object and its route
     * info, but redraws the departure-time rows only once initView has bound all four views; it
     * never builds or rebuilds the tabs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onDataEvent(RouteRTimeInfoStickyObject stickyObject){
        if(stickyObject != null){
            routeRTimeInfoStickyObject = stickyObject;
            this.routeRTimeInfo = stickyObject.getRouteRTimeInfo();

            //更新发班时间信息
            if(this.routeRTimeInfo != null && ll_send_time != null && tv_send_time != null && ll_sub_send_time != null && tv_sub_send_time != null){
                // Element 0 is the main plan time and element 1 the sub plan time; a null or empty
                // entry hides its row.
                String[] sendTimeStrs = RTimeActivity.getMainAndSubPlanTime(this.routeRTimeInfo);
                String mainPlanTime = sendTimeStrs[0], subPlanTime = sendTimeStrs[1];

                if(mainPlanTime != null && !mainPlanTime.equals("")){
                    tv_send_time.setText(mainPlanTime);
                    ll_send_time.setVisibility(View.VISIBLE);
                } else {
                    ll_send_time.setVisibility(View.GONE);
                }

                if(subPlanTime != null && !subPlanTime.equals("")){
                    tv_sub_send_time.setText(subPlanTime);
                    ll_sub_send_time.setVisibility(View.VISIBLE);
                    // Re-binds the row's click listener so its popup shows the latest sub plan
                    // time.
                    onClickSubSendTime(subPlanTime);
                } else {
                    ll_sub_send_time.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The lambda captures subSendTimes, so each call replaces the listener with one that shows
     * that text as a single-item list popup.
     */
    public void onClickSubSendTime(String subSendTimes) {
        ll_sub_send_time.setOnClickListener(v -> {
            List<String> list = new ArrayList<>();
            list.add(subSendTimes);
            currentSelectedListType = 1011;
            List<Map<String, Object>> dataList = CommonFunctions.getDataListFrmStringsSnapsObjects(list, null, null, null, false);
            // Dismisses any popup still showing, so only one list popup is on screen;
            // onMessageEvent keeps myListPopup current when popups are opened elsewhere.
            if (myListPopup != null) {
                if (myListPopup.isShowing()) {
                    myListPopup.dismiss();
                }
            }
            // Anchored at the bottom centre of the base layout; the cancel button text is changed
            // after the popup is shown.
            myListPopup = new MyListPopup(this, RouteInfoActivity.this, dataList, "线路信息", false, "", "", Gravity.CENTER, 10);
            myListPopup.showAtLocation((View) findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            myListPopup.setCancelButtonText("知道了");
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On an abnormal open the method returns before setting a layout; onResume and onPause
        // check the same flag so they never touch the unbuilt views.
        if (!bNormalOpen) {
            Log.d("InitAd", this.getLocalClassName() + "不再往下走");
            return;
        }
        setContentView(R.layout.activity_route_info);
        defaultPage = getIntent().getStringExtra(DEFAULT_PAGE);

        // Starts with real-time refreshing on; the tab click handler turns it off for the arrival
        // analysis tab.
        bNeedRefreshRTimeData = true;
        showOnlyExit();

        initView();

        // Tabs are built only if a sticky event was stored before this point; otherwise the pager
        // never receives an adapter.
        if (routeRTimeInfoStickyObject != null) {
            initData();
        }
    }

    private void initView() {
        recycler_tab = findViewById(R.id.recycler_tab);
        viewPager = findViewById(R.id.viewpager);
        rtime_startstation = findViewById(R.id.rtime_startstation);
        rtime_endstation = findViewById(R.id.rtime_endstation);
        ll_start_end_station = findViewById(R.id.ll_start_end_station);
        // Tapping the station row shows the direction as "start -> end", built from whatever the
        // two labels show at that moment.
        ll_start_end_station.setOnClickListener(v -> {
            displayListPopup("线路方向", rtime_startstation.getText().toString() + " -> " + rtime_endstation.getText().toString());
        });

        tv_send_time = findViewById(R.id.tv_send_time);
        ll_send_time = findViewById(R.id.ll_send_time);

        tv_sub_send_time = findViewById(R.id.tv_sub_send_time);
        ll_sub_send_time = findViewById(R.id.ll_sub_send_time);

        llFeedback = findViewById(R.id.ll_feedback);
        iv_message_center = findViewById(R.id.iv_message_center);

        // INVISIBLE hides the bottom menu line but keeps the space it takes in the layout.
        findViewById(R.id.tv_bottom_menu_line).setVisibility(View.INVISIBLE);

        // Feedback is not opened here; a MessageEvent with "startFeedback" is posted for a
        // subscriber to act on.
        llFeedback.setOnClickListener(v -> EventBus.getDefault().post(new MessageEvent("startFeedback")));

        // Shows the unread reply badge at start; onMessageEvent later turns it on or off.
        if (AdviceActivity.New_Reply_Count > 0) {
            iv_message_center.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the 发车预测 tab when needDisplayShiKeBiao says so or when the first/last time lists
     * justify it; see setSeTimes.
     */
    private void initShiKeBiao(RouteRTimeInfo routeRTimeInfo) {
        setSeTimes(routeRTimeInfo, RTimeActivity.needDisplayShiKeBiao(routeRTimeInfo));
    }

    /**
     * Must run after initView because it writes into the bound views. listTitle is appended to,
     * not cleared, so each further call adds the tabs again.
     */
    private void initData() {
        this.routeRTimeInfo = routeRTimeInfoStickyObject.getRouteRTimeInfo();
        if (this.routeRTimeInfo == null) {
            // Without route info there is nothing to show, so the activity closes.
            finish();
            return;
        }
        searchBusNumber = routeRTimeInfoStickyObject.getBusNumber();
        blqp = routeRTimeInfoStickyObject.getBlqp();
        fangxiang = routeRTimeInfoStickyObject.getEndStationName();
        if (StringUtils.isNotEmpty(routeRTimeInfo.getDisplayRouteName())) {
            //更新线路名称
            setTitle(routeRTimeInfo.getDisplayRouteName());
            if (routeRTimeInfo.getRouteBean().getRouteLabel() != null && !routeRTimeInfo.getRouteBean().getRouteLabel().trim().equals("")) {
                setTitleBelow(routeRTimeInfo.getRouteBean().getRouteLabel().trim());
            }
        }
        // Needs at least two stations so that start and end are separate entries; with one or
        // none, the labels keep their layout text.
        if ((routeRTimeInfoStickyObject.getRouteBLSV2StationsVector() != null) && (routeRTimeInfoStickyObject.getRouteBLSV2StationsVector().size() > 1)) {
            rtime_startstation.setText(routeRTimeInfoStickyObject.getRouteBLSV2StationsVector().get(0).getStationName());
            rtime_endstation.setText(routeRTimeInfoStickyObject.getRouteBLSV2StationsVector().get(routeRTimeInfoStickyObject.getRouteBLSV2StationsVector().size() - 1).getStationName());
        }

        // Same redraw of the departure-time rows as in onDataEvent.
        if(this.routeRTimeInfo != null && ll_send_time != null && tv_send_time != null && ll_sub_send_time != null && tv_sub_send_time != null) {
            String[] sendTimeStrs = RTimeActivity.getMainAndSubPlanTime(this.routeRTimeInfo);
            String mainPlanTime = sendTimeStrs[0], subPlanTime = sendTimeStrs[1];

            if(mainPlanTime != null && !mainPlanTime.equals("")){
                tv_send_time.setText(mainPlanTime);
                ll_send_time.setVisibility(View.VISIBLE);
            } else {
                ll_send_time.setVisibility(View.GONE);
            }

            if(subPlanTime != null && !subPlanTime.equals("")){
                tv_sub_send_time.setText(subPlanTime);
                ll_sub_send_time.setVisibility(View.VISIBLE);
                onClickSubSendTime(subPlanTime);
            } else {
                ll_sub_send_time.setVisibility(View.GONE);
            }
        }

        // The two optional tabs are added before the fixed ones, so with both enabled listTitle
        // becomes [发车预测, 到站分析, 线路概况, 线路公告].
        initShiKeBiao(routeRTimeInfo);

        initFenxi();

        listTitle.add(GaiKuang);
        listTitle.add(GongGao);

        //sub adapter
        recycler_tab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTabAdapter = new TabAdapter(this, R.layout.item_tab_route);
        recycler_tab.setAdapter(mTabAdapter);
        List<TabAdapter.TabData> list = new ArrayList<>();
        // Example: with both optional tabs and defaultPage 线路公告, the loop sets defaultPosition to
        // 3. The tab at index 0 is still marked selected until a page change reaches
        // onPageSelected.
        for (int i = 0; i < listTitle.size(); i++) {
            if (StringUtils.isEqual(defaultPage, listTitle.get(i))) {
                defaultPosition = i;
            }
            TabAdapter.TabData data = new TabAdapter.TabData(listTitle.get(i));
            data.setSelected(i == 0);
            list.add(data);
        }
        mTabAdapter.setNewData(list);
        setTabClickListener();

        //viewpager
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // There are at most four tabs, so every page stays within the offscreen limit of the
        // current one.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter.notifyDataSetChanged();
        if (!StringUtils.isEmpty(defaultPage) && !CollectionUtils.isEmpty(listTitle)) {
            // Posted to the view's message queue so the jump runs after this setup pass; false
            // skips the scroll animation across the pages in between.
            viewPager.post(() -> viewPager.setCurrentItem(defaultPosition, false));
        }
        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes.
                mTabAdapter.setSelected(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        if (routeRTimeInfo != null) {
            setStartEndTime(routeRTimeInfo);
        }
    }

    /**
     * Uses the down list (Sedtimes) when getUpperOrDown is "2" and the up list otherwise.
     * CommonFunctions then draws it into ll_start_end_time along with the route's showFirstLast
     * flag.
     */
    public void setStartEndTime(RouteRTimeInfo rriObj) {
        // Stays an empty list when the route or its bean is missing.
        seTimes = new ArrayList<>();
        if (rriObj != null && rriObj.getRouteBean() != null) {
            seTimes = rriObj.getRouteBean().getSeutimes();
            if (rriObj.getUpperOrDown().equals("2")) {
                seTimes = rriObj.getRouteBean().getSedtimes();
            }

            LinearLayout ll_start_end_time = findViewById(R.id.ll_start_end_time);
            CommonFunctions.displayStartAndEndTime(seTimes, ll_start_end_time, rriObj.getRouteBean().getShowFirstLast(), true);
        }
    }

    @Override
    protected void onResume() {
        if (!bNormalOpen) {
            super.onResume();
            return;
        }
        super.onResume();
        MaintTabUtil.CheckNewAdviceReply();

        // Only the fragment on the current page, found by its label, is told it is visible; other
        // pages keep their last hint.
        if (listTitle != null && viewPager != null) {
            int i = viewPager.getCurrentItem();
            if (i > -1 && i < listTitle.size()) {
                String currentTitle = listTitle.get(i);
                if (currentTitle.equals(GaiKuang)) {
                    if (gaikuangFragment != null) {
                        gaikuangFragment.setUserVisibleHint(true);
                    }
                } else if (currentTitle.equals(GongGao)) {
                    if (gonggaoFragment != null) {
                        gonggaoFragment.setUserVisibleHint(true);
                    }
                } else if (currentTitle.equals(ShiKeBiao)) {
                    if (shikebiaoFragment != null) {
                        shikebiaoFragment.setUserVisibleHint(true);
                    }
                } else if (currentTitle.equals(DaoZhanFenXi)) {
                    if (daozhanfenxiFragment != null) {
                        daozhanfenxiFragment.setUserVisibleHint(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Mirrors onResume, telling the current page's fragment it is hidden; here super runs
        // before the flag check.
        super.onPause();
        if (!bNormalOpen) {
            return;
        }
        if (listTitle != null && viewPager != null) {
            int i = viewPager.getCurrentItem();
            if (i > -1 && i < listTitle.size()) {
                String currentTitle = listTitle.get(i);
                if (currentTitle.equals(GaiKuang)) {
                    if (gaikuangFragment != null) {
                        gaikuangFragment.setUserVisibleHint(false);
                    }
                } else if (currentTitle.equals(GongGao)) {
                    if (gonggaoFragment != null) {
                        gonggaoFragment.setUserVisibleHint(false);
                    }
                } else if (currentTitle.equals(ShiKeBiao)) {
                    if (shikebiaoFragment != null) {
                        shikebiaoFragment.setUserVisibleHint(false);
                    }
                } else if (currentTitle.equals(DaoZhanFenXi)) {
                    if (daozhanfenxiFragment != null) {
                        daozhanfenxiFragment.setUserVisibleHint(false);
                    }
                }
            }
        }
    }

    /**
     * Pager adapter backed by listTitle; the count and titles change only when listTitle does, and
     * each change needs notifyDataSetChanged.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return listTitle.get(position);
        }

        /**
         * Left empty, so the state adapter never removes or saves the state of pages that leave
         * the offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment; see getFragment.
            return getFragment(position);
        }

        @Override
        public int getCount() {
            return listTitle.size();
        }
    }

    /**
     * Maps a position's label to a new fragment and stores it in the matching field, replacing any
     * earlier instance for that tab; an unknown label yields null. The announcement tab gets the
     * route name and the analysis tab the configured URL.
     */
    private Fragment getFragment(int position) {

        String currentTitle = listTitle.get(position);
        if (currentTitle.equals(GaiKuang)) {
            gaikuangFragment = RouteInfoFragment.newInstance();
            return gaikuangFragment;
        } else if (currentTitle.equals(GongGao)) {
            gonggaoFragment = AnnouncementFragment.newInstance(routeRTimeInfo.getRouteName());
            return gonggaoFragment;
        } else if (currentTitle.equals(ShiKeBiao)) {
            shikebiaoFragment = ShiKeBiaoFragment.newInstance();
            return shikebiaoFragment;
        } else if (currentTitle.equals(DaoZhanFenXi)) {
            daozhanfenxiFragment = RouteInfoWebViewFragment.newInstance(fenxiEntity.getUrl());
            return daozhanfenxiFragment;
        }
        return null;
    }

    private void setTabClickListener() {
        mTabAdapter.setItemOnClickListener(new TabAdapter.ItemOnClickListener() {
            @Override
            public void itemClick(int position) {
                // Keeps the pager and the tab highlight in step on a tap.
                viewPager.setCurrentItem(position);
                mTabAdapter.setSelected(position);

                if (listTitle != null && viewPager != null) {
                    // Reads the position back from the pager rather than trusting the tapped
                    // index.
                    int i = viewPager.getCurrentItem();
                    if (i > -1 && i < listTitle.size()) {
                        String currentTitle = listTitle.get(i);
                        // Real-time refreshing is paused when the arrival analysis tab is tapped
                        // and resumed when any other tab is tapped; the page change listener
                        // leaves it untouched, so swiping does not change it.
                        if (currentTitle.equals(DaoZhanFenXi)) {
                            setNeedRefreshRTimeData(false);
                        } else {
                            if (!bNeedRefreshRTimeData) {
                                setNeedRefreshRTimeData(true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * An empty config string skips everything. Otherwise the string is parsed into fenxiEntity,
     * and the tab is added only when Utils_2.checkCityVerChannelAndPhonebrand accepts the same
     * string.
     */
    public void initFenxi() {
        if (!"".equals(SoftwareVersionControl.shikebiao_fenxi)) {
            fenxiEntity = CommonFunctions.parseJson(SoftwareVersionControl.shikebiao_fenxi, JsonConfigurationEntity.class);
            if (Utils_2.checkCityVerChannelAndPhonebrand(SoftwareVersionControl.shikebiao_fenxi, false)) {
                listTitle.add(DaoZhanFenXi);
                //到站分析
                Map<String, String> map = new HashMap<>();
                // Reports the configured analytics event with the current city, but only when the
                // config names an event.
                map.put("城市", CommonFunctions.CityName);
                String event = fenxiEntity.getEvent();
                if (event != null && !"".equals(event)) {
                    MobclickAgent.onEvent(this, event, map);
                }
            }
        }
    }

    /**
     * b is the result of needDisplayShiKeBiao. The tab is added when b is true, or when firstLast
     * passes and the direction's list has at least two entries. Example: a single entry with real
     * times makes firstLast true but leaves bLastFirst2 false, so the tab then depends on b alone.
     */
    public void setSeTimes(RouteRTimeInfo rtinfo, boolean b) {
        boolean bLastFirst = firstLast();
        boolean bLastFirst2 = false;
        if (bLastFirst) {
            List<FirstLastClass> times = new ArrayList<>();
            if ("2".equals(rtinfo.getUpperOrDown())) {
                if (rtinfo.getRouteBean().getSedtimes() != null) {
                    times.addAll(rtinfo.getRouteBean().getSedtimes());
                }
            } else {
                if (rtinfo.getRouteBean().getSeutimes() != null) {
                    times.addAll(rtinfo.getRouteBean().getSeutimes());
                }
            }
            // With two or more entries the built string always contains "~" and ";  ", so it is
            // never empty and bLastFirst2 becomes true; the string serves only that check.
            if (times != null && times.size() > 0) {
                if (times.size() == 1) {
                    bLastFirst2 = false;
                } else {
                    String str = "";
                    for (FirstLastClass echitem : times) {
                        str += echitem.getFirst() + "~" + echitem.getLast() + ";  ";
                    }
                    if (!StringUtils.isNotEmpty(str)) {
                        bLastFirst2 = false;
                    } else {
                        bLastFirst2 = true;
                    }
                }
            }
        }
        if (b || bLastFirst2) {
            listTitle.add(ShiKeBiao);
        }
    }

    /**
     * showFirstLast must be exactly 1, and the direction's list (the down list when getUpperOrDown
     * is "2") must be non-empty. A single entry counts only if neither end is "-1"; two or more
     * entries always count.
     */
    public boolean firstLast() {
        if (routeRTimeInfo.getRouteBean().getShowFirstLast() != 1) {
            return false;
        }

        List<FirstLastClass> times = routeRTimeInfo.getRouteBean().getSeutimes();
        if (routeRTimeInfo.getUpperOrDown().equals("2")) {
            times = routeRTimeInfo.getRouteBean().getSedtimes();
        }
        if (times.size() == 0) {
            return false;
        }
        if (times.size() == 1) {
            String first, last;

            first = times.get(0).getFirst().trim();
            last = times.get(0).getLast().trim();

            // "-1" means there is no first/last bus time to show
            return !first.equals("-1") && !last.equals("-1");
        }

        return true;
    }

    /**
     * Besides the base handling, keeps the popup announced with LIST_POP_SHOW so
     * onClickSubSendTime can dismiss it. When the new-tip notice arrives it re-checks the reply
     * badge, hiding it once the count reaches zero.
     */
    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        if(messageEvent.getMessage().equals(CommonFunctions.LIST_POP_SHOW)){
            this.myListPopup = messageEvent.getMyListPopup();
        } else if (messageEvent.getMessage().equals(CommonFunctions.NewTipChecked_Broadcast)) {
            iv_message_center.setVisibility(AdviceActivity.New_Reply_Count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adds nothing beyond the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
