package com.nordalix.mybus.taizhouecard;

import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.nordalix.mybus.R;
import com.nordalix.mybus.mapsearch.MapSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import static com.nordalix.mybus.WalletTestSupport.text;
import static com.nordalix.mybus.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The Taizhou public-bike map: a marker for each station, whose window tells its docks, the bikes to borrow and the
 * docks free to return to, from stubs/server/TzBike.
 */
@RunWith(RobolectricTestRunner.class)
public class TZPublicBikeTest {

    @Test
    public void eachStationIsMarkedWithItsBikesAndFreeDocks() {
        StubServer.start();
        // the user stands by 市府大道, so the map fits around the user and the three stations nearest, 台州火车站 too:
        // their markers and the user's
        MapSearchActivity.myLocation = new AMapLocation("gps");
        MapSearchActivity.myLocation.setLatitude(28.6570);
        MapSearchActivity.myLocation.setLongitude(121.4200);
        ActivityController<TZPublicBikeActivity> controller = Robolectric.buildActivity(TZPublicBikeActivity.class).setup();
        TZPublicBikeActivity map = controller.get();
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        waitFor(() -> aMap.getMapScreenMarkers().size() == 4);
        Marker station = null;
        for (Marker marker : aMap.getMapScreenMarkers()) {
            if ("市府大道".equals(marker.getTitle())) {
                station = marker;
            }
        }
        // the window the map shows for a tapped marker
        View window = map.getInfoWindow(station);
        assertEquals("30辆", text(window, R.id.tv_all));
        assertEquals("18辆", text(window, R.id.tv_kejie));
        assertEquals("12辆", text(window, R.id.tv_kehuan));
        controller.pause().stop().destroy();
        MapSearchActivity.myLocation = null;
    }
}
