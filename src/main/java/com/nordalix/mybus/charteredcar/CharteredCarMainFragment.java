/*
 * Runs a booking screen over an AMap map with three modes, where releaseType 1, 2 and 3 select the
 * baoche, zuche and daijia forms. Each mode has a page one for trip details and a page two for
 * contact details. On view creation it fetches the city configuration and the car lists through
 * encrypted Retrofit calls, and that configuration decides which mode tabs show and which mode
 * starts selected. Picked addresses return through onActivityResult, place start and end markers,
 * and start an asynchronous drive-route search whose callback draws the route, fits the camera
 * and, in mode 1, checks distance limits and requests a price estimate. State is shared through
 * instance fields and static fields of CommonfunForCharteresCar and PopTimerCharteredCar, so most
 * clicks wait until readConfig is true, and onDestroy clears those statics.
 */
package com.nordalix.mybus.charteredcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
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
import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.custombus.DriverChooseCarNumActivityCustomBusNew;
import com.nordalix.mybus.dbbc.DateTimePicker;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.instantBus.DrivingRouteOverlay;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.reservationcar.entity.DriverEntity;
import com.nordalix.mybus.utils.AMapEx;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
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

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for every form view, as the AMap info-window, camera, load and
 * route-search listener, as the callback target of its own dialogs (dispatched by request code)
 * and as the dispatcher of list popups. Work is split by releaseType, and most per-mode state is
 * held in parallel baoche and daijia fields.
 */
@SuppressLint("ValidFragment")
public class CharteredCarMainFragment extends BaseFragmentForCharteredCar implements View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, RouteSearch.OnRouteSearchListener,
        IDialogActivityCallBack, IListPopupDispatcher {
    /**
     * Assigned in both onAttach and onCreate. It is the context for geocoding, route search,
     * popups and dialogs, and the activity through which picker screens are launched.
     */
    private Activity mActivity;
    private View mainView;
    /**
     * Exactly one of these two pages shows at a time. The page counters bcPage, zcPage and djPage
     * record which one is current for each mode.
     */
    private View view_page1, view_page2;
    private View view_zucheinfo, view_baocheinfo, view_bottom;
    /**
     * Must be checked before page two of any mode submits, otherwise btn_next stops with a toast.
     */
    private CheckBox cb_ticket_price;
    private ImageView icon_mapcenter;
    private View view_dancheng, view_jishi,view_peoplenum,view_daijiatype;
    private EditText edt_name, edt_phone;
    private EditText edt_peoplenum;
    private TextView tv_valuation_method;
    /**
     * tv_timetip shows the chosen start time, or a mode-specific placeholder while departTime is
     * empty. tv_end_time shows the end time, which only mode 1 asks for.
     */
    private TextView tv_next, tv_zuche, tv_baoche, tv_daijia, tv_timetip,tv_end_time;
    private View iv_question_mark;
    private ImageView img_location,img_jgck,img_order,img_kefu;
    private ImageView view_jbs;
    private TextView tv_endline;
    private View view_shichang,view_quchedian,view_cartype,view_time,view_endaddress,view_startaddress,view_daijia,view_daijiainfo,view_zuche,view_baoche,view_invoice;
    /**
     * The end-time row. Visible only in mode 1, because only that mode validates and sends
     * endCarTime.
     */
    private RelativeLayout rl_end_time;
    private TextView tv_shichang,tv_quchedian,tv_quchediantip,tv_dancheng,tv_jishi,tv_daijiashichang,tv_is_driver;
    private TextView tv_ticketing_instructions, tv_bcDistance,tv_billing_price;
    /**
     * Its height sets the vertical camera offset used throughout: a target is drawn one fifth of
     * this height above the map centre.
     */
    private View view_map;
    private View view_xieyi;
    private View view_toptitle;
    private LinearLayout ll_peoplenum;
    private TextView tv_startaddress,tv_endaddress,tv_cartype,tv_startaddresstip;
    private View ll_bcDistance_billing;
    //地图
    private AMap aMap;//地图控制器对象
    /**
     * One instance serves both mode 1 and mode 3 with this fragment as listener, so
     * onDriveRouteSearched uses releaseType to decide whose route arrived. It stays null if
     * construction throws, and getCityConfig and baocheRrouteSearch may create it again.
     */
    private RouteSearch routeSearch;
    /**
     * The server's estimate, shown divided by 100 with two decimals and sent truncated to int as
     * estiPrice. It is reset to 0 when the selected car has no billings.
     */
    private double ticketPrice;
    /**
     * Taken from the first drive path, and integer-divided by 60 when sent for an estimate.
     */
    private long duration;

    //地图
    private TextureMapView mapView;
    /**
     * Kept so initMap can pass it to mapView.onCreate.
     */
    private Bundle savedInstanceState;
    private TextView edt_invoice;
    //图1 包车地图设置
    private UiSettings mUiSettings_baoche;
    /**
     * Used only by showDialog.
     */
    private CustomDialog.Builder myDialog;
    /**
     * A single popup reference reused by every list. currentSelectedListType records which list is
     * open so setSelectedListArray can read the selection: 1 pickup points, 2 service times, 3
     * invoice choice, 4 billing rules.
     */
    private MyListPopup myListPopup;
    public int currentSelectedListType = -1;

    /**
     * Created lazily by drawMe and then only moved on GPS-change events.
     */
    private Marker myPositionMarker;
    /**
     * Created with no Looper argument, so it runs on the thread that builds the fragment.
     * Messages: 1 geocodes the GPS fix as the mode 1 start, 2 sets zoom 16, 3 zooms out one level
     * after a route fit, 4 pans to the chosen pickup point, 5 sets the GPS fix as the mode 3
     * start, and 6 recentres on the user.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            GeocodeSearch geocoderSearch =null;
            switch (msg.what) {
                case 1:
                    // Does nothing without a GPS fix. When geocoder construction throws, the
                    // handler returns after only recentring.
                    if (MapSearchActivity.myLocation != null) {
                        locationToMe();
                        try {
                            geocoderSearch = new GeocodeSearch(mActivity);
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                        if (geocoderSearch == null) {
                            return;
                        }
                        LatLonPoint latLonPoint = new LatLonPoint(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
                        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是国测局坐标系还是GPS原生坐标系
                        final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 20f, GeocodeSearch.AMAP);
                        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                // Applies the result only on success and when at least one POI is
                                // returned. The formatted address has its province, city, district
                                // and township substrings replaced with empty text, leaving the
                                // remainder as the start label.
                                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                    // 解析result获取地址描述信息
                                    if (result.getRegeocodeAddress().getPois().size()>0) {
                                        // The start is filled only while isOnResume is false.
                                        if(!isOnResume) {
                                            tv_startaddress.setText(result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "").replace(result.getRegeocodeAddress().getCity(), "").replace(result.getRegeocodeAddress().getDistrict(), "").replace(result.getRegeocodeAddress().getTownship(), ""));
                                            baocheStartAddressStr = result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "").replace(result.getRegeocodeAddress().getCity(), "").replace(result.getRegeocodeAddress().getDistrict(), "").replace(result.getRegeocodeAddress().getTownship(), "");
                                            tv_startaddresstip.setVisibility(View.VISIBLE);
                                            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude()))
                                                    .draggable(true).title("").snippet("选择");
                                            getResources().getColorStateList(R.color.stationname_color);
                                            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_star_new));
                                            // Adds the start to the mode 1 bounds builder.
                                            // onDriveRouteSearched later replaces this builder
                                            // with one built from both markers.
                                            baocheBuilder.include(new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude()));
                                            Marker marker = aMap.addMarker(markerOption);
                                            marker.setTitle("");
                                            baocheStartMarker = marker;
                                            // Starts a route only when an end already exists.
                                            // baocheEndMarker is read here, so an end string is
                                            // only ever set together with its marker.
                                            if(!"".equals(baocheStartAddressStr) && !"".equals(baocheEndAddressStr)){
                                                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(baocheStartMarker.getPosition().latitude,baocheStartMarker.getPosition().longitude),new LatLonPoint(baocheEndMarker.getPosition().latitude,baocheEndMarker.getPosition().longitude));
                                                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null,
                                                        null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                                                if(routeSearch!=null) {
                                                    routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
                                                }
                                            }
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
                            }


                        });
                        // The callback above runs when this asynchronous lookup completes, after
                        // handleMessage has already returned.
                        geocoderSearch.getFromLocationAsyn(query);
                    }

                    break;
                // Sent 200 ms after map load in modes 2 and 3, ahead of the 300 ms message that
                // recentres.
                case 2:
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    break;
                // Sent 200 ms after every camera-change finish. It acts only once after a route
                // fit, because the flag is cleared before zooming. For example, a fit ending at
                // zoom 13.4 becomes 12.4, and the camera event that follows finds the flag false.
                case 3://路线适配视野后缩小一级
                    if (releaseType == 1){
                        if(baocheMoveBound){
                            baocheMoveBound = false;
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(preZoom-1));
                        }
                    }else{
                        if(daijiaMoveBound){
                            daijiaMoveBound = false;
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(preZoom-1));
                        }
                    }
                    break;
                // Pans so the pickup point appears above the map centre. With a 1000 px map and
                // the point at screen y 500, the new centre is the map position under y 700, so
                // the point shows 200 px above centre.
                case 4:
                    LatLng cp4 = new LatLng(Double.parseDouble(charterCarPickupEntity.getPickupLat()), Double.parseDouble(charterCarPickupEntity.getPickupLng()));
                    Point pt4 = aMap.getProjection().toScreenLocation(cp4);
                    pt4.y = (int) (pt4.y + view_map.getHeight() / 5.0f);
                    CameraUpdate cu4 = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(pt4));
                    aMap.animateCamera(cu4);
                    break;
                // Unlike case 1, the daijia start marker is added immediately at the GPS position.
                // Only the address text waits for the geocode callback, and no route search is
                // started here.
                case 5:
                    if (MapSearchActivity.myLocation != null) {
                        locationToMe();
                        if(!isOnResume) {
                            try {
                                geocoderSearch = new GeocodeSearch(mActivity);
                            } catch (AMapException e) {
                                e.printStackTrace();
                            }
                            if (geocoderSearch == null) {
                                return;
                            }
                            LatLonPoint latLonPoint = new LatLonPoint(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
                            // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是国测局坐标系还是GPS原生坐标系
                            final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 20f, GeocodeSearch.AMAP);
                            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                @Override
                                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                        // 解析result获取地址描述信息
                                        if (result.getRegeocodeAddress().getPois().size()>0) {
                                            tv_startaddress.setText(result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "").replace(result.getRegeocodeAddress().getCity(), "").replace(result.getRegeocodeAddress().getDistrict(), "").replace(result.getRegeocodeAddress().getTownship(), ""));
                                            daijiaStartAddressStr = result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "").replace(result.getRegeocodeAddress().getCity(), "").replace(result.getRegeocodeAddress().getDistrict(), "").replace(result.getRegeocodeAddress().getTownship(), "");
                                            tv_startaddresstip.setVisibility(View.VISIBLE);
                                        }

                                    }
                                }

                                @Override
                                public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
                                }


                            });
                            geocoderSearch.getFromLocationAsyn(query);
                            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude()))
                                    .draggable(true).title("").snippet("选择");
                            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_star_new));
                            daijiaBuilder.include(new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude()));
                            Marker marker = aMap.addMarker(markerOption);
                            marker.setTitle("");
                            daijiaStartMarker = marker;
                        }
                    }
                    break;
                // Sent 300 ms after map load in mode 2 and only recentres.
                case 6:
                    locationToMe();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * When one is replaced, the old marker is hidden and a new one is added, rather than moving
     * the old one. Route requests and createOrder read positions from whichever marker is current.
     */
    private Marker baocheStartMarker, baocheEndMarker, daijiaStartMarker,daijiaEndMarker;
    /**
     * An empty string means "not chosen", and both validation and route triggering test for "".
     * djDistance holds the mode 3 path distance as text, in the units DrivePath.getDistance
     * returns.
     */
    private String baocheStartAddressStr = "", baocheEndAddressStr = "",djDistance;
    private String daijiaStartAddressStr = "", daijiaEndAddressStr = "";
    /**
     * Only fed to newLatLngBounds after being rebuilt from both markers in onDriveRouteSearched.
     */
    private LatLngBounds.Builder baocheBuilder = new LatLngBounds.Builder();
    private LatLngBounds.Builder daijiaBuilder = new LatLngBounds.Builder();
    private View btn_next;
    /**
     * Decides which branch every click, back press, route callback and order builder takes.
     * getCityConfig overwrites it from the configuration and the "tab" extra.
     */
    private int releaseType = 1;//1 包车 2 租车 3 代驾
    /**
     * A non-null overlay shows img_jgck when the user switches to that mode. Each overlay is
     * removed before the next route result for its mode is drawn.
     */
    private DrivingRouteOverlay baocheRouteOverlay=null,daijiaRouteOverlay=null;
    /**
     * Stays null until getCityConfig succeeds. Many click paths dereference it without checking,
     * which is why onClick returns early until readConfig is set.
     */
    private CharteredCarCityConfigEntity charteredCarCityConfigEntity=null;
    /**
     * Each is 1 or 2 and tracks the current page of its mode independently, so switching tabs
     * restores that mode's page.
     */
    private int bcPage = 1,zcPage = 1,djPage = 1;
    /**
     * Set from the config's drivingType and by the dancheng and jishi toggles. Type 1 needs an end
     * address, type 2 needs a service duration.
     */
    private int djType = 1;//1 单程 2 计时
    /**
     * Built by popTimer as a date from PopTimerCharteredCar.getDateOther plus zero-padded "HH:mm",
     * which is the form dateDiffBool parses with "yyyy-MM-dd HH:mm". Empty means unset.
     */
    private String departTime = "";
    private String endCarTime = "";

    /**
     * The last zoom reported by onCameraChangeFinish, which handler case 3 reduces by one.
     */
    private float preZoom;
    /**
     * Set true right after a route fit. Case 3 clears it so the extra zoom-out happens only once
     * per fit.
     */
    private boolean baocheMoveBound = false,daijiaMoveBound = false;
    private CharterCarPickupEntity charterCarPickupEntity=null;
    /**
     * Parallel to config.getRentalCarPickups(): index i of the popup maps to pickup i. If the
     * config list is empty, the previous array is kept.
     */
    private String[] pickUpList=new String[]{};
    private Marker quchedianMarker=null;
    /**
     * Only the rental entity is sent with a zuche order. The daijia entity is sent only when
     * djType is 2.
     */
    private CharteredCarServiceTimeEntity zucheServiceTimeEntity=null;
    private String[] serviceTimeList=new String[]{};
    private CharteredCarServiceTimeEntity daijiaServiceTimeEntity=null;
    /**
     * Set right after the address picker is launched and read when its result arrives, so it
     * decides whether the result fills the start or the end.
     */
    private int addressType = 1;//1 起点 2 终点
    //软键盘收起后平移
    private boolean ifQMP = false,ifFirstInit = false;
    private int initialBottomOffset = 0;
    /**
     * Route length in kilometres rounded to one decimal. It stays 0 until a mode 1 route arrives,
     * which keeps billing estimates off.
     */
    private float bcDistance=0;
    /**
     * Handler cases 1 and 5 fill the start address only while this is false.
     */
    private Boolean isOnResume = false;
    /**
     * Stays null if its constructor throws. It is linked to the position marker so sensor rotation
     * can be turned on in onResume and off in onPause and onDestroy.
     */
    private AMapEx aMapEx;
    /**
     * Empty when the launching intent has no "tab" extra. Otherwise getCityConfig parses it to an
     * int that overrides the mode chosen from the configuration.
     */
    private String tab="";
    /**
     * From the launching intent. When address is non-empty, onMapLoaded uses it with lat and lng
     * as a preset mode 1 end. baocheRoute and daijiaRoute pan to lat and lng while a trip is
     * incomplete.
     */
    private String address,lat,lng;
    /**
     * Cleared while an order request is in flight and restored by every terminal callback, so
     * repeated taps cannot send duplicate orders.
     */
    private boolean canCreate = true;
    /**
     * A public no-argument constructor lets the framework recreate the fragment. Arguments come
     * through newInstance.
     */
    public CharteredCarMainFragment() {

    }

    /**
     * When false, and the configuration enables fewer than two services, the top title bar is
     * hidden.
     */
    private Boolean hasTitle = true;
    /**
     * Reads hasTitle again in case onAttach ran before the arguments were available, and refreshes
     * mActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            hasTitle = bundle.getBoolean("hasTitle",true);
        }
        mActivity = getActivity();
    }
    /**
     * Takes the context as the activity early, since getActivity is not used until onCreate.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if(bundle!=null){
            hasTitle = bundle.getBoolean("hasTitle",true);
        }
        mActivity = (Activity) context;
    }
    /**
     * Stores hasTitle in the arguments bundle so it survives the fragment being recreated.
     */
    public static CharteredCarMainFragment newInstance(Boolean hasTitle) {
        CharteredCarMainFragment fragment = new CharteredCarMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasTitle", hasTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order matters here: extras are read first, the layout listener and AMapEx are created, init
     * binds the views and the map, and only then are the network calls started, because their
     * callbacks write to those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.layout_charteredcar_main,container,false);
        try{
            // Any failure while reading extras is caught. address, lat and lng may stay null; tab
            // is normalised to "".
            tab = mActivity.getIntent().getStringExtra("tab");
            if (tab==null){
                tab="";
            }
            address = mActivity.getIntent().getStringExtra("address");
            lat = mActivity.getIntent().getStringExtra("lat");
            lng = mActivity.getIntent().getStringExtra("lng");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Watches the whole window's layout so the form can be padded above the soft keyboard.
        View phoneView = mActivity.getWindow().getDecorView();
        View allView = mainView.findViewById(R.id.view_all);
        phoneView.getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(phoneView, allView));
        try{
            aMapEx = new AMapEx(mActivity);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Config and the two car lists load in parallel. getCarList(1) and getCarList(2)
        // auto-select a car only when the server returns exactly one.
        init(savedInstanceState);
        getCityConfig();
        getCarList(1);
        getCarList(2);
        try{

            // Registration is guarded so a recreated view does not register twice. onDestroyView
            // unregisters.
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mainView;
    }

    /**
     * view_bottom, view_baocheinfo and view_cartype must be found before initMap, because initMap
     * makes them visible.
     */
    public void init(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        view_bottom =mainView.findViewById(R.id.view_bottom);
        view_baocheinfo =mainView.findViewById(R.id.view_baocheinfo);
        view_cartype =mainView.findViewById(R.id.view_cartype);
        view_cartype.setOnClickListener(this);
        mapView = (TextureMapView) mainView.findViewById(R.id.mapview_baoche);
        initMap();
        ll_peoplenum =(LinearLayout) mainView.findViewById(R.id.ll_peoplenum);
        view_invoice =mainView.findViewById(R.id.view_invoice);
        view_toptitle =mainView.findViewById(R.id.view_toptitle);
        view_invoice.setOnClickListener(this);
        edt_invoice = (TextView)mainView.findViewById(R.id.edt_invoice);
        tv_is_driver = (TextView)mainView.findViewById(R.id.tv_is_driver);
        tv_is_driver.setOnClickListener(this);
        tv_endline = (TextView)mainView.findViewById(R.id.tv_endline);
        tv_bcDistance = (TextView)mainView.findViewById(R.id.tv_bcDistance);
        ll_bcDistance_billing = mainView.findViewById(R.id.ll_bcDistance_billing);
        tv_billing_price = (TextView)mainView.findViewById(R.id.tv_billing_price);
        iv_question_mark = mainView.findViewById(R.id.iv_question_mark);
        tv_quchediantip = (TextView)mainView.findViewById(R.id.tv_quchediantip);
        img_jgck = (ImageView)mainView.findViewById(R.id.img_jgck);
        tv_valuation_method = (TextView) mainView.findViewById(R.id.tv_valuation_method);
        tv_valuation_method.setOnClickListener(this);
        tv_dancheng= (TextView)mainView.findViewById(R.id.tv_dancheng);
        tv_jishi= (TextView)mainView.findViewById(R.id.tv_jishi);
        // mutate() gives this view its own drawable, so setting the stroke does not change other
        // views that share the same background resource.
        tv_dancheng.getPaint().setFakeBoldText(true);
        ((GradientDrawable) tv_dancheng.getBackground().mutate()).setStroke(1,getResources().getColor(R.color.bggray));
        ((GradientDrawable) tv_jishi.getBackground().mutate()).setStroke(1,getResources().getColor(R.color.bggray));
        view_dancheng=mainView.findViewById(R.id.view_dancheng);
        view_dancheng.setOnClickListener(this);
        view_jishi=mainView.findViewById(R.id.view_jishi);
        view_jishi.setOnClickListener(this);

        tv_daijiashichang = (TextView)mainView.findViewById(R.id.tv_daijiashichang);
        view_daijiainfo=mainView.findViewById(R.id.view_daijiainfo);
        view_daijiainfo.setOnClickListener(this);
        view_peoplenum=mainView.findViewById(R.id.view_peoplenum);
        view_daijiatype=mainView.findViewById(R.id.view_daijiatype);
        view_quchedian=mainView.findViewById(R.id.view_quchedian);
        view_quchedian.setOnClickListener(this);
        tv_quchedian= (TextView) mainView.findViewById(R.id.tv_quchedian);
        view_shichang=mainView.findViewById(R.id.view_shichang);
        view_shichang.setOnClickListener(this);
        tv_shichang = (TextView)mainView.findViewById(R.id.tv_shichang);
        view_zucheinfo=mainView.findViewById(R.id.view_zucheinfo);
        view_jbs =(ImageView) mainView.findViewById(R.id.view_jbs);
        tv_ticketing_instructions = (TextView)mainView.findViewById(R.id.tv_ticketing_instructions);
        tv_ticketing_instructions.setOnClickListener(this);
        view_xieyi=mainView.findViewById(R.id.view_xieyi);
        cb_ticket_price = (CheckBox)mainView.findViewById(R.id.cb_ticket_price);
        // Reset so clicks are ignored until this fragment's own getCityConfig succeeds, even if a
        // previous screen had loaded a configuration.
        CommonfunForCharteresCar.readConfig = false;

        view_page1=mainView.findViewById(R.id.view_page1);
        view_page2=mainView.findViewById(R.id.view_page2);
        edt_name =(EditText)mainView. findViewById(R.id.edt_name);
        edt_phone=(EditText) mainView.findViewById(R.id.edt_phone);
        btn_next=mainView.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        ((ImageView) mainView.findViewById(R.id.iv_prepage)).setOnClickListener(this);
        tv_next =(TextView) mainView.findViewById(R.id.tv_next);
        tv_cartype=(TextView)mainView.findViewById(R.id.tv_cartype);
        img_kefu= (ImageView)mainView.findViewById(R.id.img_kefu);
        img_kefu.setOnClickListener(this);
        iv_question_mark.setOnClickListener(this);
        img_location=(ImageView) mainView.findViewById(R.id.img_bclocation);
        img_location.setOnClickListener(this);
        edt_peoplenum=(EditText)mainView.findViewById(R.id.edt_peoplenum);
        view_endaddress=mainView.findViewById(R.id.view_endaddress);
        view_endaddress.setOnClickListener(this);
        tv_endaddress=(TextView)mainView.findViewById(R.id.tv_endaddress);
        view_startaddress=mainView.findViewById(R.id.view_startaddress);
        view_startaddress.setOnClickListener(this);
        tv_startaddresstip=(TextView)mainView.findViewById(R.id.tv_startaddresstip);
        tv_startaddress=(TextView)mainView.findViewById(R.id.tv_startaddress);
        icon_mapcenter=(ImageView)mainView.findViewById(R.id.icon_mapcenter);

        // view_map is bound before locationToMe runs. Its height is still 0 before the first
        // layout, so that first pan has no offset.
        view_map=mainView.findViewById(R.id.view_map);
        view_baoche=mainView.findViewById(R.id.view_baoche);
        view_baoche.setOnClickListener(this);
        view_zuche=mainView.findViewById(R.id.view_zuche);
        view_zuche.setOnClickListener(this);
        view_daijia=mainView.findViewById(R.id.view_daijia);
        view_daijia.setOnClickListener(this);
        tv_baoche =(TextView) mainView.findViewById(R.id.tv_baoche);
        tv_zuche =(TextView) mainView.findViewById(R.id.tv_zuche);
        tv_daijia =(TextView) mainView.findViewById(R.id.tv_daijia);
        tv_end_time=(TextView)mainView.findViewById(R.id.tv_end_time);
        view_time=mainView.findViewById(R.id.view_time);
        rl_end_time = (RelativeLayout)mainView.findViewById(R.id.rl_end_time);
        view_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
        tv_timetip = (TextView) mainView.findViewById(R.id.tv_timetip);
        // Recentres on the last GPS fix, or prompts through tipOpenGps when there is none, then
        // places the position marker.
        locationToMe();
        drawMe();
    }
    /**
     * Forwards state to the map view, as the map SDK requires for its lifecycle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    /**
     * Every branch assumes the city configuration is loaded. The guard below starts a fetch
     * instead of handling the click.
     */
    @Override
    public void onClick(View v) {
        if (!CommonfunForCharteresCar.readConfig){
            getCityConfig();
            return;
        }
        ArrayList<Integer> selectedItems;
        View listview;
        switch (v.getId()) {
            // Page one of each mode validates its required choices in order and stops at the first
            // failure with a toast. Page two validates contact details and the agreement box, then
            // submits.
            case R.id.btn_next:
                if (releaseType == 1){
                    if (bcPage == 1){
                        if (CommonfunForCharteresCar.chooseBCCar == null){
                            showToast2("请选择车型");
                            return;
                        }
                        // A billing rule is required only when the chosen car actually has
                        // billings.
                        if (CommonfunForCharteresCar.chooseBCCar.getBillings()!=null && CommonfunForCharteresCar.chooseBCCar.getBillings().size()>0){
                            if (selectBilling==null){
                                showToast2("请选择计费类型");
                                return;
                            }
                        }
                        if ("".equals(departTime)){
                            showToast2("请选择时间");
                            return;
                        }
                        if ("".equals(baocheStartAddressStr)){
                            showToast2("请选择起点");
                            return;
                        }
                        if ("".equals(baocheEndAddressStr)){
                            showToast2("请选择终点");
                            return;
                        }

                        if (StringUtils.isEmpty(endCarTime)){
                            showToast2("请选择用车结束时间");
                            return;
                        }
                        // Both limits are strict. With a minimum of 5 and a maximum of 300, a
                        // route of exactly 5.0 km or 300.0 km is rejected.
                        if (!(charteredCarCityConfigEntity.getMinDistance() < bcDistance) ){
                            showToast2("不足"+charteredCarCityConfigEntity.getMinDistance()+"公里，请重新选择");
                            return;
                        }
                        if (!(charteredCarCityConfigEntity.getMaxDistance() > bcDistance) ){
                            showToast2("超过"+charteredCarCityConfigEntity.getMaxDistance()+"公里，请重新选择");
                            return;
                        }
                        // Moves to page two: the car-type row hides and view_jbs is allowed to
                        // wrap its content.
                        bcPage =2;
                        view_xieyi.setVisibility(View.VISIBLE);
                        view_cartype.setVisibility(View.GONE);
                        view_page1.setVisibility(View.GONE);
                        view_page2.setVisibility(View.VISIBLE);
                        ll_peoplenum.setVisibility(View.VISIBLE);
                        tv_next.setText("确定");
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_jbs.getLayoutParams();
                        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        view_jbs.setLayoutParams(lp);
                    }else{
                        if ("".equals(edt_peoplenum.getText().toString().trim())){
                            showToast2("请输入乘客人数");
                            return;
                        }
                        if ("".equals(edt_name.getText().toString().trim())){
                            showToast2("请输入联系人姓名");
                            return;
                        }
                        if ("".equals(edt_phone.getText().toString().trim())){
                            showToast2("请输入联系人电话");
                            return;
                        }
                        if (!cb_ticket_price.isChecked()){
                            showToast2("请先阅读并同意《服务协议》");
                            return;
                        }
                        // Only mode 1 checks login before submitting. Without a login it shows the
                        // register and login entry.
                        if(HttpProcessor.checkUserLogin()){
                            createOrder();
                        }else{
                            CommonFunctions.dispalyRegisterAndLogin(mActivity);
                        }

                    }
                }else if(releaseType == 2){
                    if (zcPage == 1){
                        if (CommonfunForCharteresCar.chooseZCCar == null){
                            showToast2("请选择车型");
                            return;
                        }
                        if ("".equals(departTime)){
                            showToast2("请选择取车时间");
                            return;
                        }
                        if (charterCarPickupEntity == null){
                            showToast2("请选择取车点");
                            return;
                        }
                        if (zucheServiceTimeEntity == null){
                            showToast2("请选择用车时长");
                            return;
                        }
                        zcPage =2;
                        view_xieyi.setVisibility(View.VISIBLE);
                        view_cartype.setVisibility(View.GONE);
                        view_page1.setVisibility(View.GONE);
                        view_page2.setVisibility(View.VISIBLE);
                        tv_next.setText("确定");
                    }else{
                        if ("".equals(edt_name.getText().toString().trim())){
                            showToast2("请输入联系人姓名");
                            return;
                        }
                        if ("".equals(edt_phone.getText().toString().trim())){
                            showToast2("请输入联系人电话");
                            return;
                        }
                        if (!cb_ticket_price.isChecked()){
                            showToast2("请先阅读并同意《服务协议》");
                            return;
                        }
                        createOrder();
                    }
                }if (releaseType == 3){
                    if (djPage == 1){
                        if ("".equals(departTime)){
                            showToast2("请选择时间");
                            return;
                        }
                        if ("".equals(daijiaStartAddressStr)){
                            showToast2("请选择起点");
                            return;
                        }
                        // Single-trip daijia needs an end address, while timed daijia needs a
                        // chosen duration instead.
                        if (djType == 1){
                            if ("".equals(daijiaEndAddressStr)){
                                showToast2("请选择终点");
                                return;
                            }
                        }else{
                            if (daijiaServiceTimeEntity == null){
                                showToast2("请选择代驾时长");
                                return;
                            }
                        }
                        djPage =2;
                        view_xieyi.setVisibility(View.VISIBLE);
                        view_cartype.setVisibility(View.GONE);
                        view_daijiatype.setVisibility(View.GONE);
                        view_page1.setVisibility(View.GONE);
                        view_page2.setVisibility(View.VISIBLE);
                        tv_next.setText("确定");
                    }else{
                        if ("".equals(edt_name.getText().toString().trim())){
                            showToast2("请输入联系人姓名");
                            return;
                        }
                        if ("".equals(edt_phone.getText().toString().trim())){
                            showToast2("请输入联系人电话");
                            return;
                        }
                        if (!cb_ticket_price.isChecked()){
                            showToast2("请先阅读并同意《服务协议》");
                            return;
                        }
                        createOrder();
                    }
                }
                break;
            case R.id.img_bclocation:
                locationToMe();
                break;
			// ACTION_DIAL opens the dialer with the configured customer number filled in, without
			// placing the call.
			case R.id.img_kefu:
                Intent call = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + charteredCarCityConfigEntity.getCustomerPhone()));
                startActivity(call);
				break;
            // Decrements bcPage and restores the page-one views, as used by page two's back arrow.
            case R.id.iv_prepage:
                bcPage--;
                view_xieyi.setVisibility(View.GONE);
                view_cartype.setVisibility(View.VISIBLE);
                view_page1.setVisibility(View.VISIBLE);
                view_page2.setVisibility(View.GONE);
                ll_peoplenum.setVisibility(View.GONE);
                tv_next.setText("下一步");
                break;
            case R.id.menu:
                startActivity(new Intent(mActivity, CharteredCarOrderListActivity.class));
                break;
            // An end time can be picked only after a start time exists, because popEndTimer
            // compares the two. Otherwise the end label and endCarTime are cleared.
            case R.id.rl_end_time:
                if (StringUtils.isNotEmpty(departTime)){
                    popEndTimer();
                }else {
                    showToast2("请先选择用车开始时间");
                    tv_end_time.setText("结束时间");
                    endCarTime="";
                }

                break;
            case R.id.view_time:
                if (!CommonfunForCharteresCar.readConfig){
                    getCityConfig();
                    return;
                }
                popTimer();
                break;
            // The entry becomes visible only after checkDriver reports that the user qualifies.
            case R.id.tv_is_driver:
                Intent intent = new Intent(mActivity, DriverChooseCarNumActivityCustomBusNew.class);
                intent.putExtra("taskType",  "包车服务");
                intent.putExtra("isBaoCheBus",true);
                startActivity(intent);
                break;
            // Switching to mode 1 restores its addresses, car label and page from the mode 1
            // fields. The billing choice is dropped if the selected car changed since it was made.
            case R.id.view_baoche:
                releaseType = 1;
                tv_baoche.setTextColor(getResources().getColor(R.color.newpage_tomato));
                tv_zuche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                tv_daijia.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                ll_bcDistance_billing.setVisibility(View.VISIBLE);
                rl_end_time.setVisibility(View.VISIBLE);
                if(baocheRouteOverlay!=null){
                    img_jgck.setVisibility(View.VISIBLE);
                }else{
                    img_jgck.setVisibility(View.GONE);
                }
                if (CommonfunForCharteresCar.chooseBCCar!=null){
                    // selectCarTag records the car name the billing choice belongs to. A different
                    // name, or no earlier tag, clears the choice.
                    if (StringUtils.isEmpty(selectCarTag) ||!selectCarTag.equals(CommonfunForCharteresCar.chooseBCCar.getCarName())){
                        selectBilling=null;
                        tv_valuation_method.setText("");
                    }
                    selectCarTag = CommonfunForCharteresCar.chooseBCCar.getCarName();

                    tv_cartype.setText(CommonfunForCharteresCar.chooseBCCar.getCarName());
                    if(billings!=null&&billings.size()>0){
                        tv_valuation_method.setVisibility(View.VISIBLE);
                    }else{
                        tv_valuation_method.setVisibility(View.GONE);
                    }
                    tv_cartype.setTextColor(getResources().getColor(R.color.newpage_black));
                }else{
                    tv_cartype.setText("选择车型");
                    tv_cartype.setTextColor(getResources().getColor(R.color.newpage_grey));
                }
                tv_endline.setVisibility(View.VISIBLE);
                view_zucheinfo.setVisibility(View.GONE);
                view_cartype.setVisibility(View.VISIBLE);
                view_daijiatype.setVisibility(View.GONE);
                view_peoplenum.setVisibility(View.VISIBLE);
                view_daijiainfo.setVisibility(View.GONE);
                view_endaddress.setVisibility(View.VISIBLE);
                if (departTime.equals("")){
                    tv_timetip.setText("用车时间");
                }
                if(!"".equals(baocheStartAddressStr)){
                    tv_startaddress.setText(baocheStartAddressStr);
                }
                if(!"".equals(baocheEndAddressStr)){
                    tv_endaddress.setText(baocheEndAddressStr);
                    tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_black));
                }else{
                    tv_endaddress.setText("去哪里");
                    tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_grey));
                }
                // Page one shows view_jbs at a fixed 230 dp height. Page two lets it wrap its
                // content.
                if (bcPage == 1){
                    view_xieyi.setVisibility(View.GONE);
                    view_page1.setVisibility(View.VISIBLE);
                    view_page2.setVisibility(View.GONE);
                    ll_peoplenum.setVisibility(View.GONE);
                    view_baocheinfo.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_jbs.getLayoutParams();
                    lp.height = CommonFunctions.DpiToPx(mActivity, 230);
                    view_jbs.setLayoutParams(lp);
                    tv_next.setText("下一步");
                }else{
                    view_cartype.setVisibility(View.GONE);
                    view_xieyi.setVisibility(View.VISIBLE);
                    view_page1.setVisibility(View.GONE);
                    view_page2.setVisibility(View.VISIBLE);
                    ll_peoplenum.setVisibility(View.VISIBLE);
                    view_baocheinfo.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_jbs.getLayoutParams();
                    lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    view_jbs.setLayoutParams(lp);
                    tv_next.setText("确定");
                }
                break;
            // Mode 2 has no addresses, route or end time. Its page one needs a car type, start
            // time, pickup point and duration.
            case R.id.view_zuche:
                releaseType = 2;
                tv_baoche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                tv_zuche.setTextColor(getResources().getColor(R.color.newpage_tomato));
                tv_daijia.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                if (CommonfunForCharteresCar.chooseZCCar!=null){
                    tv_cartype.setText(CommonfunForCharteresCar.chooseZCCar.getCarName());
                    tv_cartype.setTextColor(getResources().getColor(R.color.newpage_black));
                }else{
                    tv_cartype.setText("选择车型");
                    tv_cartype.setTextColor(getResources().getColor(R.color.newpage_grey));
                }

                img_jgck.setVisibility(View.GONE);
                rl_end_time.setVisibility(View.GONE);
                if (zcPage == 1){
                    view_cartype.setVisibility(View.VISIBLE);
                    view_baocheinfo.setVisibility(View.GONE);
                    view_zucheinfo.setVisibility(View.VISIBLE);
                    view_page1.setVisibility(View.VISIBLE);
                    view_page2.setVisibility(View.GONE);
                    view_xieyi.setVisibility(View.GONE);
                    tv_next.setText("下一步");
                }else{
                    view_xieyi.setVisibility(View.VISIBLE);
                    view_cartype.setVisibility(View.GONE);
                    view_baocheinfo.setVisibility(View.GONE);
                    view_zucheinfo.setVisibility(View.VISIBLE);
                    view_page1.setVisibility(View.GONE);
                    view_page2.setVisibility(View.VISIBLE);
                    tv_next.setText("确定");
                }
                ll_bcDistance_billing.setVisibility(View.GONE);
                view_daijiainfo.setVisibility(View.GONE);
                view_daijiatype.setVisibility(View.GONE);
                view_bottom.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_jbs.getLayoutParams();
                lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view_jbs.setLayoutParams(lp);
                if (departTime.equals("")){
                    tv_timetip.setText("取车时间");
                }
                break;
            // Mode 3 restores its own addresses and hides the passenger count, car type and
            // end-time rows.
            case R.id.view_daijia:
                releaseType = 3;
                tv_baoche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                tv_zuche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                tv_daijia.setTextColor(getResources().getColor(R.color.newpage_tomato));
                ll_bcDistance_billing.setVisibility(View.GONE);
                if(!"".equals(daijiaStartAddressStr)){
                    tv_startaddress.setText(daijiaStartAddressStr);
                }
                if(!"".equals(daijiaEndAddressStr)){
                    tv_endaddress.setText(daijiaEndAddressStr);
                    tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_black));
                }else{
                    tv_endaddress.setText("去哪里");
                    tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_grey));
                }
                if(daijiaRouteOverlay!=null){
                    img_jgck.setVisibility(View.VISIBLE);
                }else{
                    img_jgck.setVisibility(View.GONE);
                }

                rl_end_time.setVisibility(View.GONE);
                tv_endline.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) view_jbs.getLayoutParams();
                lp1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view_jbs.setLayoutParams(lp1);
                view_cartype.setVisibility(View.GONE);
                view_bottom.setVisibility(View.VISIBLE);
                view_peoplenum.setVisibility(View.GONE);
                view_endaddress.setVisibility(View.GONE);
                view_daijiatype.setVisibility(View.VISIBLE);

                // drivingType 1 offers only single-trip, 2 only timed, and 3 both. The second
                // switch also sets djType; with a single option, the plain label is replaced by
                // its "2" twin.
                switch (charteredCarCityConfigEntity.getDrivingType()){
                    case 1:
                        view_dancheng.setVisibility(View.VISIBLE);
                        view_jishi.setVisibility(View.GONE);
                        break;
                    case 2:
                        view_dancheng.setVisibility(View.GONE);
                        view_jishi.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        view_dancheng.setVisibility(View.VISIBLE);
                        view_jishi.setVisibility(View.VISIBLE);
                        break;
                }
                switch (charteredCarCityConfigEntity.getDrivingType()){
                    case 1:
                        djType=1;
                        tv_dancheng.setVisibility(View.GONE);
                        TextView tv_dancheng2 = (TextView)mainView.findViewById(R.id.tv_dancheng2);
                        tv_dancheng2.getPaint().setFakeBoldText(true);
                        ((GradientDrawable) tv_dancheng2.getBackground().mutate()).setStroke(1,getResources().getColor(R.color.bggray));
                        tv_dancheng2.setVisibility(View.VISIBLE);
                        view_dancheng.setVisibility(View.VISIBLE);
                        view_jishi.setVisibility(View.GONE);
                        break;
                    case 2:
                        djType=2;
                        tv_jishi.setVisibility(View.GONE);
                        TextView tv_jishi2 = (TextView)mainView.findViewById(R.id.tv_jishi2);
                        tv_jishi2.getPaint().setFakeBoldText(true);
                        ((GradientDrawable) tv_jishi2.getBackground().mutate()).setStroke(1,getResources().getColor(R.color.bggray));
                        tv_jishi2.setVisibility(View.VISIBLE);
                        view_dancheng.setVisibility(View.GONE);
                        view_jishi.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        djType=1;
                        view_dancheng.setVisibility(View.VISIBLE);
                        view_jishi.setVisibility(View.VISIBLE);
                        break;
                }
                // On page one the single-trip form shows the end address and the timed form shows
                // the duration row.
                if (djPage == 1){
                    view_xieyi.setVisibility(View.GONE);
                    view_page2.setVisibility(View.GONE);
                    view_page1.setVisibility(View.VISIBLE);
                    view_baocheinfo.setVisibility(View.VISIBLE);
                    view_zucheinfo.setVisibility(View.GONE);
                    tv_next.setText("下一步");
                    if (djType == 1){
                        view_endaddress.setVisibility(View.VISIBLE);
                        view_daijiainfo.setVisibility(View.GONE);
                    }else{
                        view_endaddress.setVisibility(View.GONE);
                        view_daijiainfo.setVisibility(View.VISIBLE);
                    }

                }else{
                    view_xieyi.setVisibility(View.VISIBLE);
                    view_page2.setVisibility(View.VISIBLE);
                    view_page1.setVisibility(View.GONE);
                    tv_next.setText("确定");
                }


                if (departTime.equals("")){
                    tv_timetip.setText("上车时间");
                }
                // Redraws the mode 3 route when both addresses are set, since the map may show the
                // other mode's overlay.
                daijiaRrouteSearch();
                break;
            // Opens the picker with the current end text prefilled. addressType tells the delayed
            // result handler to write the end.
            case R.id.view_endaddress:
                if (releaseType == 1){
                    selectPoint(2,baocheEndAddressStr);
                }else if(releaseType == 3){
                    selectPoint(2,daijiaEndAddressStr);
                }
                addressType = 2;
                break;
            case R.id.view_startaddress:
                if (releaseType == 1){
                    selectPoint(1,baocheStartAddressStr);
                }else if(releaseType == 3){
                    selectPoint(1,daijiaStartAddressStr);
                }
                addressType = 1;
                break;
            // Picking single-trip swaps the duration row for the end-address row, and the bold and
            // colour styling marks the active toggle.
            case R.id.view_dancheng:
                djType=1;
                view_endaddress.setVisibility(View.VISIBLE);
                view_daijiainfo.setVisibility(View.GONE);
                tv_dancheng.setTextColor(getResources().getColor(R.color.newpage_black));
                tv_jishi.setTextColor(getResources().getColor(R.color.newpage_grey));
                tv_dancheng.getPaint().setFakeBoldText(true);
                tv_jishi.getPaint().setFakeBoldText(false);
                break;
            case R.id.view_jishi:
                djType=2;
                view_endaddress.setVisibility(View.GONE);
                view_daijiainfo.setVisibility(View.VISIBLE);
                tv_dancheng.getPaint().setFakeBoldText(false);
                tv_jishi.getPaint().setFakeBoldText(true);
                tv_dancheng.setTextColor(getResources().getColor(R.color.newpage_grey));
                tv_jishi.setTextColor(getResources().getColor(R.color.newpage_black));
                break;
            // Rebuilds the name array from the config each time, so it stays index-aligned with
            // getRentalCarPickups for setSelectedListArray.
            case R.id.view_quchedian:
                if (charteredCarCityConfigEntity.getRentalCarPickups()!=null && charteredCarCityConfigEntity.getRentalCarPickups().size()>0){
                    pickUpList = new String[charteredCarCityConfigEntity.getRentalCarPickups().size()];
                    for (int i=0;i<charteredCarCityConfigEntity.getRentalCarPickups().size();i++){
                        pickUpList[i]=charteredCarCityConfigEntity.getRentalCarPickups().get(i).getPickupName();
                    }
                }
                selectedItems = new ArrayList<>();
                listview = mainView.findViewById(R.id.view_ry);
                List<Map<String, Object>> listarray = CommonFunctions.getHashMapDataArrayFrmStrings(pickUpList, selectedItems, false);
                myListPopup = new MyListPopup(mActivity, this, listarray, "选择取车点", false, "", "", 1);
                currentSelectedListType = 1;
                myListPopup.showAtLocation(listview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Shares list type 2 with the daijia duration list. setSelectedListArray uses
            // releaseType to decide which config list the index refers to.
            case R.id.view_shichang:
                if (charteredCarCityConfigEntity.getRentalCarServiceTimes()!=null && charteredCarCityConfigEntity.getRentalCarServiceTimes().size()>0){
                    serviceTimeList = new String[charteredCarCityConfigEntity.getRentalCarServiceTimes().size()];
                    for (int i=0;i<charteredCarCityConfigEntity.getRentalCarServiceTimes().size();i++){
                        serviceTimeList[i]=charteredCarCityConfigEntity.getRentalCarServiceTimes().get(i).getServiceTimeDesc();
                    }
                }
                selectedItems = new ArrayList<>();
                listview = mainView.findViewById(R.id.view_ry);
                listarray = CommonFunctions.getHashMapDataArrayFrmStrings(serviceTimeList, selectedItems, false);
                myListPopup = new MyListPopup(mActivity, this, listarray, "选择时长", false, "", "", 1);
                currentSelectedListType = 2;
                myListPopup.showAtLocation(listview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.view_daijiainfo:
                if (charteredCarCityConfigEntity.getDrivingServiceTimes()!=null && charteredCarCityConfigEntity.getDrivingServiceTimes().size()>0){
                    serviceTimeList = new String[charteredCarCityConfigEntity.getDrivingServiceTimes().size()];
                    for (int i=0;i<charteredCarCityConfigEntity.getDrivingServiceTimes().size();i++){
                        serviceTimeList[i]=charteredCarCityConfigEntity.getDrivingServiceTimes().get(i).getServiceTimeDesc();
                    }
                }
                selectedItems = new ArrayList<>();
                listview = mainView.findViewById(R.id.view_ry);
                listarray = CommonFunctions.getHashMapDataArrayFrmStrings(serviceTimeList, selectedItems, false);
                myListPopup = new MyListPopup(mActivity, this, listarray, "选择时长", false, "", "", 1);
                currentSelectedListType = 2;
                myListPopup.showAtLocation(listview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Invoice choice list: index 0 needs no invoice, any other index opens the invoice
            // editor.
            case R.id.view_invoice:
                selectedItems = new ArrayList<>();
                listview = mainView.findViewById(R.id.view_ry);
                listarray = CommonFunctions.getHashMapDataArrayFrmStrings(invoiceList,selectedItems, false);
                myListPopup = new MyListPopup(mActivity, this, listarray, "发票信息", false, "", "", 1);
                currentSelectedListType = 3;
                myListPopup.showAtLocation(listview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Shows the selected billing rule's message, and only when one has been loaded. The
            // dialog callbacks do nothing.
            case R.id.iv_question_mark://点击显示计费说明
                if (StringUtils.isNotEmpty(priceMsg)){
                    CommonFunctions.myDialog(mActivity, "", priceMsg, null, "", "确定", "",
                            new IDialogActivityCallBack() {
                                @Override
                                public void onClickPositiveButton(boolean isCancelAble, boolean isQuit, int requestCode, Object object) {

                                }

                                @Override
                                public void onClickNegativeButton(boolean isCancelAble, boolean isQuit, int requestCode, Object object) {

                                }
                            }, false, 10086, null, true, true);
                }


                break;

            // Offers only the billing rules whose billingType is 1, carrying each entity as its
            // item value. For example, rules of types 1, 2 and 1 give a two-entry list.
            case R.id.tv_valuation_method://显示选择计费规则

                currentSelectedListType = 4;

                List<String> strings = new ArrayList<>();
                List< Object> billings1 = new ArrayList<>();
                for (BillingEntity billing : billings) {
                    if (1 == billing.getBillingType()){
                        strings.add(billing.getBillingName());
                        billings1.add(billing);
                    }
                }
                listarray = CommonFunctions.getDataListFrmStringsSnapsObjects(strings, null, billings1, null,false);
                myListPopup = new MyListPopup(mActivity, this, listarray, "", false, "", "", 17);
                listview = mainView.findViewById(R.id.view_ry);
                myListPopup.showAtLocation(listview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            // Opens the service protocol page for the current city code.
            case R.id.tv_ticketing_instructions://说明
                NotifyHandler.enterH5Eleticket(mActivity, CommomFunctionsForCustombus.address + "/protocol.jsp?cityCode=" + CommonFunctions.CityCode);
                break;
        }

    }
    /**
     * Each picker change writes into the shared calendar. Confirming formats it into tv_timetip
     * with relative day words through getStringDate.
     */
    public void showDialog() {
        final Calendar calendar = Calendar.getInstance();
        myDialog = new CustomDialog.Builder(mActivity);
        DateTimePicker picker = new DateTimePicker(mActivity);
        picker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour, int minute) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
            }
        });
        // Runs after the listener is attached. If the picker never changes, confirming shows the
        // current time.
        calendar.setTimeInMillis(System.currentTimeMillis());
        myDialog.setView(picker).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_timetip.setText(getStringDate(calendar.getTimeInMillis()));
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true).show();
    }
    /**
     * Starts from "MM-dd HH:mm" and swaps in the today, tomorrow or day-after pattern when
     * daysBetween from today is 0, 1 or 2. Any other offset keeps the month-day form.
     */
    public String getStringDate(Long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String date = dateFormat.format(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String d = sf.format(time);
        String d2 = sf.format(System.currentTimeMillis());
        try {
            if (daysBetween(d2, d) == 0) {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("今天 HH:mm");
                date = dateFormat1.format(time);
            } else if (daysBetween(d2, d) == 1) {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("明天 HH:mm");
                date = dateFormat1.format(time);
            }else  if (daysBetween(d2, d) == 2) {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("后天 HH:mm");
                date = dateFormat1.format(time);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * Parses both strings as midnight dates and divides the millisecond difference by 86400000.
     * Two calendar days apart gives 172800000 ms, which is 2. A later first argument gives a
     * negative count.
     */
    public static int daysBetween(String fDate, String oDate) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
 //获取beginCalendar的时间戳
        long beginCalendarTimeInMillis = dateFormat.parse(fDate).getTime();
 //获取overCalendar的时间戳
        long overCalendarTimeInMillis = dateFormat.parse(oDate).getTime();
//再获取两个时间直接有多少毫秒
        long betweenDays = overCalendarTimeInMillis - beginCalendarTimeInMillis;
 //86400000 是一天的毫秒数
        return Integer.parseInt(String.valueOf(betweenDays / (86400000)));
    }
    /**
     * Map-ready actions differ by mode. Mode 1 recentres and applies any address passed in the
     * intent as the end. Modes 2 and 3 zoom to 16 at 200 ms and recentre at 300 ms through the
     * handler.
     */
    @Override
    public void onMapLoaded() {
        if (releaseType == 1){
            locationToMe();
            try{
                if(address!=null&&!"".equals(address)){
                    tv_endaddress.setText(address);
                    tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_black));
                    baocheEndAddressStr = address;
                    // Parsing lat and lng throws if they are missing or malformed, and the catch
                    // then leaves the end marker unset while the end text is already filled.
                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                            .draggable(true).title("").snippet("选择");
                    getResources().getColorStateList(R.color.stationname_color);
                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bczhongdian));
                    if(baocheEndMarker!=null){
                        baocheEndMarker.setVisible(false);
                    }
                    Marker marker = aMap.addMarker(markerOption);
                    marker.setTitle("");
                    baocheEndMarker = marker;
                    baocheEndMarker.setVisible(true);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(releaseType == 2){
            myHandler.sendEmptyMessageDelayed(2, 200);
            myHandler.sendEmptyMessageDelayed(6, 300);

        }else if(releaseType == 3){
            myHandler.sendEmptyMessageDelayed(2, 200);
            myHandler.sendEmptyMessageDelayed(5, 300);
        }
    }
    /**
     * Unregisters from EventBus before the view goes, to match the registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        try{

            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }catch (Exception e){

        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread. Only GPS-change broadcasts move the position marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals(CommonFunctions.GPSChange_Broadcast)) {
            drawMe();
        }
    }
    /**
     * Needs both a GPS fix and a map. The marker is flat, centred on its anchor, and handed to
     * AMapEx once. Any exception is swallowed.
     */
    public void drawMe() {
        try {
            if (MapSearchActivity.myLocation != null) {
                if (aMap != null) {
                    LatLng latlng = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
                    if (myPositionMarker == null) {
                        MarkerOptions markerOps = new MarkerOptions();
                        markerOps.setFlat(true);
                        markerOps.anchor(0.5f, 0.5f);
                        markerOps.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_location));
                        myPositionMarker = aMap.addMarker(markerOps);
                        if(aMapEx!=null){
                            aMapEx.setCurrentMarker(myPositionMarker);
                        }
                    }

                    myPositionMarker.setPosition(latlng);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Applies the one-fifth-height downward shift of the camera centre so the user's position
     * shows above the bottom form.
     */
    public void locationToMe(){
        if (MapSearchActivity.myLocation != null){
            LatLng cp = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
            Point pt = aMap.getProjection().toScreenLocation(cp);
            pt.y = (int) (pt.y + view_map.getHeight() / 5.0f);
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(pt));
            aMap.animateCamera(cu);
        }else{
            CommonFunctions.tipOpenGps(mActivity);
        }
    }

    /**
     * Every camera change that finishes queues message 3, which zooms out only when a route fit
     * has just set its flag.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {//改变缩放比例后触发
        preZoom = cameraPosition.zoom;
        myHandler.sendEmptyMessageDelayed(3, 200);
    }
    /**
     * Common.startOrEndFlag is a static read by the search screen. The request goes through the
     * host activity with code StationParamActivity_RequestCode + 1, the value handleActivityResult
     * matches.
     */
    private void selectPoint(int type,String str){
        Common.startOrEndFlag = type;
        Intent intent = new Intent(mActivity, PoiSearchActivity.class);
        intent.putExtra("SearchListType", 4);
        intent.putExtra("OpenAfterClick", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("ZhanZhanSelPoint", true);
        intent.putExtra("PreEditedString", str);
        intent.putExtra("bStationNeedLatlng", true);
        mActivity.startActivityForResult(intent, CommonDefs.StationParamActivity_RequestCode + 1);
    }
    /**
     * Applied 800 ms later on the UI thread through a view post, so the fragment's views are ready
     * when the result is written. Results for other request codes are ignored.
     */
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        tv_baoche.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(requestCode==CommonDefs.StationParamActivity_RequestCode + 1&&data!=null){
                    // A cancelled pick changes nothing, and neither does a blank or missing
                    // TextSelected value.
                    if(resultCode != Activity.RESULT_OK) return;
                    try{
                        Bundle bundle = data.getExtras();
                        String textSelected = bundle.getString("TextSelected");
                        String text = textSelected == null ? "" : textSelected.trim();
                        if ("".equals(text)) return;
                        String lat = bundle.getString("Lat");
                        String lng = bundle.getString("Lng");
                        GeocodeSearch geocoderSearch = null;
                        if(releaseType == 1){
                            // The "my location" entry carries coordinates but no usable name, so
                            // they are reverse-geocoded and the stripped address becomes the
                            // label. Other picks use the returned text directly.
                            if("我的位置".equals(text)){
                                try {
                                    geocoderSearch = new GeocodeSearch(mActivity);
                                } catch (AMapException e) {
                                    e.printStackTrace();
                                }
                                if (geocoderSearch == null) {
                                    return;
                                }
                                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng));
                                // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是国测局坐标系还是GPS原生坐标系
                                final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 20f, GeocodeSearch.AMAP);
                                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                    @Override
                                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                            // 解析result获取地址描述信息
                                            if (result.getRegeocodeAddress().getPois().size()>0) {
                                                if(addressType == 1){
                                                    tv_startaddress.setText(result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "").replace(result.getRegeocodeAddress().getCity(), "").replace(result.getRegeocodeAddress().getDistrict(), "").replace(result.getRegeocodeAddress().getTownship(), ""));
                                                    baocheStartAddressStr = result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "").replace(result.getRegeocodeAddress().getCity(), "").replace(result.getRegeocodeAddress().getDistrict(), "").replace(result.getRegeocodeAddress().getTownship(), "");
                                                    tv_startaddresstip.setVisibility(View.VISIBLE);
                                                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                                                            .draggable(true).title("").snippet("选择");
                                                    getResources().getColorStateList(R.color.stationname_color);
                                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_star_new));
                                                    // The previous start marker is hidden, then a new
                                                    // marker becomes the current start before the route
                                                    // is requested.
                                                    if(baocheStartMarker!=null)baocheStartMarker.setVisible(false);
                                                    Marker marker = aMap.addMarker(markerOption);
                                                    marker.setTitle("");
                                                    baocheStartMarker = marker;
                                                    baocheStartMarker.setVisible(true);
                                                    // baocheRoute either searches a route, when both
                                                    // ends exist, or pans toward the intent's
                                                    // coordinates.
                                                    baocheRoute();
                                                }else{
                                                    tv_endaddress.setText(result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "").replace(result.getRegeocodeAddress().getCity(), "").replace(result.getRegeocodeAddress().getDistrict(), "").replace(result.getRegeocodeAddress().getTownship(), ""));
                                                    tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_black));
                                                    baocheEndAddressStr = result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "").replace(result.getRegeocodeAddress().getCity(), "").replace(result.getRegeocodeAddress().getDistrict(), "").replace(result.getRegeocodeAddress().getTownship(), "");

                                                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                                                            .draggable(true).title("").snippet("选择");
                                                    getResources().getColorStateList(R.color.stationname_color);
                                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bczhongdian));
                                                    if(baocheEndMarker!=null)baocheEndMarker.setVisible(false);
                                                    Marker marker = aMap.addMarker(markerOption);
                                                    marker.setTitle("");
                                                    baocheEndMarker = marker;
                                                    baocheEndMarker.setVisible(true);
                                                    baocheRoute();
                                                }

                                            }

                                        }
                                    }

                                    @Override
                                    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
                                    }


                                });
                                geocoderSearch.getFromLocationAsyn(query);
                            }else{
                                if(addressType == 1){
                                    tv_startaddress.setText(text);
                                    baocheStartAddressStr = text;
                                    tv_startaddresstip.setVisibility(View.VISIBLE);
                                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                                            .draggable(true).title("").snippet("选择");
                                    getResources().getColorStateList(R.color.stationname_color);
                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_star_new));
                                    if(baocheStartMarker!=null)baocheStartMarker.setVisible(false);
                                    Marker marker = aMap.addMarker(markerOption);
                                    marker.setTitle("");
                                    baocheStartMarker = marker;
                                    baocheStartMarker.setVisible(true);
                                    baocheRoute();
                                }else{
                                    tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_black));
                                    tv_endaddress.setText(text);
                                    baocheEndAddressStr = text;
                                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                                            .draggable(true).title("").snippet("选择");
                                    getResources().getColorStateList(R.color.stationname_color);
                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bczhongdian));
                                    if(baocheEndMarker!=null)baocheEndMarker.setVisible(false);
                                    Marker marker = aMap.addMarker(markerOption);
                                    marker.setTitle("");
                                    baocheEndMarker = marker;
                                    baocheEndMarker.setVisible(true);
                                    baocheRoute();
                                }

                            }
                        }else if(releaseType == 3){
                            if("我的位置".equals(text)){
                                try {
                                    geocoderSearch = new GeocodeSearch(mActivity);
                                } catch (AMapException e) {
                                    e.printStackTrace();
                                }
                                if (geocoderSearch == null) {
                                    return;
                                }
                                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng));
                                // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是国测局坐标系还是GPS原生坐标系
                                final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 20f, GeocodeSearch.AMAP);
                                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                    @Override
                                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                            // 解析result获取地址描述信息
                                            if (result.getRegeocodeAddress().getPois().size()>0) {
                                                if(addressType == 1){
                                                    tv_startaddress.setText(result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "").replace(result.getRegeocodeAddress().getCity(), "").replace(result.getRegeocodeAddress().getDistrict(), "").replace(result.getRegeocodeAddress().getTownship(), ""));
                                                    daijiaStartAddressStr = result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "").replace(result.getRegeocodeAddress().getCity(), "").replace(result.getRegeocodeAddress().getDistrict(), "").replace(result.getRegeocodeAddress().getTownship(), "");
                                                    tv_startaddresstip.setVisibility(View.VISIBLE);
                                                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                                                            .draggable(true).title("").snippet("选择");
                                                    getResources().getColorStateList(R.color.stationname_color);
                                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_star_new));
                                                    if(daijiaStartMarker!=null)daijiaStartMarker.setVisible(false);
                                                    Marker marker = aMap.addMarker(markerOption);
                                                    marker.setTitle("");
                                                    daijiaStartMarker = marker;
                                                    daijiaStartMarker.setVisible(true);
                                                    daijiaRoute();
                                                }else{
                                                    tv_endaddress.setText(result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "").replace(result.getRegeocodeAddress().getCity(), "").replace(result.getRegeocodeAddress().getDistrict(), "").replace(result.getRegeocodeAddress().getTownship(), ""));
                                                    tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_black));
                                                    daijiaEndAddressStr = result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "").replace(result.getRegeocodeAddress().getCity(), "").replace(result.getRegeocodeAddress().getDistrict(), "").replace(result.getRegeocodeAddress().getTownship(), "");

                                                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                                                            .draggable(true).title("").snippet("选择");
                                                    getResources().getColorStateList(R.color.stationname_color);
                                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bczhongdian));
                                                    if(daijiaEndMarker!=null)daijiaEndMarker.setVisible(false);
                                                    Marker marker = aMap.addMarker(markerOption);
                                                    marker.setTitle("");
                                                    daijiaEndMarker = marker;
                                                    daijiaEndMarker.setVisible(true);
                                                    daijiaRoute();
                                                }

                                            }

                                        }
                                    }

                                    @Override
                                    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
                                    }


                                });
                                geocoderSearch.getFromLocationAsyn(query);
                            }else{
                                if(addressType == 1){
                                    tv_startaddress.setText(text);
                                    daijiaStartAddressStr = text;
                                    tv_startaddresstip.setVisibility(View.VISIBLE);
                                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                                            .draggable(true).title("").snippet("选择");
                                    getResources().getColorStateList(R.color.stationname_color);
                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_star_new));
                                    if(daijiaStartMarker!=null)daijiaStartMarker.setVisible(false);
                                    Marker marker = aMap.addMarker(markerOption);
                                    marker.setTitle("");
                                    daijiaStartMarker = marker;
                                    daijiaStartMarker.setVisible(true);
                                    daijiaRoute();
                                }else{
                                    tv_endaddress.setTextColor(getResources().getColor(R.color.newpage_black));
                                    tv_endaddress.setText(text);
                                    daijiaEndAddressStr = text;
                                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                                            .draggable(true).title("").snippet("选择");
                                    getResources().getColorStateList(R.color.stationname_color);
                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bczhongdian));
                                    if(daijiaEndMarker!=null)daijiaEndMarker.setVisible(false);
                                    Marker marker = aMap.addMarker(markerOption);
                                    marker.setTitle("");
                                    daijiaEndMarker = marker;
                                    daijiaEndMarker.setVisible(true);
                                    daijiaRoute();
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(requestCode == 1){
                    try{
                        if (data != null){
                            taitou = data.getStringExtra("taitou");
                            shuihao = data.getStringExtra("shuihao");
                            contactPerson = data.getStringExtra("contactPerson");
                            contactPhone = data.getStringExtra("contactPhone");
                            contactAddress = data.getStringExtra("contactAddress");
                            contactEmail = data.getStringExtra("contactEmail");
                            invoiceType = data.getIntExtra("invoiceType", 1);
                            // An empty title means no invoice: needInovice returns to 0 and the
                            // label resets to the first invoiceList entry.
                            if (taitou == null || "".equals(taitou)) {
                                needInovice = 0;
                                edt_invoice.setText(invoiceList[0]);
                            } else {
                                needInovice = 1;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        },800);

    }
    /**
     * With an end still missing, pans toward the intent's lat and lng with the usual one-fifth
     * offset; once both ends are set, it requests the route.
     */
    private void daijiaRoute() {
        if("".equals(daijiaStartAddressStr)||"".equals(daijiaEndAddressStr)){
            LatLng cp1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            Point pt1 = aMap.getProjection().toScreenLocation(cp1);
            pt1.y = (int) (pt1.y + view_map.getHeight() / 5.0f);
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(pt1));
            aMap.animateCamera(cu);
        }else{
            daijiaRrouteSearch();
        }
    }
    /**
     * Reuses the existing routeSearch and does nothing while it is null. Non-empty address strings
     * imply both daijia markers exist.
     */
    private void daijiaRrouteSearch(){
        if("".equals(daijiaStartAddressStr)||"".equals(daijiaEndAddressStr)){
        }else{
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(daijiaStartMarker.getPosition().latitude,daijiaStartMarker.getPosition().longitude),new LatLonPoint(daijiaEndMarker.getPosition().latitude,daijiaEndMarker.getPosition().longitude));
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            if(routeSearch!=null) {
                routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
            }
        }
    }
    /**
     * Same decision as daijiaRoute, but for the baoche addresses.
     */
    private void baocheRoute(){
        if("".equals(baocheStartAddressStr)||"".equals(baocheEndAddressStr)){
            LatLng cp1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            Point pt1 = aMap.getProjection().toScreenLocation(cp1);
            pt1.y = (int) (pt1.y + view_map.getHeight() / 5.0f);
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(pt1));
            aMap.animateCamera(cu);
        }else{
            baocheRrouteSearch();
        }
    }
    /**
     * Creates and wires routeSearch on demand. If construction fails, it returns without
     * searching.
     */
    private void baocheRrouteSearch(){
        if(routeSearch==null) {
            try {
                routeSearch = new RouteSearch(mActivity);
                routeSearch.setRouteSearchListener(this);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
        if(routeSearch==null){
            return;
        }
        if("".equals(baocheStartAddressStr)||"".equals(baocheEndAddressStr)){
        }else{
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(baocheStartMarker.getPosition().latitude,baocheStartMarker.getPosition().longitude),new LatLonPoint(baocheEndMarker.getPosition().latitude,baocheEndMarker.getPosition().longitude));
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * Only the finished camera event is used.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Returns an invisible view, so no bubble shows. Showing a marker's window only pans that
     * marker above the map centre, in the same way for every mode.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow;
        infoWindow = getLayoutInflater().inflate(R.layout.textview, null);
        infoWindow.setVisibility(View.INVISIBLE);
        if (releaseType == 1){
            LatLng cp = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            Point pt = aMap.getProjection().toScreenLocation(cp);
            pt.y = (int) (pt.y + view_map.getHeight() / 5.0f);
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(pt));
            aMap.animateCamera(cu);
        }else if(releaseType == 2){
            LatLng cp = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            Point pt = aMap.getProjection().toScreenLocation(cp);
            pt.y = (int) (pt.y + view_map.getHeight() / 5.0f);
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(pt));
            aMap.animateCamera(cu);
        }else{
            LatLng cp = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            Point pt = aMap.getProjection().toScreenLocation(cp);
            pt.y = (int) (pt.y + view_map.getHeight() / 5.0f);
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(pt));
            aMap.animateCamera(cu);
        }

        return infoWindow;
    }
    /**
     * Returning null leaves getInfoWindow as the only view supplier.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
    @Override
    public void onInfoWindowClick(Marker marker) {

    }


    /**
     * Dialogs are identified by request code: 0 is order success, which opens the order list and
     * steps back; 1 resets zuche to page one and opens the order list; 2 is the configuration
     * failure, which closes the activity.
     */
    @Override
    public void onClickPositiveButton(boolean isCancelAble, boolean isQuit, int requestCode, Object object) {
        if(requestCode==0){
            startActivity(new Intent(mActivity, CharteredCarOrderListActivity.class));
            onClickBackBtn();
        }else if(requestCode==1){
            zcPage =1;
            view_cartype.setVisibility(View.VISIBLE);
            view_baocheinfo.setVisibility(View.GONE);
            view_zucheinfo.setVisibility(View.VISIBLE);
            view_page1.setVisibility(View.VISIBLE);
            view_page2.setVisibility(View.GONE);
            view_xieyi.setVisibility(View.GONE);
            tv_next.setText("下一步");
            startActivity(new Intent(mActivity, CharteredCarOrderListActivity.class));
        }else if (requestCode==2){
            mActivity.finish();
        }
    }

    @Override
    public void onClickNegativeButton(boolean isCancelAble, boolean isQuit, int requestCode, Object object) {

    }
    /**
     * From page two, returns the current mode to page one and restores its layout. From page one,
     * the host activity's back handling runs.
     */
    public void onClickBackBtn() {
        if(releaseType==1){
            if(bcPage==2){//如果是第二页
                bcPage =1;
                view_page1.setVisibility(View.VISIBLE);
                view_page2.setVisibility(View.GONE);
                ll_peoplenum.setVisibility(View.GONE);
                view_cartype.setVisibility(View.VISIBLE);
                view_xieyi.setVisibility(View.GONE);
                tv_next.setText("下一步");
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_jbs.getLayoutParams();
                lp.height = CommonFunctions.DpiToPx(mActivity, 230);
                view_jbs.setLayoutParams(lp);
            }else{
                ((BaseActivity) mActivity).onClickBackBtn();
            }
        }else if(releaseType==2){
            if(zcPage==2){//租车第二页
                zcPage =1;
                view_cartype.setVisibility(View.VISIBLE);
                view_baocheinfo.setVisibility(View.GONE);
                view_zucheinfo.setVisibility(View.VISIBLE);
                view_page1.setVisibility(View.VISIBLE);
                view_page2.setVisibility(View.GONE);
                view_xieyi.setVisibility(View.GONE);
                tv_next.setText("下一步");
            }else{
                ((BaseActivity) mActivity).onClickBackBtn();
            }
        }else{
            if(djPage==2){//代驾第二页
                djPage =1;
                view_cartype.setVisibility(View.GONE);
                view_zucheinfo.setVisibility(View.GONE);
                view_baocheinfo.setVisibility(View.VISIBLE);
                view_bottom.setVisibility(View.VISIBLE);
                view_page1.setVisibility(View.VISIBLE);
                view_page2.setVisibility(View.GONE);
                view_xieyi.setVisibility(View.GONE);
                view_daijiatype.setVisibility(View.VISIBLE);
                // Re-applies which daijia toggles exist, since page two hid the type row.
                switch (charteredCarCityConfigEntity.getDrivingType()){
                    case 1:
                        view_dancheng.setVisibility(View.VISIBLE);
                        view_jishi.setVisibility(View.GONE);
                        break;
                    case 2:
                        view_dancheng.setVisibility(View.GONE);
                        view_jishi.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        view_dancheng.setVisibility(View.VISIBLE);
                        view_jishi.setVisibility(View.VISIBLE);
                        break;
                }
                view_page2.setVisibility(View.GONE);
                tv_next.setText("下一步");
            }else{
                ((BaseActivity) mActivity).onClickBackBtn();
            }
        }

    }

    /**
     * A copy of the selected car's billings, refilled by getBillingData. The valuation popup
     * filters it by billingType.
     */
    private List<BillingEntity> billings = new ArrayList();
    /**
     * Null until a rule is picked from list type 4, and cleared whenever the selected car changes.
     * Its id goes into estimates and orders.
     */
    private BillingEntity selectBilling = null;
    /**
     * Holds the chosen billing rule's message, shown by the question-mark button.
     */
    private String priceMsg = "";
    private int estiPrice = 0;
    /**
     * The car name the current billing choice belongs to. It is compared against the chosen car to
     * decide whether to clear the choice.
     */
    private String selectCarTag ="" ;
    /**
     * Returns true only when it dismissed an open list popup. Stepping from page two back to page
     * one still returns false, and so does a press on page one.
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myListPopup != null && myListPopup.isShowing()) {
                myListPopup.dismiss();
                return true;
            } else {
                if(releaseType==1){
                    if(bcPage==2){//如果是第二页
                        bcPage =1;
                        view_page1.setVisibility(View.VISIBLE);
                        view_page2.setVisibility(View.GONE);
                        ll_peoplenum.setVisibility(View.GONE);
                        view_cartype.setVisibility(View.VISIBLE);
                        view_xieyi.setVisibility(View.GONE);
                        tv_next.setText("下一步");
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_jbs.getLayoutParams();
                        lp.height = CommonFunctions.DpiToPx(mActivity, 230);
                        view_jbs.setLayoutParams(lp);
                    }
                }else if(releaseType==2){
                    if(zcPage==2){//如果是第二页
                        zcPage =1;
                        view_cartype.setVisibility(View.VISIBLE);
                        view_baocheinfo.setVisibility(View.GONE);
                        view_zucheinfo.setVisibility(View.VISIBLE);
                        view_page1.setVisibility(View.VISIBLE);
                        view_page2.setVisibility(View.GONE);
                        view_xieyi.setVisibility(View.GONE);
                        tv_next.setText("下一步");
                    }
                }else{
                    if(djPage==2){
                        djPage =1;
                        view_cartype.setVisibility(View.GONE);
                        view_zucheinfo.setVisibility(View.GONE);
                        view_baocheinfo.setVisibility(View.VISIBLE);
                        view_bottom.setVisibility(View.VISIBLE);
                        view_page1.setVisibility(View.VISIBLE);
                        view_daijiatype.setVisibility(View.VISIBLE);
                        tv_next.setText("下一步");
                        view_xieyi.setVisibility(View.GONE);
                        switch (charteredCarCityConfigEntity.getDrivingType()){
                            case 1:
                                view_dancheng.setVisibility(View.VISIBLE);
                                view_jishi.setVisibility(View.GONE);
                                break;
                            case 2:
                                view_dancheng.setVisibility(View.GONE);
                                view_jishi.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                view_dancheng.setVisibility(View.VISIBLE);
                                view_jishi.setVisibility(View.VISIBLE);
                                break;
                        }
                        view_page2.setVisibility(View.GONE);
                    }
                }
            }
        }


        return false;
    }

    /**
     * List popups report through setSelectedListArray, so both button callbacks are empty.
     */
    @Override
    public void onClickPositiveListPopup(List<Map<String, Object>> mArrays) {

    }

    @Override
    public void onClickNegativeListPopup() {

    }
    //选中选项后的响应
    @Override
    public void setSelectedListArray(List<Map<String, Object>> mArrays) {
        // Finds the first item whose "itemselected" value is "1" and applies it according to
        // currentSelectedListType. Loops over the first three lists use the length of this
        // fragment's own array as their bound.
        int i;

        if (currentSelectedListType == 1){
            for(i=0;i<pickUpList.length;i++){
                // The popup index equals the config list index, because pickUpList was built in
                // config order.
                if (mArrays.get(i).get("itemselected").toString().equals("1")) {
                    charterCarPickupEntity = charteredCarCityConfigEntity.getRentalCarPickups().get(i);
                    tv_quchedian.setText(charterCarPickupEntity.getPickupName());
                    tv_quchediantip.setVisibility(View.VISIBLE);
                    tv_quchedian.setTextColor(getResources().getColor(R.color.newpage_black));
                    // The pickup marker is created once and then moved. Message 4 pans the camera
                    // to it with the usual offset.
                    LatLng cp4 = new LatLng(Double.parseDouble(charterCarPickupEntity.getPickupLat()), Double.parseDouble(charterCarPickupEntity.getPickupLng()));
                    if(quchedianMarker==null){
                        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(charterCarPickupEntity.getPickupLat()), Double.parseDouble(charterCarPickupEntity.getPickupLng())))
                                .draggable(true).title("").snippet("选择");
                        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bcweizhi));
                        Marker marker = aMap.addMarker(markerOption);
                        marker.setTitle("");
                        quchedianMarker = marker;
                    }
                    quchedianMarker.setPosition(cp4);
                    myHandler.sendEmptyMessage(4);
                    break;
                }
            }

        }else if(currentSelectedListType==2){
            // Index i refers to the rental service times in mode 2, and to the driving service
            // times in any other mode.
            for (i=0;i<serviceTimeList.length;i++){
                if (mArrays.get(i).get("itemselected").toString().equals("1")) {
                    if (releaseType == 2){
                        zucheServiceTimeEntity = charteredCarCityConfigEntity.getRentalCarServiceTimes().get(i);
                        tv_shichang.setText(zucheServiceTimeEntity.getServiceTimeDesc());
                        tv_shichang.setTextColor(getResources().getColor(R.color.newpage_black));
                    }else{
                        daijiaServiceTimeEntity = charteredCarCityConfigEntity.getDrivingServiceTimes().get(i);
                        tv_daijiashichang.setText(daijiaServiceTimeEntity.getServiceTimeDesc());
                        tv_daijiashichang.setTextColor(getResources().getColor(R.color.newpage_black));
                    }
                    break;
                }
            }

        }else if(currentSelectedListType==3){
            for (i = 0; i < invoiceList.length; i++) {
                if (mArrays.get(i).get("itemselected").toString().equals("1")) {
                    edt_invoice.setText(invoiceList[i]);
                    // Index 0 clears the invoice flag. Any other index opens the editor with the
                    // stored details, and its result comes back with request code 1.
                    if(i==0){
                        needInovice=0;
                    }else{
                        Intent intent4 = new Intent(mActivity, CharteredCarEditInvoiceActivity.class);
                        intent4.putExtra("taitou", taitou);
                        intent4.putExtra("shuihao", shuihao);
                        intent4.putExtra("contactPerson", contactPerson);
                        intent4.putExtra("contactPhone", contactPhone);
                        intent4.putExtra("contactAddress", contactAddress);
                        intent4.putExtra("contactEmail", contactEmail);
                        intent4.putExtra("invoiceType", invoiceType);
                        mActivity.startActivityForResult(intent4, 1);
                    }
                    break;
                }
            }
        } else if (currentSelectedListType==4){
            // Each item carries its BillingEntity under "itemvalue". After picking a rule, an
            // estimate is requested only when a route of positive length exists and lies strictly
            // between the configured minimum and maximum.
            try {
                for (i = 0; i < mArrays.size(); i++) {
                    HashMap<String, Object> mHm = (HashMap<String, Object>) mArrays.get(i);
                    if (mHm.get("itemselected").toString().equals("1")) {

                        BillingEntity billingEntity = (BillingEntity) mHm.get("itemvalue");
                        selectBilling = billingEntity;
                        tv_valuation_method.setText(billingEntity.getBillingName());
                        priceMsg = billingEntity.getBillingMsg();
                        // For example, with limits 5 and 300 km, a 12.3 km route requests an
                        // estimate, while a 3.0 km route hides the price row.
                        if (bcDistance>0){
                            if (!(charteredCarCityConfigEntity.getMinDistance() < bcDistance) ){
                                setBillingVisiable(false);
                                return;
                            }

                            if ( charteredCarCityConfigEntity.getMaxDistance() > bcDistance) {
                                getEstimatedPrice();
                            }

                        }else {
                            setBillingVisiable(false);
                        }


                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Pads the bottom of the form by the height the keyboard covers. With a 2000 px display and a
     * first frame bottom of 2100, the offset is 100 and ifQMP is true. A later bottom of 1300
     * gives 2000 - (1300 - 100) = 800 px of padding, and a bottom of 2100 gives 0.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View v, final View mainView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                v.getWindowVisibleDisplayFrame(r);
                int mHeight=v.getContext().getResources().getDisplayMetrics().heightPixels;
                int rHeight=r.bottom;
                if (!ifFirstInit){
                    //首次布局时记录底部偏差
                    ifFirstInit=true;
                    initialBottomOffset=Math.abs(mHeight - r.bottom);
                    if (mHeight - r.bottom>=0){
                        ifQMP=false;
                    }else{
                        ifQMP=true;
                    }
                }
                int heightDifference;
                if (mHeight - r.bottom>=0){
                    heightDifference = mHeight - r.bottom ;
                }else{
                    heightDifference = mHeight - (r.bottom-initialBottomOffset);
                }
                // Differences of at least 200 px are measured with the first-pass offset when
                // ifQMP is true. Otherwise the raw gap is used.
                if (mHeight - r.bottom>=200&&ifQMP==false) {
                    heightDifference = mHeight - r.bottom ;
                } else if(mHeight - r.bottom>=200&&ifQMP==true){
                    heightDifference = mHeight - (r.bottom-initialBottomOffset);
                }
                //设置底部内边距
                if (heightDifference != 0) {
                    if (mainView.getPaddingBottom() != heightDifference) {
                        mainView.setPadding(0, 0, 0, heightDifference);
                    }
                } else {
                    if (mainView.getPaddingBottom() != 0) {
                        mainView.setPadding(0, 0, 0, 0);
                    }
                }
            }
        };
    }
    /**
     * Forwards to handleActivityResult, which applies the result after its own 800 ms delay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Sends the city code and car type (1 or 2) as encrypted JSON and decrypts the reply with
     * fastjson. Errors are only printed.
     */
    public void getCarList(final int type){
        CharteredCarDataEntity charteredCarDataEntity = new CharteredCarDataEntity();
        charteredCarDataEntity.setCityCode(CommonFunctions.CityCode);
        charteredCarDataEntity.setCarType(type);
        String data = gson.toJson(charteredCarDataEntity);
        data = desUtil.encryptIB(data);
        CharteredCarRequestEntity charteredCarRequestEntity = new CharteredCarRequestEntity();
        charteredCarRequestEntity.setData(data);
        CharteredCarInterface retrofit = CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class);

        Observable<CharteredCarReponseEntity> call = retrofit.getCarList(charteredCarRequestEntity);
        call.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(CharteredCarReponseEntity charteredCarReponseEntity) {
                        if (charteredCarReponseEntity != null) {
                            if (1 == charteredCarReponseEntity.getStatus()) {
                                if (!"".equals(charteredCarReponseEntity)) {

                                    String data = desUtil.decryptDES_IB(charteredCarReponseEntity.getData());
                                    List<ChatreredCarBusEntity> lst = JSON.parseArray(data, ChatreredCarBusEntity.class);
                                    // A car is preselected only when the city offers exactly one
                                    // for this type. With two or more cars, the user chooses
                                    // through the car-type screen.
                                    if (lst!=null&&lst.size()==1){
                                        if (type==1){
                                            CommonfunForCharteresCar.chooseBCCar = lst.get(0);
                                            // Loads the new car's billing rules at once so the
                                            // valuation row matches it.
                                            getBillingData();
                                            if (releaseType == 1 ){
                                                tv_cartype.setText(CommonfunForCharteresCar.chooseBCCar.getCarName());
                                                tv_cartype.setTextColor(getResources().getColor(R.color.newpage_black));
                                            }

                                        }else{
                                            CommonfunForCharteresCar.chooseZCCar = lst.get(0);
                                            if (releaseType == 2 ){
                                                tv_cartype.setText(CommonfunForCharteresCar.chooseZCCar.getCarName());
                                                tv_cartype.setTextColor(getResources().getColor(R.color.newpage_black));
                                            }
                                        }
                                    }


                                }
                            }
                        }
                    }
                });//链式调用
    }

    /**
     * Posts a parameter map whose keys and values are each DES-encrypted, then decrypts the reply
     * into a DriverEntity.
     */
    public void checkDriver() {
        DES desCipher = new DES(CommomFunctionsForCustombus.desKey);

        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(DES.encrypt("cmd"), DES.encrypt("170"));
        paramsMap.put(DES.encrypt("cityCode"), DES.encrypt(CommonFunctions.CityCode));
        paramsMap.put(DES.encrypt("phone"), DES.encrypt(HttpProcessor.getUserPhone()));
        paramsMap.put(DES.encrypt("newVersion"), DES.encrypt("1"));
        paramsMap.put(DES.encrypt("wxPayUp"), DES.encrypt("1"));
        paramsMap.put(DES.encrypt("system"), DES.encrypt("android"));
        paramsMap.put(DES.encrypt("userId"), DES.encrypt(HttpProcessor.userId));
        paramsMap.put(DES.encrypt("version"), DES.encrypt(SoftwareVersionControl.getLocalVerCode() + ""));
        okHttpUtils.getDataFromePostMap(CommomFunctionsForCustombus.SERVICE_ADDRESS, paramsMap, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String result) {
                // The HTTP callback may run off the main thread, so the view update is moved to
                // the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (StringUtils.isNotEmpty(result)) {
                                String data = DES.decrypt(result);

                                // Skips replies that decrypt to empty text or to the literal error
                                // marker the code checks for. A qualifying driver reveals
                                // tv_is_driver; nothing hides it again.
                                if (StringUtils.isNotEmpty(data) && !data.equals("出错")) {
                                    Gson gson = new Gson();
                                    DriverEntity mDriverEntity = gson.fromJson(data, DriverEntity.class);
                                    if (mDriverEntity.isBaoche()){
                                        tv_is_driver.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }


                    }
                });
            }

            // Failures are shown to the user as a toast with the library's message.
            @Override
            public void onFailure(String msg) {
                showToast2(msg);
            }
        });

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Refreshes the car label from the shared selection, which the car-type screen may have
     * changed, and for mode 1 reloads its billings. Each resume also reruns the driver check.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (releaseType==1){
            if (CommonfunForCharteresCar.chooseBCCar!=null){
                tv_cartype.setText(CommonfunForCharteresCar.chooseBCCar.getCarName());
                tv_cartype.setTextColor(getResources().getColor(R.color.newpage_black));
                getBillingData();
            }
        }else if(releaseType==2){
            if (CommonfunForCharteresCar.chooseZCCar!=null){
                tv_cartype.setText(CommonfunForCharteresCar.chooseZCCar.getCarName());
                tv_cartype.setTextColor(getResources().getColor(R.color.newpage_black));
            }
        }
        checkDriver();
        aMapEx.setRotateWithSensor(true);
    }

    /**
     * Callers check chooseBCCar for null first. A car with billings keeps the current rule only if
     * its name is unchanged. A car without billings hides the row and zeroes the price.
     */
    private void getBillingData(){
        if (CommonfunForCharteresCar.chooseBCCar.getBillings()!=null && CommonfunForCharteresCar.chooseBCCar.getBillings().size()>0){
            if (StringUtils.isEmpty(selectCarTag) ||!selectCarTag.equals(CommonfunForCharteresCar.chooseBCCar.getCarName())){
                selectBilling=null;
                tv_valuation_method.setText("");
            }
            selectCarTag = CommonfunForCharteresCar.chooseBCCar.getCarName();
            billings.clear();
            billings.addAll(CommonfunForCharteresCar.chooseBCCar.getBillings());
            tv_valuation_method.setVisibility(View.VISIBLE);
        }else{
            tv_valuation_method.setVisibility(View.GONE);
            selectBilling = null;
            tv_valuation_method.setText("");
            ticketPrice = 0;
            setBillingVisiable(false);

        }
    }
    /**
     * Pauses the map and stops sensor rotation, which onResume turns back on.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if(aMapEx!=null){
            aMapEx.setRotateWithSensor(false);
        }
    }
    /**
     * Clears the static car choices and configuration, so the next instance starts unselected and
     * must reload the configuration before its clicks act.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        CommonfunForCharteresCar.chooseBCCar=null;
        CommonfunForCharteresCar.chooseZCCar=null;
        CommonfunForCharteresCar.readConfig=false;
        CommonfunForCharteresCar.config=null;
        if(aMapEx!=null){
            aMapEx.setRotateWithSensor(false);
            aMapEx=null;
        }

    }
    /**
     * Destroys the map view and drops the controller, so any later map call here needs a fresh
     * map.
     */
    private void claenMap(){
        try{
            mapView.onDestroy();
            aMap = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mapView.onCreate must run before getMap. The map starts at zoom 16 with no built-in location
     * layer or zoom buttons; this fragment draws its own position marker.
     */
    private void initMap() {
        mapView.onCreate(savedInstanceState);
        view_cartype.setVisibility(View.VISIBLE);
        view_baocheinfo.setVisibility(View.VISIBLE);
        view_bottom.setVisibility(View.VISIBLE);
        aMap = mapView.getMap();
        aMap.setMyLocationEnabled(false);
        mUiSettings_baoche = aMap.getUiSettings();
        mUiSettings_baoche.setZoomControlsEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        mUiSettings_baoche.setLogoPosition(0);
        aMap.setOnMapLoadedListener(this);
        try{
            routeSearch = new RouteSearch(mActivity);
        }catch (AMapException e){
            e.printStackTrace();
            routeSearch = null;
        }
        if(routeSearch!=null){
            routeSearch.setRouteSearchListener(this);
        }
    }

    /**
     * Only the first path is used. Mode 1 converts the distance, checks the limits, shows the
     * distance or an estimate, and draws the route. Mode 3 stores the distance and draws. Each
     * overlay is removed first, so a failed search leaves no route.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if(releaseType==1){
            if(baocheRouteOverlay!=null)baocheRouteOverlay.removeFromMap();
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        final DrivePath drivePath = result.getPaths().get(0);
                        if(drivePath==null){
                            return;
                        }
                        duration = drivePath.getDuration();
                        bcDistance = drivePath.getDistance();
                        // Metres become kilometres rounded half-up to one decimal: 12345 m gives
                        // 12.345 and then 12.3.
                        bcDistance = new BigDecimal(bcDistance/1000f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                        // The error text names the limit that failed, and any previous price is
                        // hidden so a stale estimate cannot remain.
                        if (!(charteredCarCityConfigEntity.getMinDistance() < bcDistance) ){
                            tv_bcDistance.setText(Html.fromHtml("距  离    不足 <font color="+getResources().getColor(R.color.orange_text)+">"+charteredCarCityConfigEntity.getMinDistance()+"公里 </font>请重新选择"));
                            tv_billing_price.setText("");
                            setBillingVisiable(false);
                        }else if( !(charteredCarCityConfigEntity.getMaxDistance() > bcDistance) ){
                            tv_bcDistance.setText(Html.fromHtml("距  离    超出 <font color="+getResources().getColor(R.color.orange_text)+">"+charteredCarCityConfigEntity.getMaxDistance()+"公里 </font>请重新选择"));
                            tv_billing_price.setText("");
                            setBillingVisiable(false);
                        }else{
                            //检测是否有计费规则，有则去费用预估，反之则不预估
                            if (selectBilling!=null){
                                // An estimate is requested only when a billing rule is selected.
                                // Otherwise just the distance is shown.
                                getEstimatedPrice();
                            }else{
                                tv_bcDistance.setText(Html.fromHtml("距  离    <font color="+getResources().getColor(R.color.orange_text)+">"+bcDistance+"公里</font>"));
                                tv_billing_price.setText("");
                            }
                        }
                        // The overlay gets the two address labels. Node icons and traffic
                        // colouring are turned off before the route is added and zoomed to fit.
                        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(mActivity,aMap,drivePath,
                                result.getStartPos(),
                                result.getTargetPos(),null,baocheStartAddressStr,baocheEndAddressStr);
                        drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                        drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();
                        baocheRouteOverlay = drivingRouteOverlay;
                        img_jgck.setVisibility(View.VISIBLE);
                        // Fits the camera to the two markers with 100 dp of padding, then sets the
                        // flag that makes the next camera-finish zoom out one level.
                        baocheBuilder = new LatLngBounds.Builder();
                        baocheBuilder.include(new LatLng(baocheStartMarker.getPosition().latitude,baocheStartMarker.getPosition().longitude));
                        baocheBuilder.include(new LatLng(baocheEndMarker.getPosition().latitude,baocheEndMarker.getPosition().longitude));
                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(baocheBuilder.build(), CommonFunctions.DpiToPx(mActivity,100)));
                        baocheMoveBound = true;
                    }
                }
            }
        }else if(releaseType==3){
            if(daijiaRouteOverlay!=null)daijiaRouteOverlay.removeFromMap();
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        final DrivePath drivePath = result.getPaths().get(0);
                        if(drivePath==null){
                            return;
                        }
                        // Kept as text exactly as the path reports it, and sent unchanged as the
                        // single-trip daijia distance.
                        djDistance = drivePath.getDistance()+"";
                        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(mActivity,aMap,drivePath,
                                result.getStartPos(),
                                result.getTargetPos(),null,daijiaStartAddressStr,daijiaEndAddressStr);
                        drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                        drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();
                        daijiaRouteOverlay = drivingRouteOverlay;
                        daijiaBuilder = new LatLngBounds.Builder();
                        daijiaBuilder.include(new LatLng(daijiaStartMarker.getPosition().latitude,daijiaStartMarker.getPosition().longitude));
                        daijiaBuilder.include(new LatLng(daijiaEndMarker.getPosition().latitude,daijiaEndMarker.getPosition().longitude));
                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(daijiaBuilder.build(), CommonFunctions.DpiToPx(mActivity,100)));
                        daijiaMoveBound = true;
                    }
                }
            }
        }
    }
    /**
     * Only drive routes are requested, so the other route callbacks are empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {

    }
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {

    }
    /**
     * 计费预算
     */
    private void getEstimatedPrice() {
        // Needs selectBilling to be non-null. Kilometres go back to metres, e.g. 12.3 becomes
        // about 12300, and duration is integer-divided by 60, so 1830 becomes 30.
        EstimatedPriceEntity estimatedPriceEntity = new EstimatedPriceEntity();
        estimatedPriceEntity.setBillingId(selectBilling.getBillingId());
        estimatedPriceEntity.setDistance(bcDistance*1000);
        estimatedPriceEntity.setMinute((int) (duration / 60));//分钟
        String srt = gson.toJson(estimatedPriceEntity);
        String data = desUtil.encryptIB(srt);
        CharteredCarRequestEntity idEntity = new CharteredCarRequestEntity();
        idEntity.setData(data);
        Observable<CharteredCarReponseEntity> call = CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class).estimatedPrice(idEntity);
        call.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(CharteredCarReponseEntity charteredCarReponseEntity) {
                        try {
                            if (charteredCarReponseEntity != null) {
                                if (1 == charteredCarReponseEntity.getStatus()) {
                                    if (!"".equals(charteredCarReponseEntity.getData())) {

                                        String data = desUtil.decryptDES_IB(charteredCarReponseEntity.getData());
                                        EstimatedInfoEntity estimatedInfoEntity = gson.fromJson(data, EstimatedInfoEntity.class);
                                        // Only a positive price replaces ticketPrice and is
                                        // displayed. A zero or missing price leaves the earlier
                                        // display as it was.
                                        if (estimatedInfoEntity != null && estimatedInfoEntity.getPrice() > 0) {
                                            ticketPrice =estimatedInfoEntity.getPrice();
                                            setEstimatedPrice();
                                        }

                                    }
                                } else {
                                    // A non-success status is reported with the server's message.
                                    showToast2(charteredCarReponseEntity.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });//链式调用
    }

    /**
     * Shows or hides the price text and the question mark together.
     */
    private void setBillingVisiable(boolean isVisiable){
        if (isVisiable){
            tv_billing_price.setVisibility(View.VISIBLE);
            iv_question_mark.setVisibility(View.VISIBLE);
        }else{
            tv_billing_price.setVisibility(View.GONE);
            iv_question_mark.setVisibility(View.GONE);
        }
    }
    /**
     * ticketPrice/100.0 is formatted with "0.00", so 12850 shows as 128.50. When the rule's lowest
     * kilometre covers the distance, only the price is shown; otherwise distance and price appear
     * on separate rows.
     */
    private void setEstimatedPrice() {

        setBillingVisiable(true);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        //起步里程不小于所选距离时只显示预估价，不显示距离
        if (selectBilling.getLowestKilometer() >= bcDistance){
            tv_bcDistance.setText(Html.fromHtml(getResources().getString(R.string.billing_price) + "    <font color=" + "<font color="+getResources().getColor(R.color.orange_text)+">" + decimalFormat.format(ticketPrice/100.0) + "元 </font>"));
            tv_billing_price.setText("");
        }else{
            tv_bcDistance.setText(Html.fromHtml("距  离    <font color="+getResources().getColor(R.color.orange_text)+">"+bcDistance+"公里</font>"));
            tv_billing_price.setText(Html.fromHtml(getResources().getString(R.string.billing_price) + "<font color="+getResources().getColor(R.color.orange_text)+">" + decimalFormat.format(ticketPrice/100.0) + "元 </font>"));
        }
    }
    /**
     * Sends the encrypted city code and applies the decrypted configuration to the tabs, the
     * invoice row, the customer-service icon and the timer limits.
     */
    public void getCityConfig(){
        CharteredCarDataEntity charteredCarDataEntity = new CharteredCarDataEntity();
        charteredCarDataEntity.setCityCode(CommonFunctions.CityCode);
        String data = gson.toJson(charteredCarDataEntity);
        data = desUtil.encryptIB(data);
        CharteredCarRequestEntity charteredCarRequestEntity = new CharteredCarRequestEntity();
        charteredCarRequestEntity.setData(data);
        CharteredCarInterface retrofit = CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class);

        Observable<CharteredCarReponseEntity> call = retrofit.getCityConfig(charteredCarRequestEntity);
        call.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows a dialog with request code 2, so confirming it
                        // closes the activity, and only while that activity is still alive.
                        if (mActivity!=null&&!mActivity.isDestroyed() && !mActivity.isFinishing()){
                            CommonFunctions.myDialog(mActivity, "提示", "配置读取异常，请重试...", null, "", "确定", "",
                                    CharteredCarMainFragment.this, false, 2, null, true, true);
                        }
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity charteredCarReponseEntity) {
                        if (charteredCarReponseEntity != null) {
                            if (1 == charteredCarReponseEntity.getStatus()) {
                                if (!"".equals(charteredCarReponseEntity.getData())) {

                                    String data = desUtil.decryptDES_IB(charteredCarReponseEntity.getData());
                                    charteredCarCityConfigEntity = gson.fromJson(data,CharteredCarCityConfigEntity.class);
                                    if (charteredCarCityConfigEntity!=null){
                                        // Publishing the configuration and setting readConfig is
                                        // what lets onClick handle taps from now on. The title is
                                        // posted through EventBus for the host to show.
                                        CommonfunForCharteresCar.config =  charteredCarCityConfigEntity;
                                        CommonfunForCharteresCar.readConfig = true;
                                        MessageEvent messageEvent = new MessageEvent("CharteredTitle");
                                        messageEvent.setStr1(CommonfunForCharteresCar.config.getCharteredName());
                                        EventBus.getDefault().post(messageEvent);
                                        // Checked in the order driving, rental, chartered, and
                                        // each enabled service overwrites releaseType. The last
                                        // one enabled wins: with driving and rental on and
                                        // chartered off, the mode starts as 2.
                                        if (charteredCarCityConfigEntity.getDriving()==0){
                                            view_daijia.setVisibility(View.GONE);
                                        }else{
                                            releaseType = 3;
                                            view_daijia.setVisibility(View.VISIBLE);
                                            view_peoplenum.setVisibility(View.GONE);
                                            view_cartype.setVisibility(View.GONE);
                                            tv_baoche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                                            tv_zuche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                                            tv_daijia.setTextColor(getResources().getColor(R.color.newpage_tomato));
                                            if (!"".equals(charteredCarCityConfigEntity.getDrivingName())){
                                                tv_daijia.setText(charteredCarCityConfigEntity.getDrivingName());
                                            }
                                        }
                                        if(CommonfunForCharteresCar.config.getForwardInvoice()==1){
                                            view_invoice.setVisibility(View.VISIBLE);
                                        }else{
                                            view_invoice.setVisibility(View.GONE);
                                        }
                                        if (charteredCarCityConfigEntity.getRentalCar()==0){
                                            view_zuche.setVisibility(View.GONE);
                                        }else{
                                            releaseType = 2;
                                            view_zuche.setVisibility(View.VISIBLE);
                                            view_peoplenum.setVisibility(View.GONE);
                                            view_cartype.setVisibility(View.VISIBLE);
                                            tv_baoche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                                            tv_zuche.setTextColor(getResources().getColor(R.color.newpage_tomato));
                                            tv_daijia.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                                            if (!"".equals(charteredCarCityConfigEntity.getRentalCarName())){
                                                tv_zuche.setText(charteredCarCityConfigEntity.getRentalCarName());
                                            }
                                        }
                                        if (charteredCarCityConfigEntity.getChartered()==0){
                                            view_baoche.setVisibility(View.GONE);
                                        }else{
                                            releaseType = 1;
                                            view_baoche.setVisibility(View.VISIBLE);
                                            view_peoplenum.setVisibility(View.VISIBLE);
                                            view_cartype.setVisibility(View.VISIBLE);
                                            ll_bcDistance_billing.setVisibility(View.VISIBLE);
                                            rl_end_time.setVisibility(View.VISIBLE);
                                            tv_baoche.setTextColor(getResources().getColor(R.color.newpage_tomato));
                                            tv_zuche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                                            tv_daijia.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                                            if (!"".equals(charteredCarCityConfigEntity.getCharteredName())){
                                                tv_baoche.setText(charteredCarCityConfigEntity.getCharteredName());
                                            }
                                        }
                                        //判断服务个数
                                        if (!hasTitle && charteredCarCityConfigEntity.getRentalCar() + charteredCarCityConfigEntity.getDriving() + charteredCarCityConfigEntity.getChartered() < 2) {
                                            // Services are flagged 0 or 1, so a sum below 2 means
                                            // at most one service is enabled.
                                            view_toptitle.setVisibility(View.GONE);
                                        }
                                        if(charteredCarCityConfigEntity.getRentalCarPickups()!=null){
                                            charteredCarCityConfigEntity.getRentalCarPickups().size();
                                        }
                                        // A non-empty "tab" extra overrides the mode chosen above.
                                        // The switch then shows that tab even if its service was
                                        // hidden.
                                        if (tab!=null&&!"".equals(tab))releaseType =Integer.parseInt(tab);
                                        switch (releaseType){
                                            case 1:
                                                view_baoche.setVisibility(View.VISIBLE);
                                                view_peoplenum.setVisibility(View.VISIBLE);
                                                view_cartype.setVisibility(View.VISIBLE);
                                                tv_baoche.setTextColor(getResources().getColor(R.color.newpage_tomato));
                                                tv_zuche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                                                tv_daijia.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                                                if (!"".equals(charteredCarCityConfigEntity.getCharteredName())){
                                                    tv_baoche.setText(charteredCarCityConfigEntity.getCharteredName());
                                                }
                                                break;
                                            case 2:
                                                view_zuche.setVisibility(View.VISIBLE);
                                                view_peoplenum.setVisibility(View.GONE);
                                                view_cartype.setVisibility(View.VISIBLE);
                                                tv_baoche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                                                tv_zuche.setTextColor(getResources().getColor(R.color.newpage_tomato));
                                                tv_daijia.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                                                if (!"".equals(charteredCarCityConfigEntity.getRentalCarName())){
                                                    tv_zuche.setText(charteredCarCityConfigEntity.getRentalCarName());
                                                }
                                                break;
                                            case 3:
                                                view_daijia.setVisibility(View.VISIBLE);
                                                view_peoplenum.setVisibility(View.GONE);
                                                view_cartype.setVisibility(View.GONE);
                                                tv_baoche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                                                tv_zuche.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                                                tv_daijia.setTextColor(getResources().getColor(R.color.newpage_tomato));
                                                if (!"".equals(charteredCarCityConfigEntity.getDrivingName())){
                                                    tv_daijia.setText(charteredCarCityConfigEntity.getDrivingName());
                                                }
                                                break;
                                        }
                                        // Lays out page one for the starting mode. Modes 1 and 3
                                        // recreate routeSearch and wire this fragment as its
                                        // listener before drawing the position marker.
                                        switch (releaseType){
                                            case 1:
                                                view_cartype.setVisibility(View.VISIBLE);
                                                view_baocheinfo.setVisibility(View.VISIBLE);
                                                view_bottom.setVisibility(View.VISIBLE);
                                                try{
                                                    routeSearch = new RouteSearch(mActivity);
                                                }catch (AMapException exception){
                                                    exception.printStackTrace();
                                                    routeSearch = null;
                                                }
                                                if(routeSearch!=null){
                                                    routeSearch.setRouteSearchListener(CharteredCarMainFragment.this);
                                                    drawMe();
                                                }

                                                break;
                                            case 2:
                                                view_cartype.setVisibility(View.VISIBLE);
                                                view_zucheinfo.setVisibility(View.VISIBLE);
                                                view_bottom.setVisibility(View.VISIBLE);
                                                view_page1.setVisibility(View.VISIBLE);
                                                view_baocheinfo.setVisibility(View.GONE);
                                                tv_timetip.setText("取车时间");
                                                drawMe();
                                                break;
                                            case 3:
                                                view_cartype.setVisibility(View.GONE);
                                                view_zucheinfo.setVisibility(View.GONE);
                                                view_baocheinfo.setVisibility(View.VISIBLE);
                                                view_bottom.setVisibility(View.VISIBLE);
                                                view_page1.setVisibility(View.VISIBLE);
                                                view_daijiainfo.setVisibility(View.GONE);
                                                view_daijiatype.setVisibility(View.VISIBLE);
                                                tv_endline.setVisibility(View.GONE);
                                                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) view_jbs.getLayoutParams();
                                                lp1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                                view_jbs.setLayoutParams(lp1);
                                                switch (charteredCarCityConfigEntity.getDrivingType()){
                                                    case 1:
                                                        djType=1;
                                                        tv_dancheng.setVisibility(View.GONE);
                                                        TextView tv_dancheng2 = (TextView)mainView.findViewById(R.id.tv_dancheng2);
                                                        tv_dancheng2.getPaint().setFakeBoldText(true);
                                                        ((GradientDrawable) tv_dancheng2.getBackground().mutate()).setStroke(1,getResources().getColor(R.color.bggray));
                                                        tv_dancheng2.setVisibility(View.VISIBLE);
                                                        view_dancheng.setVisibility(View.VISIBLE);
                                                        view_jishi.setVisibility(View.GONE);
                                                        break;
                                                    case 2:
                                                        djType=2;
                                                        tv_jishi.setVisibility(View.GONE);
                                                        TextView tv_jishi2 = (TextView)mainView.findViewById(R.id.tv_jishi2);
                                                        tv_jishi2.getPaint().setFakeBoldText(true);
                                                        ((GradientDrawable) tv_jishi2.getBackground().mutate()).setStroke(1,getResources().getColor(R.color.bggray));
                                                        tv_jishi2.setVisibility(View.VISIBLE);
                                                        view_dancheng.setVisibility(View.GONE);
                                                        view_jishi.setVisibility(View.VISIBLE);
                                                        break;
                                                    case 3:
                                                        djType=1;
                                                        view_dancheng.setVisibility(View.VISIBLE);
                                                        view_jishi.setVisibility(View.VISIBLE);
                                                        break;
                                                }
                                                tv_timetip.setText("上车时间");
                                                try{
                                                    routeSearch = new RouteSearch(mActivity);
                                                }catch (AMapException exception){
                                                    exception.printStackTrace();
                                                    routeSearch = null;
                                                }
                                                if(routeSearch!=null){
                                                    routeSearch.setRouteSearchListener(CharteredCarMainFragment.this);
                                                    drawMe();
                                                }

                                                break;
                                        }
                                        if(!"".equals(charteredCarCityConfigEntity.getCustomerPhone())){
                                            img_kefu.setVisibility(View.VISIBLE);
                                        }
                                        // The service window strings and delays are static inputs
                                        // for PopTimerCharteredCar and popTimer. A service-day
                                        // count that is not positive becomes 1, and non-positive
                                        // minutes become 0.
                                        if (!"".equals(charteredCarCityConfigEntity.getStartServiceTime())){
                                            PopTimerCharteredCar.startTime =charteredCarCityConfigEntity.getStartServiceTime();
                                        }
                                        if (!"".equals(charteredCarCityConfigEntity.getEndServiceTime())){
                                            PopTimerCharteredCar.endTime =charteredCarCityConfigEntity.getEndServiceTime();
                                        }
                                        if (charteredCarCityConfigEntity.getServiceMinutes()>0){
                                            PopTimerCharteredCar.delayTime =charteredCarCityConfigEntity.getServiceMinutes();
                                        }else{
                                            PopTimerCharteredCar.delayTime = 0;
                                        }
                                        if (charteredCarCityConfigEntity.getServiceDays()>0){
                                            PopTimerCharteredCar.delayDay =charteredCarCityConfigEntity.getServiceDays();
                                        }else{
                                            PopTimerCharteredCar.delayDay = 1;
                                        }
                                        // Counts the visible tabs after the tab override, and
                                        // hides the title bar when fewer than two remain.
                                        int type = 0;
                                        if(view_baoche.getVisibility()==View.VISIBLE){
                                            type++;
                                        }
                                        if(view_zuche.getVisibility()==View.VISIBLE){
                                            type++;
                                        }
                                        if(view_daijia.getVisibility()==View.VISIBLE){
                                            type++;
                                        }
                                        if (type<2){
                                            view_toptitle.setVisibility(View.GONE);
                                        }else{
                                            view_toptitle.setVisibility(View.VISIBLE);
                                        }
                                    }else{
                                        // A success reply that does not decode to a configuration
                                        // shows a dialog with request code 2, which closes the
                                        // activity.
                                        CommonFunctions.myDialog(mActivity, "提示", "该城市暂未开通服务", null, "", "确定", "",
                                                CharteredCarMainFragment.this, false, 2, null, true, true);
                                    }
                                }
                            } else {
                                showToast2(charteredCarReponseEntity.getMessage());
                            }
                        }
                    }
                });//链式调用
    }
    /**
     * Index 0 means no invoice. setSelectedListArray and the invoice result both rely on this
     * order.
     */
    private String[] invoiceList = new String[]{"不需要发票","需要发票"};
    private String taitou = "", shuihao = "", contactPerson = "", contactPhone = "", contactAddress = "", contactEmail = "";
    /**
     * Sent by createOrder as invoice type 1 when this is 2, and as 2 for any other value.
     */
    private int invoiceType = 3;
    /**
     * 1 only after the invoice editor returns a non-empty title. createOrder attaches invoice
     * details only in that case.
     */
    private int needInovice = 0;
    /**
     * Builds "date HH:mm" from the chosen day offset, padding one-digit hours and minutes, e.g. 9
     * and 5 become "09:05". The result is accepted only if dateDiffBool reports it after
     * departTime.
     */
    private void popEndTimer() {
        PopTimerCharteredCar popTimer = new PopTimerCharteredCar(mActivity);
        popTimer.setOnItemClickListener(new PopTimerCharteredCar.OnTimerClickListener() {
            @Override
            public void onClickTimer(int day, String hh, String mm) {
                int hourOfDay = Integer.parseInt(hh);
                int minute = Integer.parseInt(mm);
                String hh1 = hourOfDay+"";
                if(hourOfDay<10){
                    hh1 = "0"+hourOfDay;
                }
                String mm1 = minute+"";
                if(minute<10){
                    mm1 = "0"+minute;
                }

                String signupTime = PopTimerCharteredCar.getDateOther(day) + " " + hh1 + ":" + mm1;
                if(!DateTimeUtil.dateDiffBool(departTime, signupTime, "yyyy-MM-dd HH:mm")){
                    showToast2("用车结束时间要比开始时间晚");
                }else{
                    tv_end_time.setText(signupTime);
                    endCarTime = signupTime;
                }
            }
        });
        popTimer.showAsDropDown(mainView.findViewById(R.id.view_ry));
    }
    /**
     * Validates the chosen start against the current time plus PopTimerCharteredCar.delayTime for
     * today, and against the service window for other days. It then stores departTime and clears
     * it again if it is not before an existing end time.
     */
    private void popTimer() {
        PopTimerCharteredCar popTimer = new PopTimerCharteredCar(mActivity);
        popTimer.setOnItemClickListener(new PopTimerCharteredCar.OnTimerClickListener() {
            @Override
            public void onClickTimer(int day, String hh, String mm) {

                int hourOfDay = Integer.parseInt(hh);
                int minute = Integer.parseInt(mm);

                long time = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                int h = calendar.get(Calendar.HOUR_OF_DAY);
                int m = calendar.get(Calendar.MINUTE)+PopTimerCharteredCar.delayTime;
                int h2 = m/60;
                int m2 = m%60;
                // Both service times must be "HH:mm" strings, since hour and minute are read from
                // indices 0 and 1.
                String[] startTime = PopTimerCharteredCar.startTime.split(":");
                String[] endTime = PopTimerCharteredCar.endTime.split(":");
                int startTimeH = Integer.parseInt(startTime[0]);
                int endTimeH = Integer.parseInt(endTime[0]);
                int startTimeM = Integer.parseInt(startTime[1]);
                int endTimeM = Integer.parseInt(endTime[1]);

                SimpleDateFormat sdf = new SimpleDateFormat("HH");
                Date date = new Date();
                int hnow = Integer.parseInt(sdf.format(date));

                sdf = new SimpleDateFormat("mm");
                date = new Date();
                int mnow = Integer.parseInt(sdf.format(date));

                // Today: an earlier hour is rejected. In the current hour, the minute must reach
                // now plus the delay, and if that sum is 60 or more the whole current hour is
                // rejected.
                if(day==0){
                    if(hourOfDay<hnow){
                        if(PopTimerCharteredCar.delayTime==0){
                            showToast2("不能早于当前时间");
                        }else{
                            toastTime();
                        }
                        return;
                    }else if((hourOfDay==hnow)){
                        if(PopTimerCharteredCar.delayTime+mnow>=60){
                            if(PopTimerCharteredCar.delayTime==0){
                                showToast2("不能早于当前时间");
                            }else{
                                toastTime();
                            }
                            return;
                        }else if(PopTimerCharteredCar.delayTime+mnow<60&&minute<(PopTimerCharteredCar.delayTime+mnow)){
                            if(PopTimerCharteredCar.delayTime==0){
                                showToast2("不能早于当前时间");
                            }else{
                                toastTime();
                            }
                            return;
                        }else if(hourOfDay==endTimeH&&minute<endTimeM&&minute<(PopTimerCharteredCar.delayTime+mnow)){
                            showToast2("当天已过服务时间");
                            return;
                        }
                    }

                    // When now plus the delay runs past the next hour, the earliest allowed time
                    // is computed. At 14:50 with a 30 minute delay the sum is 80, so the earliest
                    // is 15:20: 15:10 is rejected and 15:25 is kept.
                    if(hourOfDay>hnow&&PopTimerCharteredCar.delayTime+mnow>60){
                        if(hourOfDay<hnow+(PopTimerCharteredCar.delayTime+mnow)/60
                                ||(hourOfDay==hnow+(PopTimerCharteredCar.delayTime+mnow)/60&&minute<((PopTimerCharteredCar.delayTime+mnow)%60))){
                            if(PopTimerCharteredCar.delayTime==0){
                                showToast2("不能早于当前时间");
                            }else{
                                toastTime();
                            }
                            return;
                        }
                    }
                    String hh1 = hourOfDay+"";
                    if(hourOfDay<10){
                        hh1 = "0"+hourOfDay;
                    }
                    String mm1 = minute+"";
                    if(minute<10){
                        mm1 = "0"+minute;
                    }
                    tv_timetip.setText(PopTimerCharteredCar.getDateOther(0) + " " + hh1 + ":" + mm1);
                    departTime = PopTimerCharteredCar.getDateOther(0) + " " + hh1 + ":" + mm1;

                }else{

                    // Other days check only the minutes within the first and last service hours.
                    // With a start of 08:30, picking 08:10 is rejected.
                    if((hourOfDay==startTimeH&&minute<startTimeM)){
                        showToast2("不在服务时间");
                        return;
                    }else if((hourOfDay==endTimeH&&minute>endTimeM)){
                        showToast2("不在服务时间");
                        return;
                    }

                    String hh1 = hourOfDay+"";
                    if(hourOfDay<10){
                        hh1 = "0"+hourOfDay;
                    }
                    String mm1 = minute+"";
                    if(minute<10){
                        mm1 = "0"+minute;
                    }
                    tv_timetip.setText(PopTimerCharteredCar.getDateOther(day) + " " + hh1 + ":" + mm1);
                    departTime = PopTimerCharteredCar.getDateOther(day) + " " + hh1 + ":" + mm1;

                }
                // Keeps start before end: a start that dateDiffBool does not place before the
                // stored end time is reset to empty, with the placeholder label restored.
                if(StringUtils.isNotEmpty(endCarTime)){
                    if(!DateTimeUtil.dateDiffBool(departTime, endCarTime, "yyyy-MM-dd HH:mm")){
                        showToast2("用车结束时间要比开始时间晚");
                        tv_timetip.setText("用车时间");
                        departTime = "";
                        return;
                    }
                }


            }

        });
        popTimer.showAsDropDown(mainView.findViewById(R.id.view_ry));
    }
    /**
     * Words the minimum lead time: 45 gives a minutes message, 120 gives 2 hours, and 90 gives 1
     * hour 30 minutes.
     */
    private void toastTime(){
        if(PopTimerCharteredCar.delayTime<60){
            showToast2("只能选择"+PopTimerCharteredCar.delayTime+"分之后的时间");
        }else{
            if(PopTimerCharteredCar.delayTime%60==0) {
                showToast2("只能选择"+PopTimerCharteredCar.delayTime/60+"小时之后的时间");
            }else{
                showToast2("只能选择"+PopTimerCharteredCar.delayTime/60+"小时"+PopTimerCharteredCar.delayTime%60+"分钟之后的时间");
            }
        }
    }
    /**
     * Callers validate first. Mode 1 reads both baoche markers and selectBilling when a price
     * exists, mode 2 reads the pickup and duration entities, and mode 3 reads the daijia markers.
     */
    public void createOrder(){
        // Returns at once while a previous order request is still pending.
        if(!canCreate){
            return;
        }
        canCreate = false;
        CharteredCarDataEntity charteredCarDataEntity = new CharteredCarDataEntity();
        charteredCarDataEntity.setCityCode(CommonFunctions.CityCode);
        charteredCarDataEntity.setCityName(CommonFunctions.CityName);
        charteredCarDataEntity.setCarType(releaseType);
        charteredCarDataEntity.setUserId(HttpProcessor.userId);
        charteredCarDataEntity.setPhone(HttpProcessor.userPhone);
        charteredCarDataEntity.setContactPerson(edt_name.getText().toString().trim());
        charteredCarDataEntity.setContactPhone(edt_phone.getText().toString().trim());
        if (releaseType == 1) {
            charteredCarDataEntity.setCarId(CommonfunForCharteresCar.chooseBCCar.getCarId());
            charteredCarDataEntity.setStartPoint(baocheStartAddressStr);
            charteredCarDataEntity.setStartLat(baocheStartMarker.getPosition().latitude+"");
            charteredCarDataEntity.setStartLng(baocheStartMarker.getPosition().longitude+"");
            charteredCarDataEntity.setEndPoint(baocheEndAddressStr);
            charteredCarDataEntity.setEndLat(baocheEndMarker.getPosition().latitude+"");
            charteredCarDataEntity.setEndLng(baocheEndMarker.getPosition().longitude+"");
            charteredCarDataEntity.setRideNum(Integer.parseInt(edt_peoplenum.getText().toString().trim()));
            // Kilometres become metres as text. The estimate and billing id are sent only when a
            // positive price was received.
            charteredCarDataEntity.setDistance(bcDistance*1000+"");
            if (ticketPrice>0){
                charteredCarDataEntity.setEstiPrice((int)ticketPrice);
                charteredCarDataEntity.setBillingId(selectBilling.getBillingId());
            }
            charteredCarDataEntity.setEndCarTime(endCarTime);
        }
        if (releaseType == 2) {
            charteredCarDataEntity.setCarId(CommonfunForCharteresCar.chooseZCCar.getCarId());
            charteredCarDataEntity.setPickupId(charterCarPickupEntity.getPickupId()+"");
            charteredCarDataEntity.setServiceTimeId(zucheServiceTimeEntity.getServiceTimeId()+"");
        }
        if (releaseType == 3) {
            // Single-trip sends both ends and the path distance. Timed sends only the start and
            // the chosen service time.
            charteredCarDataEntity.setDrivingType(djType);
            if (djType == 1){
                charteredCarDataEntity.setStartPoint(daijiaStartAddressStr);
                charteredCarDataEntity.setStartLat(daijiaStartMarker.getPosition().latitude+"");
                charteredCarDataEntity.setStartLng(daijiaStartMarker.getPosition().longitude+"");
                charteredCarDataEntity.setEndPoint(daijiaEndAddressStr);
                charteredCarDataEntity.setEndLat(daijiaEndMarker.getPosition().latitude+"");
                charteredCarDataEntity.setEndLng(daijiaEndMarker.getPosition().longitude+"");
                charteredCarDataEntity.setDistance(djDistance);
            }else{
                charteredCarDataEntity.setStartPoint(daijiaStartAddressStr);
                charteredCarDataEntity.setStartLat(daijiaStartMarker.getPosition().latitude+"");
                charteredCarDataEntity.setStartLng(daijiaStartMarker.getPosition().longitude+"");
                charteredCarDataEntity.setServiceTimeId(daijiaServiceTimeEntity.getServiceTimeId()+"");
            }
        }
        charteredCarDataEntity.setDepartTime(departTime);
        // Invoice details are attached only after the editor returned a title. The amount is sent
        // as "0".
        if(needInovice == 1){
            InvoiceInfoEntity invoiceInfoEntity = new InvoiceInfoEntity();
            invoiceInfoEntity.setCityCode(CommonFunctions.CityCode);
            invoiceInfoEntity.setPhone(HttpProcessor.userPhone);
            invoiceInfoEntity.setTaitou(taitou);
            invoiceInfoEntity.setShuihao(shuihao);
            invoiceInfoEntity.setInvoiceAmount("0");
            invoiceInfoEntity.setContactPerson(contactPerson);
            invoiceInfoEntity.setContactPhone(contactPhone);
            invoiceInfoEntity.setContactAddress(contactAddress);
            invoiceInfoEntity.setContactEmail(contactEmail);
            if (invoiceType == 2) {
                invoiceInfoEntity.setInvoiceType(1);
            } else {
                invoiceInfoEntity.setInvoiceType(2);
            }
            charteredCarDataEntity.setNeedInvoice(1);
            charteredCarDataEntity.setInvoice(invoiceInfoEntity);
        }
        // Same envelope as the other calls: JSON encrypted into the request's data field.
        String data = gson.toJson(charteredCarDataEntity);
        data = desUtil.encryptIB(data);
        CharteredCarRequestEntity charteredCarRequestEntity = new CharteredCarRequestEntity();
        charteredCarRequestEntity.setData(data);
        CharteredCarInterface retrofit = CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class);

        Observable<CharteredCarReponseEntity> call = retrofit.createOrderNew(charteredCarRequestEntity);
        call.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    // Every terminal callback restores canCreate, so a failed request still allows
                    // a retry.
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                        canCreate = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                        canCreate = true;
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity charteredCarReponseEntity) {
                        if (charteredCarReponseEntity != null) {
                            // Success shows a dialog with request code 0, whose confirm opens the
                            // order list and steps back. Any other status shows the server's
                            // message.
                            if (1 == charteredCarReponseEntity.getStatus()) {
                                CommonFunctions.myDialog(mActivity, "提交成功", "请耐心等待工作人员联系", null, "", "确定", "",
                                        CharteredCarMainFragment.this, false, 0, null, true, true);
                            } else {
                                showToast2(charteredCarReponseEntity.getMessage());
                            }
                        }
                        canCreate = true;
                    }
                });//链式调用
    }

}
