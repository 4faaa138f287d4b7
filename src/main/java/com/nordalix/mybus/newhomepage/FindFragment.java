/*
 * Builds a tabbed find page whose tabs come from a JSON config string chosen by find type. init
 * wraps that string in an object, parses it with Gson and keeps the entries that pass the city,
 * version, channel and brand check and have type video, zixun or gulijin. It records each entry's
 * title and tag in two parallel lists. PagerAdapter reads tabTag for its page count and asks
 * getFragment to build each page, while the tab strip and the pager keep each other's selection in
 * step through listeners. The video page is an SDK widget held in mIDPWidget, which lifecycle and
 * playback callbacks pause through the shared firstInitVideo flag, and onDestroy tears down each
 * cached page.
 */
package com.nordalix.mybus.newhomepage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPGridListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.entity.FindConfig;
import com.nordalix.mybus.entity.JsonConfigurationEntity;
import com.nordalix.mybus.guligold.GuLiGoldHomeFragment;
import com.nordalix.mybus.utils.DPHolder;
import com.nordalix.mybus.utils.LazyViewPager;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindFragment extends Fragment {

    /**
     * Find type for the home page: it switches to the home tab item layout, shows the top spacer
     * and turns real-time news off.
     */
    public static int Main_Find_Type = 0;  //主页发现内容展示
    public static int ZhanPai_Find_Type = 1;  //战派界面展示

    /**
     * Ad code id passed to both the draw and the grid widget builders in initVideo.
     */
    public static String videoAdId = "945235252";

    private View layout_findfragment;

    private MyViewPager viewPager;
    private RecyclerView recycler_tab;
    private TabAdapter mTabAdapter;
    /**
     * Tab titles, index-aligned with tabTag; init clears and refills both lists together.
     */
    private List<String> title = new ArrayList<>();
    private PagerAdapter pagerAdapter;

    private BaiduInformationFragment feedInfoBaiduFragment;
    private IDPWidget mIDPWidget; //视频Fragment

    /**
     * While true, the next play, completion or continue callback from the video widget pauses it
     * and clears the flag; onPause and clicks on the news or gold tab set it back to true.
     */
    private boolean firstInitVideo = true;

    /**
     * Holds the gold page that getFragment built most recently, so tab clicks and onResume can
     * refresh it.
     */
    private GuLiGoldHomeFragment guLiGoldHomeFragment = null; //古力金币页面

    /**
     * Result of the last parse in init; stays null when parsing throws or when neither find type
     * branch runs.
     */
    private FindConfig findConfig = null;

    private int videoType = 1;

    /**
     * Page kind for each tab position; its size is the pager's page count, and getFragment picks
     * what to build from it.
     */
    private List<String> tabTag = new ArrayList<>();

    /**
     * Overwritten from the arguments in onCreateView before init branches on it.
     */
    private int mFindType = ZhanPai_Find_Type;

    private boolean ifRtime = true; //默认为实时，主页发现时不实时

    /**
     * Display type of the last video entry that passed the check; "1" selects the draw widget and
     * any other value the grid widget.
     */
    private String videoDisplayType = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The type has to be read before init, which uses it to pick the layout, the config string
        // and the real-time setting.
        mFindType = bundle.getInt("FindType");
        init(inflater, container);
        return layout_findfragment;
    }


    /**
     * Stores the find type in the arguments bundle rather than a field, so onCreateView can read
     * it back from getArguments.
     */
    public static final FindFragment newInstance(int findType) {
        FindFragment findFragment = new FindFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FindType", findType);
        findFragment.setArguments(bundle);
        return findFragment;
    }

    public void init(LayoutInflater inflater, ViewGroup container) {
        layout_findfragment = inflater.inflate(R.layout.layout_findfragment, container, false);
        recycler_tab = (RecyclerView) layout_findfragment.findViewById(R.id.recycler_tab);
        viewPager = (MyViewPager) layout_findfragment.findViewById(R.id.vp_viewpager);
        // With state saving turned off, the tab strip restores nothing on recreation, and init
        // fills it from the config each time.
        recycler_tab.setSaveEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_tab.setLayoutManager(layoutManager);
        int mTabId = R.layout.item_tab;
        // The home variant uses its own tab item layout and shows the top spacer, and it also
        // turns off real-time news for the zixun page.
        if (mFindType == Main_Find_Type) {
            layout_findfragment.findViewById(R.id.tv_top_zhanwei).setVisibility(View.VISIBLE);
            mTabId = R.layout.item_tab_main;
            ifRtime = false;
        }
        mTabAdapter = new TabAdapter(getContext(), mTabId);
        recycler_tab.setAdapter(mTabAdapter);

        Map<String, String> cityValues = new HashMap<>();
        cityValues.put("城市", CommonFunctions.CityName);
        // Records an analytics event tagged with the current city each time the view is built.
        MobclickAgent.onEvent(getActivity(), "line-video", cityValues);

        // Fallback flag. It starts from whether the config for this find type is empty,
        // and is later set on a parse error or an empty list.
        boolean useFallbackTab = "".equals(mFindType == ZhanPai_Find_Type ? SoftwareVersionControl.zhanpai_find_config : SoftwareVersionControl.main_find_config);
        try {
            Gson gson = new Gson();
            if (mFindType == ZhanPai_Find_Type) {
                // The config string is spliced in as the value of find_config, so it has to be
                // JSON that fits the list FindConfig exposes; for example, a two-entry array
                // becomes an object holding a two-element list.
                findConfig = gson.fromJson("{\n" +
                        "    \"find_config\": " + SoftwareVersionControl.zhanpai_find_config + " \n" +
                        "}", FindConfig.class);
            } else if (mFindType == Main_Find_Type) {
                findConfig = gson.fromJson("{\n" +
                        "    \"find_config\": " + SoftwareVersionControl.main_find_config + " \n" +
                        "}", FindConfig.class);
            }
        } catch (JsonSyntaxException e) {
            // Only malformed JSON is caught here; the flag then makes the fallback tab replace
            // anything that would have been built.
            useFallbackTab = true;
        }

        // A null result, a missing list or an empty list all force the single fallback tab.
        if (findConfig == null || findConfig.getFind_config() == null || findConfig.getFind_config().size() == 0) {
            useFallbackTab = true;
        }

        if (title != null) {
            title.clear();
        }
        // Both lists are cleared because init runs on each onCreateView, and the fragment and its
        // fields can outlive its view.
        tabTag.clear();
        if (!useFallbackTab) {
            for (int i = 0; i < findConfig.getFind_config().size(); i++) {
                JsonConfigurationEntity entity = findConfig.getFind_config().get(i);

                String json = new Gson().toJson(entity); //对象转json
                // The checker takes JSON text, which is why each entry is turned back into a
                // string first.
                boolean one = Utils_2.checkCityVerChannelAndPhonebrand(json, false); //校验城市 版本 渠道 手机品牌等
                boolean two = true;

                //根据type在viewpager里增加相应的fragment
                if (one && two) {
                    // Entries that fail the check, or that have any other type, add nothing, so
                    // title and tabTag always grow together and stay the same length.
                    switch (entity.getType()) {
                        case "video":
                            tabTag.add("video");
                            title.add(entity.getTitle());
                            // When several video entries pass, the last one's display type wins,
                            // since initVideo builds only one widget.
                            videoDisplayType = entity.getDisplaytype();
                            break;
                        case "zixun":
                            tabTag.add("zixun");
                            title.add(entity.getTitle());
                            break;
                        case "gulijin":
                            tabTag.add("gulijin");
                            title.add(entity.getTitle());
                            break;
                    }
                }
            }
        }

        // The fallback adds one news tab; a config whose entries all fail the check does not set
        // this flag and leaves both lists empty.
        if (useFallbackTab) {
            title.add("热点头条");
            tabTag.add("zixun");
        }
        // Pages are attached to this fragment's child manager, so they and the fragments they add
        // go with it; onDestroy removes the cached ones from that manager.
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping moves the tab strip's highlight to the page now shown.
                mTabAdapter.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        List<TabAdapter.TabData> tabDataList = new ArrayList<>();
        for (int i = 0; i < title.size(); i++) {
            TabAdapter.TabData tabData = new TabAdapter.TabData(title.get(i));
            // Only the first tab starts selected, which matches the pager opening on page 0.
            tabData.setSelected(i == 0);
            tabDataList.add(tabData);
        }
        mTabAdapter.setNewData(tabDataList);

        setTabClickListener();
    }

    /**
     * On a tap, the pager and the highlight move to that tab, an analytics event is logged by tag,
     * and the target page is prepared.
     */
    private void setTabClickListener() {
        //添加Tab点击事件
        mTabAdapter.setItemOnClickListener(new TabAdapter.ItemOnClickListener() {
            @Override
            public void itemClick(int position) {
                //事件统计
                Map<String, String> map = new HashMap<>();
                map.put("城市", CommonFunctions.CityName);
                if (tabTag != null && tabTag.size() != 0) {
                    // Positions outside tabTag are ignored, so a click that no longer matches the
                    // lists does nothing.
                    if (tabTag.size() > position && position >= 0) {
                        String tag = tabTag.get(position);
                        viewPager.setCurrentItem(position);
                        mTabAdapter.setSelected(position);
                        switch (tag) {
                            case "video":
                                MobclickAgent.onEvent(getActivity(), "line-video", map);

                                break;

                            case "gulijin":
                                MobclickAgent.onEvent(getActivity(), "line-coin", map);

                                // Switching to this tab re-arms firstInitVideo, so the video
                                // widget's next play callback pauses it.
                                firstInitVideo = true;

                                try {
                                    if (guLiGoldHomeFragment != null) {
                                        guLiGoldHomeFragment.setReadDate(true);
                                        // The gold page is flagged to reload its data and then
                                        // resumed 500 ms later through the pager's handler.
                                        viewPager.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                guLiGoldHomeFragment.onResume();
                                            }
                                        }, 500);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            case "zixun":
                                MobclickAgent.onEvent(getActivity(), "line-news", map);
                                // Switching to news re-arms firstInitVideo in the same way as the
                                // gold tab.
                                firstInitVideo = true;

                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Initializes the video SDK through DPHolder, passing the application instance.
     */
    public static void initVideoSdk(Context context) {
        DPHolder.getInstance().init(MyApplication.getInstance());
    }

    /**
     * Runs the same parse and filter as init without building views and returns true only when at
     * least one entry passes the check with a known type. For example, a list of two entries where
     * only the video one passes counts 1 and returns true. Malformed JSON, a null or empty list,
     * or an unknown find type returns false.
     */
    public static boolean checkNeedDisplayFindFragment(int mFindType) {
        FindConfig findConfig = null;
        try {
            Gson gson = new Gson();
            if (mFindType == ZhanPai_Find_Type) {
                findConfig = gson.fromJson("{\n" +
                        "    \"find_config\": " + SoftwareVersionControl.zhanpai_find_config + " \n" +
                        "}", FindConfig.class);
            } else if (mFindType == Main_Find_Type) {
                findConfig = gson.fromJson("{\n" +
                        "    \"find_config\": " + SoftwareVersionControl.main_find_config + " \n" +
                        "}", FindConfig.class);
            }
        } catch (JsonSyntaxException e) {
            return false;
        }
        boolean need = false;
        if (findConfig != null && findConfig.getFind_config() != null && findConfig.getFind_config().size() != 0) {
            int allTitleSize = 0;
            for (int i = 0; i < findConfig.getFind_config().size(); i++) {
                JsonConfigurationEntity entity = findConfig.getFind_config().get(i);

                String json = new Gson().toJson(entity); //对象转json
                boolean one = Utils_2.checkCityVerChannelAndPhonebrand(json, false); //校验城市 版本 渠道 手机品牌等
                boolean two = true;

                //统计可展示的tab数量
                if (one && two) {
                    switch (entity.getType()) {
                        case "video":
                            allTitleSize = allTitleSize + 1;
                            break;
                        case "zixun":
                            allTitleSize = allTitleSize + 1;
                            break;
                        case "gulijin":
                            allTitleSize = allTitleSize + 1;
                            break;
                    }
                }
            }
            if (allTitleSize > 0) {
                need = true;
            }
        }
        return need;
    }

    /**
     * Builds the page for a position from its tag. The video tab reuses the single widget fragment
     * through initVideo, while gold and news build a new fragment on each call and replace the
     * cached reference that onDestroy later removes.
     */
    private Fragment getFragment(int position) {
        Fragment fragment = null;
        String tag = tabTag.get(position);
        if (tag.equals("video")) {
            fragment = initVideo(videoDisplayType);
        } else if (tag.equals("gulijin")) {
            GuLiGoldHomeFragment goldFragment = GuLiGoldHomeFragment.newInstance(true, true);
            // The new gold page is flagged to read its data, as tab clicks also do before resuming
            // it.
            goldFragment.setReadDate(true);
            guLiGoldHomeFragment = goldFragment;
            fragment = goldFragment;
        } else if (tag.equals("zixun")) {
            //资讯页是否实时通过newInstance传入
            feedInfoBaiduFragment = BaiduInformationFragment.newInstance(ifRtime);
            fragment = feedInfoBaiduFragment;
        }
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIDPWidget != null && mIDPWidget.getFragment() != null) {
            // getFragment2 is wrapped on its own, so a failure there still lets the main widget
            // fragment pause below.
            try {
                if (mIDPWidget.getFragment2() != null) {
                    mIDPWidget.getFragment2().onPause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIDPWidget.getFragment().onPause();
            // Re-arming here means the first play callback after coming back pauses the widget
            // again.
            firstInitVideo = true;
        }
        try {
            MobclickAgent.onPageEnd("FindFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each step has its own try block, so a failing gold page resume does not skip the video
        // handling or the analytics page start.
        try {
            if (guLiGoldHomeFragment != null) {
                guLiGoldHomeFragment.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mIDPWidget != null && mIDPWidget.getFragment() != null) {
                try {
                    if (mIDPWidget.getFragment2() != null) {
                        mIDPWidget.getFragment2().onPause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On resume the widget's fragments are paused again, told they are not hidden, and
                // given a false visible hint.
                mIDPWidget.getFragment().onPause();
                mIDPWidget.getFragment().onHiddenChanged(false);
                mIDPWidget.getFragment().setUserVisibleHint(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MobclickAgent.onPageStart("FindFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Whatever hint this fragment receives, the widget fragment is always given false.
        if (mIDPWidget != null && mIDPWidget.getFragment() != null) {
            mIDPWidget.getFragment().setUserVisibleHint(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The widget fragment is always told it is not hidden, whatever value hidden has here.
        if (mIDPWidget != null && mIDPWidget.getFragment() != null) {
            mIDPWidget.getFragment().onHiddenChanged(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each cached page is paused, destroyed and removed from the child manager in its own try
        // block, so one failed teardown does not stop the others; commitAllowingStateLoss lets the
        // removal go through even after state has been saved.
        try {
            if (mIDPWidget != null && mIDPWidget.getFragment() != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                mIDPWidget.getFragment().onPause();
                mIDPWidget.getFragment().onDestroy();
                fragmentTransaction.remove(mIDPWidget.getFragment());
                fragmentTransaction.commitAllowingStateLoss();
                // The widget itself is released after its fragment is removed, and nulling the
                // field makes the playback callbacks' null checks skip it.
                mIDPWidget.destroy();
                mIDPWidget = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (feedInfoBaiduFragment != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                feedInfoBaiduFragment.onPause();
                feedInfoBaiduFragment.onDestroy();
                fragmentTransaction.remove(feedInfoBaiduFragment);
                fragmentTransaction.commitAllowingStateLoss();
                feedInfoBaiduFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (guLiGoldHomeFragment != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                guLiGoldHomeFragment.onPause();
                guLiGoldHomeFragment.onDestroy();
                fragmentTransaction.remove(guLiGoldHomeFragment);
                fragmentTransaction.commitAllowingStateLoss();
                guLiGoldHomeFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (viewPager != null) {
            // Clears the pager's page views, and the adapter is then told to refresh its data.
            viewPager.removeAllViews();
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the video widget once and returns its fragment on every call after that, first
     * initializing the SDK if the shared flag says it is not ready. Display type "1" gives a draw
     * widget and any other value a grid widget, both using videoAdId.
     */
    public Fragment initVideo(String displayType) {
        if (!CommonFunctions.ifDpsdkInitSuccess) { //SDK未初始化时先初始化
            initVideoSdk(getActivity().getApplicationContext());
        }
        if (mIDPWidget == null) {
            if ("1".equals(displayType)) {
                mIDPWidget = DPHolder.getInstance().buildDrawWidget(
                        DPWidgetDrawParams
                                .obtain()
                                .adCodeId(videoAdId)
                                .progressBarStyle(2)
                                .hideClose(true, null)
                                .adOffset(50)
                                .listener(new IDPDrawListener() {
                                    @Override
                                    public void onDPRefreshFinish() {

                                    }

                                    @Override
                                    public void onDPPageChange(int position) {

                                    }

                                    @Override
                                    public void onDPVideoOver(Map<String, Object> map) {

                                    }

                                    @Override
                                    public void onDPVideoPlay(Map<String, Object> map) {
                                        // Pauses both widget fragments on the first callback after
                                        // firstInitVideo was set, or on any callback while the
                                        // fragment is hidden, then clears the flag so later plays
                                        // on a visible page go on.
                                        if (mIDPWidget != null && mIDPWidget.getFragment() != null && (firstInitVideo || mIDPWidget.getFragment().isHidden())) {
                                            try {
                                                if (mIDPWidget.getFragment2() != null) {
                                                    mIDPWidget.getFragment2().onPause();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            mIDPWidget.getFragment().onPause();
                                            firstInitVideo = false;
                                        }
                                    }

                                    @Override
                                    public void onDPVideoCompletion(Map<String, Object> map) {
                                        // Same pause rule as onDPVideoPlay, applied when a video
                                        // completes.
                                        if (mIDPWidget != null && mIDPWidget.getFragment() != null && (firstInitVideo || mIDPWidget.getFragment().isHidden())) {
                                            try {
                                                if (mIDPWidget.getFragment2() != null) {
                                                    mIDPWidget.getFragment2().onPause();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            mIDPWidget.getFragment().onPause();
                                            firstInitVideo = false;
                                        }
                                    }

                                    @Override
                                    public void onDPVideoContinue(Map<String, Object> map) {
                                        // Same pause rule again, applied when a video continues.
                                        if (mIDPWidget != null && mIDPWidget.getFragment() != null && (firstInitVideo || mIDPWidget.getFragment().isHidden())) {
                                            try {
                                                if (mIDPWidget.getFragment2() != null) {
                                                    mIDPWidget.getFragment2().onPause();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            mIDPWidget.getFragment().onPause();
                                            firstInitVideo = false;
                                        }
                                    }

                                    @Override
                                    public void onDPClose() {

                                    }

                                    @Override
                                    public void onDPReportResult(boolean b) {
                                        // Shows the outcome of a user report as a toast.
                                        if (b) {
                                            ToastUtil.show("举报成功");
                                        } else {
                                            ToastUtil.show("举报失败，请稍后再试");
                                        }
                                    }
                                }));
            } else {
                mIDPWidget = DPHolder.getInstance().buildGridWidget(
                        DPWidgetGridParams
                                .obtain()
                                .adGridCodeId(videoAdId)
                                .adDrawCodeId(videoAdId)
                                .listener(new IDPGridListener() {
                                    @Override
                                    public void onDPRefreshFinish() {

                                    }

                                    @Override
                                    public void onDPPageChange(int i) {

                                    }

                                    @Override
                                    public void onDPVideoOver(Map<String, Object> map) {

                                    }

                                    @Override
                                    public void onDPVideoPlay(Map<String, Object> map) {
                                        // Grid callbacks check only firstInitVideo, not whether
                                        // the fragment is hidden, and they pause just the main
                                        // fragment.
                                        if (firstInitVideo) {
                                            mIDPWidget.getFragment().onPause();
                                            firstInitVideo = false;
                                        }
                                    }

                                    @Override
                                    public void onDPVideoCompletion(Map<String, Object> map) {
                                        if (firstInitVideo) {
                                            mIDPWidget.getFragment().onPause();
                                            firstInitVideo = false;
                                        }
                                    }

                                    @Override
                                    public void onDPVideoContinue(Map<String, Object> map) {
                                        if (firstInitVideo) {
                                            mIDPWidget.getFragment().onPause();
                                            firstInitVideo = false;
                                        }
                                    }

                                    @Override
                                    public void onDPClose() {

                                    }

                                    @Override
                                    public void onDPReportResult(boolean b) {

                                        if (b) {
                                            ToastUtil.show("举报成功");
                                        } else {
                                            ToastUtil.show("举报失败，请稍后再试");
                                        }
                                    }
                                }));
            }
        }
        // The returned fragment always starts with a false hint; nothing in this class ever sets
        // it to true.
        mIDPWidget.getFragment().setUserVisibleHint(false);
        return mIDPWidget.getFragment();
    }

    /**
     * Page count and titles come from tabTag and title, and pages are built on demand by
     * getFragment, so both lists have to be filled before the adapter is set.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes title by position, which works because init keeps title and tabTag the same
            // length.
            return title.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            return tabTag.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }


    }

}
