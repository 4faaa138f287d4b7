/*
 * Shows a driver the details of one reserved-car order, with a map of its route and a moving
 * marker for the driver's reported position. Setup happens in init. When the map loads, handler
 * messages set the zoom and then fetch the order. The fetched record is stored in item; setCarInfo
 * renders it; handler message 3 places the start and end markers and requests a drive route, which
 * onDriveRouteSearched draws and frames. Location upload is held by the shared LocationLocusUtil
 * instance and keyed by order id, so this screen can only start it when no other order is
 * uploading, and it receives points through the ILatLng callback into drawMe. The start, end and
 * write-off buttons each send a PUT request and then fetch the order again, so the screen redraws
 * for the new state.
 */
package com.nordalix.mybus.reservationcar;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.instantBus.DrivingRouteOverlay;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.reservationcar.entity.DriverLocationEntity;
import com.nordalix.mybus.reservationcar.entity.ReservationBaseEntity;
import com.nordalix.mybus.reservationcar.entity.ReservationInfoEntity;
import com.nordalix.mybus.reservationcar.entity.ReservationOrderEntity;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.AMapEx;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, map callback target and route-search listener, so every map and
 * route event arrives in the methods below.
 */
public class ReservationDriverDetalInfoActivity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
    AMap.OnMapLoadedListener, RouteSearch.OnRouteSearchListener {

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Holds the instance most recently passed through init; no code in this class clears it.
     */
    public static ReservationDriverDetalInfoActivity reservationCarDetalInfoActivity;
    private View view_map, view_line;

    private ImageView img_location, img_kefu;

    private IWXAPI api;
    private UiSettings mUiSettings_yueche;
    private TextView tv_ordertype, tv_ordertime, tv_carname, tv_startaddress, tv_endaddress, tv_time, tv_money, tv_type, tv_order_tip,
            tv_contact, tv_payment_str, tv_payment_paid, tv_payment_money, tv_payment_content, tv_location, tv_deposit_str, tv_deposit_paid,
            tv_deposit_money, tv_deposit_content, tv_remarks;
    private View view_endaddress, view_time;
    private LinearLayout ll_all_money, ll_classes_description, ll_pay_money;
    private CheckBox cb_jiantou;
    /**
     * Replaced in init by the "orderId" intent extra; it is used to build the detail URL and is
     * compared with the tracker's order id to decide which location controls apply.
     */
    private String orderId = "";
    private ImageView iv_deposit, iv_payment;
    private GradientDrawable drawable;
    private RelativeLayout rl_deposit;


    /**
     * Zoom level recorded at each camera-change finish; handler message 2 uses it to zoom out by
     * one level after the route bounds are applied.
     */
    private float preZoom;
    private RouteSearch routeSearch;
    private SmoothMoveMarker smoothMarker;
    private Marker startMarker, endMarker;
    private DrivingRouteOverlay drivingRouteOverlay;
    //支付方式
    String[] payChannels = {"支付宝", "微信支付"};


    /**
     * Rebuilt in onDriveRouteSearched from the order's start and end coordinates, so bounds from
     * an earlier route never carry over.
     */
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    /**
     * Set only after the camera has been fitted to the route; handler message 2 clears it before
     * zooming, so the camera change caused by that zoom does not zoom out again.
     */
    private boolean moveBound = false;

    /**
     * Starts as an empty record so handlers that read it before the fetch completes have an object
     * to read; getOrderDetails replaces it with the server's data.
     */
    private ReservationOrderEntity.DataBean.RecordsBean item = new ReservationOrderEntity.DataBean.RecordsBean();

    /**
     * A single tracker shared across screens; its order id tells which order, if any, is currently
     * uploading locations.
     */
    private LocationLocusUtil locationLocusUtil = LocationLocusUtil.getInstance();
    /**
     * Reused for each start of tracking; gotoOpenLocation fills in the car number, order id and
     * update type before passing it to the tracker.
     */
    private DriverLocationEntity driverLocationEntity = new DriverLocationEntity();
    /**
     * Set as the update type on the entity handed to the tracker in gotoOpenLocation.
     */
    public static final String UPDATA_TYPE = "yc";

    private boolean isOpenLocation;
    /**
     * Holds at most the two most recent distinct driver points; drawBus animates the marker from
     * the first to the second.
     */
    private List<LatLng> latLngList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.layout_reservation_driver);
        init(savedInstanceState);
    }

    /**
     * Stops the shared tracker when this screen is destroyed only if no order is uploading, so a
     * running upload survives across screens. Any exception is only logged so destroy completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (StringUtils.isEmpty(locationLocusUtil.getOrderId())) {
                locationLocusUtil.stopLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds views and listeners, reads the order id, and prepares the map. The map, its UI
     * settings, the smooth marker and the route search are created only while the inherited aMap
     * is still null. The order itself is not fetched here; that waits for onMapLoaded.
     */
    public void init(Bundle savedInstanceState) {
        setTitle("订单详情");
        reservationCarDetalInfoActivity = this;
        // Stores the API handle made with the app id from CommomFunctionsForCustombus.
        api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID, false);
        orderId = getIntent().getStringExtra("orderId");

        view_map = findViewById(R.id.view_map);

        img_location = (ImageView) findViewById(R.id.img_bclocation);
        img_location.setOnClickListener(this);

        img_kefu = findViewById(R.id.img_kefu);
        img_kefu.setOnClickListener(this);

        view_line = findViewById(R.id.view_line);
        tv_ordertype = findViewById(R.id.tv_ordertype);
        tv_ordertime = findViewById(R.id.tv_ordertime);
        tv_carname = findViewById(R.id.tv_carname);
        tv_startaddress = findViewById(R.id.tv_startaddress);
        view_endaddress = findViewById(R.id.view_endaddress);
        tv_endaddress = findViewById(R.id.tv_endaddress);
        view_time = findViewById(R.id.view_time);
        tv_time = findViewById(R.id.tv_time);
        tv_money = findViewById(R.id.tv_money);
        tv_order_tip = findViewById(R.id.tv_order_tip);
        tv_type = findViewById(R.id.tv_type);
        tv_remarks = findViewById(R.id.tv_remarks);
        ll_all_money = findViewById(R.id.ll_all_money);
        tv_payment_str = findViewById(R.id.tv_payment_str);
        tv_payment_money = findViewById(R.id.tv_payment_money);
        tv_payment_content = findViewById(R.id.tv_payment_content);
        tv_deposit_str = findViewById(R.id.tv_deposit_str);
        tv_deposit_paid = findViewById(R.id.tv_deposit_paid);
        tv_payment_paid = findViewById(R.id.tv_payment_paid);
        tv_deposit_money = findViewById(R.id.tv_deposit_money);
        tv_deposit_content = findViewById(R.id.tv_deposit_content);
        iv_deposit = findViewById(R.id.iv_deposit);
        iv_payment = findViewById(R.id.iv_payment);
        cb_jiantou = findViewById(R.id.cb_jiantou);
        ll_classes_description = findViewById(R.id.ll_classes_description);
        ll_pay_money = findViewById(R.id.ll_pay_money);
        rl_deposit = findViewById(R.id.rl_deposit);
        tv_contact = findViewById(R.id.tv_contact);
        tv_location = findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);
        tv_contact.setOnClickListener(this);


        mapView = (MapView) findViewById(R.id.mapview_yueche);
        if (aMap == null) {
            // MapView needs its own onCreate with the saved state before getMap returns a usable
            // map.
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            mUiSettings_yueche = aMap.getUiSettings();
            mUiSettings_yueche = aMap.getUiSettings();
            // One smooth-moving marker is bound to this map and reused by every drawBus call.
            // drawBus removes the previous marker first.
            smoothMarker = new SmoothMoveMarker(aMap);
            mUiSettings_yueche.setZoomControlsEnabled(false); // 设置缩放按钮是否显示
            mUiSettings_yueche.setLogoPosition(0);
            aMap.setOnMapLoadedListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
            // If RouteSearch construction throws, routeSearch stays null, and handler message 3
            // then skips the route request instead of failing.
            try {
                routeSearch = new RouteSearch(this);
                routeSearch.setRouteSearchListener(this);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
        // Removes any own-position marker left on the map and clears the inherited reference
        // before initaMapEx sets up the map helper again.
        if (myPositionMarker != null) {
            myPositionMarker.remove();
        }
        myPositionMarker = null;
        initaMapEx(aMap);
    }

    /**
     * Returning null here and from getInfoContents leaves info-window rendering to the map's
     * default behaviour.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Chooses the location label after the order loads. If this order is the one uploading, it
     * reattaches to the running upload. In the other two cases (another order uploading, or none),
     * it only offers "open location".
     */
    private void getLocationInfo() {
        if (StringUtils.isNotEmpty(locationLocusUtil.getOrderId())) { //当前有订单上传定位
            if (orderId.equals(locationLocusUtil.getOrderId())) { //进来的该订单是上传定位的订单
                locationing();
            } else { //不是上传定位的订单，显示开启定位
                openLocationStr();
            }
        } else { //当前没有订单在上传定位
            openLocationStr();
        }
    }

    /**
     * Does not start tracking. It shows the close label and points the running tracker's callback
     * at drawMe, so positions from an upload started earlier are drawn on this screen.
     */
    private void locationing() {
        closeLocationStr(); //显示关闭定位
        locationLocusUtil.setiLatLng(new LocationLocusUtil.ILatLng() {
            @Override
            public void setlatlng(LatLng point) {
                drawMe(point);
            }
        });
    }

    /**
     * Keeps a two-point sliding window of driver positions. Example: A arrives, list [A], draw
     * A→A. Then B arrives, list [A,B], draw A→B. Then C arrives, the list becomes [B,C] and draws
     * B→C. A repeat of C is ignored. While the list holds one point, a duplicate is still
     * appended. Any exception is swallowed so a bad point cannot crash the callback.
     */
    public void drawMe(LatLng point) {
        try {
            // A new map helper is created on every incoming point, replacing the inherited aMapEx.
            aMapEx = new AMapEx(this);
            if (latLngList.size() > 1) {
                if (point.latitude != latLngList.get(latLngList.size() - 1).latitude || point.longitude != latLngList.get(latLngList.size() - 1).longitude) {
                    latLngList.remove(0); //删除集合中第一个点的位置
                    latLngList.add(point); //添加最新的点入集合中
                    goDrawBus();
                }
            } else {
                latLngList.add(point);
                goDrawBus();
            }
        } catch (Exception e) {
        }
    }

    /**
     * With one point the marker is placed on that point by using it as both ends. With two points
     * it glides from the older to the newer.
     */
    private void goDrawBus() {
        if (latLngList.size() == 1) {
            drawBus(latLngList.get(0), latLngList.get(0));
        } else if (latLngList.size() == 2) {
            drawBus(latLngList.get(0), latLngList.get(1));
        }
    }

    /**
     * First frames both points, then centres on the end point at zoom 16, then restarts the smooth
     * marker along the segment.
     */
    public void drawBus(LatLng start, LatLng end) {
        try {
            LatLngBounds bounds = new LatLngBounds.Builder().include(start).include(end).build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 16));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(end, 16));

            smoothMarker.removeMarker();
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_blue_bus));
            List<LatLng> list = new ArrayList<>();
            list.add(start);
            list.add(end);
            LatLng drivePoint = list.get(0);
            // Finds the list position nearest drivePoint and overwrites it with drivePoint. The
            // sublist then keeps the path from there to the end. Because drivePoint is
            // list.get(0), the first point is set back to itself.
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(list, drivePoint);
            list.set(pair.first, drivePoint);
            List<LatLng> subList;
            subList = list.subList(pair.first, list.size());

            smoothMarker.setPoints(subList);
            // The duration is one second, so each update moves the marker across its segment in
            // one second.
            smoothMarker.setTotalDuration(1);
            smoothMarker.startSmoothMove();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // The support icon and the contact text each open the dialer with a phone number from
        // item, not a direct call.
        switch (view.getId()) {
            case R.id.img_bclocation:
                locationToMe();
                break;
            case R.id.img_kefu:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getCustomerPhone())));
                break;
            // Allows only one uploading order at a time. For the uploading order it offers to
            // stop. For another order while one uploads, it only shows a toast. When nothing
            // uploads, it offers to start.
            case R.id.tv_location: //定位
                if (StringUtils.isNotEmpty(locationLocusUtil.getOrderId())) { //当前有订单上传定位
                    if (orderId.equals(locationLocusUtil.getOrderId())) { //进来的该订单是上传定位的订单
                        CommonFunctions.myDialog(this, "", "确定关闭定位？", null, "", "确定", "取消", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean fromNFC, boolean hasDeleteIcon, int iWhich, Object objectTag) {
                                openLocationStr();
                                showToast("定位已关闭");
                                // The label is reset before the tracker stops, so the text changes
                                // even if stopping fails.
                                locationLocusUtil.stopLocation();
                            }

                            @Override
                            public void onClickNegativeButton(boolean fromNFC, boolean hasDeleteIcon, int iWhich, Object objectTag) {
                            }
                        }, false, 0, null, true, true);
                    } else { //不是上传定位的订单，提示先结束该订单的上传
                        showToast("您订单号" + locationLocusUtil.getOrderId() + "的订单还在上传中，请先结束该订单的上传");
                    }
                } else { //当前没有订单在上传定位
                    CommonFunctions.myDialog(this, "", "确定开启定位？", null, "", "确定", "取消", new IDialogActivityCallBack() {
                        @Override
                        public void onClickPositiveButton(boolean fromNFC, boolean hasDeleteIcon, int iWhich, Object objectTag) {
                            gotoOpenLocation();
                        }

                        @Override
                        public void onClickNegativeButton(boolean fromNFC, boolean hasDeleteIcon, int iWhich, Object objectTag) {
                        }
                    }, false, 0, null, true, true);
                }
                break;
            case R.id.tv_contact:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhone())));
                break;
        }
    }

    /**
     * Starts uploading for the loaded order. It uses item's car number and order id, not the
     * intent's orderId, and routes each reported point to drawMe.
     */
    private void gotoOpenLocation() {
        closeLocationStr(); //显示关闭定位

        driverLocationEntity.setBusNo(item.getCarNo());
        driverLocationEntity.setOrderId(item.getOrderId());
        driverLocationEntity.setUpdataType(UPDATA_TYPE);
        locationLocusUtil.startLocation(driverLocationEntity, new LocationLocusUtil.ILatLng() {
            @Override
            public void setlatlng(LatLng point) {
                drawMe(point);
            }
        });
        showToast("定位已开始");
    }

    private void openLocationStr(){
        tv_location.setText(getResources().getString(R.string.open_location));
    }
    /**
     * Switches the label to "close location" only when an order record is present; otherwise it
     * only shows a retry toast.
     */
    private void closeLocationStr(){
        if(item != null){
            tv_location.setText(getResources().getString(R.string.close_location));
        }else{
            showToast("未获取到订单详情，请返回重试");
        }
    }

    /**
     * 定位到我这里
     */
    public void locationToMe() {
        // Centres the camera on a point a fifth of the map's height below the user, in screen
        // pixels, so the user's own position sits above the middle. Example: with a 1000 px map,
        // point.y grows by 200 and the user appears 200 px above centre. It uses the location
        // stored in MapSearchActivity; if there is none, it shows the GPS prompt.
        if (MapSearchActivity.myLocation != null) {
            LatLng latLng = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
            Point point = aMap.getProjection().toScreenLocation(latLng);
            point.y += view_map.getHeight() / 5.0f;
            LatLng newLatLng = aMap.getProjection().fromScreenLocation(point);
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(newLatLng);
            aMap.animateCamera(cameraUpdate);
        } else {
            CommonFunctions.tipOpenGps(this);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The zoom-out step runs 100 ms later through the handler, not inside this callback.
        preZoom = cameraPosition.zoom;
        myHandler.sendEmptyMessageDelayed(2, 100);
    }

    @Override
    public void onMapLoaded() {
        // The initial zoom (message 1 at 100 ms) is set before the order fetch (message 6 at 300
        // ms), so the later route framing is not overridden by the initial zoom.
        myHandler.sendEmptyMessageDelayed(1, 100);
        myHandler.sendEmptyMessageDelayed(6, 300);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * Message codes: 1 sets zoom 16, 2 zooms out one level after route framing, 3 draws endpoints
     * and requests the drive route, and 6 fetches the order. Any other code is ignored.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 设置初始zoom
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    break;
                case 2: // 重置zoom
                    if (moveBound) {
                        moveBound = false;
                        // Example: after the route bounds are applied, the camera ends at zoom 14,
                        // so this moves to 13. The flag is cleared first, so the camera-finish
                        // caused by this move does nothing.
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(preZoom - 1));
                    }
                    break;
                case 3: //添加起终点到地图
                    // Double.parseDouble throws if a coordinate string is null or not numeric.
                    // Each older marker is removed before its replacement is added, so repeated
                    // loads never stack endpoint markers.
                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng()))).draggable(true).title("").snippet("选择");
                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bcqidian));
                    if (startMarker != null) {
                        startMarker.remove();
                    }
                    startMarker = aMap.addMarker(markerOption);
                    MarkerOptions markerOption2 = new MarkerOptions().position(new LatLng(Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng()))).draggable(true).title("").snippet("选择");
                    markerOption2.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bczhongdian));
                    if (endMarker != null) {
                        endMarker.remove();
                    }
                    endMarker = aMap.addMarker(markerOption2);

                    // The route query uses the same start and end coordinates as the markers, so
                    // the drawn path and the pins match.
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng())), new LatLonPoint(Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng())));
                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                    if (routeSearch != null) {
                        routeSearch.calculateDriveRouteAsyn(query);
                    }
                    break;
                case 6: //获取预约车详情
                    getOrderDetails();
                    break;
            }
        }
    };


    /**
     * Draws the first returned path when the search succeeds (error code 1000). It swaps out any
     * previous overlay, then frames the start and end with 100 dp padding. Setting moveBound then
     * makes the next camera finish zoom out one level.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        // The image is shown only on success, even if no path comes back.
        ImageView img_jgck = findViewById(R.id.img_jgck);
        if (errorCode == 1000) {
            DrivePath drivePath = null;
            img_jgck.setVisibility(View.VISIBLE);
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    drivePath = driveRouteResult.getPaths().get(0);
                    if (drivePath == null) {
                        return;
                    }
                    if (drivingRouteOverlay != null) {
                        drivingRouteOverlay.removeFromMap();
                    }
                    drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos(), null, item.getStartPoint(), item.getEndPoint());
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                    // The new overlay is cleared and then added, so drawing starts from an empty
                    // overlay.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    builder = new LatLngBounds.Builder();
                    builder.include(new LatLng(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLng())));
                    builder.include(new LatLng(Double.parseDouble(item.getEndLat()), Double.parseDouble(item.getEndLng())));
                    // This camera move follows zoomToSpan, so the final view frames only the
                    // order's start and end coordinates.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), CommonFunctions.DpiToPx(this, 100)));
                    moveBound = true;
                }
            }
        }

    }

    /**
     * Only drive queries are issued in this class, so the bus, walk and ride callbacks have
     * nothing to handle.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }


    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }


    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }

    /**
     * 获取订单详情
     */
    public void getOrderDetails() {
        // Sends a GET to the orders URL followed by the order id. A code of 0 means success, and
        // the record is then applied on the UI thread. Any other code shows the server message. An
        // empty response does nothing. Each state-changing request calls this again to redraw the
        // screen.
        OkHttpUtils.getInstance().getDataFromeGet(UrlAddress.RESERVATION_ORDERS + "/" + orderId, null, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String str) {
                if (StringUtils.isNotEmpty(str)) {
                    final ReservationInfoEntity info = new Gson().fromJson(str, ReservationInfoEntity.class);
                    if (info.getCode() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                item = info.getData();
                                // Rendering, endpoint drawing and the location check run only when
                                // the response carries data. Otherwise item becomes null and the
                                // screen keeps its previous content.
                                if (item != null) {
                                    setCarInfo();
                                    myHandler.sendEmptyMessage(3);
                                    getLocationInfo(); // 定位是否已开启
                                }
                            }
                        });
                    } else {
                        showToast(info.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Renders the loaded order and sets up the action button for its state. The order-state codes
     * are 0 (button hidden), 1 (start), 2 (end), 3 (awaiting payment), 4 (write off), 5 (finished)
     * and 8 (user cancelled). This method runs again after each refresh, so every view it changes
     * is set explicitly.
     */
    private void setCarInfo() {
        tv_ordertype.setText("约车服务");
        tv_ordertime.setText(item.getCreateTime());
        tv_carname.setText(item.getCarName());
        tv_startaddress.setText(item.getStartPoint());
        tv_endaddress.setText(item.getEndPoint());
        if (StringUtils.isEmpty(item.getCustomerPhone())) {
            img_kefu.setVisibility(View.GONE); //客服隐藏
        }
        // The action button's listener is reset to a no-op first. Without this, the handler from
        // an earlier state would still fire after a refresh to a state that sets no listener.
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        if (StringUtils.isNotEmpty(item.getPhone())) {
            tv_order_tip.setText(item.getPhone());
        } else {
            tv_order_tip.setText("");
        }

        // The tip becomes clickable only when a phone number exists.
        if (StringUtils.isNotEmpty(item.getPhone())) {
            tv_order_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhone()));
                    startActivity(intent);
                }
            });
        }
        // Checking the arrow expands the remarks to up to 99 lines; unchecking collapses them back
        // to two.
        cb_jiantou.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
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

        // Line count is only known after layout, so this runs 100 ms later. Remarks longer than
        // two lines show the arrow and start collapsed.
        tv_remarks.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tv_remarks.getLineCount() > 2) {
                    cb_jiantou.setVisibility(View.VISIBLE);
                    tv_remarks.setMaxLines(2);
                }
            }
        }, 100);


        // mutate gives this view its own copy of the background, so the colour and stroke changes
        // below do not affect other views that share the drawable.
        GradientDrawable drawable = (GradientDrawable) tv_type.getBackground().mutate();
        // Made visible first because state 0 hides it and the same view is reused on every
        // refresh.
        tv_type.setVisibility(View.VISIBLE);
        switch (item.getOrderState()) {
            case 0:
                tv_type.setVisibility(View.GONE);
                break;
            case 1:
                tv_type.setText("开始服务");
                drawable.setColor(getResources().getColor(R.color.orange_text));
                drawable.setStroke(1, getResources().getColor(R.color.orange_text));
                tv_type.setTextColor(getResources().getColor(R.color.white));
                setNullMoney();
                tv_location.setVisibility(View.VISIBLE);
                tv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starting service requires that this order is the one currently uploading
                        // its location; otherwise only a toast is shown.
                        if (StringUtils.isNotEmpty(locationLocusUtil.getOrderId())&&item.getOrderId().equals(locationLocusUtil.getOrderId())) {
                            CommonFunctions.myDialog(ReservationDriverDetalInfoActivity.this, "", "确定开始服务？", null, "", "确定", "取消", new IDialogActivityCallBack() {
                                @Override
                                public void onClickPositiveButton(boolean fromNFC, boolean hasDeleteIcon, int iWhich, Object objectTag) {
                                    ycDriverStartService(item.getOrderId());
                                }

                                @Override
                                public void onClickNegativeButton(boolean fromNFC, boolean hasDeleteIcon, int iWhich, Object objectTag) {
                                }
                            }, false, 0, null, true, true);
                        }else{
                            showToast("请在先开启本订单的定位上传功能");
                        }
                    }
                });
                break;
            case 2:
                tv_type.setText("结束服务");
                tv_location.setVisibility(View.VISIBLE);
                drawable.setColor(getResources().getColor(R.color.transparent));
                drawable.setStroke(1, getResources().getColor(R.color.orange_text));
                tv_type.setTextColor(getResources().getColor(R.color.orange_text));
                setNullMoney();
                tv_payment_paid.setVisibility(View.GONE);
                tv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFunctions.myDialog(ReservationDriverDetalInfoActivity.this, "", "确定结束服务？", null, "", "确定", "取消", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean fromNFC, boolean hasDeleteIcon, int iWhich, Object objectTag) {
                                ycDriverEndService(item.getOrderId());
                            }

                            @Override
                            public void onClickNegativeButton(boolean fromNFC, boolean hasDeleteIcon, int iWhich, Object objectTag) {
                            }
                        }, false, 0, null, true, true);
                    }
                });
                break;
            case 3: //用户待支付
                tv_type.setText("用户待支付");
                drawable.setColor(getResources().getColor(R.color.transparent));
                tv_type.setTextColor(getResources().getColor(R.color.charteredcar_shz));
                // setMoney already marks the payment "paid", so the lines after it must run
                // afterwards to overwrite that with the pending text and style.
                setMoney(item);
                tv_payment_paid.setText("待支付");
                tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_pink_three_stroke));
                tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_pink));
                drawable.setStroke(0, getResources().getColor(R.color.charteredcar_shz));
                tv_location.setVisibility(View.GONE);
                break;
            case 4: //已支付
                tv_type.setText("核销");
                drawable.setColor(getResources().getColor(R.color.transparent));
                drawable.setStroke(1, getResources().getColor(R.color.charteredcar_blue));
                tv_type.setTextColor(getResources().getColor(R.color.charteredcar_blue));
                setMoney(item);
                tv_payment_paid.setText("已支付");
                tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                tv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFunctions.myDialog(ReservationDriverDetalInfoActivity.this, "", "确定核销", null, "", "确定", "", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean fromNFC, boolean hasDeleteIcon, int iWhich, Object objectTag) {
                                ycDriverWriteOffOrder(item.getOrderId());
                            }

                            @Override
                            public void onClickNegativeButton(boolean fromNFC, boolean hasDeleteIcon, int iWhich, Object objectTag) {
                            }
                        }, false, 0, null, true, true);
                    }
                });
                break;
            case 5: //已完成
                tv_type.setText("已完成");
                setMoney(item);
                tv_payment_paid.setText("已支付");
                tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
                tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
                tv_type.setTextColor(getResources().getColor(R.color.text_gray_color));
                drawable.setColor(getResources().getColor(R.color.transparent));
                drawable.setStroke(0, getResources().getColor(R.color.text_gray_color));

                break;
            case 8: //用户取消订单
                tv_type.setText("用户取消订单");
                setNullMoney();
                tv_type.setTextColor(getResources().getColor(R.color.text_gray_color));
                drawable.setColor(getResources().getColor(R.color.transparent));
                drawable.setStroke(0, getResources().getColor(R.color.text_gray_color));
                break;
        }

        // The contact link appears only when a phone number exists. The divider shows only when
        // both the contact and location links are visible. tv_location is set only in states 1–3,
        // so in other states it keeps whatever visibility it had before.
        if (StringUtils.isNotEmpty(item.getPhone())) {
            tv_contact.setVisibility(View.VISIBLE);
        } else {
            tv_contact.setVisibility(View.GONE);
        }

        if (tv_contact.getVisibility() == View.VISIBLE && tv_location.getVisibility() == View.VISIBLE) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the amount panel and marks the payment paid. The end price is divided by 100 and
     * turned into text; for example 2550 gives "25.5" and 3000 gives "30.0".
     */
    private void setMoney(ReservationOrderEntity.DataBean.RecordsBean item) {
        ll_all_money.setVisibility(View.VISIBLE);
        tv_deposit_paid.setVisibility(View.VISIBLE);
        iv_deposit.setVisibility(View.INVISIBLE);
        tv_payment_paid.setVisibility(View.VISIBLE);
        tv_payment_money.setText(item.getEndPrice() / 100f + "");
        tv_payment_content.setText("元");
        tv_payment_paid.setText("已支付");
        tv_payment_paid.setBackground(getResources().getDrawable(R.drawable.circle_green_three_stroke));
        tv_payment_paid.setTextColor(getResources().getColor(R.color.charteredcar_order_green));
    }

    private void setNullMoney() {
        ll_all_money.setVisibility(View.GONE);
        ll_pay_money.setVisibility(View.GONE);
    }

    /**
     * 核销单
     */
    private void ycDriverWriteOffOrder(String orderId) {
        OkHttpUtils instance = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", HttpProcessor.getUserPhone());
        instance.getDataFromePutJson(UrlAddress.RESERVATION_ORDERS + "/" + orderId + "/write-off", map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String response) {
                if (StringUtils.isNotEmpty(response)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReservationBaseEntity reservationBaseEntity = new Gson().fromJson(response, ReservationBaseEntity.class);
                            if (reservationBaseEntity.getCode() == 0) {
                                showToast("核销成功");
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

    /**
     * 结束约车服务
     */
    private void ycDriverEndService(String orderId) {
        OkHttpUtils instance = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", HttpProcessor.getUserPhone());
        instance.getDataFromePutJson(UrlAddress.RESERVATION_ORDERS + "/" + orderId + "/end", map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String response) {
                if (StringUtils.isNotEmpty(response)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReservationBaseEntity reservationBaseEntity = new Gson().fromJson(response, ReservationBaseEntity.class);
                            if (reservationBaseEntity.getCode() == 0) {
                                showToast("结束服务成功");
                                if (StringUtils.isNotEmpty(locationLocusUtil.getOrderId())&&orderId.equals(locationLocusUtil.getOrderId())) {
                                    locationLocusUtil.stopLocation();
                                    locationLocusUtil.destroyLocation();
                                }
                                openLocationStr();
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

    /**
     * 开始约车服务
     */
    private void ycDriverStartService(String orderId) {
        OkHttpUtils instance = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", HttpProcessor.getUserPhone());
        instance.getDataFromePutJson(UrlAddress.RESERVATION_ORDERS + "/" + orderId + "/start", map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String response) {
                if (StringUtils.isNotEmpty(response)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReservationBaseEntity reservationBaseEntity = new Gson().fromJson(response, ReservationBaseEntity.class);
                            if (reservationBaseEntity.getCode() == 0) {
                                showToast("开始服务成功");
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
}
