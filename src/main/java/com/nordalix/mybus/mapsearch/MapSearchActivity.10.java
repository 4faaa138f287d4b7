package com.nordalix.mybus.mapsearch;

import android.content.res.ColorStateList;
import android.view.View;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.BusLineStations;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.MyMarkerParam;
import com.nordalix.mybus.defines.RouteUpDownSimple;
import com.nordalix.mybus.defines.Transfer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Draws transfer-route stations on the AMap and answers map, marker and route-search callbacks.
 * Station overlays and name markers are always torn down and rebuilt as a whole, never patched in
 * place.
 */
public class MapSearchActivity extends MyFragmentActivity implements
        IMyMapActivity, View.OnClickListener, IListPopupDispatcher,
        IDialogActivityCallBack, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener,
        AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, IDispatcher,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener,
        AMap.OnCameraChangeListener, RouteSearch.OnRouteSearchListener,
        IHcRouteClickCallBack, AMap.OnMapLongClickListener, IScroViewContainerCallBack, AMap.OnMapScreenShotListener {

    private AMap aMap = null;
    private OverlayItem overlayitem = null;

    private PoiItemizedOverlay routeStationsOverlay = null;
    private PoiItemizedOverlay routeStationsHCOverlay = null;
    private PoiItemizedOverlay routeStationsHCOverlay2 = null;

    public Transfer detail_Transfer = null;

    private BusLineStations busLineStations1 = null;
    private BusLineStations busLineStations2 = null;
    private BusLineStations busLineStations3 = null;
    private BusLineStations busLineStations4 = null;

    /**
     * Public, static and mutable, so changing it affects the icon threshold for every instance.
     */
    public static int MinDisStationsIconLevel = 14;


    public Vector<Marker> stationNameMarkerList = null;
    /**
     * Static and shared by all instances, so it has to be filled before the name-drawing pass
     * runs.
     */
    public static List<RouteUpDownSimple> routeUpDownSimples = new ArrayList<>();

    private boolean drawLineStation = true;

    private void draw2RouteStations() {// 站点
        int popupindex1 = -1;
        int popupindex2 = -1;
        if (routeStationsOverlay != null) {
            // The popup index must be read before clearAll(), so it can be reopened on the rebuilt
            // overlay. It stays -1 when there was no overlay to read from.
            popupindex1 = routeStationsOverlay.getDisplayPopupIndex();
            routeStationsOverlay.clearAll();
            routeStationsOverlay = null;
        }

        if (routeStationsHCOverlay != null) {
            popupindex2 = routeStationsHCOverlay.getDisplayPopupIndex();
            routeStationsHCOverlay.clearAll();
            routeStationsHCOverlay = null;
        }

        routeStationsOverlay = new PoiItemizedOverlay(this, aMap);
        routeStationsHCOverlay = new PoiItemizedOverlay(this, aMap);

        drawRouteStations(busLineStations1, detail_Transfer);
        drawRouteStations(busLineStations2, detail_Transfer);

        // Both overlays are rebuilt from scratch on every call, so any markers added elsewhere
        // since the last call are dropped.
        routeStationsOverlay.displayPopup(popupindex1);
        routeStationsHCOverlay.displayPopup(popupindex2);
    }

    private void draw2RouteStationsNew() {// 站点
        int popupindex1 = -1;
        int popupindex2 = -1;
        if (routeStationsOverlay != null) {
            popupindex1 = routeStationsOverlay.getDisplayPopupIndex();
            routeStationsOverlay.clearAll();
            routeStationsOverlay = null;
        }

        if (routeStationsHCOverlay != null) {
            popupindex2 = routeStationsHCOverlay.getDisplayPopupIndex();
            routeStationsHCOverlay.clearAll();
            routeStationsHCOverlay = null;
        }

        if (routeStationsHCOverlay2 != null) {
            // This overlay is cleared and recreated like the other two, but its popup is not
            // reopened afterwards.
            routeStationsHCOverlay2.getDisplayPopupIndex();

            routeStationsHCOverlay2.clearAll();
            routeStationsHCOverlay2 = null;
        }

        routeStationsOverlay = new PoiItemizedOverlay(this, aMap);
        routeStationsHCOverlay = new PoiItemizedOverlay(this, aMap);
        routeStationsHCOverlay2 = new PoiItemizedOverlay(this, aMap);


        drawRouteStations(busLineStations1, detail_Transfer);
        drawRouteStations(busLineStations2, detail_Transfer);

        routeStationsOverlay.displayPopup(popupindex1);
        routeStationsHCOverlay.displayPopup(popupindex2);

    }

    //绘制换乘站点站点名称标注
    private void draw2HcRouteStationsName() {
        if (stationNameMarkerList != null) {
            for (int i = 0; i < stationNameMarkerList.size(); i++) {
                Marker p = stationNameMarkerList.elementAt(i);
                // Each marker is hidden, removed and destroyed before the list is replaced.
                // Dropping the list without this would leave the old labels on the map.
                p.setVisible(false);
                p.remove();
                p.destroy();
            }
        }

        // A fresh list is created even when there was none before, so later calls always find a
        // non-null list to clear.
        stationNameMarkerList = new Vector<Marker>();
        drawHcRouteStationsName(busLineStations1, detail_Transfer);
        drawHcRouteStationsName(busLineStations2, detail_Transfer);
    }

    //绘制换乘站点站点名称标注
    private void draw2HcRouteStationsNameNew() {
        if (stationNameMarkerList != null) {
            for (int i = 0; i < stationNameMarkerList.size(); i++) {
                Marker p = stationNameMarkerList.elementAt(i);
                p.setVisible(false);
                p.remove();
                p.destroy();
            }
        }
        stationNameMarkerList =new Vector<Marker>();

        int popupindex1 = -1;
        if (routeStationsOverlay != null) {
            popupindex1 = routeStationsOverlay.getDisplayPopupIndex();
            routeStationsOverlay.clearAll();
            routeStationsOverlay = null;
        }

        routeStationsOverlay = new PoiItemizedOverlay(this, aMap);

        // One color list is loaded once and used for both colors of every station name label.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.stationname_color);

        // This return comes after the old name markers and station icons were removed and a new
        // empty overlay was created. With no entries in routeUpDownSimples, the map is left with
        // no station names or icons, and the earlier popup is not restored.
        if (routeUpDownSimples.size() == 0) return;

        // Line k is paired with routeUpDownSimples entry k-1. Each non-empty busLineStations field
        // needs a matching entry, or get() throws IndexOutOfBoundsException.
        if (busLineStations1 != null && busLineStations1.getStations().size() > 0)// 站点
        {

            // This flag is cleared only when the first line has stations; the other lines leave it
            // unchanged.
            drawLineStation = false;
            for (int i = 0; i < busLineStations1.getStations().size(); i++) {

                // Stations from the up index to the down index inclusive get a name label, but
                // only those strictly between get the busstation_normal icon. With up=2 and
                // down=5, names go on stations 2 to 5 and icons on 3 and 4, so the boarding and
                // alighting stations show a name without the icon.
                if (i >= routeUpDownSimples.get(0).getUpStationIndex() && i <= routeUpDownSimples.get(0).getDownStationIndex()) {

                    // Every station is cast to BusLineStationVer2, so the list must hold only that
                    // type. Y is passed as latitude and X as longitude, matching the LatLng built
                    // below.
                    Marker stationName_marker = makeTextMarker(MapSearchActivity.this, aMap, ((BusLineStationVer2) busLineStations1.getStations().get(i)).getY(), ((BusLineStationVer2) busLineStations1.getStations().get(i)).getX(), ((BusLineStationVer2) busLineStations1.getStations().get(i)).getStationName(),
                            colorStateList, "", colorStateList);
                    if (stationName_marker != null) {
                        stationNameMarkerList.add(stationName_marker);
                    }
                    // Icons need a zoom strictly above MinDisStationsIconLevel, so at exactly 14
                    // only names are drawn. Names are added at every zoom level.
                    if (aMap.getCameraPosition().zoom > MinDisStationsIconLevel) {
                        LatLng point = new LatLng(((BusLineStationVer2) busLineStations1.getStations().get(i)).getY(), ((BusLineStationVer2) busLineStations1.getStations().get(i)).getX());

                        // The field keeps only the most recently added item, since it is
                        // overwritten for each station.
                        overlayitem = new OverlayItem(point, ((BusLineStationVer2) busLineStations1.getStations().get(i)).getStationName(), "");
                        MyMarkerParam myMarkerParam = new MyMarkerParam(routeStationsOverlay, true, false, "", null, null, true);
                        if (i > routeUpDownSimples.get(0).getUpStationIndex() && i < routeUpDownSimples.get(0).getDownStationIndex()) {

                            routeStationsOverlay.addMarker(overlayitem, R.drawable.busstation_normal, myMarkerParam, 0.5f, 0.5f);

                        }
                    }
                }
            }
        }


        if (busLineStations2 != null && busLineStations2.getStations().size() > 0) {
            for (int i = 0; i < busLineStations2.getStations().size(); i++) {

                if (i >= routeUpDownSimples.get(1).getUpStationIndex() && i <= routeUpDownSimples.get(1).getDownStationIndex()) {

                    Marker stationName_marker = makeTextMarker(MapSearchActivity.this, aMap, ((BusLineStationVer2) busLineStations2.getStations().get(i)).getY(), ((BusLineStationVer2) busLineStations2.getStations().get(i)).getX(), ((BusLineStationVer2) busLineStations2.getStations().get(i)).getStationName(),
                            colorStateList, "", colorStateList);
                    if (stationName_marker != null) {
                        stationNameMarkerList.add(stationName_marker);
                    }
                    if (aMap.getCameraPosition().zoom > MinDisStationsIconLevel) {
                        LatLng point2 = new LatLng(((BusLineStationVer2) busLineStations2.getStations().get(i)).getY(), ((BusLineStationVer2) busLineStations2.getStations().get(i)).getX());
                        overlayitem = new OverlayItem(point2, ((BusLineStationVer2) busLineStations2.getStations().get(i)).getStationName(), "");
                        MyMarkerParam myMarkerParam2 = new MyMarkerParam(routeStationsOverlay, true, false, "", null, null, true);
                        if (i > routeUpDownSimples.get(1).getUpStationIndex() && i < routeUpDownSimples.get(1).getDownStationIndex()) {
                            routeStationsOverlay.addMarker(overlayitem, R.drawable.busstation_normal, myMarkerParam2, 0.5f, 0.5f);
                        }
                    }
                }
            }
        }
        if (busLineStations3 != null && busLineStations3.getStations().size() > 0) {
            for (int i = 0; i < busLineStations3.getStations().size(); i++) {

                if (i >= routeUpDownSimples.get(2).getUpStationIndex() && i <= routeUpDownSimples.get(2).getDownStationIndex()) {

                    Marker stationName_marker = makeTextMarker(MapSearchActivity.this, aMap, ((BusLineStationVer2) busLineStations3.getStations().get(i)).getY(), ((BusLineStationVer2) busLineStations3.getStations().get(i)).getX(), ((BusLineStationVer2) busLineStations3.getStations().get(i)).getStationName(),
                            colorStateList, "", colorStateList);
                    if (stationName_marker != null) {
                        stationNameMarkerList.add(stationName_marker);
                    }
                    if (aMap.getCameraPosition().zoom > MinDisStationsIconLevel) {
                        LatLng point2 = new LatLng(((BusLineStationVer2) busLineStations3.getStations().get(i)).getY(), ((BusLineStationVer2) busLineStations3.getStations().get(i)).getX());
                        overlayitem = new OverlayItem(point2, ((BusLineStationVer2) busLineStations3.getStations().get(i)).getStationName(), "");
                        MyMarkerParam myMarkerParam2 = new MyMarkerParam(routeStationsOverlay, true, false, "", null, null, true);
                        if (i > routeUpDownSimples.get(2).getUpStationIndex() && i < routeUpDownSimples.get(2).getDownStationIndex()) {
                            routeStationsOverlay.addMarker(overlayitem, R.drawable.busstation_normal, myMarkerParam2, 0.5f, 0.5f);
                        }
                    }
                }
            }
        }


        if (busLineStations4 != null && busLineStations4.getStations().size() > 0) {
            for (int i = 0; i < busLineStations4.getStations().size(); i++) {

                if (i >= routeUpDownSimples.get(3).getUpStationIndex() && i <= routeUpDownSimples.get(3).getDownStationIndex()) {

                    Marker stationName_marker = makeTextMarker(MapSearchActivity.this, aMap, ((BusLineStationVer2) busLineStations4.getStations().get(i)).getY(), ((BusLineStationVer2) busLineStations4.getStations().get(i)).getX(), ((BusLineStationVer2) busLineStations4.getStations().get(i)).getStationName(),
                            colorStateList, "", colorStateList);
                    if (stationName_marker != null) {
                        stationNameMarkerList.add(stationName_marker);
                    }
                    if (aMap.getCameraPosition().zoom > MinDisStationsIconLevel) {
                        LatLng point2 = new LatLng(((BusLineStationVer2) busLineStations4.getStations().get(i)).getY(), ((BusLineStationVer2) busLineStations4.getStations().get(i)).getX());
                        overlayitem = new OverlayItem(point2, ((BusLineStationVer2) busLineStations4.getStations().get(i)).getStationName(), "");
                        MyMarkerParam myMarkerParam2 = new MyMarkerParam(routeStationsOverlay, true, false, "", null, null, true);
                        if (i > routeUpDownSimples.get(3).getUpStationIndex() && i < routeUpDownSimples.get(3).getDownStationIndex()) {
                            routeStationsOverlay.addMarker(overlayitem, R.drawable.busstation_normal, myMarkerParam2, 0.5f, 0.5f);
                        }

                    }
                }
            }
        }


        // Restores the popup that was open before the overlay was rebuilt. When there was no
        // previous overlay, -1 is passed.
        routeStationsOverlay.displayPopup(popupindex1);
    }
}
