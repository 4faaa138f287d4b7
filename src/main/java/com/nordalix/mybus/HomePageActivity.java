/*
 * Runs the home tab. It wires the city picker and three search entries, hosts the history list and
 * nearby-stations fragments, and switches between them. The selected sub-page lives in
 * CommonFunctions.newpageChoosePage, is saved through PreParam, and is reapplied on create.
 * EventBus delivers notice-read and HCE-open events; the activity registers in onCreate and
 * unregisters in onDestroy. resume() refreshes the city text, nearby data and history, and pause
 * stops the nearby fragment's updates.
 */
package com.nordalix.mybus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brabetix.baseview.activity.HceWebActivity;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.MyNotifyHandler;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.event.HceInitEvent;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.HistoryFragment;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.StationInfoFragmentNew;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.Utils_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页标签（NewHomePageActivity 的第一个标签页）：城市与查询入口、公告栏，
 * 下面分“常用”（历史记录）和“附近”（附近站点及其线路的实时信息）两页，
 * 当前选中的页保存在 CommonFunctions.newpageChoosePage（0 常用，1 附近）
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static handle to the live instance. It is set in onCreate and cleared in onDestroy only if
     * it still points to this instance, so a newer instance is not wiped.
     */
    public static HomePageActivity homePageActivity;
    /**
     * 是否还需要弹出进京参考的提示，随 PreParam 保存
     */
    public static boolean bNeedPopJinGongCanKao = true;

    public boolean pageType = true;//首页标签是否正在显示
    public boolean bNeedInitPinDaoDataOnResume = false;//切换城市后，回到首页时重新读取附近站点
    public boolean ifLocalCity = true;//附近站点按当前位置读取，否则按城市中心
    public boolean notifyCloseFlag = true;//公告栏未被关闭，有公告时显示

    public View new_view;//顶部城市与查询栏
    public View new_view2;//公告栏
    public View view_tip;//没有历史记录时的提示
    public View view_nolocalcity;//不在所选城市时的提示
    /**
     * Main-thread handler whose pending callbacks are all dropped in onDestroy.
     */
    public Handler myUIHandler = new Handler();

    private TextView tv_city;
    private TextView tv_changyong;
    private TextView tv_fujin;
    private View view_changyong;
    private View view_fujin;
    private StationInfoFragmentNew stationInfoFragment;
    private HistoryFragment historyFragment;
    private MyNotifyHandler myNotifyHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homePageActivity = this;
        setContentView(R.layout.layout_homepage);
        setBottomBarVisible(View.GONE);
        setBackVisible(View.INVISIBLE);

        new_view = findViewById(R.id.new_view);
        new_view2 = findViewById(R.id.new_view2);
        view_tip = findViewById(R.id.view_tip);
        view_nolocalcity = findViewById(R.id.view_nolocalcity);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_changyong = (TextView) findViewById(R.id.tv_changyong);
        tv_fujin = (TextView) findViewById(R.id.tv_fujin);
        view_changyong = findViewById(R.id.view_changyong);
        view_fujin = findViewById(R.id.view_fujin);

        tv_city.setText(CommonFunctions.CityName);
        tv_city.setOnClickListener(this);
        tv_changyong.setOnClickListener(this);
        tv_fujin.setOnClickListener(this);
        findViewById(R.id.tv_search_line).setOnClickListener(this);
        findViewById(R.id.tv_search_station).setOnClickListener(this);
        findViewById(R.id.tv_search_transfer).setOnClickListener(this);
        findViewById(R.id.iv_close_notify).setOnClickListener(this);

        //附近站点（support 库的 Fragment）与历史记录（系统 Fragment）
        stationInfoFragment = StationInfoFragmentNew.newInstance();
        // The nearby fragment uses the support manager and the history fragment uses the platform
        // manager, so each needs its own transaction. commitAllowingStateLoss avoids the exception
        // a plain commit throws after state is saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_stationinfo, stationInfoFragment);
        transaction.commitAllowingStateLoss();
        historyFragment = new HistoryFragment(this);
        getFragmentManager().beginTransaction().replace(R.id.fl_history, historyFragment).commitAllowingStateLoss();

        myNotifyHandler = new MyNotifyHandler(this);
        try {
            // The isRegistered check stops a second register call from throwing when this instance
            // is already subscribed.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applies the remembered page to the views only; it neither starts nor pauses the nearby
        // fragment.
        showChoosePage(CommonFunctions.newpageChoosePage);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are ignored, so one quick double tap does
        // not open two activities.
        if (Utils_2.doubleClick()) {
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_city:
                intent.setClass(this, SelectCityActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_search_line:
                intent.setClass(this, RouteParamActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_search_station:
                intent.setClass(this, StationParamActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_search_transfer:
                intent.setClass(this, ZhanZhanParamActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_changyong:
                choosePage(0);
                break;
            case R.id.tv_fujin:
                choosePage(1);
                break;
            case R.id.iv_close_notify:
                // Once cleared, the flag keeps the notice bar closed for this instance.
                notifyCloseFlag = false;
                new_view2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 切换“常用”“附近”两页，并记住选择
     */
    public void choosePage(int page) {
        // Choosing the page already shown returns early, so nothing is saved and no fragment calls
        // are made.
        if (CommonFunctions.newpageChoosePage == page) {
            return;
        }
        CommonFunctions.newpageChoosePage = page;
        // The choice is saved before the views change, so it survives a restart.
        PreParam.Save(this);
        showChoosePage(page);
        // Page 1 resumes the nearby fragment's refresh. Any other value pauses it and reloads
        // history; for example, choosePage(0) stops nearby updates and rebuilds the list.
        if (page == 1) {
            stationInfoFragment.fragmentResume();
        } else {
            stationInfoFragment.pause();
            refreshHistoryList();
        }
    }

    private void showChoosePage(int page) {
        // Any value other than 1 is treated as the history page, so 2 would also show history.
        view_changyong.setVisibility(page == 1 ? View.GONE : View.VISIBLE);
        view_fujin.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        tv_changyong.setSelected(page != 1);
        tv_fujin.setSelected(page == 1);
        tv_changyong.setTextColor(getResources().getColor(page != 1 ? R.color.tab_text_selected : R.color.tab_text_normal));
        tv_fujin.setTextColor(getResources().getColor(page == 1 ? R.color.tab_text_selected : R.color.tab_text_normal));
    }

    public void setTvfujin(String text) {
        tv_fujin.setText(text);
    }

    public void refreshHistoryList() {
        // Skipped until the history fragment has built its list view, since there is nothing to
        // fill before then.
        if (historyFragment != null && historyFragment.history_listView != null) {
            historyFragment.readAndRefreshHistoryItem(this);
            // The empty-history tip shows only when the refreshed list has zero entries.
            view_tip.setVisibility(historyFragment.historyDataList.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshStationInfoView() {
        if (stationInfoFragment != null) {
            stationInfoFragment.refreshStationInfoView();
        }
    }

    /**
     * 首页标签重新显示时（NewHomePageActivity 切回首页或回到前台）刷新页面
     */
    public void resume() {
        // Returns at once while pageType is false.
        if (!pageType) {
            return;
        }
        tv_city.setText(CommonFunctions.CityName);
        // The flag is cleared before the reload, so one city change rebuilds the nearby data once
        // rather than on every resume.
        if (bNeedInitPinDaoDataOnResume) {
            bNeedInitPinDaoDataOnResume = false;
            stationInfoFragment.changeCityData();
        }
        stationInfoFragment.fragmentResume();
        refreshHistoryList();
        if (myNotifyHandler != null) {
            myNotifyHandler.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    /**
     * NewHomePageActivity 切到其它标签时也直接调用，停止附近站点的刷新
     */
    @Override
    public void onPause() {
        // The null check covers a call before onCreate has created the fragment.
        super.onPause();
        if (stationInfoFragment != null) {
            stationInfoFragment.pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only the notice-read message is handled; other MessageEvent messages on the bus are
        // ignored here.
        if (event.getMessage().equals(CommonFunctions.NewsReaded_Broadcast)) {
            //公告读取完成，刷新公告栏
            if (myNotifyHandler != null) {
                myNotifyHandler.start();
            }
        }
    }

    /**
     * 自定义按钮 hce（XGameUtil.openZdyButton 发出 openhce）：初始化 HCE 云卡组件，已登录时登录云卡，再打开云卡页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHceInit(HceInitEvent event) {
        // Other HceInitEvent messages are ignored.
        if (!"openhce".equals(event.getMessage())) {
            return;
        }
        // The SDK instance is obtained first, and then the init flag is set so that loginHce below
        // passes its check.
        HceSdkFactory.getInstance(this);
        SoftwareVersionControl.bInitVfcCompleted = true;
        loginHce(this);
        Intent intent = new Intent(this, HceWebActivity.class);
        // Passes the current user's id, phone and token, together with the fixed institution and
        // merchant ids, to the HCE page.
        intent.putExtra("userid", HttpProcessor.userId);
        intent.putExtra("phone", HttpProcessor.getUserPhone());
        intent.putExtra("token", HttpProcessor.userToken);
        intent.putExtra("instid", StaticData.INSTID_HCE);
        intent.putExtra("mchntid", StaticData.MCHNTID_HCE);
        startActivity(intent);
    }

    /**
     * 用户登录后登录 HCE 云卡：HCE 组件已初始化时记下登录状态，退出登录时 HttpProcessor.outHce 据此清卡
     */
    public static void loginHce(Activity activity) {
        // Does nothing until onHceInit has set the init flag. It marks the login only when a user
        // is logged in, and it never clears the flag.
        if (!SoftwareVersionControl.bInitVfcCompleted) {
            return;
        }
        if (HttpProcessor.checkUserLogin()) {
            SoftwareVersionControl.bHasLoginVfc = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes every pending callback and message so that none runs against the destroyed
        // activity.
        myUIHandler.removeCallbacksAndMessages(null);
        if (homePageActivity == this) {
            homePageActivity = null;
        }
    }
}
