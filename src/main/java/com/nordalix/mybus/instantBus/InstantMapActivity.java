/*
 * Drives the instant-bus booking screen. When a class arrives in the intent the user joins that
 * existing trip; otherwise the user picks a start, an end and a departure time to publish a new
 * trip. In both modes the two points feed an asynchronous AMap drive-route search, whose callback
 * draws the route and, for a new trip, turns the driven distance into kilometres and asks the
 * server for a per-seat price in cents. The pay button then runs a chain: create the class if it
 * is new, confirm in a dialog, pick a payment channel, and request an order that hands off to a
 * web page, Alipay or WeChat. Shared fields carry state between these callbacks (the two points,
 * distance, onlyPrice, totalPrice, perSonNum and classesId), so each step relies on earlier ones
 * having filled them. Payment results return through mHandler for Alipay and through
 * onMessageEvent for WeChat.
 */
package com.nordalix.mybus.instantBus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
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
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.WebViewDialogActivity;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.entity.AddClassEntity;
import com.nordalix.mybus.entity.ClassListEntity;
import com.nordalix.mybus.entity.DecryptBaseEntity;
import com.nordalix.mybus.entity.InstantClassDetail;
import com.nordalix.mybus.entity.InstantOrderPay;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.NearByActivity;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.view.LessAndAdd;
import com.nordalix.mybus.view.PopTimer;
import com.nordalix.mybus.staticData.UrlAddress;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 即时巴士
public class InstantMapActivity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener, LessAndAdd.ISetPerson {


    /**
     * Tags stored in selectType and passed to addMarker to say whether a picked place is the
     * trip's start or its end; they are compared with equals, so any other value matches neither.
     */
    private static final String START = "start";
    private static final String END = "end";
    /**
     * message.what codes read by mHandler; SDK_PAY_FLAG carries the Alipay result map posted from
     * the payment thread started in payOrder.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Static, so the last value outlives a single instance. initData sets 1 and getClassInfo
     * overwrites it from a passed class. It selects the texts in getData and payTicket and is
     * forwarded to MyTicketActivity after a successful payment.
     */
    private static int classState;//班次状态
    /**
     * Comma-separated payment codes read by initPay and setSelectedListArray: "0" becomes the
     * Alipay entry and "1" the WeChat entry.
     */
    public static String payType = "";//支付方式
    /**
     * Allowed driven-distance range for a new trip, checked in onDriveRouteSearched; defaultData
     * replaces a value at or below zero with 300 m for the minimum and 50 000 m for the maximum.
     */
    public static int limitDis;//最小距离（米）
    public static int limitDisMax;//最大距离（米）
    /**
     * WeChat API handle created in initData with the shared app id; payOrder uses it to register
     * the app and send the pay request.
     */
    private IWXAPI api;
    /**
     * Set to this activity in initData; getInfoWindow inflates with it and wxPayResult starts the
     * ticket screen and finishes through it.
     */
    private Activity mContext;
    private GeocodeSearch geocoderSearch;
    private ClassListEntity classListEntity;
    private LatLonPoint mStartPoint = null;//起点
    private LatLonPoint mEndPoint = null;//终点
    private RouteSearch routeSearch;
    private TextView tv_bus_price, tv_start, tv_go, tv_end, tv_over, tv_departure_time;
    private TextView tv_num, tv_need_num, tv_bus_send, tv_send_bus, tv_ticketing_instructions, tv_price_standard;
    private TextView tv_bus_time;
    private ImageView iv_address_change;
    /**
     * Price per passenger in yuan, got by dividing a server cent value by 100. totalPrice is
     * onlyPrice times the passenger count, and payOrder converts it back to cents.
     */
    private Double onlyPrice = 0.0;
    private Double totalPrice = 0.0;
    private LinearLayout ll_order_top, ll_go_top;
    private DriveRouteResult mDriveRouteResult;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    private String classesId;
    private CheckBox cb_ticket_price;
    private String selectType; //START,选择出发点，END选择终点
    /**
     * Departure timestamp sent by requestBus: popTimer builds it as a date plus hour:minute:00,
     * and getData takes the server value for a joined class.
     */
    private String departTime;
    /**
     * Departure time of a passed class only; payTicket compares it with now using the pattern
     * yyyy-MM-dd HH:mm:ss.
     */
    private String departStr;
    private String startName;
    private String endName;
    /**
     * District sent as area in requestBus; getData fills it from the server and
     * onRegeocodeSearched fills it from reverse geocoding of the start point.
     */
    private String startArea;
    /**
     * Trip length in whole kilometres. Zero means no usable route yet or a route outside the
     * limits, and then the pay button refuses to create a new class.
     */
    private int distance;
    private LessAndAdd laa_num;
    /**
     * True when a class was passed in and the user joins it, false when publishing a new trip. It
     * chooses both the pricing path after a route search and the path taken by the pay button.
     */
    private Boolean isRelease = true;
    /**
     * Payment labels shown in the channel popup; their order is the index order
     * setSelectedListArray uses to map a picked row back to a payment code.
     */
    private String[] menuList = null;
    /**
     * Passenger count sent as rideNum. It is reset to 1 whenever the price or the points change,
     * so the total restarts from a single seat.
     */
    private int perSonNum = 1;
    /**
     * Station flag of the place picked in the search screen, passed on to SelectMapActivity.
     */
    private boolean bIsStation = false;
    /**
     * Debounce flag shared by the pay button and both agreement links. A click clears it and a
     * delayed task posted on tv_bus_send sets it back, so taps inside that delay are ignored.
     */
    private boolean isClick = true;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and the Alipay result from the worker thread is handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only the success status opens the ticket list and closes this screen; every other
            // status leaves the user here.
            switch (msg.what) {
                case SDK_PAY_FLAG:

                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        Intent intent = new Intent(InstantMapActivity.this, MyTicketActivity.class);
                        intent.putExtra("classState", classState);
                        startActivity(intent);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // A pending status only shows a toast; the user stays on this screen.
                        showToast("支付结果确认中");

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户取消支付，不提示

                    } else {
                        showToast("支付失败");
                    }
                    break;
                case SDK_CHECK_FLAG: {
                    showToast("检查结果为：" + msg.obj);
                }
                break;
                default:
                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_info);
        // initView runs first because it assigns mapView, which mapView.onCreate and initMap then
        // use. initMap runs before initData because getData ends in searchRouteResult, which needs
        // routeSearch.
        initView();
        mapView.onCreate(savedInstanceState);
        initMap();
        initData();
        addEvent();
    }

    /**
     * Registers this activity as the click handler for each interactive view; onClick dispatches
     * on the view id.
     */
    private void addEvent() {
        tv_bus_send.setOnClickListener(this);
        tv_departure_time.setOnClickListener(this);
        tv_go.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        iv_address_change.setOnClickListener(this);
        tv_price_standard.setOnClickListener(this);
        tv_ticketing_instructions.setOnClickListener(this);
    }

    /**
     * Finds the views and registers this activity as the passenger counter's listener, so every
     * change of the count reaches setPerson.
     */
    private void initView() {
        setTitle(CommomFunctionsForCustombus.immediateTitle);
        showOnlyExit();

        ll_order_top = findViewById(R.id.ll_order_top);
        ll_go_top = findViewById(R.id.ll_go_top);
        mapView = findViewById(R.id.mv_instant);
        tv_bus_price = findViewById(R.id.tv_bus_price);
        tv_send_bus = findViewById(R.id.tv_send_bus);
        tv_num = findViewById(R.id.tv_num);
        tv_need_num = findViewById(R.id.tv_need_num);
        tv_start = findViewById(R.id.tv_start);
        tv_over = findViewById(R.id.tv_over);
        tv_go = findViewById(R.id.tv_go);
        tv_end = findViewById(R.id.tv_end);
        tv_departure_time = findViewById(R.id.tv_departure_time);
        tv_bus_time = findViewById(R.id.tv_bus_time);
        tv_bus_send = findViewById(R.id.tv_bus_send);
        iv_address_change = findViewById(R.id.iv_address_change);
        cb_ticket_price = findViewById(R.id.cb_ticket_price);
        tv_ticketing_instructions = findViewById(R.id.tv_ticketing_instructions);
        tv_price_standard = findViewById(R.id.tv_price_standard);
        laa_num = findViewById(R.id.laa_num);
        laa_num.setISetPerson(this);


    }

    /**
     * Resets trip state, records the context, reads the optional class from the intent and
     * prepares the WeChat API and the payment menu. getClassInfo then chooses join or publish
     * mode. sendBus also calls this to reload, which clears the chosen points and time again
     * through defaultData.
     */
    private void initData() {
        defaultData();
        mContext = this;
        // State 1 is the default for a newly published trip; getClassInfo overwrites it when a
        // class was passed in.
        classState = 1;
        // A missing extra leaves this null, which getClassInfo treats as publish mode.
        classListEntity = (ClassListEntity) getIntent().getSerializableExtra("classListEntity");
        api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID, false);

        initPay();
        getClassInfo();


    }

    /**
     * Builds menuList from payType: "0,1" gives Alipay then WeChat, "1" gives only WeChat, and an
     * empty payType offers both.
     */
    private void initPay() {
        if (StringUtils.isNotEmpty(payType)) {
            String[] list = payType.split(",");
            menuList = new String[list.length];
            int j = 0;
            for (int i = 0; i < list.length; i++) {
                if ("0".equals(list[i])) {
                    menuList[j] = "支付宝";
                    j++;
                } else if ("1".equals(list[i])) {
                    menuList[j] = "微信支付";
                    j++;
                }
            }

        } else {
            menuList = new String[]{"支付宝", "微信支付"};
        }


    }

    /**
     * Join mode loads the class details and shows the order summary; if the passed class has an
     * empty id, only the flags and departure string are taken. Publish mode shows the address
     * pickers and hides the passenger counter until setTotalPrice reveals it.
     */
    private void getClassInfo() {
        if (classListEntity != null) {
            isRelease = true;
            classesId = classListEntity.getClassesId();
            classState = classListEntity.getClassesState();
            departStr = classListEntity.getDepartTime();
            if (StringUtils.isNotEmpty(classesId)) {
                getData(classesId);
                tv_bus_send.setText("立即支付");
                ll_order_top.setVisibility(View.VISIBLE);
                ll_go_top.setVisibility(View.GONE);

            }
        } else {
            isRelease = false;
            tv_bus_send.setText("立即支付");
            ll_order_top.setVisibility(View.GONE);
            ll_go_top.setVisibility(View.VISIBLE);
            laa_num.setVisibility(View.GONE);
        }

    }

    /**
     * Clears points, time and distance so a fresh route search is needed, and fills the distance
     * limits only when they are unset, keeping positive values set elsewhere.
     */
    private void defaultData() {
        mStartPoint = null;
        mEndPoint = null;
        departTime = "";
        selectType = "";
        distance = 0;
        if (limitDis <= 0)
            limitDis = 300;
        if (limitDisMax <= 0)
            limitDisMax = 50 * 1000;

    }


    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The null check means the map is configured only once even if initMap runs again.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
            mUiSettings.setZoomControlsEnabled(false);//隐藏缩放按钮
            mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);

            // Zooms in five levels before any route exists; zoomToSpan later fits the camera to
            // the drawn route.
            aMap.moveCamera(CameraUpdateFactory.zoomBy(5));

            aMap.setInfoWindowAdapter(this);

            // If RouteSearch cannot be built, routeSearch stays null and searchRouteResult shows
            // the loading tip without starting a search.
            try {
                routeSearch = new RouteSearch(this);
            } catch (AMapException e) {
                e.printStackTrace();
                routeSearch = null;
            }
            if (routeSearch != null)
                routeSearch.setRouteSearchListener(this);
            initaMapEx(aMap);
        }
    }


    /**
     * Loads one class by id. Keys and values are both encrypted with DesCbcUtil.encryptIB, and the
     * reply's data field is decrypted before parsing. Views are only touched inside runOnUiThread,
     * so it does not matter which thread runs the callback.
     */
    private void getData(String classesId) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        map.put(DesCbcUtil.encryptIB("classesId"), DesCbcUtil.encryptIB(classesId));
        okHttpUtils.getDataFromePostMap(UrlAddress.CLASSESBYID_URL, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String jsonObject) {
                if (StringUtils.isNotEmpty(jsonObject)) {
                    DecryptBaseEntity baseEntity = new Gson().fromJson(jsonObject, DecryptBaseEntity.class);
                    if (baseEntity != null) {
                        // A result of 1 is the only success case; any other result shows the
                        // server's message as a toast.
                        if (baseEntity.getResult() == 1) {
                            String decryptStr = DesCbcUtil.decryptDES_IB(baseEntity.getData());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty decryption result leaves the screen unchanged.
                                    if (!decryptStr.equals("")) {
                                        InstantClassDetail classDetail = new Gson().fromJson(decryptStr, InstantClassDetail.class);

                                        // Shows booked riders over capacity, for example 3/10人.
                                        tv_num.setText(classDetail.getBuyNum() + "/" + classDetail.getAllNum() + "人");
                                        tv_start.setText(classDetail.getStartPoint());
                                        tv_over.setText(classDetail.getEndPoint());

                                        // classDay is compared with today's and tomorrow's date
                                        // strings to label the time. Any other day is split on
                                        // dashes, and its month and day parts are shown before the
                                        // time.
                                        String classDay = DateTimeUtil.dateToDay(classDetail.getDepartTime());
                                        String tomorrowDay = DateTimeUtil.getDayAfter(new Date(), 1);

                                        if (classDay.equals(DateTimeUtil.getNowDay())) {
                                            tv_bus_time.setText("今天" + DateTimeUtil.dateToTime(classDetail.getDepartTime()));
                                        } else if (classDay.equals(tomorrowDay)) {
                                            tv_bus_time.setText("明天" + DateTimeUtil.dateToTime(classDetail.getDepartTime()));
                                        } else {
                                            String[] daylist = classDay.split("-");
                                            tv_bus_time.setText(daylist[1] + "-" + daylist[2] + " " + DateTimeUtil.dateToTime(classDetail.getDepartTime()));
                                        }

                                        // State 1 shows the rider threshold and the check time
                                        // after which an unfilled class is cancelled; state 3
                                        // shows that dispatch is arranged. Any other state leaves
                                        // both texts untouched.
                                        if (classState == 1) {
                                            tv_need_num.setText("预计满" + classDetail.getNeedNum() + "人可安排发车");
                                            if (classDay.equals(DateTimeUtil.getNowDay())) {
                                                tv_send_bus.setText(Html.fromHtml("<font color='#FF682C'>今天" + DateTimeUtil.dateToTime(classDetail.getCheckTime()) + "</font> 前未安排发车将自动取消"));

                                            } else if (classDay.equals(tomorrowDay)) {
                                                tv_send_bus.setText(Html.fromHtml("<font color='#FF682C'>明天" + DateTimeUtil.dateToTime(classDetail.getCheckTime()) + "</font> 前未安排发车将自动取消"));
                                            } else {
                                                String[] daylist = classDay.split("-");
                                                tv_send_bus.setText(Html.fromHtml("<font color='#FF682C'>" + daylist[1] + "-" + daylist[2] + " " + DateTimeUtil.dateToTime(classDetail.getCheckTime()) + "</font> 前未安排发车将自动取消"));
                                            }

                                        } else if (classState == 3) {
                                            tv_need_num.setText("已安排发车");
                                            tv_send_bus.setText("请在出发时间前到达出发站点");
                                        }


                                        startName = classDetail.getStartPoint();
                                        endName = classDetail.getEndPoint();
                                        startArea = classDetail.getArea();
                                        departTime = classDetail.getDepartTime();
                                        distance = classDetail.getDistance();
                                        // The unit price is in cents, so 800 becomes 8.0 yuan per
                                        // seat. Concatenating with "" turns the getter's value
                                        // into a string before parsing.
                                        onlyPrice = Double.parseDouble(classDetail.getUnitPrice() + "") / 100;
                                        setTotalPrice(onlyPrice);

                                        // LatLonPoint takes latitude first, then longitude, both
                                        // parsed from the server strings.
                                        mStartPoint = new LatLonPoint(Double.parseDouble(classDetail.getStartLat()), Double.parseDouble(classDetail.getStartLng()));
                                        mEndPoint = new LatLonPoint(Double.parseDouble(classDetail.getEndLat()), Double.parseDouble(classDetail.getEndLng()));

                                        // Draws the route between the loaded points. isRelease is
                                        // true here, so the callback keeps the server's distance
                                        // and price.
                                        searchRouteResult(2, 2);

                                    }
                                }
                            });
                        } else {
                            showToast(baseEntity.getMessage());
                        }
                    }

                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Callback of calculateDriveRouteAsyn. It closes the loading tip, and the clear also removes
     * markers placed by addMarker. It then draws only the first returned path, labelled with the
     * current start and end texts, and fits the camera to it.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        closeWaitingTipView();
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    if (drivePath == null) {
                        return;
                    }
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null, tv_go.getText().toString(), tv_end.getText().toString());
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();

                    drivingRouteOverlay.zoomToSpan();
                    // Only a new trip is priced from the route; a joined class keeps the distance
                    // and price from getData.
                    if (!isRelease) {
                        int distacnce = (int) drivePath.getDistance();
                        if (distacnce >= limitDis && distacnce <= limitDisMax) {
                            // Metres are rounded up to whole kilometres: 12345 m gives 13 km,
                            // which is sent to getPrice.
                            distance = (int) Math.ceil(distacnce / 1000.0);
                            getPrice(distance);
                        } else {
                            // Zero marks the route as unusable, so the pay button will refuse to
                            // create a class until a valid route is found.
                            distance = 0;

                            if (distacnce < limitDis) {
                                // Limits under 1 km are shown in metres, such as the default 300.
                                // Otherwise kilometres are used: 1500 gives 1.5公里, while 2000
                                // gives 2.0 with no fraction, so the integer quotient 2 is
                                // printed.
                                if (limitDis < 1 * 1000) {
                                    showToast("行程不足" + limitDis + "米，请重新选择！");
                                } else {
                                    Double killo = doubleOne(Double.valueOf(limitDis) / 1000);
                                    if (killo % 1 > 0) {
                                        showToast("行程不足" + killo + "公里，请重新选择！");
                                    } else {
                                        showToast("行程不足" + limitDis / 1000 + "公里，请重新选择！");
                                    }
                                }
                            } else {
                                // The over-limit message uses the same metre and kilometre rules,
                                // applied to limitDisMax; the default 50 000 prints as 50公里.
                                if (limitDisMax < 1 * 1000) {
                                    showToast("行程超过" + limitDisMax + "米，请重新选择！");
                                } else {
                                    Double killo = doubleOne(Double.valueOf(limitDisMax) / 1000);
                                    if (killo % 1 > 0) {
                                        showToast("行程超过" + killo + "公里，请重新选择！");
                                    } else {
                                        showToast("行程超过" + limitDisMax / 1000 + "公里，请重新选择！");
                                    }
                                }
                            }

                        }
                    }

                } else {
                    showToast("地图返回无结果");
                }

            } else {
                showToast("地图无返回结果");
            }
        } else {
            ToastUtil.showerror(getApplicationContext(),
                    errorCode);
        }
    }

    /**
     * 保留小数点后面一位
     */
    public static double doubleOne(double f_x) {
        // BigDecimal(double) keeps the exact binary value, so half-up rounding sees the stored
        // number. 1.25 is exact and becomes 1.3, while 0.15 is stored slightly below and becomes
        // 0.1.
        BigDecimal bd = new BigDecimal(f_x);
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Asks the server for the price of a whole-kilometre distance for one rider. On success the
     * per-seat price replaces onlyPrice, and the counter returns to 1 so the counter and the total
     * agree.
     */
    private void getPrice(int distance) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        map.put(DesCbcUtil.encryptIB("distance"), DesCbcUtil.encryptIB(distance));
        map.put(DesCbcUtil.encryptIB("rideNum"), DesCbcUtil.encryptIB(1));
        okHttpUtils.getDataFromePostMap(UrlAddress.PRICECOMPUTE_URL, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String jsonObject) {
                if (StringUtils.isNotEmpty(jsonObject)) {
                    DecryptBaseEntity baseEntity = new Gson().fromJson(jsonObject, DecryptBaseEntity.class);
                    if (baseEntity != null) {
                        if (baseEntity.getResult() == 1) {
                            String decryptStr = DesCbcUtil.decryptDES_IB(baseEntity.getData());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!decryptStr.equals("")) {

                                        String price = new Gson().fromJson(decryptStr, String.class);
                                        if (StringUtils.isNotEmpty(price)) {
                                            // The price comes as a JSON string in cents, so "1250"
                                            // gives 12.5 yuan per seat.
                                            onlyPrice = Double.parseDouble(price) / 100;
                                            setTotalPrice(onlyPrice);
                                            laa_num.setNum(1);
                                            perSonNum = 1;
                                        }
                                    }
                                }
                            });

                        } else {
                            showToast(baseEntity.getMessage());
                        }
                    }

                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Updates the label and totalPrice together and reveals the passenger counter. The label shows
     * the raw double, so 37.5 prints as ¥37.5元.
     */
    private void setTotalPrice(Double price) {
        tv_bus_price.setText("¥" + price + "元");
        laa_num.setVisibility(View.VISIBLE);
        totalPrice = price;
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode) {

        // Both points are required; a missing one stops here with a toast before the loading tip
        // appears. The mode value goes straight into DriveRouteQuery as the driving strategy, and
        // the result arrives in onDriveRouteSearched.
        if (mStartPoint == null) {
            showToast("起点未设置");
            return;
        }
        if (mEndPoint == null) {
            showToast("终点未设置");
            return;
        }
        showLoding();

        if (routeSearch != null) {
            RouteSearch.FromAndTo fromAndTo1 = new RouteSearch.FromAndTo(
                    mStartPoint, mEndPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo1, mode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);

        }

    }

    @Override
    public void setPerson(int person) {
        // Called by the LessAndAdd counter. The total is always recomputed from onlyPrice, so 12.5
        // yuan times 3 passengers gives 37.5.
        perSonNum = person;
        setTotalPrice(onlyPrice * person);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_address_change:
                changeAdd();
                break;
            case R.id.tv_bus_send:
                // Debounced for 2 seconds. Because the flag is shared, this also briefly blocks
                // the two agreement links.
                if (isClick) {
                    isClick = false;
                    tv_bus_send.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClick = true;
                        }
                    }, 2000);

                    // Checks run in order: agreements ticked, then, for a new trip, both points
                    // set, points not identical by exact coordinate equality, a non-zero distance
                    // and a chosen time. Joining a class skips the trip checks and goes straight
                    // to payment confirmation.
                    if (cb_ticket_price.isChecked()) {
                        if (isRelease) {
                            payTicket();
                        } else {
                            if (mStartPoint != null && mEndPoint != null) {
                                if (mStartPoint.getLatitude() == mEndPoint
                                        .getLatitude()
                                        && mStartPoint.getLongitude() == mEndPoint
                                        .getLongitude()) {
                                    showToast("起点不能和终点相同");
                                    return;
                                }
                                if (distance > 0) {
                                    // Only the label is checked. popTimer gives it text only
                                    // together with departTime, so a non-empty label means
                                    // departTime holds the chosen time.
                                    if (StringUtils.isNotEmpty(tv_departure_time.getText().toString())) {
                                        // 提交到服务器

                                        sendBus();

                                    } else {
                                        showToast("出发时间未选择");
                                    }
                                } else {
                                    showToast("行程不满足发车条件，请重新选择！");
                                }
                            } else {
                                showToast("未填写起始点或终点");
                            }
                        }
                    } else {
                        showToast("请先勾选《购票说明》和《价格标准》");
                    }
                }

                break;
            case R.id.tv_departure_time:
                popTimer(tv_departure_time);
                break;
            case R.id.tv_end:
                selectPoint(END, tv_end.getText().toString());
                break;
            case R.id.tv_go:
                selectPoint(START, tv_go.getText().toString());
                break;
            case R.id.tv_price_standard:

                // Agreement pages open in a dialog web view with the city code as a query
                // parameter; the 1-second debounce stops a double tap from opening two dialogs.
                if (isClick) {
                    isClick = false;
                    tv_bus_send.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClick = true;
                        }
                    }, 1000);
                    displayShuoMingDialog(UrlAddress.JSWEBURL + "/cost.html?citycode=" + CommonFunctions.CityCode);
                }


                break;
            case R.id.tv_ticketing_instructions:

                if (isClick) {
                    isClick = false;
                    tv_bus_send.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClick = true;
                        }
                    }, 1000);
                    displayShuoMingDialog(UrlAddress.JSWEBURL + "/desc.html?citycode=" + CommonFunctions.CityCode);
                }
                break;
        }
    }

    /**
     * Swaps both labels and both points, then redraws the route, which reprices a new trip. The
     * new start is reverse-geocoded because startArea belongs to the start point, and the
     * passenger count resets to 1.
     */
    private void changeAdd() {
        if (mStartPoint != null && mEndPoint != null) {
            String start = tv_go.getText().toString();
            String end = tv_end.getText().toString();
            tv_go.setText(end);
            tv_end.setText(start);
            LatLonPoint sp = mStartPoint;
            mStartPoint = mEndPoint;
            mEndPoint = sp;
            searchRouteResult(2, 2);
            getAddress(mStartPoint);
            laa_num.setNum(1);
            perSonNum = 1;
        } else {
            showToast("未填写起始点或终点");
        }
    }

    /**
     * EventBus delivers the picked place on the main thread, and selectType, set in selectPoint,
     * decides whether it fills the start or the end. Only the start is reverse-geocoded, since
     * only its district is sent. Once both points exist the route is searched, and that callback's
     * map clear removes the markers just added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSelectStationEvent(SelectStationEvent event) {
        if (START.equals(selectType)) {
            tv_go.setText(event.getName());
            mStartPoint = new LatLonPoint(Double.valueOf(event.getLat()), Double.valueOf(event.getLng()));
            getAddress(mStartPoint);
            addMarker(START, Double.valueOf(event.getLat()), Double.valueOf(event.getLng()));
        } else if (END.equals(selectType)) {
            tv_end.setText(event.getName());
            mEndPoint = new LatLonPoint(Double.valueOf(event.getLat()), Double.valueOf(event.getLng()));
            addMarker(END, Double.valueOf(event.getLat()), Double.valueOf(event.getLng()));
        }
        if (mStartPoint != null && mEndPoint != null) {
            searchRouteResult(2, 2);
        }

    }

    /**
     * Adds a draggable marker with the start icon for START; every other type gets the end icon.
     */
    private void addMarker(String type, Double lat, Double lng) {
        Marker stationMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).draggable(true));
        if (START.equals(type)) {
            stationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_star));
        } else {
            stationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_end));
        }
    }

    /**
     * Remembers which end is being chosen and opens the search screen with the current label as
     * preset text. onActivityResult matches the request code StationParamActivity_RequestCode + 1.
     */
    private void selectPoint(String flag, String text) {
        selectType = flag;

        Common.startOrEndFlag = 1;
        Intent intent = new Intent(InstantMapActivity.this, PoiSearchActivity.class);
        intent.putExtra("SearchListType", 4);
        intent.putExtra("OpenAfterClick", false);
        // REORDER_TO_FRONT brings an existing search screen forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("ZhanZhanSelPoint", true);
        intent.putExtra("PreEditedString", text);
        intent.putExtra("bStationNeedLatlng", true);
        startActivityForResult(intent, CommonDefs.StationParamActivity_RequestCode + 1);
    }

    /**
     * Takes the picked name, coordinates and station flag, and forwards them to SelectMapActivity
     * only when both coordinates are present; results without coordinates are dropped. The catch
     * also covers a null intent or bundle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CommonDefs.StationParamActivity_RequestCode + 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Bundle bundle = data.getExtras();
                    String locationName = bundle.getString("TextSelected");
                    // A missing name becomes empty, so the trim below cannot throw.
                    if (locationName == null) {
                        locationName = "";
                    }
                    String destnationLat = "";
                    String destnationLng = "";

                    locationName = locationName.trim();
                    destnationLat = bundle.getString("Lat");
                    destnationLng = bundle.getString("Lng");
                    bIsStation = bundle.getBoolean("IsStation");

                    if (StringUtils.isNotEmpty(destnationLat) && StringUtils.isNotEmpty(destnationLng)) {
                        goPoiMap(locationName, destnationLat, destnationLng);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the map picker around the chosen coordinates, with a nearby search path that uses 3000
     * as its range and the bus-station search type. The address and station flag travel along.
     */
    private void goPoiMap(String address, String lat, String lng) {
        Intent intent = new Intent(InstantMapActivity.this, SelectMapActivity.class);

        intent.putExtra("nearby_path", NearByActivity.getSearchPath(URLEncoder.encode(""), URLEncoder.encode(""), lat, lng, CommonFunctions.searchPoiCountXML, 3000));
        intent.putExtra("address", address);
        intent.putExtra("IsStation", bIsStation);

        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("keyword", "");
        intent.putExtra("searchtype", getResources().getString(R.string.busstation_poi));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

    }

    /**
     * Shows the time picker. Its callback checks the picked day (0 means today, anything else
     * tomorrow), hour and minute against the service window and the lead time PopTimer.delayTime,
     * then either sets departTime and the label or rejects the choice.
     */
    private void popTimer(View view) {
        PopTimer popTimer = new PopTimer(InstantMapActivity.this);
        popTimer.setOnItemClickListener(new PopTimer.OnTimerClickListener() {
            @Override
            public void onClickTimer(int day, String hour1, String min1) {

                // Hour and minute arrive as strings; the original strings are reused below so the
                // label and departTime keep their formatting.
                int hour = Integer.parseInt(hour1);
                int min = Integer.parseInt(min1);

                long systemTime = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(systemTime);
                int earliestHour = calendar.get(Calendar.HOUR_OF_DAY);//小时
                int minute = calendar.get(Calendar.MINUTE);//分

                // The earliest allowed time is now plus delayTime minutes, with the overflow
                // carried into hours: at 10:40 with a 30-minute delay, 70 minutes becomes 11:10.
                int time = minute + PopTimer.delayTime;
                if (time >= 60) {
                    int h = time / 60;
                    int m = time % 60;
                    earliestHour = earliestHour + h;
                    minute = m;
                } else {
                    minute = time;
                }

                String[] start = PopTimer.startTime.split(":");
                String[] end = PopTimer.endTime.split(":");
                int starth = Integer.parseInt(start[0]);
                int endh = Integer.parseInt(end[0]);
                int startm = Integer.parseInt(start[1]);
                int endm = Integer.parseInt(end[1]);

                // With a window of 07:00-22:30, hours 8 to 21 pass at any minute, hour 7 passes
                // from minute 00 and hour 22 only up to minute 30.
                if ((hour > starth && hour < endh) ||
                        (starth == hour && min >= startm) ||
                        (endh == hour && min <= endm)) {

                    // Today: an hour at least one above earliestHour is accepted, the same hour
                    // needs min >= minute, and earlier hours are rejected. With an earliest time
                    // of 11:10, 10:50 and 11:05 are rejected and 11:15 and 12:00 are accepted.
                    if (day == 0) {
                        if (hour - earliestHour < 1) {
                            if (hour == earliestHour) {
                                if (min >= minute) {
                                    departTime = DateTimeUtil.getNowDay() + " " + hour1 + ":" + min1 + ":00";
                                    tv_departure_time.setText("今天 " + hour1 + ":" + min1);
                                } else {
                                    tv_departure_time.setText("");
                                    showToast("请选择" + PopTimer.delayTime + "分钟后的时间");
                                }
                            } else {
                                tv_departure_time.setText("");
                                showToast("请选择" + PopTimer.delayTime + "分钟后的时间");
                            }
                        } else {
                            departTime = DateTimeUtil.getNowDay() + " " + hour1 + ":" + min1 + ":00";
                            tv_departure_time.setText("今天 " + hour1 + ":" + min1);
                        }
                    } else {
                        // For tomorrow the earliest hour is moved back a day, so it only blocks
                        // when the lead time crossed midnight. At 23:50 with a 30-minute delay
                        // earliestHour is 24 and becomes 0, so tomorrow 00:10 is rejected and
                        // 00:30 accepted; otherwise it is negative and every time in the window
                        // passes.
                        earliestHour = earliestHour - 24;
                        if (hour - earliestHour < 1) {
                            if (hour == earliestHour) {
                                if (min >= minute) {
                                    String tomorrowDay = DateTimeUtil.getDayAfter(new Date(), 1);
                                    departTime = tomorrowDay + " " + hour1 + ":" + min1 + ":00";
                                    tv_departure_time.setText("明天 " + hour1 + ":" + min1);
                                } else {
                                    tv_departure_time.setText("");
                                    showToast("请选择" + PopTimer.delayTime + "分钟后的时间");
                                }
                            } else {
                                tv_departure_time.setText("");
                                showToast("请选择" + PopTimer.delayTime + "分钟后的时间");
                            }
                        } else {
                            String tomorrowDay = DateTimeUtil.getDayAfter(new Date(), 1);
                            departTime = tomorrowDay + " " + hour1 + ":" + min1 + ":00";
                            tv_departure_time.setText("明天 " + hour1 + ":" + min1);
                        }

                    }

                } else {
                    // Outside the window the previous label and departTime are kept.
                    showToast("服务时间：" + PopTimer.startTime + "-" + PopTimer.endTime);
                }
            }
        });

        popTimer.showAsDropDown(view);

    }

    /**
     * A class is created only when the total is positive; otherwise the screen is reinitialised,
     * which also clears the selected points and time through defaultData.
     */
    private void sendBus() {

        if (totalPrice > 0) {
            requestBus();
        } else {
            initData();
            showToast("数据出错刷新页面中");
        }

    }

    /**
     * Creates the new class from the labels, coordinates, departTime, distance and startArea, with
     * every key and value encrypted. The returned id is stored in classesId and the flow continues
     * into payTicket; a server-reported error is shown as a toast.
     */
    private void requestBus() {
        // Names are re-read from the labels because a swap or a new pick may have changed them
        // since getData.
        startName = tv_go.getText().toString();
        endName = tv_end.getText().toString();
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        map.put(DesCbcUtil.encryptIB("cityname"), DesCbcUtil.encryptIB(CommonFunctions.CityName));
        map.put(DesCbcUtil.encryptIB("startPoint"), DesCbcUtil.encryptIB(startName));
        map.put(DesCbcUtil.encryptIB("startLng"), DesCbcUtil.encryptIB(mStartPoint.getLongitude()));
        map.put(DesCbcUtil.encryptIB("startLat"), DesCbcUtil.encryptIB(mStartPoint.getLatitude()));
        map.put(DesCbcUtil.encryptIB("endPoint"), DesCbcUtil.encryptIB(endName));
        map.put(DesCbcUtil.encryptIB("endLng"), DesCbcUtil.encryptIB(mEndPoint.getLongitude()));
        map.put(DesCbcUtil.encryptIB("endLat"), DesCbcUtil.encryptIB(mEndPoint.getLatitude()));
        map.put(DesCbcUtil.encryptIB("departTime"), DesCbcUtil.encryptIB(departTime));
        map.put(DesCbcUtil.encryptIB("userId"), DesCbcUtil.encryptIB(HttpProcessor.userId));
        map.put(DesCbcUtil.encryptIB("distance"), DesCbcUtil.encryptIB(distance));
        map.put(DesCbcUtil.encryptIB("area"), DesCbcUtil.encryptIB(startArea));
        okHttpUtils.getDataFromePostMap(UrlAddress.ADDCLASSES_URL, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String jsonObject) {
                if (StringUtils.isNotEmpty(jsonObject)) {
                    DecryptBaseEntity baseEntity = new Gson().fromJson(jsonObject, DecryptBaseEntity.class);
                    if (baseEntity != null) {
                        if (baseEntity.getResult() == 1) {
                            String decryptStr = DesCbcUtil.decryptDES_IB(baseEntity.getData());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!decryptStr.equals("")) {
                                        AddClassEntity entity = new Gson().fromJson(decryptStr, AddClassEntity.class);
                                        classesId = entity.getClassesId();
                                        payTicket();
                                    }
                                }
                            });
                        } else {
                            showToast(baseEntity.getMessage());
                        }
                    }

                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    /**
     * Builds the confirmation text. State 3 warns that the order cannot be cancelled, or warns
     * about arriving on time when DateTimeUtil.minuteDiff between now and departStr is 30 or less.
     * Confirming opens the payment channel picker, and cancelling does nothing.
     */
    private void payTicket() {
        String content = "请务必仔细确认起、终站点！ 若已安排发车，将无法取消订单。";
        if (classState == 3){
            // Now is formatted through stampToDayTime, so both times share the yyyy-MM-dd HH:mm:ss
            // pattern given as the third argument.
            long mTime = DateTimeUtil.minuteDiff(DateTimeUtil.stampToDayTime(System.currentTimeMillis()+""),departStr,"yyyy-MM-dd HH:mm:ss");
            if (mTime > 30){
                content = "请务必仔细确认起、终站点！ 已安排发车， 购票后无法取消订单！";
            }else {
                content = "请务必仔细确认起、终站点！ 临近发车时间，请确保能准时到达上车站点，以免造成损失！";
            }
        }

        CommonFunctions.myDialog(InstantMapActivity.this, "", content,
                null, "", "支付", "取消", new IDialogActivityCallBack() {
                    @Override
                    public void onClickPositiveButton(boolean bChecked, boolean bValid, int type, Object obj) {
                        selectPayType();
                    }

                    @Override
                    public void onClickNegativeButton(boolean bChecked, boolean bValid, int type, Object obj) {

                    }
                }, false, 0, null, false);
    }

    /**
     * Shows menuList in a bottom popup anchored on view_ry with nothing preselected.
     */
    private void selectPayType() {
        String NewValuePanel = "";
        ArrayList<Integer> itemSlected = new ArrayList<Integer>();
        List<Map<String, Object>> selecteditemArray = CommonFunctions
                .getHashMapDataArrayFrmStrings(menuList, itemSlected, false);
        myListPopup = new MyListPopup(InstantMapActivity.this, InstantMapActivity.this,
                selecteditemArray, "请选择支付方式", false, "", NewValuePanel,
                1);
        // Type 0 tags this popup, so setSelectedListArray knows the selection is a payment
        // channel.
        currentSelectedListType = 0;
        myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Receives the popup rows in menuList order and turns the chosen row into a payment code for
     * payOrder; other popup types are ignored.
     */
    @Override
    public void setSelectedListArray(List<Map<String, Object>> itemSlected_array) {

        if (currentSelectedListType == 0) {
            try {
                for (int i = 0; i < itemSlected_array.size(); i++) {
                    HashMap<?, ?> mHashMap = (HashMap<?, ?>) itemSlected_array.get(i);
                    String selected = mHashMap.get("itemselected").toString();

                    // With two or more channels, the first row whose itemselected is "1" decides
                    // the code (1 for the WeChat label, 0 otherwise) and the loop stops. With one
                    // channel, the first code in payType is used directly, so payType "1" pays by
                    // WeChat.
                    if (menuList.length >= 2) {
                        if (selected.equals("1")) {
                            payOrder("微信支付".equals(menuList[i]) ? 1 : 0);
                            break;
                        }
                    } else {
                        //只有一种支付方式
                        payOrder(Integer.parseInt(payType.split(",")[0]));
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Creates the order for classesId with the passenger count, the total in cents and the channel
     * code. The decrypted reply picks the handoff by the first filled field: a web URL opens the
     * in-app web view, an order string starts Alipay, an app id starts WeChat, and none of them
     * shows an error toast.
     */
    private void payOrder(int type) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        map.put(DesCbcUtil.encryptIB("classesId"), DesCbcUtil.encryptIB(classesId));
        map.put(DesCbcUtil.encryptIB("rideNum"), DesCbcUtil.encryptIB(perSonNum));
        // The total goes back to cents with rounding, so 37.5 yuan becomes 3750 and small
        // floating-point errors from the multiplication are absorbed.
        map.put(DesCbcUtil.encryptIB("ticketPrice"), DesCbcUtil.encryptIB((int) Math.round(totalPrice * 100)));
        map.put(DesCbcUtil.encryptIB("userId"), DesCbcUtil.encryptIB(HttpProcessor.userId));
        map.put(DesCbcUtil.encryptIB("phone"), DesCbcUtil.encryptIB(HttpProcessor.userPhone));
        map.put(DesCbcUtil.encryptIB("payType"), DesCbcUtil.encryptIB(type));

        okHttpUtils.getDataFromePostMap(UrlAddress.MAKEORDER_URL, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(final String jsonObject) {
                if (StringUtils.isNotEmpty(jsonObject)) {
                    DecryptBaseEntity baseEntity = new Gson().fromJson(jsonObject, DecryptBaseEntity.class);
                    if (baseEntity != null) {
                        if (baseEntity.getResult() == 1) {
                            String decryptStr = DesCbcUtil.decryptDES_IB(baseEntity.getData());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!decryptStr.equals("")) {
                                        final InstantOrderPay entity = new Gson().fromJson(decryptStr, InstantOrderPay.class);

                                        if (StringUtils.isNotEmpty(entity.getMwebUrl())) {
                                            Intent intent = new Intent(InstantMapActivity.this, WebViewActivity_X5.class);
                                            intent.putExtra("HomeUrl", entity.getMwebUrl());
                                            intent.putExtra("duibaUrl", true);
                                            intent.putExtra("wyc", true);
                                            intent.putExtra("wxPay", true);
                                            startActivity(intent);
                                        } else if (StringUtils.isNotEmpty(entity.getOrderStr())) {
                                            // payV2 returns its result synchronously, so it runs
                                            // on its own thread and posts the result map to
                                            // mHandler for handling on the main thread.
                                            Runnable payRunnable = new Runnable() {

                                                @Override
                                                public void run() {
                                                    // 构造PayTask 对象
                                                    PayTask alipay = new PayTask(InstantMapActivity.this);
                                                    // 调用支付接口，获取支付结果
                                                    Map<String, String> result = alipay.payV2(entity.getOrderStr(), true);

                                                    Message msg = new Message();
                                                    msg.what = SDK_PAY_FLAG;
                                                    msg.obj = result;
                                                    mHandler.sendMessage(msg);
                                                }
                                            };

                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                        } else if (StringUtils.isNotEmpty(entity.getAppId())) {
                                            // Records this screen as the payment origin; it is the
                                            // same string that onMessageEvent matches before
                                            // calling wxPayResult.
                                            CommonFunctions.wxPayActivity = "InstantMapActivity";
                                            PayReq req = new PayReq();
                                            req.appId = entity.getAppId();
                                            req.partnerId = entity.getPartnerId();
                                            req.prepayId = entity.getPrepayId();
                                            req.nonceStr = entity.getNonceStr();
                                            req.timeStamp = entity.getTimeStamp();
                                            req.packageValue = entity.getPackageValue();
                                            req.sign = entity.getSign();
                                            // The request fields are copied unchanged from the
                                            // server reply, and the app is registered with the
                                            // shared app id right before sending.
                                            api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
                                            api.sendReq(req);
                                        } else {
                                            showToast("数据出错，请联系客服人员");
                                        }
                                    }
                                }
                            });

                        } else {
                            showToast(baseEntity.getMessage());
                        }
                    }

                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        // The base class handles the event first. This screen then reacts only when the message
        // names it, passing the event type as the WeChat result code.
        if (messageEvent.getMessage().equals("InstantMapActivity")) {
            wxPayResult(messageEvent.getType());
        }
    }

    //公共调用微信支付结果
    public void wxPayResult(int code) {
        // Code 0 opens the ticket list with the current classState and closes this screen, -1 and
        // -2 only show a toast, and any other code is ignored.
        if (code == 0) {
            showToast("支付成功");
            Intent intent = new Intent(mContext, MyTicketActivity.class);
            intent.putExtra("classState", classState);
            mContext.startActivity(intent);
            mContext.finish();
        } else if (code == -1) {
            showToast("支付失败，错误码：" + code);
        } else if (code == -2) {
            showToast("用户取消支付");
        }

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only the district is kept, as startArea; the formatted-address check just gates it. Both
        // callers geocode the start point, so the district always belongs to the start.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                startArea = result.getRegeocodeAddress().getDistrict();

            }

        } else {
            ToastUtil.showerror(this, rCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    public void getAddress(LatLonPoint latLonPoint) {
        // A fresh GeocodeSearch is built on every call. If construction fails nothing is requested
        // and startArea keeps its previous value.
        try {
            geocoderSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
            geocoderSearch = null;
        }
        if (geocoderSearch == null) return;
        geocoderSearch.setOnGeocodeSearchListener(this);
        // Asks asynchronously for the address around the point with radius 200 in AMap
        // coordinates; the answer arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    public void displayShuoMingDialog(String url) {
        // Opens the given page in WebViewDialogActivity through the HomeUrl extra.
        Intent intent = new Intent();
        intent.putExtra("HomeUrl", url);
        intent.setClass(InstantMapActivity.this, WebViewDialogActivity.class);
        startActivity(intent);

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates a new info-window layout for each marker and fills it through render, so no
        // view is shared between markers.
        View infoWindow = mContext.getLayoutInflater().inflate(R.layout.map_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public void render(Marker marker, View view) {
        TextView tv_info_title = (TextView) view.findViewById(R.id.tv_info_title);
        TextView tv_info_content = (TextView) view.findViewById(R.id.tv_info_content);

        tv_info_title.setText(marker.getTitle());

        // The content row is shown only when the marker has a snippet; the title is always
        // written.
        if (StringUtils.isNotEmpty(marker.getSnippet())) {
            tv_info_content.setVisibility(View.VISIBLE);
        } else {
            tv_info_content.setVisibility(View.GONE);
        }

    }

}
