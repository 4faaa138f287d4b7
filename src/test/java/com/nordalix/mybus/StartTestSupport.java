package com.nordalix.mybus;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nordalix.ad.sdk.core.NordaLixAdSdk;
import com.nordalix.adclean.sdk.core.ADCleanerSdk;
import com.nordalix.buscode.sdk.core.BusCodeSdk;
import com.nordalix.bustravel.sdk.core.BusTravelSdk;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.mybus.charteredcar.CommonfunForCharteresCar;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.dbbc.CommomFunctionsForCarpoolBus;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.ecard.CommomFunctionsForECard;
import com.nordalix.mybus.evaluate.EvaluateActivity;
import com.nordalix.mybus.gongwuyongche.CommonFunctionForOfficialCar;
import com.nordalix.mybus.healthcode.CommonfunctionForHealthCode;
import com.nordalix.mybus.huzhou.HuZhouBaseActivityNews;
import com.nordalix.mybus.internetticket.CommomFunctionsForInternetTicket;
import com.nordalix.mybus.myecard.MyCardRetorfitUtil;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.pddsdk.PddSdk;
import com.nordalix.qdt.ridecode.core.QDTbusCodeSdk;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.pelriro.sjwht.consts.AppConst;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start (StartExample) and the tests share: every server setting of the app and its modules pointed at
 * server.StubServer, and Android's part for the services that the app binds.
 */
public final class StartTestSupport {

    private StartTestSupport() {
    }

    /**
     * Starts StubServer and points at it each setting the code reads its servers from (StubServer.start() sets the
     * system properties that classes read as they load); the city's bus server comes with the cities of the version
     * JSON. Returns the server's address, http://127.0.0.1:port
     */
    public static String pointAtStubServer() {
        String url = StubServer.start();
        // the update server, the national server and the user centre
        CommonFunctions.UPDATE_SERVER = url + "/update/";
        CommonFunctions.QuanGuo_Server = url + "/QuanGuo/servlet/MyBusServlet";
        System.setProperty("mybus.usercenter", url + "/uc");
        CommonFunctions.USERCENTERURL = url + "/uc/";
        CommonFunctions.SMS_RAND_URL = url + "/uc/randcode";
        // the timetable of a line (HistoricalMomentActivity posts its form to this address as it is)
        CommonFunctions.History_Dispature_Server = url + "/Timetable";
        // the national custom-bus demand form (commands 160-162 of the bus servlet)
        CommonFunctions.QuanGuo_Custombus_Server = url + "/MyBusServer/servlet/MyGoServer.HttpPool.HttpHandlerServlet";
        // custom bus and the booking servers
        CommomFunctionsForCustombus.address = url + "/CustomBus";
        CommomFunctionsForCustombus.SERVICE_ADDRESS = CommomFunctionsForCustombus.address + "/customBusServlet";
        CommonfunForCharteresCar.addressUrl = url + "/CustomBusBC/api/";
        CommonFunctionForOfficialCar.ADDRESS_URL = url + "/OfficialCarServer/api";
        CommomFunctionsForCarpoolBus.SERVICE_ADDRESS = url + "/CarpoolServer/api";
        // the card servers
        CommonFunctions.Jx_Ecard_Charge_ServerPort = url + "/jxecard";
        CommonFunctions.Jx_Ecard_HePay_ServerPort = url + "/jxecard/hepay";
        CommomFunctionsForECard.SERVICE_ADDRESS = url + "/jxecard/bind/bindCardServlet";
        UrlAddress.TAIZHOU_BASE_URL = url + "/tzyunka/old";
        UrlAddress.TAIZHOU_NEW_BASE_URL = url + "/tzyunka/new";
        MyCardRetorfitUtil.cardUrl = url + "/mycard/";
        MyCardRetorfitUtil.addressUrl = url + "/mall/";
        AppConst.SERVER_URL = url + "/wht/service";
        System.setProperty("sjwht.server", AppConst.SERVER_URL);
        System.setProperty("vfc.server", url + "/vfc");
        System.setProperty("ccbpay.server", url + "/CCBIS/ccbMain");
        // the city information, health-code, internet-ticket and evaluation servers
        HuZhouBaseActivityNews.huzhou_server = url.substring("http://".length());
        CommonfunctionForHealthCode.address = url + "/TravelServer";
        CommomFunctionsForInternetTicket.SERVICE_ADDRESS = url + "/InternetTicket/service";
        EvaluateActivity.EvaluateServerUrlPort = url + "/evaluation";
        // the modules' servers
        RemindSdk.setTestUrl(url + "/");
        FeedbackSdk.setTestUrl(url + "/");
        com.nordalix.valetdriving.sdk.core.Constant.BASE_URL = url + "/";
        BusCodeSdk.setTestUrl(url + "/api/");
        com.nordalix.buscode.driver.sdk.core.Constant.BASE_API_URL = url + "/";
        QDTbusCodeSdk.setTestUrl(url + "/");
        BusTravelSdk.setTestUrl(url + "/");
        System.setProperty("bustravel.weather.url", url + "/WxBusServer/api/weather");
        ADCleanerSdk.setTestUrl(url + "/");
        System.setProperty("microbus.portal.url", url + "/microbus-portal/");
        // the ad servers: the app's own SSP, the PDD DSP and the ad statistics
        NordaLixAdSdk.setEnvDebug(true, url + "/");
        PddSdk.pddserver = url + "/pdd/";
        System.setProperty("adstatistic.server", url);
        return url;
    }

    /**
     * Android's part for the services that the app binds (bindService with BIND_AUTO_CREATE): each is created and
     * its binder handed to whoever binds it, as the system would (the valet-driving and the feedback voice players)
     */
    public static void bindServices() {
        bind(com.nordalix.valetdriving.sdk.ui.service.PlayService.class);
        bind(com.nordalix.feedback.sdk.ui.service.PlayService.class);
    }

    private static void bind(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        Service service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
    }

    /**
     * The pages in a pager that fills the screen, with the support library's FragmentPagerAdapter, which drops the
     * view of a page that is more than one page away from the one shown
     */
    public static ViewPager showInPager(FragmentActivity screen, Fragment... pages) {
        ViewPager pager = new ViewPager(screen);
        pager.setId(View.generateViewId());
        screen.setContentView(pager);
        pager.setAdapter(new FragmentPagerAdapter(screen.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        turnTo(pager, 0);
        return pager;
    }

    /** shows the page, as a swipe to it ends */
    public static void turnTo(ViewPager pager, int page) {
        pager.setCurrentItem(page, false);
        BookingTestSupport.layout(pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The support library's FileProvider keeps each authority's folders in a static cache, and Robolectric gives each
     * test new folders in one process: this forgets them, as a new process of the app would
     */
    public static void forgetFileProviderFolders() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
