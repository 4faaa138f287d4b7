package com.nordalix.mybus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.brabetix.baseview.activity.HceMainActivity;
import com.brabetix.baseview.activity.HceWebActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.FindActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.XGameUtil;
import com.nordalix.mybus.utils.ApplicationInitUtil;
import com.nordalix.mybus.utils.BaiDuPDEntity;
import com.nordalix.mybus.utils.ForegroundObserver;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.pddsdk.PddSdk;
import com.nordalix.remind.sdk.util.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start through the app's own flow: the manifest's launcher (LoginActivity) shows the law and privacy agreement
 * on a first run; agreeing saves the agreement, reads the version JSON from the update server and enters
 * NewHomePageActivity, which with no city yet has the user choose one and then opens with its tabs; a later start
 * bids for the splash and, with no ad from any network, goes on to the home screen; declining leaves the app; an
 * agreement to an older law version asks again; a saved login whose token the user centre refuses is logged out; the
 * home screen opens each of its tabs and Mine, and the modules that Mine opens reach their servers; the line screen
 * keeps an on-board reminder for the client id the push SDK gave when the app goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Before
    public void setUp() throws Exception {
        // the app keeps its settings in static fields, which outlive a test: each test starts as a first run, in a
        // new process (Robolectric's clock starts again, so the last click's time goes too)
        WalletTestSupport.clearTapGuard();
        // a new process has a new event bus: the old one keeps the activities of earlier tests, and its poster to the
        // main thread stops for good when Robolectric drops its message between tests
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        // its watches of the foreground and of the screens open are made once too: a new process has them watch
        // this application alone, which starts in the foreground
        Utils.init(RuntimeEnvironment.getApplication());
        Field watch = ForegroundObserver.class.getDeclaredField("sInstance");
        watch.setAccessible(true);
        Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks) watch.get(null);
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(callbacks);
        Field observers = ForegroundObserver.class.getDeclaredField("observers");
        observers.setAccessible(true);
        List<?> watchers = (List<?>) observers.get(null);
        watchers.subList(0, watchers.size() - 1).clear();
        ApplicationInitUtil.bAppPreIsBackground = false;
        // reads that an earlier test started end first, so that what they fill and post is not taken for this one's
        awaitReads();
        // what the update server and the news reads fill comes from this test's start alone
        SelectCityActivity.cityInitParamList = null;
        NewsTitleService.reset();
        SoftwareVersionControl.updateUICmdType = 0;
        HomePageActivity.homePageActivity = null;
        StartTestSupport.pointAtStubServer();
        StartTestSupport.bindServices();
        // the splash's PDD network asks the stand-in DSP; its client is built at the first request
        Field pddClient = PddSdk.class.getDeclaredField("retrofit");
        pddClient.setAccessible(true);
        pddClient.set(null, null);
        CommonFunctions.bLawDegreed = false;
        HttpProcessor.lawVersion = "";
        CommonFunctions.CityName = "";
        CommonFunctions.CityCode = "";
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
        HttpProcessor.userToken = "";
        HttpProcessor.userId = "";
        CommonFunctions.showTanpao = 0;
    }

    /** The activities this test started; the app's event bus outlives a test, so each is destroyed after it */
    private final List<ActivityController<? extends Activity>> launched = new ArrayList<>();
    /** The activity groups of the home screens' tabs, whose pages are destroyed after the test too */
    private final List<LocalActivityManager> groups = new ArrayList<>();

    @After
    public void tearDown() throws InterruptedException {
        awaitReads();
        for (LocalActivityManager group : groups) {
            group.dispatchDestroy(true);
        }
        Collections.reverse(launched);
        for (ActivityController<? extends Activity> controller : launched) {
            try {
                // finished as Android finishes a screen that goes away: the home tab's station loops run until then
                controller.get().finish();
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already on its way out
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a thread still reads the version JSON or the news (the start's reads, and the news a city change asks for) */
    private static boolean readsRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if ("读取资讯线程".equals(thread.getKey().getName())) {
                return true;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String type = frame.getClassName();
                if (type.endsWith("SoftwareVersionControl$ReadOnlineJsonAndVerCheck")
                        || type.endsWith("LoginActivity$InitNewsTitleUtilRunnable") || type.startsWith("com.nordalix.mybus.utils.NewsTitleUtil")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits (up to 20 s) until those reads are done, then lets the main thread take what they posted */
    private static void awaitReads() throws InterruptedException {
        for (int i = 0; i < 200 && readsRunning(); i++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> controller = StartExample.launch(intent);
        launched.add(controller);
        return controller.get();
    }

    /** The manifest's launcher, resolved from the MAIN/LAUNCHER intent as Android does */
    private Activity launchLauncher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        return launch(new Intent(main).setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
    }

    @Test
    public void firstRunShowsTheAgreement() throws Exception {
        Activity login = launchLauncher();

        assertTrue(login instanceof LoginActivity);
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_agree).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_not_agree).getVisibility());
        assertEquals("请在使用" + login.getString(R.string.app_name) + "前查看并同意",
                ((TextView) login.findViewById(R.id.tv_tips)).getText().toString());
        assertFalse(CommonFunctions.bLawDegreed);
    }

    @Test
    public void agreeingEntersTheHomeScreen() throws Exception {
        Activity login = launchLauncher();

        login.findViewById(R.id.tv_agree).performClick();

        assertTrue(CommonFunctions.bLawDegreed);
        assertEquals(MyApplication.lawVersion, HttpProcessor.lawVersion);
        Intent next = StartExample.nextStarted(Duration.ofSeconds(20));
        assertNotNull("LoginActivity started nothing", next);
        assertEquals(NewHomePageActivity.class.getName(), next.getComponent().getClassName());
        // the version JSON came from the update server: its cities answer at the stand-in's address (the splash's
        // minimum time doesn't wait for it, so the test does)
        awaitReads();
        assertNotNull(SelectCityActivity.cityInitParamList);
        assertTrue(SelectCityActivity.cityInitParamList.getCityinitparam().size() > 0);
        assertEquals("127.0.0.1", SelectCityActivity.cityInitParamList.getCityinitparam().get(0).getServerhost());
    }

    @Test
    public void aLaterStartBidsForTheSplashAndGoesHomeWhenNoNetworkFills() throws Exception {
        Activity first = launchLauncher();
        first.findViewById(R.id.tv_agree).performClick();
        StartExample.nextStarted(Duration.ofSeconds(20));
        // the first start's reads are done (one of them starts the news read once it sees a later start)
        awaitReads();
        SelectCityActivity.InitCityParam(first, SelectCityActivity.cityInitParamList.getCityinitparam().get(0).getCityname());
        CommonFunctions.showTanpao = 1;
        PreParam.Save(first);

        LoginActivity login = (LoginActivity) launchLauncher();
        // the news and each network's answer come in real time on other threads, while the splash's time limits run on
        // the main looper's clock: that clock stands still until they are in, as on a phone whose servers answer in time
        for (int i = 0; i < 200 && !login.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = StartExample.nextStarted(Duration.ofSeconds(20));

        assertEquals(NewHomePageActivity.class.getName(), next.getComponent().getClassName());
        // the national server's splash slots, each filled by its network, which answered no ad
        assertEquals(3, login.loadingNewsItems.size());
        for (NewsItem item : login.loadingNewsItems) {
            assertEquals(item.getThirdPartName(), -1, item.getReadAdStatus());
        }
        assertEquals("", login.currentSplashName);
    }

    @Test
    public void aTokenTheUserCentreNoLongerHoldsLogsTheUserOut() throws Exception {
        CommonFunctions.bLawDegreed = true;
        HttpProcessor.lawVersion = MyApplication.lawVersion;
        HttpProcessor.userPhone = "13800000001";
        HttpProcessor.userToken = "tk-10001-expired";
        PreParam.Save(RuntimeEnvironment.getApplication());

        launchLauncher();
        for (int i = 0; i < 200 && !"".equals(HttpProcessor.userToken); i++) {
            StartExample.settle(Duration.ofMillis(100));
        }

        assertEquals("", HttpProcessor.userToken);
        assertFalse(HttpProcessor.checkUserLogin());
    }

    @Test
    public void decliningLeavesTheApp() throws Exception {
        Activity login = launchLauncher();

        login.findViewById(R.id.tv_not_agree).performClick();

        assertTrue(login.isFinishing());
        assertFalse(CommonFunctions.bLawDegreed);
    }

    @Test
    public void anAgreementToAnOlderLawVersionIsAskedAgain() throws Exception {
        CommonFunctions.bLawDegreed = true;
        HttpProcessor.lawVersion = "3";
        PreParam.Save(RuntimeEnvironment.getApplication());

        Activity login = launchLauncher();

        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_law_privacy).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_login).getVisibility());
        login.findViewById(R.id.tv_agree).performClick();
        assertEquals(MyApplication.lawVersion, HttpProcessor.lawVersion);
        Intent next = StartExample.nextStarted(Duration.ofSeconds(20));
        assertEquals(NewHomePageActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Robolectric's TabHost keeps each tab's intent without starting it, so the test does the TabHost's part: the
     * activity group that NewHomePageActivity gave it starts the current tab's activity from the tab's intent, and
     * that activity's window becomes the tab's content
     */
    private Activity openCurrentTab(TabHost tabHost) throws Exception {
        String tag = tabHost.getCurrentTabTag();
        Intent content = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
        LocalActivityManager group = ReflectionHelpers.getField(tabHost, "mLocalActivityManager");
        if (!groups.contains(group)) {
            groups.add(group);
        }
        View page = group.startActivity(tag, content).getDecorView();
        tabHost.getTabContentView().removeAllViews();
        tabHost.getTabContentView().addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        StartExample.settle(Duration.ofMillis(500));
        return group.getActivity(tag);
    }

    @Test
    public void aFirstStartChoosesTheCityThenShowsTheHomeWithItsTabsAndNearbyStations() throws Exception {
        Activity login = launchLauncher();
        login.findViewById(R.id.tv_agree).performClick();
        Intent first = StartExample.nextStarted(Duration.ofSeconds(20));
        awaitReads();

        // with no city yet the home screen asks for one and closes
        Activity closed = launch(first);
        assertTrue(closed.isFinishing());
        Intent choose = StartExample.nextStarted(Duration.ofSeconds(20));
        assertEquals(SelectCityActivity.class.getName(), choose.getComponent().getClassName());
        Activity select = launch(choose);
        ListView cities = select.findViewById(R.id.textLV);
        WalletTestSupport.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        int hangzhou = -1;
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if ("杭州".equals(((Map<?, ?>) cities.getAdapter().getItem(i)).get("CityName"))) {
                hangzhou = i;
            }
        }
        cities.performItemClick(null, hangzhou, 0);
        assertEquals("杭州", CommonFunctions.CityName);
        Intent chosen = StartExample.nextStarted(Duration.ofSeconds(20));
        assertEquals(NewHomePageActivity.class.getName(), chosen.getComponent().getClassName());

        NewHomePageActivity home = (NewHomePageActivity) launch(chosen);
        StartExample.settle(Duration.ofSeconds(1));
        assertEquals("tab_home", home.tabHost.getCurrentTabTag());
        HomePageActivity homeTab = (HomePageActivity) openCurrentTab(home.tabHost);
        homeTab.findViewById(R.id.tv_fujin).performClick();
        // the stations around the city centre, read from the city's bus server; 武林广场 is the nearest
        for (int i = 0; i < 100 && !texts(homeTab.getWindow().getDecorView()).contains("武林广场"); i++) {
            StartExample.settle(Duration.ofMillis(200));
        }
        assertTrue(texts(homeTab.getWindow().getDecorView()).toString(),
                texts(homeTab.getWindow().getDecorView()).contains("武林广场"));
        // and each station its lines, matched on the station the answer names
        for (int i = 0; i < 100 && !String.join("", texts(homeTab.getWindow().getDecorView())).contains("1路"); i++) {
            StartExample.settle(Duration.ofMillis(200));
        }
        assertTrue(texts(homeTab.getWindow().getDecorView()).toString(), String.join("", texts(homeTab.getWindow().getDecorView())).contains("1路"));
    }

    @Test
    public void eachTabAndMineOpen() throws Exception {
        NewHomePageActivity activity = returningHome();
        TabHost tabHost = activity.tabHost;

        assertEquals("tab_home", tabHost.getCurrentTabTag());
        assertNotNull(HomePageActivity.homePageActivity);

        // the version JSON's tab bar puts 发现 (the news pages) in the second place
        activity.findViewById(R.id.new_homepage_view_feed).performClick();
        StartExample.settle(Duration.ofMillis(500));
        assertEquals("tab_feed", tabHost.getCurrentTabTag());
        assertTrue(openCurrentTab(tabHost) instanceof FindActivity);
        assertTrue(activity.findFragment.isVisible());

        activity.findViewById(R.id.new_homepage_view_shop).performClick();
        assertEquals("tab_map", tabHost.getCurrentTabTag());
        assertTrue(openCurrentTab(tabHost) instanceof BusNumberActivity);

        activity.findViewById(R.id.new_homepage_view_mine).performClick();
        StartExample.settle(Duration.ofMillis(500));
        Fragment mine = activity.getSupportFragmentManager().findFragmentById(R.id.new_homepage_frameLayout);
        assertTrue(mine instanceof PersonalCenterFragment);
        assertTrue(mine.isVisible());

        // the collection, from Mine's collect button
        StartExample.settle(Duration.ofSeconds(1));
        mine.getView().findViewById(R.id.view_collect).performClick();
        Intent collection = StartExample.nextStarted(Duration.ofSeconds(20));
        assertEquals(CollectionFragmentActivity.class.getName(), collection.getComponent().getClassName());
        launch(collection);
    }

    @Test
    public void aChannelChosenAfterACancelledEditStaysWhenTheChannelPanelCloses() throws Exception {
        NewHomePageActivity activity = returningHome();
        activity.findViewById(R.id.new_homepage_view_feed).performClick();
        StartExample.settle(Duration.ofMillis(500));
        View news = activity.findFragment.getView();

        // an edit of the news channels, closed before 完成, is rolled back
        news.findViewById(R.id.img_fenlei).performClick();
        news.findViewById(R.id.tv_bianju).performClick();
        news.findViewById(R.id.view_close).performClick();
        // then the second channel is chosen from the panel, and the panel opened and closed again
        news.findViewById(R.id.img_fenlei).performClick();
        GridView channels = news.findViewById(R.id.gridView_channel);
        String chosen = ((BaiDuPDEntity) channels.getAdapter().getItem(1)).getKey();
        channels.performItemClick(null, 1, 1);
        StartExample.settle(Duration.ofMillis(500));
        assertEquals(chosen, CommonFunctions.lastPindao);
        news.findViewById(R.id.img_fenlei).performClick();
        news.findViewById(R.id.view_close).performClick();
        StartExample.settle(Duration.ofMillis(500));
        assertEquals(chosen, CommonFunctions.lastPindao);
    }

    @Test
    public void theFindPageTakesItsNewsPagesAwayWhenACityChangeRemovesIt() throws Exception {
        NewHomePageActivity activity = returningHome();
        activity.findViewById(R.id.new_homepage_view_feed).performClick();
        StartExample.settle(Duration.ofMillis(500));
        // the find page's news page and the channel feed that it shows
        List<Fragment> pages = new ArrayList<>();
        fragments(activity.getSupportFragmentManager().getFragments(), pages);
        pages.remove(activity.findFragment);
        assertFalse(pages.isEmpty());

        // a city change removes the find page (NewHomePageActivity.destroyFindFragment)
        EventBus.getDefault().post(new MessageEvent("changecity"));
        StartExample.settle(Duration.ofMillis(500));
        for (Fragment page : pages) {
            assertFalse(page + " stays in the home screen", page.isAdded());
        }
    }

    /** The fragments and, within each, its own fragments */
    private static void fragments(List<Fragment> from, List<Fragment> into) {
        for (Fragment fragment : from) {
            into.add(fragment);
            if (fragment.isAdded()) {
                fragments(fragment.getChildFragmentManager().getFragments(), into);
            }
        }
    }

    /** A returning user's start: agreed before, a city chosen; the home screen with its first tab open */
    private NewHomePageActivity returningHome() throws Exception {
        Activity login = launchLauncher();
        login.findViewById(R.id.tv_agree).performClick();
        Intent home = StartExample.nextStarted(Duration.ofSeconds(20));
        awaitReads();
        SelectCityActivity.InitCityParam(login, SelectCityActivity.cityInitParamList.getCityinitparam().get(0).getCityname());
        PreParam.Save(login);

        NewHomePageActivity activity = (NewHomePageActivity) launch(home);
        StartExample.settle(Duration.ofSeconds(1));
        assertTrue(openCurrentTab(activity.tabHost) instanceof HomePageActivity);
        return activity;
    }

    /** Taps the Mine tab's entry that reads the text and opens what it starts, past the screens that only pass on */
    private Activity openFromMine(View mine, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        mine.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View entry = null;
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                entry = view;
            }
        }
        assertNotNull(text, entry);
        // the navigation bar's row takes the tap
        while (!(entry.getParent() instanceof RecyclerView)) {
            entry = (View) entry.getParent();
        }
        WalletTestSupport.clearTapGuard();
        entry.performClick();
        Activity opened;
        do {
            Intent next = StartExample.nextStarted(Duration.ofSeconds(20));
            assertNotNull(text + " opened nothing", next);
            opened = launch(next);
        } while (opened.isFinishing());
        return opened;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        StartExample.texts(view, texts);
        return texts;
    }

    private static void post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    @Test
    public void eachModuleOpenedFromMineReachesItsServer() throws Exception {
        AccountTestSupport account = new AccountTestSupport();
        NewHomePageActivity home = returningHome();
        try {
            account.logInSeededAccount();
            // a timed reminder the user set on another phone: the reminder server keeps it for the user's number
            post(StubServer.url() + "/custom-remind/create", "mobile=" + AccountTestSupport.SEEDED_PHONE
                    + "&citycode=330100&cityname=杭州&lineName=7路&direction=1&toText=灵隐&stationOrder=4&stationName=武林广场"
                    + "&weeks=1,2,3,4,5&remindTime=07:30");
            WalletTestSupport.clearTapGuard();
            home.findViewById(R.id.new_homepage_view_mine).performClick();
            StartExample.settle(Duration.ofSeconds(1));
            View mine = home.getSupportFragmentManager().findFragmentById(R.id.new_homepage_frameLayout).getView();

            // the ride code: the code that the ride-code server issued to the user
            Activity rideCode = openFromMine(mine, "乘车码");
            ImageView code = rideCode.findViewById(com.nordalix.buscode.sdk.R.id.iv_code);
            WalletTestSupport.waitFor(() -> WalletTestSupport.qrText(code) != null);

            // feedback: the feedback server's kinds of problem
            Activity feedback = openFromMine(mine, "问题反馈");
            WalletTestSupport.waitFor(() -> texts(feedback.getWindow().getDecorView()).contains("到站时间不准"));

            // the valet-driving sign-in: the driver server knows no driver of the user's number
            Activity sign = openFromMine(mine, "代驾司机");
            assertEquals("SignActivity", sign.getClass().getSimpleName());
            WalletTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null
                    && texts(ShadowToast.getLatestToast().getView()).contains("您还不是代驾司机"));

            // the reminders: the timed reminder the reminder server keeps for the user
            WalletTestSupport.clearTapGuard();
            mine.findViewById(R.id.view_tip).performClick();
            Activity reminders = launch(StartExample.nextStarted(Duration.ofSeconds(20)));
            WalletTestSupport.waitFor(() -> texts(reminders.getWindow().getDecorView()).contains("上车站 武林广场"));
            assertTrue(texts(reminders.getWindow().getDecorView()).contains("开往 灵隐"));

            // the ad-free membership: the membership server knows the signed-in user, who has none
            Activity vip = openFromMine(mine, "免广告");
            WalletTestSupport.waitFor(() -> texts(vip.getWindow().getDecorView()).containsAll(
                    Arrays.asList(AccountTestSupport.SEEDED_PHONE, "当前未开通掌上", "¥ 19.9 立即开通")));

            // the official car: its modes, once the official-car server's car models are in
            Activity officialCar = openFromMine(mine, "公务用车");
            WalletTestSupport.waitFor(() -> texts(officialCar.getWindow().getDecorView()).contains("人车并租"));

            // bus travel: 杭州's trips, from the bus-travel server
            Activity travel = openFromMine(mine, "主题公交");
            RecyclerView trips = travel.findViewById(com.nordalix.bustravel.sdk.R.id.rcv_bus_travel);
            WalletTestSupport.waitFor(() -> texts(travel.getWindow().getDecorView()).contains("西湖—灵隐寺山水线"));
            trips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            trips.layout(0, 0, 1080, 4000);

            // its first line, 7路, opens that line's screen
            ArrayList<View> found = new ArrayList<>();
            trips.findViewsWithText(found, "7路", View.FIND_VIEWS_WITH_TEXT);
            View line = found.get(0);
            while (!(line.getParent() instanceof RecyclerView)) {
                line = (View) line.getParent();
            }
            line.performClick();
            Intent next = StartExample.nextStarted(Duration.ofSeconds(5));
            assertEquals(RTimeActivity.class.getName(), next.getComponent().getClassName());
            ActivityController<? extends Activity> screen = StartExample.launch(next);
            launched.add(screen);
            // the line screen reads its line once its window has the focus
            RTimeActivity rtime = (RTimeActivity) screen.windowFocusChanged(true).get();
            WalletTestSupport.waitFor(() -> rtime.routeRTimeInfo != null);
            assertEquals("7路", rtime.routeRTimeInfo.getRouteName());
        } finally {
            account.close();
        }
    }

    @Test
    public void theLineScreenKeepsAnOnBoardReminderWhenTheAppGoesToTheBackground() throws Exception {
        returningHome();
        // the push SDK gave the app its client id at the start
        String clientId = PreferencesUtils.getStringValue(RuntimeEnvironment.getApplication(), "clientId", "");
        assertEquals(32, clientId.length());
        // 7路 towards 灵隐, waiting at 武林广场
        BusLineQueryParam p = new BusLineQueryParam();
        p.setRouteNumber("7路");
        p.setUpperOrDown("1");
        p.setStationName("武林广场");
        p.setStationOrder("4");
        ActivityController<? extends Activity> line = StartExample.launch(new Intent(RuntimeEnvironment.getApplication(),
                RTimeActivity.class).putExtra("BusLineQueryParam", p.serialize()));
        launched.add(line);
        // as Android does once the window shows: the line screen starts reading on the first focus
        line.windowFocusChanged(true);
        WalletTestSupport.waitFor(() -> ((RTimeActivity) line.get()).routeRTimeInfo != null);

        // the user leaves the app: its process is no longer in the foreground
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setProcesses(Collections.singletonList(process));
        line.pause().stop();
        StartExample.settle(Duration.ofSeconds(2));

        // the reminder server keeps the line screen's reminder for the client id
        WalletTestSupport.waitFor(() -> {
            try (java.util.Scanner answer = new java.util.Scanner(new URL(StubServer.url() + "/remind/query/"
                    + clientId).openStream(), "UTF-8")) {
                return answer.useDelimiter("\\A").next().contains("武林广场");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void theHceButtonOpensTheCardPageWhichIssuesTheCard() throws Exception {
        NewHomePageActivity home = returningHome();
        // a user of the card platform, who pays no deposit
        HttpProcessor.userId = "u1001";
        HttpProcessor.userPhone = "13900000001";

        // a button that the version JSON names "hce" (on Mine, the line screen or the timetable)
        XGameUtil.openZdyButton(home, "", "0", "hce", "", "");

        Intent next = StartExample.nextStarted(Duration.ofSeconds(5));
        assertNotNull("the hce button opened nothing", next);
        assertEquals(HceWebActivity.class.getName(), next.getComponent().getClassName());
        Activity web = launch(next);
        WebView page = web.findViewById(com.brabetix.baseview.R.id.cards_hce_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/vfc/card.html?userid=u1001"));
        // the page's calls as its script makes them (a WebView runs none here): the user's info and sign code, the
        // card issued, then the consume screen
        HceWebActivity hce = (HceWebActivity) shadowOf(page).getJavascriptInterface("hce");
        hce.call("sendBackMsg", message("onUser", "", ""));
        JsonObject user = pageCallBack(page, "onUser");
        assertEquals("u1001", user.getAsJsonObject("data").get("userid").getAsString());
        String signcode = user.getAsJsonObject("data").get("signcode").getAsString();
        hce.call("issureCard", message("onIssue", signcode, "{\"cardCity\":\"3104\"}"));
        assertEquals("0000", pageCallBack(page, "onIssue").get("code").getAsString());
        hce.call("turnToConsumeActivity", message("", signcode, ""));

        next = StartExample.nextStarted(Duration.ofSeconds(5));
        assertEquals(HceMainActivity.class.getName(), next.getComponent().getClassName());
        Activity card = launch(next);
        assertEquals("3104000000001234", ((TextView) card.findViewById(com.brabetix.baseview.R.id.cards_hce_card_no)).getText().toString());
        assertEquals("30.00元", ((TextView) card.findViewById(com.brabetix.baseview.R.id.cards_hce_balance)).getText().toString());
    }

    /** A call's message as the card page sends it: the function to call back, the sign code and the data */
    private static String message(String callback, String signcode, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("callback", callback);
        message.addProperty("signcode", signcode);
        message.addProperty("data", data);
        return message.toString();
    }

    /** The result the app handed to the page's function (javascript:function("{...}")), once it has */
    private static JsonObject pageCallBack(WebView page, String function) {
        String prefix = "javascript:" + function + "(";
        WalletTestSupport.waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith(prefix));
        String url = shadowOf(page).getLastLoadedUrl();
        return JsonParser.parseString(JsonParser.parseString(url.substring(prefix.length(), url.length() - 1)).getAsString()).getAsJsonObject();
    }
}
