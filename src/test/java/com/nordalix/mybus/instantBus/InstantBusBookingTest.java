/*
 * Books instant-bus runs and checks the driver's and stop-picker screens under Robolectric,
 * following each screen's recorded intent into the next. openRunFoundBy walks from the entry tabs
 * through a search to a run's booking page, and pay() submits a booking from there.
 * openDriversInstantRuns reaches a driver's run list through the custom-bus screens.
 * stationPickerIntent builds the intent the stop-picker tests open SelectMapActivity with. One
 * test sets the static Common.allResultPoiDataList and runs AsyncTasks inline.
 */
package com.nordalix.mybus.instantBus;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.Custombus_MainActivity;
import com.nordalix.mybus.custombus.DriverChooseCarNumActivityCustomBusNew;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.view.LessAndAdd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import static com.nordalix.mybus.BookingTestSupport.DRIVER;
import static com.nordalix.mybus.BookingTestSupport.confirmDialog;
import static com.nordalix.mybus.BookingTestSupport.pickFromPopup;
import static com.nordalix.mybus.BookingTestSupport.row;
import static com.nordalix.mybus.BookingTestSupport.signIn;
import static com.nordalix.mybus.BookingTestSupport.start;
import static com.nordalix.mybus.BookingTestSupport.text;
import static com.nordalix.mybus.BookingTestSupport.toast;
import static com.nordalix.mybus.BookingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 即时巴士: the rider searches the city's runs from the instant-bus entry, opens one and books seats on it, against
 * server/InstantBus (data/booking.json). Payment can't complete here, so the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantBusBookingTest {

    @Before
    public void setUp() {
        start();
    }

    @Test
    public void searchARunAndBookTwoSeatsWhichStayUnpaid() {
        InstantMapActivity booking = openRunFoundBy("武林");
        // 6 km: 5 yuan for the first 3, 2 yuan for each next one
        assertEquals("¥11.0元", text(booking.getWindow().getDecorView(), R.id.tv_bus_price));
        // Clicking child 2 of the counter raises the riders from one to two, so the price doubles
        // from 11.0 to 22.0.
        LessAndAdd riders = booking.findViewById(R.id.laa_num);
        riders.getChildAt(2).performClick();
        assertEquals("¥22.0元", text(booking.getWindow().getDecorView(), R.id.tv_bus_price));

        pay(booking);
        // The wait ends on any toast that mentions 未支付; the full form, an order number of JO and
        // digits, is then matched, and the toast is passed as the message so a failure shows it.
        waitFor(() -> toast().contains("未支付"));
        assertTrue(toast(), toast().matches("暂无法在线支付，订单JO\\d+未支付"));
    }

    @Test
    public void bookingSignedOutIsRefusedForTheMissingUser() {
        // Signing in with UserPhone_Null and empty ids leaves the booking request without a user,
        // and the server's answer names the missing userId.
        signIn(HttpProcessor.UserPhone_Null, "", "");
        InstantMapActivity booking = openRunFoundBy("武林");
        pay(booking);
        waitFor(() -> toast().startsWith("缺少参数"));
        assertEquals("缺少参数 userId", toast());
    }

    @Test
    public void theDriverSeesTheRunArrangedForHim() {
        DriverChooseCarNumActivityCustomBusNew runs = openDriversInstantRuns();
        RecyclerView list = runs.findViewById(R.id.lrv_bus);
        // The run is picked out of the RecyclerView by its tv_bus_num view, and its start, end and
        // plate are then read from that row.
        View run = row(list, R.id.tv_bus_num);
        assertEquals("吴山广场", text(run, R.id.tv_startstation));
        assertEquals("南星桥", text(run, R.id.tv_endstation));
        assertEquals("浙A66666", text(run, R.id.tv_bus_num));
    }

    @Test
    public void theDriverTapsLocateOnTheRunsMap() {
        DriverChooseCarNumActivityCustomBusNew runs = openDriversInstantRuns();
        RecyclerView list = runs.findViewById(R.id.lrv_bus);
        row(list, R.id.tv_bus_num).performClick();
        DrvierOrderInfo order = Robolectric.buildActivity(DrvierOrderInfo.class,
                shadowOf(runs).getNextStartedActivity()).setup().get();
        // The order screen shows the plate with the 车牌号： prefix it adds.
        assertEquals("车牌号：浙A66666", text(order.getWindow().getDecorView(), R.id.tv_bus_num));

        order.findViewById(R.id.iv_map_dingwei).performClick();
        // The locate tap must leave the order screen open.
        assertFalse(order.isFinishing());
    }

    @Test
    public void aStationPlaceWaitsForTheRiderToChooseItsStop() {
        SelectMapActivity picker = openStationPicker(true);
        // the map asks the screen for the view of each window it has open
        for (Marker marker : ((MapView) picker.findViewById(R.id.mv_instant)).getMap().getMapScreenMarkers()) {
            if (marker.isInfoWindowShown()) {
                picker.getInfoWindow(marker);
            }
        }
        // With IsStation true, the picker stays open and waits for a stop to be chosen.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void theStationPickersSearchThreadEndsOnceItHasSearched() {
        openStationPicker(false);
        // All live threads are checked, and the wait passes once no trigReadPoisThread is left.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SelectMapActivity.trigReadPoisThread));
    }

    @Test
    public void theStationPickerDrawsThePlacesFoundOnTheMainThread() throws InterruptedException {
        // the places an earlier search found, which the picker is told to show
        Common.allResultPoiDataList = SelectMapActivity.parseAllPoi(new ArrayList<>(Arrays.asList(
                new PoiItemV2("p1", new LatLonPoint(30.2745, 120.1555), "武林广场东", "体育场路"),
                new PoiItemV2("p2", new LatLonPoint(30.2737, 120.1547), "武林广场南", "延安路"))));
        // the search task starts its thread before the screen's search call returns
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // UsePreSearchResult tells the picker to show the places set in
        // Common.allResultPoiDataList above.
        Intent intent = stationPickerIntent(false).putExtra("UsePreSearchResult", true);
        SelectMapActivity picker = Robolectric.buildActivity(SelectMapActivity.class, intent).setup().get();
        AMap map = ((MapView) picker.findViewById(R.id.mv_instant)).getMap();
        // The two places found earlier are drawn as markers whose snippet is 选择.
        waitFor(() -> foundPlaces(map) == 2);

        // activityInit is run again with the same intent to start another search, which the loop
        // below joins so that it has ended.
        picker.activityInit(intent);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof SelectMapActivity.trigReadPoisThread) {
                thread.join();
            }
        }
        // the search thread has ended, and nothing is on the map until the main thread draws it
        assertEquals(2, foundPlaces(map));
        // The main thread then draws the second result, which brings the count to 4.
        waitFor(() -> foundPlaces(map) == 4);
    }

    /** the markers of the places found, which offer themselves for choosing */
    private static int foundPlaces(AMap map) {
        int count = 0;
        for (Marker marker : map.getMapScreenMarkers()) {
            // Only markers whose snippet is 选择 are counted, so the picker's other markers are left
            // out.
            if ("选择".equals(marker.getSnippet())) {
                count++;
            }
        }
        return count;
    }

    /** the driver signed in, from the custom bus's 我是司机 to his instant-bus runs, listed */
    private static DriverChooseCarNumActivityCustomBusNew openDriversInstantRuns() {
        signIn(DRIVER, "20001", "tk-20001");
        // A bare Activity hosts openCustomBusUI, so the custom-bus screen can be built from the
        // intent it records.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MaintTabUtil.openCustomBusUI(home);
        Custombus_MainActivity custom = Robolectric.buildActivity(Custombus_MainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View driver = custom.findViewById(R.id.tv_my_driver);
        // The driver entry becomes visible only after the screen has loaded, so the test waits
        // before clicking it.
        waitFor(() -> driver.getVisibility() == View.VISIBLE);
        driver.performClick();
        DriverChooseCarNumActivityCustomBusNew runs = Robolectric.buildActivity(DriverChooseCarNumActivityCustomBusNew.class,
                shadowOf(custom).getNextStartedActivity()).setup().get();
        // tv_jishi_bus switches the driver's list to the instant-bus runs, which are then waited
        // for in lrv_bus.
        runs.findViewById(R.id.tv_jishi_bus).performClick();
        RecyclerView list = runs.findViewById(R.id.lrv_bus);
        waitFor(() -> row(list, R.id.tv_bus_num) != null);
        return runs;
    }

    /** the instant-bus entry: its area tabs, then a search by a place name, then the run's page */
    private static InstantMapActivity openRunFoundBy(String place) {
        InstantBusActivity entry = Robolectric.buildActivity(InstantBusActivity.class).setup().get();
        ViewPager areas = entry.findViewById(R.id.vp_record);
        // The pager must have four area tabs, the first titled 全部, before the search is typed.
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
        assertEquals("全部", areas.getAdapter().getPageTitle(0));

        ((EditText) entry.findViewById(R.id.et_search_bank)).setText(place);
        entry.findViewById(R.id.tv_search).performClick();
        Intent search = shadowOf(entry).getNextStartedActivity();
        SearchInstantActivity results = Robolectric.buildActivity(SearchInstantActivity.class, search).setup().get();
        RecyclerView list = results.findViewById(R.id.lrv_bus);
        waitFor(() -> row(list, R.id.tv_buy_ticket) != null);
        View run = row(list, R.id.tv_buy_ticket);
        assertEquals("武林广场", text(run, R.id.tv_start));
        assertEquals("杭州东站", text(run, R.id.tv_over));
        // 3/19人 is the run's taken and total seats.
        assertEquals("3/19人", text(run, R.id.tv_num));

        run.findViewById(R.id.tv_buy_ticket).performClick();
        InstantMapActivity booking = Robolectric.buildActivity(InstantMapActivity.class,
                shadowOf(results).getNextStartedActivity()).setup().get();
        // The booking page fills its stops after opening, so the test waits until tv_start reads
        // 武林广场.
        waitFor(() -> "武林广场".equals(text(booking.getWindow().getDecorView(), R.id.tv_start)));
        return booking;
    }

    /** the stop picker as the booking screen opens it for a place found by search (goPoiMap) */
    private static SelectMapActivity openStationPicker(boolean isStation) {
        return Robolectric.buildActivity(SelectMapActivity.class, stationPickerIntent(isStation)).setup().get();
    }

    private static Intent stationPickerIntent(boolean isStation) {
        // The coordinates are sent as strings, the keyword is empty, and the search type is the
        // app's busstation_poi string.
        return new Intent(RuntimeEnvironment.getApplication(), SelectMapActivity.class)
                .putExtra("address", "武林广场").putExtra("IsStation", isStation)
                .putExtra("lat", "30.2741").putExtra("lng", "120.1551").putExtra("keyword", "")
                .putExtra("searchtype", RuntimeEnvironment.getApplication().getString(R.string.busstation_poi));
    }

    /** agrees to the ticket rules, pays, confirms the reminder and picks the first way to pay */
    private static void pay(InstantMapActivity booking) {
        ((CheckBox) booking.findViewById(R.id.cb_ticket_price)).setChecked(true);
        // The ticket-rules box is ticked before submitting; confirmDialog then accepts the
        // reminder, and pickFromPopup(0) picks the first way to pay.
        booking.findViewById(R.id.tv_bus_send).performClick();
        confirmDialog();
        pickFromPopup(0);
    }
}
