/*
 * Drives each city-server job through its real screen under Robolectric and checks what the screen
 * shows once the answer has been bound. Each test builds an intent with to, opens the activity
 * with the inherited open, then polls with waitFor until a text, an adapter count or a dialog
 * appears, because the results show up only after work the screen starts itself. The helpers rows,
 * screen and toast flatten views into strings so assertions can match parts with contains. Some
 * tests set class-wide statics (custom-bus flag, user phone and token, server address, searched
 * points), and signOut resets the login ones after every test.
 */
package com.nordalix.mybus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.ecard.ECardSearchActivity;
import com.nordalix.mybus.form.core.SmartTable;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.routeInfo.RouteInfoActivity;
import com.nordalix.mybus.utils.NewsTitleUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city bus server's other jobs, each run from its screen against the bus servlet stand-in (and the timetable
 * server): station suggestions, a station tag's lines, the lines' buses, a line's notices, fares and timetable, a
 * plan's arrivals, place search, the custom-bus demand, a card's balance and records, the use statistics, help and
 * the business enquiry; and what the version JSON and the national server give a line and the settings: the lock-screen
 * card and a line's new notice.
 */
@RunWith(RobolectricTestRunner.class)
public class CityServerJobsTest extends RealTimeTestSupport {

    /**
     * Runs after every test, because the custom-bus flag and the login fields are static: a test
     * that signs in, such as the custom-bus form or the use statistics, would otherwise leave the
     * next test signed in.
     */
    @After
    public void signOut() {
        ZhanZhanParamActivity.bCustomBus = false;
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
        HttpProcessor.userToken = "";
    }

    /**
     * Builds an explicit intent in the test application's context; tests chain putExtra on it
     * before handing it to open.
     */
    private static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Gathers every text under the activity's decor view through the inherited texts helper.
     */
    private static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of a list's rows, as its adapter binds them */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // The condition checks the adapter on every pass, so a list with no adapter yet gives an
        // empty string instead of throwing, which lets waitFor poll it before data arrives. Each
        // row is built fresh with getView(i, null, list), so rows not laid out on screen are read
        // too, and a bar ends every row: two rows give "a|b|".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list))).append("|");
        }
        return sb.toString();
    }

    private static String toast() {
        // Runs pending main-looper work first so a toast posted from a callback exists before it
        // is read. With no toast the result is "", otherwise the message is taken from
        // R.id.layout_toast_msg in the toast's custom view.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.layout_toast_msg)).getText().toString();
    }

    @Test
    public void typingPartOfAStationNameSuggestsTheStations() {
        // Opens place search in station-list mode; setting the search field's text is what starts
        // the suggestion query.
        PoiSearchActivity search = open(PoiSearchActivity.class, to(PoiSearchActivity.class)
                .putExtra(PoiSearchActivity.SEARCH_LIST_TYPE, PoiSearchActivity.SearchStationList));
        // with no history yet, the screen says what can be searched
        assertTrue(search.findViewById(R.id.ll_search_empty).isShown());
        ((TextView) search.findViewById(R.id.et_poi_search)).setText("广场");
        RecyclerView rows = search.findViewById(R.id.rcv_search);
        // Waits for one expected name, then checks the others in one pass; 龙翔桥 does not contain
        // the typed 广场, so it must not be suggested.
        waitFor(() -> bound(rows).contains("吴山广场"));
        String shown = bound(rows);
        assertTrue(shown, shown.contains("武林广场") && shown.contains("西湖文化广场") && !shown.contains("龙翔桥"));
    }

    @Test
    public void holdingAStationInTheHistoryAsksToDeleteItAndStays() {
        // Writes one station into the stored history before the screen opens, so the history
        // list's only child, at index 0, is that station.
        HistoryItem kept = new HistoryItem();
        kept.setType(HistoryHandler.Station);
        kept.setParam1("武林广场");
        HistoryHandler.setHistoryItem(RuntimeEnvironment.getApplication(), kept);
        PoiSearchActivity search = open(PoiSearchActivity.class, to(PoiSearchActivity.class)
                .putExtra(PoiSearchActivity.SEARCH_LIST_TYPE, PoiSearchActivity.SearchStationList));
        View row = ((RecyclerView) search.findViewById(R.id.rcv_history)).getChildAt(0);
        // the finger rests on the row past the long-press time, then lifts
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // One second of looper time passes the long-press timeout, so the long-press callback
        // fires here; the following up event must then not count as a tap that opens the station.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The search screen still running shows that the release after the long press did not
        // navigate away.
        assertFalse("the station behind the dialog was opened", search.isFinishing());
    }

    @Test
    public void aStationTagListsTheLinesStoppingThere() {
        // a card screen reads station 1 from a tag: 武林广场, where 1路 and 7路 stop
        RouteResultActivity result = open(RouteResultActivity.class, to(RouteResultActivity.class)
                .putExtra("ComeFrmStationTag", true).putExtra("StationID", "1"));
        // The title is read from the station the tag names, and the list must hold both lines that
        // stop there.
        ListView list = result.findViewById(R.id.slideCutListView);
        waitFor(() -> rows(list).contains("1路") && rows(list).contains("7路"));
        assertEquals("武林广场", ((TextView) result.findViewById(R.id.title)).getText().toString());
        // A line that does not stop at the station must be absent.
        assertTrue(rows(list), !rows(list).contains("28路"));
    }

    @Test
    public void theLinesScreenCountsEachLinesBuses() {
        RouteBusManageActivity manage = open(RouteBusManageActivity.class, to(RouteBusManageActivity.class));
        ListView list = manage.findViewById(R.id.textLV);
        // Waits until the adapter holds all four lines before any row is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // 1路: 5 segments of 3 minutes, a bus every 8 minutes: two buses each way, one or two of them running
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1路", ((TextView) row.findViewById(R.id.TextView1)).getText().toString());
        // TextView2 holds the total buses of the line: two each way gives 4.
        assertEquals("4", ((TextView) row.findViewById(R.id.TextView2)).getText().toString());
        int running = Integer.parseInt(((TextView) row.findViewById(R.id.TextView3)).getText().toString());
        // The running count depends on the moment the test runs, one or two each way, so only the
        // range 2 to 4 is asserted.
        assertTrue(String.valueOf(running), running >= 2 && running <= 4);
    }

    @Test
    public void aLineScreenShowsTheLinesNotice() {
        // Empties the shared notice list first so a notice left by an earlier test cannot satisfy
        // the wait.
        CommonFunctions.readBusInfoList.clear();
        RTimeActivity rtime = openLine7AtWuLin();
        TextView notice = rtime.findViewById(R.id.tv_businfo);
        waitFor(() -> notice.getText().toString().contains("末班车延后至23:30"));
    }

    @Test
    public void aLineScreenTellsOfTheLinesNewNotice() {
        // the start reads the city's notices from the national server; one of them is about 7路
        CommonFunctions.QuanGuo_Server = StubServer.url() + "/QuanGuo/servlet/MyBusServlet";
        NewsTitleService.reset();
        new NewsTitleUtil("");
        // Constructing NewsTitleUtil starts the read; waiting for routeItems makes the notices
        // present before the line screen opens.
        waitFor(() -> !NewsTitleService.routeItems.isEmpty());
        RTimeActivity rtime = openLine7AtWuLin();
        TextView tip = rtime.findViewById(R.id.tv_baseinfotap);
        waitFor(() -> "您有1条新公告".equals(tip.getText().toString()));
    }

    @Test
    public void theSettingsOfferTheLockScreenCardWhereTheCityHasIt() {
        SettingActivity settings = open(SettingActivity.class, to(SettingActivity.class));
        ListView list = settings.findViewById(R.id.textLV);
        assertTrue(rows(list), rows(list).contains("锁屏实时信息"));
    }

    @Test
    public void aLinesFareTableGoesByDistance() {
        // 28路 towards 灵隐, waiting at 清波门 (the 4th of its 6 stations); its detail opens from the line screen
        BusLineQueryParam p = new BusLineQueryParam();
        p.setRouteNumber("28路");
        // Direction "1" and order "4" place the user at the fourth station of the line going
        // towards 灵隐.
        p.setUpperOrDown("1");
        p.setStationName("清波门");
        p.setStationOrder("4");
        RTimeActivity rtime = open(RTimeActivity.class, to(RTimeActivity.class).putExtra("BusLineQueryParam", p.serialize()));
        // The detail screen is opened from the realtime answer, so it must have arrived before the
        // call.
        waitFor(() -> rtime.routeRTimeInfo != null);
        rtime.openHistoricalMomentActivity();
        Intent started = shadowOf(rtime).getNextStartedActivity();
        // The line screen may start other activities first, so started intents are drained until
        // the route detail appears.
        while (!RouteInfoActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(rtime).getNextStartedActivity();
        }
        RouteInfoActivity info = open(RouteInfoActivity.class, started);
        TextView fares = info.findViewById(R.id.tv_ticket_price);
        // The fare text becomes a Spanned with a ClickableSpan only once the fare data is bound;
        // before that the link cannot be clicked.
        waitFor(() -> fares.getText() instanceof Spanned
                && ((Spanned) fares.getText()).getSpans(0, fares.getText().length(), ClickableSpan.class).length > 0);
        // its link opens the table: 2 yuan for 4 km and 1 more for each km begun after; 城站火车站 to 灵隐 is 8.4 km
        ((Spanned) fares.getText()).getSpans(0, fares.getText().length(), ClickableSpan.class)[0].onClick(fares);
        SmartTable<?> table = ShadowDialog.getLatestDialog().findViewById(R.id.st_ticket);
        // Row 5 is the sixth station, 灵隐, the end of the line.
        Map<?, ?> last = (Map<?, ?>) table.getTableData().getData().get(5);
        assertEquals("灵隐", last.get("stationName"));
        // From 城站火车站, 8.4 km is 4.4 km past the first 4 km, which begins five more kilometres: 2 +
        // 5 = 7.
        assertEquals("7", last.get("price0"));
        assertEquals("4", last.get("price3"));
        // 2 is the base fare, the lowest the rule can give.
        assertEquals("2", last.get("price5"));
    }

    @Test
    public void theTimetableMarksTheNextDeparture() {
        RTimeActivity rtime = openLine7AtWuLin();
        rtime.openHistoricalMomentActivity();
        // Taken before the timetable opens; a second value is taken after, so a minute boundary
        // crossed during the test still matches one of them.
        String before = nextDeparture(10);
        HistoricalMomentActivity timetable = open(HistoricalMomentActivity.class,
                to(HistoricalMomentActivity.class).putExtra("OpenFrmShiKeBiaoFragment", false));
        android.widget.GridView early = timetable.findViewById(R.id.grid_1);
        waitFor(() -> early.getAdapter() != null);
        // before 6 o'clock: from 00:00, every 10 minutes; the day's other parts are named by their hours
        assertEquals(36, early.getAdapter().getCount());
        // the third part's header (a grid opened before it holds cells with the same ids)
        assertEquals("10:00~16:00", ((TextView) timetable.findViewById(R.id.view_3).findViewById(R.id.tv_3)).getText().toString());
        // 7路 leaves every 10 minutes around the clock: the first departure from now on is marked, if any is left
        String after = nextDeparture(10);
        // A hidden marker gives "", which matches nextDeparture's "" when no departure is left
        // today.
        String shown = timetable.findViewById(R.id.ll_jihuafache).getVisibility() == View.VISIBLE
                ? ((TextView) timetable.findViewById(R.id.tv_jihuafache)).getText().toString() : "";
        assertTrue(shown, shown.equals(before) || shown.equals(after));
    }

    /** The first departure at or after now, of a line leaving every headway minutes from 00:00 */
    private static String nextDeparture(int headway) {
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        // Minutes since midnight, from the "HH:mm" text: 09:07 gives 547.
        int minutes = Integer.parseInt(now.substring(0, 2)) * 60 + Integer.parseInt(now.substring(3));
        // Integer ceiling to a multiple of headway: 547 becomes (547 + 9) / 10 × 10 = 550,
        // "09:10"; an exact 550 stays 550.
        int next = (minutes + headway - 1) / headway * headway;
        // At 23:55, 1435 rounds up to 1440, a full day, so no departure is left and "" is
        // returned.
        return next >= 24 * 60 ? "" : String.format("%02d:%02d", next / 60, next % 60);
    }

    @Test
    public void aPlansDetailShowsTheNextBusAtEachBoarding() {
        BusProposalResulteActivity result = open(BusProposalResulteActivity.class, to(BusProposalResulteActivity.class)
                .putExtra("ZhanZhanSearchParam", plan("杭州东站", "灵隐")));
        ListView plans = result.findViewById(R.id.listview_proposal);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 0);
        // The plan is chosen before the fragment is built, as the fragment is created with no
        // arguments of its own.
        plans.performItemClick(null, 0, 0);
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric
                .buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // The host gets the layout the fragment's screen uses, and commitNow attaches the fragment
        // at once so getView is not null on the next line.
        host.setContentView(R.layout.rtime_stationbusinfo);
        BusProposalDetailFragment detail = new BusProposalDetailFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
        ListView rows = detail.getView().findViewById(R.id.lv_routes);
        // 7路 boards at its first station, 杭州东站: the next bus leaves there, or one is on its way
        waitFor(() -> rows(rows).contains("首班：") || rows(rows).contains("预计发车："));
    }

    private static byte[] plan(String from, String to) {
        // Only the two names are set; the serialized bytes travel as the ZhanZhanSearchParam
        // extra.
        com.nordalix.mybus.defines.ZhanZhanSearchParam p = new com.nordalix.mybus.defines.ZhanZhanSearchParam();
        p.setStartPointName(from);
        p.setEndPointName(to);
        return p.serialize();
    }

    @Test
    public void aPlaceTypedByNameIsLookedUp() {
        // The end point already has a name and coordinates while the stored start is empty, so the
        // typed start 湖滨 is the one looked up.
        Common.Searched_StartPointName = "";
        Common.Searched_EndPointName = "武林广场";
        Common.Searched_EndPointLat = "30.2742";
        Common.Searched_EndPointLng = "120.1640";
        ZhanZhanParamActivity param = open(ZhanZhanParamActivity.class, to(ZhanZhanParamActivity.class));
        ((TextView) param.findViewById(R.id.autotextview_roadsearch_start)).setText("湖滨");
        ((TextView) param.findViewById(R.id.autotextview_roadsearch_goals)).setText("武林广场");
        param.findViewById(R.id.btn_zhanzhan_search).performClick();
        // The candidate list lives in a dialog, so the wait needs both the dialog and its list
        // view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_want_to_listview) != null);
        ListView places = ShadowDialog.getLatestDialog().findViewById(R.id.lv_want_to_listview);
        assertTrue(rows(places), rows(places).contains("湖滨银泰") && rows(places).contains("湖滨")
                && !rows(places).contains("灵隐寺"));
    }

    @Test
    public void theCustomBusFormShowsTheUsersDemandAndDeletesIt() {
        // Signs the user in for the form; signOut clears both fields afterwards.
        HttpProcessor.userPhone = "13800000002";
        HttpProcessor.userToken = "tk-form";
        // The CustomBus extra opens the form in custom-bus mode, where it fills the fields from
        // the user's demand.
        ZhanZhanParamActivity form = open(ZhanZhanParamActivity.class, to(ZhanZhanParamActivity.class)
                .putExtra("CustomBus", true));
        TextView start = form.findViewById(R.id.autotextview_roadsearch_start);
        waitFor(() -> "武林广场".equals(start.getText().toString()));
        assertEquals("杭州东站", ((TextView) form.findViewById(R.id.autotextview_roadsearch_goals)).getText().toString());

        form.findViewById(R.id.delete_custombus).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's positive button confirms the delete; after success the form finishes
        // itself.
        confirm.findViewById(R.id.view_pos).performClick();
        waitFor(() -> "删除成功！".equals(toast()));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aCardNumberShowsItsBalanceAndRecords() {
        ECardSearchActivity card = open(ECardSearchActivity.class, to(ECardSearchActivity.class)
                .putExtra("EcardNumber", "3301000012345678"));
        ListView records = card.findViewById(R.id.listview_records);
        // A ListView's adapter count includes header and footer views, so both are subtracted to
        // count the five records.
        int header = records.getHeaderViewsCount();
        waitFor(() -> records.getAdapter().getCount() - header - records.getFooterViewsCount() == 5);
        // 70 yuan topped up, 12 spent on rides
        assertEquals("58.0元", ((TextView) card.findViewById(R.id.tv_balance)).getText().toString());
        // Position header is the first record after the headers, the newest one.
        String newest = texts(records.getAdapter().getView(header, null, records));
        assertTrue(newest, newest.contains("金额：3.0元") && newest.contains("商户：K155路"));
    }

    @Test
    public void theUseStatisticsCountTheUsersVisits() {
        // A fresh phone each run, "139" plus the last eight digits of nanoTime zero-padded (for
        // example 12345 gives "13900012345"), so the visit counts as the user's first.
        HttpProcessor.userPhone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        UseStatisticActivity statistics = open(UseStatisticActivity.class, to(UseStatisticActivity.class));
        ListView list = statistics.findViewById(R.id.textLV);
        waitFor(() -> list.getAdapter() != null);
        // Each row's texts end in a line break before rows adds its bar, hence "\n|" between rows.
        assertTrue(rows(list), rows(list).startsWith("谷粒分数：1粒\n|目前级别：新乘客\n|"));
    }

    @Test
    public void theHelpScreenShowsTheCitysHelp() {
        HelpActivity help = open(HelpActivity.class, to(HelpActivity.class));
        TextView details = help.findViewById(R.id.help_Details);
        waitFor(() -> details.getText().toString().startsWith("实时公交："));
        // The help text must start with its first section and hold a later section on its own
        // line.
        assertTrue(details.getText().toString(), details.getText().toString().contains("\n站点查询："));
    }

    @Test
    public void aBusinessEnquiryIsTaken() {
        BusinessActivity business = open(BusinessActivity.class, to(BusinessActivity.class));
        ((TextView) business.findViewById(R.id.name)).setText("王先生");
        ((TextView) business.findViewById(R.id.contact)).setText("13912345678");
        ((TextView) business.findViewById(R.id.content)).setText("想在公交站牌投放广告");
        business.findViewById(R.id.submit).performClick();
        // The screen finishes only after the submission succeeds, so waiting on isFinishing also
        // waits for the answer and its toast.
        waitFor(business::isFinishing);
        assertEquals("提交成功，我们的商务人员会尽快与您联系。", toast());
    }
}
