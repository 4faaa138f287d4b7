package com.nordalix.mybus.mapsearch;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.nordalix.mybus.BusProposalDetailFragment;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.BusLineStations;
import com.nordalix.mybus.defines.BusLineStationsVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RTimeBusMarkerIndex;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.RouteRTimeInfoVector;
import com.nordalix.mybus.defines.RouteUpDownSimple;
import com.nordalix.mybus.defines.Transfer;
import com.nordalix.mybus.defines.WalkStationParam;
import com.nordalix.mybus.history.MapCollectionItem;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.AdFragment;
import com.nordalix.mybus.reservationcar.entity.CityLatLngEntity;
import com.nordalix.mybus.scroll.ChuangLianScroView;
import com.nordalix.mybus.utils.AMapEx;
import com.nordalix.mybus.utils.BottomLineLayout;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.PointDouble;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class MapSearchActivity extends MyFragmentActivity implements
        GeocodeSearch.OnGeocodeSearchListener,
        View.OnClickListener,  IScroViewContainerCallBack,
         IHcRouteClickCallBack,
        IMyMapActivity, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnCameraChangeListener,
        AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnMarkerClickListener, IDispatcher, RouteSearch.OnRouteSearchListener, AMap.OnMapScreenShotListener, IListPopupDispatcher, IDialogActivityCallBack {
    /**
     * The message ids must stay distinct from one another. 10006 is not used.
     */
    public static final int MSG_VIEW_LONGPRESS = 10001;          //地图长按
    public static final int MSG_MOVE_BUS=10014;
    public static final int MSG_VIEW_ADDRESSNAME = 10002;        //逆地理编码
    public static final int MSG_VIEW_LOCATIONLATLNG = 10003;
    public static final int MSG_VIEW_ADDRESSNAME_FAIL = 10004;   //逆地理编码失败
    public static final int MSG_VIEW_LOCATIONLATLNG_FAIL = 10005;
    public static final int MSG_WALKROUTE_SEARCH_OK = 10007;
    public static final int MSG_READED_POIS_OK = 10008;
    public static final int MSG_READED_POIS_FAIL = 10009;
    public static final int MSG_SAVEMAP_OK = 10010;
    public static final int MSG_SAVEMAP_FAIL = 10011;
    public static final int MSG_CENTERMAP_ADDRESS = 10012;
    public static final int MSG_MAKE_NEW_RTIMEBUS_MARKER = 10013;
    public static final int TIME_INTERVAL = 80;
    public static final double MAX_SPEED = 0.025;
    public static final int SEARCH_PROPOSAL_COMPLETE = 1;
    /**
     * Static fields are shared by every instance of this activity and keep their values when the
     * activity is recreated.
     */
    public static boolean bFirstLocation = true;                 //是否第一次定位
    public static String preLat_py = "";
    public static String preLng_py = "";
    public static String preProvince = "";
    public static String preCity = "";
    public static String preDistrict = "";
    public static boolean bHasRefreshGps = true;

    public static boolean bSelectedPoiSingleOverlay = false;
    /**
     * -1 is the starting value. It is never a valid list position.
     */
    public static int selectedPoiItem_index = -1;
    public static AMapLocation myLocation;
    public static double myOriginalLocation_Lat;
    public static double myOriginalLocation_Lng;
    public static int TextureRouteLineWidth = 52;
    public static int MinMetroEntryIconLevel = 15;
    public static int MinDisStationsIconLevel = 14;
    public static int MinDisStationsNameLevel = 16;
    public static float compass_xscale = 1.2f;                   //指南针尺寸
    public static float compass_yscale = 1.2f;
    public static float bus_station_xscale = 0.2f;
    public static float bus_station_yscale = 0.2f;
    public static float font_size = 20f;
    public static int BusProposalInputFlag = 0;
    /**
     * These static route legs drive both the sequential station fetch and the matching of live
     * buses to their boarding stations.
     */
    public static List<RouteUpDownSimple> routeUpDownSimples = new ArrayList<RouteUpDownSimple>();
    public static List<List<RouteUpDownSimple>> routeUpDownList = new ArrayList<List<RouteUpDownSimple>>();
    public static int detail_Transfer_Index = 0;

    public static String focusPointLat = "";
    public static String focusPointLng = "";
    public static Vector<PointDouble> walkRouteNiHePoints = null;
    public static String preAlertBusNumber = null;

    private MapView mapView;

    private View ImageButtonList_tv;
    private View ImageButtonList_ib;

    // 标记点位置的ImageView
    public ImageView center_pins;
    private Marker myLocationMarker;

    private View bottom_left;
    private BottomLineLayout bottomlayoutl;
    private View top_left;
    private View btn_zoom_ll;
    private ImageButton btn_lockbus;
    private ImageButton single_loction_Btn;
    // 选取的点
    private TextView tv_selpoint;
    private TextView tv_address;
    private View ll_top;
    private View ll_bottom;
    private View ll_selpoint;
    private DisplayMetrics dm;
    private boolean mIsRestoredToTop;
    private Intent newIntent;


    private TextView search_btn;
    public AMapEx aMapEx;
    private AMap aMap;
    private GeocodeSearch geocoderSearch;
    public LatLonPoint searchLocPoint;
    private ImageView iv_back;
    private ImageView map_back;
    private String selectAddress;
    private boolean bHasSelectClearBtn = false;
    private PoiItemizedOverlay routeStationsOverlay;
    private PoiItemizedOverlay routeStationsHCOverlay;
    private PoiItemizedOverlay routeStationsHCOverlay2;
    private PoiItemizedOverlay startOverlay;
    private PoiItemizedOverlay endOverlay;

    private PoiItemizedOverlay poiSingleOverlay;

    public PoiItemizedOverlay poiOthersDetailOverlay;

    private PoiItemizedOverlay poiDetailOverlay;
    private PoiItemizedOverlay rtimeStationOverlay ;


    public Bitmap compass_icon_bitmap;
    public Bitmap busstation_bitmap;
    public Bitmap busstation_bitmap_sizefit;
    public Bitmap bus_notcare_bitmap;
    public Bitmap bus_notcare_bitmap_sizefit;

    private OverlayItem overlayitem = null;
    public String poiLat = "";
    public String poiLng = "";
    private View bottomBarView = null;
    private View homeView = null;
    private View backView = null;
    private View menuView = null;

    public ImageView compass_icon_button;            //指南针按钮
    private View layer_ib;              //图层按钮
    private View layer_tv;

    private View pointwhat_ib;          //选择地点按钮
    private View pointwhat_tv;

    private View poiList_ImageButton;      //列表
    private View yuyin_btn;//语音按钮

    private View switch_ImageButtonList_tv;
    private View switch_ImageButtonList_ib;
    private View switchList_ImageButton;           //线路切换
    public ImageButton btn_jiucuo;                  //纠错
    public int SelectPointOnMap = 0;
    public boolean bSelMapCollection = false;

    public boolean bMapCollection = false;
    public boolean addZhanPaiFav = false;
    public MapCollectionItem mci;

    private View btn_clear_pois;     //清除搜索点

    private View layer_Btn;           //图层按钮的layout
    private ImageButton zoomIn_ImageButton;                   //放大按钮
    private ImageButton zoomOut_ImageButton;                  //缩小按钮

    private View pointwhat_Btn;       //选择地点的layout
    private View switchList_ImageButton;

    private ImageButton lukuang_Btn;      //路况按钮
    private ImageButton btn_offlinemap;   //离线地图按钮

    private ImageButton track_Btn;
    public boolean bEnterLuKuang = false;
    public boolean bZongHeSearch = false;

    public boolean bDisplayLuKuang = false;

    public boolean bNeedFocusTransfer = false;

    public MyListPopup myListPopup;

    public View view_ad;         //广告条

    private View view_scale; //比例尺


    private byte[] paramArray ;
    private int cmdType;

    private boolean bDrawHcBusRoute=false;
    private boolean bDrawLine=false;
    public boolean bDrawBusRoute = false;
    public Transfer detail_Transfer = null;
    public WalkStationParam detail_WalkStationParam = null;
    public Vector<BusLineStations> busLineAndStationsVector = new Vector<BusLineStations>();
    private BusLineStations busLineStations1 = null;
    private BusLineStations busLineStations2 = null;
    private BusLineStations busLineStations3 = null;
    private BusLineStations busLineStations4 = null;
    BusLineQueryParam busLineQueryParam = new BusLineQueryParam();

    private RouteSearch routeSearch;

    private Vector<WalkRouteResult> walkRouteResultVector;

    private HttpProcessor get_LF_Stations_HttpProcessor = null;

    private int readRouteFlag = 1;
    private boolean bSearchStation = false;
    public int move = 0;
    public int minPoiNumber = 15;
    private boolean bReadPoiInMapReturned = true;
    public String upperLine = "";
    public String downLine = "";

    public int MinDisStationsNameLevelHc = 16;
    public boolean bOpenFromZP = false;
    public boolean bAutoTrackMe = false;
    /**
     * The list is wrapped with Collections.synchronizedList, so single calls are locked. Iterating
     * over it still needs a synchronized block on the list.
     */
    public List<RTimeBusMarkerIndex> preRTimeBusMarkerIndexs =
            Collections.synchronizedList(new ArrayList<RTimeBusMarkerIndex>());
    private int directDrawBusFlag = 1;
    private boolean bFirstReadHcBus = true;
    private boolean bDrawBusThread = false;

    private RTimeBus nearestRTimeBus = null;


    private float[] busAngleArray = null;          //汽车朝向角度数组
    public boolean bIsShareMap = false;             //是否从分享地图进来的
    public Vector<Marker> stationNameMarkerList = null; //站点名称
    /**
     * -1 is not a zoom level the map uses, so it marks that no zoom value has been recorded yet.
     */
    private float preZoom = -1;              //前一次zoom值

    public float myRotateAngle = 0;                 //前一次旋转角度


    private List<View> hcViewArray = new ArrayList<View>();
    private ViewPager horizon_viewpager;
    private ViewPager mViewPager;
    private ChuangLianScroView routeResultScroView;
    /**
     * -1 is the starting value before any list type has been chosen.
     */
    public int currentSelectedListType = -1;
    public boolean bDisplayRouteResultScroView = false;
    private int scroViewHeight = 0;
    private double minSearchWalkRouteDis = 5;
    public boolean bHasPaused = false;
    private boolean bMapLoaded = false;
    private boolean bDrawStartPoint = true;
    private boolean bDrawEndPoint = true;
    private boolean bFirstGanZhiZhanDian = true;



    Runnable httpResultRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                // Replies to request 26 carry one route's stations. The routes in
                // routeUpDownSimples are fetched one at a time, and each reply starts the request
                // for the next route.
                if(cmdType == 26) {
                    if (MapSearchActivity.this.paramArray != null &&
                            MapSearchActivity.this.paramArray.length != 0) {
                        // An empty or null reply adds nothing to busLineAndStationsVector. drawAll
                        // still runs and the chain still moves on to the next route.
                        BusLineStationsVer2 busLineStationsVer2 = BusLineStationsVer2.deserialize(paramArray);
                        BusLineStations busLineStations = new BusLineStations();
                        busLineStations.setRouteNumber(busLineQueryParam.getRouteNumber());
                        busLineStations.setUpperOrDown(busLineQueryParam.getUpperOrDown());
                        busLineStations.setStations(busLineStationsVer2.getStations());
                        busLineStations.setRouteNiHePointLatLng(busLineStationsVer2.getRouteNiHePointLatLng());
                        busLineStations.routeNiHePoints =
                                CommonFunctions.getNiHePointsFrmStr(busLineStations.getRouteNiHePointLatLng());

                        busLineStations.routeBean = busLineStationsVer2.getRouteBean();
                        // This applies only when the route number matches this literal, the
                        // direction is empty and walk points exist. Then the walk points are
                        // appended to the fitted line, and the station list is replaced by one
                        // station at the first walk point.
                        if (busLineQueryParam.getRouteNumber().equals("\u6b65\u884c")
                                && busLineQueryParam.getUpperOrDown().equals("") &&
                                MapSearchActivity.walkRouteNiHePoints != null &&
                                MapSearchActivity.walkRouteNiHePoints.size() > 0) {
                            busLineStations.routeNiHePoints.addAll(walkRouteNiHePoints);
                            Vector<BusLineStationVer2> startStations = new Vector<BusLineStationVer2>();
                            BusLineStationVer2 s = new BusLineStationVer2();
                            // PointDouble lng goes to X and lat goes to Y, the same axis order the
                            // stations use.
                            s.setX(walkRouteNiHePoints.get(0).lng);
                            s.setY(walkRouteNiHePoints.get(0).lat);
                            startStations.add(s);
                            busLineStations.setStations(startStations);
                        }
                        // Routes are appended in reply order, so the vector follows the order of
                        // routeUpDownSimples.
                        busLineAndStationsVector.addElement(busLineStations);
                        // readRouteFlag is 1-based. Flags 1 to 3 each fill their own slot, and any
                        // higher flag overwrites busLineStations4.
                        if(readRouteFlag==1) {
                            busLineStations1=busLineStations;
                        }
                        else if(readRouteFlag==2) {
                            busLineStations2=busLineStations;
                        }
                        else if(readRouteFlag==3) {
                            busLineStations3=busLineStations;
                        }
                        else {
                            busLineStations4=busLineStations;
                        }
                    }
                    drawAll();


                    // This advances only while more routes remain. With 3 routes: flag 1 requests
                    // get(1) with flag 2, then flag 2 requests get(2) with flag 3. Then 3 > 3
                    // fails, and the combined route is drawn once.
                    if(routeUpDownSimples!=null&&
                            routeUpDownSimples.size()>readRouteFlag) {
                        // The flag is incremented before the request, so the reply that comes back
                        // for get(flag-1) is stored under the new flag.
                        readRouteFlag++;
                        sendHttp_Read_LF_Stations(
                                routeUpDownSimples.get(readRouteFlag-1).getRouteName(),
                                routeUpDownSimples.get(readRouteFlag-1).getUod());
                    } else
                        drawHcRouteStationAndLineNew();
                } else if(cmdType == 145) {
                    // Replies to request 145 carry live bus positions. When the reply is empty or
                    // null, nothing is redrawn and sendHttpCmd is not called again.
                    if (MapSearchActivity.this.paramArray != null &&
                            MapSearchActivity.this.paramArray.length != 0) {
                        RouteRTimeInfoVector routeRTimeInfoVector =
                                RouteRTimeInfoVector.deserialize(paramArray);

                        // Double.MAX_VALUE is only a starting value. The first kept bus always
                        // replaces it, through the null branch.
                        double nearestBusDistant = Double.MAX_VALUE;
                        RTimeBus nearestBus = null;
                        Vector<RTimeBus> drawBusVector = new Vector<RTimeBus>();
                        for(int i=0;i<routeRTimeInfoVector.getRouteRTimeInfoVector().size();i++) {
                            RouteRTimeInfo routeRTimeInfo =
                                    (RouteRTimeInfo) routeRTimeInfoVector.getRouteRTimeInfoVector().elementAt(i);

                            for (RouteUpDownSimple tmp:routeUpDownSimples){
                                // A live route matches a planned leg when the names are equal
                                // ignoring case and the direction strings are exactly equal. Only
                                // matched routes get the boarding station written into them.
                                if (routeRTimeInfo.getRouteName().equalsIgnoreCase(tmp.getRouteName())&&routeRTimeInfo.getUpperOrDown().equals(tmp.getUod())){
                                    // The boarding station index is stored as a string, for
                                    // example 5 becomes "5".
                                    routeRTimeInfo.setStationIndex(tmp.getUpStationIndex()+"");
                                    routeRTimeInfo.setStationName(tmp.getUpStationName());




                                    Vector<RTimeBus> rTimeBusVector = routeRTimeInfo.getrTimeBusVector().getRTimeBusVector();
                                    // With upStationIndex 5, buses at indexes 0 to 5 are kept and
                                    // buses at 6 and above are dropped.
                                    for(int j=0;j<rTimeBusVector.size();j++) {
                                        RTimeBus rTimeBusTemp = rTimeBusVector.get(j);
                                        //只保留还没到达上车站的车辆
                                        if (rTimeBusTemp.getIndex() < tmp.getUpStationIndex()+1) {
                                            rTimeBusTemp.setRouteRTimeInfo(routeRTimeInfo);
                                            rTimeBusTemp.setRouteNumber(routeRTimeInfo.getRouteName());
                                            rTimeBusTemp.setUpperOrDown(routeRTimeInfo.getUpperOrDown());
                                            // Every kept bus is given the same grey icon,
                                            // whichever route it belongs to.
                                            rTimeBusTemp.setBusIcon(R.drawable.hc_startbus_grey);
                                            drawBusVector.add(rTimeBusTemp);
                                            if(nearestBus==null) {
                                                nearestBusDistant = MapSearchActivity.getBusToStationDistantNew(
                                                        routeRTimeInfo,rTimeBusTemp,tmp.getUpStationIndex());
                                                nearestBus = rTimeBusTemp;
                                            } else {
                                                double tmpBusDistant = MapSearchActivity.getBusToStationDistantNew(
                                                        routeRTimeInfo,rTimeBusTemp,tmp.getUpStationIndex());
                                                // A tie keeps the bus found first, because only a
                                                // strictly smaller distance replaces the current
                                                // nearest.
                                                if(tmpBusDistant<nearestBusDistant) {
                                                    nearestBus = rTimeBusTemp;
                                                    nearestBusDistant = tmpBusDistant;
                                                }
                                            }
                                        }
                                    }
                                }}


                        }
                        // Buses from all matched routes are drawn in one call. The flag is then
                        // reset to 1, whatever value was passed in.
                        drawBus(drawBusVector,directDrawBusFlag);
                        directDrawBusFlag=1;
                            // The next poll is sent only after this reply has been drawn, so there
                            // is never more than one request 145 in flight from this path.
                            sendHttpCmd(true);
                    }
                }

            }
            catch(Exception e)
            { e.printStackTrace(); }
        }
    };



    Runnable lfStationsFetchRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run starts a new thread on the current get_LF_Stations_HttpProcessor, so the
            // processor must be assigned before this is posted.
            new Thread(get_LF_Stations_HttpProcessor).start();
        }
    };

    private static class BaseHandler extends Handler {
        /**
         * The handler holds the activity only weakly, so queued messages do not keep a finished
         * activity in memory.
         */
        private final WeakReference<MapSearchActivity> mActivity;

        public BaseHandler(MapSearchActivity activity) {
            super();
            mActivity = new WeakReference<MapSearchActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            MapSearchActivity activity = mActivity.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                return;
            }
        }
    }



    private final BaseHandler baseHandler = new BaseHandler(this);



    private final MessageHandler mapAndBusHandler = new MessageHandler(this);

        boolean bEnabled=true;

    Runnable focusTransferTask=new Runnable() {
        @Override
        public void run() {
            // The flag is cleared only when a transfer focus was requested and the transfer route
            // is being drawn. Otherwise the request stays pending.
            if(bNeedFocusTransfer&&bDrawHcBusRoute) {
                bNeedFocusTransfer = false;
            }
        }
    };



        private Vector<PointDouble> vRoadPoints = new Vector<PointDouble>();
        private SmoothMarker smoothMarker = null;

    PagerAdapter hcViewPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return hcViewArray.size();
        }

        // Each page is the prebuilt view at that position and is its own key. isViewFromObject
        // therefore compares identity, and hcViewArray must not be reordered while the pager is
        // showing it.
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(hcViewArray.get(position));
            return hcViewArray.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(hcViewArray.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }
    };


    Runnable hcRTimeThreadStarter = new Runnable() {
        @Override
        public void run() {
            // Each run starts a new thread on the current hcRTimeHttpProcessor, which must be
            // assigned before this is posted.
            new Thread(hcRTimeHttpProcessor).start();
        }
    };

        private HttpProcessor hcRTimeHttpProcessor = null;


    private String addressType = "";
    private MapCollectionItem mapCollectionItem=null;


        private boolean drawLineStation=true;

        private final CameraHandler cameraHandler = new CameraHandler(this);


    public String[] startRouteNameArray;
    public String[] endRouteNameArray;

    private CameraPosition cameraPosition = null;

    private Vector<PointDouble> boundList = new Vector<PointDouble>();

    private String busdetail = "";

    private String busDetailType = "open";


        private AdFragment  adFragment = null;
        private BusProposalDetailFragment busProposalDetailFragment=null;

        private CityLatLngEntity.DataBean cityLatLngData = null;

        private List<List<LatLng>> companyLatLng = new ArrayList<>();


        private boolean init = true;

        private boolean bOpenNearByActivity = false;

        private boolean bNeedFocusToDetailPoiList = false;


}
