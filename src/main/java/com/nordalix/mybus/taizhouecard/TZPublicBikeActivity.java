/*
 * Shows public bike stations on an AMap map and keeps them current by polling a server. onCreate
 * centres the camera on the shared user location, fetches once, and starts a worker that wakes
 * every 60 seconds; the fetch callback replaces the station list and name-keyed map, then asks
 * mHandler to redraw markers. After the first load or a manual refresh, mHandler also fits the
 * camera to the user and the three nearest stations. Tapping a marker shows a custom window filled
 * from the station map, looked up by the marker title.
 */
package com.nordalix.mybus.taizhouecard;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class TZPublicBikeActivity extends BaseActivityTZECard implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnMarkerClickListener, LocationSource {
    private ImageButton ImageButtonLocation;
    private UiSettings mUiSettings;
    private boolean bFirstLocation = true;
    private CameraUpdate currCmaUpdatePos;
    /**
     * Markers this screen placed on the map; addMarker removes each of them from the map before
     * drawing a new set.
     */
    private List<Marker> markerList = new ArrayList<>();
    private Button btn_refresh;
    private Marker myMarker;
    /**
     * Last station list from a successful fetch; getBikeStation replaces the reference with the
     * server's list, so it is not a copy.
     */
    private List<BikeStationEntity> bikeStationEntityList;
    /**
     * Station lookup by station name, which is also each marker's title; with duplicate names the
     * later entry in the list wins.
     */
    private Map<String, BikeStationEntity> stationInfoMap;
    /**
     * Receives the worker's timer ticks and refresh clicks and starts a fetch; it is created with
     * the activity, so it runs on the main thread.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            getBikeStation();
        }
    };
    /**
     * what 1 redraws markers from bikeStationEntityList, and what 2 fits the camera to the nearest
     * stations; both run on the main thread because the map is changed there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addMarker(bikeStationEntityList);
                    break;
                case 2:
                    changeCamera();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * True until the next marker redraw has queued one camera fit; the refresh button sets it
     * again, while the 60 second polls leave it false so the camera stays where the user put it.
     */
    private boolean ifMoveCenter = true;

    private LayoutInflater mInflater;

    /**
     * Polling worker started in onCreate and interrupted in onDestroy.
     */
    private Thread bikeInfoThread;

    /**
     * The map must be set up before the first camera move, and the waiting dialog is shown before
     * the first fetch because the fetch callbacks close it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huzhou_activity_publicbike);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        initMap();
        initaMapEx(aMap);
        try {
            if (MapSearchActivity.myLocation != null) {
                LatLng latLng = new LatLng(MapSearchActivity.myLocation.getLatitude(),
                        MapSearchActivity.myLocation.getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(latLng, com.nordalix.mybus.defines.CommonFunctions.Zoom, aMap
                                .getCameraPosition().tilt, aMap
                                .getCameraPosition().bearing)));
            } else {
                // Without a known location the user is prompted to enable GPS and the camera keeps
                // its default position.
                com.nordalix.mybus.defines.CommonFunctions.tipOpenGps(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.displayWaitingDialog(true, this.getResources().getString(
                R.string.is_reading_data));
        getBikeStation();
        this.setTitle("公共自行车");
        bikeInfoThread = new Thread(new BikeInfoThread());
        bikeInfoThread.start();
    }

    /**
     * Interrupting ends the worker's sleep loop, and clearing myHandler drops any queued tick, so
     * no new fetch starts after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (bikeInfoThread != null) {
            bikeInfoThread.interrupt();
        }
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs its map setup only once, while aMap is still null; the button wiring and the empty
     * station containers are created on every call.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            aMap.setOnMarkerClickListener(this);
            mUiSettings.setLogoPosition(2);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setOnMapLongClickListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMapClickListener(this);
        }

        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_refresh.setVisibility(View.VISIBLE);
        btn_refresh.setOnClickListener(this);
        ImageButtonLocation = (ImageButton) findViewById(R.id.ImageButtonLocation);
        ImageButtonLocation.setOnClickListener(this);

        bikeStationEntityList = new ArrayList<BikeStationEntity>();
        stationInfoMap = new HashMap<String, BikeStationEntity>();

    }

    /**
     * Saves the camera before leaving so the next map screen can reuse its zoom and centre.
     */
    public void onBackPressed() {
        saveMapParam();
        super.onBackPressed();
    }

    // 保存地图
    public void saveMapParam() {
        com.nordalix.mybus.defines.CommonFunctions.Zoom = (int) aMap
                .getCameraPosition().zoom;
        com.nordalix.mybus.defines.CommonFunctions.Lat = aMap.getCameraPosition().target.latitude;
        com.nordalix.mybus.defines.CommonFunctions.Lng = aMap.getCameraPosition().target.longitude;
    }

    /**
     * Measures the view with UNSPECIFIED specs so it takes its natural size, lays it out at that
     * size, and returns its drawing cache.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Bike counts come as strings: kejie is the number available to borrow, and kehuan is
     * bikecount minus kejie. An empty string counts as 0, and an empty kejie leaves kehuan at 0
     * even when bikecount is set. For example, bikecount "10" and kejie "4" give kejie 4 and
     * kehuan 6, which selects the normal icon.
     */
    private void addMarker(List<BikeStationEntity> listdate) {
        try {
            // Clears the previous markers before drawing, so a refresh does not stack duplicates
            // on the map.
            for (Marker marker : markerList) {
                marker.remove();
            }
            for (int i = 0; i < listdate.size(); i++) {
                MarkerOptions markerOptions = new MarkerOptions();

                int kejie = 0;
                int kehuan = 0;
                if (!"".equals(listdate.get(i).getKejie())) {
                    kejie = Integer.parseInt(listdate.get(i).getKejie());
                }
                // Because kehuan is a difference, a kejie larger than bikecount makes it negative,
                // and that station falls through to the last icon.
                if (!"".equals(listdate.get(i).getKejie()) && !"".equals(listdate.get(i).getBikecount())) {
                    kehuan = Integer.parseInt(listdate.get(i).getBikecount()) - kejie;
                }

                // Icon by state: both counts positive is normal, only kehuan positive is the
                // kehuan icon, only kejie positive is the kejie icon, and anything else, including
                // zero or negative counts, gets the noon icon.
                BitmapDescriptor overlay_bike;
                try {
                    if (kejie > 0 && kehuan > 0) {
                        overlay_bike = BitmapDescriptorFactory.fromResource(R.drawable.huzhou_bike_normal);
                    } else if (kehuan > 0 && kejie == 0) {
                        overlay_bike = BitmapDescriptorFactory.fromResource(R.drawable.huzhou_bike_kehuan);
                    } else if (kehuan == 0 && kejie > 0) {
                        overlay_bike = BitmapDescriptorFactory.fromResource(R.drawable.huzhou_bike_kejie);
                    } else {
                        overlay_bike = BitmapDescriptorFactory.fromResource(R.drawable.huzhou_bike_noon);
                    }
                } catch (Exception e) {
                    overlay_bike = BitmapDescriptorFactory.fromResource(R.drawable.huzhou_bike_noon);
                    e.printStackTrace();
                }

                markerOptions.icon(overlay_bike);
                // A lat or lng that does not parse throws outside the inner try; the outer catch
                // then stops the loop, so stations after that one get no marker.
                markerOptions.position(new LatLng(Double.parseDouble(listdate.get(i).getLat()),
                        Double.parseDouble(listdate.get(i).getLng())));
                // The title is the station name, which getInfoWindow uses as its key into
                // stationInfoMap.
                markerOptions.title(listdate.get(i).getNetname());
                Marker marker = aMap.addMarker(markerOptions);
                markerList.add(marker);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Queues the camera fit once per first load or refresh; it is sent after the markers are
        // drawn, so it sees the same station list.
        if (ifMoveCenter) {
            ifMoveCenter = false;
            mHandler.sendEmptyMessage(2);
        }

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Refresh shows the waiting dialog, re-arms the one-time camera fit, and goes through
            // myHandler, just like a timer tick.
            case R.id.btn_refresh:
                this.displayWaitingDialog(true, this.getResources().getString(R.string.is_reading_data));
                ifMoveCenter = true;
                myHandler.sendEmptyMessage(1);
                break;
            // Moves to the last known user location at the saved zoom and keeps the current tilt
            // and bearing.
            case R.id.ImageButtonLocation:

                try {
                    if (MapSearchActivity.myLocation == null) {
                        com.nordalix.mybus.defines.CommonFunctions.tipOpenGps(this);
                        return;
                    }
                    LatLng latLng = new LatLng(MapSearchActivity.myLocation.getLatitude(),
                            MapSearchActivity.myLocation.getLongitude());

                    aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(latLng, com.nordalix.mybus.defines.CommonFunctions.Zoom, aMap
                                    .getCameraPosition().tilt, aMap
                                    .getCameraPosition().bearing)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
    }

    @Override
    public void onMapClick(LatLng arg0) {
    }

    @Override
    public void onMapLongClick(LatLng arg0) {
    }

    /**
     * Returns null because getInfoWindow already returns a full custom view, and the map uses that
     * view for the whole window.
     */
    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    /**
     * Builds a new window view each time from the station whose name matches the marker title. If
     * no station matches, or a count does not parse, the exception is caught and the view is
     * returned with the layout's default text. Counts are worked out as in addMarker: bikecount
     * "10" and kejie "4" show total 10辆, kehuan 6辆 and kejie 4辆.
     */
    @Override
    public View getInfoWindow(Marker arg0) {
        View view = mInflater.inflate(R.layout.huzhou_market_bikestation, null);
        render(arg0, view);
        try {
            BikeStationEntity bikeStationEntity = stationInfoMap.get(arg0.getTitle());
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
            TextView tv_kehuan = (TextView) view.findViewById(R.id.tv_kehuan);
            TextView tv_kejie = (TextView) view.findViewById(R.id.tv_kejie);

            int kejie = 0;
            int kehuan = 0;
            if (!"".equals(bikeStationEntity.getKejie())) {
                kejie = Integer.parseInt(bikeStationEntity.getKejie());
            }
            if (!"".equals(bikeStationEntity.getKejie()) && !"".equals(bikeStationEntity.getBikecount())) {
                kehuan = Integer.parseInt(bikeStationEntity.getBikecount()) - kejie;
            }

            tv_name.setText(bikeStationEntity.getNetname());
            tv_all.setText(bikeStationEntity.getBikecount() + "辆");
            tv_kehuan.setText(kehuan + "辆");
            tv_kejie.setText(kejie + "辆");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void render(Marker marker, View view) {
    }

    /**
     * Returning false lets the map do its default marker-click handling, which shows this info
     * window.
     */
    @Override
    public boolean onMarkerClick(Marker arg0) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker arg0) {
    }

    /**
     * Acts only on markers currently on screen, and errors from the map are ignored.
     */
    private void hideMarkersInfoWindow() {
        try {
            List<Marker> markers = aMap.getMapScreenMarkers();
            for (Marker marker : markers) {
                marker.hideInfoWindow();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Hides the on-screen markers without removing them, so they stay on the map and in
     * markerList.
     */
    private void cleaerMarkers() {
        try {
            List<Marker> markers = aMap.getMapScreenMarkers();
            for (Marker marker : markers) {
                marker.setVisible(false);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Bounding box of the visible area from its four corners, put under the keys minLat, maxLat,
     * minLng and maxLng. The seeds of ±360 lie outside any real latitude or longitude, so the
     * first corner always replaces them.
     */
    private HashMap<String, Double> getRegisonLatlng(VisibleRegion visibleRegion) {
        HashMap<String, Double> latLngMap = new HashMap<String, Double>();
        double maxLat = -360;
        double minLat = 360;
        double maxLng = -360;
        double minLng = 360;
        ArrayList<LatLng> list = new ArrayList<LatLng>();
        list.add(visibleRegion.nearLeft);
        list.add(visibleRegion.nearRight);
        list.add(visibleRegion.farLeft);
        list.add(visibleRegion.farRight);
        for (int i = 0; i < list.size(); i++) {
            double lat = list.get(i).latitude;
            double lng = list.get(i).longitude;
            if (lat < minLat) {
                minLat = lat;
            }
            if (lat > maxLat) {
                maxLat = lat;
            }
            if (lng < minLng) {
                minLng = lng;
            }
            if (lng > maxLng) {
                maxLng = lng;
            }
        }
        latLngMap.put("minLat", minLat);
        latLngMap.put("maxLat", maxLat);
        latLngMap.put("minLng", minLng);
        latLngMap.put("maxLng", maxLng);

        return latLngMap;
    }

    /**
     * The host comes from the tzbike.server system property, with a built-in default. Both success
     * and failure close the waiting dialog.
     */
    public void getBikeStation() {
        initParams();
        postNoEncrypt("http://" + System.getProperty("tzbike.server", "bus.example:8085") + "/CustomBusManage/SGAPI/PublicBicycle.jhtml", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                TZPublicBikeActivity.this.closeWaitingDialog();
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                TZPublicBikeActivity.this.closeWaitingDialog();
                BikeStationListEntity bikeStationListEntity = parseJsonNoEncrypt(arg2,
                        BikeStationListEntity.class);

                if (bikeStationListEntity != null) {
                    // Only status 1 counts as success. The list and the name map are rebuilt
                    // together before the redraw message, so marker titles and window lookups
                    // match the same data.
                    if (bikeStationListEntity.getStatus() == 1) {
                        bikeStationEntityList.clear();
                        bikeStationEntityList = bikeStationListEntity.getData();
                        stationInfoMap.clear();
                        for (BikeStationEntity entity : bikeStationEntityList) {
                            stationInfoMap.put(entity.getNetname(), entity);
                        }
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // For any other status, the server's own description is shown as a toast.
                        ToastUtil.show(bikeStationListEntity.getDesc());
                    }
                } else {
                    ToastUtil.show("数据连接异常，请重试");
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Does nothing without a user location or stations. Otherwise it finds the three stations
     * nearest the user by straight-line distance in metres and fits the camera to them and the
     * user, with 90 dp of padding.
     */
    public void changeCamera() {
        if (MapSearchActivity.myLocation == null || bikeStationEntityList == null || bikeStationEntityList.isEmpty())
            return;
        // All three slots start at the first station, so with fewer than three stations the spare
        // slots repeat a real station instead of holding an empty value.
        LatLng bikeStation1LatLng = new LatLng(Double.parseDouble(bikeStationEntityList.get(0).getLat()),
                Double.parseDouble(bikeStationEntityList.get(0).getLng()));
        LatLng bikeStation2LatLng = new LatLng(Double.parseDouble(bikeStationEntityList.get(0).getLat()),
                Double.parseDouble(bikeStationEntityList.get(0).getLng()));
        LatLng bikeStation3LatLng = new LatLng(Double.parseDouble(bikeStationEntityList.get(0).getLat()),
                Double.parseDouble(bikeStationEntityList.get(0).getLng()));
        LatLng latLng = new LatLng(MapSearchActivity.myLocation.getLatitude(),
                MapSearchActivity.myLocation.getLongitude());

        // A starting distance of 100,000,000 metres is larger than any distance between two points
        // on Earth, so the first station always becomes nearest.
        float distance1 = 100000000;
        float distance2 = 100000000;
        float distance3 = 100000000;

        try {
            for (int i = 0; i < bikeStationEntityList.size(); i++) {
                LatLng bikeStationLatLng = new LatLng(Double.parseDouble(bikeStationEntityList.get(i).getLat()),
                        Double.parseDouble(bikeStationEntityList.get(i).getLng()));
                float distance = AMapUtils.calculateLineDistance(bikeStationLatLng, latLng);
                // An insertion into a sorted top three. For stations at 300, 100 and 200 m: 300
                // fills slot 1; 100 shifts 300 to slot 2 and takes slot 1; 200 lies between them,
                // so 300 moves to slot 3 and 200 takes slot 2. Because the checks are strict, a
                // station exactly as far as slot 1 or slot 2 is skipped.
                if (distance < distance1) {
                    bikeStation3LatLng = bikeStation2LatLng;
                    distance3 = distance2;
                    bikeStation2LatLng = bikeStation1LatLng;
                    distance2 = distance1;
                    bikeStation1LatLng = new LatLng(bikeStationLatLng.latitude, bikeStationLatLng.longitude);
                    distance1 = distance;
                } else if (distance > distance1 && distance < distance2) {
                    bikeStation3LatLng = bikeStation2LatLng;
                    distance3 = distance2;
                    bikeStation2LatLng = new LatLng(bikeStationLatLng.latitude, bikeStationLatLng.longitude);
                    distance2 = distance;
                } else if (distance > distance2 && distance < distance3) {
                    bikeStation3LatLng = new LatLng(bikeStationLatLng.latitude, bikeStationLatLng.longitude);
                    distance3 = distance;
                }
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(latLng);
            builder.include(bikeStation1LatLng);
            builder.include(bikeStation2LatLng);
            builder.include(bikeStation3LatLng);
            LatLngBounds bounds = builder.build();
            // Any parse or map error in this block is ignored, and the camera then stays where it
            // was.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, CommonFunctions.DpiToPx(this, 90)));
        } catch (Exception e) {

        }


    }


    /**
     * Sleeps first, so the first poll comes 60 seconds after the fetch in onCreate. Each tick only
     * posts a message, and the fetch itself runs on the main thread. An interrupt during the sleep
     * ends the loop.
     */
    class BikeInfoThread implements Runnable {
        public void run() {
            while (true) {
                try {
                    Thread.sleep(60000);
                    myHandler.sendEmptyMessage(1);

                } catch (InterruptedException e) {
                    return;
                }

            }
        }
    }

}
