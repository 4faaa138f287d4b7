/*
 * Shows one bus station, or the stations near a point, on an AMap map, with a sliding sheet below
 * that lists the routes serving the chosen platform. The mode depends on bSearchStation. When it
 * is false, the screen starts from a named station and asks the server for every platform with
 * that name (command 180). When it is true, it loads the stations around the map centre on a
 * worker thread and reloads them each time the user pans. Map setup happens in onCreate. All view
 * wiring and the first request wait for onMapLoaded, which calls init and starts the periodic
 * refresh thread. Every server reply goes through MyIDispatcherListener into MyHandler and then
 * reaches handleMessage on the main thread. There, the shared selection state (generalParamList,
 * choosePostion, chooseStation) drives the markers, the route list, walking routes and notices.
 */
package com.nordalix.mybus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackParamsBean;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.FavVector;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.GeneralParamVector;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IStationRouteInfoContainer;
import com.nordalix.mybus.defines.MyScrollLayout;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfo;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfoVector;
import com.nordalix.mybus.defines.SearchPoiParam;
import com.nordalix.mybus.defines.StationRouteInfoBean;
import com.nordalix.mybus.defines.StationRouteSimpleRTInfoAdapter;
import com.nordalix.mybus.defines.SubwayEntryBean;
import com.nordalix.mybus.defines.WalkRouteOverlay;
import com.nordalix.mybus.defines.ZhanPaiFav;
import com.nordalix.mybus.entity.SpecialNoticeList;
import com.nordalix.mybus.entity.SpecialNoticeListResult;
import com.nordalix.mybus.event.UriAndFileEvent;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.NearByListActivity;
import com.nordalix.mybus.mapsearch.Nearby;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.AMapUtil;
import com.nordalix.mybus.utils.ImageUtil;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.StationBusInfoUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The activity registers itself as the map's listener for camera, marker, click and info-window
 * events, as the RouteSearch callback, and as the IStationRouteInfoContainer that the route-list
 * adapter talks to.
 */
public class StationsResultActivityNew extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnMapLongClickListener, AMap.OnMarkerClickListener, LocationSource, RouteSearch.OnRouteSearchListener,
        IStationRouteInfoContainer {
    private ImageView img_back, img_station;
    private TextView tv_mytitle, tv_stationname,tv_scale1,tv_change,tv_num, tv_distance,tv_switchtip;
    TextView  tv_4;
    private TextView tv_dividerline;
    RecyclerView listview_stationinfo;
    private View view_chache;
    private View view_default,view_delsearch;
    private View view_myphoto,view_myliuyan,view_topinfo;
    private ImageView img_myback2, img_mylukuang,
            img_myliuyan,img_myrefresh2,img_topjiucuo,img_topphoto,img_switchmode,img_refresh;
    View view_ad,view_routebg;
    private View view_change,view_lineinfo,view_switchmode;
    View view_gridview;
    private GridView my_gridview;
    private View view_gohere;
    private MyGridViewAdpter myGridViewAdpter;
    private MyScrollLayout mScrollLayout;
    private MyScrollLayout.OnScrollChangedListener mOnScrollChangedListener;
    View view_top;
    private ImageView img_location;
    private UiSettings mUiSettings;

    /**
     * Name of the platform currently shown. In nearby mode it is overwritten by whichever
     * candidate drawPoiYJCC or a reload selects.
     */
    private String stationName = "";
    private RouteSearch routeSearch;
    private WalkRouteResult mWalkRouteResult;
    /**
     * Collects every marker position, plus sometimes the user's location, for the camera fits in
     * messages 7 and 8 and in locationToMe. Only the two mode-switch methods replace it with a
     * fresh builder.
     */
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    /**
     * Starts at -1 so that the first camera stop always counts as a zoom change and sets
     * name-label visibility.
     */
    private float preZoom = -1;
    private View view_stationname;
    /**
     * Text markers created by drawStationName. Each marker's title is the index of its candidate
     * in generalParamList, which lets marker clicks and changeStation match them back.
     */
    public Vector<Marker> stationNameMarkerList = new Vector<Marker>();
    public LatLng myLocationLatlng = null;
    private StationRouteSimpleRTInfoAdapter stationinfoAdapter;
    public String mylat = "";
    public String mylng = "";
    /**
     * Routes at the chosen platform, refilled by parseStationRouteInfo. The label click handler
     * and initBusInfo read this list at the time they run.
     */
    private List<RouteOnStationRTimeInfo> dataList = new ArrayList<RouteOnStationRTimeInfo>();

    /**
     * Favourite station boards loaded by refreshZhanPaiCollection and handed out through
     * getZhanPaiFavVector.
     */
    private Vector<ZhanPaiFav> zhanpaiFavVector = new Vector<ZhanPaiFav>();

    /*已进入一站式路线查询*/
    private boolean bEnterOneStation = false;

    /**
     * Created once in onMapLoaded and interrupted in onDestroy.
     */
    private ReadBusInfoThread readBusInfoThread = null;

    /*标记是否已绘制站名*/
    private boolean hasDrawStationname = true;

    /*是否已移动*/
    private boolean moveFlag = false;

    /*当前选中的站台*/
    GeneralParam chooseStation = new GeneralParam();

    /*是否显示路况状态*/
    private boolean bDisplayLuKuang = false;

    /**
     * Candidate platforms, either from the command 180 reply or from the nearby search. Marker
     * titles hold indexes into this list.
     */
    private Vector<GeneralParam> generalParamList = new Vector<GeneralParam>();

    /**
     * Index of chooseStation within generalParamList.
     */
    private int choosePostion = 0;

    /**
     * Plain handler used for delayed camera animations and for the first route request in
     * onResume. Unlike myHandler, it has no message switch.
     */
    public Handler handler = new Handler();

    /**
     * Receives HTTP replies and forwards them to myHandler.
     */
    MyIDispatcherListener dispatcherListener = new MyIDispatcherListener(this);

    /**
     * All numbered messages pass through here into handleMessage. The mode switches call
     * removeCallbacksAndMessages on it to cancel pending replies and refreshes.
     */
    MyHandler myHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BaseActivity sets bNormalOpen. When it is false the layout is never inflated, and
        // onResume and onDestroy check the same flag before touching views.
        if (!bNormalOpen)
            return;

        setContentView(R.layout.layout_stationline_activity);

        // 地图
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.onCreate(savedInstanceState);
        // The map height is 40% of the screen height minus the status bar, plus 20dp. For example,
        // a 2000 px screen with an 80 px status bar at density 3 gives 1920 × 4 / 10 + 60 = 828
        // px.
        if (aMap == null) {
            RelativeLayout.LayoutParams layoutParmam = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
            layoutParmam.height = getScreenHeight(this) * 4 / 10 + dip2px(this, 20);
            mapView.setLayoutParams(layoutParmam);

            // Only the map is wired here. Views, intent extras and the first data request wait for
            // onMapLoaded, which calls init.
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();

            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            mUiSettings.setLogoPosition(0);//设置logo在左下角
            aMap.setInfoWindowAdapter(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setOnMapLongClickListener(this);
            aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);

            aMap.setOnMapLoadedListener(this);

            aMap.setOnMapClickListener(this);

        }
    }

    private StationBusInfoUtil stationBusInfoUtil;
    private TextView tv_businfo,tv_chakan;
    View view_businfo;

    /**
     * Called from onMapLoaded, so the map exists when the first request is sent. Any replies it
     * triggers are queued on myHandler and handled after onMapLoaded has set hasMapload.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void init() {
        setBottomBarVisible(View.GONE);

        stationBusInfoUtil=new StationBusInfoUtil(this);

        tv_businfo=(TextView)findViewById(R.id.tv_businfo);
        tv_chakan=(TextView)findViewById(R.id.tv_chakan);
        tv_chakan.setOnClickListener(this);
        view_businfo=findViewById(R.id.view_stationbusinfo);

        tv_change=(TextView)findViewById(R.id.tv_change);
        tv_scale1=(TextView)findViewById(R.id.tv_scale);

        // Full screen height, used later by focusToLatLng2 to offset the camera while the sheet is
        // open.
        currHeight= ScreenUtils.getScreenHeight();

        view_stationname=findViewById(R.id.view_stationname);
        view_stationname.setOnClickListener(this);

        view_routebg=findViewById(R.id.view_routebg);
        view_routebg.setOnClickListener(this);

        // If the RouteSearch constructor throws, routeSearch stays null, and message 5 checks for
        // that before asking for a walking route.
        try {
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        view_chache=findViewById(R.id.view_chache);
        view_chache.setOnClickListener(this);

        view_default=findViewById(R.id.view_default);
        view_default.setOnClickListener(this);

        view_topinfo=findViewById(R.id.view_topinfo);
        view_topinfo.setOnClickListener(this);

        tv_4=(TextView)findViewById(R.id.tv_4);

        view_myphoto=findViewById(R.id.view_myphoto);
        view_myphoto.setOnClickListener(this);

        view_myliuyan=findViewById(R.id.view_myliuyan);
        view_myliuyan.setOnClickListener(this);

        view_delsearch=findViewById(R.id.view_delsearch);
        view_delsearch.setOnClickListener(this);

        tv_mytitle = (TextView) findViewById(R.id.tv_mytitle);
        view_mytitle=findViewById(R.id.view_mytitle);
        img_myback2 = (ImageView) findViewById(R.id.img_myback2);; // 返回按钮
        img_myback2.setOnClickListener(this);

        img_myrefresh2 = (ImageView) findViewById(R.id.img_myrefresh2);; // 刷新按钮
        img_myrefresh2.setOnClickListener(this);

        view_ad=findViewById(R.id.view_ad);

        view_gridview=findViewById(R.id.view_gridview);
        my_gridview=(GridView) findViewById(R.id.my_gridview);
        myGridViewAdpter = new MyGridViewAdpter();
        my_gridview.setAdapter(myGridViewAdpter);

        img_topjiucuo=(ImageView)findViewById(R.id.img_topjiucuo);
        img_topjiucuo.setOnClickListener(this);

        img_topphoto=(ImageView)findViewById(R.id.img_topphoto);
        img_topphoto.setOnClickListener(this);

        tv_dividerline=(TextView)findViewById(R.id.tv_dividerline);

        view_switchmode=findViewById(R.id.view_switchmode);
        view_switchmode.setOnClickListener(this);

        img_switchmode=(ImageView)findViewById(R.id.img_switchmode);

        tv_switchtip=(TextView)findViewById(R.id.tv_switchtip);

        view_lineinfo=findViewById(R.id.view_lineinfo);

        tv_route_station_poi = (TextView) findViewById(R.id.tv_route_station_poi); // 到此站
        tv_route_station = (TextView) findViewById(R.id.tv_route_station); // 到此站
        view_search2 = findViewById(R.id.view_search2);; // 下车站搜索
        view_search2.setOnClickListener(this);

        view_change = findViewById(R.id.view_change);; // 切换站台
        view_change.setOnClickListener(this);

        view_gohere = findViewById(R.id.view_gohere);; // 到这去
        view_gohere.setOnClickListener(this);

        tv_num = (TextView) findViewById(R.id.tv_num);; // 同名站台数

        tv_stationname = (TextView) findViewById(R.id.tv_stationname); // 站点名称
        img_station = (ImageView) findViewById(R.id.img_station);; // 站点图标

        tv_distance = (TextView) findViewById(R.id.tv_distance);; // 站点距离

        img_myliuyan = (ImageView) findViewById(R.id.img_myliuyan); // 留言
        img_myliuyan.setOnClickListener(this);

        img_mylukuang = (ImageView) findViewById(R.id.img_mylukuang); // 路况
        img_mylukuang.setOnClickListener(this);

        view_top = findViewById(R.id.view_top);

        img_location = (ImageView) findViewById(R.id.img_mylocation); // 定位
        img_location.setOnClickListener(this);


        img_refresh = (ImageView) findViewById(R.id.img_myrefresh); // 刷新
        img_refresh.setOnClickListener(this);

        // 返回按钮
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        listview_stationinfo = (RecyclerView) findViewById(R.id.listview_stationinfo);
        stationinfoAdapter = new StationRouteSimpleRTInfoAdapter(this);
        listview_stationinfo.setLayoutManager(new LinearLayoutManager(this));
        listview_stationinfo.setAdapter(stationinfoAdapter);
        listview_stationinfo.setNestedScrollingEnabled(false);//消除滚动卡顿问题
        // The position is checked against the adapter's current data, because the list can be
        // replaced by a refresh between the tap and the callback.
        stationinfoAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int pos) -> {
            List<RouteOnStationRTimeInfo> data = stationinfoAdapter.getData();
            if (!CollectionUtils.isEmpty(data) && pos < data.size()) {
                stationItemClick(data.get(pos));
            }
        });

        mScrollLayout = (MyScrollLayout) findViewById(R.id.scroll_down_layout);

        // Each terminal sheet state swaps which header controls are visible and records the state
        // in scrollType. handleMessage, showBusInfo and ReadBusInfoThread read scrollType to
        // decide whether to show the list, the notice bar or to refresh at all.
        mOnScrollChangedListener = new MyScrollLayout.OnScrollChangedListener() {

            @Override
            public void onScrollProgressChanged(float currentProgress) {
            }

            @Override
            public void onScrollFinished(MyScrollLayout.Status currentStatus) {
                // EXIT (sheet pushed down): the route list, grid, title bar and notice bar hide,
                // and tv_4 appears in their place.
                if (currentStatus.equals(MyScrollLayout.Status.EXIT)) {
                    listview_stationinfo.setVisibility(View.GONE);
                    img_topphoto.setVisibility(View.VISIBLE);
                    img_topjiucuo.setVisibility(View.VISIBLE);

                    img_myback2.setVisibility(View.GONE);
                    img_myliuyan.setVisibility(View.VISIBLE);
                    img_myrefresh2.setVisibility(View.GONE);
                    view_topinfo.setVisibility(View.VISIBLE);

                    view_mytitle.setVisibility(View.GONE);
                    view_businfo.setVisibility(View.GONE);

                    tv_4.setVisibility(View.VISIBLE);
                    view_gridview.setVisibility(View.GONE);
                    scrollType = MyScrollLayout.Status.EXIT;
                } else if (currentStatus.equals(MyScrollLayout.Status.CLOSED)) {
                    listview_stationinfo.setVisibility(View.VISIBLE);
                    img_topphoto.setVisibility(View.VISIBLE);
                    img_topjiucuo.setVisibility(View.VISIBLE);
                    tv_4.setVisibility(View.GONE);

                    img_myback2.setVisibility(View.VISIBLE);
                    img_myliuyan.setVisibility(View.GONE);
                    view_gridview.setVisibility(View.VISIBLE);
                    img_myrefresh2.setVisibility(View.VISIBLE);
                    view_topinfo.setVisibility(View.GONE);

                    view_mytitle.setVisibility(View.VISIBLE);
                    view_businfo.setVisibility(View.VISIBLE);

                    scrollType = MyScrollLayout.Status.CLOSED;
                } else if (currentStatus.equals(MyScrollLayout.Status.OPENED)) {
                    listview_stationinfo.setVisibility(View.VISIBLE);
                    img_topphoto.setVisibility(View.VISIBLE);
                    img_topjiucuo.setVisibility(View.VISIBLE);
                    tv_4.setVisibility(View.GONE);

                    view_gridview.setVisibility(View.VISIBLE);
                    img_myback2.setVisibility(View.GONE);
                    img_myliuyan.setVisibility(View.VISIBLE);
                    img_myrefresh2.setVisibility(View.GONE);
                    view_topinfo.setVisibility(View.VISIBLE);

                    view_mytitle.setVisibility(View.GONE);
                    view_businfo.setVisibility(View.GONE);

                    scrollType = MyScrollLayout.Status.OPENED;
                }
            }

        };

        mScrollLayout.setMinOffset(0);

        final DisplayMetrics dm = CommonFunctions.getDisplayMetrics(this);
        // dmWith later becomes the padding for the bounds fit in message 7. A 1080 px wide screen
        // gives 1080 × 35 / 100 = 378 px in single-station mode.
        int h = dm.heightPixels;
        dmWith = dm.widthPixels;



        // The sheet can travel up to 70% of the screen height minus the status bar (1920 px gives
        // 1344 px). It counts as exited once it drops to 180dp.
        mScrollLayout.setMaxOffset((int) (getScreenHeight(this) * 0.7)); // 此处设置滑动的高度
        mScrollLayout.setExitOffset(dip2px(this, 180));

        mScrollLayout.setIsSupportExit(true);
        mScrollLayout.setAllowHorizontalScroll(true);
        mScrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        // The sheet starts opened, matching the initial value of scrollType.
        mScrollLayout.setToOpen();



        // 站名，坐标
        stationName = getIntent().getStringExtra("title");
        preStationName = stationName;
        bSearchStation = getIntent().getBooleanExtra("bSearchStation", false);

        // Single-station mode. The intent's coordinates are also saved in the pre* fields, so
        // changeToOneStationSearch can restore them after nearby mode.
        if (!bSearchStation) {
            mylat = getIntent().getStringExtra("lat");
            mylng = getIntent().getStringExtra("lng");

            preStationLat = mylat;
            preStationLng = mylng;

            // An empty latitude means the station has no preset point. In that case,
            // nearest-platform choice in drawPoi uses the current GPS fix, or no reference at all
            // if there is none.
            if (!"".equals(mylat)){
                myLocationLatlng= new LatLng(Double.parseDouble(mylat), Double.parseDouble(mylng));
            }
            else if (MapSearchActivity.myLocation!=null){
                myLocationLatlng = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
            }

            // Command 180 takes one entry holding the station name and point. Its reply arrives as
            // message 180 and is drawn by drawPoi.
            GeneralParamVector generalParamVector = new GeneralParamVector();
            GeneralParam generalParam = new GeneralParam();
            generalParam.setStr1(stationName);
            generalParam.setStr2(mylat);
            generalParam.setStr3(mylng);
            generalParamVector.getGPVector().add(generalParam);
            HttpProcessor httpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress
                    , 180, generalParamVector, dispatcherListener);

            myHandler.post(new Utils_2.MyHttpProcessorRunThread(this, httpProcessor));
        } else {
            mylat = getIntent().getStringExtra("baseLat");
            mylng = getIntent().getStringExtra("baseLng");

            myLocationLatlng=new LatLng(Double.parseDouble(mylat),Double.parseDouble(mylng));

            TrigReadPoisThread runnable = new TrigReadPoisThread(this);
            new Thread(runnable).start();
        }

        initaMapEx(aMap);

        // The mode switch is offered only when a station title came in, because switching back
        // needs preStationName.
        if(preStationName!=null&&!preStationName.equals("")){
            tv_dividerline.setVisibility(View.VISIBLE);
            view_switchmode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saved copy of the station from the intent, restored by changeToOneStationSearch.
     */
    private String preStationName="",preStationLat="",preStationLng="";
    /**
     * Switches to nearby mode around the current camera target. First it drops every pending
     * message and runnable on myHandler, so a late route reply or refresh from the old mode cannot
     * land on the cleared map. bFirstLoad makes the first result zoom to the chosen station.
     */
    public void changeToGanZhiZhanDian(){
        myHandler.removeCallbacksAndMessages(null);

        this.bSearchStation=true;
        bFirstLoad=true;

        String lat= String.valueOf(aMap.getCameraPosition().target.latitude);
        String lng= String.valueOf(aMap.getCameraPosition().target.longitude);
        this.myLocationLatlng=new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));

        // Everything drawn for the previous mode is discarded. addLable is set so that the next
        // route reply rebuilds the label row.
        builder = new LatLngBounds.Builder();
        aMap.clear();
        addLable = true;
        myPositionMarker = null;
        stationNameMarkerList.clear();
        markerSet.clear();
        initaMapEx(aMap);

        TrigReadPoisThread runnable = new TrigReadPoisThread(this);
        new Thread(runnable).start();


    }
    /**
     * Returns to the single station from the intent. It does nothing when no title was given.
     */
    public void changeToOneStationSearch(){
        if(preStationName!=null&&!preStationName.equals("")){
            myHandler.removeCallbacksAndMessages(null);

            this.bSearchStation=false;

            stationName = preStationName;
            mylat = preStationLat;
            mylng = preStationLng;

            if (!"".equals(mylat)){
                myLocationLatlng= new LatLng(Double.parseDouble(mylat), Double.parseDouble(mylng));
            }
            else if (MapSearchActivity.myLocation!=null){
                myLocationLatlng = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
            }

            GeneralParamVector generalParamVector = new GeneralParamVector();
            GeneralParam generalParam = new GeneralParam();
            generalParam.setStr1(stationName);
            generalParam.setStr2(mylat);
            generalParam.setStr3(mylng);
            generalParamVector.getGPVector().add(generalParam);
            HttpProcessor httpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress
                    , 180, generalParamVector, dispatcherListener);

            // The request is queued on myHandler and runs only after this method returns, so its
            // reply is drawn on the map that is cleared just below.
            myHandler.post(new Utils_2.MyHttpProcessorRunThread(this, httpProcessor));


            builder = new LatLngBounds.Builder();
            aMap.clear();
            addLable = true;
            myPositionMarker = null;
            stationNameMarkerList.clear();
            markerSet.clear();
            initaMapEx(aMap);

        }
    }


    /**
     * Asks for a fresh walking route 500 ms later, but only once mStartPoint exists and the new
     * fix is more than 10 getDistance units away from it.
     */
    @Override
    public void onGPSReceive() {
        super.onGPSReceive();

        boolean startPointChange = false;

        if (mStartPoint != null) {
            LatLonPoint pointnow = new LatLonPoint(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());

            if (CommonFunctions.getDistance(mStartPoint.getLatitude(), mStartPoint.getLongitude(), pointnow.getLatitude(), pointnow.getLongitude()) > 10) {
                startPointChange = true;
            }
        }

        if (startPointChange) {
            myHandler.sendEmptyMessageDelayed(5, 500);
        }
    }

    /**
     * Messages that arrive before onMapLoaded finishes are dropped, because the views they touch
     * are looked up in init.
     */
    public void handleMessage(Message msg) {

        if (!hasMapload) {
            return;
        }

        switch (msg.what) {
            case 149: { // 站台线路信息返回

                parseStationRouteInfo(msg);

            }
            break;
            // The empty-state page replaces the sheet only when there is no destination filter and
            // no routes. With a filter, the sheet stays and view_default shows inside it.
            case 2: { // 刷新站台线路列表与线路标签
                findViewById(R.id.view_default2).setVisibility(View.GONE);
                mScrollLayout.setVisibility(View.VISIBLE);
                if (tv_route_station.getText().toString().trim().equals("") && dataList.size() <= 0) {
                    findViewById(R.id.view_default2).setVisibility(View.VISIBLE);
                    mScrollLayout.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tv_52)).setText("暂无数据");
                }
                if (!scrollType.equals(MyScrollLayout.Status.EXIT)) {
                    listview_stationinfo.setVisibility(View.VISIBLE);
                }
                stationinfoAdapter.notifyDataSetChanged();
                if (dataList.size() <= 0) {
                    view_default.setVisibility(View.VISIBLE);
                    listview_stationinfo.setVisibility(View.GONE);
                } else {
                    view_default.setVisibility(View.GONE);
                    if (!scrollType.equals(MyScrollLayout.Status.EXIT)) {
                        listview_stationinfo.setVisibility(View.VISIBLE);
                    }
                }

                // The grid is exactly one 50dp column per distinct route, laid out in a single
                // row. At density 3, four routes give a 600 px wide grid with four columns.
                ViewGroup.LayoutParams gridParams = my_gridview.getLayoutParams();
                gridParams.width = CommonFunctions.DpiToPx(this, 50) * routeNameLists.size();
                my_gridview.setLayoutParams(gridParams);
                my_gridview.setNumColumns(routeNameLists.size());
                my_gridview.setStretchMode(GridView.NO_STRETCH);
                my_gridview.setHorizontalSpacing(CommonFunctions.DpiToPx(this, 10));
                my_gridview.setColumnWidth(CommonFunctions.DpiToPx(this, 50));
                myGridViewAdpter.notifyDataSetChanged();

                LinearLayout labelContainer = (LinearLayout) findViewById(R.id.horizontalScrollViewItemContainer);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                labelParams.gravity = Gravity.CENTER;
                labelParams.setMargins(dip2px(this, 0), dip2px(this, 10), dip2px(this, 8), dip2px(this, 10));
                // The label row is rebuilt only when addLable is set, which happens on selection
                // or mode changes. Periodic refreshes update the list without recreating labels.
                if (addLable) {
                    addLable = false;
                    labelContainer.removeAllViews();
                    for (int i = 0; i < routeNameLists.size(); i++) {
                        TextView label = new TextView(this);
                        label.setText(routeNameLists.get(i));
                        label.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                        label.setLayoutParams(labelParams);
                        label.setBackgroundResource(R.drawable.graytextshape_4dp);
                        label.setPadding(dip2px(this, 5), dip2px(this, 3), dip2px(this, 5), dip2px(this, 3));
                        final String labelName = routeNameLists.get(i);
                        // At tap time, the first current route whose getRouteUodName equals this
                        // label is looked up. If none matches, nothing happens.
                        label.setOnClickListener(v -> {
                            int index = -1;
                            for (int k = 0; dataList != null && k < dataList.size(); k++) {
                                if (labelName != null && labelName.equals(dataList.get(k).getRouteUodName())) {
                                    index = k;
                                    break;
                                }
                            }
                            if (dataList != null && index >= 0) {
                                // Opening RTimeActivity needs a from-station name. Routes without
                                // one get a toast instead.
                                if (dataList.get(index).getFrmStationName() != null
                                        && !dataList.get(index).getFrmStationName().trim().equals("")) {
                                    BusLineQueryParam queryParam = new BusLineQueryParam();
                                    queryParam.setRouteNumber(dataList.get(index).getRouteName());
                                    queryParam.setUpperOrDown(dataList.get(index).getUpperOrDown());
                                    // The adapter's stationIndex is sent plus one, so "4" becomes
                                    // "5".
                                    queryParam.setStationOrder(""
                                            + (Integer.parseInt(dataList.get(index).getStationIndex()) + 1));
                                    Intent intent = new Intent();
                                    intent.putExtra("BusLineQueryParam", queryParam.serialize());
                                    intent.setClass(this, RTimeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    return;
                                }
                                showToast("该线路信息不完整，请选择其它线路");
                            }
                        });
                        labelContainer.addView(label);
                        labelContainer.invalidate();
                    }
                }
            }
            break;
            // Sent by ReadBusInfoThread on each refresh tick.
            case 4: // 定时刷新站台线路
                initStationAndSendSearchRouteCmd();
                break;
            case 5: { // 更新当前位置与步行路线

                // A missing fix, or a non-positive latitude or longitude, skips both the walking
                // route and the notice request.
                if (MapSearchActivity.myLocation == null
                        || MapSearchActivity.myLocation.getLatitude() <= 0
                        || MapSearchActivity.myLocation.getLongitude() <= 0){
                    break;
                }



                // Walking routes are drawn only for the local city and only in single-station
                // mode. mStartPoint is updated only here, and onGPSReceive compares new fixes
                // against it.
                if (HomePageActivity.homePageActivity != null
                        && HomePageActivity.homePageActivity.ifLocalCity
                        && !bSearchStation) {
                    mStartPoint = new LatLonPoint(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());

                    LatLonPoint mEndPoint = new LatLonPoint(Double.parseDouble(chooseStation.getStr2()),
                            Double.parseDouble(chooseStation.getStr3()));
                    // For a subway station, the walk ends at the entrance nearest to the user. Its
                    // point is in str4 and str5 of the returned entry.
                    if (chooseStation.getStr4().equals("地铁站") && chooseStation.getSubwayEntrys().size() > 0) {
                        GeneralParam info = CommonFunctions.getNearestEntryDistanceTips(MapSearchActivity.myLocation.getLatitude(),
                                MapSearchActivity.myLocation.getLongitude(), chooseStation.getSubwayEntrys());
                        mEndPoint = new LatLonPoint(Double.parseDouble(info.getStr4()),
                                Double.parseDouble(info.getStr5()));
                    }

                    // Under 1000 units, an asynchronous walk search starts and its result reaches
                    // onWalkRouteSearched. Farther away, any old walking overlay is removed.
                    if (CommonFunctions.getDistance(mStartPoint.getLatitude(), mStartPoint.getLongitude(), mEndPoint.getLatitude(), mEndPoint.getLongitude()) < 1000) {
                        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
                        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
                        if(routeSearch!=null){
                            routeSearch.calculateWalkRouteAsyn(query);
                        }
                    }
                    else {
                        if (walkRouteOverlayOld != null) {
                            walkRouteOverlayOld.removeFromMap();
                        }
                    }

                }
                getBusInfo();
            }
            break;
            // The scale label shows the ground length covered by 25dp. At 2.0 per pixel and
            // density 3 that is 2.0 × 75 = 150, which getFriendlyLength then formats.
            case 6: { // 更新比例尺
                float zoomPixel = aMap.getScalePerPixel();
                int distancePixel = (int) (zoomPixel * CommonFunctions.DpiToPx(this, 25));
                String distance = AMapUtil.getFriendlyLength(distancePixel);
                tv_scale1.setText(distance);
            }
            break;
            case 3: // 绘制站名
                drawStationName();
                break;
            case 180: // 站台点位返回
                drawPoi(msg);
                break;
            case 9: // 附近站点读取完成
                // A result from a request older than the latest one is dropped.
                if (msg.arg1 == poiRequestSeq) {
                    // The cast matches what TrigReadPoisThread puts in obj. Stale results never
                    // replace stationsList.
                    stationsList = (List<HashMap<String, Object>>) msg.obj;
                    drawPoiYJCC();
                }
                break;
            case 10: // 附近无站点
                if (msg.arg1 == poiRequestSeq) {
                    showToast("地图中心附近没有公交站");
                }
                break;
            // Single-station mode fits every platform, and possibly the user, with a padding of
            // 35% of the screen width. Nearby mode centres the chosen platform at zoom 15, and
            // falls back to a fit with 15% padding when its point is missing.
            case 7: // 缩放到站点范围
                hasDrawStationname=false;
                if(!bSearchStation){
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), dmWith * 35 / 100));
                }else{
                    if(!StringUtils.isEmpty(chooseStation.getStr2())&&!StringUtils.isEmpty(chooseStation.getStr3())){
                        CameraUpdate cu = CameraUpdateFactory
                                .newLatLngZoom(new LatLng(Double.parseDouble(chooseStation.getStr2()),
                                        Double.parseDouble(chooseStation.getStr3())), 15);
                        aMap.moveCamera(cu);
                    }else{
                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), dmWith * 15 / 100));
                    }
                }

                break;
            case 8: // 移动到站点范围中心
                hasDrawStationname=false;
                // The centre of the collected bounds goes through focusToLatLng, so it lands above
                // the sheet rather than behind it.
                focusToLatLng(new LatLng((builder.build().northeast.latitude + builder.build().southwest.latitude) / 2, (builder.build().northeast.longitude + builder.build().southwest.longitude) / 2));
                break;
            case 181: // 线路特别通知返回
                getSpecialNoticeListResult(msg);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!bNormalOpen)
            return;

        // Lets the refresh thread's ticks through again after onPause blocked them.
        canReadInfo = true;

        refreshZhanPaiCollection();
        // The first route request after resuming is delayed by 200 ms on the plain handler, which
        // onDestroy also clears.
        handler.postDelayed(() -> initStationAndSendSearchRouteCmd(),200);
    }

    /*绘制站名*/
    public void drawStationName() {
        if (generalParamList == null) {
            return;
        }
        hasDrawStationname = true;

        if (generalParamList.size() > 0) {
            for (int j = 0; j < generalParamList.size(); j++) {
                Marker markerStationName;
                // The selected platform gets white text on the highlighted background (style 2)
                // and draws above the others.
                if (choosePostion == j) {
                    ColorStateList converStateList = getResources().getColorStateList(
                            R.color.white);

                    markerStationName = makeTextMarker(this, aMap, Double.parseDouble(generalParamList.get(j).getStr2())
                            , Double.parseDouble(generalParamList.get(j).getStr3()),
                            generalParamList.get(j).getStr1(), converStateList, "", converStateList, 2);

                    markerStationName.setZIndex(1);
                    if (bSearchStation) {
                        markerStationName.setVisible(true);
                    }

                } else {
                    ColorStateList converStateList = getResources().getColorStateList(
                            R.color.newpage_black);
                    markerStationName = makeTextMarker(this, aMap, Double.parseDouble(generalParamList.get(j).getStr2())
                            , Double.parseDouble(generalParamList.get(j).getStr3()),
                            generalParamList.get(j).getStr1(), converStateList, "", converStateList, 1);
                    markerStationName.setZIndex(0);
                    if (bSearchStation) {
                        markerStationName.setVisible(false);
                    }
                }
                // makeTextMarker returns null for a blank name, so such candidates get no label.
                if (markerStationName != null) {
                    // At zoom 14 or closer, single-station mode shows every label, while nearby
                    // mode shows only the chosen one. Below 14, all labels hide.
                    if (aMap.getCameraPosition().zoom >= 14) {
                        if (bSearchStation) {
                            if (choosePostion == j) {
                                markerStationName.setVisible(true);
                            }
                        } else {
                            markerStationName.setVisible(true);
                        }
                    } else {
                        markerStationName.setVisible(false);
                    }
                    markerStationName.setTitle("" + j);
                    stationNameMarkerList.add(markerStationName);
                }

            }
        }
    }

    /**
     * Handles the command 180 reply for single-station mode. It picks the platform nearest the
     * reference point, requests its routes and drops a station marker for each platform.
     */
    public void drawPoi(Message msg) {
        //解析地图点
        GeneralParamVector generalParamVector = GeneralParamVector.deserialize((byte[]) msg.obj);
        if (generalParamVector == null) {
            return;
        }

        generalParamList = generalParamVector.getGPVector();
        if (generalParamList == null
                || generalParamList.size() == 0) {
            showToast("没有该站点的相关信息");
            finish();
        }

        // Two platforms with the same name get the opposite-platform wording on the change button.
        if(generalParamVector.getGPVector().size()==2 ){
            tv_change.setText("反向站台");
        }
        tv_num.setText(generalParamVector.getGPVector().size()+"个同名站台");
        // The same-name counter is only readable with two or more platforms. When it is hidden it
        // also shrinks to 5sp.
        if(generalParamList.size()>1){
            view_change.setVisibility(View.VISIBLE);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setTextSize(12f);
        }
        else{
            view_change.setVisibility(View.GONE);
            tv_num.setVisibility(View.INVISIBLE);
            tv_num.setTextSize(5f);
        }

        if (generalParamVector.getGPVector().size() > 0) {
            chooseStation=generalParamVector.getGPVector().get(0);
            choosePostion=0;

            //判断选择哪个站点
            if (myLocationLatlng != null) {
                GeneralParam generalParamPre = chooseStation;
                // This is a running minimum in which ties keep the earlier platform. With
                // distances 300, 120 and 200, index 1 ends up chosen.
                for (int j = 0; j < generalParamVector.getGPVector().size(); j++) {
                    double distancePre = CommonFunctions.getDistance(myLocationLatlng.latitude,
                            myLocationLatlng.longitude, Double.parseDouble(generalParamPre.getStr2()), Double.parseDouble(generalParamPre.getStr3()));
                    double distanceNow = CommonFunctions.getDistance(myLocationLatlng.latitude,
                            myLocationLatlng.longitude, Double.parseDouble(generalParamVector.getGPVector().get(j).getStr2()),
                            Double.parseDouble(generalParamVector.getGPVector().get(j).getStr3()));
                    if (distancePre > distanceNow) {
                        generalParamPre = generalParamVector.getGPVector().get(j);
                        chooseStation = generalParamVector.getGPVector().get(j);
                        choosePostion=j;
                    }
                }
            }
            // Route loading starts before the markers are added, and the walking-route update
            // follows 500 ms later through message 5.
            initStationAndSendSearchRouteCmd();
            myHandler.sendEmptyMessageDelayed(5, 500);

            for (int i = 0; i < generalParamVector.getGPVector().size(); i++) {
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(new LatLng(Double.parseDouble(generalParamVector.getGPVector().get(i).getStr2()), Double
                                .parseDouble(generalParamVector.getGPVector().get(i).getStr3())))
                        .draggable(true).title(generalParamVector.getGPVector().get(i).getStr1()).snippet("选择");
                ColorStateList converStateList = getResources().getColorStateList(
                        R.color.stationname_color);
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_station));
                markerOption.zIndex(0);

                if (choosePostion ==i) {
                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_station_up));
                    markerOption.zIndex(1);
                    try {
                        // The user's location, and for a subway stop its nearest entrance, are
                        // included in the camera fit only when the user is within 1000 units.
                        // Parse errors are caught so the remaining markers are still drawn.
                        if (MapSearchActivity.myLocation != null && CommonFunctions.getDistance(MapSearchActivity.myLocation.getLatitude(),
                                MapSearchActivity.myLocation.getLongitude(), Double.parseDouble(chooseStation.getStr2()),
                                Double.parseDouble(chooseStation.getStr3())) < 1000){
                            builder.include(new LatLng(MapSearchActivity.myLocation.getLatitude(),MapSearchActivity.myLocation.getLongitude()));
                            if(chooseStation.getStr4().equals("地铁站")&&chooseStation.getSubwayEntrys().size()>0){
                                GeneralParam info = CommonFunctions.getNearestEntryDistanceTips(MapSearchActivity.myLocation.getLatitude(),
                                        MapSearchActivity.myLocation.getLongitude(),chooseStation.getSubwayEntrys());
                                builder.include(new LatLng(Double.parseDouble(info.getStr4()),
                                        Double.parseDouble(info.getStr5())));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                builder.include(new LatLng(Double.parseDouble(generalParamVector.getGPVector().get(i).getStr2()),
                        Double.parseDouble(generalParamVector.getGPVector().get(i).getStr3())));
                Marker marker = aMap.addMarker(markerOption);
                // The title is rewritten to the candidate's index after the options title is set.
                // onMarkerClick parses it back to an index.
                marker.setTitle(""+i);
                markerSet.add(marker);
            }
            hasReadInfo = true;

            // The camera fit waits 200 ms so the markers are on the map first.
            myHandler.sendEmptyMessageDelayed(7, 200);
        }
    }

    /**
     * Turns the nearby search result into candidates and tries to keep the previous selection
     * across reloads. Otherwise it picks the candidate nearest myLocationLatlng, which in this
     * mode is the map centre.
     */
    public void drawPoiYJCC() {

        //解析地图点
        this.generalParamList=new Vector<GeneralParam>();

        for (int i = 0; i < stationsList.size(); i++) {
            GeneralParam generalParam = new GeneralParam();
            // Map keys "y" and "x" become latitude (str2) and longitude (str3) respectively.
            generalParam.setStr1(stationsList.get(i).get("name").toString());
            generalParam.setStr2(stationsList.get(i).get("y").toString());
            generalParam.setStr3(stationsList.get(i).get("x").toString());
            generalParam.setStr4(stationsList.get(i).get("poi_typename").toString());
            generalParam.setSubwayEntrys((List<SubwayEntryBean>) stationsList.get(i).get("subwayentrys"));
            generalParamList.add(generalParam);
        }

        // Here the opposite-platform wording also requires both candidates to share a name,
        // because nearby results can mix stations.
        if(generalParamList.size()==2 && generalParamList.get(0).getStr1().equals(generalParamList.get(1).getStr1())){
            tv_change.setText("反向站台");
        }

        if(generalParamList.size()>1){
            view_change.setVisibility(View.VISIBLE);
        }
        else{
            view_change.setVisibility(View.GONE);
        }

        if (generalParamList.size() > 0) {

            // The previous selection survives only when name, latitude and longitude concatenate
            // to exactly the same string, for example "A" + "30.1" + "120.2" = "A30.1120.2".
            if(!"".equals(lastChosseName)){
                String tempStr=lastChosseName+lastChooseLat+lastChooseLng;
                boolean findOk=false;

                for(int i=0;i<generalParamList.size();i++){
                    String tempStr2=generalParamList.get(i).getStr1()+generalParamList.get(i).getStr2()+generalParamList.get(i).getStr3();
                    if(tempStr.equals(tempStr2)){
                        stationName =generalParamList.get(i).getStr1();
                        chooseStation = generalParamList.get(i);
                        choosePostion=i;

                        lastChosseName = stationName;
                        lastChooseLat = generalParamList.get(i).getStr2();
                        lastChooseLng = generalParamList.get(i).getStr3();
                        findOk=true;
                        break;
                    }
                }
                // With no exact match, the nearest candidate is chosen, and it becomes the
                // remembered selection for the next reload.
                if(!findOk){
                    stationName = generalParamList.get(0).getStr1();
                    chooseStation = generalParamList.get(0);
                    choosePostion=0;

                    lastChosseName = stationName;
                    lastChooseLat = generalParamList.get(0).getStr2();
                    lastChooseLng = generalParamList.get(0).getStr3();


                    if (HomePageActivity.homePageActivity != null && HomePageActivity.homePageActivity.ifLocalCity) {
                        if (myLocationLatlng != null) {
                            GeneralParam generalParamPre = chooseStation;
                            for (int j = 0; j < generalParamList.size(); j++) {
                                double distancePre = CommonFunctions.getDistance(myLocationLatlng.latitude,
                                        myLocationLatlng.longitude, Double.parseDouble(generalParamPre.getStr2()), Double.parseDouble(generalParamPre.getStr3()));
                                double distanceNow = CommonFunctions.getDistance(myLocationLatlng.latitude,
                                        myLocationLatlng.longitude, Double.parseDouble(generalParamList.get(j).getStr2()),
                                        Double.parseDouble(generalParamList.get(j).getStr3()));
                                if (distancePre > distanceNow) {
                                    generalParamPre = generalParamList.get(j);
                                    chooseStation = generalParamList.get(j);
                                    choosePostion=j;

                                    stationName = generalParamList.get(j).getStr1();
                                    lastChosseName=stationName;
                                    lastChooseLat=generalParamList.get(j).getStr2();
                                    lastChooseLng=generalParamList.get(j).getStr3();
                                }
                            }
                        }
                    } else {
                        if (myLocationLatlng != null) {
                            GeneralParam generalParamPre = chooseStation;
                            for (int j = 0; j < generalParamList.size(); j++) {
                                double distancePre = CommonFunctions.getDistance(myLocationLatlng.latitude,
                                        myLocationLatlng.longitude, Double.parseDouble(generalParamPre.getStr2()), Double.parseDouble(generalParamPre.getStr3()));
                                double distanceNow = CommonFunctions.getDistance(myLocationLatlng.latitude,
                                        myLocationLatlng.longitude, Double.parseDouble(generalParamList.get(j).getStr2()),
                                        Double.parseDouble(generalParamList.get(j).getStr3()));
                                if (distancePre > distanceNow) {
                                    generalParamPre = generalParamList.get(j);
                                    chooseStation = generalParamList.get(j);
                                    choosePostion=j;

                                    stationName = generalParamList.get(j).getStr1();
                                    lastChosseName=stationName;
                                    lastChooseLat=generalParamList.get(j).getStr2();
                                    lastChooseLng=generalParamList.get(j).getStr3();
                                }
                            }
                        }
                    }
                }
            }
            else{

                stationName = generalParamList.get(0).getStr1();
                chooseStation = generalParamList.get(0);
                choosePostion=0;

                lastChosseName = stationName;
                lastChooseLat = generalParamList.get(0).getStr2();
                lastChooseLng = generalParamList.get(0).getStr3();


                if (HomePageActivity.homePageActivity != null && HomePageActivity.homePageActivity.ifLocalCity) {
                    if (myLocationLatlng != null) {
                        GeneralParam generalParamPre = chooseStation;
                        for (int j = 0; j < generalParamList.size(); j++) {
                            double distancePre = CommonFunctions.getDistance(myLocationLatlng.latitude,
                                    myLocationLatlng.longitude, Double.parseDouble(generalParamPre.getStr2()), Double.parseDouble(generalParamPre.getStr3()));
                            double distanceNow = CommonFunctions.getDistance(myLocationLatlng.latitude,
                                    myLocationLatlng.longitude, Double.parseDouble(generalParamList.get(j).getStr2()),
                                    Double.parseDouble(generalParamList.get(j).getStr3()));
                            if (distancePre > distanceNow) {
                                generalParamPre = generalParamList.get(j);
                                chooseStation = generalParamList.get(j);
                                choosePostion=j;

                                stationName = generalParamList.get(j).getStr1();
                                lastChosseName=stationName;
                                lastChooseLat=generalParamList.get(j).getStr2();
                                lastChooseLng=generalParamList.get(j).getStr3();
                            }
                        }
                    }
                } else {
                    if (myLocationLatlng != null) {

                        GeneralParam generalParamPre = chooseStation;
                        for (int j = 0; j < generalParamList.size(); j++) {
                            double distancePre = CommonFunctions.getDistance(myLocationLatlng.latitude,
                                    myLocationLatlng.longitude, Double.parseDouble(generalParamPre.getStr2()), Double.parseDouble(generalParamPre.getStr3()));
                            double distanceNow = CommonFunctions.getDistance(myLocationLatlng.latitude,
                                    myLocationLatlng.longitude, Double.parseDouble(generalParamList.get(j).getStr2()),
                                    Double.parseDouble(generalParamList.get(j).getStr3()));
                            if (distancePre > distanceNow) {
                                generalParamPre = generalParamList.get(j);
                                chooseStation = generalParamList.get(j);
                                choosePostion=j;

                                stationName = generalParamList.get(j).getStr1();
                                lastChosseName=stationName;
                                lastChooseLat=generalParamList.get(j).getStr2();
                                lastChooseLng=generalParamList.get(j).getStr3();
                            }
                        }
                    }
                }
            }

            // Counts candidates with the chosen name. With names X, X and Y and X chosen, the
            // counter reads 2 and is shown.
            int a=0;
            for (int j=0;j<generalParamList.size();j++){
                if(stationName.equals(generalParamList.get(j).getStr1())){
                    a+=1;
                }
            }
            tv_num.setText(a+"个同名站台");
            if(a>1){
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setTextSize(12f);

            }
            else{
                tv_num.setVisibility(View.INVISIBLE);
                tv_num.setTextSize(5f);
            }

            //发送查询站台信息
            initStationAndSendSearchRouteCmd();
            myHandler.sendEmptyMessageDelayed(5, 500);

            for (int i = 0; i < generalParamList.size(); i++) {
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(new LatLng(Double.parseDouble(generalParamList.get(i).getStr2()), Double
                                .parseDouble(generalParamList.get(i).getStr3())))
                        .draggable(true).title(generalParamList.get(i).getStr1()).snippet("选择");
                ColorStateList converStateList = getResources().getColorStateList(
                        R.color.stationname_color);
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_station));
                markerOption.zIndex(0);
                if (choosePostion==i) {
                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_station_up));
                    markerOption.zIndex(1);
                }
                builder.include(new LatLng(Double.parseDouble(generalParamList.get(i).getStr2()),
                        Double.parseDouble(generalParamList.get(i).getStr3())));
                Marker marker = aMap.addMarker(markerOption);
                marker.setTitle(""+i);
                markerSet.add(marker);
            }
            hasReadInfo = true;

            // Only the first result after entering nearby mode moves the camera. Later reloads
            // draw the name labels and leave the camera where the user panned it.
            if(bFirstLoad){
                bFirstLoad=false;
                myHandler.sendEmptyMessageDelayed(7, 200);

            }
            else{
                myHandler.sendEmptyMessageDelayed(3, 200);
            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The refresh thread keeps sleeping but sends no message 4 while the activity is paused.
        canReadInfo = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!bNormalOpen) {
            Log.d("InitAd", this.getLocalClassName() + "不再往下走");
            return;
        }
        // Clearing readinfo ends the refresh loop. interrupt wakes its sleep, the exception is
        // caught, and the loop condition is checked again and fails.
        canReadInfo = false;
        readinfo = false;
        if(myHandler!=null){
            // Dropping queued messages keeps delayed camera moves and replies from running after
            // destruction.
            myHandler.removeCallbacksAndMessages(null);
        }
        if (readBusInfoThread != null) {
            readBusInfoThread.interrupt();
            readBusInfoThread = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_myback2:
                mScrollLayout.setToOpen();
                break;
            case R.id.view_myliuyan:
            case R.id.img_topjiucuo:
            case R.id.img_myliuyan:
                liuyan();

                break;
            case R.id.img_back:

                onClickBackBtn();
                break;
            case R.id.img_mylukuang:
                lukuang();
                break;
            case R.id.img_myrefresh2:
            case R.id.img_refresh:
                initStationAndSendSearchRouteCmd();
                break;
            case R.id.img_mylocation:
                locationToMe();
                break;
            case R.id.img_topphoto:
            case R.id.view_myphoto:
                {
                    if (HttpProcessor.checkUserLogin(this)) {
                        sendPhoto();
                    }
                }
                break;
            case R.id.tv_chakan:
                if(stationBusInfoUtil!=null){
                    stationBusInfoUtil.showDetail();
                }
                break;
            case R.id.view_chache:
                huancheng();
                break;
            case R.id.view_change: //更换站台,切换站台
                changeStation();
                break;
            // Drops the destination filter and reloads every route at the platform.
            case R.id.view_delsearch:
                tv_route_station_poi.setText("根据下车站查看线路");
                tv_route_station.setText("");
                view_delsearch.setVisibility(View.INVISIBLE);
                initStationAndSendSearchRouteCmd();
                break;
            case R.id.view_gohere:
                // Publishes the chosen platform as the end point in Common's static fields before
                // ZhanZhanParamActivity reads them. REORDER_TO_FRONT brings back an existing
                // instance instead of stacking a new one.
                if(chooseStation!=null){
                    Common.Searched_EndPointName = chooseStation.getStr1();
                    Common.Searched_EndPointLat = chooseStation.getStr2();
                    Common.Searched_EndPointLng = chooseStation.getStr3();
                    Common.Searched_EndPointAddress = chooseStation.getStr5();

                    Intent intent = new Intent();
                    intent.setClass(this, ZhanZhanParamActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("NeedSearchZhanZhan", true);
                    startActivity(intent);
                }
                break;
            case R.id.view_search2:
                searchPoi();
                break;
            case R.id.view_stationname:

                // Recentres on the chosen platform after 100 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(
                                new LatLng(Double.parseDouble(chooseStation.getStr2()),
                                Double.parseDouble(chooseStation.getStr3())));
                        aMap.animateCamera(cameraUpdate);
                    }
                }, 100);

                break;
            case R.id.view_switchmode:
                // SearchMode 0 is the single-station view and 1 is nearby. The button's tip and
                // icon show the mode it will switch to.
                if(SearchMode==0){
                    SearchMode=1;
                    tv_switchtip.setText("返回");
                    tv_change.setText("切换站台");
                    img_switchmode.setImageDrawable(getResources().getDrawable(R.drawable.map_icon_backstation));
                    changeToGanZhiZhanDian();
                }
                else{
                    SearchMode=0;

                    tv_switchtip.setText("附近");
                    tv_change.setText("反向站台");
                    img_switchmode.setImageDrawable(getResources().getDrawable(R.drawable.map_icon_nearbystation));
                    changeToOneStationSearch();
                }

                break;
            default:
                break;
        }
    }

    /**
     * The order matters: setSelectedListArray treats index 0 as the camera and index 1 as the
     * album.
     */
    private String[] menuList = {"拍照", "相册"};

    public void sendPhoto() {

        ArrayList<Integer> checkedList = new ArrayList<Integer>();
        List<Map<String, Object>> moreDialogMenuItems = CommonFunctions
                .getHashMapDataArrayFrmStrings(menuList, checkedList, false);

        // The user's choice comes back through setSelectedListArray.
        myListPopup = new MyListPopup(this, this, moreDialogMenuItems, "请选择", false, "", "", 1);
        myListPopup.showAtLocation((View) findViewById(R.id.rl_advice), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    private int SearchMode = 0; //0 单站点查询  1 附近站点
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        moveFlag = true;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        // The scale label updates after every camera stop.
        myHandler.sendEmptyMessage(6);
        moveFlag = false;
        if(bSearchStation){
            // In nearby mode, a user pan reloads the candidates around the new centre. Marker taps
            // and changeStation set ifClickMarker first, so the camera move they cause only clears
            // the flag and redraws labels.
            if(!ifClickMarker){
                aMap.clear();
                addLable = true;
                myPositionMarker = null;
                stationNameMarkerList.clear();
                markerSet.clear();
                initaMapEx(aMap);

                LatLng latLng=cameraPosition.target;
                this.myLocationLatlng=new LatLng(latLng.latitude,latLng.longitude);

                TrigReadPoisThread runnable = new TrigReadPoisThread(this);
                new Thread(runnable).start();
            }
            else{
                ifClickMarker=false;
                if (!hasDrawStationname) {
                    Message msg = new Message();
                    msg.what = 3;
                    myHandler.sendMessageDelayed(msg, 200);
                }
            }
        }
        else{
            if (!hasDrawStationname) {
                Message msg = new Message();
                msg.what = 3;
                myHandler.sendMessageDelayed(msg, 200);
            }
        }

        // Label visibility is recomputed only when zoom changes, using the same rules as
        // drawStationName.
        if (cameraPosition.zoom != preZoom) {

            for (int j = 0; j < stationNameMarkerList.size(); j++) {
                if (aMap.getCameraPosition().zoom >= 14) {
                    if (bSearchStation) {
                        if (choosePostion==j) {
                            stationNameMarkerList.get(j).setVisible(true);
                        }
                    } else {
                        stationNameMarkerList.get(j).setVisible(true);
                    }
                } else {
                    stationNameMarkerList.get(j).setVisible(false);
                }
            }
        }
        preZoom = cameraPosition.zoom;

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Taps during a camera animation are consumed and ignored. Returning true also consumes
        // every other marker click.
        if (moveFlag) {
            return true;
        }


        ifClickMarker=true;

        // Both station icons and name labels carry the candidate index as their title, so tapping
        // either one selects that platform.
        choosePostion = Integer.parseInt(marker.getTitle());

        addLable = true;

        // Every icon is reset, then the tapped index gets the highlighted icon and is raised above
        // the rest.
        for (int i = 0; i < markerSet.size(); i++) {
            markerSet.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_station));
            markerSet.get(i).setZIndex(0);

            if (markerSet.get(i).getTitle().equals(marker.getTitle())) {
                markerSet.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_station_up));
                markerSet.get(i).setZIndex(1);
            }
        }

        try {
            for (int j = 0; j < stationNameMarkerList.size(); j++) {

                ColorStateList converStateList = getResources().getColorStateList(
                        R.color.newpage_black);
                stationNameMarkerList.get(j).setIcon(BitmapDescriptorFactory
                        .fromBitmap((getTextViewBitmap(this, generalParamList.get(j).getStr1(), converStateList,
                                "", converStateList, 1))));
                stationNameMarkerList.get(j).setZIndex(0);

                if(bSearchStation){
                    stationNameMarkerList.get(j).setVisible(false);
                }

                if (stationNameMarkerList.get(j).getTitle().equals(marker.getTitle())) {
                    stationNameMarkerList.get(j).setZIndex(1);

                    ColorStateList converStateList2 = getResources().getColorStateList(
                            R.color.white);
                    stationNameMarkerList.get(j).setIcon(BitmapDescriptorFactory.fromBitmap(getTextViewBitmap(this, generalParamList.get(j).getStr1(), converStateList2,
                            "", converStateList2, 2)));

                    if(bSearchStation && aMap.getCameraPosition().zoom >= 14){
                        stationNameMarkerList.get(j).setVisible(true);
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


        // The selection is a copy of the candidate, with the tapped marker's coordinates written
        // over it.
        chooseStation = generalParamList.get(choosePostion).clone();
        chooseStation.setStr2("" + marker.getPosition().latitude);
        chooseStation.setStr3("" + marker.getPosition().longitude);

        // Remembering the candidate's own coordinates lets drawPoiYJCC find it again after a
        // reload.
        lastChosseName = generalParamList.get(choosePostion).getStr1();
        lastChooseLat = generalParamList.get(choosePostion).getStr2();
        lastChooseLng = generalParamList.get(choosePostion).getStr3();


        handler.postDelayed(() -> {
            LatLng latLng = new LatLng(Double.parseDouble(chooseStation.getStr2()),
                    Double.parseDouble(chooseStation.getStr3()));
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
            aMap.animateCamera(cameraUpdate);
        }, 100);

        initStationAndSendSearchRouteCmd();

        int a=0;
        for (int i=0;i<generalParamList.size();i++){
            if(generalParamList.get(choosePostion).getStr1().equals(generalParamList.get(i).getStr1())){
                a+=1;
            }
        }
        tv_num.setText(a+"个同名站台");
        if(a>1){
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setTextSize(12f);

        }
        else{
            tv_num.setVisibility(View.INVISIBLE);
            tv_num.setTextSize(5f);
        }

        // After the route request, the walking route and notices refresh 500 ms later.
        myHandler.sendEmptyMessageDelayed(5, 500);

        return true;
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

        // Only result code 1000 with at least one path is drawn. Any other result leaves the
        // previous overlay on the map.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    this.mWalkRouteResult = result;
                    if (walkRouteOverlayOld != null) {
                        walkRouteOverlayOld.removeFromMap();
                    }
                    final WalkPath walkPath = mWalkRouteResult.getPaths()
                            .get(0);
                    if (walkPath == null) {
                        return;
                    }
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, walkPath,
                            mWalkRouteResult.getStartPos(),
                            mWalkRouteResult.getTargetPos());
                    walkRouteOverlay.removeFromMap();

                    walkRouteOverlay.addToMap();
                    // The overlay is kept so that the next result, or a distance over 1000, can
                    // remove it.
                    walkRouteOverlayOld = walkRouteOverlay;
                }
            }
        }
    }

    @Override
    public void onMapLoaded() {
        init();

        // The refresh thread is started once, even if the map reports loaded again.
        if (readBusInfoThread == null) {
            readBusInfoThread = new ReadBusInfoThread(this);
            readBusInfoThread.start();
        }

        // The ad container is shown only when initSmallAdByTypeLocal returns a view.
        if (initSmallAdByTypeLocal("站台页", R.id.frameLayout_ad, false, "53") != null) {
            view_ad.setVisibility(View.VISIBLE);
        }

        // Set last. Messages queued during init are handled only after this method returns on the
        // main thread, so they see the flag set.
        hasMapload = true;
    }

    @Override
    public void addOpenStationName(String stationName) {

    }

    @Override
    public void delCloseStationName(String stationName) {

    }

    @Override
    public void readSingleStationRouteSimpleRTInfo(StationRouteInfoBean bean) {
    }

    @Override
    public void readRouteSimpleRTInfos() {

    }

    @Override
    public Activity getContainerActivity() {
        return null;
    }

    @Override
    public int getFirstStationDisplayRouteCount() {
        return 0;
    }

    /**
     * Makes the next refresh cycle use OneStationRefreshRTInterval.
     */
    @Override
    public void setbEnterOneStation(boolean bEnterOneStation) {
        this.bEnterOneStation = bEnterOneStation;
    }

    /**
     * Returns whatever refreshZhanPaiCollection last loaded.
     */
    @Override
    public Vector<ZhanPaiFav> getZhanPaiFavVector() {
        return this.zhanpaiFavVector;
    }


    /**
     * Null items and taps that Utils_2.doubleClick reports as repeats are ignored.
     */
    @Override
    public void stationItemClick(RouteOnStationRTimeInfo info) {
        if (info == null) {
            return;
        }
        if (Utils_2.doubleClick()) {
            return;
        }
        //展开
        Utils_2.enterRTimeActivity(this, info);
    }

    /**
     * Reloads favourites stored per city under "tbfavnew_" plus CityCode. Missing data or any
     * error keeps the current vector.
     */
    public void refreshZhanPaiCollection() {
        try {
            byte[] data = CommonFunctions.getByteArrayFromHandset(
                    StationsResultActivityNew.this, "tbfavnew_" + CommonFunctions.CityCode,
                    "bytesarray");
            if (data != null) {

                FavVector favstation = FavVector.deserialize(data);
                zhanpaiFavVector = favstation.getLineFavVector().getLineFavs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the header (name, icon, distance) for choosePostion and then sends command 149 for
     * its routes. The reply becomes message 149.
     */
    private void initStationAndSendSearchRouteCmd(){
        if(chooseStation.getStr2().equals("")){
            return ;
        }

        try {
            GeneralParam generalParam=new GeneralParam();
            // str3 starts at "0", so with no location fix the distance counts as under 1 and, in
            // the local city, is hidden.
            generalParam.setStr3("0");
            if(MapSearchActivity.myLocation!=null&&chooseStation!=null){
                // Subway stations report the distance to the nearest entrance. Other stations use
                // getDistance divided by 1000 for changeDistanceToMiOrGongLi.
                if(generalParamList.get(choosePostion).getStr4().equals("地铁站") &&generalParamList.get(choosePostion).getSubwayEntrys().size()>0){
                    generalParam = CommonFunctions.getNearestEntryDistanceTips(MapSearchActivity.myLocation.getLatitude(),
                            MapSearchActivity.myLocation.getLongitude(),generalParamList.get(choosePostion).getSubwayEntrys());
                    if (Double.parseDouble(generalParam.getStr3()) > 1) {
                        tv_distance.setText( "距 " + generalParam.getStr1() + " " + generalParam.getStr2());
                    }
                }
                else{
                    double distance = CommonFunctions.getDistance(MapSearchActivity.myLocation.getLatitude(),
                            MapSearchActivity.myLocation.getLongitude(),Double.parseDouble(chooseStation.getStr2()),
                            Double.parseDouble(chooseStation.getStr3()));

                    generalParam.setStr3(""+distance);
                    generalParam.setStr2(RTimeActivity.changeDistanceToMiOrGongLi(distance / 1000));
                    if (Double.parseDouble(generalParam.getStr3()) > 1) {
                        tv_distance.setText(generalParam.getStr1()+" "+generalParam.getStr2());
                    }
                }
            }

            // Distance shows only in the local city and only above 1. Elsewhere it is always
            // hidden.
            if (HomePageActivity.homePageActivity != null
                    && HomePageActivity.homePageActivity.ifLocalCity) {
                tv_distance.setVisibility(View.VISIBLE);
                findViewById(R.id.img_1).setVisibility(View.GONE);
                findViewById(R.id.tv_1).setVisibility(View.GONE);

                tv_stationname.setMaxEms(10);
                if(Double.parseDouble(generalParam.getStr3())<1){
                    tv_distance.setVisibility(View.GONE);
                    findViewById(R.id.img_1).setVisibility(View.GONE);
                    findViewById(R.id.tv_1).setVisibility(View.GONE);
                }

            } else {
                tv_distance.setVisibility(View.GONE);
                findViewById(R.id.img_1).setVisibility(View.GONE);
                findViewById(R.id.tv_1).setVisibility(View.GONE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // This part has its own try block, so a failure while computing the distance cannot stop
        // the route request.
        try {
                tv_stationname.setText(generalParamList.get(choosePostion).getStr1());
                if(generalParamList.get(choosePostion).getStr4().equals("地铁站")){
                    img_station.setImageResource(R.drawable.home_icon_station_metro);
                }
                else{
                    img_station.setImageResource(R.drawable.home_icon_station_big);
                }

                tv_mytitle.setText(generalParamList.get(choosePostion).getStr1());

                tv_stationname.getPaint().setFakeBoldText(true);

                GeneralParam generalParam = new GeneralParam();
                generalParam.setStr1(generalParamList.get(choosePostion).getStr1());
                generalParam.setStr2(String.valueOf(chooseStation.getStr2()));
                generalParam.setStr3(String.valueOf(chooseStation.getStr3()));
                // 下车站查询模式
                if (!"".equals(tv_route_station.getText().toString().trim())) {
                    generalParam.setStr4(tv_route_station.getText().toString().trim());
                }
                generalParam.setInt1(99); // 只保留前99个站路线

                HttpProcessor httpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress
                        , 149, generalParam, dispatcherListener);
                myHandler.post(new Utils_2.MyHttpProcessorRunThread(this, httpProcessor));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles message 149 and then asks message 2 to redraw the list, grid and labels.
     */
    public void parseStationRouteInfo(Message msg) {
        try {
            RouteOnStationRTimeInfoVector rtimeinfos = RouteOnStationRTimeInfoVector
                    .deserialize((byte[]) msg.obj);
            Vector<RouteOnStationRTimeInfo> tempvector = rtimeinfos.getRouteOnStationRTimeInfoVector();
            if (tempvector != null) {
                refreshZhanPaiCollection();
                dataList.clear();
                routeNameLists.clear();
                for (int i = 0; i < tempvector.size(); i++) {
                    dataList.add(tempvector.get(i));
                    // Route names are kept once each, in first-seen order. Routes A, A, B yield
                    // the labels A and B.
                    if(!routeNameLists.contains(tempvector.get(i).getRouteUodName())){
                        routeNameLists.add(tempvector.get(i).getRouteUodName());
                    }
                }
            } else {
                dataList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        stationinfoAdapter.setNewData(dataList);

        myHandler.sendEmptyMessage(2);

    }

    /**
     * Display height minus the status bar. When the system does not define status_bar_height,
     * nothing is subtracted.
     */
    public static int getScreenHeight(Activity activity) {
        final DisplayMetrics dm = CommonFunctions.getDisplayMetrics(activity);

        // 屏幕高度
        int h = dm.heightPixels;

        //  状态栏高度
        int top = 0;
        int statusBarHeightResuourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResuourceId > 0) {
            top = activity.getResources().getDimensionPixelSize(statusBarHeightResuourceId);
        }

        return h - top;
    }

    public static int getStatusBarHeight(Activity activity) {
        //  状态栏高度
        int top = 0;
        int statusBarHeightResuourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResuourceId > 0) {
            top = activity.getResources().getDimensionPixelSize(statusBarHeightResuourceId);
        }

        return top;
    }

    /**
     * Rounds to the nearest pixel. At density 1.5, 25dp gives 37.5 + 0.5 = 38 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Moves the camera so the point sits above the sheet. Pushing it down on screen before
     * converting back makes the point appear higher when centred.
     */
    public void focusToLatLng(LatLng latLng) {
        Point p = aMap.getProjection().toScreenLocation(latLng);
        p.x += 0;
        // The offset is the visible sheet height less the ad, divided by 2.3. For 1200 − 300 − 150
        // that is 750 / 2.3 ≈ 326 px, truncated to int by the compound assignment.
        p.y += (mScrollLayout.getHeight() - Math.abs(mScrollLayout.getScrollY())
                - view_ad.getHeight()) / 2.3f;
        LatLng target = aMap.getProjection().fromScreenLocation(p);
        // 获取希望使用的CameraUpdate：
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(target);
        aMap.animateCamera(cameraUpdate);
    }

    private int currHeight = 0;
    MyScrollLayout.Status scrollType = MyScrollLayout.Status.OPENED;

    public void focusToLatLng2(LatLng latLng) {
        Point p = aMap.getProjection().toScreenLocation(latLng);
        p.x += 0;

         if(scrollType.equals(MyScrollLayout.Status.OPENED)){
            // While the sheet is opened the point is shifted 30% of the screen height (600 px on a
            // 2000 px screen). Otherwise it is centred as is.
            p.y += currHeight * 0.3f;
        }
        else{
            p.y += 0 ;
        }

        // 将目标位置的屏幕像素坐标转化成地理坐标
        LatLng target = aMap.getProjection().fromScreenLocation(p);
        // 获取希望使用的CameraUpdate：
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(target);
        aMap.animateCamera(cameraUpdate);
    }

    /**
     * Same offset as the other focusToLatLng, but it also sets a zoom level and keeps the current
     * tilt and bearing.
     */
    public void focusToLatLng(LatLng latLng, float zoomLevel) {
        // 设置地图倾斜的角度
        float dip = aMap.getCameraPosition().tilt;
        // 设置地图的旋转角度
        float bearing = aMap.getCameraPosition().bearing;
        Point p = aMap.getProjection().toScreenLocation(latLng);
        p.x += 0;
        p.y += (mScrollLayout.getHeight() - Math.abs(mScrollLayout.getScrollY())
                - view_ad.getHeight()) / 2.3f;
        // 将目标位置的屏幕像素坐标转化成地理坐标
        LatLng target = aMap.getProjection().fromScreenLocation(p);
        float zoomLevel2 = zoomLevel;
        // 生成CameraPosition实例
        CameraPosition newCameraPosition = new CameraPosition(target, zoomLevel2, dip, bearing);
        // 获取希望使用的CameraUpdate：
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(newCameraPosition);
        aMap.animateCamera(cameraUpdate);
    }

    private int dmWith = 0;

    @Override
    public void activate(LocationSource.OnLocationChangedListener arg0) {

    }

    @Override
    public void deactivate() {

    }

    public void locationToMe(){

        // Nearby mode only pans to the user. Single-station mode adds the user to the bounds for
        // good and fits everything with 100dp padding.
        if(MapSearchActivity.myLocation!=null){
            if(bSearchStation){
                LatLng latLng = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
                CameraUpdate cu = CameraUpdateFactory.changeLatLng(latLng);

                aMap.animateCamera(cu);

            }
            else {
                LatLng latLng = new LatLng(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
                builder.include(latLng);
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), CommonFunctions.DpiToPx(this, 100)));
            }
        }
        else{
            // With no location fix, the user is prompted to turn on GPS instead.
            CommonFunctions.tipOpenGps(this);
        }

    }

    private void lukuang(){
        // Toggles the map's traffic layer and remembers the state for the next tap.
        if(bDisplayLuKuang){
            bDisplayLuKuang=false;
            aMap.setTrafficEnabled(false);
        }
        else{
            bDisplayLuKuang=true;
            aMap.setTrafficEnabled(true);
        }
    }

    /**
     * Steps to the next candidate, wrapping around: with three candidates 0 → 1 → 2 → 0.
     */
    public void changeStation() {
        try {
            if (moveFlag) {
                return;
            }
            // Setting moveFlag here makes a second tap before the camera settles do nothing.
            // onCameraChangeFinish clears it.
            moveFlag = true;
            ifClickMarker=true;
            addLable = true;
            if(choosePostion<generalParamList.size()-1){
                choosePostion+=1;
            } else{
                choosePostion=0;
            }
            chooseStation=generalParamList.get(choosePostion);

            lastChosseName = generalParamList.get(choosePostion).getStr1();
            lastChooseLat = generalParamList.get(choosePostion).getStr2();
            lastChooseLng = generalParamList.get(choosePostion).getStr3();

            for (int i = 0; i < markerSet.size(); i++) {
                markerSet.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_station));
                markerSet.get(i).setZIndex(0);

                if (markerSet.get(i).getTitle().equals("" + choosePostion)) {
                    markerSet.get(i).setZIndex(1);
                    markerSet.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_station_up));
                }
            }

            // Name labels are restyled only when there is one per candidate, so that index j
            // really pairs with candidate j.
            if(stationNameMarkerList.size()==generalParamList.size()){
                for (int j = 0; j < stationNameMarkerList.size(); j++) {

                    ColorStateList converStateList = getResources().getColorStateList(
                            R.color.stationname_color);
                    stationNameMarkerList.get(j).setIcon(BitmapDescriptorFactory
                            .fromBitmap((getTextViewBitmap(this, generalParamList.get(j).getStr1(), converStateList,
                                    "", converStateList, 1))));
                    stationNameMarkerList.get(j).setZIndex(0);

                    if (bSearchStation) {
                        stationNameMarkerList.get(j).setVisible(false);
                    }

                    if (stationNameMarkerList.get(j).getTitle().equals("" + choosePostion)) {
                        stationNameMarkerList.get(j).setZIndex(1);

                        ColorStateList converStateList2 = getResources().getColorStateList(
                                R.color.white);
                        stationNameMarkerList.get(j).setIcon(BitmapDescriptorFactory.fromBitmap(getTextViewBitmap(this, generalParamList.get(j).getStr1(), converStateList2,
                                "", converStateList2, 2)));


                        if (bSearchStation && aMap.getCameraPosition().zoom >= 14) {
                            stationNameMarkerList.get(j).setVisible(true);
                        }

                    }

                }
            }

            handler.postDelayed(() -> {
                LatLng latLng = new LatLng(Double.parseDouble(chooseStation.getStr2()),
                        Double.parseDouble(chooseStation.getStr3()));
                CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
                aMap.animateCamera(cameraUpdate);
            }, 100);

            initStationAndSendSearchRouteCmd();

            int a=0;
            for (int i=0;i<generalParamList.size();i++){
                if(generalParamList.get(choosePostion).getStr1().equals(generalParamList.get(i).getStr1())){
                    a+=1;
                }
            }
            tv_num.setText(a+"个同名站台");
            if(a>1){
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setTextSize(12f);

            }
            else{
                tv_num.setVisibility(View.INVISIBLE);
                tv_num.setTextSize(5f);
            }

            myHandler.sendEmptyMessageDelayed(5, 500);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Common.startOrEndFlag and the extras configure PoiSearchActivity. Its pick comes back in
     * onActivityResult under the same request code.
     */
    public void searchPoi() {
        Common.startOrEndFlag = 2;
        Intent intent = new Intent(this, PoiSearchActivity.class);
        intent.putExtra("SearchListType", 2);
        intent.putExtra("OpenAfterClick", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("ZhanZhanSelPoint", false);
        intent.putExtra("PreEditedString", tv_route_station.getText().toString().trim()); //下车站
        startActivityForResult(intent, CommonDefs.StationParamActivity_RequestCode + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The destination pick. An empty selection clears the filter and endStation. Otherwise the
        // name, point and address are stored and the routes are queried again.
        if (requestCode == CommonDefs.StationParamActivity_RequestCode + 1) { //选择结束点返回
            if (resultCode == RESULT_OK) {
                try {

                    Bundle bundle = data.getExtras();
                    String selectedText = bundle.getString("TextSelected");

                    if (selectedText == null) {
                        selectedText = "";
                    } else {
                        selectedText = selectedText.trim();
                    }
                    String address = bundle.getString("Address", "");
                    if ("".equals(selectedText)) {
                        tv_route_station_poi.setText("根据下车站查看线路");
                        tv_route_station.setText("");
                        view_delsearch.setVisibility(View.INVISIBLE);
                        initStationAndSendSearchRouteCmd();

                        endStation.setStr1("");
                        endStation.setStr2("");
                        endStation.setStr3("");
                        endStation.setStr4("");

                        return;
                    }
                    String message = bundle.getString("Lat");
                    String message2 = bundle.getString("Lng");

                    endStation.setStr1(selectedText);
                    endStation.setStr2(message);
                    endStation.setStr3(message2);
                    endStation.setStr4(address);

                    tv_route_station.setText(selectedText);
                    tv_route_station_poi.setText("下车站");
                    view_delsearch.setVisibility(View.VISIBLE);

                    initStationAndSendSearchRouteCmd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                try {

                    imageUri = data.getData();
                    UriAndFileEvent event = new UriAndFileEvent();
                    event.setImageUri(imageUri);
                    event.setImageFile(tempFile);

                    String title = generalParamList.get(choosePostion).getStr1();
                    String imageUrl = ImageUtil.getRealPathFromUri(MyApplication.getInstance(), imageUri);


                    FeedbackParamsBean bean = new FeedbackParamsBean();
                    bean.setImageUrl(imageUrl);
                    bean.setStationName(generalParamList.get(choosePostion).getStr1());
                    PersonalCenterFragment.MyFeedbackSdkLaunchPageListener listener = new PersonalCenterFragment.MyFeedbackSdkLaunchPageListener(this);
                    listener.setUriAndFileEvent(event);
                    listener.setAdvice(title);

                    PersonalCenterFragment.openFeedback(bean, listener);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("tag", e.getMessage());
                }
            } else {
                Log.i("StationPhoto", "失败");
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    UriAndFileEvent event = new UriAndFileEvent();
                    event.setImageUri(imageUri);
                    event.setImageFile(tempFile);

                    String title = generalParamList.get(choosePostion).getStr1();
                    String imageUrl = ImageUtil.getRealPathFromUri(MyApplication.getInstance(), imageUri);

                    // 此处传入接口
                    FeedbackParamsBean bean = new FeedbackParamsBean();
                    bean.setImageUrl(imageUrl);
                    bean.setStationName(generalParamList.get(choosePostion).getStr1());
                    PersonalCenterFragment.MyFeedbackSdkLaunchPageListener listener = new PersonalCenterFragment.MyFeedbackSdkLaunchPageListener(this);
                    listener.setUriAndFileEvent(event);
                    listener.setAdvice(title);


                    PersonalCenterFragment.openFeedback(bean, listener);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A cancelled code 1 result forgets the pending image URI.
                imageUri = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 留言反馈
    public void liuyan() {
        if (HttpProcessor.checkUserLogin(this)) {
            String advice = "";
            if (generalParamList != null && choosePostion >= 0) {
                if (generalParamList.size() > choosePostion) {
                    advice = generalParamList.get(choosePostion).getStr1();
                }
            }
            FeedbackParamsBean bean = new FeedbackParamsBean();
            bean.setStationName(advice);
            PersonalCenterFragment.MyFeedbackSdkLaunchPageListener listener = new PersonalCenterFragment.MyFeedbackSdkLaunchPageListener(this);
            listener.setAdvice(advice);
            PersonalCenterFragment.openFeedback(bean, listener);
        }
    }



    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {

    }

    /**
     * Loads nearby stations off the main thread. It holds the activity weakly, so a finished
     * activity is skipped instead of kept alive.
     */
    private static class TrigReadPoisThread implements Runnable {
        WeakReference<StationsResultActivityNew> stationRef;

        private final int seq;

        TrigReadPoisThread(StationsResultActivityNew stationsResultActivityNew) {
            stationRef = new WeakReference<>(stationsResultActivityNew);
            // Runs on the main thread when the task is built. If requests 3 and 4 overlap and 3
            // returns last, its arg1 of 3 no longer equals poiRequestSeq and message 9 drops it.
            seq = ++stationsResultActivityNew.poiRequestSeq;

        }

        @Override
        public void run() {
            try {
                StationsResultActivityNew activity = stationRef.get();
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }

                // This runs on a worker thread. The result is handed to the main thread with
                // message 9, which keeps it only for the latest request.
                List<HashMap<String, Object>> result = activity.getStationInfoFrmServer(activity.myLocationLatlng.latitude + "", activity.myLocationLatlng.longitude + "");


                // An empty list, which getStationInfoFrmServer also returns on any failure,
                // becomes message 10 and its toast.
                if (result.size() > 0) {
                    activity.myHandler.sendMessage(activity.myHandler.obtainMessage(9, seq, 0, result));

                } else {
                    activity.myHandler.sendMessage(activity.myHandler.obtainMessage(10, seq, 0));
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * 在指定坐标处添加站名文字标记，站名为空时不添加
     */
    public static Marker makeTextMarker(Activity activity, AMap aMap, double lat, double lng, String geo, ColorStateList csl, String multipleReferredStr, ColorStateList converMultipleReferredStrCsl, int resid) {

        LatLng latLng = new LatLng(lat, lng);

        // Converting to screen pixels and back snaps the point to the projection's pixel grid
        // before placing the label.
        Point point = aMap.getProjection().toScreenLocation(latLng);
        LatLng target = aMap.getProjection().fromScreenLocation(point);

        MarkerOptions markerOption = new MarkerOptions();
        // A negative vertical anchor puts the bitmap below the coordinate, so the label hangs
        // under the station icon.
        markerOption.position(target).anchor(0.5f, -0.1f);
        markerOption.title("").snippet("");
        Marker marker = null;
        if (!geo.equals("")) {
            markerOption.icon(BitmapDescriptorFactory
                    .fromBitmap(getTextViewBitmap(activity, geo, csl, multipleReferredStr, converMultipleReferredStrCsl, resid)));
            marker = aMap.addMarker(markerOption);
        }
        return marker;
    }

    public static Bitmap getTextViewBitmap(Activity activity, String geo, ColorStateList csl, String multipleReferredStr, ColorStateList converMultipleReferredStrCsl, int resid) {
        View view = activity.getLayoutInflater().inflate(R.layout.stationname_zhantai, null);
        // Style 2 uses the highlighted background and any other value the normal one. Callers pass
        // 2 for the selected platform.
        if (resid == 2) {
            view.findViewById(R.id.view_bg).setBackgroundResource(R.drawable.map_title_bg_up);
        } else {
            view.findViewById(R.id.view_bg).setBackgroundResource(R.drawable.map_title_bg);
        }
        TextView tv = (TextView) view.findViewById(R.id.textview);
        TextView multipleReferredTV = (TextView) view.findViewById(R.id.routes);
        tv.setText(geo);

        // The second line appears only for non-blank text. Every caller here passes an empty
        // string, so it stays hidden.
        if (multipleReferredStr != null && !multipleReferredStr.trim().equals("")) {
            multipleReferredTV.setVisibility(View.VISIBLE);
            multipleReferredTV.setText(multipleReferredStr);
        } else {
            multipleReferredTV.setVisibility(View.GONE);
        }

        tv.setTextColor(csl);
        multipleReferredTV.setTextColor(converMultipleReferredStrCsl);

        return CommonFunctions.convertViewToBitmap(view);
    }


    /*记录从服务器查询到的地图点*/
    private List<HashMap<String, Object>> stationsList;

    /**
     * Number of the latest nearby request. It is only read and changed on the main thread.
     */
    private int poiRequestSeq = 0;

    /**
     * 从服务器获取附近站点
     *
     * @param baseLat
     * @param baseLng
     * @return
     */
    public List<HashMap<String, Object>> getStationInfoFrmServer(String baseLat, String baseLng) {
        // Result list, separate from the dataList field of the same name. It is capped at 12
        // entries below.
        List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

        try {
            SearchPoiParam param = new SearchPoiParam();
            param.setCitycode(CommonFunctions.getCityCode(CommonFunctions.CityCode));
            param.setLat(baseLat);
            param.setLng(baseLng);
            param.setRadius(String.valueOf(CommonFunctions.getSearchRange(CommonFunctions.searchRangeIndex)));

            param.setKeyword("");
            param.setSearchtype("公交站");


            // 每次尝试请求的数目
            int tryCount = 20;
            param.setPerpage_count(tryCount);
            // 第一页就查找到
            param.setPage_index(0);

            // Command 204 runs synchronously through execute, which is why callers run this method
            // on a worker thread.
            HttpProcessor processor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 204,
                    param, null);
            byte[] data = processor.execute();

            if (data != null) {
                GeneralParamVector vector = GeneralParamVector.deserialize(data);

                List<Nearby> allPoiList = new ArrayList<Nearby>();
                // Each reply entry becomes a Nearby with Y from str3 and X from str4, matching the
                // y/x latitude/longitude use in drawPoiYJCC.
                for (int i = 0; i < vector.getGPVector().size(); i++) {
                    GeneralParam itemgp = vector.getGPVector().elementAt(i);
                    Nearby r = new Nearby();
                    r.setName(itemgp.getStr1());
                    r.setPoi_typename(itemgp.getStr2());
                    r.setX(itemgp.getStr4());
                    r.setY(itemgp.getStr3());
                    r.setSubwayEntrys(itemgp.getSubwayEntrys());
                    r.setAddress(itemgp.getStr5());
                    allPoiList.add(r);

                }


                Map<String, List<Nearby>> poiMap = Utils_2.groupElements(allPoiList);

                List<HashMap<String, Object>> allDistanceKey = new ArrayList<HashMap<String, Object>>();
                List<HashMap<String, Object>> allPoiDataList = new ArrayList<HashMap<String, Object>>();

                //排序
                if (poiMap.size() > 0) {
                    Set<String> keySet = poiMap.keySet();
                    for (String key : keySet) {
                        List<Nearby> ls = poiMap.get(key);
                        if (CollectionUtils.isEmpty(ls)) {
                            continue;
                        } else {
                            // After paixuListNearby, the first element of each group supplies that
                            // group's distance_num for ordering groups.
                            CommonFunctions.paixuListNearby(ls, Double.parseDouble(baseLat), Double.parseDouble(baseLng));
                            Nearby minData = ls.get(0);
                            if (minData != null) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("distance_num", "" + minData.getDistance());
                                map.put("key", key);
                                allDistanceKey.add(map);
                            }

                            //轉換地圖點
                            List<HashMap<String, Object>> dataList11 = NearByListActivity.parseAllPoiByXML(ls);
                            allPoiDataList.addAll(dataList11);
                        }
                    }

                    if (allDistanceKey.size() > 0) {
                        // Orders groups by ascending distance. A missing distance counts as 0 and
                        // an unparsable one compares as equal.
                        Collections.sort(allDistanceKey, new Comparator<HashMap<String, Object>>() {
                            @Override
                            public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                                try {
                                    double strA = o1.get("distance_num") != null ?
                                            Double.parseDouble((String) o1.get("distance_num")) : 0;
                                    double strB = o2.get("distance_num") != null ?
                                            Double.parseDouble((String) o2.get("distance_num")) : 0;

                                    //升序
                                    return Double.compare(strA, strB);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return 0;
                            }
                        });
                    }

                    if (!CollectionUtils.isEmpty(allDistanceKey)) {
                        boolean isMax = false;
                        // Stations are taken group by group in distance order until 12 are
                        // collected. Groups of 5, 4 and 4 give 5, 9, then 3 more for 12, and the
                        // outer loop stops.
                        for (HashMap<String, Object> map : allDistanceKey) {
                            for (HashMap<String, Object> stationMap : allPoiDataList) {
                                if (stationMap.get("name") != null && StringUtils.isEqual(stationMap.get("name").toString()
                                        , (String) map.get("key"))) {
                                    if (dataList.size() < 12) {
                                        dataList.add(stationMap);
                                    }
                                    isMax = dataList.size() > 11;
                                }

                            }
                            if (isMax) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /*记录上次选中的站台*/
    private String lastChosseName="",lastChooseLat="",lastChooseLng="";

    /**
     * Passes the chosen platform as the start and endStation as the end of a transfer search. The
     * end point's coordinates are passed only when an address came back with the pick.
     */
    public void huancheng() {
        Common.Searched_StartPointName = generalParamList.get(choosePostion).getStr1();
        Common.Searched_StartPointLat = chooseStation.getStr2();
        Common.Searched_StartPointLng = chooseStation.getStr3();
        Common.Searched_StartPointAddress = "";

        Common.Searched_EndPointName = endStation.getStr1();
        Common.Searched_EndPointAddress = endStation.getStr4();

        if(Common.Searched_EndPointAddress.equals("")){
            Common.Searched_EndPointLat ="";
            Common.Searched_EndPointLng = "";
        }
        else{
            Common.Searched_EndPointLat =endStation.getStr2();
            Common.Searched_EndPointLng = endStation.getStr3();
        }


        Intent intent = new Intent(this, ZhanZhanParamActivity.class);
        intent.putExtra("searchHuancheng", "searchHuancheng");
        startActivity(intent);

        // The destination filter is cleared once the transfer search opens, and the routes reload
        // without it.
        tv_route_station_poi.setText("根据下车站查看线路");
        tv_route_station.setText("");
        view_delsearch.setVisibility(View.INVISIBLE);

        initStationAndSendSearchRouteCmd();
    }

    /*******路径规划********/
    private WalkRouteOverlay walkRouteOverlayOld = null;
    /**
     * str1 is the name, str2 and str3 the point and str4 the address, as filled in
     * onActivityResult.
     */
    private GeneralParam endStation=new GeneralParam();
    /**
     * Null until message 5 computes a walking route. Until then onGPSReceive does not ask for one.
     */
    public LatLonPoint mStartPoint=null;

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * When true, the next message 2 rebuilds the route labels and clears the flag.
     */
    private boolean addLable = true;

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onMapLongClick(LatLng point) {

    }

    /*已读取完毕判定标志*/
    private boolean hasReadInfo = false;

    boolean fillMap = false;

    /**
     * False means the single named station. True means nearby mode, which reloads on every user
     * pan.
     */
    private boolean bSearchStation = false;
    /**
     * True at the start of each nearby session. drawPoiYJCC clears it after its first camera fit.
     */
    private boolean bFirstLoad=true;

    /**
     * The weak reference lets queued messages outlive the activity without holding it. Messages
     * that arrive once it is destroyed or finishing are discarded.
     */
    static class MyHandler extends Handler {

        private WeakReference<StationsResultActivityNew> mStationsResultActivityNew;

        public MyHandler(StationsResultActivityNew stationsResultActivityNew) {
            mStationsResultActivityNew = new WeakReference<StationsResultActivityNew>(stationsResultActivityNew);
        }

        @Override
        public void handleMessage(Message msg) {
            //弱引用调用外部类方法，防止引起内存泄露的问题
            StationsResultActivityNew stationsResultActivityNew = mStationsResultActivityNew.get();
            if (null != stationsResultActivityNew && !stationsResultActivityNew.isDestroyed() && !stationsResultActivityNew.isFinishing()) {
                stationsResultActivityNew.handleMessage(msg);
            }
        }
    }

    /**
     * Receives HTTP results on whatever thread delivers them and moves commands 149, 180 and 181
     * onto the main thread as messages. Other commands and null payloads are dropped.
     */
    private static class MyIDispatcherListener implements IDispatcher {
        WeakReference<StationsResultActivityNew> stationRef;

        public MyIDispatcherListener(
                StationsResultActivityNew mStationsResultActivityNew) {
            stationRef = new WeakReference<>(mStationsResultActivityNew);
        }

        @Override
        public void dispatch(int cmdType, byte[] paramArray, Object paramObj) {
            StationsResultActivityNew activity = stationRef.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            // The last command type and payload are also stored on the activity's shared fields
            // before any filtering.
            activity.cmdType = cmdType;
            activity.paramArray = paramArray;

            if (cmdType == 180 || cmdType == 149) {
                Message msg = new Message();
                msg.what = cmdType;
                msg.obj = paramArray;
                if (paramArray != null) {
                    activity.myHandler.sendMessage(msg);
                }

            }
            else if(cmdType == 181){
                Message msg = new Message();
                msg.what = cmdType;
                msg.obj = paramArray;
                if (paramArray != null) {
                    activity.myHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void exception(int excepType) {
            StationsResultActivityNew activity = stationRef.get();

            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
    }



    /**
     * Starts the frame animation of the image's background once the activity is still alive. The
     * background must be an AnimationDrawable.
     */
    public static class AnimationLoadRunnable implements Runnable {
        WeakReference<StationsResultActivityNew> stationRef;
        ImageView imageView;

        public AnimationLoadRunnable(StationsResultActivityNew stationsResultActivityNew, ImageView imageView) {
            stationRef = new WeakReference<>(stationsResultActivityNew);
            this.imageView = imageView;
        }

        @Override
        public void run() {
            StationsResultActivityNew activity = stationRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AnimationDrawable background = (AnimationDrawable) imageView.getBackground();
            background.start();
        }

    }


    // 是否有SD卡
    public static boolean hasSdcard() {
        // True only when external storage reports MEDIA_MOUNTED.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Distinct route names in first-seen order, feeding both the grid adapter and the label row.
     */
    private List<String> routeNameLists = new ArrayList<>();

    /**
     * Station icon markers, each titled with its candidate index.
     */
    private List<Marker> markerSet = new ArrayList<Marker>();

    /**
     * readinfo ends the refresh loop for good, while canReadInfo pauses it. ifClickMarker starts
     * true, so the first camera stop in nearby mode only clears it and does not start a second
     * reload.
     */
    private boolean readinfo = true, canReadInfo = true,ifClickMarker=true;

    // 定时触发刷新站台线路的后台线程
    private static class ReadBusInfoThread extends Thread {
        WeakReference<StationsResultActivityNew> stationRef;

        ReadBusInfoThread(StationsResultActivityNew stationsResultActivityNew) {
            stationRef = new WeakReference<>(stationsResultActivityNew);
        }

        @Override
        public void run() {
            StationsResultActivityNew activity = stationRef.get();
            // Each cycle sleeps first and then sends message 4 only when the activity is resumed
            // and the sheet has not exited.
            while (activity != null && !activity.isDestroyed() && activity.readinfo) {
                try {

                    int RefreshRTInterval = CommonFunctions.RefreshRTInterval;
                    if (activity.bEnterOneStation) {
                        RefreshRTInterval = CommonFunctions.OneStationRefreshRTInterval;
                    }
                    activity.bEnterOneStation = false;
                    sleep(RefreshRTInterval);
                    if (activity.canReadInfo && activity.scrollType != MyScrollLayout.Status.EXIT) {
                        activity.myHandler.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class ViewHolder implements Serializable {
        private TextView tv_label; // 文字
    }

    /**
     * Shows routeNameLists in the grid, reusing row views through their ViewHolder tag.
     */
    public class MyGridViewAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return routeNameLists.size();
        }

        @Override
        public String getItem(int position) {
            return routeNameLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(StationsResultActivityNew.this, R.layout.item_stationresult_label, null);
                viewHolder.tv_label = (TextView) convertView.findViewById(R.id.tv_label); // 线路名
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_label.setText(routeNameLists.get(position));
            return convertView;
        }
    }

    private SpecialNoticeListResult specialNoticeListResult;

    View view_mytitle;
    private TextView tv_route_station_poi;
    private TextView tv_route_station;
    View view_search2;

    /**
     * The command 181 request. showBusInfo relies on the reply's entries being in this same order.
     */
    GeneralParamVector busInfoParams = new GeneralParamVector();
    List<GeneralParam> missingBusInfoList=new ArrayList<>();
    /**
     * Builds one route/direction entry per listed route, duplicates included. Entries with no
     * match on both fields in CommonFunctions.readBusInfoList are also collected in
     * missingBusInfoList.
     */
    public GeneralParamVector initBusInfo(){
        GeneralParamVector generalParamVector = new GeneralParamVector();
        missingBusInfoList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            GeneralParam generalParam = new GeneralParam();
            generalParam.setStr1(dataList.get(i).getRouteName());
            generalParam.setStr2(dataList.get(i).getUpperOrDown());

            boolean findOk=false;
            for(GeneralParam generalParam2:CommonFunctions.readBusInfoList){
                if (generalParam2.getStr1().equals(generalParam.getStr1())
                        &&generalParam2.getStr2().equals(generalParam.getStr2())) {
                    findOk=true;
                    break;
                }
            }

            if(!findOk){
                missingBusInfoList.add(generalParam);
            }

            generalParamVector.getGPVector().add(generalParam);
        }
        return generalParamVector;
    }
    /**
     * Requests route notices on a new thread. The reply returns as message 181 and is handled by
     * getSpecialNoticeListResult.
     */
    public void getBusInfo() {

        busInfoParams = initBusInfo();

        HttpProcessor processor2 = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress
                , 181, busInfoParams, dispatcherListener);
        Runnable runnable2 = new Utils_2.MyHttpProcessorRunThread(this, processor2);
        Thread stationTread2 = new Thread(runnable2);
        stationTread2.start();
    }

    List<String> busInfoList = new ArrayList<>();

    public void getSpecialNoticeListResult(Message msg) {
        specialNoticeListResult = SpecialNoticeListResult
                .deserialize((byte[]) msg.obj);
        showBusInfo();
    }

    /**
     * Turns the last notice reply into display lines and shows at most the first two in the bar.
     * The full list goes to stationBusInfoUtil.
     */
    public void showBusInfo(){
        if (specialNoticeListResult==null)
            return;

        busInfoList.clear();
        for(int i=0;i<specialNoticeListResult.getList().size();i++){
            SpecialNoticeList list = specialNoticeListResult.getList().get(i);



            String content = "";
            // Joins one route's notice texts with <br>, so texts p and q become "p<br>q".
            for (int j = 0; j < list.getList().size(); j++) {
                if(j==list.getList().size()-1){
                    content = content + list.getList().get(j).getText();
                }
                else{
                    content = content + list.getList().get(j).getText() + "<br>";
                }
            }


            // Notices are used only when the reply has one entry per requested route, so entry i
            // belongs to busInfoParams entry i.
            if(list.getList().size()>0&&specialNoticeListResult.getList().size() == busInfoParams.getGPVector().size()){
                if (!content.equals("")) {
                    boolean findOk=false;

                    for(GeneralParam generalParam2:CommonFunctions.readBusInfoList){
                        if (generalParam2.getStr1().equals(busInfoParams.getGPVector().get(i).getStr1())
                                &&generalParam2.getStr2().equals(busInfoParams.getGPVector().get(i).getStr2())) {
                            findOk=true;
                            break;
                        }
                    }

                    // Routes already present in CommonFunctions.readBusInfoList are left out of
                    // the list.
                    if(!findOk){
                        busInfoList.add(busInfoParams.getGPVector().get(i).getStr1() + ": " + content);
                    }

                }
            }
        }

        if(stationBusInfoUtil!=null){
            stationBusInfoUtil.notifyData(busInfoList,missingBusInfoList);
        }

        if (busInfoList.size() > 0) {
            if(scrollType != MyScrollLayout.Status.EXIT) {
                view_businfo.setVisibility(View.VISIBLE);
            }
            String result="";
            for(int i=0;i<busInfoList.size();i++){
                // Only the first two notices reach the bar. With three, the third is shown only in
                // the detail view.
                if(i>1){
                    break;
                }
                if(i==0){
                    result=busInfoList.get(i);
                }
                else{
                    result+="<br>"+busInfoList.get(i);
                }
            }
            tv_businfo.setText(Html.fromHtml(result));
            }
         else {
            view_businfo.setVisibility(View.GONE);
        }

    }

    @Override
    public void RefreshBusInfo_Broadcast_CallBack(MessageEvent event){
        // Only the side effect on missingBusInfoList is kept. busInfoParams stays matched to the
        // last reply, and the display is rebuilt without a new request.
        initBusInfo();
        showBusInfo();
    }

    private boolean hasMapload = false;

    @Override
    public void setSelectedListArray(List<Map<String, Object>> data) {
        // The first selected item wins. data must hold at least as many entries as menuList.
        for (int i = 0; i < menuList.length; i++) {
            if (data.get(i).get("itemselected").toString().equals("1")) {

                switch (i) {
                    case 0:
                        // The camera starts only after Utils_2.checkTakePhotoPermissions passes.
                        // Otherwise the result comes back through onRequestPermissionsResult with
                        // request code 1.
                        if(Utils_2.checkTakePhotoPermissions(this)){
                            cameraPhone("jpg", 1);
                        }
                        break;
                    case 1:
                        choosePhoto();
                        break;
                }
                break;
            }
        }

        super.setSelectedListArray(data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Request code 1 is the camera permission. Granting it starts the same capture the menu
        // would have started.
        if (requestCode == 1) {
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                cameraPhone("jpg", 1);
            } else {
                // Permission Denied
                showToast(getResources().getString(R.string.need_open_camera_permission));
            }
        }
    }

    @Override
    public void onClickBackBtn() {
        // Back first closes the notice detail, then reopens a closed sheet, and only then leaves
        // the screen.
        if(stationBusInfoUtil!=null&&stationBusInfoUtil.getDetailVisibility()==View.VISIBLE){
            stationBusInfoUtil.hideDetail();
        }
        else{
            if(mScrollLayout!=null&&mScrollLayout.getCurrentStatus()== MyScrollLayout.Status.CLOSED){
                mScrollLayout.setToOpen();
            }
            else{
                super.onClickBackBtn();
            }
        }
    }

}
