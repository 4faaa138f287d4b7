/*
 * Robolectric tests for the bus travel home screen, driven through BusTravelSdk the way a host app
 * opens it. setUp points the SDK at the local stub server and initializes it with the test
 * application. It also registers a listener that turns each host callback into a string in
 * launched, so the tests can assert which pages the SDK asked the host to open. open() starts the
 * screen from a plain host activity and builds the started intent into a real
 * BusTravelHomeActivity. waitFor pumps the main looper until answers from the server have been
 * applied, and layout gives RecyclerViews a fixed size so their rows exist as children before they
 * are clicked.
 */
package com.nordalix.bustravel.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nordalix.bustravel.sdk.R;
import com.nordalix.bustravel.sdk.bean.bustravel.BusTravelListBean;
import com.nordalix.bustravel.sdk.ui.activity.bustravel.BusTravelHomeActivity;
import com.nordalix.bustravel.sdk.ui.adapter.BusTravelHomeAdapter;
import com.nordalix.mybus.StartTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bus travel as the Mine tab opens it (PersonalCenterFragment.openBusTravel), against the server stand-ins
 * server/BusTravel and server/Weather (data/bustravel.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusTravelSdkTest {

    /**
     * Filled by the listener in click order, as "type param paramName" or "changeCity city route",
     * and compared through toString, so one extra or reordered callback fails the assertion.
     */
    private final List<String> launched = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        // The returned base URL is not needed here; the offline test later replaces the address
        // with setTestUrl.
        StartTestSupport.pointAtStubServer();
        BusTravelSdk.init(RuntimeEnvironment.getApplication());
        // The SDK does not open detail or route pages itself; it hands them to this listener,
        // whose method names are those the SDK's interface declares.
        BusTravelSdk.setLaunchPageListener(new BusTravelSdk.LaunchPageListener() {
            @Override
            public void onLauchType(String type, String param, String paramName) {
                launched.add(type + " " + param + " " + paramName);
            }

            @Override
            public void onChangeCity(String cityName, String routeNum) {
                launched.add("changeCity " + cityName + " " + routeNum);
            }
        });
        // A plain activity to start the SDK from, because Robolectric records the intents it
        // starts without launching them.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void themesOfTheCityWithItsWeatherThenSwitchCity() {
        // Opened with the four-digit code, while another test opens the same city with "370200";
        // both expect the same three trips.
        BusTravelHomeActivity home = open("3702", "青岛市");
        BusTravelHomeAdapter adapter = (BusTravelHomeAdapter) ((RecyclerView) home.findViewById(R.id.rcv_bus_travel)).getAdapter();
        // Trips, weather and title arrive in separate answers that can land in any order, so all
        // three are polled together before anything is asserted.
        waitFor(() -> adapter.getData().size() == 3 && "晴 18℃".contentEquals(text(home, R.id.toolbar_right_tv))
                && "青岛公交游".contentEquals(text(home, R.id.toolbar_title)));
        assertEquals("青岛公交游", text(home, R.id.toolbar_title));
        assertEquals("[栈桥—小青岛海滨线, 八大关赏花线, 崂山太清宫线]", titles(adapter));
        // the banners stand above the trips
        assertEquals(1, adapter.getHeaderLayoutCount());

        // The left toolbar opens the city picker dialog; the row at index 1 is checked to be 郑州市
        // before it is clicked, so the expected data below is the right city's.
        home.findViewById(R.id.toolbar_ll_left).performClick();
        RecyclerView cities = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_station);
        layout(cities);
        assertEquals("郑州市", text(cities.getChildAt(1), R.id.tv_bus));
        cities.getChildAt(1).performClick();
        // Picking a city reloads both the trips (two for 郑州) and the weather, so both are awaited.
        waitFor(() -> adapter.getData().size() == 2 && "多云 23℃".contentEquals(text(home, R.id.toolbar_right_tv)));
        assertEquals("郑州公交游", text(home, R.id.toolbar_title));
        assertEquals("郑州市", text(home, R.id.toolbar_tv_left));
        assertEquals("[二七纪念塔红色线, 郑州博物馆文化线]", titles(adapter));
    }

    @Test
    public void tripOpensItsPageAndARouteOpensItsLineOrAsksToSwitchCityFirst() {
        BusTravelHomeActivity home = open("370200", "青岛市");
        RecyclerView list = home.findViewById(R.id.rcv_bus_travel);
        BusTravelHomeAdapter adapter = (BusTravelHomeAdapter) list.getAdapter();
        // the city picker offers the cities once their list is in
        waitFor(() -> adapter.getData().size() == 3 && cities(home) != null);
        layout(list);
        // row 0 is the banner
        list.getChildAt(1).performClick();
        // Clicking the trip row reports busTravelDetail with its page URL and title; clicking the
        // first route inside that row then reports busTravelRoute with an empty third value.
        clickFirstRoute(list.getChildAt(1));
        assertEquals("[busTravelDetail https://h5.example/bus-travel/t-qd-1 栈桥—小青岛海滨线, busTravelRoute 6路 ]",
                launched.toString());

        // Cleared so the second half asserts only the callbacks from the switched city.
        launched.clear();
        home.findViewById(R.id.toolbar_ll_left).performClick();
        RecyclerView cities = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_station);
        layout(cities);
        cities.getChildAt(1).performClick();
        waitFor(() -> adapter.getData().size() == 2 && "多云 23℃".contentEquals(text(home, R.id.toolbar_right_tv)));
        layout(list);
        // The screen now lists 郑州's trips, while it was opened for 青岛, so the route click only
        // shows a confirm dialog at first.
        clickFirstRoute(list.getChildAt(1));
        // a line of another city: the host is asked to switch city only once the rider agrees
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(0, launched.size());
        confirm.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("[changeCity 郑州市 2路]", launched.toString());
        // the list's last row asked for the next page: its answer (no more) is in
        waitFor(() -> !adapter.isLoading());
    }

    @Test
    public void cityWithoutThemesOrWeatherShowsTheEmptyPage() {
        // 济源 has no trips and no weather on the server, so the screen's empty state is expected.
        BusTravelHomeActivity home = open("039101", "济源市");
        RecyclerView list = home.findViewById(R.id.rcv_bus_travel);
        BusTravelHomeAdapter adapter = (BusTravelHomeAdapter) list.getAdapter();
        // the city list changes nothing on screen here, the screen only keeps it for its city picker
        waitFor(() -> adapter.getItemCount() == 1 && adapter.getData().isEmpty() && cities(home) != null);
        layout(list);
        ArrayList<View> empty = new ArrayList<>();
        list.getChildAt(0).findViewsWithText(empty, "暂无公交游线路", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, empty.size());
        // no title of its own, no weather
        assertEquals("公交游", text(home, R.id.toolbar_title));
        assertEquals(View.GONE, home.findViewById(R.id.toolbar_right_tv).getVisibility());
    }

    @Test
    public void offlineTheListStaysEmpty() {
        // no network: the server's name does not resolve
        BusTravelSdk.setTestUrl("http://bus-travel.invalid/");
        BusTravelHomeActivity home = open("370200", "青岛市");
        BusTravelHomeAdapter adapter = (BusTravelHomeAdapter) ((RecyclerView) home.findViewById(R.id.rcv_bus_travel)).getAdapter();
        // With every request failing, the adapter still settles at one row and no trips, with
        // nothing left to wait for.
        waitFor(() -> adapter.getItemCount() == 1);
        assertEquals(0, adapter.getData().size());
    }

    /** As PersonalCenterFragment.openBusTravel: the city's code and name */
    private BusTravelHomeActivity open(String cityCode, String cityName) {
        BusTravelSdk.startBusTravelHomeActivity(host, cityCode, cityName);
        // A one-slot array so the lambda can hand the captured intent out.
        Intent[] started = new Intent[1];
        // Polled rather than read once, so the intent is captured whenever the SDK gets to
        // starting it.
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(BusTravelHomeActivity.class.getName(), started[0].getComponent().getClassName());
        // Robolectric does not launch started activities; the test builds the screen from the
        // captured intent and runs it to resumed.
        return Robolectric.buildActivity(BusTravelHomeActivity.class, started[0]).setup().get();
    }

    /**
     * Reads the screen's private cityInfoBeanList through reflection; it stays null until the city
     * list answer has arrived, which is all the tests check.
     */
    private static Object cities(BusTravelHomeActivity home) {
        try {
            Field field = BusTravelHomeActivity.class.getDeclaredField("cityInfoBeanList");
            field.setAccessible(true);
            return field.get(home);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lays out the nested route list of one trip row so its first route is a child that can be
     * clicked, then runs whatever the click posted.
     */
    private static void clickFirstRoute(View row) {
        RecyclerView routes = row.findViewById(R.id.rcv_route);
        layout(routes);
        routes.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String titles(BusTravelHomeAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (BusTravelListBean.BusTravelBean trip : adapter.getData()) {
            titles.add(trip.getTitle());
        }
        return titles.toString();
    }

    private static void layout(View view) {
        // 1080 by 4000 exactly, tall enough that every row of these short lists is laid out as a
        // child.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** runs the main looper until the condition holds, for at most ten seconds */
    static void waitFor(BooleanSupplier condition) {
        // Up to 400 rounds, sleeping 50 ms after each failed check so work on other threads can
        // post its results.
        for (int i = 0; i < 400; i++) {
            // Idled before each check, so callbacks already posted to the main thread are applied
            // before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only if the condition never held in any round.
        throw new AssertionError("timed out");
    }
}
