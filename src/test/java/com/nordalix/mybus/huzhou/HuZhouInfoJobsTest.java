/*
 * Builds each Huzhou city screen with Robolectric, waits for its list or map to be filled by a
 * request, and checks the texts shown. rows() reads a list through its adapter, and stations()
 * picks the titled markers from the map. setUp points requests at the servers before each test.
 * The bike test sets and then clears the static location on MapSearchActivity, which the bike
 * screen reads.
 */
package com.nordalix.mybus.huzhou;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.nordalix.mybus.R;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.StartTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.nordalix.mybus.BookingTestSupport.latestPopup;
import static com.nordalix.mybus.BookingTestSupport.text;
import static com.nordalix.mybus.BookingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Huzhou city screens (started as the manifest declares them): news and a news page, traffic notices, the
 * congestion of the roads, long-distance runs to a chosen destination, and the public-bike stations on the map. The
 * servers are stubs/server/HuZhouInfo and HuZhouBike.
 */
@RunWith(RobolectricTestRunner.class)
public class HuZhouInfoJobsTest {

    @Before
    public void setUp() {
        StartTestSupport.pointAtStubServer();
    }

    /** the texts of a view with this id in each row of a list */
    private static List<String> rows(ListView list, int id) {
        // Each row's view is asked from the adapter, not read from laid-out children, so rows
        // count even before the list is laid out.
        List<String> texts = new ArrayList<>();
        // A null adapter yields an empty list, so waits on isEmpty keep retrying until the screen
        // sets one.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }

    @Test
    public void roadNewsAreListedAndOneOpensItsPage() {
        Activity news = Robolectric.buildActivity(HuZhouNewsTitileActivity.class).setup().get();
        ListView list = news.findViewById(R.id.my_listview);
        waitFor(() -> !rows(list, R.id.tv_title1).isEmpty());
        assertEquals(Arrays.asList("二环北路今晚起封道施工", "湖州大道高架匝道恢复通行"), rows(list, R.id.tv_title1));

        // Clicking the view of row 0 should record an intent for the news page, and the page
        // screen is then built from that intent.
        list.getAdapter().getView(0, null, list).performClick();
        Intent started = shadowOf(news).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(HuZhouContentActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.my_webview);
        // getLastLoadData stays null until the page calls loadData, so the wait ends once the
        // page's HTML has been handed to the WebView.
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("每晚 22 时至次日 5 时封道施工"));
    }

    @Test
    public void trafficNoticesAreListedNewestFirst() {
        Activity notices = Robolectric.buildActivity(HuZhouJiaoTongActivity.class).setup().get();
        ListView list = notices.findViewById(R.id.my_listview);
        waitFor(() -> !rows(list, R.id.tv_title3).isEmpty());
        // Only the first row is checked, since that is where the newest notice must appear.
        assertEquals("104 国道八里店路口两车剐蹭，现场排队 500 米", rows(list, R.id.tv_title3).get(0));
    }

    @Test
    public void eachAreaShowsTheCongestionItsSpeedGives() {
        Activity roads = Robolectric.buildActivity(HuZhouRoadInfoActivity.class).setup().get();
        ListView list = roads.findViewById(R.id.my_listview);
        waitFor(() -> !rows(list, R.id.tv_name).isEmpty());
        assertEquals(Arrays.asList("吴兴区", "南浔区", "开发区"), rows(list, R.id.tv_name));
        // Levels are compared in the same order as the names, so each area is paired with its own
        // congestion word.
        assertEquals(Arrays.asList("基本畅通", "畅通", "中度拥堵"), rows(list, R.id.tv_level));
        // The speed is shown with two decimals, so 32 appears as 32.00.
        assertEquals("32.00", rows(list, R.id.tv_speed).get(0));
    }

    @Test
    public void aChosenDestinationShowsItsRuns() {
        HuZhouBusStationActivity station = Robolectric.buildActivity(HuZhouBusStationActivity.class).setup().get();
        ListView runs = station.findViewById(R.id.lv_bustation);
        // Before a destination is chosen, the list holds a single run at 06:40.
        waitFor(() -> rows(runs, R.id.tv_station_fctime).equals(Arrays.asList("06:40")));

        // the destinations of the Huzhou centre tab, then Hangzhou
        station.findViewById(R.id.tv_destination).performClick();
        // textView2 in the first popup selects the Huzhou centre tab, whose cities then fill the
        // gv_city grid.
        latestPopup().getContentView().findViewById(R.id.textView2).performClick();
        GridView cities = latestPopup().getContentView().findViewById(R.id.gv_city);
        waitFor(() -> cities.getAdapter().getCount() > 0);
        // The city view is taken from a view built by the adapter, and its tv_item_cityname is
        // clicked directly.
        View hangzhou = cities.getAdapter().getView(0, null, cities).findViewById(R.id.tv_item_cityname);
        assertEquals("杭州", ((TextView) hangzhou).getText().toString());
        hangzhou.performClick();
        // Choosing 杭州 replaces the runs with two, at 07:00 and 09:30, and the first costs 38.0.
        waitFor(() -> rows(runs, R.id.tv_station_fctime).equals(Arrays.asList("07:00", "09:30")));
        assertEquals("38.0", rows(runs, R.id.tv_station_tickprice).get(0));
    }

    @Test
    public void bikeStationsAreMarkedWithTheirBikesAndFreeDocks() {
        // the user stands by 市民广场, so the map fits around the user and the stations nearest
        MapSearchActivity.myLocation = new AMapLocation("gps");
        // The location is put in the static field before the screen is built, so the screen
        // already has it when it is created.
        MapSearchActivity.myLocation.setLatitude(30.8770);
        MapSearchActivity.myLocation.setLongitude(120.0920);
        HuZhouPublicBikeActivity bikes = Robolectric.buildActivity(HuZhouPublicBikeActivity.class).setup().get();
        MapView map = bikes.findViewById(R.id.map);
        // the three stations, beside the user's own marker
        waitFor(() -> stations(map).size() == 3);
        Marker square = stations(map).get(0);
        // getInfoWindow is called directly, as the map would call it, to get the view of the
        // station's window.
        View window = bikes.getInfoWindow(square);
        assertEquals("市民广场", text(window, R.id.tv_name));
        assertEquals("12辆", text(window, R.id.tv_kejie));
        assertEquals("18辆", text(window, R.id.tv_kehuan));
        // The field is static and outlives the test, so it is set back to null.
        MapSearchActivity.myLocation = null;
    }

    /** The station markers on screen (each titled with its bike id) */
    private static List<Marker> stations(MapView map) {
        List<Marker> stations = new ArrayList<>();
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            // Only titled markers are kept; the user's own marker has no title.
            if (marker.getTitle() != null) {
                stations.add(marker);
            }
        }
        return stations;
    }
}
