/*
 * Shows a driver one order's details: its type, addresses, times, amounts and state, plus a map
 * with markers or a drive route and a moving vehicle icon fed by location upload. The map's load
 * event starts everything: myHandler message 6 calls getOrderDetails. That call decrypts the reply
 * into item, fills the views, sends message 3, 4 or 5 to draw the map, and then getLocationInfo
 * sets up the upload controls. The LocationLocusUtil singleton holds which order is uploading, and
 * its position callback feeds drawMe. The start, end, write-off and complete actions each post an
 * encrypted request and, when the server reports success, call getOrderDetails again so the screen
 * is rebuilt from server state.
 */
package com.nordalix.mybus.charteredcar;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.instantBus.DrivingRouteOverlay;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.reservationcar.LocationLocusUtil;
import com.nordalix.mybus.reservationcar.LocationLocusUtil.ILatLng;
import com.nordalix.mybus.reservationcar.entity.DriverLocationEntity;
import com.nordalix.mybus.utils.AMapEx;
import com.nordalix.mybus.utils.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance serves as its own map camera, info-window, click and route-search listener; init
 * registers it with the map and with the RouteSearch.
 */
public class CharteredCarDriverDetalInfoActivity extends BaseActivityForCharteredCar implements OnCameraChangeListener, OnInfoWindowClickListener, OnClickListener, OnMapLoadedListener, InfoWindowAdapter, OnRouteSearchListener {
    /**
     * Stored as the update type on driverLocationEntity when gotoOpenLocation starts an upload.
     */
    public static final String UPDATA_TYPE = "bc";
    private ImageView img_location;
    private ImageView img_kefu;
    /**
     * Set from the "orderId" intent extra in init; getStringExtra returns null when that extra is
     * absent, replacing this default.
     */
    private String orderId = "";
    /**
     * Null until getOrderDetails decrypts a non-empty success reply; handler cases 3, 4 and 5 read
     * it and are sent only from that reply's success path, after the null check.
     */
    private CharteredCarDataEntity item;
    private TextView tv_ordertype;
    private TextView tv_ordertime;
    private TextView tv_carname;
    private TextView tv_startaddress;
    private TextView tv_endaddress;
    private TextView tv_time;
    private TextView tv_money;
    private TextView tv_order_tip;
    private TextView tv_type;
    private TextView tv_remarks;
    private View view_map;
    private View view_remarks;
    private View view_endaddress;
    private View view_line;
    private View view_time;
    private CheckBox cb_jiantou;
    private LinearLayout ll_classes_description;
    private LinearLayout ll_pay_money;
    private LinearLayout ll_all_money;//判断付款押金的内容是否为空
    private ImageView iv_deposit;
    private ImageView iv_payment;
    /**
     * Stays null if the RouteSearch constructor throws AMapException in init; handler cases 3 and
     * 5 check for null and then skip the route query.
     */
    private RouteSearch routeSearch;
    /**
     * The single moving vehicle marker on this map; drawBus clears it and loads new points on each
     * position update.
     */
    private SmoothMoveMarker smoothMarker;
    /**
     * Static handle to the most recent instance, set in init and cleared in onDestroy only while
     * it still refers to the instance being destroyed, so an older screen closing never clears a
     * newer one.
     */
    public static CharteredCarDriverDetalInfoActivity charteredCarDetalInfoActivity;
    /**
     * Replaced with a fresh builder in onDriveRouteSearched so bounds hold only the current
     * order's start and end.
     */
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    /**
     * One-shot flag: onDriveRouteSearched sets it after fitting the route, and message 2 clears it
     * while zooming out one level, so the zoom-out happens once per route.
     */
    private boolean moveBound = false;
    private UiSettings mUiSettings_baoche;
    private String baocheOrderId = "";
    private TextView tv_payment_str;//支付金额
    private TextView tv_payment_money;//尾款金额
    private TextView tv_payment_content;//尾款详情
    private TextView tv_deposit_str;//押金金额
    private TextView tv_deposit_paid;//押金支付状态
    private TextView tv_payment_paid;//尾款支付状态
    private TextView tv_deposit_money;//押金金额
    private TextView tv_deposit_content;//押金详情
    private TextView tv_contact;//司机联系人
    private TextView tv_location;//位置信息
    /**
     * Defaults to 1 when the intent has no "carType"; it goes into the details request, and
     * getLocationInfo shows the upload controls only when it is 1.
     */
    private int carType = 1;
    /**
     * Shared singleton: a non-empty getOrderId means some order's location is being uploaded, and
     * comparing it with this screen's order id picks the branch in getLocationInfo, onClick and
     * the start button.
     */
    private LocationLocusUtil locationLocusUtil = LocationLocusUtil.getInstance();
    /**
     * Reused payload for the upload; gotoOpenLocation fills in the car number, order id and update
     * type before starting it.
     */
    private DriverLocationEntity driverLocationEntity = new DriverLocationEntity();
    /**
     * Sliding window of the one or two most recent distinct positions; drawMe keeps its size at 1
     * or 2 and goDrawBus reads it.
     */
    private List<LatLng> latLngList = new ArrayList<>();
    /**
     * The start and end markers are kept so handler case 3 can remove them before adding new ones
     * when the details are reloaded.
     */
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Kept so a new route result first removes the previous overlay from the map.
     */
    private DrivingRouteOverlay drivingRouteOverlay;

    /**
     * The layout must be set before init, because init looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chartertddvier_orderinfo);
        init(savedInstanceState);
    }


    /**
     * Binds the views, builds the map once and registers the listeners; the order data is not
     * loaded here but after the map reports it has loaded.
     */
    public void init(final Bundle savedInstanceState) {
        setTitle("订单详情");
        // Publishes this instance through the static field that onDestroy clears.
        charteredCarDetalInfoActivity = this;
        orderId = getIntent().getStringExtra("orderId");
        // The car type from the intent decides, before the details arrive, which type the request
        // asks for.
        carType = getIntent().getIntExtra("carType", 1);

        view_remarks = findViewById(R.id.view_remarks);
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        view_map = findViewById(R.id.view_map);
        view_line = findViewById(R.id.view_line);
        img_location = (ImageView) findViewById(R.id.img_bclocation);
        img_location.setOnClickListener(this);
        img_kefu = (ImageView) findViewById(R.id.img_kefu);
        img_kefu.setOnClickListener(this);
        /**
         * 没有配置客服电话不显示
         */
        if (CommonfunForCharteresCar.config == null || StringUtils.isEmpty(CommonfunForCharteresCar.config.getCustomerPhone())) {
            // With no configured customer phone the service button is hidden, so its click branch
            // in onClick runs only when the config and phone exist.
            img_kefu.setVisibility(View.GONE);
        }
        tv_ordertype = (TextView) findViewById(R.id.tv_ordertype);
        tv_ordertime = (TextView) findViewById(R.id.tv_ordertime);
        tv_carname = (TextView) findViewById(R.id.tv_carname);
        tv_startaddress = (TextView) findViewById(R.id.tv_startaddress);
        view_endaddress = findViewById(R.id.view_endaddress);
        tv_endaddress = (TextView) findViewById(R.id.tv_endaddress);
        view_time = findViewById(R.id.view_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_order_tip = (TextView) findViewById(R.id.tv_order_tip);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);

        ll_all_money = (LinearLayout) findViewById(R.id.ll_all_money);
        tv_payment_str = (TextView) findViewById(R.id.tv_payment_str);
        tv_payment_money = (TextView) findViewById(R.id.tv_payment_money);
        tv_payment_content = (TextView) findViewById(R.id.tv_payment_content);
        tv_deposit_str = (TextView) findViewById(R.id.tv_deposit_str);
        tv_deposit_paid = (TextView) findViewById(R.id.tv_deposit_paid);
        tv_payment_paid = (TextView) findViewById(R.id.tv_payment_paid);
        tv_deposit_money = (TextView) findViewById(R.id.tv_deposit_money);
        tv_deposit_content = (TextView) findViewById(R.id.tv_deposit_content);
        iv_deposit = (ImageView) findViewById(R.id.iv_deposit);
        iv_payment = (ImageView) findViewById(R.id.iv_payment);

        cb_jiantou = (CheckBox) findViewById(R.id.cb_jiantou);
        ll_classes_description = (LinearLayout) findViewById(R.id.ll_classes_description);
        ll_pay_money = (LinearLayout) findViewById(R.id.ll_pay_money);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.mapview_baoche);
        // The map is created only when the aMap field is still null, so the MapView setup and
        // listener registration run at most once per map.
        if (aMap == null) {
            // MapView.onCreate must receive the saved state before getMap is called on it.
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            // The moving marker is bound to this map instance, so it is created right after the
            // map exists.
            smoothMarker = new SmoothMoveMarker(aMap);
            mUiSettings_baoche = aMap.getUiSettings();
            mUiSettings_baoche = aMap.getUiSettings();
            mUiSettings_baoche.setZoomControlsEnabled(false);
            mUiSettings_baoche.setLogoPosition(0);
            aMap.setOnMapLoadedListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
            // The RouteSearch constructor declares AMapException; on failure the trace is printed
            // and routeSearch stays null.
            try {
                routeSearch = new RouteSearch(this);
                routeSearch.setRouteSearchListener(this);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
        // Drops any position marker left from before and resets the field, so initaMapEx starts
        // with none.
        if (myPositionMarker != null)
            myPositionMarker.remove();
        myPositionMarker = null;
        initaMapEx(aMap);

    }

    /**
     * Only car type 1 gets the contact button and upload label here: when this order is the one
     * uploading, the label switches to close and the position callback is reattached; otherwise
     * the label offers to open. It runs at the end of a successful details load, after item is
     * set.
     */
    private void getLocationInfo() {
        if (carType == 1) {
            tv_contact.setVisibility(View.VISIBLE);
            // An empty id in the util means no upload is running anywhere, so the label offers to
            // open.
            if (StringUtils.isNotEmpty(locationLocusUtil.getOrderId())) {
                if (orderId.equals(locationLocusUtil.getOrderId())) {
                    locationing();
                } else {
                    openLocationStr();
                }
            } else {
                openLocationStr();
            }
        } else {
            tv_contact.setVisibility(View.GONE);
        }
    }

    /**
     * Reattaches to an upload that is already running for this order without restarting it, so
     * positions from it reach this screen's drawMe again, for example after the screen is
     * reopened.
     */
    private void locationing() {
        //按钮显示为关闭定位
        closeLocationStr();
        locationLocusUtil.setiLatLng(new ILatLng() {
            @Override
            public void setlatlng(LatLng latLng) {
                drawMe(latLng);
            }
        });
    }

    /**
     * Dispatches taps for the location, service, contact and upload-toggle views, all registered
     * in init.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //定位
            case R.id.img_bclocation:
                locationToMe();
                break;
            //客服
            case R.id.img_kefu:
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + CommonfunForCharteresCar.config.getCustomerPhone())));
                break;
            //联系人
            case R.id.tv_contact:
                // Reads item, so a tap before the details load has no order to dial.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getContactPhone())));
                break;
            //上传位置
            case R.id.tv_location:
                //查询是否有上传的订单
                if (StringUtils.isNotEmpty(locationLocusUtil.getOrderId())) {
                    //有上传订单判断此订单是否为本订单,判断订单号是否相同
                    if (orderId.equals(locationLocusUtil.getOrderId())) {
                        // Three cases follow: this order is uploading, so confirm and stop;
                        // another order is uploading, so only a toast is shown; nothing is
                        // uploading, so confirm and start.
                        CommonFunctions.myDialog(this, "", "确定关闭定位？", null, "", "确定", "取消", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean flag, boolean isChecked, int index, Object obj) {
                                // The label is reset to "open" before the util stops, so the
                                // button offers to start again.
                                openLocationStr();
                                locationLocusUtil.stopLocation();
                                showToast("定位已关闭");
                            }

                            @Override
                            public void onClickNegativeButton(boolean flag, boolean isChecked, int index, Object obj) {

                            }
                        }, false, 0, null, true, true);
                    } else {
                        // Only one order can upload at a time, so the driver is told which order
                        // to finish first and nothing changes.
                        showToast("您订单号" + locationLocusUtil.getOrderId() + "的订单还在上传中，请先结束该订单的上传");
                    }
                } else {
                    CommonFunctions.myDialog(this, "", "确定开启定位？", null, "", "确定", "取消", new IDialogActivityCallBack() {
                        @Override
                        public void onClickPositiveButton(boolean flag, boolean isChecked, int index, Object obj) {
                            // Runs only when the dialog's confirm is pressed; gotoOpenLocation
                            // reads item, so the details must already be loaded.
                            gotoOpenLocation();
                        }

                        @Override
                        public void onClickNegativeButton(boolean flag, boolean isChecked, int index, Object obj) {

                        }
                    }, false, 0, null, true, true);
                }

                break;
            default:
                break;
        }

    }

    /**
     * The upload is left running when the util holds an order id, so leaving the screen does not
     * stop an active trip's upload; it is stopped only when no order is registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if no newer instance has replaced it.
        if (charteredCarDetalInfoActivity == this) {
            charteredCarDetalInfoActivity = null;
        }
        // Any exception from stopping the location is printed and ignored so destroy still
        // finishes.
        try {
            if (StringUtils.isEmpty(locationLocusUtil.getOrderId())) {
                locationLocusUtil.stopLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启定位
     */
    private void gotoOpenLocation() {
        // Precondition: item must be loaded, since the car number and order id come from it; the
        // label switches to close before the upload starts.
        closeLocationStr();
        driverLocationEntity.setBusNo(item.getCarNo());
        driverLocationEntity.setOrderId(item.getOrderId());
        driverLocationEntity.setUpdataType(UPDATA_TYPE);
        // The util is started with the filled payload, and each position it reports is drawn by
        // drawMe.
        locationLocusUtil.startLocation(driverLocationEntity, new ILatLng() {
            @Override
            public void setlatlng(LatLng latLng) {
                drawMe(latLng);
            }
        });
        showToast("定位已开启");
    }

    /**
     * The label offers to start the upload.
     */
    private void openLocationStr() {
        tv_location.setText(getResources().getString(R.string.open_location));
    }

    /**
     * The label changes to "close" only when item is loaded; otherwise a toast asks the driver to
     * go back and retry.
     */
    private void closeLocationStr() {
        if (null != item) {
            tv_location.setText(getResources().getString(R.string.close_location));
        } else {
            showToast("未获取到订单详情，请返回重试");
        }
    }

    /**
     * Keeps the last two distinct positions and redraws. Trace: [] plus A gives [A], drawn as a
     * still marker; plus B gives [A,B], animated from A to B; plus C gives [B,C]; a repeat of C
     * leaves [B,C] unchanged and draws nothing.
     */
    public void drawMe(LatLng latLng) {
        try {
            aMapEx = new AMapEx(this);
            // This test is true only when the list holds exactly one point, so the new point
            // becomes the second.
            if (0 < latLngList.size() && latLngList.size() <= 1) {
                latLngList.add(latLng);
                goDrawBus();
            } else if (latLngList.size() > 1) {
                // Exact double comparison with the last point: an identical fix is ignored, so the
                // marker does not replay its slide for the same spot.
                if (latLng.latitude != latLngList.get(latLngList.size() - 1).latitude || latLng.longitude != latLngList.get(latLngList.size() - 1).longitude) {
                    latLngList.remove(0);
                    latLngList.add(latLng);
                    goDrawBus();
                }
            } else {
                // First position: the list is empty, so the point is added alone and goDrawBus
                // draws it with the same point as both ends.
                latLngList.add(latLng);
                goDrawBus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 绘制过程
     */
    private void goDrawBus() {
        // With one point, both ends are the same, so the marker is only shown; with two points it
        // slides from the older to the newer; other sizes draw nothing.
        if (latLngList.size() == 1)
            drawBus(latLngList.get(0), latLngList.get(0));
        else if (latLngList.size() == 2)
            drawBus(latLngList.get(0), latLngList.get(1));
    }

    /**
     * 绘制小车行进
     *
     * @param first
     * @param last  如果两点相等，只做显示
     */
    public void drawBus(LatLng first, LatLng last) {
        // Moves the camera to the newest point and slides the vehicle marker from first to last;
        // when both are equal the marker is only shown.
        try {
            // The bounds hold both points, and the 16 passed with them is screen padding in pixels
            // around those bounds.
            LatLngBounds latLngBounds = new LatLngBounds.Builder().include(first).include(last).build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 16));
            // A second animation is issued right after, centring on the newest point at zoom level
            // 16.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last, 16));
            // The old moving marker is removed and the icon set again before new points are
            // loaded.
            smoothMarker.removeMarker();
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_blue_bus));
            List<LatLng> latlngList = new ArrayList<LatLng>();
            latlngList.add(first);
            latlngList.add(last);
            // The nearest-point search starts from the first point, so its distance is zero.
            LatLng drivePoint = latlngList.get(0);
            // The result gives the index of the closest segment start and the closest point; a
            // two-point list has one segment, so the index is 0.
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latlngList, drivePoint);
            latlngList.set(pair.first, drivePoint);
            // With index 0 the sublist is the full [first, last] path, so the marker travels the
            // whole segment.
            List<LatLng> subList = latlngList.subList(pair.first, latlngList.size());
            smoothMarker.setPoints(subList);
            // The whole slide runs in a total duration of 1, so each update finishes quickly
            // before the next one.
            smoothMarker.setTotalDuration(1);
            smoothMarker.startSmoothMove();

        } catch (Exception e) {
        }
    }

    /**
     * Centres the map near the device location, which it reads from the static
     * MapSearchActivity.myLocation; with no location yet, the driver is asked to turn on GPS
     * instead.
     */
    public void locationToMe() {
        if (null != MapSearchActivity.myLocation) {
            LatLng latLng = new LatLng(MapSearchActivity.myLocation.getLatitude(),
                    MapSearchActivity.myLocation.getLongitude());
            Point pointCur = aMap.getProjection().toScreenLocation(latLng);
            // Offsets the target below the location by a fifth of the map height, so the location
            // shows above centre. Example: map height 1000 px, location at screen y 400, target y
            // 600, so the location sits 200 px above centre.
            pointCur.y = (int) (pointCur.y + view_map.getHeight() / 5f);
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(pointCur));
            aMap.animateCamera(cameraUpdate);
        } else {
            CommonFunctions.tipOpenGps(this);
        }
    }

    /**
     * The zoom level at the end of the last camera move; handler message 2 zooms out one level
     * from it.
     */
    private float preZoom;

    @Override
    public void onCameraChange(CameraPosition arg0) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // Records the zoom level the camera ended at.
        preZoom = arg0.zoom;
        // Message 2 acts only while moveBound is set; its own zoom then fires this again, but the
        // flag is already cleared, so the zoom-out does not repeat.
        myHandler.sendEmptyMessageDelayed(2, 100);
    }

    @Override
    public void onInfoWindowClick(Marker arg0) {
    }

    @Override
    public void onMapLoaded() {
        // After 100 ms the map is set to zoom 16, before the order data is requested.
        myHandler.sendEmptyMessageDelayed(1, 100);
        // After 200 ms the details load starts, so the loading dialog and every map drawing begin
        // only once the map is ready.
        myHandler.sendEmptyMessageDelayed(6, 200);
    }

    /**
     * Created on the main thread, so every case runs there and may touch views and the map. Cases:
     * 1 sets zoom 16, 2 zooms out once after a route fit, 3 draws the start and end markers and
     * route, 4 marks the pickup point, 5 handles driving orders, 6 loads the details.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Zoom level 16 is also what drawBus uses for the vehicle.
                    aMap.moveCamera(CameraUpdateFactory
                            .zoomTo(16));

                    break;
                case 2:
                    // Clearing the flag before moving keeps the zoom-out to a single step per
                    // route result.
                    if (moveBound) {
                        moveBound = false;
                        aMap.moveCamera(CameraUpdateFactory
                                .zoomTo(preZoom - 1));
                    }
                    break;
                case 3: //自定义标记
                    // The coordinates are strings parsed with Double.parseDouble, so an empty or
                    // non-numeric value throws NumberFormatException here.
                    MarkerOptions markerOptions = new MarkerOptions().
                            position(new LatLng(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng())))
                            .draggable(true)
                            .title("").snippet("选择");
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_bcqidian));
                    // Old start and end markers are removed before new ones are added, so
                    // reloading the details does not stack duplicates.
                    if (startMarker != null) {
                        startMarker.remove();
                    }
                    startMarker = aMap.addMarker(markerOptions);
                    markerOptions = new MarkerOptions().
                            position(new LatLng(Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng())))
                            .draggable(true)
                            .title("").snippet("选择");
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_bczhongdian));
                    if (endMarker != null) {
                        endMarker.remove();
                    }
                    endMarker = aMap.addMarker(markerOptions);
                    // The query runs from start to end with the numeric mode 2, no waypoints, no
                    // avoid areas and an empty avoid-road name.
                    DriveRouteQuery query = new DriveRouteQuery(new FromAndTo(new LatLonPoint(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng())),
                            new LatLonPoint(Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng()))), 2
                            , null, null, "");
                    if (routeSearch != null) {
                        // Asynchronous: the result arrives in onDriveRouteSearched, which draws it
                        // and fits the camera.
                        routeSearch.calculateDriveRouteAsyn(query);
                    }
                    //query参数表示搜索查询的条件，
                    break;
                case 4:
                    // Rental orders show only the pickup point, with no route; the marker is added
                    // without being stored in a field.
                    markerOptions = new MarkerOptions().
                            position(new LatLng(Double.parseDouble(item.getPickupInfo().getPickupLat()), Double.parseDouble(item.getPickupInfo().getPickupLng())))
                            .draggable(true)
                            .title("").snippet("选择");
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_bcweizhi));
                    aMap.addMarker(markerOptions);
                    LatLng latLng = new LatLng(Double.parseDouble(item.getPickupInfo().getPickupLat()), Double.parseDouble(item.getPickupInfo().getPickupLng()));
                    // Same one-fifth-of-height offset as locationToMe, so the pickup point appears
                    // above the centre of the map.
                    Point pointCur = aMap.getProjection().toScreenLocation(latLng);
                    pointCur.y = (int) (pointCur.y + view_map.getHeight() / 5f);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(pointCur));
                    aMap.animateCamera(cameraUpdate);
                    break;
                case 5:
                    // Driving type 1 is the one the details screen labels as one-way; it gets a
                    // route from start to end, while any other type gets only a start marker
                    // centred with the offset.
                    if (item.getDrivingType() == 1) {
                        DriveRouteQuery query1 = new DriveRouteQuery(new FromAndTo(new LatLonPoint(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng())),
                                new LatLonPoint(Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng()))), 2
                                , null, null, "");
                        if (routeSearch != null) {
                            routeSearch.calculateDriveRouteAsyn(query1);
                        }
                    } else {
                        // The non-one-way branch marks only the start point, since such an order
                        // has no end address to route to.
                        markerOptions = new MarkerOptions().
                                position(new LatLng(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng())))
                                .draggable(true)
                                .title("").snippet("选择");
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_bcweizhi));
                        aMap.addMarker(markerOptions);
                        LatLng latLng1 = new LatLng(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng()));
                        Point pointCur1 = aMap.getProjection().toScreenLocation(latLng1);
                        pointCur1.y = (int) (pointCur1.y + view_map.getHeight() / 5f);
                        CameraUpdate cameraUpdate1 = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(pointCur1));
                        aMap.animateCamera(cameraUpdate1);
                    }
                    break;
                case 6:
                    // Sent only from onMapLoaded, after the zoom message.
                    getOrderDetails();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returning null here and from getInfoWindow lets the map SDK fall back to its default info
     * window.
     */
    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    /**
     * Returning null means no custom frame is used for marker info windows.
     */
    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * Draws the first path of a successful drive search and fits the camera to the start and end;
     * other result codes are ignored.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // img_jgck is made visible on every successful search, even when the result has no paths.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            ((ImageView) findViewById(R.id.img_jgck)).setVisibility(View.VISIBLE);
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    // Only the first returned path is drawn; the order's start and end text go to
                    // the overlay for its labels.
                    final DrivePath drivePath = driveRouteResult.getPaths()
                            .get(0);
                    if (drivePath == null) {
                        return;
                    }
                    // Removes the previous route, so a reload or a repeated case 3 or 5 leaves one
                    // route on the map.
                    if (drivingRouteOverlay != null) {
                        drivingRouteOverlay.removeFromMap();
                    }
                    drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos(), null, item.getStartPoint(), item.getEndPoint());

                    // Step markers are hidden and traffic colouring is off, so only the plain line
                    // and its ends show.
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                    // Clears whatever the new overlay may already hold before adding it, so
                    // addToMap starts empty.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    // zoomToSpan is followed at once by an immediate camera move to the order's
                    // own start and end, which sets the final view.
                    drivingRouteOverlay.zoomToSpan();
                    // A fresh builder keeps bounds from an earlier route out of this fit.
                    builder = new LatLngBounds.Builder();
                    builder.include(new LatLng(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng())));
                    builder.include(new LatLng(Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng())));
                    LatLngBounds build = builder.build();
                    // The padding is 100 dp turned into pixels for this screen's density.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(build, CommonFunctions.DpiToPx(this, 100)));
                    // Arms the one-step zoom-out: when this move ends, onCameraChangeFinish
                    // records zoom Z and 100 ms later message 2 sets Z-1.
                    moveBound = true;
                }
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

    }


    /**
     * 获取订单详情
     */
    public void getOrderDetails() {
        // Shows a waiting dialog; every callback path closes it again.
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        CharteredCarDataEntity dataEntity = new CharteredCarDataEntity();
        dataEntity.setCityCode(CommonFunctions.CityCode);
        dataEntity.setOrderId(orderId);
        dataEntity.setCarType(carType);//1 包车，2 租车, 3 代驾
        // The request JSON holds the city code, order id and car type; it is encrypted with
        // desUtil.encryptIB and sent as the request entity's data.
        String requestStr = desUtil.encryptIB(gson.toJson(dataEntity));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(requestStr);

        // The request runs on the IO scheduler and the callbacks on the main thread, so onNext can
        // update views directly.
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).getDriverOrderDetails(requestEntity)
                .subscribeOn(Schedulers.io())   //在那个线程使用装换的数据，在IO线程中，并行的，可以同时执行多个请求
                .unsubscribeOn(Schedulers.io()) //取消的时候，在IO线程中
                .observeOn(AndroidSchedulers.mainThread()) //结果回来后在主线程中结束
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                        // onNext has already closed the dialog on success; closing it here too
                        // covers a stream that completes without a value.
                        closeWaitingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                        closeWaitingDialog();
                        // Failure leaves the previous screen contents in place and only shows a
                        // toast.
                        showToast("获取订单详情失败，请返回重试");
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity response) {
                        // The dialog is closed first, so it is already gone before the views are
                        // filled in or a server message is toasted.
                        closeWaitingDialog();
                        if (null != response) {
                            // Status 1 means success; any other status only toasts the server's
                            // message.
                            if (1 == response.getStatus()) {
                                // An empty data string is skipped without any message, leaving the
                                // screen as it was.
                                if (!"".equals(response.getData())) {
                                    String str = response.getData();
                                    // The reply must be decrypted with decryptDES_IB before Gson
                                    // can parse it into the order entity.
                                    item = gson.fromJson(desUtil.decryptDES_IB(str), CharteredCarDataEntity.class);
                                    if (item != null) {
                                        // The time and end-address rows are hidden first, so each
                                        // reload starts clean and the switch below reveals only
                                        // what this type needs.
                                        view_time.setVisibility(View.GONE);
                                        view_endaddress.setVisibility(View.GONE);
                                        tv_ordertype.getPaint().setFakeBoldText(true);//加粗
                                        // Picks the default label and rows by the car type in the
                                        // reply; a non-empty configured name then replaces the
                                        // default label.
                                        switch (item.getCarType()) {
                                            case 1:
                                                tv_ordertype.setText("包车");
                                                view_endaddress.setVisibility(View.VISIBLE);
                                                tv_startaddress.setText(item.getStartPoint());
                                                tv_endaddress.setText(item.getEndPoint());
                                                // Reads config.getCharteredName without a null
                                                // check, so the config must already be set by the
                                                // time a chartered order loads.
                                                if (!"".equals(CommonfunForCharteresCar.config.getCharteredName())) {
                                                    tv_ordertype.setText(CommonfunForCharteresCar.config.getCharteredName());
                                                }
                                                break;
                                            case 2:
                                                tv_ordertype.setText("租车");
                                                view_time.setVisibility(View.VISIBLE);
                                                view_endaddress.setVisibility(View.GONE);
                                                tv_startaddress.setText(item.getPickupInfo().getPickupName());
                                                tv_time.setText(item.getServiceTimeInfo().getServiceTimeDesc());
                                                if (!"".equals(CommonfunForCharteresCar.config.getRentalCarName())) {
                                                    tv_ordertype.setText(CommonfunForCharteresCar.config.getRentalCarName());
                                                }
                                                break;
                                            case 3:
                                                tv_ordertype.setText("代驾");
                                                // The label is first set by driving type and then
                                                // replaced by the configured name when one exists.
                                                if (item.getDrivingType() == 1) {
                                                    tv_ordertype.setText("代驾（单程）");
                                                } else {
                                                    tv_ordertype.setText("代驾（计时）");
                                                }
                                                if (!"".equals(CommonfunForCharteresCar.config.getDrivingName())) {
                                                    tv_ordertype.setText(CommonfunForCharteresCar.config.getDrivingName());
                                                }
                                                if (item.getDrivingType() == 1) {//单程
                                                    tv_startaddress.setText(item.getStartPoint());
                                                    view_endaddress.setVisibility(View.VISIBLE);
                                                    tv_endaddress.setText(item.getEndPoint());
                                                } else {
                                                    tv_startaddress.setText(item.getStartPoint());
                                                    view_time.setVisibility(View.VISIBLE);
                                                    tv_time.setText(item.getServiceTimeInfo().getServiceTimeDesc());
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        // The departure time is shown for every type.
                                        tv_ordertime.setText(item.getDepartTime());
                                        if (item.getCarInfo() != null) {
                                            tv_carname.setText(item.getCarInfo().getCarName());
                                            tv_carname.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_carname.setVisibility(View.GONE);
                                        }
                                        // Prices arrive in cents. Example: 1999 becomes 19.99 and
                                        // is shown as "19.99元"; two decimals are kept with half-up
                                        // rounding.
                                        float money = item.getTicketPrice() / 100F;
                                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                                        df.setRoundingMode(RoundingMode.HALF_UP);
                                        // Pay style 0 hides the price row but keeps its space
                                        // (INVISIBLE); a zero price removes the row from the
                                        // layout (GONE).
                                        if (item.getPayStyle() == 0) {
                                            //隐藏支付金额
                                            ll_pay_money.setVisibility(View.INVISIBLE);
                                        } else {
                                            tv_money.setText(df.format(money) + "元");
                                            if (item.getTicketPrice() == 0) {
                                                ll_pay_money.setVisibility(View.GONE);
                                            } else {
                                                ll_pay_money.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // Resets tv_type to a do-nothing listener before the state
                                        // switch, so a listener from an earlier load does not stay
                                        // active in states 4, 6 and 7, which set none.
                                        tv_type.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });


                                        // Joins contact name and phone with a space, turning a
                                        // missing part into an empty string; for example, "Li
                                        // 138..." with no name becomes " 138...".
                                        tv_order_tip.setText((StringUtils.isNotEmpty(item.getContactPerson()) ? item.getContactPerson() : "") + " " + (StringUtils.isNotEmpty(item.getContactPhone()) ? item.getContactPhone() : ""));
                                        /**
                                         * 判断联系人是否为空，联系人为空司机联系人隐藏
                                         */
                                        if (StringUtils.isNotEmpty(item.getContactPerson())) {
                                            // The contact button follows whether a contact name
                                            // exists, and getLocationInfo sets it again for car
                                            // type 1.
                                            tv_contact.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_contact.setVisibility(View.GONE);
                                        }
                                        /**
                                         * 电话号码能否点击
                                         */
                                        if (StringUtils.isNotEmpty(item.getContactPhone())) {
                                            // The tip dials the contact only when a phone number
                                            // exists; the number is read from item when tapped.
                                            tv_order_tip.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getContactPhone()));
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                        // Checking the arrow expands the remarks to at most 99
                                        // lines, and unchecking folds them back to two.
                                        cb_jiantou.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                if (isChecked) {
                                                    // Ninety-nine lines acts as a cap high enough to
                                                    // show any remark in full.
                                                    tv_remarks.setMaxLines(99);
                                                } else {
                                                    tv_remarks.setMaxLines(2);
                                                }
                                                tv_remarks.invalidate();
                                            }
                                        });
                                        /***
                                         * 判斷是否有備注，如果沒有直接隱藏
                                         */
                                        if (StringUtils.isNotEmpty(item.getRemarks())) {
                                            // Remarks decide whether the whole description block
                                            // shows.
                                            ll_classes_description.setVisibility(View.VISIBLE);
                                            tv_remarks.setText(item.getRemarks());
                                        } else {
                                            ll_classes_description.setVisibility(View.GONE);
                                        }
                                        // Line count is known only after layout, so the check
                                        // waits 100 ms; remarks over two lines get the expand
                                        // arrow and start folded at two lines.
                                        tv_remarks.postDelayed(new Runnable() {
                                            public void run() {
                                                // Remarks of two lines or fewer keep the arrow
                                                // hidden.
                                                if (tv_remarks.getLineCount() > 2) {
                                                    cb_jiantou.setVisibility(View.VISIBLE);
                                                    tv_remarks.setMaxLines(2);
                                                }
                                            }
                                        }, 100);
                                        /***
                                         * 	押金費用輔助說明，如果沒有內容，則隱藏輔助iv
                                         */
                                        if (StringUtils.isEmpty(item.getBillingMsg())) {
                                            // Without a billing message both help icons are
                                            // hidden, since their dialogs would have nothing to
                                            // show.
                                            iv_deposit.setVisibility(View.GONE);
                                            iv_payment.setVisibility(View.GONE);
                                        }
                                        /***
                                         * 押金费用辅助说明显示
                                         */
                                        iv_deposit.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                CommonFunctions.myDialog(CharteredCarDriverDetalInfoActivity.this, item.getBillingMsg(), "", null, "", "确定", "", new IDialogActivityCallBack() {

                                                    @Override
                                                    public void onClickPositiveButton(boolean isFirstDialog,
                                                                                      boolean isChecked, int index, Object obj) {
                                                    }

                                                    @Override
                                                    public void onClickNegativeButton(boolean isFirstDialog,
                                                                                      boolean isChecked, int index, Object obj) {

                                                    }
                                                }, false, 0, null, true, true);
                                            }
                                        });
                                        /***
                                         * 尾款費用辅助说明显示
                                         */
                                        iv_payment.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                CommonFunctions.myDialog(CharteredCarDriverDetalInfoActivity.this, item.getBillingMsg(), "", null, "", "确定", "", new IDialogActivityCallBack() {

                                                    @Override
                                                    public void onClickPositiveButton(boolean isFirstDialog,
                                                                                      boolean isChecked, int index, Object obj) {

                                                    }

                                                    @Override
                                                    public void onClickNegativeButton(boolean isFirstDialog,
                                                                                      boolean isChecked, int index, Object obj) {

                                                    }
                                                }, false, 0, null, true, true);
                                            }
                                        });
                                        // mutate gives this view its own copy of the background,
                                        // so the colour and stroke changes below do not reach
                                        // other views that share the drawable; the background must
                                        // be a GradientDrawable for the cast to work.
                                        GradientDrawable drawable = (GradientDrawable) tv_type.getBackground().mutate();

                                        // Shown for every state; a state not listed keeps whatever
                                        // text and colours it had before.
                                        tv_type.setVisibility(View.VISIBLE);
                                        // States 2 and 3 give the driver a button to start or
                                        // finish service, 5 a write-off button, 4 waits, and 6 and
                                        // 7 are shown as finished.
                                        switch (item.getOrderState()) {
                                            case 2: //开始

                                                if (item.getCarType() == 1) {
                                                    // The upload toggle appears only for car type 1
                                                    // orders.
                                                    tv_location.setVisibility(View.VISIBLE);
                                                }
                                                tv_type.setText("开始");
                                                drawable.setColor(getResources().getColor(R.color.orange_text));
                                                drawable.setStroke(1, getResources().getColor(R.color.orange_text));
                                                tv_type.setTextColor(getResources().getColor(R.color.white));
                                                // Before service starts, both money sections are
                                                // removed from the layout.
                                                setNullMoney();

                                                tv_type.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (StringUtils.isNotEmpty(locationLocusUtil.getOrderId())) {
                                                            // Starting service is allowed only while this order
                                                            // is the one uploading its location; otherwise a
                                                            // toast asks the driver to start the upload first.
                                                            if (item.getOrderId().equals(locationLocusUtil.getOrderId())) {
                                                                CommonFunctions.myDialog(CharteredCarDriverDetalInfoActivity.this, "", "确定开始服务？", null, "", "确定", "取消", new IDialogActivityCallBack() {
                                                                    @Override
                                                                    public void onClickPositiveButton(boolean isFirstDialog, boolean isChecked, int index, Object obj) {
                                                                        driverStartService(item.getOrderId());
                                                                    }

                                                                    @Override
                                                                    public void onClickNegativeButton(boolean isFirstDialog, boolean isChecked, int index, Object obj) {
                                                                    }
                                                                }, false, 0, null, true, true);
                                                            } else {
                                                                showToast("请在先开启本订单的定位上传功能");
                                                            }
                                                        } else {
                                                            showToast("请在先开启本订单的定位上传功能");
                                                        }

                                                    }
                                                });
                                                break;
                                            case 3: //完成

                                                if (item.getCarType() == 1) {
                                                    tv_location.setVisibility(View.VISIBLE);
                                                }
                                                tv_type.setText("完成");
                                                /***
                                                 * 服务完成
                                                 * */
                                                drawable.setColor(getResources().getColor(R.color.transparent));
                                                // Outline style: a transparent fill with an orange
                                                // stroke and orange text.
                                                drawable.setStroke(1, getResources().getColor(R.color.orange_text));
                                                tv_type.setTextColor(getResources().getColor(R.color.orange_text));
                                                setMoney(item);
                                                // With end price style 1 the end price is shown as
                                                // float text, for example 5000 cents gives "50.0";
                                                // otherwise the amount is blank and marked as still
                                                // being calculated.
                                                if (item.getEndPriceStyle() == 1) {
                                                    //尾款金额
                                                    tv_payment_money.setText(item.getEndPrice() / 100f + "");
                                                    tv_payment_content.setText("元");
                                                } else {
                                                    tv_payment_money.setText("");
                                                    tv_payment_content.setText("计算中");
                                                }
                                                // setMoney made the end-payment paid badge visible;
                                                // it is hidden again because the balance is not paid
                                                // at this stage.
                                                tv_payment_paid.setVisibility(View.GONE);

                                                // Finishing asks for confirmation, then
                                                // driverEndService posts and reloads the details.
                                                tv_type.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        CommonFunctions.myDialog(CharteredCarDriverDetalInfoActivity.this, "", "确定完成服务？", null, "", "确定", "取消", new IDialogActivityCallBack() {
                                                            @Override
                                                            public void onClickPositiveButton(boolean isFirstDialog, boolean isChecked, int index, Object obj) {
                                                                driverEndService(item.getOrderId());
                                                            }

                                                            @Override
                                                            public void onClickNegativeButton(boolean isFirstDialog, boolean isChecked, int index, Object obj) {
                                                            }
                                                        }, false, 0, null, true, true);
                                                    }
                                                });
                                                break;
                                            case 4: //待确认

                                                // No action is bound, so tv_type keeps the no-op
                                                // listener set before the switch.
                                                tv_type.setText("待确认");
                                                drawable.setColor(getResources().getColor(R.color.transparent));
                                                tv_type.setTextColor(getResources().getColor(R.color.charteredcar_shz));
                                                setMoney(item);
                                                drawable.setStroke(0, getResources().getColor(R.color.charteredcar_shz));
                                                // The upload toggle is hidden while the order waits
                                                // for confirmation.
                                                tv_location.setVisibility(View.GONE);
                                                break;
                                            case 5: //待核销

                                                tv_type.setText("核销");
                                                /***
                                                 * 待核銷的狀態下，需要在尾款標志上添加「已支付」的标识
                                                 * */
                                                drawable.setColor(getResources().getColor(R.color.transparent));
                                                drawable.setStroke(1, getResources().getColor(R.color.charteredcar_blue));
                                                tv_type.setTextColor(getResources().getColor(R.color.charteredcar_blue));
                                                setMoney(item);
                                                // In the write-off state the end payment is marked
                                                // as paid, using the same green badge setMoney gives
                                                // the deposit.
                                                tv_payment_paid.setText("已支付");
                                                tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                                                tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                                                tv_type.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        CommonFunctions.myDialog(CharteredCarDriverDetalInfoActivity.this, "", "确定核销", null, "", "确定", "取消", new IDialogActivityCallBack() {
                                                            @Override
                                                            public void onClickPositiveButton(boolean isFirstDialog, boolean isChecked, int index, Object obj) {
                                                                driverWriteOffOrder(item.getOrderId());
                                                            }

                                                            @Override
                                                            public void onClickNegativeButton(boolean isFirstDialog, boolean isChecked, int index, Object obj) {
                                                            }
                                                        }, false, 0, null, true, true);
                                                    }
                                                });
                                                break;
                                            case 6: //已核销

                                                // State 6 has no action; its amounts and badges
                                                // match state 7 below.
                                                tv_type.setText("已完成");
                                                setMoney(item);
                                                tv_payment_paid.setText("已支付");
                                                drawable.setColor(getResources().getColor(R.color.transparent));
                                                tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                                                tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                                                tv_type.setTextColor(getResources().getColor(R.color.text_gray_color));
                                                drawable.setStroke(0, getResources().getColor(R.color.text_gray_color));
                                                break;
                                            // State 7 is handled exactly like state 6.
                                            case 7:
                                                tv_type.setText("已完成");
                                                setMoney(item);
                                                tv_payment_paid.setText("已支付");
                                                drawable.setColor(getResources().getColor(R.color.transparent));
                                                tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                                                tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                                                tv_type.setTextColor(getResources().getColor(R.color.text_gray_color));
                                                drawable.setStroke(0, getResources().getColor(R.color.text_gray_color));
                                                break;
                                            default:
                                                break;
                                        }
                                        // Picks the map drawing for the type: 1 gives markers and
                                        // route, 2 the pickup point, 3 the driving-type handling;
                                        // any other type draws nothing.
                                        if (item.getCarType() == 1) {
                                            myHandler.sendEmptyMessage(3);
                                        } else if (item.getCarType() == 2) {
                                            myHandler.sendEmptyMessage(4);
                                        } else if (item.getCarType() == 3) {
                                            myHandler.sendEmptyMessage(5);
                                        }
                                        // The divider shows only when both the contact and upload
                                        // buttons are visible.
                                        if (tv_contact.getVisibility() == View.VISIBLE && tv_location.getVisibility() == View.VISIBLE) {
                                            view_line.setVisibility(View.VISIBLE);
                                        } else {
                                            view_line.setVisibility(View.GONE);
                                        }
                                        // Runs last, so its carType 1 visibility for the contact
                                        // button wins over the contact-name rule above.
                                        getLocationInfo();
                                    }
                                }
                            } else {
                                showToast(response.getMessage());

                            }
                        }
                    }
                });
    }

    /**
     * 把数据装换成需求的样式
     *
     * @param entity
     */
    private void setMoney(CharteredCarDataEntity entity) {
        // Shows both money sections and marks the deposit as paid.
        ll_all_money.setVisibility(View.VISIBLE);
        tv_payment_str.setVisibility(View.VISIBLE);
        tv_deposit_str.setVisibility(View.VISIBLE);
        tv_deposit_paid.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the deposit help icon's space while hiding it; the payment icon appears
        // only when a billing message exists.
        iv_deposit.setVisibility(View.INVISIBLE);
        tv_payment_paid.setVisibility(View.VISIBLE);
        // Amounts are cents divided by 100 as floats, for example 20000 gives "200.0", with no
        // fixed decimal places.
        tv_deposit_money.setText("" + (entity.getEarnestPrice()) / 100f);
        tv_payment_money.setText("" + entity.getEndPrice() / 100f);
        tv_payment_content.setText("元");
        // When there is no billing message the payment icon is left as it was.
        if (StringUtils.isNotEmpty(entity.getBillingMsg())) {
            iv_payment.setVisibility(View.VISIBLE);
        }
        // The deposit is always shown as paid here, with a green ring badge.
        tv_deposit_paid.setText("已支付");
        tv_deposit_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
        tv_deposit_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
    }

    /**
     * 当状态提交的时候
     */
    private void setNullMoney() {
        // Removes both money sections from the layout.
        ll_all_money.setVisibility(View.GONE);
        ll_pay_money.setVisibility(View.GONE);
    }


    @Override
    public void onClickPositiveButton(boolean isFirstDialog, boolean isChecked, int index, Object obj) {
        // The base handling runs first; then index 1 is the dialog whose confirm completes the
        // order.
        super.onClickPositiveButton(isFirstDialog, isChecked, index, obj);
        // Any other index does nothing extra here.
        if (index == 1) {//确认完成
            completeOrder();
        }
    }

    /**
     * 司机端开始服务
     */
    public void driverStartService(String orderId) {
        // This local item shadows the field; only the order id goes into the request.
        CharteredCarDataEntity item = new CharteredCarDataEntity();
        item.setOrderId(orderId);
        // Encrypts with a new DesUtil made from CommonfunForCharteresCar.desKey, not the desUtil
        // field used by getOrderDetails.
        String requestStr = new DesUtil(CommonfunForCharteresCar.desKey).encryptIB(new Gson().toJson(item));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(requestStr);

        // On status 1 the server message is shown and the details reload, so tv_type moves on to
        // its next state; other statuses only show the message.
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).driverStartService(requestEntity)
                .subscribeOn(Schedulers.io())   //在那个线程使用装换的数据，在IO线程中，并行的，可以同时执行多个请求
                .unsubscribeOn(Schedulers.io()) //取消的时候，在IO线程中
                .observeOn(AndroidSchedulers.mainThread()) //结果回来后在主线程中结束
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                        showToast("开始服务失败，请检查网络后重试");
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity entity) {
                        if (null != entity) {
                            try {
                                if (1 == entity.getStatus()) {
                                    showToast(entity.getMessage());
                                    // Reloading rebuilds every view, including the tv_type
                                    // listener for the new state.
                                    getOrderDetails();
                                } else {
                                    showToast(entity.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /***
     * 司机端完成服务
     *
     * @param orderId
     */
    public void driverEndService(final String orderId) {
        // Only the order id passed in is sent; the final parameter lets the success callback
        // compare it with the uploading order.
        CharteredCarDataEntity item = new CharteredCarDataEntity();
        item.setOrderId(orderId);
        String requestStr = new DesUtil(CommonfunForCharteresCar.desKey).encryptIB(new Gson().toJson(item));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(requestStr);

        // A network error gives no feedback here; a reply with status 1 ends the upload for this
        // order and reloads.
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).driverEndService(requestEntity)
                .subscribeOn(Schedulers.io())   //在那个线程使用装换的数据，在IO线程中，并行的，可以同时执行多个请求
                .unsubscribeOn(Schedulers.io()) //取消的时候，在IO线程中
                .observeOn(AndroidSchedulers.mainThread()) //结果回来后在主线程中结束
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity response) {
                        if (null != response) {
                            try {
                                // Success stops and then destroys the location only when this
                                // order is the one uploading, so another order's upload keeps
                                // running.
                                if (1 == response.getStatus()) {
                                    showToast(response.getMessage());
                                    //判断订单id是否为当前上传的订单，是则停止定位
                                    if (StringUtils.isNotEmpty(locationLocusUtil.getOrderId())) {
                                        if (orderId.equals(locationLocusUtil.getOrderId())) {
                                            locationLocusUtil.stopLocation();
                                            locationLocusUtil.destroyLocation();
                                        }
                                    }
                                    // The label is reset to "open" in either case, then the
                                    // details reload to show the new state.
                                    openLocationStr();
                                    getOrderDetails();
                                } else {
                                    showToast(response.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 司机端核销订单
     *
     * @param orderId
     */
    public void driverWriteOffOrder(String orderId) {
        // Same request shape as driverStartService: the order id only, encrypted with a new
        // DesUtil from the shared key.
        CharteredCarDataEntity item = new CharteredCarDataEntity();
        item.setOrderId(orderId);
        String requestStr = new DesUtil(CommonfunForCharteresCar.desKey).encryptIB(new Gson().toJson(item));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(requestStr);
        // On status 1 the message is shown and the details reload; errors from the request itself
        // are only printed to stdout.
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).driverWriteOffOrder(requestEntity)
                .subscribeOn(Schedulers.io())   //在那个线程使用装换的数据，在IO线程中，并行的，可以同时执行多个请求
                .unsubscribeOn(Schedulers.io()) //取消的时候，在IO线程中
                .observeOn(AndroidSchedulers.mainThread()) //结果回来后在主线程中结束
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {

                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity entity) {
                        if (null != entity) {
                            try {
                                if (1 == entity.getStatus()) {
                                    showToast(entity.getMessage());
                                    getOrderDetails();
                                } else {
                                    showToast(entity.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 司机确认完成
     */
    public void completeOrder() {
        // Unlike the other actions, this request also carries the city code and uses the screen's
        // orderId field, not a parameter.
        CharteredCarDataEntity item = new CharteredCarDataEntity();
        item.setCityCode(CommonFunctions.CityCode);
        item.setOrderId(orderId);
        String requestStr = new DesUtil(CommonfunForCharteresCar.desKey).encryptIB(new Gson().toJson(item));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(requestStr);

        // Success reloads the details without a toast; a failed status shows the server message.
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).completeOrder(requestEntity)
                .subscribeOn(Schedulers.io())   //在那个线程使用装换的数据，在IO线程中，并行的，可以同时执行多个请求
                .unsubscribeOn(Schedulers.io()) //取消的时候，在IO线程中
                .observeOn(AndroidSchedulers.mainThread()) //结果回来后在主线程中结束
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity entity) {
                        if (null != entity) {
                            try {
                                if (1 == entity.getStatus()) {
                                    getOrderDetails();
                                } else {
                                    showToast(entity.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
