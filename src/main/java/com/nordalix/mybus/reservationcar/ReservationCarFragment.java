/*
 * Runs a two-page booking flow for a reserved car on an AMap map. On page one the user picks a
 * start and an end point through a POI search activity. Each new pair of points triggers an
 * asynchronous driving-route search, whose result sets `distance` (kilometres) and `duration`
 * (seconds). The "next" button moves to page two and requests the car list with those values.
 * Tapping a car fills a shared config and the static time limits of `PopTimerCharteredCar`. The
 * time picker validates the departure time against those limits, and the call button posts the
 * order. `ycPage`, the two address strings and the two endpoint markers are the state that ties
 * these steps together.
 */
package com.nordalix.mybus.reservationcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.charteredcar.BaseFragmentForCharteredCar;
import com.nordalix.mybus.charteredcar.BillingEntity;
import com.nordalix.mybus.charteredcar.CharterCarPickupEntity;
import com.nordalix.mybus.charteredcar.CharteredCarBusListActivity;
import com.nordalix.mybus.charteredcar.CharteredCarCityConfigEntity;
import com.nordalix.mybus.charteredcar.CharteredCarEditInvoiceActivity;
import com.nordalix.mybus.charteredcar.CharteredCarOrderListActivity;
import com.nordalix.mybus.charteredcar.CommonfunForCharteresCar;
import com.nordalix.mybus.charteredcar.PopTimerCharteredCar;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.custombus.DriverChooseCarNumActivityCustomBusNew;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.instantBus.DrivingRouteOverlay;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.reservationcar.entity.CarListEntity;
import com.nordalix.mybus.reservationcar.entity.CityLatLngEntity;
import com.nordalix.mybus.reservationcar.entity.DriverEntity;
import com.nordalix.mybus.reservationcar.entity.ReservationBaseEntity;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.AMapEx;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.view.SpaceItemDecoration;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预约用车首页
 */
@SuppressLint("ValidFragment")
public class ReservationCarFragment extends BaseFragmentForCharteredCar implements View.OnClickListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapLongClickListener,
        AMap.OnMapScreenShotListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener, GeocodeSearch.OnGeocodeSearchListener,
        RouteSearch.OnRouteSearchListener, IDispatcher, IListPopupDispatcher, IMyMapActivity {
    
    /**
     * Returns a fresh fragment with no arguments. Its inputs come from the host activity's intent
     * extras, which `onCreateView` reads.
     */
    public static ReservationCarFragment newInstance() {
        return new ReservationCarFragment();
    }

    private static final int releaseType = 1;
    
    /**
     * Captured in `onCreate` and used by every network callback for `runOnUiThread` and toasts.
     * Those callbacks cast it to `BaseActivity`, so the host must be one.
     */
    private Activity mActivity;
    private View mainView;

    private AMapEx aMapEx;

    /**
     * Stays null until a car row is tapped and `setConfigEntity` builds it. `tv_start_time`
     * refuses to open the picker while it is null, and `tv_call` reads the minimum and maximum
     * distance from it.
     */
    private CharteredCarCityConfigEntity reservationCarCityConfigEntity = null;  // 当前选择车型的配置
    
    /**
     * Filled from the city response and drawn as fence polygons by `fenceList`. It is also handed
     * to the POI search, but only when the start point is being chosen.
     */
    private CityLatLngEntity.DataBean cityLatLngData = null; // 城市经纬度范围

    /**
     * `initCar` shows `tv_valuation_method` only when this list is non-empty. The valuation popup
     * offers only the entries whose billing type is 1.
     */
    private List<BillingEntity> billings = new ArrayList<>();   // 标准计价集合
    private BillingEntity selectBilling = null;    // 选中的计价
    
    //预约用车 start
    private AMap aMap_car;
    private TextureMapView mapview;  // 地图
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Page index: 1 shows point selection and 2 shows the car list and time. `btn_next` raises it
     * to 2, `returnFrist` sets it back to 1, and `onClickBackBtn` branches on it.
     */
    private int ycPage = 1;

    private String[] invoiceList = {"不需要发票", "需要发票"};   // 是否需要发票

    /**
     * Index 0 of `invoiceList` keeps this at 0. Index 1 opens the invoice editor, and the value
     * becomes 1 only when that editor returns a non-empty `taitou`.
     */
    private int needInovice = 0;    // 0不需要发票 1需要发票

    private String[] pickUpList = new String[]{};
    
    private UiSettings mUiSettings_yueche;  // 约车地图
    private Marker reservationStartMarker = null;    // 预约用车的起点
    private Marker myPositionMarker = null;       // 我的位置

    private Marker reservationEndMarker = null;       // 预约用车的终点

    /**
     * Updated on every finished camera move in `onCameraChangeFinish`. Handler message 3 zooms out
     * one level from it.
     */
    private float preZoom;    // 上一次地图的缩放级别

    /**
     * Holds the route length in kilometres rounded to one decimal, converted from metres in
     * `onDriveRouteSearched`. It stays 0 until a route result arrives, so `btn_next` rejects the
     * booking until then.
     */
    private float distance = 0;
    /**
     * Driving time in seconds, taken from the first route path. `getCarList` sends it as whole
     * minutes, rounded up.
     */
    private long duration;

    private TextView tv_call, tv_start_time,tv_quchediantip;
    private TextView tv_startaddress;
    private TextView tv_endaddress;

    private TextView edt_invoice;
    private EditText edt_name;
    private EditText edt_phone;
    private EditText edt_peoplenum;
    
    private ImageView iv_question_mark;

    /**
     * Set by `setStartTime` as the date text from the picker plus " HH:mm". While it is empty,
     * `tv_call` refuses to create the order.
     */
    private String departTime = "";

    private View view_xieyi;
    private View view_page1, view_page2;
    private View ll_two_page;
    private View view_endaddress;
    private View view_startaddress;
    private View view_time;

    private View view_yuecheinfo;

    private CommonAdapter<CarListEntity.DataBean> commonAdapter;
    /**
     * An empty string means the point has not been chosen. Route searches run only when both this
     * and the end string are non-empty. Whenever a string is set, the matching marker is set with
     * it.
     */
    private String yuecheStartAddressStr = "";
    private String yuecheEndAddressStr = "";
    /**
     * Coordinate text of the chosen start point as the POI search returned it. It is passed
     * unparsed to `getCarList`.
     */
    private String startLat = "";
    private String startLng = "";
    private Bundle savedInstanceState;

    private RouteSearch routeSearch;

    /**
     * Invoice details are sent to `CharteredCarEditInvoiceActivity` and read back from its result
     * under request code 1. When the result lacks `invoiceType`, it falls back to 1, not to the 3
     * set here.
     */
    private String taitou = "";
    private String shuihao = "";
    private String contactPerson = "";
    private String contactPhone = "";
    private String contactAddress = "";
    private String contactEmail = "";
    private int invoiceType = 3;

    /**
     * Set right after `selectPoint` launches the search. `onActivityResult` reads it to decide
     * which marker and label the returned point replaces.
     */
    private int addressType = 1; //1 起点，2终点

    private TextView tv_timetip;
    private LinearLayout ll_bcDistance_billing;

    private TextView tv_bcDistance, tv_billing_price;
    private View view_cartype;
    private TextView tv_cartype;
    private CheckBox cb_ticket_price;
    private TextView tv_startaddresstip;

    private ImageView icon_mapcenter;
    private ImageView img_location;

    private TextView tv_endline;
    private View view_map;
    private TextView tv_previous;  // 上一步
    private View view_jbs;

    private View view_peoplenum;

    private View view_bottom;

    private TextView tv_valuation_method;
    private TextView tv_ticketing_instructions;
    // 预约用车 end

    private CharterCarPickupEntity charterCarPickupEntity;

    private View btn_next;
    private TextView tv_next;
    private TextView tv_is_driver;
    private View img_jgck;

    /**
     * The last route drawn. It is removed at the start of every route result, and while it is
     * non-null `initCar` shows `img_jgck`.
     */
    private DrivingRouteOverlay reservationRouteOverlay = null;
    /**
     * Rebuilt from the two endpoint markers on each successful route result, so the camera fit
     * never includes points from an earlier route.
     */
    private LatLngBounds.Builder reservationBuilder = new LatLngBounds.Builder();

    /**
     * Set true after the camera is fitted to a new route. Handler message 3 consumes it once and
     * zooms out one level from `preZoom`.
     */
    private boolean yuecheMoveBound = false;

    private View view_invoice;
    private LRecyclerView lrv_car;
    private boolean canCreate = true;
    /**
     * Set by `initCheData`. While it is true, handler message 1 stops before adding a start
     * marker, so a second one is not stacked on the map.
     */
    private boolean isOnResume = false;
    /**
     * The help dialog behind `iv_question_mark` opens only when this text is non-empty.
     */
    private String priceMsg = "";
    private ImageView img_kefu;
    /**
     * Intent extras from the host. When all three are non-empty, `onMapLoaded` makes them the end
     * point. `reservationRoute` uses `lat`/`lng` to pan the map while one endpoint is still
     * missing.
     */
    private String address, lat, lng;
    /**
     * The adapter's backing list. `getCarList` clears and refills this same instance, so the
     * adapter never needs a new reference.
     */
    private List<CarListEntity.DataBean> carList = new ArrayList<>();
    /**
     * Cleared at the start of each `getCarList` call and set when a row is checked. `tv_call` and
     * `createOrder` both need it non-null.
     */
    private CarListEntity.DataBean selectCar = null;
    /**
     * The most recently opened list popup. `onKeyDownChild` dismisses it when Back is pressed.
     */
    private MyListPopup myListPopup;
    /**
     * `setEstimatedPrice` divides it by 100 and formats it with two decimals, so 1234 is shown as
     * "12.34元".
     */
    private double ticketPrice; // 计价后的票价，单位:分
    /**
     * Mirrors the fragment's user-visible hint. The city-config callback shows an error toast only
     * while this is true.
     */
    private boolean isVisible = false;  //判断Fragment是否可见
    /**
     * Set just before a popup opens, so `setSelectedListArray` knows whether the answer is an
     * invoice choice (1) or a valuation choice (2).
     */
    private int currentSelectedListType = -1; //-1未知 1发票信息 2计价方式
    
    private AMapLocationClient locationClient;
    /**
     * Cleared on the first `onMapLoaded`, so the map is centred on the user only once.
     */
    private boolean bFirstLoad = true;
    private AMapLocationClientOption locationOption;

    /**
     * Runs on the looper of the thread that creates the fragment. What 1 reverse-geocodes the
     * current location and places a start marker, what 2 resets the zoom to 16, and what 3 undoes
     * one zoom level after a route fit.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    if (MapSearchActivity.myLocation != null) {
                        locationToMe();
                        GeocodeSearch search = null;
                        try {
                            search = new GeocodeSearch(mActivity);
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                        // If `GeocodeSearch` cannot be built, the message is dropped without
                        // placing a marker.
                        if (search == null)
                            return;
                        // 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                        LatLonPoint latLonPoint = new LatLonPoint(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 20, "autonavi");

                        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
                                // The code goes on only for result code 1000 with at least one
                                // POI; any other result leaves the map unchanged.
                                if (resultCode == 1000) {
                                    if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                                        if (isOnResume) {
                                            return;
                                        }
                                        final MarkerOptions dragOverlay = new MarkerOptions().position(new LatLng(MapSearchActivity.myLocation.getLatitude(),
                                                MapSearchActivity.myLocation.getLongitude())).draggable(true).title("").snippet("选择");

                                        getResources().getColorStateList(R.color.stationname_color);
                                        dragOverlay.icon(BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_star_new));
                                        // Adds the user's position to the bounds builder. A later
                                        // route result replaces the builder.
                                        reservationBuilder.include(new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude()));
                                        final Marker marker_drag = aMap_car.addMarker(dragOverlay);
                                        marker_drag.setTitle("");
                                        // From here on the route search and `createOrder` use this
                                        // marker as the start point.
                                        reservationStartMarker = marker_drag;
                                        // Re-plans the route from the new start to the existing
                                        // end marker. This relies on `reservationEndMarker` being
                                        // set whenever the end string is non-empty.
                                        if (!"".equals(yuecheStartAddressStr) && !"".equals(yuecheEndAddressStr)) {
                                            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(reservationStartMarker.getPosition().latitude, reservationStartMarker.getPosition().longitude), new LatLonPoint(reservationEndMarker.getPosition().latitude,
                                                    reservationEndMarker.getPosition().longitude));
                                            RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                                            if (routeSearch != null)
                                                routeSearch.calculateDriveRouteAsyn(driveRouteQuery);// 异步路径规划驾车模式查询
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
                            }
                        });
                        // The reverse-geocode result arrives later in the listener registered
                        // above, not in this method.
                        search.getFromLocationAsyn(query);// 异步逆地理编码请求
                    }

                    break;

                case 2:

                    aMap_car.moveCamera(CameraUpdateFactory.zoomTo(16));

                    break;
                case 3:
                    // The flag makes this zoom-out happen at most once per route fit.
                    if (yuecheMoveBound) {
                        yuecheMoveBound = false;
                        aMap_car.moveCamera(CameraUpdateFactory.zoomTo(preZoom - 1));
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so later code can reach the bundle the view was created with.
        this.savedInstanceState = savedInstanceState;
        mainView = inflater.inflate(R.layout.layout_reservation_car, container, false);

        mapview = mainView.findViewById(R.id.mapview);
        // The `TextureMapView` must get `onCreate` before `getMap`. Its other lifecycle calls are
        // forwarded in `onResume`, `onPause`, `onDestroy` and `onSaveInstanceState`.
        mapview.onCreate(savedInstanceState);
        aMap_car = mapview.getMap();
        mapview.setEnabled(true);
        aMap_car.moveCamera(CameraUpdateFactory.zoomTo(16));
        // If construction fails, `aMapEx` stays null. `drawMe` checks for null before using it.
        try {
            aMapEx = new AMapEx(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        aMap_car.setOnMarkerDragListener(this);
        aMap_car.setOnMapLoadedListener(this);
        aMap_car.setOnMarkerClickListener(this);
        aMap_car.setOnInfoWindowClickListener(this);
        aMap_car.setInfoWindowAdapter(this);
        aMap_car.setOnCameraChangeListener(this);
        aMap_car.setOnMapClickListener(this);
        aMap_car.setOnMapLongClickListener(this);
        AMapOptions options = new AMapOptions();
        options.zoomGesturesEnabled(true);//允许通过手势缩放地图
        options.scrollGesturesEnabled(true);//允许通过手势移动地图
        options.tiltGesturesEnabled(true);
        aMap_car.getUiSettings().setZoomControlsEnabled(false);  // 隐藏缩放
        aMap_car.getUiSettings().setRotateGesturesEnabled(true);  // 旋转
        // These extras pre-fill the end point once the map has loaded (see `onMapLoaded`).
        address = mActivity.getIntent().getStringExtra("address");
        lat = mActivity.getIntent().getStringExtra("lat");
        lng = mActivity.getIntent().getStringExtra("lng");

        try {
            // Guards against a second registration, which EventBus rejects.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this); // 注册EventBus
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters. `initView` binds views and builds the list adapter, `initData` reads
        // those views, `addEvent` wires the clicks, and only then is the camera moved and the
        // position marker drawn.
        initView();
        initData();
        addEvent();
        locationToMe();
        drawMe();
        return mainView;
    }

    @Override
    public void onDestroyView() {
        try {
            // Undoes the registration done in `onCreateView`; any exception is swallowed.
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this); // 反注册EventBus
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread because `drawMe` moves a map marker. Only the GPS-change
     * broadcast message is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals(CommonFunctions.GPSChange_Broadcast))
            drawMe();
    }
    
    /**
     * Requests fence data for the current city code. On code 0 it stores the data and draws the
     * fences on the UI thread. Otherwise it toasts the message, but only while the fragment is
     * visible.
     */
    private void getConfing(){
        OkHttpUtils.getInstance().getDataFromeGet(UrlAddress.RESERVATION_CITY_INFO + CommomFunctionsForCustombus.getCityCode(), null, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String json) {
                if (StringUtils.isNotEmpty(json)){
                    CityLatLngEntity baseEntity = gson.fromJson(json, CityLatLngEntity.class);
                    if (baseEntity.getCode() == 0) {
                        cityLatLngData = baseEntity.getData();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fenceList();
                            }
                        });
                    } else {
                        if (isVisible) {
                            ((BaseActivity) mActivity).showToast(baseEntity.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String desc) {
                ((BaseActivity) mActivity).showToast(desc);
            }
        });
    }

    /**
     * Returns true only when Back closed an open list popup. Otherwise it returns false so the
     * host handles the key.
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (myListPopup != null && myListPopup.isShowing()) {
                    myListPopup.dismiss();
                    isKeyDown = true;
                }
                break;

            default:
                break;
        }

        return isKeyDown;
    }

    /**
     * Draws one polygon per fence. It expects `cityLatLngData` to be set already.
     */
    private void fenceList(){
        for (CityLatLngEntity.DataBean.FenceListBean fenceListBean: cityLatLngData.getFenceList()){
            drawingMap(fenceListBean);
        }
    }

    //绘制图形
    private void drawingMap(CityLatLngEntity.DataBean.FenceListBean fenceListBean) {
        // Each point becomes a polygon vertex in list order. The shape is drawn with a translucent
        // blue border (alpha 50 of 255) and a fainter fill (alpha 20).
        List<CityLatLngEntity.DataBean.FenceListBean.PointListBean> list = fenceListBean.getPointList();
        List<LatLng> latLngList = new ArrayList();
        PolygonOptions polygonOptions = new PolygonOptions();
        for (CityLatLngEntity.DataBean.FenceListBean.PointListBean pointListBean: list){
            LatLng latLng = new LatLng(pointListBean.getLat(), pointListBean.getLng());
            latLngList.add(latLng);
            polygonOptions.add(latLng);
        }
        polygonOptions.strokeWidth(5) // 多边形的边框
                .strokeColor(Color.argb(50, 0, 0, 150)) // 边框颜色
                .fillColor(Color.argb(20, 0, 0, 150));   // 多边形的填充色
        aMap_car.addPolygon(polygonOptions);
    }

    /**
     * Binds every view from `mainView`. `initList` comes last because it needs `lrv_car` bound.
     */
    private void initView() {
        view_invoice = mainView.findViewById(R.id.view_invoice);
        edt_invoice = mainView.findViewById(R.id.edt_invoice);
        tv_is_driver = mainView.findViewById(R.id.tv_is_driver);
        tv_endline = mainView.findViewById(R.id.tv_endline);
        tv_bcDistance = mainView.findViewById(R.id.tv_bcDistance);
        ll_bcDistance_billing = mainView.findViewById(R.id.ll_bcDistance_billing);
        tv_billing_price = mainView.findViewById(R.id.tv_billing_price);
        iv_question_mark = mainView.findViewById(R.id.iv_question_mark);
        tv_quchediantip = mainView.findViewById(R.id.tv_quchediantip);
        img_jgck = mainView.findViewById(R.id.img_jgck);
        tv_valuation_method = mainView.findViewById(R.id.tv_valuation_method);
        view_peoplenum = mainView.findViewById(R.id.view_peoplenum);
        view_bottom = mainView.findViewById(R.id.view_bottom);
        view_yuecheinfo = mainView.findViewById(R.id.view_yuecheinfo);
        view_jbs = mainView.findViewById(R.id.view_jbs);
        tv_ticketing_instructions = mainView.findViewById(R.id.tv_ticketing_instructions);
        view_xieyi = mainView.findViewById(R.id.view_xieyi);
        cb_ticket_price = mainView.findViewById(R.id.cb_ticket_price);
        view_page1 = mainView.findViewById(R.id.view_page1);
        view_page2 = mainView.findViewById(R.id.view_page2);
        edt_name = mainView.findViewById(R.id.edt_name);
        edt_phone = mainView.findViewById(R.id.edt_phone);
        btn_next = mainView.findViewById(R.id.btn_next);
        tv_next = mainView.findViewById(R.id.tv_next);
        tv_cartype = mainView.findViewById(R.id.tv_cartype);
        img_kefu = mainView.findViewById(R.id.img_kefu);
        view_cartype = mainView.findViewById(R.id.view_cartype);
        img_location = mainView.findViewById(R.id.img_location);
        edt_peoplenum = mainView.findViewById(R.id.edt_peoplenum);
        view_endaddress = mainView.findViewById(R.id.view_endaddress);
        tv_endaddress = mainView.findViewById(R.id.tv_endaddress);
        view_startaddress = mainView.findViewById(R.id.view_startaddress);
        tv_startaddresstip = mainView.findViewById(R.id.tv_startaddresstip);
        tv_startaddress = mainView.findViewById(R.id.tv_startaddress);
        icon_mapcenter = mainView.findViewById(R.id.icon_mapcenter);
        view_map = mainView.findViewById(R.id.view_map);
        view_time = mainView.findViewById(R.id.view_time);
        tv_timetip = mainView.findViewById(R.id.tv_timetip);
        ll_two_page = mainView.findViewById(R.id.ll_two_page);
        tv_start_time = mainView.findViewById(R.id.tv_start_time);
        tv_previous = mainView.findViewById(R.id.tv_previous);
        tv_call = mainView.findViewById(R.id.tv_call);
        lrv_car = mainView.findViewById(R.id.lrv_car);

        initList();
    }

    /**
     * Shows any addresses already chosen, or the "去哪里" placeholder for a missing end. It turns off
     * paging because the car list arrives in one response, then syncs the page with `initCar` and
     * asks the server about the driver role.
     */
    private void initData() {
        if (!"".equals(yuecheStartAddressStr)) {
            tv_startaddress.setText(yuecheStartAddressStr);
        }
        if (!"".equals(yuecheEndAddressStr)) {
            tv_endaddress.setText(yuecheEndAddressStr);
            tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_black));
        } else {
            tv_endaddress.setText("去哪里");
            tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_grey));
        }

        lrv_car.setLoadMoreEnabled(false);
        lrv_car.setPullRefreshEnabled(false);

        initCar();

        checkDriver();
    }


    /**
     * Brings the views in line with the current state. The car label comes from the static
     * `CommonfunForCharteresCar.chooseBCCar`, and the page layout follows `ycPage`. It then builds
     * a new `RouteSearch` and re-plans the route if both points are set.
     */
    private void initCar() {
        ll_bcDistance_billing.setVisibility(View.VISIBLE);
        if (reservationRouteOverlay != null){
            img_jgck.setVisibility(View.VISIBLE);
        }else {
            img_jgck.setVisibility(View.GONE);
        }
        if (CommonfunForCharteresCar.chooseBCCar != null) {
            tv_cartype.setText(CommonfunForCharteresCar.chooseBCCar.getCarName());
            if (billings != null && billings.size() > 0) {
                tv_valuation_method.setVisibility(View.VISIBLE);
            } else {
                tv_valuation_method.setVisibility(View.GONE);
            }
            tv_cartype.setTextColor(getResources().getColor(R.color.newpage_black));
        } else {
            tv_cartype.setText("选择车型");
            tv_cartype.setTextColor(getResources().getColor(R.color.newpage_grey));
        }
        tv_endline.setVisibility(View.VISIBLE);
        view_endaddress.setVisibility(View.VISIBLE);
        if (!"".equals(yuecheStartAddressStr)) {
            tv_startaddress.setText(yuecheStartAddressStr);
        }
        if (!"".equals(yuecheEndAddressStr)) {
            tv_endaddress.setText(yuecheEndAddressStr);
            tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_black));
        } else {
            tv_endaddress.setText("去哪里");
            tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_grey));
        }
        // Page 1 fixes `view_jbs` at 230 dp and shows the "next" button. Page 2 lets it wrap its
        // content and shows the order controls instead.
        if (ycPage == 1) {
            view_page1.setVisibility(View.VISIBLE);
            view_page2.setVisibility(View.GONE);
            view_yuecheinfo.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams loginLayoutParams = (RelativeLayout.LayoutParams) view_jbs.getLayoutParams();
            loginLayoutParams.height = CommonFunctions.DpiToPx(mActivity, 230);
            view_jbs.setLayoutParams(loginLayoutParams);
            btn_next.setVisibility(View.VISIBLE);
            ll_two_page.setVisibility(View.GONE);
        } else {
            view_cartype.setVisibility(View.GONE);
            view_page1.setVisibility(View.GONE);
            view_page2.setVisibility(View.VISIBLE);
            view_yuecheinfo.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams loginLayoutParams = (RelativeLayout.LayoutParams) view_jbs.getLayoutParams();
            loginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view_jbs.setLayoutParams(loginLayoutParams);
            btn_next.setVisibility(View.GONE);
            ll_two_page.setVisibility(View.VISIBLE);
        }
        // `createYueche` must run first: it builds the `routeSearch` that `yuecheRrouteSearch`
        // uses, and without it the search is skipped.
        createYueche();
        yuecheRrouteSearch();
    }

    /**
     * Builds the car list adapter over `carList`. Each row's checkbox mirrors the bean's `isCheck`
     * flag, tapping a row toggles the selection, and both the notice and charges labels open the
     * car's billing message in a dialog.
     */
    private void initList() {
        commonAdapter = new CommonAdapter<CarListEntity.DataBean>(mActivity, R.layout.item_resevation_car, carList) {
            @Override
            protected void convert(ViewHolder viewHolder, final CarListEntity.DataBean carDataBean, final int position) {
                TextView tv_car_money = viewHolder.getView(R.id.tv_car_money);
                final TextView tv_notice = viewHolder.getView(R.id.tv_notice);
                TextView tv_rideable = viewHolder.getView(R.id.tv_rideable);
                TextView tv_charges = viewHolder.getView(R.id.tv_charges);
                TextView tv_car_name = viewHolder.getView(R.id.tv_car_name);
                final CheckBox cb_car_select = viewHolder.getView(R.id.cb_car_select);
                // The row click listener is the only way the selection changes, so the checkbox
                // itself ignores taps.
                cb_car_select.setClickable(false);
                if (carDataBean.isCheck()) {
                    cb_car_select.setChecked(true);
                } else {
                    cb_car_select.setChecked(false);
                }
                tv_car_name.setText(carDataBean.getCarName());
                // The price is divided by 100f and printed as a float, so 2550 shows as "25.5".
                tv_car_money.setText(carDataBean.getPrice() / 100f + "");
                tv_rideable.setText(Html.fromHtml("最多可乘坐<font color='" + getResources().getColor(R.color.orange_text) + "'>" + carDataBean.getSeatNum() + "</font>人"));
                tv_car_name.setText(carDataBean.getCarName());
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The decision uses the checkbox's displayed state, which `convert` set
                        // from the bean.
                        if (!cb_car_select.isChecked()) {
                            // Posted to run after the current click has been dispatched, so the
                            // list data is changed and redrawn outside the click handler.
                            new Handler().post(new Runnable() {

                                @Override
                                public void run() {
                                    // Clearing every flag first keeps at most one car checked.
                                    for (CarListEntity.DataBean bean : carList) {
                                        bean.setCheck(false);
                                    }
                                    carDataBean.setCheck(true);
                                    selectCar = carDataBean;
                                    setConfigEntity(carDataBean);
                                    // `mLRecyclerViewAdapter` wraps `commonAdapter`, and both are
                                    // told that the data changed.
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                    commonAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Unchecking clears only the selection.
                            // `reservationCarCityConfigEntity` and the picker limits keep the
                            // values from the last car checked.
                            selectCar = null;
                            carDataBean.setCheck(false);
                            cb_car_select.setChecked(false);
                        }

                    }
                });
                tv_notice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFunctions.myDialog(mActivity, "", carDataBean.getBillingMsg(), null, "", "确定", "", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean b, boolean b1, int i, Object o) {

                            }

                            @Override
                            public void onClickNegativeButton(boolean b, boolean b1, int i, Object o) {

                            }
                        }, false, 10086, null, true, true);
                    }
                });
                tv_charges.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonFunctions.myDialog(mActivity, "", carDataBean.getBillingMsg(), null, "", "确定", "", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean b, boolean b1, int i, Object o) {

                            }

                            @Override
                            public void onClickNegativeButton(boolean b, boolean b1, int i, Object o) {

                            }
                        }, false, 10086, null, true, true);
                    }
                });


            }
        };
        // `LRecyclerView` takes its adapter through this wrapper.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);

        lrv_car.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager cartypelinearLayoutManager = new LinearLayoutManager(mActivity);
        cartypelinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_car.setLayoutManager(cartypelinearLayoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(5);
        lrv_car.addItemDecoration(decoration);
        // With nested scrolling off, the list scrolls along with its parent layout instead of on
        // its own.
        lrv_car.setNestedScrollingEnabled(false);
    }

    // 记录fragment是否可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // `isVisible` follows the hint so that background responses can skip their toasts.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    /**
     * All listeners point at this fragment, and `onClick` dispatches on the view id.
     */
    private void addEvent() {
        view_invoice.setOnClickListener(this);
        tv_is_driver.setOnClickListener(this);
        tv_valuation_method.setOnClickListener(this);
        tv_ticketing_instructions.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        view_cartype.setOnClickListener(this);
        img_kefu.setOnClickListener(this);
        iv_question_mark.setOnClickListener(this);
        img_location.setOnClickListener(this);
        view_endaddress.setOnClickListener(this);
        view_startaddress.setOnClickListener(this);
        tv_previous.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
    }

    /**
     * 获取车型集合
     *
     * @param lat
     * @param lng
     */
    public void getCarList(String lat, String lng) {
        // Cleared before the request, so an order can never use a car picked for an earlier route.
        selectCar = null;
        OkHttpUtils.getInstance().getDataFromeGet(UrlAddress.RESERVATION_CARS + CommomFunctionsForCustombus.getCityCode()
                + "?minute=" + Double.valueOf(Math.ceil(duration / 60f)).intValue() + "&distance=" + distance * 1000 + "&lat=" + lat + "&lng=" + lng, null, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String json) {
                if (StringUtils.isNotEmpty(json)) {
                    CarListEntity baseEntity = gson.fromJson(json, CarListEntity.class);
                    if (baseEntity.getCode() == 0) {
                        // Clearing and refilling keeps the same list instance the adapter holds.
                        carList.clear();
                        carList.addAll(baseEntity.getData());
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                                commonAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        ((BaseActivity) mActivity).showToast(baseEntity.getMsg());
                    }

                }
            }

            @Override
            public void onFailure(String desc) {
                ((BaseActivity) mActivity).showToast(desc);
            }
        });
    }

    /**
     * Creates the position marker on the first call, as a flat icon centred on the point, and only
     * moves it afterwards. The marker is handed to `aMapEx` once, and any exception is swallowed.
     */
    public void drawMe() {
        try {
            if (MapSearchActivity.myLocation != null) {
                final LatLng mLocation = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
                if (myPositionMarker == null) {
                    final MarkerOptions MyOverlay = new MarkerOptions();
                    MyOverlay.setFlat(true);
                    MyOverlay.anchor(0.5f, 0.5f);
                    MyOverlay.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_location));
                    myPositionMarker = aMap_car.addMarker(MyOverlay);

                    if (aMapEx != null)
                        aMapEx.setCurrentMarker(myPositionMarker);
                }
                myPositionMarker.setPosition(mLocation);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the selected car's service settings into a new config, publishes it through
     * `ReservationStaticData.configEntity`, and sets the time-picker statics. A `serviceMinutes` ≤
     * 0 makes `delayTime` 0 and a `serviceDays` ≤ 0 makes `delayDay` 1. Start and end times are
     * copied only when non-empty, so an empty value keeps the previous car's time.
     */
    private void setConfigEntity(CarListEntity.DataBean carDataBean) {
        reservationCarCityConfigEntity = new CharteredCarCityConfigEntity();
        reservationCarCityConfigEntity.setCustomerPhone(carDataBean.getCustomerPhone());
        reservationCarCityConfigEntity.setEndServiceTime(carDataBean.getEndServiceTime());
        reservationCarCityConfigEntity.setServiceDays(carDataBean.getServiceDays());
        reservationCarCityConfigEntity.setStartServiceTime(carDataBean.getStartServiceTime());
        reservationCarCityConfigEntity.setServiceMinutes(carDataBean.getServiceMinutes());
        reservationCarCityConfigEntity.setPayType(carDataBean.getPayType());
        reservationCarCityConfigEntity.setMaxDistance(carDataBean.getMaxDistance());
        reservationCarCityConfigEntity.setMinDistance(carDataBean.getMinDistance());
        reservationCarCityConfigEntity.setDrivingType(carDataBean.getDrivingType());
        reservationCarCityConfigEntity.setInvoice(carDataBean.getInvoice());
        reservationCarCityConfigEntity.setInvoiceType(carDataBean.getInvoiceType());
        reservationCarCityConfigEntity.setForwardInvoice(carDataBean.getForwardInvoice());
        ReservationStaticData.configEntity = reservationCarCityConfigEntity;
        if (!"".equals(reservationCarCityConfigEntity.getStartServiceTime())) {
            PopTimerCharteredCar.startTime = reservationCarCityConfigEntity.getStartServiceTime();
        }

        if (!"".equals(reservationCarCityConfigEntity.getEndServiceTime())) {
            PopTimerCharteredCar.endTime = reservationCarCityConfigEntity.getEndServiceTime();
        }

        if (reservationCarCityConfigEntity.getServiceMinutes() > 0) {
            PopTimerCharteredCar.delayTime = reservationCarCityConfigEntity.getServiceMinutes();
        } else {
            PopTimerCharteredCar.delayTime = 0;
        }

        if (reservationCarCityConfigEntity.getServiceDays() > 0) {
            PopTimerCharteredCar.delayDay = reservationCarCityConfigEntity.getServiceDays();
        } else {
            PopTimerCharteredCar.delayDay = 1;
        }
        // The customer-service icon is shown when a phone number exists. This method never hides
        // it again.
        if (!"".equals(reservationCarCityConfigEntity.getCustomerPhone())) {
            img_kefu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断是否是司机
     */
    public void checkDriver() {
        com.nordalix.mybus.utils.DES desCipher = new com.nordalix.mybus.utils.DES(CommomFunctionsForCustombus.desKey);
        final com.nordalix.mybus.utils.DES finalDesCipher = desCipher;
        OkHttpUtils.getInstance().getDataFromePostMap(CommomFunctionsForCustombus.SERVICE_ADDRESS, new HashMap() {
            {
                put(DES.encrypt("cmd"), DES.encrypt("170"));
                put(DES.encrypt("cityCode"), DES.encrypt(CommonFunctions.CityCode));
                put(DES.encrypt("phone"), DES.encrypt(HttpProcessor.getUserPhone()));
                put(DES.encrypt("newVersion"), DES.encrypt("1"));
                put(DES.encrypt("wxPayUp"), DES.encrypt("1"));
                put(DES.encrypt("system"), DES.encrypt("android"));
                put(DES.encrypt("userId"), DES.encrypt(HttpProcessor.userId));
                put(DES.encrypt("version"), DES.encrypt("" + SoftwareVersionControl.getLocalVerCode()));
            }
        }, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String json) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (StringUtils.isNotEmpty(json)) {
                                DriverEntity driverEntity = gson.fromJson(finalDesCipher.decrypt(json), DriverEntity.class);
                                if (driverEntity.isYueche()) {
                                    tv_is_driver.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }


            @Override
            public void onFailure(String desc) {
                ((BaseActivity) mActivity).showToast(desc);
            }
        });
    }

    /**
     * 解析json
     *
     * @param bytes
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> T parseJson(byte[] bytes, Class<T> clazz) {
        com.nordalix.mybus.utils.DES desCipher = new com.nordalix.mybus.utils.DES(CommomFunctionsForCustombus.desKey);
        try {
            String json = desCipher.decrypt(new String(bytes, "utf-8"));
            Gson gson = new Gson();

            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On page 2, Back returns to page 1. On page 1 it is passed to the host activity.
     */
    public void onClickBackBtn() {
        if (ycPage == 2) {
            returnFrist();
        } else {
            ((BaseActivity) mActivity).onClickBackBtn();
        }
    }

    @Override
    public void onClick(View view) {
        ArrayList<Integer> selected = new ArrayList<Integer>();
        switch (view.getId()) {

            // Checks run in order: a start, an end, then a positive distance. The distance stays 0
            // until a route result arrives and rounds to 0.0 for routes under 50 m. Only then does
            // the page switch and the car list load for the start coordinates.
            case R.id.btn_next:
                if ("".equals(yuecheStartAddressStr)) {
                    showToast2("请选择起点");
                    return;
                } else if ("".equals(yuecheEndAddressStr)) {
                    showToast2("请选择终点");
                    return;
                } else if (!(distance > 0)) {
                    showToast2("距离太近，请重新选择");
                    return;
                }
                ycPage += 1;
                view_cartype.setVisibility(View.GONE);
                view_page1.setVisibility(View.GONE);
                view_page2.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.GONE);
                ll_two_page.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams loginLayoutParams = (RelativeLayout.LayoutParams) view_jbs.getLayoutParams();
                loginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view_jbs.setLayoutParams(loginLayoutParams);
                getCarList(startLat, startLng);
                break;

            case R.id.menu:
                startActivity(new Intent(mActivity, CharteredCarOrderListActivity.class));
                break;
            case R.id.iv_question_mark:
                if (StringUtils.isNotEmpty(priceMsg)) {
                    CommonFunctions.myDialog(mActivity, "", priceMsg, null, "", "确定", "", new IDialogActivityCallBack() {
                        @Override
                        public void onClickPositiveButton(boolean b, boolean b1, int i, Object o) {
                        }

                        @Override
                        public void onClickNegativeButton(boolean b, boolean b1, int i, Object o) {
                        }
                    }, false, 10086, null, true, true);
                }
                break;
            case R.id.img_kefu:
                // `img_kefu` is shown only once `setConfigEntity` has found a phone number, so the
                // config is set whenever this icon can be tapped.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + reservationCarCityConfigEntity.getCustomerPhone())));  // 拨打客服电话
                break;
            case R.id.img_location:
                if (MapSearchActivity.myLocation != null) {
                    locationToMe();
                }
                break;
            case R.id.view_cartype:
                Intent carSelIntent = new Intent(mActivity, CharteredCarBusListActivity.class);
                carSelIntent.putExtra("type", 1);
                startActivity(carSelIntent);
                break;
            // Only the start search gets the fence data. `addressType` is set after launch, and it
            // is read only when the result comes back.
            case R.id.view_startaddress:
                selectPoint(1, yuecheStartAddressStr, true);
                addressType = 1;
                break;
            case R.id.view_endaddress:
                selectPoint(2, yuecheEndAddressStr, false);
                addressType = 2;
                break;
            // Opens a two-option popup. Its answer returns through `setSelectedListArray` with
            // type 1.
            case R.id.view_invoice:
                currentSelectedListType = 1;
                List<Map<String, Object>> invoiceData = CommonFunctions.getHashMapDataArrayFrmStrings(invoiceList, selected, false);
                myListPopup = new MyListPopup(mActivity, this, invoiceData, "发票信息", false, "", "", 1);
                myListPopup.showAtLocation((View) mainView.findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_previous:
                returnFrist();
                break;
            case R.id.tv_is_driver:
                Intent intent = new Intent(mActivity, DriverChooseCarNumActivityCustomBusNew.class);
                intent.putExtra("taskType", "约车服务");
                intent.putExtra("isReservation", true);
                startActivity(intent);
                break;

            case R.id.tv_ticketing_instructions:
                NotifyHandler.enterH5Eleticket(mActivity, CommomFunctionsForCustombus.address + "/protocol.jsp?cityCode=" + CommonFunctions.CityCode);
                break;

            // Order checks: a car is chosen, a departure time is set, the distance lies between
            // the car's minimum and maximum, and the user is logged in. For example, with a
            // minimum of 2 and a distance of 1.5 the user sees "不足2公里". Any failed check returns
            // early.
            case R.id.tv_call:
                if (selectCar == null) {
                    showToast2("请选择车辆");
                    return;
                }
                if (StringUtils.isEmpty(departTime)) {
                    showToast2("请选择出发时间");
                    return;
                }
                if (reservationCarCityConfigEntity.getMinDistance() > distance) {
                    ((BaseActivity) mActivity).showToast("不足" + reservationCarCityConfigEntity.getMinDistance() + "公里，请重新选择");
                    return;
                }
                if (reservationCarCityConfigEntity.getMaxDistance() < distance) {
                    ((BaseActivity) mActivity).showToast("超过" + reservationCarCityConfigEntity.getMaxDistance() + "公里，请重新选择");
                    return;
                }
                if (!HttpProcessor.checkUserLogin()) {
                    CommonFunctions.dispalyRegisterAndLogin(mActivity);
                    return;
                }
                createOrder();
                break;
            // Offers only the billings of type 1. The popup's answer returns through
            // `setSelectedListArray` with type 2.
            case R.id.tv_valuation_method:
                currentSelectedListType = 2;
                List<String> stringList = new ArrayList<>();
                List<Object> billingList = new ArrayList<>();
                for (BillingEntity billingEntity : billings) {
                    if (1 == billingEntity.getBillingType()) {
                        stringList.add(billingEntity.getBillingName());
                        billingList.add(billingEntity);
                    }
                }
                List<Map<String, Object>> valuationData = CommonFunctions.getDataListFrmStringsSnapsObjects(stringList, null, billingList, null, false);
                myListPopup = new MyListPopup(mActivity, this, valuationData, "", false, "", "", 17);
                myListPopup.showAtLocation((View) mainView.findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // The picker reads its limits from the `PopTimerCharteredCar` statics that
            // `setConfigEntity` fills, so a car has to be chosen first.
            case R.id.tv_start_time:
                if (reservationCarCityConfigEntity != null) {
                    popTimer();
                } else {
                    ToastUtil.show("请先选择车型");
                }
                break;
        }

    }

    /**
     * Resets the page index and swaps the page views back. `view_jbs` height and `view_cartype`
     * are left as they are.
     */
    private void returnFrist() {
        ycPage = 1;
        view_page1.setVisibility(View.VISIBLE);
        view_page2.setVisibility(View.GONE);
        btn_next.setVisibility(View.VISIBLE);
        ll_two_page.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state in the same bundle.
        mapview.onSaveInstanceState(outState);
    }

    /**
     * Moves the logo to the bottom left and builds a new `RouteSearch` with this fragment as its
     * listener. If construction fails, `routeSearch` stays null and later route searches are
     * skipped. Each call replaces the previous instance.
     */
    private void createYueche() {
        mUiSettings_yueche = aMap_car.getUiSettings();
        mUiSettings_yueche = aMap_car.getUiSettings();
        mUiSettings_yueche.setZoomControlsEnabled(false);
        mUiSettings_yueche.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        aMap_car.setOnMapLoadedListener(this);
        try {
            routeSearch = new RouteSearch(mActivity);
        } catch (AMapException e) {
            e.printStackTrace();
            routeSearch = null;
        }
        if (routeSearch != null)
            routeSearch.setRouteSearchListener(this);// 设置数据回调监听器
    }


    /**
     * Starts a driving-route search from the start marker to the end marker, but only when both
     * addresses are set. The result arrives in `onDriveRouteSearched`.
     */
    private void yuecheRrouteSearch() {
        if (!"".equals(yuecheStartAddressStr) && !"".equals(yuecheEndAddressStr)) {
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(reservationStartMarker.getPosition().latitude, reservationStartMarker.getPosition().longitude), new LatLonPoint(reservationEndMarker.getPosition().latitude, reservationEndMarker.getPosition().longitude));
            RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            if (routeSearch != null)
                routeSearch.calculateDriveRouteAsyn(driveRouteQuery);// 异步路径规划驾车模式查询
        }

    }

    /**
     * The price text and its help icon are always shown or hidden together.
     */
    private void setBillingVisiable(boolean isVisiable) {
        if (isVisiable) {
            tv_billing_price.setVisibility(View.VISIBLE);
            iv_question_mark.setVisibility(View.VISIBLE);
        } else {
            tv_billing_price.setVisibility(View.GONE);
            iv_question_mark.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the price label and fills it with `ticketPrice` converted to yuan with two decimals,
     * e.g. 1234 becomes "12.34元".
     */
    private void setEstimatedPrice() {  // 费用预估
        setBillingVisiable(true);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        tv_billing_price.setText(Html.fromHtml(getResources().getString(R.string.billing_price) + "<font color=" + getResources().getColor(R.color.orange_text) + ">"
                + decimalFormat.format(ticketPrice / 100) + "元 </font>"));
    }

    /**
     * Animates to the user's position at zoom 16 and keeps the current tilt and bearing. Without a
     * location fix it prompts the user to turn on GPS instead.
     */
    public void locationToMe() {  // 移动到当前位置
        if (MapSearchActivity.myLocation != null) {
            final LatLng mLocation = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
            float tilt = aMap_car.getCameraPosition().tilt;
            float bearing = aMap_car.getCameraPosition().bearing;
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(mLocation, 16, tilt, bearing));
            aMap_car.animateCamera(update);
        } else {
            CommonFunctions.tipOpenGps(mActivity);
        }
    }

    /**
     * 创建订单
     */
    public void createOrder() {
        Map map = new HashMap();
        map.put("cityCode", CommonFunctions.CityCode);
        map.put("cityName", CommonFunctions.CityName);
        map.put("carId", selectCar.getCarId());
        map.put("billingId", selectCar.getBillingId());
        map.put("phone", HttpProcessor.getUserPhone());
        map.put("startPoint", yuecheStartAddressStr);
        map.put("startLat", reservationStartMarker.getPosition().latitude + "");
        map.put("startLng", reservationStartMarker.getPosition().longitude + "");
        map.put("endPoint", yuecheEndAddressStr);
        map.put("endLat", reservationEndMarker.getPosition().latitude + "");
        map.put("endLng", reservationEndMarker.getPosition().longitude + "");
        map.put("distance", distance * 1000);
        map.put("departTime", departTime);
        map.put("estiPrice", selectCar.getPrice());
        map.put("permissionId", selectCar.getPermissionId());
        OkHttpUtils.getInstance().getDataFromePostJson(UrlAddress.RESERVATION_ORDERS, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String json) {
                if (StringUtils.isNotEmpty(json)) {
                    final ReservationBaseEntity reservationBaseEntity = gson.fromJson(json, ReservationBaseEntity.class);
                    if (reservationBaseEntity.getCode() == 0) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonFunctions.myDialog(mActivity, "提交成功", "请耐心等待工作人员联系", null, "", "确定", "", new IDialogActivityCallBack() {
                                    @Override
                                    public void onClickPositiveButton(boolean b, boolean b1, int i, Object o) {
                                        Intent intent = new Intent(mActivity, ReservationCarOrderActivity.class);
                                        startActivity(intent);
                                        onClickBackBtn();
                                    }

                                    @Override
                                    public void onClickNegativeButton(boolean b, boolean b1, int i, Object o) {

                                    }
                                }, false, 0, null, true, true);
                            }
                        });
                    } else {
                        ((BaseActivity) mActivity).showToast(reservationBaseEntity.getMsg());
                    }

                }
            }

            @Override
            public void onFailure(String desc) {
                ((BaseActivity) mActivity).showToast(desc);
            }
        });


    }


    /**
     * Handles the answer from whichever popup `currentSelectedListType` names. For invoices it
     * assumes the map list follows `invoiceList` order and acts on the first entry whose
     * `itemselected` is "1". Index 0 clears the invoice flag. Index 1 opens the editor with the
     * current details, and its result comes back through `onActivityResult` with request code 1.
     */
    @Override
    public void setSelectedListArray(List<Map<String, Object>> list) {
        if (currentSelectedListType == 1) { // 发票信息
            for (int i = 0; i < invoiceList.length; i++) {
                String selected = ((HashMap<String, Object>) list.get(i)).get("itemselected").toString();
                if (selected.equals("1")) {
                    edt_invoice.setText(invoiceList[i]);
                    if (i == 0) {
                        needInovice = 0;
                    } else {
                        Intent intent = new Intent(mActivity, CharteredCarEditInvoiceActivity.class);
                        intent.putExtra("taitou", taitou);
                        intent.putExtra("shuihao", shuihao);
                        intent.putExtra("contactPerson", contactPerson);
                        intent.putExtra("contactPhone", contactPhone);
                        intent.putExtra("contactAddress", contactAddress);
                        intent.putExtra("contactEmail", contactEmail);
                        intent.putExtra("invoiceType", invoiceType);
                        mActivity.startActivityForResult(intent, 1);
                    }
                    // Stops at the first selected entry, so at most one choice is applied.
                    return;

                }
            }
        } else if (currentSelectedListType == 2) { // 计价方式
            try {

                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> map = list.get(i);
                    String selected = (map.get("itemselected")).toString();
                    if (selected.equals("1")) {
                        // In a valuation popup each entry's `itemvalue` holds the `BillingEntity`
                        // placed there by `onClick`.
                        selectBilling = (BillingEntity) map.get("itemvalue");
                        if (selectBilling.getBillingType() == 1) {  // 时间计价
                            tv_valuation_method.setText(getResources().getString(R.string.billing_timing));
                        } else if (selectBilling.getBillingType() == 2) {  // 公里计价
                            tv_valuation_method.setText(getResources().getString(R.string.billing_count));
                        }
                        // The price row stays as it is only when the route is longer than the
                        // car's minimum distance. With a minimum of 3 and a distance of 2.5 it is
                        // hidden, and it is also hidden while no route exists.
                        if (distance > 0) {
                            if (reservationCarCityConfigEntity.getMinDistance() < distance) {
                                // 超过最小距离时保持计价显示
                            } else {
                                setBillingVisiable(false);
                            }


                        } else {
                            setBillingVisiable(false);
                        }

                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    // 选择起点/终点
    private void selectPoint(int startOrEndFlag, String preEditedStr, boolean hasLLDataArray) {
        // Sets the static `Common.startOrEndFlag` and opens the POI search. Reorder-to-front
        // reuses an existing search screen. Because the activity starts it, the result reaches
        // this fragment only through the activity's `onActivityResult`, matched by this request
        // code.
        Common.startOrEndFlag = startOrEndFlag;
        Intent intent = new Intent(mActivity, PoiSearchActivity.class);
        intent.putExtra("SearchListType", 4);//选择搜索type
        intent.putExtra("OpenAfterClick", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("ZhanZhanSelPoint", true);
        intent.putExtra("PreEditedString", preEditedStr);
        intent.putExtra("bStationNeedLatlng", true);
        if (hasLLDataArray) {
            intent.putExtra("cityLatLngData", cityLatLngData);
        }
        mActivity.startActivityForResult(intent, CommonDefs.StationParamActivity_RequestCode + 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null intent, such as a cancelled search, is ignored.
        if (data != null) {


            if (requestCode == CommonDefs.StationParamActivity_RequestCode + 1) {
                if (resultCode == Activity.RESULT_OK) {

                    try {
                        Bundle bundle = data.getExtras();
                        // The selected text is trimmed, and an empty result means nothing was
                        // chosen.
                        String text = bundle.getString("TextSelected");
                        if (text == null)
                            text = "";
                        else
                            text = text.trim();
                        if (text.equals("")) {
                            return;
                        }
                        final String slat = bundle.getString("Lat");
                        final String slng = bundle.getString("Lng");
                        // For "我的位置" the coordinates are reverse-geocoded to get a readable label.
                        // The province, city, district and township substrings are stripped from
                        // the formatted address, so "ProvCityDistTownRoad 5" becomes "Road 5".
                        if ("我的位置".equals(text)) {
                            GeocodeSearch search = null;
                            try {
                                search = new GeocodeSearch(mActivity);
                            } catch (AMapException e) {
                                e.printStackTrace();
                            }
                            if (search == null)
                                return;
                            // 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                            LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(slat), Double.parseDouble(slng));
                            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 20, "autonavi");

                            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                @Override
                                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
                                    if (resultCode == 1000) {
                                        if (regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {

                                            // 起点
                                            if (addressType == 1) {
                                                tv_startaddress.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress().replace(regeocodeResult.getRegeocodeAddress().getProvince(), "").replace(regeocodeResult.getRegeocodeAddress().getCity(), "").replace(regeocodeResult.getRegeocodeAddress().getDistrict(), "").replace(regeocodeResult.getRegeocodeAddress().getTownship(), ""));
                                                yuecheStartAddressStr = regeocodeResult.getRegeocodeAddress().getFormatAddress().replace(regeocodeResult.getRegeocodeAddress().getProvince(), "").replace(regeocodeResult.getRegeocodeAddress().getCity(), "").replace(regeocodeResult.getRegeocodeAddress().getDistrict(), "").replace(regeocodeResult.getRegeocodeAddress().getTownship(), "");
                                                tv_startaddresstip.setVisibility(View.VISIBLE);
                                                startLat = slat;
                                                startLng = slng;
                                                final MarkerOptions dragOverlay = new MarkerOptions().position(new LatLng(Double.parseDouble(slat), Double.parseDouble(slng))).draggable(true).title("").snippet("选择");

                                                getResources().getColorStateList(R.color.stationname_color);
                                                dragOverlay.icon(BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_star_new));
                                                // The old marker is hidden and the new one replaces
                                                // the reference. `reservationRoute` then re-plans if
                                                // both points are set.
                                                if (reservationStartMarker != null) {
                                                    reservationStartMarker.setVisible(false);
                                                }
                                                final Marker marker_drag = aMap_car.addMarker(dragOverlay);
                                                marker_drag.setTitle("");
                                                reservationStartMarker = marker_drag;
                                                reservationStartMarker.setVisible(true);
                                                reservationRoute();
                                            } else {
                                                tv_endaddress.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress().replace(regeocodeResult.getRegeocodeAddress().getProvince(), "").replace(regeocodeResult.getRegeocodeAddress().getCity(), "").replace(regeocodeResult.getRegeocodeAddress().getDistrict(), "").replace(regeocodeResult.getRegeocodeAddress().getTownship(), ""));
                                                tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_black));
                                                yuecheEndAddressStr = regeocodeResult.getRegeocodeAddress().getFormatAddress().replace(regeocodeResult.getRegeocodeAddress().getProvince(), "").replace(regeocodeResult.getRegeocodeAddress().getCity(), "").replace(regeocodeResult.getRegeocodeAddress().getDistrict(), "").replace(regeocodeResult.getRegeocodeAddress().getTownship(), "");
                                                final MarkerOptions dragOverlay = new MarkerOptions().position(new LatLng(Double.parseDouble(slat), Double.parseDouble(slng))).draggable(true).title("").snippet("选择");

                                                getResources().getColorStateList(R.color.stationname_color);
                                                dragOverlay.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bczhongdian));// 坐标点
                                                if (reservationEndMarker != null) {
                                                    reservationEndMarker.setVisible(false);
                                                }
                                                final Marker marker_drag = aMap_car.addMarker(dragOverlay);
                                                marker_drag.setTitle("");
                                                reservationEndMarker = marker_drag;
                                                reservationEndMarker.setVisible(true);
                                                reservationRoute();
                                            }

                                        }
                                    }
                                }

                                @Override
                                public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
                                }
                            });
                            search.getFromLocationAsyn(query);// 异步逆地理编码请求
                        } else {
                            // For any other text the label is used as returned, with the same
                            // marker handling as above.
                            if (addressType == 1) {
                                tv_startaddress.setText(text);
                                yuecheStartAddressStr = text;
                                tv_startaddresstip.setVisibility(View.VISIBLE);
                                startLat = slat;
                                startLng = slng;
                                final MarkerOptions dragOverlay = new MarkerOptions().position(new LatLng(Double.parseDouble(slat), Double.parseDouble(slng))).draggable(true).title("").snippet("选择");

                                getResources().getColorStateList(R.color.stationname_color);
                                dragOverlay.icon(BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_star_new));
                                if (reservationStartMarker != null) {
                                    reservationStartMarker.setVisible(false);
                                }
                                final Marker marker_drag = aMap_car.addMarker(dragOverlay);
                                marker_drag.setTitle("");
                                reservationStartMarker = marker_drag;
                                reservationStartMarker.setVisible(true);
                                reservationRoute();
                            } else {
                                tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_black));
                                tv_endaddress.setText(text);
                                yuecheEndAddressStr = text;
                                final MarkerOptions dragOverlay = new MarkerOptions().position(new LatLng(Double.parseDouble(slat), Double.parseDouble(slng))).draggable(true).title("").snippet("选择");

                                getResources().getColorStateList(R.color.stationname_color);
                                dragOverlay.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bczhongdian));// 坐标点
                               if( reservationEndMarker!=null){
                                   reservationEndMarker.setVisible(false);
                               }
                                final Marker marker_drag = aMap_car.addMarker(dragOverlay);
                                marker_drag.setTitle("");
                                reservationEndMarker = marker_drag;
                                reservationEndMarker.setVisible(true);
                                reservationRoute();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 1) {
                taitou = data.getStringExtra("taitou");
                shuihao = data.getStringExtra("shuihao");
                contactPerson = data.getStringExtra("contactPerson");
                contactPhone = data.getStringExtra("contactPhone");
                contactAddress = data.getStringExtra("contactAddress");
                contactEmail = data.getStringExtra("contactEmail");
                invoiceType = data.getIntExtra("invoiceType", 1);
                if (taitou != null && !"".equals(taitou)) {
                    needInovice = 1;
                } else {
                    needInovice = 0;
                    edt_invoice.setText(invoiceList[0]);
                }
                System.out.print("");
            }
        }
    }


    /**
     * With both points set, this re-plans the route. Otherwise, if the intent gave `lat`/`lng`, it
     * pans so that point sits one fifth of the map height above the centre: on a 1000 px map, 200
     * px above.
     */
    private void reservationRoute() {
        if (!"".equals(yuecheStartAddressStr) && !"".equals(yuecheEndAddressStr)) {

            yuecheRrouteSearch();

        } else {
            if (lat != null && !lat.equals("") && lng != null && !lng.equals("")) {
                LatLng mapLatlng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                Point point = aMap_car.getProjection().toScreenLocation(mapLatlng);
                point.y += (view_map.getHeight() / 5f);
                CameraUpdate update1 = CameraUpdateFactory.changeLatLng(aMap_car.getProjection().fromScreenLocation(point));
                aMap_car.animateCamera(update1);
            }

        }
    }


    /**
     * 出发时间选择
     */
    private void popTimer() {
        PopTimerCharteredCar popTimerCharteredCar = new PopTimerCharteredCar(mActivity);
        popTimerCharteredCar.setOnItemClickListener(new PopTimerCharteredCar.OnTimerClickListener() {
            @Override
            public void onClickTimer(int index, String h, String m) {
                int iH = Integer.parseInt(h);
                int iM = Integer.parseInt(m);
                long currentTime = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentTime);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE) + PopTimerCharteredCar.delayTime;
                if (minute >= 60) {
                    hour = minute / 60;
                    minute = minute % 60;
                }
                // Service times must be "HH:mm" text. Anything else makes the parse below throw.
                String startTime[] = PopTimerCharteredCar.startTime.split(":");
                String endTime[] = PopTimerCharteredCar.endTime.split(":");
                int startH = Integer.parseInt(startTime[0]);
                int endH = Integer.parseInt(endTime[0]);
                int startM = Integer.parseInt(startTime[1]);
                int endM = Integer.parseInt(endTime[1]);

                // The current hour and minute are read from the device clock for the checks that
                // follow.
                int currTimeH = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
                int currTimeM = Integer.parseInt(new SimpleDateFormat("mm").format(new Date()));
                if (index == 0) { // 出发
                    if (iH < currTimeH) {    // 选择的小时早于当前小时，不通过
                        if (PopTimerCharteredCar.delayTime == 0) {
                            showToast2("不能早于当前时间");
                        } else {
                            toastTime();
                        }
                        return;
                    } else if (iH == currTimeH) {  // 设置小时等于当前小时，就轮到分钟了
                        if ((PopTimerCharteredCar.delayTime + currTimeM) >= 60) {
                            if (PopTimerCharteredCar.delayTime == 0) {
                                showToast2("不能早于当前时间");
                            } else {
                                toastTime();
                            }
                            return;
                        } else if ((PopTimerCharteredCar.delayTime + currTimeM) < 60 && iM < (PopTimerCharteredCar.delayTime + currTimeM)) {
                            if (PopTimerCharteredCar.delayTime == 0) {
                                showToast2("不能早于当前时间");
                            } else {
                                toastTime();
                            }
                            return;
                        } else if (iH == endH && iM < endM && iM < (PopTimerCharteredCar.delayTime + currTimeM)) {
                            showToast2("当天已过服务时间");
                            return;
                        }
                    }
                    // When the delay carries past the hour, the earliest hour and minute are
                    // derived from it. At 10:50 with a 30-minute delay the earliest time is 11:20,
                    // so 11:15 is rejected and 11:20 accepted.
                    if (iH > currTimeH && (PopTimerCharteredCar.delayTime + currTimeM) > 60) {
                        int vhour_delay = (currTimeM + PopTimerCharteredCar.delayTime) / 60;
                        int vhour = currTimeH + (vhour_delay == 0 ? vhour_delay + 1 : vhour_delay);    // 看是否跨届1小时

                        if (iH < vhour || (iH == vhour && iM < ((currTimeM + PopTimerCharteredCar.delayTime) % 60))) {
                            if (PopTimerCharteredCar.delayTime == 0) {
                                showToast2("不能早于当前时间");
                            } else {
                                toastTime();
                            }
                            return;
                        }
                    }
                    // Pads both parts to two digits, e.g. 9 and 5 become "09" and "05".
                    String strH = iH + "";
                    if (iH < 10) {
                        strH = "0" + iH;
                    }
                    String strM = iM + "";
                    if (iM < 10) {
                        strM = "0" + iM;
                    }
                    setStartTime(index, strH, strM);
                } else {
                    // With service from 07:30 to 22:00, 07:15 and 22:10 are rejected.
                    if (iH == startH) {
                        if (iM < startM) {
                            showToast2("不在服务时间");
                            return;
                        }
                    }
                    if (iH == endH) {
                        if (iM > endM) {
                            showToast2("不在服务时间");
                            return;
                        }
                    }
                    String strH = iH + "";
                    if (iH < 10) {
                        strH = "0" + iH;
                    }
                    String strM = iM + "";
                    if (iM < 10) {
                        strM = "0" + iM;
                    }
                    setStartTime(index, strH, strM);
                }
            }
        });
        popTimerCharteredCar.showAsDropDown(mainView.findViewById(R.id.view_ry));
    }

    /**
     * Combines the date text for the picked day index with the time. The same string is shown in
     * `tv_start_time` and stored as `departTime`.
     */
    private void setStartTime(int index, String h, String m) {
        String date = PopTimerCharteredCar.getDateOther(index) + " " + h + ":" + m;
        tv_start_time.setText(date);
        departTime = PopTimerCharteredCar.getDateOther(index) + " " + h + ":" + m;
        DateTimeUtil.getTimestamp(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * Formats the lead time for the error toast: 45 shows "45分", 120 shows "2小时", and 90 shows
     * "1小时30分钟".
     */
    private void toastTime() {
        if (PopTimerCharteredCar.delayTime < 60) {
            showToast2("只能选择" + PopTimerCharteredCar.delayTime + "分之后的时间");
        } else {
            if (PopTimerCharteredCar.delayTime % 60 == 0) {
                showToast2("只能选择" + PopTimerCharteredCar.delayTime / 60 + "小时之后的时间");
            } else {
                showToast2("只能选择" + PopTimerCharteredCar.delayTime / 60 + "小时" + PopTimerCharteredCar.delayTime % 60 + "分钟之后的时间");
            }

        }
    }



    /**
     * Centres on the user only on the first load. If the intent gave a full address and
     * coordinates, it places them as the end marker without starting a route search.
     */
    @Override
    public void onMapLoaded() {
        if (bFirstLoad) {
            bFirstLoad = false;
            locationToMe();
        }

        try {
            if (address != null && !"".equals(address) && lat != null && !lat.equals("") && lng != null && !lng.equals("")) {
                tv_endaddress.setText(address);
                tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_black));
                yuecheEndAddressStr = address;
                final MarkerOptions dragOverlay = new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))).draggable(true).title("").snippet("选择");

                getResources().getColorStateList(R.color.stationname_color);
                dragOverlay.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bczhongdian));// 坐标点
                if (reservationEndMarker != null) {
                    reservationEndMarker.setVisible(false);
                }
                final Marker marker_drag = aMap_car.addMarker(dragOverlay);
                marker_drag.setTitle("");
                reservationEndMarker = marker_drag;
                reservationEndMarker.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // Stores the zoom level for handler message 3.
        preZoom = arg0.zoom;

    }

    @Override
    public void onInfoWindowClick(Marker arg0) {

    }

    @Override
    public void onMapClick(LatLng arg0) {

    }

    @Override
    public void onMapLongClick(LatLng arg0) {

    }


    @Override
    public void onMapScreenShot(Bitmap arg0) {

    }

    @Override
    public void onMapScreenShot(Bitmap arg0, int arg1) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker handling in place, which asks
        // `getInfoWindow` for a view.
        return false;
    }

    @Override
    public void onMarkerDrag(Marker arg0) {

    }

    @Override
    public void onMarkerDragEnd(Marker arg0) {
    }

    @Override
    public void onMarkerDragStart(Marker arg0) {

    }

    /**
     * Returns an invisible view so no bubble is shown. The call still pans the map so the tapped
     * marker ends up one fifth of the map height above the centre.
     */
    @Override
    public View getInfoWindow(Marker arg0) {
        View infoWinView = getLayoutInflater().inflate(R.layout.textview, null);
        infoWinView.setVisibility(View.GONE);

        LatLng latLng = new LatLng(arg0.getPosition().latitude, arg0.getPosition().longitude);
        Point point = aMap_car.getProjection().toScreenLocation(latLng);
        point.y += (view_map.getHeight() / 5f);
        CameraUpdate update = CameraUpdateFactory.changeLatLng(aMap_car.getProjection().fromScreenLocation(point));
        aMap_car.animateCamera(update);


        return infoWinView;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }


    // 路线查询回调接口
    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
    }

    /**
     * Draws the first path and fills in distance and duration. Metres become kilometres rounded
     * half-up to one decimal, so 12345 m gives 12.3 and 980 m gives 1.0. The price row is hidden,
     * and the camera is fitted to both markers with 100 dp of padding.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {

        if (reservationRouteOverlay != null) {
            // Runs before the result code is checked, so a failed search also clears the old
            // route.
            reservationRouteOverlay.removeFromMap();
        }

        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                final DrivePath drivePath = result.getPaths().get(0);
                if (drivePath == null) {
                    return;
                }
                duration = drivePath.getDuration();//耗时 单位 秒
                distance = drivePath.getDistance();//单位为米
                BigDecimal bigDecimal = new BigDecimal(distance / 1000).setScale(1, BigDecimal.ROUND_HALF_UP);
                distance = bigDecimal.floatValue();
                tv_bcDistance.setText(Html.fromHtml("距  离     <font color=" + getResources().getColor(R.color.orange_text) + ">" + distance + " </font>  公里"));
                setBillingVisiable(false);
                DrivingRouteOverlay yuecheRouteOverlay = new DrivingRouteOverlay(mActivity, aMap_car, drivePath, result.getStartPos(), result.getTargetPos(), null, yuecheStartAddressStr, yuecheEndAddressStr);
                yuecheRouteOverlay.setNodeIconVisibility(false);
                yuecheRouteOverlay.setIsColorfulline(false);
                yuecheRouteOverlay.removeFromMap();
                yuecheRouteOverlay.addToMap();
                yuecheRouteOverlay.zoomToSpan();
                reservationRouteOverlay = yuecheRouteOverlay;
                img_jgck.setVisibility(View.VISIBLE);
                // A new builder holds only the two current endpoints.
                reservationBuilder = new LatLngBounds.Builder();
                reservationBuilder.include(new LatLng(reservationStartMarker.getPosition().latitude, reservationStartMarker.getPosition().longitude));
                reservationBuilder.include(new LatLng(reservationEndMarker.getPosition().latitude, reservationEndMarker.getPosition().longitude));
                aMap_car.moveCamera(CameraUpdateFactory.newLatLngBounds(reservationBuilder.build(), CommonFunctions.DpiToPx(mActivity, 100)));
                yuecheMoveBound = true;
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

    }

    /**
     * 生命周期监听
     */
    @Override
    public void onDestroy() {
        // Forwards destruction to the map view, stops rotation with the sensor, and drops
        // `aMapEx`.
        super.onDestroy();
        mapview.onDestroy();

        aMapEx.setRotateWithSensor(false);
        aMapEx = null;
    }

    @Override
    public void onPause() {
        // Pauses the map and stops rotation with the sensor while the fragment is in the
        // background.
        super.onPause();
        mapview.onPause();
        aMapEx.setRotateWithSensor(false);
    }

    /**
     * Destroys the map view and swallows any exception.
     */
    private void claenMap() {
        try {
            mapview.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Resumes the map, turns sensor rotation back on, and moves the position marker to the
        // latest location.
        super.onResume();
        mapview.onResume();
        aMapEx.setRotateWithSensor(true);
        drawMe();
    }


    /**
     * Rebuilds the route search and `AMapEx`, and clears the position marker so `drawMe` creates a
     * new one. `isOnResume` keeps handler message 1 from adding a start marker. The route is
     * re-planned after a 1000 ms delay posted through `img_kefu`.
     */
    private void initCheData() {
        if (mapview != null) {
            isOnResume = true;
            createYueche();

            aMapEx = new AMapEx(mActivity);
            myPositionMarker = null;
            drawMe();

            // 延时重新规划路线
            img_kefu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (aMap_car != null) {
                        yuecheRrouteSearch();
                    }

                }
            }, 1000);
        }


    }

    /**
     * No dispatcher actions are handled here; responses come through the `OkHttpUtils` callbacks
     * instead.
     */
    @Override
    public void dispatch(int actionID, byte[] data, Object extraData) {

    }

    @Override
    public void exception(int resultCode) {

    }

    @Override
    public void onClickPositiveListPopup(List<Map<String, Object>> listMap) {

    }

    @Override
    public void onClickNegativeListPopup() {

    }

    @Override
    public void saveMapParam() {

    }

    @Override
    public void selectPointOnMap(String s, LatLng latLng) {

    }
}
