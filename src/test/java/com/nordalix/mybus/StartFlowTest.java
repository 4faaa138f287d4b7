package com.nordalix.mybus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.FindActivity;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.pddsdk.PddSdk;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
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
 * NewHomePageActivity; a later start bids for the splash and, with no ad from any network, goes on to the home
 * screen; declining leaves the app; an agreement to an older law version asks again; a saved login whose
 * token the user centre refuses is logged out; the home screen opens each of its tabs and Mine.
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
        // reads that an earlier test started end first, so that what they fill and post is not taken for this one's
        awaitReads();
        // what the update server and the news reads fill comes from this test's start alone
        SelectCityActivity.cityInitParamList = null;
        NewsTitleService.reset();
        SoftwareVersionControl.updateUICmdType = 0;
        HomePageActivity.homePageActivity = null;
        // the splash's PDD network asks the stand-in DSP; its client is built at the first request
        PddSdk.pddserver = StubServer.start() + "/pdd/";
        Field pddClient = PddSdk.class.getDeclaredField("retrofit");
        pddClient.setAccessible(true);
        pddClient.set(null, null);
        CommonFunctions.bLawDegreed = false;
        HttpProcessor.lawVersion = "";
        CommonFunctions.CityName = "";
        CommonFunctions.CityCode = "";
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
        HttpProcessor.userToken = "";
        CommonFunctions.showTanpao = 0;
        StartExample.pointAt(StubServer.start());
    }

    /** The activities this test started; the app's event bus outlives a test, so each is destroyed after it */
    private final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    @After
    public void tearDown() throws InterruptedException {
        awaitReads();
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
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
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
     * Robolectric's TabHost keeps each tab's intent without starting it, so the test does the LocalActivityManager's
     * part: it starts the current tab's activity from the intent that NewHomePageActivity gave the tab
     */
    private Activity openCurrentTab(TabHost tabHost) throws Exception {
        Intent content = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
        Activity tab = launch(content);
        StartExample.settle(Duration.ofMillis(500));
        return tab;
    }

    @Test
    public void eachTabAndMineOpen() throws Exception {
        Activity login = launchLauncher();
        login.findViewById(R.id.tv_agree).performClick();
        Intent home = StartExample.nextStarted(Duration.ofSeconds(20));
        awaitReads();
        // the city a returning user has chosen
        SelectCityActivity.InitCityParam(login, SelectCityActivity.cityInitParamList.getCityinitparam().get(0).getCityname());
        PreParam.Save(login);

        NewHomePageActivity activity = (NewHomePageActivity) launch(home);
        StartExample.settle(Duration.ofSeconds(1));
        TabHost tabHost = activity.tabHost;

        activity.findViewById(R.id.new_homepage_view_home).performClick();
        assertEquals("tab_home", tabHost.getCurrentTabTag());
        assertTrue(openCurrentTab(tabHost) instanceof HomePageActivity);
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
}
