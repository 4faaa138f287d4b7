package com.nordalix.mybus;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.google.gson.Gson;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.StationRouteSimpleRTInfoAdapter;
import com.nordalix.mybus.defines.ZhanZhanSearchParam;
import com.nordalix.mybus.ecard.EcardSandboxActivityShadow;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.NearByListActivity;
import com.nordalix.mybus.newhomepage.MyAllCollectionActivityNew;
import com.nordalix.mybus.utils.DbxlHistoryEntity;
import com.nordalix.mybus.utils.DialogAdListEntity;
import com.nordalix.mybus.utils.MyBusJavascriptInterface_X5;
import com.tencent.smtt.sdk.WebView;
import com.nordalix.mybus.utils.SettingAlertPopup;
import com.nordalix.mybus.routeInfo.RouteInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The real-time bus and search screens as the app opens them, against the bus servlet stand-in: a line with its
 * first and last bus, an empty search, a station and one the city does not know, a plan from one station to another
 * and its detail on the map, the map shared as a picture, a plan kept as a transfer favourite, a station's lines that reach a drop-off station, locking onto a bus, choosing the
 * drop-off station and comparing the lines that reach it, the lock-screen card, the nearby places, the alert setting,
 * the line info's arrival analysis, a pop-up ad round that the ad mediation does not fill, switching the city and a
 * push of another city's line that asks to switch.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeBusJobsTest extends RealTimeTestSupport {

    /** The text of the latest toast (the app's toasts are a custom view) */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.layout_toast_msg)).getText().toString();
    }

    /** The texts of a list's rows, as its adapter binds them */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list))).append("|");
        }
        return sb.toString();
    }

    private static Intent lineSearch(String routeNumber) {
        BusLineQueryParam p = new BusLineQueryParam();
        p.setRouteNumber(routeNumber);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteResultActivity.class);
        intent.putExtra("BusLineQueryParam", p.serialize());
        intent.putExtra("title", routeNumber + "的相关线路");
        return intent;
    }

    @Test
    public void searchingALineShowsItsStationsAndBuses() {
        RouteResultActivity result = open(RouteResultActivity.class, lineSearch("7"));
        ListView list = result.findViewById(R.id.slideCutListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(rows(list), rows(list).contains("灵隐"));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(RTimeActivity.class.getName(), next.getComponent().getClassName());
        RTimeActivity rtime = open(RTimeActivity.class, next);
        waitFor(() -> rtime.routeRTimeInfo != null);
        assertEquals("7路", rtime.routeRTimeInfo.getRouteName());
        assertTrue(rtime.stationNameVector.contains("武林广场"));
        assertTrue(rtime.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().size() > 0);
    }

    @Test
    public void aNewSearchOnTheOpenLineScreenKeepsItsRowsPressable() {
        RouteResultActivity result = open(RouteResultActivity.class, lineSearch("7"));
        ListView list = result.findViewById(R.id.slideCutListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // the screen is reused for the next search, and its row is long-pressed
        result.onNewIntent(lineSearch("1"));
        waitFor(() -> rows(list).contains("南星桥"));
        result.longClick(0);
        assertTrue(result.myListPopup.isShowing());
    }

    @Test
    public void openingAStationShowsItsLines() {
        RecyclerView lines = openWuLinStation().findViewById(R.id.listview_stationinfo);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < lines.getAdapter().getItemCount(); i++) {
            names.append(((StationRouteSimpleRTInfoAdapter) lines.getAdapter()).getItem(i).getRouteName()).append(' ');
        }
        // 1路 starts there; 7路 stops there both ways
        assertEquals("1路 7路 7路 ", names.toString());
    }

    @Test
    public void aStationTheCityDoesNotKnowIsSaidSo() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonFunctions.searchStationRoutes(host, "西溪湿地", "", "", false, null);
        StationsResultActivityNew station = open(StationsResultActivityNew.class, shadowOf(host).getNextStartedActivity());
        waitFor(station::isFinishing);
        assertEquals("没有该站点的相关信息", toast());
    }

    @Test
    public void aDropOffStationKeepsTheStationsLinesThatReachIt() {
        StationsResultActivityNew station = openWuLinStation();
        RecyclerView lines = station.findViewById(R.id.listview_stationinfo);
        // the drop-off station is picked on the search screen: of the three, only 1路 goes on to 吴山广场
        station.findViewById(R.id.view_search2).performClick();
        shadowOf(station).receiveResult(shadowOf(station).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("TextSelected", "吴山广场").putExtra("Lat", "30.246").putExtra("Lng", "120.169"));
        waitFor(() -> lines.getAdapter().getItemCount() == 1);
        assertEquals("1路", ((StationRouteSimpleRTInfoAdapter) lines.getAdapter()).getItem(0).getRouteName());
    }

    @Test
    public void planningFromOneStationToAnotherListsTransfers() {
        // where the start and end pickers leave the two places
        Common.Searched_StartPointName = "城站火车站";
        Common.Searched_StartPointLat = "30.2440";
        Common.Searched_StartPointLng = "120.1830";
        Common.Searched_EndPointName = "武林广场";
        Common.Searched_EndPointLat = "30.2742";
        Common.Searched_EndPointLng = "120.1640";
        ZhanZhanParamActivity param = open(ZhanZhanParamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhanZhanParamActivity.class));
        ((TextView) param.findViewById(R.id.autotextview_roadsearch_start)).setText("城站火车站");
        ((TextView) param.findViewById(R.id.autotextview_roadsearch_goals)).setText("武林广场");
        param.findViewById(R.id.btn_zhanzhan_search).performClick();

        Intent next = shadowOf(param).getNextStartedActivity();
        assertEquals(BusProposalResulteActivity.class.getName(), next.getComponent().getClassName());
        BusProposalResulteActivity result = open(BusProposalResulteActivity.class, next);
        ListView plans = result.findViewById(R.id.listview_proposal);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 0);
        // no line runs from one to the other: each plan changes once, the fastest first
        String first = texts(plans.getAdapter().getView(0, null, plans));
        assertTrue(first, first.contains("28路") && first.contains("鼓楼") && first.contains("1路"));
        assertEquals(plans.getAdapter().getCount(), CommonFunctions.rpgs.getRpGroups().size());

        // the plan chosen opens on the map with its detail: 28路 from 城站火车站, change at 鼓楼 to 1路, off at 武林广场
        plans.performItemClick(null, 0, 0);
        next = shadowOf(result).getNextStartedActivity();
        assertEquals(MapSearchActivity.class.getName(), next.getComponent().getClassName());
        MapSearchActivity map = open(MapSearchActivity.class, next);
        waitFor(() -> map.findViewById(R.id.lv_routes) != null);
        ListView steps = map.findViewById(R.id.lv_routes);
        String detail = rows(steps);
        assertTrue(detail, detail.contains("28路") && detail.contains("鼓楼") && detail.contains("1路")
                && detail.contains("武林广场"));
    }

    @Test
    public void theMapSharedReachesTheOtherAppAsAPictureItMayRead() throws Exception {
        StartTestSupport.forgetFileProviderFolders();
        MapSearchActivity map = open(MapSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapSearchActivity.class));
        // 截屏绘制路径分享: the screenshot is saved in the app's files and offered to another app
        map.onOptionsItemSelected(new RoboMenuItem(8));
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        Intent send = shadowOf(map).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        try (InputStream in = map.getContentResolver().openInputStream(picture)) {
            assertTrue(BitmapFactory.decodeStream(in).getWidth() > 0);
        }
    }

    @Test
    public void aStationPickedAsTheStartOpensItsLinesFromTheLinesButton() {
        Common.Searched_StartPointName = "";
        Common.Searched_EndPointName = "";
        ZhanZhanParamActivity param = open(ZhanZhanParamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhanZhanParamActivity.class));
        TextView start = param.findViewById(R.id.autotextview_roadsearch_start);
        start.performClick();
        // the picker hands back a station from the search history, as SearchHistoryManager does
        shadowOf(param).receiveResult(shadowOf(param).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("TextSelected", "城站火车站").putExtra("Lat", "30.2440").putExtra("Lng", "120.1830")
                        .putExtra("needPoint", false).putExtra("IsStation", true));
        assertEquals("城站火车站", start.getText().toString());

        param.findViewById(R.id.btn_station_route_begin).performClick();
        Intent next = shadowOf(param).getNextStartedActivity();
        assertEquals(StationsResultActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("城站火车站", next.getStringExtra("title"));
    }

    @Test
    public void lockingOntoABusFollowsThatBusAlone() {
        // 7路 towards 灵隐, waiting at 武林广场 (the 4th station), as the line and station screens open it
        RTimeActivity rtime = openLine7AtWuLin();

        // the first bus on its way: its lock screen lists it
        rtime.findViewById(R.id.first_tostartstation).performClick();
        Intent next = shadowOf(rtime).getNextStartedActivity();
        assertEquals(LockBusNumberActivity.class.getName(), next.getComponent().getClassName());
        LockBusNumberActivity lock = open(LockBusNumberActivity.class, next);
        ListView buses = lock.findViewById(R.id.textLV);
        waitFor(() -> buses.getAdapter() != null && buses.getAdapter().getCount() == 1);
        buses.performItemClick(null, 0, 0);
        ListView actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        int lockAction = -1;
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if (texts(actions.getAdapter().getView(i, null, actions)).contains(LockBusNumberActivity.OnlyDisplayThisBus)) {
                lockAction = i;
            }
        }
        actions.performItemClick(null, lockAction, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());

        // the line screen now follows that bus only
        String number = rtime.searchedBusNumber;
        assertTrue(number, number.startsWith("浙A"));
        waitFor(() -> rtime.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().size() == 1);
        assertEquals(number, rtime.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().get(0).getBusNumber());
    }

    @Test
    public void theLineScreenShowsTheFirstAndLastBus() {
        RTimeActivity rtime = openLine7AtWuLin();
        // 7路 runs from 00:00 to 23:59 (bus.json)
        waitFor(() -> texts(rtime.findViewById(R.id.ll_start_end_time)).contains("00:00 - 23:59"));
        // its bottom bar stands at the screen's foot, leaving the page above it to the board and the forecast
        View bar = rtime.findViewById(R.id.view_bottombutton);
        View content = rtime.findViewById(android.R.id.content);
        int[] barAt = new int[2], contentAt = new int[2];
        bar.getLocationInWindow(barAt);
        content.getLocationInWindow(contentAt);
        assertEquals(contentAt[1] + content.getHeight(), barAt[1] + bar.getHeight());
    }

    @Test
    public void aPopUpAdRoundOnTheLineScreenEndsWhenTheMediationHasNoAd() {
        RTimeActivity rtime = openLine7AtWuLin();
        // a pop-up notice's ads as the national server gives them: the mediation's slot alone
        DialogAdListEntity ads = new Gson().fromJson("{\"an_ads\":[{\"thirdName\":\"gromore\",\"thirdId\":\"1001\"}]}",
                DialogAdListEntity.class);
        rtime.getBaseAd(CommonFunctions.CityCode, 1, ads);
        assertTrue(rtime.bIsGettingChaPingAdJuHe);
        // the networks have 6 s, then the mediation is asked and loads nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(rtime.bIsGettingChaPingAdJuHe);
    }

    @Test
    public void aChosenDropOffStationIsShownOnTheComparisonBoard() {
        RTimeActivity rtime = openLine7AtWuLin();
        // a moment after the buses show, the board stands at the waiting station
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rtime.findViewById(R.id.ll_downstation).performClick();
        ListView stations = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        // the stations after 武林广场: 体育场路, 断桥, 灵隐
        stations.performItemClick(null, 1, 1);
        waitFor(() -> "断桥".equals(((TextView) rtime.findViewById(R.id.tv_downstation)).getText().toString()));
        // as a new process starts
        CommonFunctions.dbxlHistoryEntity = new DbxlHistoryEntity();
    }

    @Test
    public void anotherLineToTheDropOffIsComparedOnTheBoard() {
        // 7路 towards 杭州东站, waiting at 艮山门 (the 6th of its 7 stations); K155路 also runs on to 杭州东站
        BusLineQueryParam p = new BusLineQueryParam();
        p.setRouteNumber("7路");
        p.setUpperOrDown("2");
        p.setStationName("艮山门");
        p.setStationOrder("6");
        RTimeActivity rtime = open(RTimeActivity.class, new Intent(RuntimeEnvironment.getApplication(), RTimeActivity.class)
                .putExtra("BusLineQueryParam", p.serialize()));
        waitFor(() -> rtime.routeRTimeInfo != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rtime.findViewById(R.id.ll_downstation).performClick();
        ListView stations = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        stations.performItemClick(null, 0, 0);
        ListView compared = rtime.findViewById(R.id.xldb_listview);
        waitFor(() -> compared.getAdapter().getCount() == 1);
        assertTrue(rows(compared), rows(compared).contains("K155路\n杭州东站\n"));
        // as a new process starts
        CommonFunctions.dbxlHistoryEntity = new DbxlHistoryEntity();
    }

    @Test
    public void theLockScreenCardShowsTheNearestBus() {
        openLine7AtWuLin();
        // the card shows only over a locked screen
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
                .setKeyguardLocked(true);
        LockMainActivity lock = open(LockMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LockMainActivity.class).putExtra("DisplayBottomRTime", true).putExtra("DisplayBottomBar", false));
        TextView nearest = lock.findViewById(R.id.tv_zhanshu_lock);
        waitFor(() -> nearest.isShown() && nearest.getText().length() > 0);
        assertEquals("7路   方向：灵隐", ((TextView) lock.findViewById(R.id.lock_busNum)).getText().toString());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void theNearbyPlacesAreListed() {
        // the shops the map screen found around 武林广场 (AMap's search answers them)
        Common.query_keyword = "商场";
        java.util.List<PoiItemV2> found = new java.util.ArrayList<>();
        found.add(new PoiItemV2("1", new LatLonPoint(30.2590, 120.1650), "湖滨银泰", "延安路258号"));
        found.add(new PoiItemV2("2", new LatLonPoint(30.2600, 120.1660), "杭州大厦", "武林广场1号"));
        Common.query_lat = "30.2742";
        Common.query_lng = "120.1640";
        Common.allResultPoiDataList = NearByListActivity.parseAllPoi(found);
        NearByListActivity nearby = open(NearByListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NearByListActivity.class).putExtra("UsePreSearchResult", true).putExtra("address", "武林广场"));
        ListView places = nearby.findViewById(R.id.ListView01);
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 2);
        assertTrue(rows(places), rows(places).startsWith("湖滨银泰\n延安路258号\n"));
    }

    /** the lines of a station read from a station tag (station 1), both listed */
    private RouteResultActivity openLinesOfStationTag1() {
        RouteResultActivity result = open(RouteResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RouteResultActivity.class).putExtra("ComeFrmStationTag", true).putExtra("StationID", "1"));
        ListView lines = result.findViewById(R.id.slideCutListView);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
        return result;
    }

    @Test
    public void theChosenAlertStationCountIsTheTip() {
        // the lines of a station (here read from a station tag) show the alert setting above them
        RouteResultActivity result = openLinesOfStationTag1();
        assertTrue(result.findViewById(R.id.linearlayout_alert_setting).isShown());
        result.findViewById(R.id.linearlayout_alert_setting).performLongClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the station count's + button, twice: 1 becomes 3
        ViewGroup stations = popup.findViewById(R.id.npk_station);
        stations.getChildAt(2).performClick();
        stations.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popup.findViewById(R.id.view_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String tip = ((TextView) result.findViewById(R.id.textview_alert_tips)).getText().toString();
        // as a new process starts
        SettingAlertPopup.alertStation = 1;
        assertTrue(tip, tip.endsWith("距离3站提醒"));
    }

    @Test
    public void eachAlertTypeOfferedIsTheOneKept() {
        RouteResultActivity result = openLinesOfStationTag1();
        ViewGroup types = (ViewGroup) LayoutInflater.from(result).inflate(R.layout.alert_dialog, null).findViewById(R.id.dialobo_radiogroup);
        for (int i = 0; i < types.getChildCount(); i++) {
            if (types.getChildAt(i).getVisibility() != View.VISIBLE) continue;
            result.findViewById(R.id.linearlayout_alert_setting).performLongClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            popup.findViewById(types.getChildAt(i).getId()).performClick();
            popup.findViewById(R.id.view_pos).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String tip = ((TextView) result.findViewById(R.id.textview_alert_tips)).getText().toString();
            // as a new process starts
            SettingAlertPopup.alertType = 2;
            assertTrue(tip, tip.startsWith(((TextView) types.getChildAt(i)).getText() + " / "));
        }
    }

    @Test
    public void theStationAlertSavesWithTheDistanceAlertOffAtZero() {
        openLinesOfStationTag1().findViewById(R.id.linearlayout_alert_setting).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = popup.getContentView();
        // the distance alert on, its kilometres down from 1 to 0, then off again: the station alert alone is saved
        view.findViewById(R.id.cbx_diabolo_switch_distance).performClick();
        ((ViewGroup) view.findViewById(R.id.npk_distance_real)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(R.id.cbx_diabolo_switch_distance).performClick();
        view.findViewById(R.id.view_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean saved = !popup.isShowing();
        // as a new process starts
        SettingAlertPopup.alertDistance = 1;
        assertTrue(saved);
    }

    @Test
    @Config(shadows = EcardSandboxActivityShadow.class)
    public void theLinesDepartureTimesOpenFromTheRealTimeScreen() {
        RTimeActivity rtime = openLine7AtWuLin();
        rtime.findViewById(R.id.tv_setimes).performClick();
        Intent next = shadowOf(rtime).getNextStartedActivity();
        assertEquals(RouteInfoActivity.class.getName(), next.getComponent().getClassName());
        RouteInfoActivity info = open(RouteInfoActivity.class, next);
        // its first page, the departure forecast, holds the departure-times screen of the line's direction
        waitFor(() -> texts(info.getWindow().getDecorView()).contains("方向：灵隐"));
    }

    @Test
    public void theLineInfosArrivalAnalysisOpensThePageOfTheLine() {
        RTimeActivity rtime = openLine7AtWuLin();
        rtime.findViewById(R.id.tv_setimes).performClick();
        RouteInfoActivity info = open(RouteInfoActivity.class, shadowOf(rtime).getNextStartedActivity());
        // the version JSON's analysis page gives the line info its tab
        RecyclerView tabs = info.findViewById(R.id.recycler_tab);
        waitFor(() -> texts(tabs).contains("到站分析"));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (texts(tabs.getChildAt(i)).contains("到站分析")) {
                tabs.getChildAt(i).performClick();
            }
        }
        WebView page = info.findViewById(R.id.simpleWebView);
        assertTrue(page.isShown());
        // the stand-in's page, which asks the app's bridge for the line it shows
        assertEquals(StubServer.url() + "/fenxi", page.getUrl());
        MyBusJavascriptInterface_X5 bridge = (MyBusJavascriptInterface_X5)
                shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("MyBus");
        assertTrue(bridge.getRouteInfo(), bridge.getRouteInfo().contains("\"routeNumber\":\"7路\""));
    }

    @Test
    public void switchingTheCityServesThatCitysLines() {
        SelectCityActivity select = open(SelectCityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        ListView cities = select.findViewById(R.id.textLV);
        waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
        int suzhou = -1;
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if ("苏州".equals(((java.util.Map<?, ?>) cities.getAdapter().getItem(i)).get("CityName"))) {
                suzhou = i;
            }
        }
        cities.performItemClick(null, suzhou, 0);
        assertEquals("苏州", CommonFunctions.CityName);
        assertEquals("320500", CommonFunctions.CityCode);

        // the same search now reads Suzhou's lines from the city's own server
        RouteResultActivity result = open(RouteResultActivity.class, lineSearch("1"));
        ListView list = result.findViewById(R.id.slideCutListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(rows(list), rows(list).contains("苏州火车站") && rows(list).contains("南门"));
    }

    @Test
    public void aLinePushOfAnotherCityAsksInWordsToSwitch() {
        NewHomePageActivity home = open(NewHomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewHomePageActivity.class).putExtra("PushContent",
                "{\"notifytype\":\"1\",\"city\":\"苏州\",\"route\":\"1路\",\"fangxiang\":\"1\",\"station\":\"观前街\"}"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(message.isShown());
        assertEquals("推送通知的城市与当前城市不同，是否切换到  苏州？", message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.view_pos).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("苏州", next.getStringExtra("CityName"));
    }

    private static Intent plan(String from, String to) {
        // ZhanZhanParamActivity sends a station's name without its coordinates
        ZhanZhanSearchParam p = new ZhanZhanSearchParam();
        p.setStartPointName(from);
        p.setEndPointName(to);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusProposalResulteActivity.class);
        intent.putExtra("ZhanZhanSearchParam", p.serialize());
        return intent;
    }

    @Test
    public void aRideWithoutTransferIsListedAsOneLine() {
        BusProposalResulteActivity result = open(BusProposalResulteActivity.class, plan("杭州东站", "灵隐"));
        ListView plans = result.findViewById(R.id.listview_proposal);
        waitFor(() -> plans.getAdapter() != null);
        assertEquals("7路", BusProposalResulteActivity.dataList.get(0).get("zd_route"));
        assertEquals("", BusProposalResulteActivity.dataList.get(0).get("hc_start_route"));
        assertEquals("共6站", BusProposalResulteActivity.dataList.get(0).get("max_stations_tips"));
    }

    @Test
    public void aKeptPlanIsATransferFavouriteThatOpensItsSearch() {
        BusProposalResulteActivity result = open(BusProposalResulteActivity.class, plan("城站火车站", "武林广场"));
        ListView plans = result.findViewById(R.id.listview_proposal);
        waitFor(() -> plans.getAdapter() != null);
        assertTrue(result.findViewById(R.id.tv_proposal_fav).isShown());
        result.findViewById(R.id.tv_proposal_fav).performClick();
        assertEquals("增加了一条收藏", toast());

        // the collection's transfer page lists it first and opens its search
        MyAllCollectionActivityNew collection = open(MyAllCollectionActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAllCollectionActivityNew.class));
        ListView favourites = collection.getLocalActivityManager().getActivity("HuanChengCollectionActivity")
                .findViewById(R.id.textLV);
        assertTrue(rows(favourites), rows(favourites).startsWith("1：\n城站火车站 → 武林广场\n"));
        favourites.performItemClick(null, 0, 0);
        Intent next = shadowOf(collection).getNextStartedActivity();
        assertEquals(BusProposalResulteActivity.class.getName(), next.getComponent().getClassName());
        ZhanZhanSearchParam search = ZhanZhanSearchParam.deserialize(next.getByteArrayExtra("ZhanZhanSearchParam"));
        assertEquals("城站火车站 → 武林广场", search.getStartPointName() + " → " + search.getEndPointName());
    }

    @Test
    public void aPlanBetweenPlacesNoLineReachesSaysSo() {
        BusProposalResulteActivity result = open(BusProposalResulteActivity.class, plan("杭州东站", "观前街"));
        waitFor(result::isFinishing);
        assertEquals("没有找到合适的换乘方案", toast());
    }

    @Test
    public void anEmptySearchSaysThereIsNoSuchLine() {
        RouteResultActivity result = open(RouteResultActivity.class, lineSearch("999"));
        waitFor(result::isFinishing);
        assertEquals("无此线路或已暂停运营", toast());
    }
}
