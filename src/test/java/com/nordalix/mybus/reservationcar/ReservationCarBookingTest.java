/*
 * Robolectric tests of the custom-bus tab's car reservation and of the order list it leads to. The
 * first test picks two places through faked search results, feeds the tab a made-up AMap route,
 * picks a car and a time, confirms the booking, and checks both the new order's row and that the
 * order float opens the list. The other tests first top up the rider's orders on the server over
 * HTTP with ordersUpTo, then open ReservationCarOrderActivity and exercise its paging: loading
 * more after exactly one page, reloading after a cancel while the list scrolls, and starting again
 * from page one after the screen restarts. Every asynchronous answer is awaited with waitFor
 * before anything is asserted.
 */
package com.nordalix.mybus.reservationcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordalix.mybus.R;
import com.nordalix.mybus.charteredcar.PopTimerCharteredCar;
import com.nordalix.mybus.custombus.Custombus_MainActivity;
import com.nordalix.mybus.staticData.UrlAddress;
import com.wx.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import static com.nordalix.mybus.BookingTestSupport.DRIVER;
import static com.nordalix.mybus.BookingTestSupport.PASSENGER;
import static com.nordalix.mybus.BookingTestSupport.confirmDialog;
import static com.nordalix.mybus.BookingTestSupport.latestPopup;
import static com.nordalix.mybus.BookingTestSupport.layout;
import static com.nordalix.mybus.BookingTestSupport.row;
import static com.nordalix.mybus.BookingTestSupport.signIn;
import static com.nordalix.mybus.BookingTestSupport.start;
import static com.nordalix.mybus.BookingTestSupport.text;
import static com.nordalix.mybus.BookingTestSupport.toast;
import static com.nordalix.mybus.BookingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * 约车 (the custom-bus tab): a car is reserved for a trip inside the city's service area and shows in the order list
 * waiting for review, against server/Reservation (data/booking.json). AMap's route service can't be reached here, so the
 * test hands the tab the route AMap would answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationCarBookingTest {

    @Before
    public void setUp() {
        start();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void reserveACarAndSeeTheOrderUnderReview() {
        // setup() takes the activity through create, start and resume, so the pager and its
        // fragments exist before openTab looks for them.
        Custombus_MainActivity tabs = Robolectric.buildActivity(Custombus_MainActivity.class).setup().get();
        ReservationCarFragment reserve = openTab(tabs);
        View page = reserve.getView();

        // place taps the address field, takes the search activity it started and returns a
        // RESULT_OK intent carrying the name and coordinates, so the tab fills the address as if a
        // place had been searched for.
        place(tabs, page, R.id.view_startaddress, "武林广场", "30.2742", "120.1640");
        place(tabs, page, R.id.view_endaddress, "杭州东站", "30.2910", "120.2130");
        // The route is handed straight to the tab's route callback with the success code, in place
        // of the answer from AMap's route service: 8200 m and 1200 s, which is the 8.2 km and 20
        // minutes used for the price below.
        reserve.onDriveRouteSearched(route(8200, 1200), AMapException.CODE_AMAP_SUCCESS);
        assertEquals("杭州东站", text(page, R.id.tv_endaddress));

        // the cars for 8.2 km and 20 minutes: 10 yuan, 2.5 a kilometre, 0.5 a minute
        page.findViewById(R.id.btn_next).performClick();
        RecyclerView cars = page.findViewById(R.id.lrv_car);
        // The car list loads from the server after the click, so the test waits for its first row
        // to be bound before reading it.
        waitFor(() -> row(cars, R.id.tv_car_name) != null);
        View car = row(cars, R.id.tv_car_name);
        assertEquals("舒适型轿车", text(car, R.id.tv_car_name));
        // Traced from the rates in the comment above: 10 + 8.2 × 2.5 (20.5) + 20 × 0.5 (10) =
        // 40.5.
        assertEquals("40.5", text(car, R.id.tv_car_money));
        car.performClick();
        // Tapping the car fills the static ReservationStaticData.configEntity asynchronously, and
        // the time and call steps come after it, so the test waits until it is set.
        waitFor(() -> ReservationStaticData.configEntity != null);

        page.findViewById(R.id.tv_start_time).performClick();
        pickTomorrowAtTen();
        // at rest the home's floats leave 立即约车 free (on a 1080x1920 phone: the default screen cuts the page)
        shadowOf(Looper.getMainLooper()).idle();
        Rect call = new Rect();
        Rect floats = new Rect();
        page.findViewById(R.id.tv_call).getGlobalVisibleRect(call);
        tabs.findViewById(R.id.flv_order).getGlobalVisibleRect(floats);
        // getGlobalVisibleRect gives both views' rectangles in screen coordinates, so the two can
        // be compared even though one lives in the fragment and the other in the activity.
        assertFalse(Rect.intersects(call, floats));
        page.findViewById(R.id.tv_call).performClick();
        // The call button first opens a confirmation dialog, and confirmDialog needs it to be
        // showing.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        confirmDialog();

        // getNextStartedActivity removes the intent it returns, so the float check at the end sees
        // only the activity that the tap starts.
        Intent list = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ReservationCarOrderActivity.class.getName(), list.getComponent().getClassName());
        // Robolectric does not launch started activities itself, so the order list is built from
        // the captured intent.
        ReservationCarOrderActivity orders = Robolectric.buildActivity(ReservationCarOrderActivity.class, list).setup().get();
        RecyclerView rows = orders.findViewById(R.id.lrv_list);
        waitFor(() -> row(rows, R.id.tv_order_tip) != null);
        View order = row(rows, R.id.tv_order_tip);
        assertEquals("舒适型轿车", text(order, R.id.tv_carname));
        assertEquals("武林广场", text(order, R.id.tv_startaddress));
        assertEquals("杭州东站", text(order, R.id.tv_endaddress));
        assertEquals("审核中", text(order, R.id.tv_order_tip));

        // the order float, tapped where it rests, opens the tab's orders
        View flvOrder = tabs.findViewById(R.id.flv_order);
        // getLocationInWindow gives the float's top-left corner in window coordinates, which is
        // what the decor view's touch dispatch uses; half the width and height are added to aim at
        // its centre.
        int[] at = new int[2];
        flvOrder.getLocationInWindow(at);
        float x = at[0] + flvOrder.getWidth() / 2f;
        float y = at[1] + flvOrder.getHeight() / 2f;
        // A DOWN and an UP at the same point with no move in between reach the float as a tap
        // rather than as a drag.
        tabs.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tabs.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(ReservationCarOrderActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadingMoreAfterExactlyOnePageKeepsTheOrders() throws Exception {
        // Exactly 20 orders fill one page, so the next page the list asks for comes back empty.
        ordersUpToOnePage();
        ReservationCarOrderActivity orders = Robolectric.buildActivity(ReservationCarOrderActivity.class).setup().get();
        RecyclerView rows = orders.findViewById(R.id.lrv_list);
        waitFor(() -> row(rows, R.id.tv_order_tip) != null);

        // at the end the list asks for page 2, which is empty; at the end again it says there are no more
        waitFor(() -> {
            stopAtTheEnd(rows);
            return "无更多订单".equals(toast()) || rows.getVisibility() != View.VISIBLE;
        });
        // Both asserts check that the orders stay on screen and the empty view stays hidden after
        // the empty second page.
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, orders.findViewById(R.id.inc_empty).getVisibility());
    }

    @Test
    public void aCancelledOrderReloadsTheListThatScrollsMeanwhile() throws Exception {
        // the driver's account rides too: 21 orders, more than a screen
        signIn(DRIVER, "10003", "tk-10003-a");
        // 21 orders are one more than a page of 20, so page 1 cannot show them all.
        ordersUpTo(DRIVER, 21);
        ReservationCarOrderActivity orders = Robolectric.buildActivity(ReservationCarOrderActivity.class).setup().get();
        RecyclerView rows = orders.findViewById(R.id.lrv_list);
        waitFor(() -> row(rows, R.id.tv_order_tip) != null);
        // The first row's tv_type is its action button, and its label shows that the order can
        // still be cancelled.
        View cancel = row(rows, R.id.tv_order_tip).findViewById(R.id.tv_type);
        assertEquals("取消订单", ((TextView) cancel).getText().toString());
        // the list as tall as a phone shows it
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Without a measure and a layout the RecyclerView has no size, and scrollBy would have
        // nothing to scroll.
        rows.layout(0, 0, 1080, 800);

        // the order is cancelled; the finger scrolls the list on before page 1 is in again
        cancel.performClick();
        confirmDialog();
        // Either sign shows that the cancel went through: the list emptied for its reload, or the
        // success toast appeared.
        waitFor(() -> orderRows(rows) == 0 || "取消成功".equals(toast()));
        // The scroll happens while the reload of page 1 is in flight, which is the case this test
        // is about.
        rows.scrollBy(0, 2000);
        // After the reload the list holds exactly page 1's 20 rows, not rows added on top of the
        // earlier ones.
        waitFor(() -> orderRows(rows) == 20);
        assertEquals(View.VISIBLE, rows.getVisibility());
    }

    @Test
    public void theOrdersShownAgainAfterASecondPageStartFromTheFirstPage() throws Exception {
        signIn(DRIVER, "10003", "tk-10003-a");
        ordersUpTo(DRIVER, 21);
        // The controller is kept so that the screen's lifecycle can be driven later on.
        ActivityController<ReservationCarOrderActivity> screen = Robolectric.buildActivity(ReservationCarOrderActivity.class).setup();
        RecyclerView rows = screen.get().findViewById(R.id.lrv_list);
        waitFor(() -> orderRows(rows) == 20);
        stopAtTheEnd(rows);
        // Scrolling to the end loads page 2, which holds the 21st order.
        waitFor(() -> orderRows(rows) == 21);

        // an order opened and the list shown again
        screen.pause().stop().restart().start().resume();
        // Back on screen, the list must hold page 1's 20 rows again, not the 21 it held before
        // leaving.
        waitFor(() -> orderRows(rows) == 20);
    }

    /** the rows of orders that the list holds */
    private static int orderRows(RecyclerView rows) {
        // Counts only the wrapped adapter's items, leaving out any header or footer rows that
        // LRecyclerViewAdapter adds around them.
        return ((LRecyclerViewAdapter) rows.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** the passenger's orders, placed as the tab places them, up to one full page of the order list (20) */
    private static void ordersUpToOnePage() throws Exception {
        ordersUpTo(PASSENGER, 20);
    }

    /** the orders of the rider of this phone, placed as the tab places them, up to count */
    private static void ordersUpTo(String phone, int count) throws Exception {
        // A single request of up to 100 records is used to count the rider's existing orders, so
        // counts above 100 would be undercounted.
        String page = UrlAddress.RESERVATION_ORDERS + "?pageNum=1&pageSize=100&phone=" + phone;
        int held = JsonParser.parseString(answer((HttpURLConnection) new URL(page).openConnection())).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("records").size();
        // Only the missing orders are posted, never more: with 5 already held and a count of 20,
        // 15 are posted. When the server already holds count or more, nothing is sent and nothing
        // is removed.
        for (int i = held; i < count; i++) {
            JsonObject order = new JsonObject();
            order.addProperty("cityCode", "330100");
            order.addProperty("phone", phone);
            order.addProperty("carId", 301);
            order.addProperty("startPoint", "武林广场");
            order.addProperty("startLat", "30.2742");
            order.addProperty("startLng", "120.1640");
            order.addProperty("endPoint", "杭州东站");
            order.addProperty("endLat", "30.2910");
            order.addProperty("endLng", "120.2130");
            order.addProperty("departTime", PopTimerCharteredCar.getDateOther(1) + " 10:00");
            order.addProperty("estiPrice", 4050);
            HttpURLConnection connection = (HttpURLConnection) new URL(UrlAddress.RESERVATION_ORDERS).openConnection();
            // Turning output on makes HttpURLConnection send a POST instead of a GET.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(order.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Reading the answer sends the request; a code other than 0 fails the test at the
            // first refused order.
            assertEquals(0, JsonParser.parseString(answer(connection)).getAsJsonObject().get("code").getAsInt());
        }
    }

    private static String answer(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes the whole stream a single token, so next() returns the entire
            // body. An empty body makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** a scroll that stops at the last row */
    private static void stopAtTheEnd(RecyclerView rows) {
        // The position counts the adapter's own rows, so the last one may be a footer.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        layout(rows);
        // Calling the scroll-state callback with IDLE by hand stands in for a fling coming to
        // rest, so whatever the list does when scrolling stops gets a chance to run.
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** the custom-bus tab of the car reservation, shown */
    private static ReservationCarFragment openTab(Custombus_MainActivity tabs) {
        ViewPager pages = tabs.findViewById(R.id.vp_record);
        // A one-element array lets the lambda record the index, because a lambda can only capture
        // effectively final locals.
        int[] index = {-1};
        waitFor(() -> {
            if (pages.getAdapter() == null) {
                return false;
            }
            // Every page is checked and the last match wins; the index stays -1 until one is
            // found, which keeps waitFor going.
            for (int i = 0; i < pages.getAdapter().getCount(); i++) {
                if (((FragmentPagerAdapter) pages.getAdapter()).getItem(i) instanceof ReservationCarFragment) {
                    index[0] = i;
                }
            }
            return index[0] >= 0;
        });
        // Passing false switches pages without the smooth-scroll animation.
        pages.setCurrentItem(index[0], false);
        Fragment tab = ((FragmentPagerAdapter) pages.getAdapter()).getItem(index[0]);
        // The fragment's view is created only once the pager has attached it, and callers read
        // getView() straight away.
        waitFor(() -> tab.getView() != null);
        return (ReservationCarFragment) tab;
    }

    /** the place search's answer, as PoiSearchActivity returns it to the tab */
    private static void place(Custombus_MainActivity tabs, View page, int view, String name, String lat, String lng) {
        page.findViewById(view).performClick();
        // The intent the tap started is the one the result is returned for, so receiveResult
        // delivers it to the right request.
        Intent search = shadowOf(tabs).getNextStartedActivity();
        shadowOf(tabs).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("TextSelected", name).putExtra("Lat", lat).putExtra("Lng", lng));
    }

    /** AMap's driving route between the two places: its length in metres and time in seconds */
    private static DriveRouteResult route(float metres, long seconds) {
        DrivePath path = new DrivePath();
        path.setDistance(metres);
        path.setDuration(seconds);
        // An empty list of steps, rather than none, gives the tab a path with zero steps to walk.
        path.setSteps(new ArrayList<DriveStep>());
        DriveRouteResult result = new DriveRouteResult();
        result.setPaths(Collections.singletonList(path));
        // The start and target positions match the coordinates given to place for the two
        // addresses.
        result.setStartPos(new LatLonPoint(30.2742, 120.1640));
        result.setTargetPos(new LatLonPoint(30.2910, 120.2130));
        return result;
    }

    /** the time wheels: the day after today, 10:00 */
    private static void pickTomorrowAtTen() {
        // The tap on tv_start_time before this call opened the time popup, which latestPopup
        // returns.
        View wheels = latestPopup().getContentView();
        ((WheelView<?>) wheels.findViewById(R.id.wl_day)).setSelection(1);
        WheelView<?> hours = wheels.findViewById(R.id.wl_hour);
        // Steps through the hour wheel until it reads "10"; if no entry does, the wheel is left on
        // its last item.
        for (int i = 0; i < hours.getWheelCount(); i++) {
            hours.setSelection(i);
            if ("10".equals(String.valueOf(hours.getSelectionItem()))) {
                break;
            }
        }
        ((WheelView<?>) wheels.findViewById(R.id.wl_minute)).setSelection(0);
        wheels.findViewById(R.id.tv_time_sure).performClick();
    }
}
