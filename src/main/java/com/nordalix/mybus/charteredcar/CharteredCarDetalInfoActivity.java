/*
 * Shows the details of one chartered-car order (kinds 1, 2 and 3) and lets the user cancel it, pay
 * for it, call the driver or support, and follow the vehicle on an AMap map. init reads the order
 * id and kind from the Intent, sets up the map and route search once, and starts getBusInfo. For
 * kind 1 this repeats the details request every five seconds; other kinds fetch once. Each
 * decrypted response replaces the shared item field, redraws the text and price views for the
 * current order state, posts map work to myHandler, and may fetch the driver's latest position or
 * trajectory. Payment runs from gotoPay through the list popup, setSelectedListArray and
 * getPayOrder, and ends either in mHandler for Alipay or in an EventBus message for WeChat; the
 * polling Timer stops in closeTime.
 */
package com.nordalix.mybus.charteredcar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMap;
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
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.instantBus.DrivingRouteOverlay;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.reservationcar.IReturnStr;
import com.nordalix.mybus.reservationcar.LocationLocusUtil;
import com.nordalix.mybus.reservationcar.entity.BusLocationEntity;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The interfaces let this activity serve as its own click handler, map callback target and
 * route-search listener. Dialog and list-popup results arrive through overrides of methods
 * inherited from the base class.
 */
public class CharteredCarDetalInfoActivity extends BaseActivityForCharteredCar implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, RouteSearch.OnRouteSearchListener {

    /**
     * Milliseconds before the first details request when polling starts.
     */
    private static final int DELAY = 100;
    /**
     * Milliseconds between details requests while polling; this gives the refresh rate of the
     * order state and the bus position on the map.
     */
    private static final int PERIOD = 5000;

    private TextView tv_carname;
    private TextView tv_ordertime;
    private TextView tv_ordertype;
    private TextView tv_startaddress;
    private View view_endaddress;
    private TextView tv_endaddress;
    private TextView tv_remarks;
    private CheckBox cb_jiantou;

    private View view_time;
    private TextView tv_time;
    private TextView tv_money;
    /**
     * Starts as the Intent extra. The cancel and pay handlers overwrite it with the loaded order's
     * id, and cancelOrder, getPayOrder and the location requests read it from here.
     */
    private String orderId = "";

    private TextView tv_order_tip;
    private TextView tv_type;
    private TextView tv_deposit_content;
    private TextView tv_payment_content;
    private LinearLayout ll_all_money;
    private TextView tv_deposit_money;
    private TextView tv_payment_money;
    private LinearLayout ll_pay_money;
    private TextView tv_deposit_str;
    private TextView tv_payment_str;
    private TextView tv_deposit_paid;
    private TextView tv_payment_paid;
    private TextView tv_dviver_info;
    private TextView tv_lat_lng;
    private View view_map;
    /**
     * WeChat API handle created in init; getPayOrder registers the app id on it and sends the
     * native pay request through it.
     */
    private IWXAPI api;
    private ImageView img_location;
    private ImageView iv_deposit;
    private ImageView iv_payment;
    private ImageView img_kefu;
    private LinearLayout ll_classes_description;
    /**
     * Order kind taken from the Intent, defaulting to 1. It only decides whether getBusInfo polls;
     * the views are chosen from the kind in the loaded item.
     */
    private int carType;

    /**
     * Set to this activity in init.
     */
    public CharteredCarDetalInfoActivity charteredCarDetalInfoActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chartertdcar_orderinfo);
        init(savedInstanceState);
    }

    /**
     * The map, marker animator and route search are built only when no map is held yet, so a
     * repeated call does not start a second polling Timer. If the shared config is missing, the
     * activity closes before any view is bound. Without this early return, every later config read
     * would dereference null.
     */
    public void init(Bundle savedInstanceState) {
        setTitle("订单详情");
        charteredCarDetalInfoActivity = this;
        // The third argument false makes the SDK skip signature checking for this app id.
        api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID, false);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        carType = intent.getIntExtra("carType", 1);

        if (CommonfunForCharteresCar.config == null) {
            finish();
            return;
        }
        view_map = findViewById(R.id.view_map);
        img_location = (ImageView) findViewById(R.id.img_bclocation);
        img_location.setOnClickListener(this);
        img_kefu = (ImageView) findViewById(R.id.img_kefu);
        img_kefu.setOnClickListener(this);
        // The support button hides when the config has no customer phone, so its dial handler
        // never sees an empty number.
        if (StringUtils.isEmpty(CommonfunForCharteresCar.config.getCustomerPhone())) {
            img_kefu.setVisibility(View.GONE);
        }

        tv_dviver_info = (TextView) findViewById(R.id.tv_dviver_info);
        tv_dviver_info.setOnClickListener(this);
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
        tv_lat_lng = (TextView) findViewById(R.id.tv_lat_lng);
        mapView = (MapView) findViewById(R.id.mapview_baoche);
        if (aMap == null) {
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            // Rotation is turned off so north stays up; the pickup and bus markers are placed
            // under that assumption.
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            // One SmoothMoveMarker is reused for the whole activity; drawBus removes its old
            // marker before each new animation.
            smoothMarker = new SmoothMoveMarker(aMap);
            mUiSettings_baoche = aMap.getUiSettings();
            mUiSettings_baoche.setZoomControlsEnabled(false);
            // Any position marker left from before is removed from the map and dropped, so
            // initaMapEx starts without one.
            if (myPositionMarker != null) {
                myPositionMarker.remove();
            }
            myPositionMarker = null;
            initaMapEx(aMap);
            //路线规划初始化
            try {
                routeSearch = new RouteSearch(this);
            } catch (AMapException e) {
                e.printStackTrace();
                routeSearch = null;
            }
            // The RouteSearch constructor can throw AMapException. In that case routeSearch stays
            // null, the listener is not set and getBusInfo is not called, so no order details load
            // at all.
            if (routeSearch != null) {
                routeSearch.setRouteSearchListener(this);
                getBusInfo();
            }

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bclocation:
                // Centres the map near the device location, or asks the user to turn on GPS when
                // no fix is known.
                locationToMe();
                break;
            case R.id.img_kefu:
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + CommonfunForCharteresCar.config.getCustomerPhone()))); //跳转到拨号界面，同时传递电话号码
                break;

            case R.id.tv_dviver_info:   //司机电话

                // This button only shows once a loaded item has a driver with a phone number, so
                // item and its driver exist whenever this runs.
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + item.getDriver().getDriverPhone()))); //跳转到拨号界面，同时传递电话号码

                break;
        }
    }

    //定位到我的位置
    public void locationToMe() {
        // The location comes from a static field filled by MapSearchActivity; null means no fix
        // has been recorded yet.
        if (MapSearchActivity.myLocation != null) {
            LatLng latLng = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
            //经纬度转换成屏幕坐标
            Point centerPoint = aMap.getProjection().toScreenLocation(latLng);
            //要实现的效果是地图上移，意思也就是地图中心点y轴向下移动
            centerPoint.y += view_map.getHeight() / 5f;
            // Moving the screen point down before projecting it back makes the camera centre sit
            // below the user's location. For example, on a 1000 px map the centre drops 200 px, so
            // the location appears 200 px above the middle.
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(centerPoint));
            //改变地图位置
            aMap.animateCamera(cameraUpdate);
        } else {
            CommonFunctions.tipOpenGps(this);
        }
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Zoom level at the end of the last camera change. Message 2 uses it to zoom out one step from
     * there.
     */
    private float preZoom;

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Only runs if this activity is registered as the map's camera listener. The zoom is
        // stored for myHandler message 2.
        preZoom = cameraPosition.zoom;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null from both adapter methods keeps the map's default info window.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Turns message numbers into map actions on the thread that created the activity. 1 sets zoom
     * 16. 2 zooms out one level once after a route fit. 3 draws start and end markers and asks for
     * a driving route (kind 1). 4 marks and centres on the pickup point (kind 2). 5 does kind 3
     * work. 6 starts getBusInfo again.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 1:
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    break;
                case 2:
                    // moveBound is cleared first so the zoom-out happens at most once for each
                    // route drawn. Example: with preZoom 14 the camera goes to zoom 13.
                    if (moveBound) {
                        moveBound = false;
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(preZoom - 1));
                    }
                    break;
                case 3:
                    //-------------------添加起点/终点的marker------------------
                    MarkerOptions options1 = new MarkerOptions().position(new LatLng(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng()))).draggable(true).title("").snippet("选择");
                    options1.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bcqidian));
                    aMap.addMarker(options1);

                    MarkerOptions options2 = new MarkerOptions().position(new LatLng(Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng()))).draggable(true).title("").snippet("选择");
                    options2.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bczhongdian));
                    aMap.addMarker(options2);
                    //---------规划路线------------
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng())), new LatLonPoint(Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng())));
                    // The query uses strategy 2, with no waypoints and no avoid areas or roads.
                    // The result comes back in onDriveRouteSearched.
                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");
                    if (routeSearch != null) {
                        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
                    }
                    break;
                case 4:
                    // Kind 2 has no end point, so only the pickup position gets a marker, and the
                    // camera centres on it with the same one-fifth downward shift as locationToMe.
                    MarkerOptions options3 = new MarkerOptions().position(new LatLng(Double.parseDouble(item.getPickupInfo().getPickupLat()), Double.parseDouble(item.getPickupInfo().getPickupLng()))).draggable(true).title("").snippet("选择");
                    options3.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bcweizhi));
                    aMap.addMarker(options3);

                    LatLng latLng1 = new LatLng(Double.parseDouble(item.getPickupInfo().getPickupLat()), Double.parseDouble(item.getPickupInfo().getPickupLng()));
                    //经纬度转换成屏幕坐标
                    Point centerPoint = aMap.getProjection().toScreenLocation(latLng1);
                    //要实现的效果是地图上移，意思也就是地图中心点y轴向下移动
                    centerPoint.y += view_map.getHeight() / 5f;
                    CameraUpdate cameraUpdate1 = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(centerPoint));
                    //改变地图位置
                    aMap.animateCamera(cameraUpdate1);

                    break;
                case 5:
                    // Kind 3 with drivingType 1 has a start and an end, so only a route is
                    // requested; no start or end markers are added here. Any other drivingType
                    // only marks and centres the start point.
                    if (item.getDrivingType() == 1) {
                        RouteSearch.FromAndTo fromAndTo2 = new RouteSearch.FromAndTo(new LatLonPoint(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng())), new LatLonPoint(Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng())));
                        RouteSearch.DriveRouteQuery query2 = new RouteSearch.DriveRouteQuery(fromAndTo2, 2, null, null, "");
                        if (routeSearch != null) {
                            routeSearch.calculateDriveRouteAsyn(query2);// 异步路径规划驾车模式查询
                        }

                    } else {
                        MarkerOptions options4 = new MarkerOptions().position(new LatLng(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng()))).draggable(true).title("").snippet("选择");
                        options4.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bcweizhi));
                        aMap.addMarker(options4);

                        LatLng latLng2 = new LatLng(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng()));
                        //经纬度转换成屏幕坐标
                        Point centerPoint1 = aMap.getProjection().toScreenLocation(latLng2);
                        //要实现的效果是地图上移，意思也就是地图中心点y轴向下移动
                        centerPoint1.y += view_map.getHeight() / 5f;
                        CameraUpdate cameraUpdate2 = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(centerPoint1));
                        //改变地图位置
                        aMap.animateCamera(cameraUpdate2);
                    }
                    break;
                case 6:
                     getBusInfo();
                    break;
            }
        }
    };

    private UiSettings mUiSettings_baoche;
    private RouteSearch routeSearch;
    private CharteredCarDataEntity item;
    /**
     * Collects the start and end points of the last drawn route; it is rebuilt in
     * onDriveRouteSearched.
     */
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    /**
     * Set when a route has been drawn and cleared by myHandler message 2, so the extra zoom-out
     * runs at most once for each route.
     */
    private boolean moveBound = false;

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        if (rCode == 1000) {
            ImageView imgJgck = (ImageView) findViewById(R.id.img_jgck);
            imgJgck.setVisibility(View.VISIBLE);
            if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                DrivePath drivePath = driveRouteResult.getPaths().get(0);
                if (drivePath == null) {
                    return;
                }
                // The overlay draws the path and uses the item's start and end names as labels.
                // zoomToSpan then fits the camera to the whole route.
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(), null, item.getStartPoint(), item.getEndPoint());
                drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
                builder = new LatLngBounds.Builder();
                builder.include(new LatLng(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng())));
                builder.include(new LatLng(Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng())));
                // Marks that a route fit has happened, so a later message 2 can zoom out one level
                // from it.
                moveBound = true;
            }

        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Sends the encrypted order query and, on success, rebuilds the whole detail screen from the
     * decrypted item. The flow is: kind-specific address and time rows, car and remarks, driver
     * button, payment style, order-state section, then map messages. When polling, the Timer calls
     * this on its background thread; Retrofit delivers the results on the main thread because of
     * observeOn.
     */
    public void getOrderDetails() {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        CharteredCarDataEntity charteredCarDataEntity = new CharteredCarDataEntity();
        charteredCarDataEntity.setCityCode(CommonFunctions.CityCode);
        charteredCarDataEntity.setOrderId(orderId);
        charteredCarDataEntity.setCarType(carType);
        // The JSON body is encrypted with desUtil and sent as a single data string. The reply's
        // data field is decrypted with the matching method before Gson parses it.
        String dataStr = desUtil.encryptIB(gson.toJson(charteredCarDataEntity));

        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(dataStr);
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).getOrderDetails(requestEntity).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CharteredCarReponseEntity>() {
            @Override
            public void onCompleted() {
                System.out.print("asd");
                closeWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                System.out.print("asd");
                closeWaitingDialog();
                showToast("获取订单详情失败，请稍后重试");
            }

            @Override
            public void onNext(CharteredCarReponseEntity extEntity) {
                closeWaitingDialog();
                if (extEntity != null) {
                    if (1 == extEntity.getStatus()) {
                        // An empty data string on a status-1 reply leaves the screen and item as
                        // they were.
                        if (!"".equals(extEntity.getData())) {
                            String data = desUtil.decryptDES_IB(extEntity.getData());
                            // Replacing item here changes what every click handler and map message
                            // reads next, because they all read the field, not a copy.
                            item = gson.fromJson(data, CharteredCarDataEntity.class);
                            if (item != null) {
                                // Both optional rows are hidden first so each kind only reveals
                                // its own. Kind 1 shows the end address, kind 2 the service time,
                                // and kind 3 one or the other depending on drivingType.
                                view_time.setVisibility(View.GONE);
                                view_endaddress.setVisibility(View.GONE);
                                switch (item.getCarType()) {
                                    case 1:
                                        tv_ordertype.setText("包车");
                                        view_endaddress.setVisibility(View.VISIBLE);
                                        tv_startaddress.setText(item.getStartPoint());
                                        tv_endaddress.setText(item.getEndPoint());

                                        // A non-empty name from the shared config replaces the
                                        // default kind label; an empty name keeps the default.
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
                                        if (!"".equals(CommonfunForCharteresCar.config.getDrivingName())) {
                                            tv_ordertype.setText(CommonfunForCharteresCar.config.getDrivingName());
                                        }
                                        if (item.getDrivingType() == 1) {
                                            tv_startaddress.setText(item.getStartPoint());
                                            view_endaddress.setVisibility(View.VISIBLE);
                                            tv_endaddress.setText(item.getEndPoint());
                                        } else {
                                            tv_startaddress.setText(item.getStartPoint());

                                            view_time.setVisibility(View.VISIBLE);
                                            tv_time.setText(item.getServiceTimeInfo().getServiceTimeDesc());
                                        }
                                        break;
                                }
                                tv_ordertime.setText(item.getDepartTime());
                                if (item.getCarInfo() != null) {
                                    tv_carname.setText(item.getCarInfo().getCarName());
                                    tv_carname.setVisibility(View.VISIBLE);
                                } else {
                                    tv_carname.setVisibility(View.GONE);
                                }

                                // Resets any earlier handler to do nothing. The state cases below
                                // that need a button install their own, so a stale cancel or pay
                                // action cannot survive a state change.
                                tv_type.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });

                                cb_jiantou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (isChecked) {

                                            // 99 works as "no practical limit" when the arrow is
                                            // checked; unchecking brings back the two-line clamp.
                                            tv_remarks.setMaxLines(99);
                                        } else {
                                            tv_remarks.setMaxLines(2);
                                        }
                                        tv_remarks.invalidate();
                                    }
                                });


                                if (StringUtils.isNotEmpty(item.getRemarks())) {
                                    ll_classes_description.setVisibility(View.VISIBLE);
                                    tv_remarks.setText(item.getRemarks());
                                } else {
                                    ll_classes_description.setVisibility(View.GONE);
                                }

                                // Line count is only known after layout, so the check waits 100
                                // ms. The arrow appears and the text is clamped only when the
                                // remarks wrap to more than two lines.
                                tv_remarks.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (tv_remarks.getLineCount() > 2) {
                                            cb_jiantou.setVisibility(View.VISIBLE);
                                            tv_remarks.setMaxLines(2);
                                        }
                                    }
                                }, 100);
                                if (item.getDriver() != null) {

                                    if (StringUtils.isNotEmpty(item.getDriver().getDriverPhone())) {
                                        tv_dviver_info.setVisibility(View.VISIBLE);

                                    } else {
                                        tv_dviver_info.setVisibility(View.GONE);

                                    }
                                } else {
                                    tv_dviver_info.setVisibility(View.GONE);
                                }

                                iv_payment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each '-' in the price message becomes a line break. For
                                        // example "start 50-per km 3" shows as two lines. There is
                                        // one confirm button and its callbacks do nothing.
                                        CommonFunctions.myDialog(CharteredCarDetalInfoActivity.this, "", item.getPriceMsg().replace("-", "\n"), null, "", "确定", "", new IDialogActivityCallBack() {
                                            @Override
                                            public void onClickPositiveButton(boolean isStartLocation, boolean isMarker, int indexMarker, Object obj) {

                                            }

                                            @Override
                                            public void onClickNegativeButton(boolean isStartLocation, boolean isMarker, int indexMarker, Object obj) {

                                            }
                                        }, false, 0, null, true, true);
                                    }
                                });

                                // Payment style 1 means online and anything else offline. Every
                                // state case from 0 to 10 overwrites this text, so it only stays
                                // for a state outside that range.
                                if (item.getPayStyle() == 1) {
                                    tv_order_tip.setText("线上支付");
                                } else {
                                    tv_order_tip.setText("线下支付");
                                }
                                // These three are made visible again on every response because
                                // state 0 may have hidden them on an earlier one.
                                tv_deposit_content.setVisibility(View.VISIBLE);
                                tv_payment_money.setVisibility(View.VISIBLE);
                                tv_payment_content.setVisibility(View.VISIBLE);
                                // mutate() gives this view its own copy of the background, so
                                // changing the stroke or fill does not change other views that use
                                // the same drawable.
                                GradientDrawable gradientDrawable = (GradientDrawable) tv_type.getBackground().mutate(); //获取drawable
                                switch (item.getOrderState()) {
                                    case 0:
                                        tv_order_tip.setText("审核中");
                                        tv_type.setVisibility(View.VISIBLE);
                                        tv_payment_str.setVisibility(View.INVISIBLE);
                                        tv_deposit_str.setVisibility(View.INVISIBLE);
                                        // Prices are in cents and shown by float division. For
                                        // example an estimate of 12345 shows as 123.45, and 10000
                                        // shows as 100.0. With no positive estimate, the amount
                                        // and both labels are hidden.
                                        if (item.getEstiPrice() > 0) {
                                            tv_deposit_content.setText("预估");
                                            tv_payment_money.setText(item.getEstiPrice() / 100f+"");
                                        } else {
                                            tv_payment_money.setVisibility(View.INVISIBLE);
                                            tv_deposit_content.setVisibility(View.INVISIBLE);
                                            tv_payment_content.setVisibility(View.INVISIBLE);
                                        }
                                        tv_type.setText("取消订单");
                                        // The cancel button first copies the loaded order's id
                                        // into orderId, then asks for confirmation. Only the
                                        // confirm button calls cancelOrder.
                                        tv_type.setOnClickListener(new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(android.view.View view) {
                                                orderId = item.getOrderId();
                                                CommonFunctions.myDialog(CharteredCarDetalInfoActivity.this, "提示", "是否取消订单", null, "", "确定", "取消", new IDialogActivityCallBack() {
                                                    @Override
                                                    public void onClickPositiveButton(boolean isStartLocation, boolean isMarker, int indexMarker, Object obj) {
                                                        cancelOrder();
                                                    }

                                                    @Override
                                                    public void onClickNegativeButton(boolean isStartLocation, boolean isMarker, int indexMarker, Object obj) {

                                                    }
                                                }, false, 0, null, true, true);
                                            }
                                        });
                                        iv_deposit.setVisibility(View.INVISIBLE);
                                        gradientDrawable.setStroke(1, getResources().getColor(R.color.newpage_tomato));
                                        tv_type.setTextColor(getResources().getColor(R.color.newpage_tomato));
                                        break;
                                    case 1:
                                        tv_order_tip.setText(getResources().getString(R.string.pay_deposit));
                                        // State 1: the deposit is due, so the deposit breakdown is
                                        // shown and the pay button charges the deposit amount.
                                        payDeposit(item);
                                        setMoneyStr(item.getEarnestPrice());
                                        gotoPay(gradientDrawable, tv_type, item.getOrderId());
                                        break;
                                    case 2:
                                        tv_order_tip.setText(getResources().getString(R.string.arrive_on_time));
                                        payDeposit(item);
                                        tv_deposit_paid.setText("已支付");
                                        tv_deposit_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                                        tv_deposit_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                                        tv_type.setVisibility(View.INVISIBLE);
                                        ll_pay_money.setVisibility(View.GONE);
                                        // State 2 shows the driver's current position. It is
                                        // refreshed on each poll while the order stays in this
                                        // state.
                                        getBusLocation();
                                        break;
                                    case 3:
                                        tv_order_tip.setText(getResources().getString(R.string.progress_str));
                                        payDeposit(item);
                                        tv_deposit_paid.setText("已支付");
                                        tv_deposit_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                                        tv_deposit_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                                        tv_type.setVisibility(View.INVISIBLE);
                                        ll_pay_money.setVisibility(View.GONE);
                                        // States 3 to 6 fetch the route driven so far instead of a
                                        // single position.
                                        getBusTrajectory();
                                        break;
                                    case 4:
                                        tv_order_tip.setText(getResources().getString(R.string.pay_balance));
                                        setEndMoney(item);
                                        setMoneyStr(item.getEndPrice());
                                        gotoPay(gradientDrawable, tv_type, item.getOrderId());
                                        // State 4 is the last state that needs polling here, so
                                        // the Timer stops once the balance is due. A screen in any
                                        // other state keeps polling until it is destroyed.
                                        closeTime();
                                        getBusTrajectory();
                                        break;
                                    case 5:
                                        tv_order_tip.setText(getResources().getString(R.string.to_written_off));
                                        tv_type.setVisibility(View.INVISIBLE);
                                        ll_pay_money.setVisibility(View.GONE);
                                        tv_payment_paid.setText("已支付");
                                        setEndMoney(item);
                                        tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                                        tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                                        getBusTrajectory();
                                        break;
                                    case 6:
                                        tv_order_tip.setText(getResources().getString(R.string.order_over));
                                        setEndMoney(item);
                                        tv_payment_paid.setText("已支付");
                                        tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                                        tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                                        tv_type.setVisibility(View.INVISIBLE);
                                        ll_pay_money.setVisibility(View.GONE);
                                        getBusTrajectory();
                                        break;
                                    case 7:
                                        // State 7 shows a blank status line with the full paid
                                        // breakdown.
                                        tv_order_tip.setText("");
                                        setEndMoney(item);
                                        tv_payment_paid.setText("已支付");
                                        tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                                        tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                                        tv_type.setVisibility(View.INVISIBLE);
                                        ll_pay_money.setVisibility(View.GONE);
                                        break;
                                    case 8:
                                        tv_order_tip.setText(getResources().getString(R.string.order_expired));
                                        // States 8, 9 and 10 hide both price rows and the action
                                        // button.
                                        setNullMoney();
                                        tv_type.setVisibility(View.INVISIBLE);
                                        break;
                                    case 9:
                                        tv_order_tip.setText(getResources().getString(R.string.order_cancelled));
                                        setNullMoney();
                                        tv_type.setVisibility(View.INVISIBLE);
                                        break;
                                    case 10:
                                        tv_order_tip.setText(getResources().getString(R.string.order_cancelled));
                                        setNullMoney();
                                        tv_type.setVisibility(View.INVISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                                //包车
                                if (item.getCarType() == 1) {
                                    // Kind 1 responses arrive every five seconds. firstLoad lets
                                    // the markers and route request run only on the first one, so
                                    // markers are not stacked on the map.
                                    if (firstLoad) {
                                        myHandler.sendEmptyMessage(3);
                                        firstLoad = false;
                                    }
                                    //租车
                                } else if (item.getCarType() == 2) {
                                    // Kinds 2 and 3 re-send their message on each response; they
                                    // usually load once unless a cancel or payment triggers a
                                    // reload.
                                    myHandler.sendEmptyMessage(4);
                                    //代驾
                                } else if (item.getCarType() == 3) {
                                    myHandler.sendEmptyMessage(5);
                                }


                            }
                        }
                    } else {
                        showToast(extEntity.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Hides both the price breakdown and the amount-due row.
     */
    private void setNullMoney() {
        ll_all_money.setVisibility(View.GONE);
        ll_pay_money.setVisibility(View.GONE);
    }

    /**
     * Shows the final breakdown with the deposit marked paid. The balance label is set only by the
     * callers that display a paid balance. The price-detail icon appears only when the item
     * carries a price message, and it is never hidden again here.
     */
    private void setEndMoney(CharteredCarDataEntity data) {
        ll_all_money.setVisibility(View.VISIBLE);
        tv_payment_str.setVisibility(View.VISIBLE);
        tv_deposit_str.setVisibility(View.VISIBLE);
        tv_deposit_paid.setVisibility(View.VISIBLE);
        iv_deposit.setVisibility(View.INVISIBLE);
        tv_payment_paid.setVisibility(View.VISIBLE);
        tv_deposit_money.setText(data.getEarnestPrice() / 100f+"");
        tv_payment_money.setText(data.getEndPrice() / 100f+"");
        tv_payment_content.setText("元");
        if (StringUtils.isNotEmpty(data.getPriceMsg())) {
            iv_payment.setVisibility(View.VISIBLE);
        }
        tv_deposit_paid.setText("已支付");
        tv_deposit_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
        tv_deposit_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
    }

    /**
     * Shows the deposit breakdown. End price style 1 shows a known balance. Style 2 shows the
     * balance as "计算中" with no amount and shows the info icon when a price message exists. Any
     * other style leaves the balance views as a previous call set them.
     */
    private void payDeposit(CharteredCarDataEntity data) {
        ll_all_money.setVisibility(View.VISIBLE);
        tv_payment_str.setVisibility(View.VISIBLE);
        tv_deposit_str.setVisibility(View.VISIBLE);
        tv_deposit_paid.setVisibility(View.VISIBLE);
        iv_deposit.setVisibility(View.INVISIBLE);
        if (data.getEndPriceStyle() == 1) {
            tv_payment_paid.setVisibility(View.VISIBLE);
            tv_deposit_money.setText(data.getEarnestPrice() / 100f+"");
            tv_payment_money.setText(data.getEndPrice() / 100f+"");
            tv_payment_content.setText("元");
            iv_payment.setVisibility(View.INVISIBLE);
        } else if (data.getEndPriceStyle() == 2) {
            tv_payment_paid.setVisibility(View.INVISIBLE);
            tv_deposit_money.setText(data.getEarnestPrice() / 100f+"");
            tv_payment_money.setText("");
            tv_payment_content.setText("计算中");
            if (StringUtils.isNotEmpty(data.getPriceMsg())) {
                iv_payment.setVisibility(View.VISIBLE);
            }
            tv_payment_paid.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Amounts are in cents and formatted with two decimals, rounding half up. For example 10000
     * gives "100.00" and 5 gives "0.05". Zero or a negative value hides the row instead of showing
     * 0.00.
     */
    private void setMoneyStr(int money) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        if (money > 0) {
            ll_pay_money.setVisibility(View.VISIBLE);
            tv_money.setText(decimalFormat.format(money / 100f) + "");

        } else {
            ll_pay_money.setVisibility(View.GONE);
        }
    }

    private SmoothMoveMarker smoothMarker;
    /**
     * Shared singleton that performs the position and trajectory requests and reports back through
     * IReturnStr.
     */
    private LocationLocusUtil locationLocusUtil = LocationLocusUtil.getInstance();
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Cleared after the first kind-1 response, so message 3 runs only once per activity.
     */
    private boolean firstLoad = true;

    /**
     * Polling depends on the Intent's carType, not on the loaded item. Kind 1 gets a Timer that
     * first fires after 100 ms and then every 5000 ms until closeTime; other kinds get a single
     * request.
     */
    private void getBusInfo() {
        if (carType == 1) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    getOrderDetails();
                }
            };
            mTimer.schedule(mTimerTask, DELAY, PERIOD);

        } else {
            getOrderDetails();
        }

    }

    //包车司机定位
    private void getBusLocation() {
        // Calls goDrawBus only when the reply holds exactly one or two points. With one point, the
        // start and end of the animation are the same place. With two, both indices are passed on.
        // Any other count only fills an unused list.
        locationLocusUtil.getBusLocation(orderId, "bc", new IReturnStr() {
            @Override
            public void onSuccess(String returnStr) {
                BusLocationEntity busLocationEntity = gson.fromJson(returnStr, BusLocationEntity.class);
                if (busLocationEntity != null) {
                    if (busLocationEntity.getCode() == 0) {
                        List<LatLng> latLngs = new ArrayList<>();
                        List<BusLocationEntity.DataBean> dataList = busLocationEntity.getData();
                        if (dataList != null) {

                            for (BusLocationEntity.DataBean data : dataList) {
                                LatLng latLng = new LatLng(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng()));
                                latLngs.add(latLng);
                            }
                            // The callback may arrive off the main thread, so the map work is
                            // moved to the UI thread before markers or the camera are touched.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dataList != null) {
                                        LatLng toLatLng = null;
                                        LatLng fromLatLng = null;
                                        if (dataList.size() == 1) {
                                            toLatLng = new LatLng(Double.parseDouble(dataList.get(0).getLat()), Double.parseDouble(dataList.get(0).getLng()));
                                            fromLatLng = new LatLng(Double.parseDouble(dataList.get(0).getLat()), Double.parseDouble(dataList.get(0).getLng()));
                                        } else if (dataList.size() == 2) {
                                            toLatLng = new LatLng(Double.parseDouble(dataList.get(1).getLat()), Double.parseDouble(dataList.get(1).getLng()));
                                            fromLatLng = new LatLng(Double.parseDouble(dataList.get(0).getLat()), Double.parseDouble(dataList.get(0).getLng()));
                                        }
                                        if (toLatLng != null && fromLatLng != null) {
                                            goDrawBus(toLatLng, fromLatLng);
                                        }
                                    }
                                }
                            });
                        }

                    } else {
                        showToast(busLocationEntity.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    //包车司机轨迹
    private void getBusTrajectory() {
        // Reads item.getStartServiceTime, so it is only called after item has been loaded. Points
        // with an empty latitude or longitude are skipped so parsing cannot fail on them.
        locationLocusUtil.getBusTrajectory(orderId, "bc", item.getStartServiceTime(), new IReturnStr() {
            @Override
            public void onSuccess(String returnStr) {
                BusLocationEntity busTrajectoryEntity = gson.fromJson(returnStr, BusLocationEntity.class);
                if (busTrajectoryEntity != null) {
                    if (busTrajectoryEntity.getCode() == 0) {
                        List<LatLng> points = new ArrayList<>();
                        List<BusLocationEntity.DataBean> dataList = busTrajectoryEntity.getData();
                        if (dataList != null && dataList.size() > 0) {
                            for (BusLocationEntity.DataBean dataBean : dataList) {
                                if (StringUtils.isNotEmpty(dataBean.getLat()) && StringUtils.isNotEmpty(dataBean.getLng()))
                                    points.add(new LatLng(Double.parseDouble(dataBean.getLat()), Double.parseDouble(dataBean.getLng())));
                            }
                            // Map changes again run on the UI thread. An empty point list after
                            // filtering draws nothing.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (points != null && points.size() > 0)
                                        setLoctionList(points);
                                }
                            });
                        }
                    } else {
                        showToast(busTrajectoryEntity.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Draws the whole trajectory as a 20 px green line, then finds the direction of travel. It
     * looks backward from the last point for the newest point whose coordinates differ. Example:
     * for [A, B, B] the end is B and the scan skips both Bs, so the segment is A to B. If every
     * point is the same, no segment is found and no bus is animated.
     */
    private void setLoctionList(List<LatLng> points) {
        aMap.addPolyline(new PolylineOptions().addAll(points).width(20).color(Color.argb(255, 0, 188, 00)));
        LatLng toLatLng = points.get(points.size() - 1);
        LatLng fromLatLng = null;
        for (int i = points.size() - 1; i >= 0; i--) {
            if (points.get(i).latitude != toLatLng.latitude || points.get(i).longitude != toLatLng.longitude) {
                fromLatLng = points.get(i);
                break;
            }
        }
        if (fromLatLng != null && toLatLng != null) {
            goDrawBus(fromLatLng, toLatLng);
        }
    }

    /**
     * Holds either nothing or the last animated segment as exactly two points.
     */
    private List<LatLng> latLngList = new ArrayList<>();

    /**
     * Only a new segment restarts the animation. The first call stores and draws. Later calls
     * redraw only when either end has changed, so repeated polls with the same positions leave the
     * moving marker alone.
     */
    private void goDrawBus(LatLng fromLatLng, LatLng toLatLng) {
        if (latLngList.size() == 0) {
            latLngList.add(fromLatLng);
            latLngList.add(toLatLng);
            drawBus(fromLatLng, toLatLng);
        } else if (latLngList.size() == 2) {
            if (latLngList.get(0).latitude != fromLatLng.latitude || latLngList.get(0).longitude != fromLatLng.longitude
                    || latLngList.get(1).latitude != toLatLng.latitude || latLngList.get(1).longitude != toLatLng.longitude) {
                latLngList.clear();
                latLngList.add(fromLatLng);
                latLngList.add(toLatLng);
                drawBus(fromLatLng, toLatLng);
            }
        }
    }

    /**
     * Animates the camera to fit both points with 16 px padding, then to the end point at zoom 16.
     * It then replays a one-second move of the bus icon from start to end. Any exception from the
     * map calls is caught and drawing stops without a message.
     */
    public void drawBus(LatLng startLatLng, LatLng endLatLng) {

        try {
            LatLngBounds latlngBounds = new LatLngBounds.Builder().include(startLatLng).include(endLatLng).build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, 16));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(endLatLng, 16));

            smoothMarker.removeMarker();
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_blue_bus));
            List<LatLng> totalPoints = new ArrayList<>();
            totalPoints.add(startLatLng);
            totalPoints.add(endLatLng);
            LatLng drivePoint = totalPoints.get(0);
            // The drive point is the start itself, so the nearest index found is the start's, and
            // the sub-list runs from there to the end.
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(totalPoints, drivePoint);
            totalPoints.set(pair.first, drivePoint);
            List<LatLng> subList = totalPoints.subList(pair.first, totalPoints.size());
            smoothMarker.setPoints(subList);
            smoothMarker.setTotalDuration(1);
            smoothMarker.startSmoothMove();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClickPositiveButton(boolean isStartLocation, boolean isMarker, int indexMarker, Object obj) {
        super.onClickPositiveButton(isStartLocation, isMarker, indexMarker, obj);
        if (indexMarker == 0) {
            cancelOrder();
        }
    }

    /**
     * Sends the encrypted cancel request for orderId. On status 1 it reloads the details to show
     * the new state and posts "refreshBCList" so list screens listening on EventBus reload. Other
     * statuses show the server message, and a network error only closes the wait dialog.
     */
    public void cancelOrder() {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        CharteredCarDataEntity charteredCarDataEntity = new CharteredCarDataEntity();
        charteredCarDataEntity.setCityCode(CommonFunctions.CityCode);
        charteredCarDataEntity.setOrderId(orderId);
        String dataStr = desUtil.encryptIB(gson.toJson(charteredCarDataEntity));

        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(dataStr);
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).cancelOrder(requestEntity).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CharteredCarReponseEntity>() {
            @Override
            public void onCompleted() {
                System.out.print("asd");
                closeWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                System.out.print("asd");
                closeWaitingDialog();
            }

            @Override
            public void onNext(CharteredCarReponseEntity extEntity) {
                closeWaitingDialog();
                if (extEntity != null) {
                    if (1 == extEntity.getStatus()) {
                        showToast("取消订单成功");
                        getOrderDetails();
                        EventBus.getDefault().post(new MessageEvent("refreshBCList"));
                    } else {
                        showToast(extEntity.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Asks the server to prepare a payment for orderId. payType 0 prepares an Alipay order string;
     * any other value prepares WeChat data. No wait dialog is shown and no details reload happens
     * here; the reload follows the payment result.
     */
    public void getPayOrder(int payType) {
        CharteredCarDataEntity charteredCarDataEntity = new CharteredCarDataEntity();
        charteredCarDataEntity.setOrderId(orderId);
        charteredCarDataEntity.setPayType(payType);
        String dataStr = desUtil.encryptIB(gson.toJson(charteredCarDataEntity));

        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(dataStr);
        CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).payOrder(requestEntity).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CharteredCarReponseEntity>() {
            @Override
            public void onCompleted() {
                System.out.print("asd");
            }

            @Override
            public void onNext(CharteredCarReponseEntity extEntity) {
                if (extEntity != null) {
                    if (1 == extEntity.getStatus()) {
                        if (!"".equals(extEntity.getData())) {
                            String data = desUtil.decryptDES_IB(extEntity.getData());
                            // This local shadows the item field and holds the payment data, not
                            // the order.
                            final CharteredCarPayEntity item = gson.fromJson(data, CharteredCarPayEntity.class);
                            if (payType == 0) {
                                final String orderStr = item.getOrderStr();
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread. The result map is passed to mHandler as SDK_PAY_FLAG.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(CharteredCarDetalInfoActivity.this);
                                        Map<String, String> result = alipay.payV2(orderStr, true);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {//微信
                                try {
                                    // The WeChat result comes back through EventBus with this name
                                    // as its message. onMessageEvent matches it to route the
                                    // result code to wxPayResult.
                                    CommonFunctions.wxPayActivity = "CharteredCarDetalInfoActivity";
                                    // A non-empty web URL means paying through the web view.
                                    // Otherwise the signed fields build a native PayReq, and the
                                    // app id is registered just before sending it.
                                    if (item.getMwebUrl() != null && !item.getMwebUrl().equals("")) {
                                        Intent fIntent = new Intent(CharteredCarDetalInfoActivity.this, WebViewActivity_X5.class);
                                        fIntent.putExtra("HomeUrl", item.getMwebUrl());
                                        fIntent.putExtra("duibaUrl", true);
                                        fIntent.putExtra("wyc", true);
                                        fIntent.putExtra("wxPay", true);
                                        startActivity(fIntent);
                                    } else {
                                        PayReq request = new PayReq();
                                        request.appId = item.getAppId();
                                        request.partnerId = item.getPartnerId();
                                        request.prepayId = item.getPrepayId();
                                        request.nonceStr = item.getNonceStr();
                                        request.timeStamp = item.getTimeStamp();
                                        request.packageValue = item.getPackageValue();
                                        request.sign = item.getSign();
                                        api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
                                        api.sendReq(request);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }

                    } else {
                        showToast(extEntity.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast("支付请求失败，请稍后重试");
            }
        });
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Only events named after this activity carry a WeChat pay result for this screen; all
        // other events are left to the base class.
        if (event.getMessage().equals("CharteredCarDetalInfoActivity")) {
            wxPayResult(event.getType());
        }
    }

    /**
     * 0 reloads the order and refreshes other lists, -1 shows a failure with the code, -2 shows
     * that the user cancelled, and any other code is ignored.
     */
    public void wxPayResult(int code) {
        if (code == 0) {
            getOrderDetails();
            EventBus.getDefault().post(new MessageEvent("refreshBCList"));
        } else if (code == -1) {
            showToast("支付失败，错误码：" + code);
        } else if (code == -2) {
            showToast("用户取消支付");
        }
    }

    /**
     * Turns the action view into a filled "去支付" button. Clicking it stores the order id, builds
     * the list of pay methods allowed by the config, and sets currentSelectedListType to 9 so
     * setSelectedListArray knows the popup's result is a pay-method choice.
     */
    private void gotoPay(GradientDrawable gradientDrawable, TextView view, final String orderId) {
        gradientDrawable.setColor(getResources().getColor(R.color.tomato));
        view.setTextColor(getResources().getColor(R.color.white));
        gradientDrawable.setStroke(1, getResources().getColor(R.color.newpage_tomato));
        view.setText("去支付");
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharteredCarDetalInfoActivity.this.orderId = orderId;
                // Config payType 0 allows Alipay only, 1 WeChat only and 2 both. Any other value
                // keeps the previous array, which starts with both.
                switch (CommonfunForCharteresCar.config.getPayType()) {
                    case 0:
                        payMethodNames = new String[]{"支付宝"};
                        break;
                    case 1:
                        payMethodNames = new String[]{"微信支付"};
                        break;
                    case 2:
                        payMethodNames = new String[]{"支付宝", "微信支付"};
                        break;
                }
                ArrayList<Integer> selectedList = new ArrayList<>();
                List<Map<String, Object>> listItem = CommonFunctions.getHashMapDataArrayFrmStrings(payMethodNames, selectedList, false);
                MyListPopup listOfBuslineNames = new MyListPopup(CharteredCarDetalInfoActivity.this, CharteredCarDetalInfoActivity.this, listItem, "请选择支付方式", false, "", "", 1);
                currentSelectedListType = 9;
                listOfBuslineNames.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * The labels in the last popup that was shown. setSelectedListArray relies on its length and
     * order to map the chosen index to a pay type.
     */
    String[] payMethodNames = new String[]{"支付宝", "微信支付"};

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Receives Alipay results posted from the payment thread and shows them on the thread that
     * created the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // A result status of "6001" shows no toast. Any status not checked here counts
                    // as a failure.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // The server state is read again after success instead of guessing it, so
                        // the screen moves on to the next order state.
                        getOrderDetails();
                        EventBus.getDefault().post(new MessageEvent("refreshBCList"));

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果确认中
                        showToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 6001 不提示
                    } else {
                        showToast("支付失败");
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object was posted with the check flag.
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }

    };

    @Override
    public void setSelectedListArray(List<Map<String, Object>> timerList) {
        switch (currentSelectedListType) {
            case 9:
                for (int i = 0; i < payMethodNames.length; i++) {
                    String iText = ((HashMap<String, Object>) timerList.get(i)).get("itemselected").toString();
                    if (iText.equals("1")) {
                        if (i == 0) {
                            if (CommonfunForCharteresCar.config.getPayType() == 1) {
                                getPayOrder(1);
                            } else {
                                getPayOrder(0);
                            }
                        } else if (i == 1) {
                            getPayOrder(1);
                        }
                        break;
                    }
                }
                break;
            default:
                super.setSelectedListArray(timerList);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the Timer here keeps its background thread from requesting details for a screen
        // that is gone.
        super.onDestroy();
        closeTime();
    }

    /**
     * Cancels the polling Timer if one exists. A cancelled Timer cannot be scheduled again, and
     * mTimer is not cleared, so calling this twice does nothing more.
     */
    private void closeTime() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
