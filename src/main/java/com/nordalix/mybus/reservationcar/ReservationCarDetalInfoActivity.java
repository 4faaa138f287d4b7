/*
 * Shows one ride-booking order with an AMap map, refreshes it from the server and offers cancel
 * and payment actions. After the map loads, myHandler starts a Timer that calls getOrderDetails
 * every PERIOD ms. Each reply replaces item on the UI thread, and setCarInfo then picks the
 * labels, prices, action button and map request from the order state. The first reply also sends
 * message 3, which adds start and end markers and asks for a driving route; the route comes back
 * in onDriveRouteSearched. Bus positions from LocationLocusUtil are animated through goDrawBus and
 * drawBus. Alipay results return through mHandler and WeChat results through onMessageEvent.
 */
package com.nordalix.mybus.reservationcar;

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
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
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
import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.instantBus.DrivingRouteOverlay;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.reservationcar.entity.BusLocationEntity;
import com.nordalix.mybus.reservationcar.entity.ReservationBaseEntity;
import com.nordalix.mybus.reservationcar.entity.ReservationInfoEntity;
import com.nordalix.mybus.reservationcar.entity.ReservationOrderEntity;
import com.nordalix.mybus.reservationcar.entity.ReservationPayEntity;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.wxapi.WXPayEntryActivity;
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

public class ReservationCarDetalInfoActivity extends BaseActivity implements OnClickListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, RouteSearch.OnRouteSearchListener {
    /**
     * Delay in ms for handler messages posted from map callbacks; message 6 waits five times this,
     * 500 ms, after the map loads.
     */
    private final static int DELAY = 100;
    /**
     * Refresh period in ms of the order-details Timer that getBusInfo starts.
     */
    private final static int PERIOD = 5000;

    private UiSettings mUiSettings_baoche;

    /**
     * Self reference, passed to MyListPopup in gotoPay as its second argument alongside this.
     */
    public ReservationCarDetalInfoActivity reservationCarDetalInfoActivity;
    private View view_map;
    private View view_endaddress,view_time;
    private TextView tv_carname,tv_remarks;
    private TextView tv_money,tv_payment_money,tv_deposit_money,tv_order_tip;
    private TextView tv_startaddress,tv_time;
    private TextView tv_endaddress;
    private TextView tv_payment_content,tv_deposit_content,tv_payment_str,tv_deposit_str,tv_deposit_paid,tv_payment_paid;//预付款
    private TextView tv_ordertype;//订单类型
    private TextView tv_ordertime;//订单时间
    private TextView tv_type;//取消订单
    private TextView tv_dviver_info;//司机信息
    private ImageView img_location;//定位到本地图标
    private ImageView img_kefu;//客服

    private GradientDrawable drawable;
    private RelativeLayout rl_deposit;
    private ImageView iv_deposit,iv_payment;
    private TextView tv_lat_lng;
    private LinearLayout ll_all_money ,ll_pay_money;//扣费和客服展示
    private LinearLayout ll_classes_description;

    private String orderId = "";
    private CheckBox cb_jiantou;

    private IWXAPI api;

    /**
     * Option labels for the payment popup. gotoPay narrows the list to the order's pay type, and
     * setSelectedListArray uses its length and order to map the chosen row back to a channel.
     */
    String[] payChannelNames = new String[]{"支付宝", "微信支付"};
    /**
     * What codes for mHandler: SDK_PAY_FLAG carries the Alipay result map, and SDK_CHECK_FLAG
     * carries an object that is shown in a toast.
     */
    private final static int SDK_PAY_FLAG = 1;
    private final static int SDK_CHECK_FLAG = 2;
    /**
     * onDriveRouteSearched rebuilds this builder to span the order's start and end. It also raises
     * moveBound, which message 2 clears, so the zoom-out after a route happens once per route
     * result.
     */
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    private boolean moveBound = false;
    /**
     * Zoom level from the last finished camera move; message 2 reads it to step out one level.
     */
    private float preZoom;
    private RouteSearch routeSearch;

    /**
     * Current order. It starts as an empty record so the click handlers have an object before the
     * first reply, and each successful getOrderDetails reply replaces it on the UI thread.
     */
    private ReservationOrderEntity.DataBean.RecordsBean item = new ReservationOrderEntity.DataBean.RecordsBean();

    private   Timer mTimer;// 定时器，定时刷新订单信息
    private TimerTask mTimerTask;//接定时器调用的内容

    /**
     * One bus marker is reused for every drawBus call; its old marker is removed before new points
     * are set.
     */
    private SmoothMoveMarker smoothMarker;

    private LocationLocusUtil locationLocusUtil = LocationLocusUtil.getInstance();


    private Gson gson = new Gson();

    /**
     * Stays true until the first successful details reply, which sends message 3 (markers and
     * route search) once and clears the flag.
     */
    private Boolean firstLoad = true;
    private int index = 0;
    /**
     * The layout must be set before init, because init looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reservation_orderinfo);
        init(savedInstanceState);
    }

    @SuppressLint("WrongViewCast")
    public void init(Bundle savedInstanceState) {
        setTitle("订单详情");

        reservationCarDetalInfoActivity = this;
        // The WeChat API object is created here but registered with the app id only just before
        // each native payment request in getPayOrder.
        api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID,//获取appid在CommomFunctionsForCustombus
                false);
        Intent intent = getIntent();
        // orderId comes from the launching Intent and is used in the details, bus-location,
        // trajectory and cancel URLs. gotoPay's click handler overwrites it with the order's own
        // id before paying.
        orderId = intent.getStringExtra("orderId");

        view_map = findViewById(R.id.view_map);

        img_location = (ImageView) findViewById(R.id.img_bclocation);
        img_location.setOnClickListener(this);
        img_kefu = (ImageView) findViewById(R.id.img_kefu);
        img_kefu.setOnClickListener(this);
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
            tv_payment_str = (TextView)findViewById(R.id.tv_payment_str);//全款
            tv_payment_money = (TextView)findViewById(R.id.tv_payment_money);
            tv_payment_content = (TextView)findViewById(R.id.tv_payment_content);
            tv_deposit_str = (TextView)findViewById(R.id.tv_deposit_str);//预付款
            tv_deposit_paid = (TextView)findViewById(R.id.tv_deposit_paid);//预付款付款
            tv_payment_paid = (TextView)findViewById(R.id.tv_payment_paid);//全款付款
            tv_deposit_money = (TextView)findViewById(R.id.tv_deposit_money);//预付款金额
            tv_deposit_content = (TextView)findViewById(R.id.tv_deposit_content);//预付款单位
            iv_deposit = (ImageView) findViewById(R.id.iv_deposit);
            iv_payment = (ImageView) findViewById(R.id.iv_payment);
            cb_jiantou = (CheckBox) findViewById(R.id.cb_jiantou);
            ll_classes_description = (LinearLayout) findViewById(R.id.ll_classes_description);
            ll_pay_money =(LinearLayout) findViewById(R.id.ll_pay_money);
            rl_deposit = (RelativeLayout) findViewById(R.id.rl_deposit);
            tv_lat_lng = (TextView) findViewById(R.id.tv_lat_lng);

        // aMap is an inherited field; the null check limits mapView.onCreate and all listener
        // wiring to the first init while aMap is unset.
        mapView = (MapView) findViewById(R.id.mapview_baoche);
        if (aMap==null) {
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            // 禁用旋转手势
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            // SmoothMoveMarker needs the map instance, so it is created only after getMap.
            smoothMarker = new SmoothMoveMarker(aMap);

            mUiSettings_baoche = aMap.getUiSettings();// 空间控制器
            mUiSettings_baoche.setZoomControlsEnabled(false);// 设置缩放按钮是否显示
            mUiSettings_baoche.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);// 显示高德地图logo位置
            aMap.setOnMapLoadedListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
            // If the RouteSearch constructor throws, routeSearch stays null and message 3 skips
            // the route query.
            try {
                routeSearch = new RouteSearch(this);
                routeSearch.setRouteSearchListener(this);
            } catch (AMapException e) {
                e.printStackTrace();
            }


        }
        // Any earlier position marker is removed and the field reset before initaMapEx receives
        // this map.
        if (myPositionMarker != null)
            myPositionMarker.remove();
        myPositionMarker = null;
        this.initaMapEx(this.aMap);
    }

    @Override
    public void onClick(View view) {
        // Both phone actions use ACTION_DIAL, which opens the dialer with the number filled in
        // instead of placing the call. The numbers are read from the latest item.
        switch (view.getId()){
            case R.id.img_kefu:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getCustomerPhone())));
                break;
            case R.id.img_bclocation:
                locationToMe();
                break;
            case R.id.tv_dviver_info:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getDriverPhone())));
                break;

        }
    }

    /**
     * 把地图和缩放按钮中心移动到我的位置
     */
    public void locationToMe() {
        // MapSearchActivity.myLocation is a shared last-known position; when it is absent the user
        // is prompted to turn on GPS instead.
        if (MapSearchActivity.myLocation != null) {
            LatLng latlngg = new LatLng(MapSearchActivity.myLocation.getLatitude(),
                    MapSearchActivity.myLocation.getLongitude());
            Point point = this.aMap.getProjection().toScreenLocation(latlngg);
            // The screen point is moved down by a fifth of the map view's height, and the camera
            // centres on that spot, so my position ends up above the centre. With a 1000 px view
            // the target is 200 px below my location.
            point.y += (view_map.getHeight() / 5.0f);
            LatLng latlng2 = this.aMap.getProjection().fromScreenLocation(point);
            CameraUpdate mUpdate = CameraUpdateFactory.changeLatLng(latlng2);
            this.aMap.animateCamera(mUpdate);
        } else {
            CommonFunctions.tipOpenGps(this);
        }
    }


    /**
     * 获取bus信息
     */
    private void getBusLocation(){

        // Requests the bus's current position for this order. The callback parses the reply and
        // draws only when the list holds one or two points; any other non-zero code shows the
        // server message.
        locationLocusUtil.getBusLocation(orderId, "yc", new IReturnStr() {
            @Override
            public void onSuccess(String result) {
                BusLocationEntity entity = gson.fromJson(result,BusLocationEntity.class);
                if (entity != null){
                    if(entity.getCode() == 0){
                        List<LatLng> busLocationList = new ArrayList<>();
                        List<BusLocationEntity.DataBean> busData = entity.getData();
                        if (busData != null){
                            for (BusLocationEntity.DataBean item: busData) {
                                // Each lat and lng must be a numeric string, because
                                // Double.parseDouble throws otherwise.
                                LatLng latLng = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
                                busLocationList.add(latLng);
                            }
                            // Map calls must run on the UI thread, so the choice of points and the
                            // drawing are posted there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (busData!=null){
                                        LatLng startLL = null ;
                                        LatLng endLL = null ;
                                        // With one point, start and end are the same spot and the
                                        // bus is shown standing still. With two points, index 1 is
                                        // taken as the earlier position and index 0 as the current
                                        // one. Any other size leaves both null, and nothing is
                                        // drawn.
                                        if (busData.size() == 1) {
                                            startLL = new LatLng(Double.parseDouble(busData.get(0).getLat()), Double.parseDouble(busData.get(0).getLng()));
                                            endLL = new LatLng(Double.parseDouble(busData.get(0).getLat()), Double.parseDouble(busData.get(0).getLng()));

                                        }else if (busData.size() == 2){
                                            startLL = new LatLng(Double.parseDouble(busData.get(1).getLat()), Double.parseDouble(busData.get(1).getLng()));
                                            endLL = new LatLng(Double.parseDouble(busData.get(0).getLat()), Double.parseDouble(busData.get(0).getLng()));
                                        }

                                        if (startLL != null && endLL != null){

                                            // goDrawBus swaps its arguments into drawBus. With two
                                            // points, the marker therefore moves from data[1] to
                                            // data[0] and the camera ends centred on data[0].
                                            goDrawBus(startLL,endLL);
                                        }
                                    }
                                }
                            });
                        }
                    }else {
                        showToast(entity.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String erroInfo) {

            }
        });
    }

    /**
     * 获取历史轨迹
     */
    private void getBusTrajectory(){
        // Requests the track since the order's service start time. The callback keeps only points
        // whose lat and lng are both non-empty and, when the reply held any records, draws them on
        // the UI thread.
        locationLocusUtil.getBusTrajectory( orderId, "yc",item.getStartServiceTime(), new IReturnStr() {
            @Override
            public void onSuccess(String result) {
                BusLocationEntity entity = gson.fromJson(result, BusLocationEntity.class);
                if (entity != null){
                    if (entity.getCode() == 0){
                        final List<LatLng> trajectoryPoints = new ArrayList<>();
                        final List<BusLocationEntity.DataBean> data = entity.getData();
                        List<LatLng> busLocationList = new ArrayList<>();
                        if (data != null && data.size()>0){
                            for (BusLocationEntity.DataBean item :data) {

                                if (StringUtils.isNotEmpty(item.getLat()) && StringUtils.isNotEmpty(item.getLng())) {
                                    LatLng latLng = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
                                    trajectoryPoints.add(latLng);
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setLoctionList(trajectoryPoints);
                                }
                            });
                        }
                    }else {
                        showToast(entity.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String erroInfo) {


            }
        });
    }

    private void setLoctionList(List<LatLng> trajectoryPoints){
        // Each call adds a new green 20 px polyline through all the given points.
        aMap.addPolyline(new PolylineOptions().addAll(trajectoryPoints).width(20).color(Color.argb(255, 0, 188, 0)));

        // An empty list draws no bus marker. startLL is the newest point; the scan walks
        // backwards to the latest point at a different position. If every point is identical,
        // endLL stays null and no bus marker is drawn.
        if (trajectoryPoints.isEmpty()) {
            return;
        }
        // Example: for points A, B, B with B newest, startLL is B, the backward scan skips both Bs
        // and stops at A, and the marker then moves from A to B.
        LatLng startLL = trajectoryPoints.get(trajectoryPoints.size()-1) ;
        LatLng endLL = null ;

        for(int i = trajectoryPoints.size()-1;i>=0;i--){
            if(trajectoryPoints.get(i).latitude != startLL.latitude || trajectoryPoints.get(i).longitude != startLL.longitude){
                endLL = trajectoryPoints.get(i);
                break;
            }
        }

        if (startLL!=null&&endLL!=null) {

            // This argument order makes drawBus move the marker from endLL, the earlier point, to
            // startLL, the newest one, and centre the camera on startLL.
            goDrawBus(endLL,startLL);
        }
    }


    /**
     * Holds the last pair passed to drawBus, in drawBus's start-then-end order. It is either empty
     * or holds exactly two points.
     */
    private List<LatLng> latLngList = new ArrayList<>();
    /**
     * The first call always draws. Later calls redraw only when either point differs from the
     * stored pair, so timer refreshes that return an unchanged position do not restart the
     * animation.
     */
    private void goDrawBus(LatLng endPoint,LatLng starPoint){
        if (latLngList.size() == 0){
            latLngList.add(endPoint);
            latLngList.add(starPoint);
            drawBus(endPoint,starPoint);
        }else if(latLngList.size() == 2){
            if (latLngList.get(0).latitude != endPoint.latitude ||  latLngList.get(0).longitude != endPoint.longitude
                    || latLngList.get(1).latitude != starPoint.latitude  || latLngList.get(1).longitude != starPoint.longitude){
                latLngList.clear();

                latLngList.add(endPoint);
                latLngList.add(starPoint);
                drawBus(endPoint,starPoint);
            }
        }
    }



    /**
     * 地图画车
     * @param startLL
     * @param endLL
     */
    public void drawBus(final LatLng startLL, final LatLng endLL){
            try {
                // The camera first animates to fit both points with 16 px padding, and a second
                // animation then moves to the end point at zoom 16.
                LatLngBounds bounds = new LatLngBounds.Builder().include(startLL).include(endLL).build();

                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 16));//设置显示的区域
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(endLL, 16));
                // The old marker is removed and the bus icon set again before the new path is
                // given.
                smoothMarker.removeMarker();
                smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_blue_bus));
                List<LatLng> points = new ArrayList<>();
                points.add(startLL);
                points.add(endLL);
                LatLng drivePoint = points.get(0);
                // The path is cut at the index returned for drivePoint, which is the first point.
                // That entry is replaced by drivePoint, so the sublist from there starts exactly
                // at it.
                Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint);
                points.set(pair.first, drivePoint);
                List<LatLng> subList = points.subList(pair.first, points.size());
                smoothMarker.setPoints(subList);
                // Runs the movement along this short path with a total duration of 1.
                smoothMarker.setTotalDuration(1);
                smoothMarker.startSmoothMove();
            } catch (Exception e) {
            }
    }

    /**
     * 关闭定时器、线程等
     */
    private void closeTime() {
        // Cancelling stops future runs of the refresh task. mTimer stays non-null, so a later call
        // cancels it again, which Timer permits.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every completed camera move records its zoom and posts message 2, which acts only when
        // onDriveRouteSearched has set moveBound.
        preZoom = cameraPosition.zoom;
        myHandler.sendEmptyMessageDelayed(2, DELAY);
    }

    @Override
    public void onMapLoaded() {
        // Message 1 sets zoom 16 after 100 ms. Message 6 starts the 5 s refresh after 500 ms, so
        // no order data is fetched before the map has loaded.
        myHandler.sendEmptyMessageDelayed(1, DELAY);
        //开始定时刷新订单信息
        myHandler.sendEmptyMessageDelayed(6, DELAY*5);
    }

    /**
     * ********************************接口回调**********************************
     */

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // img_jgck is shown for any successful search, even when no path comes back; only the
        // first path is drawn.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            findViewById(R.id.img_jgck).setVisibility(View.VISIBLE);
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                DrivePath drivePath = result.getPaths().get(0);
                if (drivePath == null) {
                    return;
                }
                // The overlay is given the search's start and target points, plus the order's
                // start and end names.
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                        this, this.aMap, drivePath,
                        result.getStartPos(),
                        result.getTargetPos(), null,item.getStartPoint(),item.getEndPoint());
                drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况，默认true
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                // zoomToSpan moves the camera. The next onCameraChangeFinish then finds moveBound
                // set and zooms out one more level, for example from 14 to 13.
                drivingRouteOverlay.zoomToSpan();
                // The builder is reset to hold exactly the order's start and end coordinates,
                // which must parse as doubles.
                builder = new LatLngBounds.Builder();
                builder.include(new LatLng(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng())));
                builder.include(new LatLng(Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng())));
                moveBound = true;
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * 获取订单详情
     */
    public void getOrderDetails(){
        // Runs on the Timer's background thread, and also after a cancel or a payment. The GET
        // goes to the orders URL plus orderId, and the reply is parsed inside the network
        // callback.
        OkHttpUtils.getInstance().getDataFromeGet(UrlAddress.RESERVATION_ORDERS+"/"+orderId, null, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String responseStr) {

                if(StringUtils.isNotEmpty(responseStr)){
                    final ReservationInfoEntity infoEntity = new Gson().fromJson(responseStr,ReservationInfoEntity.class);
                    // Only code 0 updates the screen. item is swapped on the UI thread, so
                    // setCarInfo and message 3 read the same record; other codes show the server
                    // message.
                    if(infoEntity.getCode() == 0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                item = infoEntity.getData();
                                setCarInfo();
                                // Route planning needs the start and end coordinates from this
                                // first record, so message 3 is sent only here, and firstLoad
                                // blocks any repeat.
                                if (firstLoad){
                                    myHandler.sendEmptyMessage(3);
                                    firstLoad = false;
                                }
                            }
                        });
                    }else{
                        showToast(infoEntity.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }



    @SuppressLint("NewApi")
    private void setCarInfo() {
        // Fills the fixed fields first. The state switch then sets the tip text, the action button
        // tv_type, the price block and which map data to fetch; a state outside 0 to 9 leaves
        // those parts as they were.
        tv_ordertype.setText("约车服务");
        tv_ordertime.setText(item.getCreateTime());
        tv_carname.setText(item.getCarName());
        tv_startaddress.setText(item.getStartPoint());
        tv_endaddress.setText(item.getEndPoint());
            tv_type.setVisibility(View.VISIBLE);
            // The service button is hidden when no customer phone is set, and no later refresh
            // shows it again.
            if(StringUtils.isEmpty(item.getCustomerPhone())){
                img_kefu.setVisibility(View.GONE);
            }

        if(StringUtils.isNotEmpty(item.getDriverPhone())){
            tv_dviver_info.setVisibility(View.VISIBLE);
        } else {
            tv_dviver_info.setVisibility(View.GONE);
        }

        // mutate gives tv_type its own copy of the background, so the setColor and setStroke calls
        // below change only this view.
        drawable = (GradientDrawable) tv_type.getBackground().mutate();
        switch (item.getOrderState()){
            // State 0 shows the estimate and turns tv_type into a cancel button, which asks for
            // confirmation before calling cancelOrder.
            case 0://创建
                setEstimate(item);
                tv_order_tip.setText("审核中");
                tv_type.setText("取消订单");

                tv_type.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonFunctions.myDialog(ReservationCarDetalInfoActivity.this, "提示", "是否取消订单", null, "", "确定", "取消", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean isCheck, boolean isCancel, int whichDialog, Object des) {
                                cancelOrder(item.getOrderId());
                            }

                            @Override
                            public void onClickNegativeButton(boolean isCheck, boolean isCancel, int whichDialog, Object des) {

                            }
                        }, false, 0, null,true,true);
                    }
                });

                drawable.setStroke(1,getResources().getColor(R.color.newpage_tomato));
                tv_type.setTextColor(getResources().getColor(R.color.newpage_tomato));
                break;
            case 1://已确定
                // States 1 and 2 show the estimate; state 1 fetches the bus's current position,
                // and state 2 fetches its track since service start.
                setEstimate(item);
                tv_order_tip.setText("请准时到达出发点");
                tv_type.setVisibility(View.INVISIBLE);

                getBusLocation();

                break;
            case 2://进行中
                setEstimate(item);
                tv_order_tip.setText("进行中");
                tv_type.setVisibility(View.INVISIBLE);
                getBusTrajectory();
                break;
            case 3://待付款 待支付
                // State 3 shows the final price, turns tv_type into a pay button and cancels the
                // refresh Timer. After that, the screen updates only when a payment result or a
                // cancel calls getOrderDetails.
                tv_order_tip.setText("请支付");
                setEndMoney(item);
                setMoneyStr(item.getEndPrice());
                gotoPay(drawable,tv_type,item.getOrderId());
                tv_type.setVisibility(View.VISIBLE);
                closeTime();
                getBusTrajectory();

                break;
            case 4://待核销
                // States 4 to 6 show the final price as paid and hide the amount-due row; states 4
                // and 5 also draw the track, and state 6 does not.
                setEndMoney(item);
                ll_pay_money.setVisibility(View.GONE);
                tv_order_tip.setText("待核销");
                setPaymentPaid(1);
                tv_type.setVisibility(View.INVISIBLE);

                getBusTrajectory();
                break;
            case 5://完成
                ll_pay_money.setVisibility(View.GONE);
                tv_order_tip.setText("已完成");
                setPaymentPaid(1);
                tv_type.setVisibility(View.INVISIBLE);
                setEndMoney(item);
                getBusTrajectory();
                break;
            case 6://退款
                ll_pay_money.setVisibility(View.GONE);
                tv_order_tip.setText("退款");
                setPaymentPaid(1);
                tv_type.setVisibility(View.INVISIBLE);
                setEndMoney(item);
                break;
            case 7://取消订单
                // States 7 to 9 hide every price row and the action button.
                setNullMoney();

                tv_order_tip.setText("已取消");
                tv_type.setVisibility(View.INVISIBLE);
                break;
            case 8://用户取消订单
                setNullMoney();
                tv_order_tip.setText("用户取消订单");
                tv_type.setVisibility(View.INVISIBLE);
                break;
            case 9://拒绝订单
                setNullMoney();
                tv_order_tip.setText("拒绝订单");
                tv_type.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 付款状态
     * @param paid
     */
    private void setPaymentPaid(int paid){
        // Only 0 (due) and 1 (paid) change the badge; any other value leaves it as it was.
        if(paid == 0){
            tv_payment_paid.setText("待支付");
            tv_payment_paid.setBackground(this.getResources().getDrawable(R.drawable.circle_pink_three_stroke));
            tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_pink));
        }else if(paid == 1){
            tv_payment_paid.setText("已支付");
            tv_payment_paid.setBackground(this.getResources().getDrawable(R.drawable.circle_green_three_stroke));
            tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
        }
    }


    /**
     * 集体金额都隐藏
     */
    private void setNullMoney(){
        ll_all_money.setVisibility(View.GONE);
        ll_pay_money.setVisibility(View.GONE);
    }

    /**
     * 显示待支付金额
     * @param endPrice
     */
    private void setMoneyStr(int endPrice){
        // Prices are in hundredths: an endPrice of 12345 becomes 123.45, formatted to two decimals
        // with half-up rounding. Zero or a negative value hides the row.
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        if(endPrice > 0){
            ll_pay_money.setVisibility(View.VISIBLE);
            tv_money.setText(""+df.format(endPrice/100f));

        }else{
            ll_pay_money.setVisibility(View.GONE);
        }
    }

    /**
     * 最终扣费
     * @param reservationOrder
     */
    @SuppressLint("SetTextI18n")
    private void setEndMoney(ReservationOrderEntity.DataBean.RecordsBean reservationOrder){
        ll_all_money.setVisibility(View.VISIBLE);
        rl_deposit.setVisibility(View.GONE);
        tv_payment_paid.setVisibility(View.VISIBLE);
        // This uses plain float concatenation rather than DecimalFormat, so 12300 shows as 123.0
        // and 12345 as 123.45.
        tv_payment_money.setText(""+reservationOrder.getEndPrice()/100f);
        tv_payment_content.setText("元");
    }


    /**
     * 预估扣费
     * @param item
     */
    private void setEstimate(ReservationOrderEntity.DataBean.RecordsBean item){
        // Shows getEstiPrice the same way setEndMoney shows the final price, shows the deposit
        // icon and hides both paid badges. It uses drawable, so setCarInfo must assign drawable
        // before calling it.
        tv_type.setVisibility(View.VISIBLE);
        drawable.setColor(getResources().getColor(R.color.transparent));
        tv_type.setTextColor(getResources().getColor(R.color.orange_text));
        iv_deposit.setVisibility(View.VISIBLE);
        iv_payment.setVisibility(View.GONE);
        ll_all_money.setVisibility(View.VISIBLE);
        tv_type.setVisibility(View.VISIBLE);
        tv_payment_paid.setVisibility(View.INVISIBLE);
        tv_deposit_paid.setVisibility(View.INVISIBLE);
        tv_deposit_content.setText("预估");
        tv_payment_money.setText(""+item.getEstiPrice()/100f);
        tv_payment_content.setText("元");
    }

    /**
     * 定时刷新订单状态
     */
    private void getBusInfo() {
        // Each call creates a new Timer. The task first runs after 100 ms and then every PERIOD
        // ms, and each run calls getOrderDetails off the UI thread.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                getOrderDetails();
            }
        };
        mTimer.schedule(mTimerTask, 100, PERIOD);
    }


    /**
     * 取消订单
     */
    private void cancelOrder(String orderId) {
        // Sends a PUT with the user's phone to the order's cancel path. On code 0 it shows a toast
        // and fetches details once, so the cancelled state appears at once.
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", HttpProcessor.getUserPhone());
        okHttpUtils.getDataFromePutJson(UrlAddress.RESERVATION_ORDERS+"/"+orderId + "/cancel", params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String responseStr) {

                if(StringUtils.isNotEmpty(responseStr)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReservationBaseEntity baseEntity = new Gson().
                                    fromJson(responseStr,ReservationBaseEntity.class);
                            if(baseEntity.getCode() == 0){
                                showToast("取消成功");
                                getOrderDetails();
                            }

                        }
                    });
                }

            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });

    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Only events whose message equals this class's name are treated as payment results; their
        // type is the WeChat error code.
        if (event.getMessage().equals("ReservationCarDetalInfoActivity")) {
            wxPayResult(event.getType());
        }
    }



    /**
     * 微信支付返回的结果
     *
     * @param errorCode
     */
    public void wxPayResult(int errorCode) {
        // Code 0 refreshes the order, so a paid state replaces the pay button. Codes -1 and -2
        // only show a toast, and other codes are ignored.
        if (errorCode == 0) {//支付的回调
            getOrderDetails();
        } else if (errorCode == -1) {
            showToast("支付失败，错误码：" + errorCode);
        } else if (errorCode == -2) {
            showToast("用户取消支付");
        }
    }

    //跳到支付
    private void gotoPay(GradientDrawable drawable, TextView tv, final String  orderId){
        // Turns the action button into a filled pay button; setting a new click listener replaces
        // any earlier cancel listener.
        drawable.setColor(getResources().getColor(R.color.tomato));
        tv.setTextColor(getResources().getColor(R.color.white));
        drawable.setStroke(1,getResources().getColor(R.color.newpage_tomato));
        tv.setText("去支付");
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the order id passed in, so that getPayOrder sends it.
                ReservationCarDetalInfoActivity.this.orderId = orderId;
                // Pay type 0 offers Alipay only, 1 offers WeChat only and 2 offers both; any other
                // value keeps the previous list.
                switch (item.getPayType()){
                    case 0:
                        payChannelNames = new String[]{"支付宝"};
                        break;
                    case 1:
                        payChannelNames = new String[]{"微信支付"};
                        break;
                    case 2:
                        payChannelNames = new String[]{"支付宝", "微信支付"};
                        break;
                }

                ArrayList<Integer> selectedItems = new ArrayList<Integer>();
                List<Map<String, Object>> mlistGridData = CommonFunctions
                        .getHashMapDataArrayFrmStrings(payChannelNames, selectedItems, false);

                MyListPopup mMyListPopup = new MyListPopup(
                        ReservationCarDetalInfoActivity.this, reservationCarDetalInfoActivity, mlistGridData, "请选择支付方式",
                        false, "", "", 1);
                // Marks the popup result as a payment choice, so setSelectedListArray handles it
                // here instead of passing it to the superclass.
                currentSelectedListType = 9;
                mMyListPopup.showAtLocation(
                        (View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
            }
        });
    }

    @Override
    public void setSelectedListArray(List<Map<String, Object>> data) {

        // Rows follow payChannelNames, so row 0 is WeChat when the pay type is 1, and that case is
        // sent to channel 1. The first selected row wins, and WeChat is used only when the app is
        // installed.
        if (currentSelectedListType == 9) {
            for (int i = 0; i < payChannelNames.length; i++) {
                HashMap<String, Object> itemmap = (HashMap<String, Object>) data
                        .get(i);
                if (itemmap.get("itemselected").toString().equals("1")) {

                    if (i == 0) {//支付宝
                        if(item.getPayType() == 1){
                            if (WXPayEntryActivity.isWeChatAppInstalled(this)) {
                                getPayOrder(1);
                            }else {
                                showToast("请先安装微信");
                            }
                        }else {
                            getPayOrder(0);
                        }
                    } else if (i == 1) {//微信
                        if (WXPayEntryActivity.isWeChatAppInstalled(this)) {
                            getPayOrder(1);
                        }else {
                            showToast("请先安装微信");
                        }
                    }
                    break;
                }
            }
        } else
            super.setSelectedListArray(data);
    }

    /**
     * 支付
     */
    private void getPayOrder(final int payType){
        // POSTs orderId and payType (0 for Alipay, 1 for WeChat), and acts on the returned payment
        // data only when the code is 0.
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String,Object> params = new HashMap<>();
        params.put("orderId",orderId);
        params.put("payType",payType);
        okHttpUtils.getDataFromePostJsonBack(UrlAddress.RESERVATION_PAY,params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String responseStr) {
                if(StringUtils.isNotEmpty(responseStr)){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final ReservationPayEntity reservationPayEntity = new Gson().
                                    fromJson(responseStr,ReservationPayEntity.class);
                            if(reservationPayEntity.getCode() == 0){

                                ReservationPayEntity.DataBean payOrder = reservationPayEntity.getData();
                                // payV2 blocks until the Alipay flow ends, so it runs on its own
                                // thread and passes the result map to mHandler as SDK_PAY_FLAG.
                                if (payType == 0) {
                                    final String orderStr = payOrder.getOrderStr();
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(ReservationCarDetalInfoActivity.this);
                                            Map<String, String> result = alipay.payV2(orderStr, true);
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }else {
                                    try {
                                        // This is the same string onMessageEvent compares event messages
                                        // against; it is set before WeChat payment starts.
                                        CommonFunctions.wxPayActivity = "ReservationCarDetalInfoActivity";
                                        // A non-empty web URL means paying in the in-app web view.
                                        // Otherwise a native PayReq is built from the server
                                        // fields and sent after the app id is registered. In both
                                        // cases the result comes back through onMessageEvent.
                                        if(StringUtils.isNotEmpty(payOrder.getMwebUrl())){
                                            Intent intent = new Intent(ReservationCarDetalInfoActivity.this, WebViewActivity_X5.class);
                                            intent.putExtra("HomeUrl", payOrder.getMwebUrl());
                                            intent.putExtra("duibaUrl", true);
                                            intent.putExtra("wyc", true);
                                            intent.putExtra("wxPay",true);
                                            startActivity(intent);

                                        }else {
                                            PayReq req = new PayReq();
                                            req.appId =payOrder.getAppId();
                                            req.partnerId = payOrder.getPartnerId();
                                            req.prepayId = payOrder.getPrepayId();
                                            req.nonceStr = payOrder.getNonceStr();
                                            req.timeStamp = payOrder.getTimeStamp();
                                            req.packageValue = payOrder.getPackageValue();
                                            req.sign = payOrder.getSign();
                                            api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
                                            api.sendReq(req);
                                        }

                                    }catch (Exception ex){
                                    }
                                }

                            } else {
                                showToast(reservationPayEntity.getMsg());
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast("支付请求失败，请稍后重试");
            }
        });
    }

    /**
     * Created during construction on the main thread, so Alipay results are handled there and
     * views can be updated directly.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status 9000 refreshes the order and posts refreshBCList on EventBus. 8000
                    // shows a pending-confirmation toast, 6001 shows nothing, and any other status
                    // shows a failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("支付成功");
                        getOrderDetails();
                        EventBus.getDefault().post(new MessageEvent("refreshBCList"));
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");

                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // 用户取消支付，不提示
                        }  else {

                            showToast("支付失败");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        };
    };


    /**
     * 界面销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending myHandler messages stops the delayed zoom, route and timer-start
        // messages from reaching the map after destroy; closeTime then stops the refresh Timer.
        myHandler.removeCallbacksAndMessages(null);
        closeTime();
        try {
            // Location tracking is stopped only when LocationLocusUtil holds no order id;
            // exceptions from these calls are printed.
            if (StringUtils.isEmpty(locationLocusUtil.getOrderId())) {
                locationLocusUtil.stopLocation();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Codes: 1 sets zoom 16, 2 zooms out one level after a route, 3 adds markers and searches the
     * route, and 6 starts the refresh Timer.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 移动到中心位置
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16.0f));
                    break;
                case 2:
                    if (moveBound) {
                        moveBound = false;
                        // Example: a route span that ends at zoom 15 leads here to zoom 14.
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(preZoom - 1.0f));
                    }
                    break;
                case 3://规划路线
                    // Start and end markers are added each time message 3 runs, and
                    // getOrderDetails sends it only once. Both coordinates must parse as doubles.
                    MarkerOptions item1 = new MarkerOptions().position(
                            new LatLng(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng()))).draggable(true).title("")
                            .snippet("选择");
                    item1.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_bcqidian));
                    aMap.addMarker(item1);
                    MarkerOptions item2 = new MarkerOptions().position(
                            new LatLng(Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng()))).draggable(true).title("")
                            .snippet("选择");
                    item2.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_bczhongdian));
                    aMap.addMarker(item2);

                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                            new LatLonPoint(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng())),new LatLonPoint( Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng())));
                    // Asks for drive mode 2 with no waypoints or avoid areas; the result arrives
                    // in onDriveRouteSearched.
                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                            fromAndTo, 2, null, null, "");
                    if (routeSearch != null) {
                        routeSearch.calculateDriveRouteAsyn(query);
                    }
                    break;
                case 6 :
                    getBusInfo();// 定时刷新订单状态
                    break;
            }
        };
    };

}
