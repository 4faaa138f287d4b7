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
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.AMapException;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import org.greenrobot.eventbus.EventBus;
import android.graphics.drawable.GradientDrawable;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.nordalix.mybus.BusProposalResulteActivity;
import com.nordalix.mybus.defines.SubwayEntryBean;
import com.nordalix.mybus.utils.SpatialRelationUtil;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.HorizontalRouteListView;
import com.nordalix.mybus.defines.HorizontalRouteListViewAdapter;
import com.nordalix.mybus.defines.TransferAndWalkParam;
import java.util.HashMap;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.nordalix.mybus.AdviceActivity;
import com.nordalix.mybus.GetAddressByPosGaoDe;
import com.nordalix.mybus.OfflineMapActivity;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import java.util.Iterator;
import java.util.Map;
import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.view.KeyEvent;
import com.nordalix.mybus.CollectionFragmentActivity;
import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.defines.MyScrollLayout;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.MapCollectionSelectorActivity;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.app.ActivityManager;
import android.app.Fragment;
import com.nordalix.mybus.scroll.RouteResultFragment;
import com.umeng.analytics.MobclickAgent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.nordalix.mybus.defines.BusLineDirection;
import com.nordalix.mybus.defines.BusLineDirectionVector;
import com.nordalix.mybus.defines.MyMarkerParam;
import com.nordalix.mybus.defines.RouteProposal;
import android.content.res.ColorStateList;
import java.util.HashSet;
import java.util.Set;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.PolylineOptions;
import android.content.SharedPreferences;
import com.amap.api.maps.AMapUtils;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.WalkPath;
import com.google.gson.Gson;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.WalkRouteOverlay;
import com.nordalix.mybus.utils.AMapUtil;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import com.nordalix.mybus.utils.Utils_2;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.google.android.flexbox.FlexboxLayout;
import com.nordalix.mybus.utils.HcDetailViewPageEntity;
import com.nordalix.mybus.utils.StringUtils;
import java.io.File;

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
    private ImageButton single_location_Btn;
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
                                    routeRTimeInfoVector.getRouteRTimeInfoVector().elementAt(i);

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

    boolean bActive = true;

    // 已绘制换乘路线时，取消焦点转移
    Runnable resetFocusTransferRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the focus flag only when a transfer route has been drawn and the flag is
            // still set; otherwise it does nothing.
            if (MapSearchActivity.this.bNeedFocusTransfer && MapSearchActivity.this.bDrawHcBusRoute) {
                MapSearchActivity.this.bNeedFocusTransfer = false;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips everything below, including setContentView and map creation, so no
        // view or map field is set.
        if (!bNormalOpen) {//如果初始化广告还在，那么就不往下走，展示广告就可以了.
            Log.d("InitAd", this.getLocalClassName() + "不再往下走");
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.mainsearch);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        cityLatLngData = (CityLatLngEntity.DataBean) getIntent().getSerializableExtra("cityLatLngData");
        selectAddress = getIntent().getStringExtra("selectAddress");

        try {
            // Checking first avoids EventBus throwing on a second registration of the same object.
            // Any other register failure is caught and only logged.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The launch flags are a bitmask. A result greater than zero means the activity was
        // brought forward rather than newly started.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            mIsRestoredToTop = true;
        }

        if (CommonFunctions.checkEnvData(MapSearchActivity.this) == false) {
            finish();
            return;
        }

        // 将页面在状态栏中显示为灰色
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Window window = getWindow();
                //取消设置透明状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(Color.TRANSPARENT);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Sizes the top placeholder to the status bar height, so content starts below the
            // transparent bar. The cast requires the placeholder's parent to be a RelativeLayout;
            // any failure is caught and only logged.
            int statusBarHeight = CoreStatusBar.getStateHeight();
            View view = findViewById(R.id.view_topline_base);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.height = statusBarHeight;
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        view_scale = findViewById(R.id.view_scale);

        try {
            mapView = (MapView) findViewById(R.id.map_view);
            // The MapView has to get onCreate with the saved state before getMap is used.
            mapView.onCreate(savedInstanceState);
            // The map and its logo position are set up only the first time, while aMap is still
            // null.
            if (aMap == null) {
                aMap = mapView.getMap();
                aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
            }
            mapView.setEnabled(true);
            mapView.setClickable(true);

            setTitle("公交");
            // If the bottom bar fails to set up, the error is swallowed so the rest of the screen
            // still initialises.
            try {
                initBottomBarView();
                showMenuButton();
            } catch (final Exception e) {

            }

            dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            initDisplayParam(dm);
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(getResources().getString(R.string.ditu_shenbian));
            map_back = (ImageView) findViewById(R.id.map_back);
            map_back.setVisibility(View.GONE);
            map_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MapSearchActivity.this.finish();
                }
            });

            btn_jiucuo = (ImageButton) findViewById(R.id.btn_jiucuo);
            btn_jiucuo.setOnClickListener(this);
            view_ad = findViewById(R.id.view_ad);
            ll_top = findViewById(R.id.ll_top);
            top_left = findViewById(R.id.top_left);
            ll_bottom = findViewById(R.id.ll_bottom);
            bottom_left = findViewById(R.id.bottom_left);
            btn_zoom_ll = findViewById(R.id.btn_zoom_ll);
            layer_Btn = findViewById(R.id.layer);
            layer_ib = findViewById(R.id.layer_ib);
            layer_tv = findViewById(R.id.layer_tv);
            layer_Btn.setOnClickListener(this);
            layer_ib.setOnClickListener(this);
            layer_tv.setOnClickListener(this);

            routeResultScroView = (ChuangLianScroView) findViewById(R.id.mRouteResultScroView);
            routeResultScroView.setMapSearchActivity(this);

            poiList_ImageButton = findViewById(R.id.ImageButtonList);
            ImageButtonList_ib = findViewById(R.id.ImageButtonList_ib);
            ImageButtonList_tv = findViewById(R.id.ImageButtonList_tv);
            poiList_ImageButton.setOnClickListener(this);
            ImageButtonList_ib.setOnClickListener(this);
            ImageButtonList_tv.setOnClickListener(this);

            pointwhat_Btn = findViewById(R.id.pointwhat);
            pointwhat_ib = findViewById(R.id.pointwhat_ib);
            pointwhat_tv = findViewById(R.id.pointwhat_tv);
            pointwhat_Btn.setOnClickListener(this);
            pointwhat_ib.setOnClickListener(this);
            pointwhat_tv.setOnClickListener(this);

            switchList_ImageButton = findViewById(R.id.switch_ImageButtonList);
            switch_ImageButtonList_ib = findViewById(R.id.switch_ImageButtonList_ib);
            switch_ImageButtonList_tv = findViewById(R.id.switch_ImageButtonList_tv);
            switchList_ImageButton.setOnClickListener(this);
            switch_ImageButtonList_ib.setOnClickListener(this);
            switch_ImageButtonList_tv.setOnClickListener(this);

            single_location_Btn = (ImageButton) findViewById(R.id.ImageButtonLocation);
            lukuang_Btn = (ImageButton) findViewById(R.id.lukuang_Button);
            btn_offlinemap = (ImageButton) findViewById(R.id.btn_offlinemap);
            iv_back = (ImageView) findViewById(R.id.iv_back);
            search_btn = (TextView) findViewById(R.id.search);
            yuyin_btn = findViewById(R.id.top_yuyin);
            btn_clear_pois = findViewById(R.id.btn_clear_pois);

            iv_back.setOnClickListener(this);
            search_btn.setOnClickListener(this);
            yuyin_btn.setOnClickListener(this);
            lukuang_Btn.setOnClickListener(this);
            btn_offlinemap.setOnClickListener(this);
            single_location_Btn.setOnClickListener(this);
            btn_clear_pois.setOnClickListener(this);

            zoomOut_ImageButton = (ImageButton) findViewById(R.id.btn_zoom_out);
            zoomIn_ImageButton = (ImageButton) findViewById(R.id.btn_zoom_in);
            zoomOut_ImageButton.setOnClickListener(this);
            zoomIn_ImageButton.setOnClickListener(this);
            // This is static and is reset to "-1" for every new screen.
            preAlertBusNumber = "-1";
            // setUpMap uses aMap, so it must run after getMap above.
            setUpMap();

            // Runs last, after every view is bound and has its listener.
            activityInit(getIntent());
        } catch (final Exception e) {
            e.printStackTrace();
            finish();
        }

        try {
            // The geocoder is built outside the block above, so it is attempted even when that
            // block fails.
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e1) {
            e1.printStackTrace();
        }

        tv_address = (TextView) findViewById(R.id.tv_address);

        // Fences are drawn only when the launching intent supplied city data. Each fence gives one
        // polygon and one entry in companyLatLng.
        if (cityLatLngData != null) {
            for (CityLatLngEntity.DataBean.FenceListBean fenceListBean : cityLatLngData.getFenceList()) {
                drawingMap(fenceListBean);
            }
        }

    }

    /**
     * 画指定经纬度范围
     */
    private void drawingMap(CityLatLngEntity.DataBean.FenceListBean fenceListBean) {
        // The outline follows the points in list order, so a different order gives a different
        // shape.
        List<CityLatLngEntity.DataBean.FenceListBean.PointListBean> pointList = fenceListBean.getPointList();
//添加多边形覆盖物
        List<LatLng> companyLatLngBeanList = new ArrayList<>();
        PolygonOptions polygonOptions = new PolygonOptions();
        for (CityLatLngEntity.DataBean.FenceListBean.PointListBean pointListBean : pointList) {
            LatLng latLng = new LatLng(pointListBean.getLat(), pointListBean.getLng());
            companyLatLngBeanList.add(latLng);
            polygonOptions.add(latLng);
        }
        // Alpha 50 of 255 makes the outline about 20% opaque, and alpha 20 makes the fill about 8%
        // opaque, so the map stays visible under the fence.
        polygonOptions.strokeWidth(5)  //线宽
                .strokeColor(Color.argb(50, 0, 0, 150))//(a, r, g, b) 线颜色 包含透明度
                .fillColor(Color.argb(20, 0, 0, 150));//(a, r, g, b) 填充色 包含透明度

//把多边形添加到map上
        aMap.addPolygon(polygonOptions);
        companyLatLng.add(companyLatLngBeanList);
    }

    /**
     * Picks icon scales and font size from the screen's pixel area, so orientation does not
     * matter. For example, 480x800 is 384000 pixels, which equals 640*600, so it gets 0.8 scales
     * and font 25. 720x1280 is 921600, which is no more than 1024*1000, so it gets 1.2 and 28.
     * 1080x1920 falls through to 1.5 and 32.
     */
    public static void initDisplayParam(DisplayMetrics dm) {

        if (dm.heightPixels * dm.widthPixels <= 320 * 280) {
            compass_xscale = 0.5f;
            compass_yscale = 0.5f;

            bus_station_xscale = 0.6f;
            bus_station_yscale = 0.6f;

            font_size = 15f;
        } else if (dm.heightPixels * dm.widthPixels <= 320 * 480) {// HVGA
            compass_xscale = 0.6f;
            compass_yscale = 0.6f;
            bus_station_xscale = 0.7f;
            bus_station_yscale = 0.7f;

            font_size = 20f;
        } else if (dm.heightPixels * dm.widthPixels <= 640 * 600) {
            compass_xscale = 0.8f;
            compass_yscale = 0.8f;
            bus_station_xscale = 0.9f;
            bus_station_yscale = 0.9f;

            font_size = 25f;
        } else if (dm.heightPixels * dm.widthPixels <= 720 * 650) {
            compass_xscale = 1.0f;
            compass_yscale = 1.0f;
            bus_station_xscale = 1.0f;
            bus_station_yscale = 1.0f;

            font_size = 26f;
        } else if (dm.heightPixels * dm.widthPixels <= 1024 * 1000) {
            compass_xscale = 1.2F;
            compass_yscale = 1.2F;
            bus_station_xscale = 1.2F;
            bus_station_yscale = 1.2F;

            font_size = 28f;
        } else {
            compass_xscale = 1.5F;
            compass_yscale = 1.5F;
            bus_station_xscale = 1.5F;
            bus_station_yscale = 1.5F;

            font_size = 32f;
        }
    }

    private void setUpMap() {
        aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLongClickListener(this);

        AMapOptions aMapOptions = new AMapOptions();

        aMapOptions.zoomGesturesEnabled(true)
                .scrollGesturesEnabled(true)
                .tiltGesturesEnabled(true);
        // The SDK's zoom controls are turned off because the screen has its own zoom in and zoom
        // out buttons.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(true);

        try {
            // 构造 RouteSearch 对象，并设置监听
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
        } catch (com.amap.api.services.core.AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        this.newIntent = intent;

        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            mIsRestoredToTop = true;
        }

        try {
            activityInit(intent);
        } catch (Exception e) {
            finish();
        }
    }

    Runnable focusTransferRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the focus request only while a transfer route is being drawn. Otherwise the
            // flag is left for a later run.
            if (bNeedFocusTransfer && bDrawHcBusRoute) {
                bNeedFocusTransfer = false;
            }
        }
    };

    public void activityInit(Intent intent) {

        bFirstReadHcBus = true;
        bFirstGanZhiZhanDian = true;

        bEnterLuKuang = intent.getBooleanExtra("EnterLuKuang", false);
        SelectPointOnMap = intent.getIntExtra("SelectPointOnMap", 0);
        // Each init swaps in a fresh Vector. Like the synchronizedList it replaces, Vector locks
        // each single call, but iteration still needs outside locking.
        preRTimeBusMarkerIndexs = new Vector<RTimeBusMarkerIndex>();
        bZongHeSearch = intent.getBooleanExtra("bZongHeSearch", false);
        bOpenFromZP = intent.getBooleanExtra("OpenFromZP", false);
        bMapCollection = intent.getBooleanExtra("MapCollection", false);
        bSelMapCollection = intent.getBooleanExtra("SelMapCollection", false);
        addZhanPaiFav = intent.getBooleanExtra("AddZhanPaiFav", false);
        bAutoTrackMe = intent.getBooleanExtra("AutoTrackMe", false);
        bDrawBusRoute = intent.getBooleanExtra("bDrawBusRoute", false);
        bSearchStation = intent.getBooleanExtra("bSearchStation", false);

        String searchType = intent.getStringExtra("SearchType");

        center_pins = (ImageView) findViewById(R.id.center_pins);
        // Assumes btn_clear_pois, search_btn, map_back, btn_jiucuo and aMap were set up before
        // this call; each is used here without a null check.
        btn_clear_pois.setVisibility(View.GONE);

        addressType = intent.getStringExtra("addressType");
        byte[] bdata = intent.getByteArrayExtra("mapCollectionItem");
        bOpenNearByActivity = intent.getBooleanExtra("OpenNearByActivity", false);
        if (bOpenNearByActivity) {
            // Runs once after 0.5s. If the map has not loaded by then, no search happens and it is
            // not retried.
            baseHandler.postDelayed(new Runnable() {			//如果是从附近公交页面过来，延迟0.5s自动搜周围公交站点
                @Override
                public void run() {
                    if (bMapLoaded) {
                        searchMapCenterPoi();
                    }
                }
            }, 500);
        }
        if (bdata != null) {
            mapCollectionItem = MapCollectionItem.deserialize(bdata);
        }
        // Normalised so later string comparisons never see null.
        if (addressType == null) {
            addressType = "";
        }
        // Codes 8001–8003 show the position pin. 8004 changes only the hint and leaves the pin as
        // it was.
        if (SelectPointOnMap == 8001
                || SelectPointOnMap == 8002
                || SelectPointOnMap == 8003) {
            center_pins.setImageResource(R.drawable.map_icon_position);
            center_pins.setVisibility(View.VISIBLE);
            search_btn.setHint("查站点、地点");
        } else if (SelectPointOnMap == 8004) {
            search_btn.setHint("查站点、地点");
        } else {
            center_pins.setImageResource(R.drawable.icon_mapcenter);
            if (bSearchStation == false) {
                center_pins.setVisibility(View.VISIBLE);
            } else {
                center_pins.setVisibility(View.GONE);
            }
            search_btn.setHint("查线路、站点、地点");
        }

        if (bEnterLuKuang) {
            lukuang();
        }

        // -1 means no index was passed, so the static index keeps its value from an earlier open.
        int Detail_Transfer_Index = intent.getIntExtra("Detail_Transfer_Index", -1);
        startRouteNameArray = intent.getStringArrayExtra("hcStartRouteNameArray");
        endRouteNameArray = intent.getStringArrayExtra("hcEndRouteNameArray");

        if (Detail_Transfer_Index != -1) {
            detail_Transfer_Index = Detail_Transfer_Index;
        }

        bottomlayoutl = (BottomLineLayout) findViewById(R.id.bottomlayoutl);
        bottomlayoutl.initViews(BusProposalResulteActivity.dataList.size(), 12,
                8);
        if (bottomlayoutl != null) {
            bottomlayoutl.changePosition(detail_Transfer_Index);
            // The page indicator only shows when there is more than one transfer plan to page
            // through.
            if (BusProposalResulteActivity.dataList.size() > 1) {
                bottomlayoutl.setVisibility(View.VISIBLE);
            } else {
                bottomlayoutl.setVisibility(View.GONE);
            }
        }

        // This must run before the visibility check below so the pager and back button stay hidden
        // when opened this way.
        if (bOpenFromZP) {
            bDrawBusRoute = false;
        }

        walkRouteResultVector = new Vector<WalkRouteResult>();

        mViewPager = (ViewPager) findViewById(R.id.horizon_viewpager);
        if (!bDrawBusRoute) {
            mViewPager.setVisibility(View.GONE);
            map_back.setVisibility(View.GONE);
        }

        track_Btn = (ImageButton) findViewById(R.id.ImageButtonTrackBus);
        btn_lockbus = (ImageButton) findViewById(R.id.btn_lockbus);

        track_Btn.setVisibility(View.INVISIBLE);
        btn_lockbus.setVisibility(View.INVISIBLE);
        if (bSearchStation) {
            btn_jiucuo.setVisibility(View.VISIBLE);
            initAd();
            // Previous POI results are dropped only when the search type changes. A missing
            // SearchType extra throws here when bSearchStation is set.
            if (!searchType.equals(Common.query_searchtype)) {
                NearByListActivity.clearPrePoisResult();
            }
            Common.query_searchtype = searchType;
            Common.poi_address_name = intent.getStringExtra("AddressName");
            Common.query_keyword = intent.getStringExtra("KeyWord");
            String baseLat = intent.getStringExtra("baseLat");
            String baseLng = intent.getStringExtra("baseLng");
            // Missing, empty or "0.0" coordinates count as absent. The camera target is the
            // fallback, and a known last location overrides it; with baseLat "0.0" and a located
            // device, the device position is used.
            if (baseLat == null || baseLat.equals("0.0")
                    || baseLat.equals("")
                    || baseLng == null || baseLng.equals("0.0")
                    || baseLng.equals("")) {
                baseLat = "" + aMap.getCameraPosition().target.latitude;
                baseLng = "" + aMap.getCameraPosition().target.longitude;
                if (myLocation != null) {
                    baseLat = myLocation.getLatitude() + "";
                    baseLng = myLocation.getLongitude() + "";
                }
            }
            Common.query_lat = baseLat;
            Common.query_lng = baseLng;
            Log.i("MyBus", "初始坐标2:  " + baseLat);
        }
        if (bDrawBusRoute
                || SelectPointOnMap == 8001
                || SelectPointOnMap == 8002
                || SelectPointOnMap == 8003) {
            NearByListActivity.clearPrePoisResult();
        }

        if (addZhanPaiFav) {
            // bFirstLocation is static, so only the first centring in the process uses the device
            // location. Later opens fall through to the branches below.
            if (getLocation() != null && bFirstLocation) {
                bFirstLocation = false;
                LatLng location = new LatLng(myLocation.getLatitude(),
                        myLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, CommonFunctions.Zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
            }
        }
        if (bOpenFromZP) {
            btn_lockbus.setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.title)).setText("实时地图");
            if (getLocation() != null && bFirstLocation) {
                bFirstLocation = false;
                LatLng location = new LatLng(myLocation.getLatitude(),
                        myLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, CommonFunctions.Zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
            } else {
                // The default centre is held as strings. A non-numeric value throws
                // NumberFormatException here.
                LatLng location = new LatLng(Double.valueOf(CommonFunctions.Lat),
                        Double.valueOf(CommonFunctions.Lng));
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, CommonFunctions.Zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
            }
        } else if (bMapCollection) {
            // bFirstLocation is cleared only once deserialization succeeds. A failure leaves the
            // camera where it was.
            try {
                mci = MapCollectionItem.deserialize(intent.getByteArrayExtra("MapCollectionItem"));
                bFirstLocation = false;
                gotoMapCollectionItem(mci);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (bAutoTrackMe) {
            // Auto-tracking always centres on the device when a location exists, regardless of
            // bFirstLocation. Bus station searches use a fixed closer zoom of 16.
            float zoom = CommonFunctions.Zoom;
            if (bSearchStation && searchType != null
                    && searchType.equals("公交站")) {
                zoom = 16;
            }
            if (getLocation() != null) {
                LatLng location = new LatLng(myLocation.getLatitude(),
                        myLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
            } else {
                LatLng location = new LatLng(Double.valueOf(CommonFunctions.Lat),
                        Double.valueOf(CommonFunctions.Lng));
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
            }

        } else {
            if (getLocation() != null && bFirstLocation) {
                bFirstLocation = false;
                LatLng location = new LatLng(myLocation.getLatitude(),
                        myLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, CommonFunctions.Zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
            } else {
                LatLng location = new LatLng(Double.valueOf(CommonFunctions.Lat),
                        Double.valueOf(CommonFunctions.Lng));
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, CommonFunctions.Zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
            }
        }
        // If construction fails, aMapEx stays null and init carries on.
        try {
            aMapEx = new AMapEx(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            compass_icon_button = (ImageView) findViewById(R.id.ib_compass_icon);
            compass_icon_button.setVisibility(View.GONE);
            compass_icon_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A bearing of 0 turns the map back to north while keeping target, zoom and
                    // tilt.
                    CameraUpdate cu = CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(
                                    aMap.getCameraPosition().target,
                                    aMap.getCameraPosition().zoom,
                                    aMap.getCameraPosition().tilt,
                                    0));
                    aMap.moveCamera(cu);    //直接移动过去
                    refreshCompassIcon();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_selpoint = findViewById(R.id.ll_selpoint);
        // Having a listener makes the panel clickable, so taps on it are consumed instead of
        // reaching the map below.
        ll_selpoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // nothing
            }
        });
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_selpoint = (TextView) findViewById(R.id.tv_selpoint);
        if(bSelMapCollection){
            tv_selpoint.setText("收藏");
        }
        // mutate() keeps the stroke change from spreading to other views that share this
        // background's state.
        GradientDrawable gradientDrawable = (GradientDrawable)tv_selpoint.getBackground().mutate();
        gradientDrawable.setStroke(1,getResources().getColor(R.color.newpage_tomato));
        tv_selpoint.setTextColor(getResources().getColor(R.color.newpage_tomato));
        tv_selpoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_selpoint.isClickable()) {
                    LatLng center = aMap.getCameraPosition().target;
                    Boolean isPointInPolygon = false;
                    // The range check runs only when city data is loaded. The point passes if any
                    // one polygon contains it. With data loaded but no polygons, every point is
                    // rejected.
                    if(cityLatLngData!=null){
                        for(List<LatLng>list : companyLatLng){
                            isPointInPolygon = SpatialRelationUtil.isPolygonContainsPoint1(list, center);
                            if(isPointInPolygon){
                                break;
                            }
                        }
                        if(!isPointInPolygon){
                            ToastUtil.show("选取点不在选择范围内，请重新选点！");
                            return;
                        }
                    }
                    selectPointOnMap(tv_address.getText().toString(), center);
                }
            }
        });

        busdetail = intent.getStringExtra("busdetail");
        // Only the value "1" opens bus detail. The constant-first equals also copes with a missing
        // extra.
        if(busdetail!=null&&"1".equals(busdetail)){
            initBusDetail();
        }

    }

    /**
     * Reads the stations, then starts walk searches for start, transfer and end legs in that
     * order. An exception skips the legs not yet started.
     */
    public void readHcRouteStations() {
        try {
            bFirstReadHcBus = true;
            readRouteStations();
            searchStartWalkRoute();
            searchHuanCheng2PointWalkRoute();
            searchEndWalkRoute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void searchStartWalkRoute() {
        // PointDouble takes longitude first and latitude second, matching the parse order of both
        // points here.
        PointDouble p1 = new PointDouble(
                Double.parseDouble(Common.Detail_StartPointLng),
                Double.parseDouble(Common.Detail_StartPointLat));
        PointDouble p2 = new PointDouble(
                Double.parseDouble(detail_WalkStationParam
                        .getStartStationLng()),
                Double.parseDouble(detail_WalkStationParam
                        .getStartStationLat()));
        // For route type "3" the walk target moves from the station point to the subway entry
        // nearest the start point. Direction "2" picks the down-direction entry lists.
        if (detail_Transfer.getStartRouteType().equals("3")) {
            List<List<SubwayEntryBean>> subwayEntrysUpArray = detail_Transfer
                    .getStartSubwayEntrysUp();
            if (detail_Transfer.getStartUpperOrDown().equals("2")) {
                subwayEntrysUpArray = detail_Transfer
                        .getStartSubwayEntrysDown();
            }
            List<SubwayEntryBean> subwayEntryBeans = new ArrayList<SubwayEntryBean>();
            // Station order is 1-based, so order 3 reads list index 2. This size check keeps that
            // index from going past the end; if it fails, the station point is kept.
            if (subwayEntrysUpArray.size() >= detail_Transfer
                    .getStartStationOrder()) {
                subwayEntryBeans = subwayEntrysUpArray.get(detail_Transfer
                        .getStartStationOrder() - 1);
                SubwayEntryBean subwayEntryBean = CommonFunctions
                        .getNearestSubwayEntryBean(subwayEntryBeans, p1.lat,
                                p1.lng, 0);
                if (subwayEntryBean != null) {
                    p2 = new PointDouble(
                            Double.parseDouble(subwayEntryBean.getLng()),
                            Double.parseDouble(subwayEntryBean.getLat()));
                }
            }
        }
        searchWalkRouteProposal(p1.lat, p1.lng, p2.lat, p2.lng,
                minSearchWalkRouteDis);

    }

	public void searchHuanCheng2PointWalkRoute(){
		//搜索公交站点与换乘点间行走路线	
		if(detail_Transfer.getTransferType()==1){
			// PointDouble takes longitude first and latitude second, so the Lng string goes in the
			// first slot.
			PointDouble point1 = new PointDouble(Double.parseDouble(detail_Transfer.getStartChangeStationLng()), Double
					.parseDouble(detail_Transfer.getStartChangeStationLat()));
			PointDouble point2 = new PointDouble(Double.parseDouble(detail_Transfer.getEndChangeStationLng()), Double
					.parseDouble(detail_Transfer.getEndChangeStationLat()));
			// Only when both lines' station lists are loaded are the change-station points taken
			// from the line data instead of the transfer record.
			if(busLineStations1!=null&&busLineStations2!=null){
				// Change-station orders are 1-based, hence the minus one.
				BusLineStationVer2 busLineStationVer2=busLineStations1.getStations().elementAt(detail_Transfer.getChangeStationOrderInStartRouteNumber()-1);
				point1 = new PointDouble(busLineStationVer2.getX(), busLineStationVer2.getY());
				busLineStationVer2=busLineStations2.getStations().elementAt(detail_Transfer.getChangeStationOrderInEndRouteNumber()-1);
				point2 = new PointDouble(busLineStationVer2.getX(), busLineStationVer2.getY());
			}	
			// Route type "3" marks a subway line. When both or neither leg is type "3", the two
			// station points are used as they are.
			if(detail_Transfer.getStartRouteType().equals("3")&&detail_Transfer.getEndRouteType().equals("3")){

			}else if(!detail_Transfer.getStartRouteType().equals("3")&&!detail_Transfer.getEndRouteType().equals("3")){//两个站点都不是地铁入口

			}else if(!detail_Transfer.getStartRouteType().equals("3")
					&&detail_Transfer.getEndRouteType().equals("3")){
				List<List<SubwayEntryBean>> subwayEntryBeanTabSplits =detail_Transfer.getEndSubwayEntrysUp();
				// An UpperOrDown of "2" selects the down-direction entrance lists; any other value
				// keeps the up lists.
				if(detail_Transfer.getEndUpperOrDown().equals("2")){
					subwayEntryBeanTabSplits =detail_Transfer.getEndSubwayEntrysDown();
				}
				List<SubwayEntryBean> subwayEntryBeanTabsplit=new ArrayList<SubwayEntryBean>();
				// This size check guards get(order - 1). With too few groups, point2 stays at the
				// station point.
				if(subwayEntryBeanTabSplits.size()>=detail_Transfer.getChangeStationOrderInEndRouteNumber()){					
					subwayEntryBeanTabsplit=subwayEntryBeanTabSplits.get(detail_Transfer.getChangeStationOrderInEndRouteNumber()-1);
					// The entrance is chosen as the one nearest the other leg's stop (point1), so
					// the walk is as short as possible.
					SubwayEntryBean subwayEntryBean=CommonFunctions.getNearestSubwayEntryBean(subwayEntryBeanTabsplit, point1.lat, point1.lng, 0);
					if(subwayEntryBean!=null){
						// Entrance coordinates are also passed longitude first.
						point2 = new PointDouble(Double.parseDouble(subwayEntryBean.getLng()), Double.parseDouble(subwayEntryBean.getLat()));
					}
				}					
			}else if(detail_Transfer.getStartRouteType().equals("3")
					&&!detail_Transfer.getEndRouteType().equals("3")){
				List<List<SubwayEntryBean>> subwayEntryBeanTabSplits =detail_Transfer.getStartSubwayEntrysUp();
				if(detail_Transfer.getStartUpperOrDown().equals("2")){
					subwayEntryBeanTabSplits =detail_Transfer.getStartSubwayEntrysDown();
				}
				List<SubwayEntryBean> subwayEntryBeanTabsplit=new ArrayList<SubwayEntryBean>();
				if(subwayEntryBeanTabSplits.size()>=detail_Transfer.getChangeStationOrderInStartRouteNumber()){
					subwayEntryBeanTabsplit=subwayEntryBeanTabSplits.get(detail_Transfer.getChangeStationOrderInStartRouteNumber()-1);
					SubwayEntryBean subwayEntryBean=CommonFunctions.getNearestSubwayEntryBean(subwayEntryBeanTabsplit, point2.lat, point2.lng, 1);
					if(subwayEntryBean!=null){
						point1 = new PointDouble(Double.parseDouble(subwayEntryBean.getLng()), Double.parseDouble(subwayEntryBean.getLat()));
					}
				}
			}	
			
			// Errors from the search are printed and dropped, so a failed walk search does not
			// stop the caller. The parsing above is outside this try.
			try {				
				searchWalkRouteProposal(point1.lat, point1.lng, point2.lat, point2.lng,minSearchWalkRouteDis);		
			} catch (Exception e) {
				e.printStackTrace();
			}		
			
		}

	}

	/**
	 * Walk from the last station to the destination in Common. A two-leg transfer (type 1) uses
	 * the end leg's route type and entrances; otherwise the start leg's are used. For a subway
	 * leg, the end point becomes the entrance nearest the destination.
	 */
	public void searchEndWalkRoute(){
		PointDouble pointEnd = new PointDouble(Double.parseDouble(detail_WalkStationParam.getEndStationLng()), Double
				.parseDouble(detail_WalkStationParam.getEndStationLat()));
		PointDouble rshPoint = new PointDouble(Double.parseDouble(Common.Detail_EndPointLng), Double
				.parseDouble(Common.Detail_EndPointLat));					
		String type = detail_Transfer.getStartRouteType();
		List<List<SubwayEntryBean>> subwayEntryBeanTabSplits =detail_Transfer.getStartSubwayEntrysUp();
		if(detail_Transfer.getStartUpperOrDown().equals("2")){
			subwayEntryBeanTabSplits =detail_Transfer.getStartSubwayEntrysDown();
		}
		if(detail_Transfer.getTransferType()==1){
			type = detail_Transfer.getEndRouteType();
			subwayEntryBeanTabSplits =detail_Transfer.getEndSubwayEntrysUp();
			if(detail_Transfer.getEndUpperOrDown().equals("2")){
				subwayEntryBeanTabSplits =detail_Transfer.getEndSubwayEntrysDown();
			}
		}
		List<SubwayEntryBean> subwayEntryBeanTabsplit=new ArrayList<SubwayEntryBean>();
		if(type.equals("3")){
			// getEndStationOrder is 1-based. If the group list is shorter, the station point is
			// kept.
			if(subwayEntryBeanTabSplits.size()>=detail_Transfer.getEndStationOrder()){
				subwayEntryBeanTabsplit=subwayEntryBeanTabSplits.get(detail_Transfer.getEndStationOrder()-1);
				SubwayEntryBean subwayEntryBean=CommonFunctions.getNearestSubwayEntryBean(subwayEntryBeanTabsplit, rshPoint.lat, rshPoint.lng, 1);
				if(subwayEntryBean!=null){					
					pointEnd = new PointDouble(Double.parseDouble(subwayEntryBean.getLng()), Double.parseDouble(subwayEntryBean.getLat()));
				}
			}
		}
		searchWalkRouteProposal(pointEnd.lat, pointEnd.lng, rshPoint.lat,
				rshPoint.lng,minSearchWalkRouteDis);
	}

	
	public void refreshCompassIcon() {
		// The bearing is negated so the icon turns against the map. Only an exact bearing of 0
		// hides the compass.
		float angle = -aMap.getCameraPosition().bearing;
		if (angle == 0) {
			compass_icon_button.setVisibility(View.GONE);
		} else {
			compass_icon_button.setVisibility(View.VISIBLE);
			// The source bitmap is reloaded when it is missing or was recycled, because rotating a
			// recycled bitmap fails.
			if (compass_icon_bitmap == null
					|| compass_icon_bitmap.isRecycled()) {
				compass_icon_bitmap = CommonFunctions.readBitMap(
						MapSearchActivity.this, R.drawable.compass_icon);
			}
			Bitmap bitmap = CommonFunctions.rotateAndScaleIcon(
					compass_icon_bitmap, angle, compass_xscale,
					compass_yscale);
			compass_icon_button.setImageBitmap(bitmap);
		}
	}

	/**
	 * Returns null when the station order is blank, not a number or outside the list. For example,
	 * order "0" gives index -1; elementAt throws and the catch yields null.
	 */
	public static PointDouble getWaitingStationPoint(RTimeActivity mapPageActivity, Vector<BusLineStationVer2> busLineStationVer2Vector){

		PointDouble waitingStationPoint = null;
		try {
			int stationOrder = Integer.parseInt(mapPageActivity.blqp.getStationOrder()) - 1;
			if (busLineStationVer2Vector != null && busLineStationVer2Vector.size() > stationOrder) {
				waitingStationPoint = new PointDouble(busLineStationVer2Vector.elementAt(stationOrder).getX(), busLineStationVer2Vector.elementAt(stationOrder).getY());
			}
		} catch (Exception e) {
		}
		return waitingStationPoint;
	}

	
	/*下面定位到等车站点*/
	public void focus2WaitingStation(RTimeActivity mapPageActivity,Vector<BusLineStationVer2> busLineStationVer2Vector, int zoomLevel, boolean needDisplayPopup) {
		try {
				
			int stationOrder = Integer.parseInt(mapPageActivity.blqp.getStationOrder()) - 1;
			
			if (busLineStationVer2Vector != null && busLineStationVer2Vector.size() > stationOrder) {
				PointDouble stationPoint = new PointDouble(busLineStationVer2Vector.elementAt(stationOrder).getX(), busLineStationVer2Vector.elementAt(stationOrder).getY());
				try {			
					// A point counts only when X (longitude) exceeds Y (latitude). Swapped or zero
					// coordinates fail this and show a toast instead.
					if (busLineStationVer2Vector.elementAt(stationOrder).getX() > busLineStationVer2Vector.elementAt(stationOrder).getY()) {
						LatLng snapGeoPoint = new LatLng(stationPoint.lat, stationPoint.lng);
						// Only the target and zoom change; the current tilt and bearing are kept.
						aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(snapGeoPoint, zoomLevel, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
						
						if (needDisplayPopup) {
							// The popup index is the 0-based station order.
							rtimeStationOverlay.displayPopup(stationOrder);
						}
					} else {
						ToastUtil.show("站点坐标异常");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}

	
	/**
	 * 获取最先到站的公交车
	 */
	public static RTimeBus getFirstBus(RTimeActivity mapPageActivity, RouteRTimeInfo info) {
		
		// A searched bus number takes priority over the waiting station's order.
		if (mapPageActivity.searchedBusNumber != null && !mapPageActivity.searchedBusNumber.equals("")) {
			return CommonFunctions.getRTimeBusByBusNumber(info, mapPageActivity.searchedBusNumber);
		} else if (mapPageActivity.blqp != null && !mapPageActivity.blqp.getStationOrder().equals("")) {
			return CommonFunctions.getFirstRTimeBus(info, Integer.parseInt(mapPageActivity.blqp.getStationOrder()) - 1);
		} else {
			return null;
		}
		
	}

	
	/**
	 * Keeps zoom, tilt and bearing. It returns the bus even if the camera move failed, and null
	 * when no bus is set.
	 */
	private RTimeBus focusBus() {
		if (nearestRTimeBus != null) {
			try {
				LatLng snapGeoPoint = new LatLng(nearestRTimeBus.getBus_lat(), nearestRTimeBus.getBus_lng());
				aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(snapGeoPoint, aMap.getCameraPosition().zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
			} catch (Exception e) {
			}
		}
		
		return nearestRTimeBus;
	}

	 
	/**
	 * Station lists are looked up in busLineAndStationsVector first, and a missing one is fetched
	 * over HTTP. Only one line is requested per call. readRouteFlag 2 marks the request as the end
	 * line. sendHttpCmd(false) runs only when every needed line is present.
	 */
	public void readRouteStations(){

		busLineStations1 = getBusLineStations(CommonFunctions.getStartRouteNumberFrmTi(detail_Transfer),
				detail_Transfer.getStartUpperOrDown(), busLineAndStationsVector);
		if(detail_Transfer.getTransferType()==0){
			if(busLineStations1==null){
				sendHttp_Read_LF_Stations(CommonFunctions.getStartRouteNumberFrmTi(detail_Transfer),
						detail_Transfer.getStartUpperOrDown());
			}
			else{
				sendHttpCmd(false);
			}
		}else if (detail_Transfer.getTransferType() == 1) {
			if (busLineStations1 == null) {
				sendHttp_Read_LF_Stations(CommonFunctions.getStartRouteNumberFrmTi(detail_Transfer),
						detail_Transfer.getStartUpperOrDown());
			}else{
				busLineStations2 = getBusLineStations(CommonFunctions.getEndRouteNumberFrmTi(detail_Transfer), detail_Transfer.getEndUpperOrDown(), busLineAndStationsVector);
				if(busLineStations2==null){
					readRouteFlag=2;
					sendHttp_Read_LF_Stations(CommonFunctions.getEndRouteNumberFrmTi(detail_Transfer), detail_Transfer.getEndUpperOrDown());
				}else{
					sendHttpCmd(false);
				}
			}
		}
		
	}

	/**
	 * Both overloads share busLineQueryParam and the processor field. A second request made before
	 * the posted runnable runs replaces the first.
	 */
	private void sendHttp_Read_LF_Stations(String routeNumber,
			String upperOrDown) {
		busLineQueryParam.setRouteNumber(routeNumber);
		busLineQueryParam.setUpperOrDown(upperOrDown);

		get_LF_Stations_HttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 26,
				busLineQueryParam, MapSearchActivity.this);

		baseHandler.post(lfStationsFetchRunnable);
	}

	/**
	 * Same request, but the reply goes to the given dispatcher instead of this activity.
	 */
	private void sendHttp_Read_LF_Stations(String routeNumber,
			String upperOrDown,IDispatcher dispatcher) {
		busLineQueryParam.setRouteNumber(routeNumber);
		busLineQueryParam.setUpperOrDown(upperOrDown);

		get_LF_Stations_HttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 26,
				busLineQueryParam, dispatcher);

		baseHandler.post(lfStationsFetchRunnable);
	}

	
	public void setTransferAndWalkByRouteName(String startRouteName,String endRouteName){	
		// detail_Transfer_Index indexes both dataList and hcViewArray. The two vectors in the
		// entry are parallel by index.
		HashMap<String, Object> h = (HashMap<String, Object>) BusProposalResulteActivity.dataList.get(detail_Transfer_Index);
		Vector<Transfer> transferVector = (Vector<Transfer>) h.get("TransferVector");
		Vector<WalkStationParam> walkStationParamVector = (Vector<WalkStationParam>) h.get("WalkDistanceVector");	
		TransferAndWalkParam transferAndWalkParam=MapSearchActivity.getTransferAndWalkParam(startRouteName, endRouteName, transferVector, walkStationParamVector);
		detail_Transfer = transferAndWalkParam.transfer;
		detail_WalkStationParam = transferAndWalkParam.walkStationParam;		
		int[] infoArray = CommonFunctions.getTransferTipsInfo(detail_Transfer,detail_WalkStationParam);
		View rowView = hcViewArray.get(detail_Transfer_Index);
		MapSearchActivity.setTransferTipsInfo(rowView, infoArray);			
	
		// An empty route name leaves that list's selection unchanged.
		if(!startRouteName.equals("")){
			HorizontalRouteListViewAdapter horizontalRouteListViewAdapter;					
			HorizontalRouteListView hListView;
			hListView = (HorizontalRouteListView) rowView.findViewById(R.id.start_routename_listview);
			horizontalRouteListViewAdapter = (HorizontalRouteListViewAdapter) hListView.getAdapter();
			MapSearchActivity.setRouteNameListByName(horizontalRouteListViewAdapter.route_gp_array, startRouteName);
			horizontalRouteListViewAdapter.notifyDataSetChanged();
		}
		if(!endRouteName.equals("")){
			HorizontalRouteListViewAdapter horizontalRouteListViewAdapter;					
			HorizontalRouteListView hListView;
			hListView = (HorizontalRouteListView) rowView.findViewById(R.id.end_routename_listview);
			horizontalRouteListViewAdapter = (HorizontalRouteListViewAdapter) hListView.getAdapter();
			MapSearchActivity.setRouteNameListByName(horizontalRouteListViewAdapter.route_gp_array, endRouteName);
			horizontalRouteListViewAdapter.notifyDataSetChanged();
		}
		// The cached lines, the walk results and the start-line flag are reset, so the next read
		// refetches for the newly chosen transfer.
		busLineStations1 = null;			
		busLineStations2 = null;
		busLineStations3 = null;			
		busLineStations4 = null;
		readRouteFlag = 1;
		walkRouteResultVector = new Vector<WalkRouteResult>();
		bNeedFocusTransfer = true;
	}

	/**
	 * With an empty end name, this matches a direct transfer (type 0) by start route. Otherwise it
	 * matches a type 1 transfer on both names, ignoring case. walkStationParamVector must be at
	 * least as long as transferVector.
	 */
	public static TransferAndWalkParam getTransferAndWalkParam(String startRouteName,String endRouteName,Vector<Transfer> transferVector,Vector<WalkStationParam> walkStationParamVector){
		boolean isSameRoute=false;
		TransferAndWalkParam transferAndWalkParam =new TransferAndWalkParam();
		for (int i = 0; i < transferVector.size(); i++) {
			Transfer ti = transferVector.elementAt(i);
			if(!startRouteName.equals("") && endRouteName.equals("")){
				
				if (ti.getTransferType() == 0
						&& ti.getStartRouteNumberNew().equalsIgnoreCase(startRouteName)){
					isSameRoute=true;
					transferAndWalkParam.transfer = transferVector.elementAt(i);
					transferAndWalkParam.walkStationParam = walkStationParamVector.elementAt(i);
					break;
				}
				
				
			}
			else{

				if (ti.getTransferType() == 1 
						&&ti.getStartRouteNumberNew().equalsIgnoreCase(startRouteName)
						&&ti.getEndRouteNumberNew().equalsIgnoreCase(endRouteName)){
					isSameRoute=true;					
					transferAndWalkParam.transfer = transferVector.elementAt(i);
					transferAndWalkParam.walkStationParam = walkStationParamVector.elementAt(i);
					break;	
				}				
			}
			
		}
		// With no exact match, a transfer is built from one whose start route matches and one
		// whose end route matches. At least one of each must exist.
		if(!isSameRoute){
			Transfer transferStart=null;
			WalkStationParam walkStationParamStart=null;
			Transfer transferEnd=null;
			WalkStationParam walkStationParamEnd=null;
			// The scan stops at the first index where both kinds have been seen. Each holds the
			// latest match up to that index.
			for(int i=0;i<transferVector.size();i++){
				Transfer ti = transferVector.elementAt(i);
				WalkStationParam walkStationParam = walkStationParamVector.elementAt(i);
				if(ti.getStartRouteNumberNew().equalsIgnoreCase(startRouteName)){
					transferStart=ti;
					walkStationParamStart=walkStationParam;
				}
				 
				if(ti.getEndRouteNumberNew().equalsIgnoreCase(endRouteName)){
					transferEnd=ti;
					walkStationParamEnd=walkStationParam;
				}
				if(transferStart!=null&&transferEnd!=null){
					break;
				}
			}
			// The start transfer and walk data are cloned so the setters below leave the entries
			// in the list unchanged.
			transferAndWalkParam.transfer=transferStart.Clone();
			transferAndWalkParam.walkStationParam=walkStationParamStart.Clone();
			
			// Every end-leg field is copied from the end transfer, while start-leg fields stay
			// from the start transfer.
			transferAndWalkParam.transfer.setChangeStationOrderInEndRouteNumber(transferEnd.getChangeStationOrderInEndRouteNumber());
			transferAndWalkParam.transfer.setEndBeginTime(transferEnd.getEndBeginTime());
			transferAndWalkParam.transfer.setEndBusDistance(transferEnd.getEndBusDistance());
			transferAndWalkParam.transfer.setEndChangeStationLat(transferEnd.getEndChangeStationLat());
			transferAndWalkParam.transfer.setEndChangeStationLng(transferEnd.getEndChangeStationLng());
			transferAndWalkParam.transfer.setEndChangeStationName(transferEnd.getEndChangeStationName());
			transferAndWalkParam.transfer.setEndComments(transferEnd.getEndComments());
			transferAndWalkParam.transfer.setEndEndTime(transferEnd.getEndEndTime());
			transferAndWalkParam.transfer.setEndPlanTime(transferEnd.getEndPlanTime());
			transferAndWalkParam.transfer.setEndRouteId(transferEnd.getEndRouteId());
			transferAndWalkParam.transfer.setEndRouteNumber(transferEnd.getEndRouteNumber());
			transferAndWalkParam.transfer.setEndRouteNumberNew(transferEnd.getEndRouteNumberNew());
			transferAndWalkParam.transfer.setEndRouteType(transferEnd.getEndRouteType());
			transferAndWalkParam.transfer.setEndStationLat(transferEnd.getEndStationLat());
			transferAndWalkParam.transfer.setEndStationLng(transferEnd.getEndStationLng());
			transferAndWalkParam.transfer.setEndStationName(transferEnd.getEndStationName());
			transferAndWalkParam.transfer.setEndStationOrder(transferEnd.getEndStationOrder());
			transferAndWalkParam.transfer.setEndUpperOrDown(transferEnd.getEndUpperOrDown());
			
			transferAndWalkParam.transfer.setFromStationLatInEndRoute(transferEnd.getFromStationLatInEndRoute());
			transferAndWalkParam.transfer.setFromStationLngInEndRoute(transferEnd.getFromStationLngInEndRoute());
			transferAndWalkParam.transfer.setFromStationNameInEndRoute(transferEnd.getFromStationNameInEndRoute());
			transferAndWalkParam.transfer.setToStationNameInEndRoute(transferEnd.getToStationNameInEndRoute());
			transferAndWalkParam.transfer.setToStationLatInEndRoute(transferEnd.getToStationLatInEndRoute());
			transferAndWalkParam.transfer.setToStationLngInEndRoute(transferEnd.getToStationLngInEndRoute());
			// The walk after the last station comes from the end transfer; the walk before
			// boarding stays from the start transfer.
			transferAndWalkParam.walkStationParam.setEndStationLat(walkStationParamEnd.getEndStationLat());
			transferAndWalkParam.walkStationParam.setEndStationLng(walkStationParamEnd.getEndStationLng());
			transferAndWalkParam.walkStationParam.setEndStationName(walkStationParamEnd.getEndStationName());
			transferAndWalkParam.walkStationParam.setEndWalk(walkStationParamEnd.getEndWalk());
	
			
		}
		
		return transferAndWalkParam;
	}

	/**
	 * infoArray holds [0] total distance in metres, [1] walk in metres, [2] station count and [3]
	 * minutes.
	 */
	public static void setTransferTipsInfo(View rowView,int[] infoArray){
		TextView route_list_stations = (TextView) rowView.findViewById(R.id.tv_route_list_stations);
		TextView route_list_use_time = (TextView) rowView.findViewById(R.id.tv_route_list_use_time);
		TextView route_list_distance = (TextView) rowView.findViewById(R.id.tv_route_list_distance);
		TextView route_list_walk = (TextView) rowView.findViewById(R.id.tv_route_list_walk);
		
		route_list_stations.setText(infoArray[2] + "站");
		int useMinutes = infoArray[3];
		// Trips under one minute are shown as one minute, never zero.
		if (useMinutes<1) {
			useMinutes=1;//minutes
		}
		route_list_use_time.setText(CommonFunctions.getXiaoShiFenZhong(useMinutes));
		
		
		// From 1000 m on, the distance is shown in kilometres with one decimal, and a trailing
		// ".0" is dropped: 2000 gives "2公里" and 2500 gives "2.5公里".
		if (infoArray[0] >= 1000) {
			String dis=CommonFunctions.getDoubleStr(infoArray[0]/1000.0, 1);
			if(dis.endsWith(".0")){
				dis=dis.replace(".0","");
			}
			route_list_distance.setText(dis + "公里");
		} else {
			route_list_distance.setText(infoArray[0] + "米");
		}

		// Unlike the total distance, the walk keeps its ".0", so 2000 gives "步行约2.0公里".
		if (infoArray[1] >= 1000) {
			String dis=CommonFunctions.getDoubleStr(infoArray[1]/1000.0, 1);
			route_list_walk.setText("步行约" + dis + "公里");
		} else {
			// A walk at or below MinWalkDistance is shown as "无需步行".
			if(infoArray[1]>BusProposalDetailFragment.MinWalkDistance){
				route_list_walk.setText("步行约" + infoArray[1] + "米");
			}
			else{
				route_list_walk.setText("无需步行");
			}
			
		}
	}

	@Override
	public void dispatch(int cmdType, byte[] paramArray, Object returnObj) {
		// While a collection item is being shown, HTTP results are dropped here. The command and
		// payload are kept in fields rather than passed along, so if two results arrive before the
		// runnable runs, it sees only the latest values.
		if (bMapCollection) {
			return;
		}
		this.cmdType = cmdType;
		this.paramArray = paramArray;
		mapAndBusHandler.post(httpResultRunnable);
	}

	@Override
	public void exception(int cmdType) {
		// A null paramArray tells the result runnable that the command failed. Unlike dispatch,
		// this path is not suppressed while bMapCollection is set.
		this.cmdType = cmdType;
		this.paramArray = null;
		mapAndBusHandler.post(httpResultRunnable);
	}

	/**
	 * Returns the first entry whose route number and direction match and whose station list is
	 * non-null. Returns null if none match. vecAll must not be null.
	 */
	public static BusLineStations getBusLineStations(String routeNumber, String upOrDown,
													 Vector<BusLineStations> vecAll) {
		for (int i = 0; i < vecAll.size(); i++) {
			BusLineStations busLineStations = vecAll.elementAt(i);
			if (busLineStations.getRouteNumber().equals(routeNumber)
					&& busLineStations.getUpperOrDown().equals(upOrDown)
					&& busLineStations.getStations() != null) {
				return busLineStations;
			}
		}
		return null;
	}

	/**
	 * Starts a background fetch only when fewer than minPoiNumber (15) results are visible and a
	 * search type or keyword exists. bReadPoiInMapReturned is cleared before the task starts, so
	 * repeated camera moves do not start a second fetch.
	 */
	public void readPoisInMap() {
		int poiCountInMap = getPoiCountInMap();
		if (poiCountInMap < minPoiNumber) {
			if (!Common.query_searchtype.equals("")
					|| !Common.query_keyword.trim().equals("")) {
				bHasSelectClearBtn = false;
				if (bReadPoiInMapReturned) {
					bReadPoiInMapReturned = false;
					new MyAsyncTask(MapSearchActivity.this).execute();

					Log.i("MyBus", "trigReadPoisThread");
				}
			}
		}
	}

	/**
	 * Each result map stores latitude under "y" and longitude under "x" as text. A missing or
	 * non-numeric value throws here.
	 */
	public int getPoiCountInMap() {
		Iterator iterAll = Common.allResultPoiDataList.iterator();
		int poiCountInMap = 0;
		LatLngBounds latLngBounds = aMap.getProjection().getVisibleRegion().latLngBounds;
		while (iterAll.hasNext()) {
			HashMap<String, Object> current = (HashMap<String, Object>) iterAll
					.next();
			String poiLatY = current.get("y").toString();
			String poiLngX = current.get("x").toString();
			double y = Double.parseDouble(poiLatY);
			double x = Double.parseDouble(poiLngX);
			if (latLngBounds.contains(new LatLng(y, x))) {
				poiCountInMap++;
			}
		}
		return poiCountInMap;
	}

	/**
	 * Holding the activity weakly means a pending task does not keep a finished activity alive.
	 */
	public static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		private WeakReference<MapSearchActivity> mMapSearchActivity;

		public MyAsyncTask(MapSearchActivity activity) {
			mMapSearchActivity = new WeakReference<MapSearchActivity>(activity);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			MapSearchActivity activity = mMapSearchActivity.get();
			if (activity == null || activity.isDestroyed()
					|| activity.isFinishing()) {
				return null;
			}
			try {
				// The fetch runs on its own thread, not on the AsyncTask thread, because it
				// prepares a Looper.
				new Thread(new TrigReadPoisThread(activity)).start();
			} catch (Exception e) {
			}
			return null;
		}

	}

	public void trigReadPoisThreadFun() {
		// Looper.prepare is needed on this new thread before anything that expects a Looper.
		// Calling it twice on one thread throws.
		Looper.prepare();
		try {
			LatLng curLocLatLng = null;
			// The map centre becomes the query point except on the first station-type search,
			// which keeps the query coordinates already set.
			if (!bFirstGanZhiZhanDian || !bSearchStation
					|| !Common.query_searchtype.equals("公交站")) {
				curLocLatLng = aMap.getCameraPosition().target;
				String strLat = String.valueOf(curLocLatLng.latitude);
				String strLng = String.valueOf(curLocLatLng.longitude);
				Common.poi_address_name = "地图中心";
				Common.query_lat = strLat;
				Common.query_lng = strLng;
			}

			int iReturn = NearByListActivity.getInfo(MapSearchActivity.this,
					Common.query_lat, Common.query_lng, Common.query_keyword,
					Common.query_searchtype);

			// A return code of 2 means results were received, so they are parsed before use.
			if (iReturn == 2) {
				NearByListActivity.parseAllPoi();
			}

			// If the clear button was pressed while this fetch ran, the results are discarded
			// instead of shown.
			if (bHasSelectClearBtn == false) {
				if (iReturn == 2) {
					// The detail list is replaced, so the first page (page 0) of all results is
					// selected.
					Common.detailPoiList.clear();
					Common.detailPoiList = new ArrayList<>();
					if ((Common.detailPoiList == null)
							|| (Common.detailPoiList.size() == 0)) {
						Common.detailPoiList = NearByListActivity
								.selectOnePagePoi(Common.allResultPoiDataList,
										0);
					}
					Message msg = new Message();
					// MSG_READED_POIS_OK tells the handler that new results are ready.
					// MSG_READED_POIS_FAIL reports that the fetch returned nothing usable.
					msg.what = MSG_READED_POIS_OK;
					msg.obj = null;
					mapAndBusHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = MSG_READED_POIS_FAIL;
					msg.obj = null;
					mapAndBusHandler.sendMessage(msg);
				}
			} else {
				NearByListActivity.clearPrePoisResult();
			}
			// These flags are reset only if no exception was thrown above.
			bHasSelectClearBtn = false;
			bFirstGanZhiZhanDian = false;
		} catch (Exception e) {
			mapAndBusHandler.sendEmptyMessage(MSG_READED_POIS_FAIL);
		}
		// Looper.loop is never called, so the thread ends when this returns. Quitting the looper
		// drops whatever was queued on it.
		Looper.myLooper().quit();
	}

	private void getLocationAddress(LatLonPoint latLonPoint) {
		try {
			GeocodeSearch geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			// The input is in microdegrees. For example, 23130000 becomes 23.13.
			LatLonPoint lp = new LatLonPoint(latLonPoint.getLatitude() / 1E6,
					latLonPoint.getLongitude() / 1E6);
			// Reverse-geocodes within 200 metres, using the AMap coordinate type.
			RegeocodeQuery query = new RegeocodeQuery(lp, 200,
					"autonavi");

			geocoderSearch.getFromLocationAsyn(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void searchMapCenterPoi() {
		Intent intentNearBy = new Intent(this, NearByActivity.class);
		Bundle e = new Bundle();
		String cenLatStr = String.valueOf(aMap.getCameraPosition().target.latitude);
		String cenLngStr = String.valueOf(aMap.getCameraPosition().target.longitude);
		e.putString("lat", cenLatStr);
		e.putString("lng", cenLngStr);
		e.putString("address_name", "地图中心");
		intentNearBy.putExtras(e);
		Location mapCenLocation = new Location("MapCenter");
		mapCenLocation.setLatitude(Double.parseDouble(cenLatStr));
		mapCenLocation.setLongitude(Double.parseDouble(cenLngStr));
		// The address lookup starts alongside the activity launch; the new screen does not wait
		// for it.
		new GetAddressByPosGaoDe(this, mapCenLocation).getAddress();
		startActivity(intentNearBy);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.layer || view.getId() == R.id.layer_ib
				|| view.getId() == R.id.layer_tv) {
			searchMapCenterPoi();
		} else if (view.getId() == R.id.search) {
			Intent intent = new Intent(this, PoiSearchActivity.class);
			intent.putExtra("PreEditedString", search_btn.getText());
			intent.putExtra("comeMap", "comeMap");
			int selectType = SelectPointOnMap;
			// The pick-a-point modes 8001 to 8004 open the search as list type 4 and do not open a
			// result when it is tapped.
			if (selectType == 8001
					|| selectType == 8002
					|| selectType == 8003
					|| selectType == 8004) {
				intent.putExtra("SearchListType", 4);
				intent.putExtra("OpenAfterClick", false);
			} else {
				intent.putExtra("SearchListType", 0);
			}

			// The result comes back with MapSearchActivity_RequestCode + 2.
			startActivityForResult(intent, CommonDefs.MapSearchActivity_RequestCode + 2);
		} else if (view.getId() == R.id.iv_back) {
			finish();
		} else if (view.getId() == R.id.top_yuyin) {
			Intent intent = new Intent(MapSearchActivity.this,
					PoiSearchActivity.class);
			startActivityForResult(intent, CommonDefs.MapSearchActivity_RequestCode + 2);
		} else if (view.getId() == R.id.pointwhat
				|| view.getId() == R.id.pointwhat_ib
				|| view.getId() == R.id.pointwhat_tv) {
			Intent intent = new Intent(this, ZhanZhanParamActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("CustomBus", false);
			startActivity(intent);
			finish();
		} else if (view.getId() == R.id.ImageButtonList
				|| view.getId() == R.id.ImageButtonList_ib
				|| view.getId() == R.id.ImageButtonList_tv) {
			searchedPoiList();
		} else if (view.getId() == R.id.btn_clear_pois) {
			bSearchStation = false;
			center_pins.setVisibility(View.VISIBLE);
			// This flag is set before the results are cleared so that a fetch still in flight
			// discards its results instead of redrawing them.
			bHasSelectClearBtn = true;
			btn_jiucuo.setVisibility(View.GONE);
			view_scale.setVisibility(View.GONE);
			NearByListActivity.clearPrePoisResult();
			EventBus.getDefault().post(new MessageEvent("clearpoi"));
			drawAll();
			if (!bOpenFromZP && !bDrawBusRoute) {
				// In the pick-a-point modes the scroll view is left where it is.
				switch (SelectPointOnMap) {
				case 8001:
				case 8002:
				case 8003:
				case 8004: {

					break;
				}
				default:
					onSetScroViewToBottom();
					break;
				}
			}
			// When a bus route is shown, it is requested again after the points are cleared.
			if (bDrawBusRoute) {
				sendHttpCmd(false);
			}
		} else if (view.getId() == R.id.switch_ImageButtonList
				|| view.getId() == R.id.switch_ImageButtonList_ib
				|| view.getId() == R.id.switch_ImageButtonList_tv) {
			openOptionsMenu();
		} else if (view.getId() == R.id.lukuang_Button) {
			lukuang();
		} else if (view.getId() == R.id.btn_offlinemap) {
			Intent intent = new Intent();
			intent.setClass(this, OfflineMapActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.ImageButtonLocation) {
			locationToMe();
		} else if (view.getId() == R.id.btn_zoom_out) {
			// Stepping out re-enables the other zoom button's image first. After the move, this
			// button's image changes if the camera is at the minimum zoom.
			zoomIn_ImageButton.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_zoom_in_v));
			CameraUpdate zoomOut = CameraUpdateFactory.zoomOut();
			aMap.moveCamera(zoomOut);
			if (aMap.getMinZoomLevel() == aMap.getCameraPosition().zoom) {
				zoomOut_ImageButton.setImageDrawable(getResources().getDrawable(
						R.drawable.zoomout_pressed));
			}
		} else if (view.getId() == R.id.btn_zoom_in) {
			// The mirror of zoom-out: the other button's image is restored, and this one changes
			// at the maximum zoom.
			zoomOut_ImageButton.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_zoom_out_v));
			CameraUpdate zoomIn = CameraUpdateFactory.zoomIn();
			aMap.moveCamera(zoomIn);

			if (aMap.getMaxZoomLevel() == aMap.getCameraPosition().zoom) {
				zoomIn_ImageButton.setImageDrawable(getResources().getDrawable(
						R.drawable.zoomin_pressed));
			}
		} else if (view.getId() == R.id.btn_jiucuo) {
			// Correction reports need a logged-in user; otherwise the login prompt is shown.
			if (HttpProcessor.checkUserLogin()) {
				String jiuCuoStr = CommonFunctions.jiucuoStationName;
				Intent intent = new Intent();
				intent.putExtra("AdviceInfo", jiuCuoStr);
				intent.putExtra("HomeMenuVisibilty", View.GONE);
				intent.setClass(this, AdviceActivity.class);
				startActivity(intent);
			} else {
				CommonFunctions.dispalyRegisterAndLogin(MapSearchActivity.this);
			}
		}
	}

	/**
	 * Toggles the traffic layer and its button image. The colour tip stays hidden in both states.
	 */
	private void lukuang() {
		if (bDisplayLuKuang) {
			bDisplayLuKuang = false;
			aMap.setTrafficEnabled(false);
			findViewById(R.id.layout_lukuangcolor_tip).setVisibility(View.GONE);
			lukuang_Btn.setBackgroundResource(R.drawable.map_icon_traffic);
		} else {
			bDisplayLuKuang = true;
			aMap.setTrafficEnabled(true);
			findViewById(R.id.layout_lukuangcolor_tip).setVisibility(View.GONE);
			lukuang_Btn
					.setBackgroundResource(R.drawable.map_icon_traffic_up);
		}
	}

	public void displaySettingMapModeDialog() {
		// When the activity is embedded in a parent, the parent is used as the dialog context.
		new CustomDialog.Builder(getParent() == null ? MapSearchActivity.this : getParent())
				.setTitle("提示")
				.setMessage(R.string.lukuang_mapmode_tip)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Choosing the setting turns off vector map mode, toggles traffic, and
						// saves the map parameters and preferences.
						CommonFunctions.bMapModeVector = false;
						lukuang();
						MapSearchActivity.this.saveMapParam();
						PreParam.Save(MapSearchActivity.this);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setCancelable(false).create().show();
	}

	@SuppressLint("WrongConstant")
	private void searchedPoiList() {
		// A cached detail list is reused first. Otherwise a new list search needs the query
		// coordinates and a search type.
		if ((Common.poi_address_name == null || Common.poi_address_name
				.equals(""))) {
			ToastUtil.show("您还没有搜索兴趣点");
			return;
		}

		if (Common.detailPoiList != null && Common.detailPoiList.size() > 0) {
			Intent intentlist = new Intent();
			intentlist.setClass(MapSearchActivity.this,
					NearByListActivity.class);
			intentlist.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intentlist.putExtra("UsePreSearchResult", true);
			startActivity(intentlist);
			return;
		}

		if (Common.query_lat.equals("") || Common.query_lng.equals("")
				|| Common.query_searchtype.equals("")) {
			ToastUtil.show("您还没有搜索兴趣点");
			return;
		}

		Intent intent = new Intent(MapSearchActivity.this, NearByListActivity.class);
		Bundle e = new Bundle();
		e.putString("nearby_path", Common.poi_nearby_path);
		String title = Common.poi_address_name;
		e.putString("address", title);
		intent.putExtras(e);
		intent.putExtra("lat", Common.query_lat);
		intent.putExtra("lng", Common.query_lng);
		intent.putExtra("keyword", Common.query_keyword);
		intent.putExtra("searchtype", Common.query_searchtype);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	private void gotoMapCollectionItem(MapCollectionItem collectionItem) {
		try {
			int minZoom = CommonFunctions.Zoom;
			// A zoom of -1 means the item has no saved zoom, so the default zoom is used.
			if (collectionItem.getZoom() != -1) {
				minZoom = collectionItem.getZoom();
			}

			// Saved centres are in microdegrees.
			LatLng startLatLng = new LatLng(
					collectionItem.getCenterLat() / 1E6,
					collectionItem.getCenterLon() / 1E6);

			CameraPosition cameraPosition = new CameraPosition(startLatLng,
					minZoom, aMap.getCameraPosition().tilt,
					aMap.getCameraPosition().bearing);
			aMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

			MarkerOptions otMarkerOptions = new MarkerOptions();
			otMarkerOptions.position(startLatLng).draggable(true).title("").snippet("选择");
			otMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_position));
			Marker ot = aMap.addMarker(otMarkerOptions);
			ot.setTitle("");

			MarkerOptions labelOption = new MarkerOptions();
			// A vertical anchor of 1.8 lifts the label about 0.8 of its height above the pin at
			// the same point.
			labelOption.position(startLatLng).anchor(0.5f, 1.8f);
			labelOption.title("").snippet("");
			String collecttype = collectionItem.getType();
			// Types other than home, company and other get the default marker icon.
			switch (collecttype) {
			case "home":
			case "company":
				labelOption.icon(BitmapDescriptorFactory.fromBitmap(getTextViewBitmap(MapSearchActivity.this,
						collectionItem.getName(), collectionItem.getType())));
				break;
			case "other":
				labelOption.icon(BitmapDescriptorFactory.fromBitmap(getTextViewBitmap(MapSearchActivity.this,
						collectionItem.getAddress(), collectionItem.getType())));
				break;
			}

			aMap.addMarker(labelOption);

			// The default centre pin and bottom controls are hidden because the collection marker
			// replaces them.
			center_pins.setVisibility(View.INVISIBLE);
			View imageButtonList = findViewById(R.id.bottomlayoutl);
			imageButtonList.setVisibility(View.GONE);
			map_back.setVisibility(View.GONE);
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Timetable, all vehicles and reverse query (ids 2, 3 and 6) are shown only when opened
		// from ZP. These ids must match those added in onCreateOptionsMenu.
		if (!bOpenFromZP) {
			menu.findItem(2).setVisible(false);
			menu.findItem(3).setVisible(false);
			menu.findItem(6).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(1, 2, 0, "时刻表");
		menu.add(1, 3, 0, "全线车辆");
		menu.add(1, 6, 0, "反向查询");
		menu.add(1, 7, 0, "收藏地点");
		menu.add(1, 16, 0, "我的收藏");
		menu.add(1, 10, 0, "小贴士");
		menu.add(1, 17, 0, "首页");

		onPrepareOptionsMenu(menu);
		// 1000 tags the popup so that setSelectedListArray routes its pick to
		// onOptionsItemSelected.
		currentSelectedListType = 1000;
		List<Map<String, Object>> item_list = CommonFunctions
				.getHashMapDataArrayFrmMenu(menu);
		myListPopup = new MyListPopup(this, MapSearchActivity.this, item_list, "",
				false, "", "", Gravity.CENTER);
		myListPopup.showAtLocation((View) this.findViewById(R.id.ll_base_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The items are shown in the custom popup, and returning false keeps the system menu from
		// showing.
		return false;
	}

	@Override
	public void setSelectedListArray(List<Map<String, Object>> arrayList) {
		if (currentSelectedListType == 1000) {
			try {
				for (int i = 0; i < arrayList.size(); i++) {
					HashMap<String, Object> item = (HashMap<String, Object>) (arrayList
							.get(i));
					// Only the first item marked "1" is acted on.
					if (item.get("itemselected")
							.toString().equals("1")) {
						onOptionsItemSelected((MenuItem) item
								.get("menuitem"));
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static Location getLocation() {
		return myLocation;
	}

	public void locationToMe() {
		AMapLocation location = myLocation;
		if (location != null) {
			try {
				LatLng latlng = new LatLng(location.getLatitude(),
						myLocation.getLongitude());

				// Pick a vertical offset so the user's position ends up above the panel covering
				// the map. If the route panel is collapsed, the offset is (panel height + ad
				// height) / 2.5, e.g. (500 + 100) / 2.5 = 240 px. If the detail sheet is open, it
				// is a quarter of the screen height. Otherwise it is 100 dp. Any exception here is
				// swallowed, so the camera simply stays put.
				if(routeResultScroView!=null&&ChuangLianScroView.getLastHeight()==0){
					focusToLatLng(latlng, 0, (routeResultScroView.getViewHeight()+view_ad.getHeight())/2.5f);
				}else if(busProposalDetailFragment!=null){
					if(busProposalDetailFragment.scrollType.equals(MyScrollLayout.Status.OPENED)){
						focusToLatLng(latlng, 0, (float) (getScreenHeight(this)*0.5)/2);
					}else {
						focusToLatLng(latlng, 0, CommonFunctions.DpiToPx(this, 100));
					}
				}else{
					focusToLatLng(latlng, 0, 0);
				}
			} catch (Exception e) {

			}
		} else {
			CommonFunctions.tipOpenGps(this);
		}
	}

	public void focusToLatLng(LatLng latlng, float zoom) {
		CameraUpdate cameraUpdate = null;
		float currentTilt = aMap.getCameraPosition().tilt;
		float currentBearing = aMap.getCameraPosition().bearing;
		CameraPosition cameraPosition = new CameraPosition(latlng, zoom, currentTilt, currentBearing);
		cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);

		aMap.animateCamera(cameraUpdate);
	}

	/**
	 * Centers the camera on the screen point of latlng shifted by deltaX/deltaY. This leaves
	 * latlng that far up and left of the center. Zoom, tilt and bearing are unchanged.
	 */
	public void focusToLatLng(LatLng latlng, float deltaX, float deltaY) {
		Point point = aMap.getProjection().toScreenLocation(latlng);
		point.x += deltaX;
		point.y += deltaY;
		BusProposalDetailFragment busProposalDetailFragment = this.busProposalDetailFragment;
		int ggap = 0;
		// When the detail sheet's progress is exactly 1.0, shift by another 16% of the screen
		// height, e.g. 1920 px * 0.16 = 307 px.
		if(busProposalDetailFragment != null &&busProposalDetailFragment.scroll_down_layout!=null&& busProposalDetailFragment.scroll_down_layout.currentProgress == 1.0){
			DisplayMetrics dm = CommonFunctions.getDisplayMetrics(this);
			ggap =  (int) (dm.heightPixels * 0.16);
		}
		point.y += ggap;
		CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(point));
		aMap.animateCamera(cameraUpdate);
	}

    /**
     * Zoom comes from preZoom, not the current camera. Tilt and bearing are kept.
     */
    public void focusToLatLngNew(LatLng latLng, float deltaX, float deltaY, float startY) {
    	Point point = aMap.getProjection().toScreenLocation(latLng);
    	point.x += deltaX;
		point.y += deltaY;
    	LatLng endLatLng = aMap.getProjection().fromScreenLocation(point);
    	float currentTilt = aMap.getCameraPosition().tilt;
		float currentBearing = aMap.getCameraPosition().bearing;
		CameraPosition cameraPosition = new CameraPosition(endLatLng, preZoom, currentTilt, currentBearing);
		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
		aMap.animateCamera(cameraUpdate);
	}

	/**
	 * The zoom level is forced to 17 by writing to the update's delegate before animating.
	 */
	public void focusToLatLng(LatLng latLng, float x, float y, float zoom) {
		Point point = aMap.getProjection().toScreenLocation(latLng);
		point.x += x;
		point.y += y;

		CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(aMap.getProjection().fromScreenLocation(point));
		cameraUpdate.getCameraUpdateFactoryDelegate().zoom=17;
		aMap.animateCamera(cameraUpdate);
	}

	/**
	 * 地图点收藏
	 *
	 * @param context
	 * @param aMap
	 */
	public void mapCollection(Context context, AMap aMap) {
		MapCollectionItem mapCollectionItem = new MapCollectionItem();
		// Zoom is truncated to an int, e.g. 15.8 is stored as 15.
		mapCollectionItem.setZoom((int) aMap.getCameraPosition().zoom);

		mapCollectionItem.setAddress(tv_address.getText().toString().trim());
		// Coordinates are stored as integer microdegrees, e.g. 23.123456 becomes 23123456. ±180
		// degrees fits easily in an int.
		mapCollectionItem
				.setCenterLat((int) (aMap.getCameraPosition().target.latitude * 1E6));
		mapCollectionItem
				.setCenterLon((int) (aMap.getCameraPosition().target.longitude * 1E6));

		HistoryHandler.inputMapCollectionNameDialog(context, mapCollectionItem);
	}

	/**
	 * 退出提示对话框
	 */
	private void exitAppConfirm() {
		// Build the dialog on the parent activity when one exists, so it attaches to the hosting
		// window.
		new CustomDialog.Builder(getParent() == null ? this : getParent())
				.setMessage(
						"是否退出"
								+ this.getResources().getString(
										R.string.app_name) + "？")
				.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								// Closing the app goes through the home page's static activity,
								// then this screen finishes itself.
								NewHomePageActivity.activity.exitApp();
								finish();
							}
						})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Menu ids are plain ints, and their meaning is fixed only by this switch. Ids 1, 6 and
		// unknown ids do nothing but still report the item as handled.
		case 0: {//定位车辆
			focusBus();
			break;
		}
		case 1:
		case 6:
			break;
		case 2: {//锁上这辆车
			EventBus.getDefault().post(new MessageEvent(CommonFunctions.LockOrChangGui_Broadcast));
			break;
		}
		case 3: {//换一类车
			EventBus.getDefault().post(new MessageEvent(CommonFunctions.LockOrChangGui_Broadcast));
			break;
		}
		case 4: {//提醒设置
			// The toast only informs the user; the alert settings dialog opens either way.
			if (!bOpenFromZP) {
				ToastUtil.show("还没有车辆实时数据哦");
			}
			RTimeActivity.openAlertSettingDialog(MapSearchActivity.this,findViewById(R.id.ll_base_layout));
			break;
		}
		case 5: {//开启GPS
			Intent locationIntent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Request-code offsets (+1 collection, +3 GPS settings) tell the results apart when
			// they come back.
			startActivityForResult(locationIntent,
					CommonDefs.MapSearchActivity_RequestCode + 3);
			break;
		}
		case 20: {//下载地图
			Intent intent1 = new Intent();
			intent1.setClass(MapSearchActivity.this, OfflineMapActivity.class);
			startActivity(intent1);
			break;
		}
		case 7: {
			// 重新打开地图界面以选择地图收藏
			Intent zhandianIntent1 = new Intent();
			zhandianIntent1.putExtra("SelMapCollection", true);
			zhandianIntent1.putExtra("SelectPointOnMap", 8003);
			zhandianIntent1.setClass(MapSearchActivity.this,
					MapSearchActivity.class);
			startActivity(zhandianIntent1);
			finish();
			break;
		}
		case 8: {// 截屏绘制路径分享
			bIsShareMap = true;
			saveMap(aMap);
			break;
		}
		case 9: {// 截屏保存
			bIsShareMap = false;
			saveMap(aMap);
			break;
		}
		case 17: {//返回首页
			gotoHomePage();
			break;
		}
		case 15: {
			exitAppConfirm();
			break;
		}
		case 10: {
			Intent zhandianIntent = new Intent();
			zhandianIntent.putExtra("HelpInfo", getHelpInfo());
			zhandianIntent.putExtra("HelpIcon", getHelpIcon());
			// The collection entry in help is offered only in plain browsing mode
			// (SelectPointOnMap == 0).
			zhandianIntent.putExtra("DisplayCollection",
					SelectPointOnMap == 0 ? true : false);
			zhandianIntent.setClass(MapSearchActivity.this,
					GeneralHelpActivity.class);
			startActivity(zhandianIntent);
			break;
		}
		case 16: {
			// 地图收藏
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("BusOrMapFlag", 2);
			// In browsing mode, bring the existing collection screen to front. In point-selection
			// mode, open the selector and pass the current mode through.
			if (SelectPointOnMap == 0) {
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(MapSearchActivity.this,
						CollectionFragmentActivity.class);
			} else {
				bundle.putInt("Flag", 1);
				bundle.putInt("SelectPointOnMap", SelectPointOnMap);
				intent.setClass(MapSearchActivity.this,
						MapCollectionSelectorActivity.class);
			}

			intent.putExtras(bundle);
			startActivityForResult(intent,
					CommonDefs.MapSearchActivity_RequestCode + 1);
			break;

		}
		default: {
			break;
		}
		}
		return true;
	}

	/**
	 * Help texts pair with getHelpIcon() by index. Both have 16 entries in ZP mode and 8
	 * otherwise, so the order and length must change together.
	 */
	private String[] getHelpInfo() {
		if (bOpenFromZP) {
			String bj = "等车站";
			try {
				// substring(0, 3) throws when the text is null or shorter than 3 chars. The
				// default label is kept in that case.
				bj = RTimeActivity.waitingOrOff.substring(0, 3);
			} catch (Exception e) {
			}
			String[] info = new String[]{
					"表示距" + bj + "最近的车辆；点击车辆图标可查看车辆实时信息",
					"将相应站点设置为" + bj,
					"查询相应点周边分类信息",
					"将相应点设置为起点",
					"将相应点设置为终点",
					"自动追踪车辆：系统自动追踪最近车辆，并一直将其显示在地图中心",
					"去除自动追踪车辆：系统不再将车辆一直显示在地图中心",
					"如当前状态为查询线路全部车辆时，将列出全部车辆的实时信息；如当前状态为只显示某车辆时，将显示该车的实时属性信息",
					"定位您的位置", "显示实时路况", "反向查询：查询线路相反方向信息",
					getResources().getString(R.string.lockbus),
					getResources().getString(R.string.changgui),
					"可在地图上长按以便确定一个地点，然后可查询该地点周边的分类信息，也可将该地点作为终点或起点查询公交换乘",
					"可在编辑框中输入地名或站名关键字，查询出相关地名或站名列表，选择一个地点后，可查询该地点周边的分类信息，也可将该地点作为终点或起点查询公交换乘",
					"点击兴趣点可进一步查看其详细信息，也可查询该兴趣点周边的其它分类信息，以及将该兴趣点作为终点或起点查询公交换乘" };
			return info;
		} else {
			String[] info = new String[]{
					"查询相应点周边分类信息",
					"将相应点设置为起点",
					"将相应点设置为终点",
					"可在地图上长按以便确定一个地点，然后可查询该地点周边的分类信息，也可将该地点作为终点或起点查询公交换乘",
					"可在编辑框中输入地名或站名关键字，查询出相关地名或站名列表，选择一个地点后，可查询该地点周边的分类信息，也可将该地点作为终点或起点查询公交换乘",
					"点击兴趣点可进一步查看其详细信息，也可查询该兴趣点周边的其它分类信息，以及将该兴趣点作为终点或起点查询公交换乘",
					"定位您的位置", "显示实时路况" };
			return info;
		}
	}

	private int[] getHelpIcon() {
		if (bOpenFromZP) {
			return new int[]{
					R.drawable.bus,
					R.drawable.btn_icon_waiting_normal,
					R.drawable.btn_icon_nears_normal,
					R.drawable.btn_icon_go_normal,
					R.drawable.btn_icon_come_normal,
					R.drawable.direct_not_track_bus,
					R.drawable.direct_track_bus,
					R.drawable.icon_class_hospital,
					R.drawable.icon_location,
					R.drawable.icon_roadcondition_off,
					R.drawable.icon_class_hospital,
					R.drawable.lock,
					R.drawable.icon_class_hospital,
					R.drawable.icon_mark_single,
					R.drawable.icon_mark_single,
					R.drawable.icon_mark};
		} else {
			return new int[]{
					R.drawable.btn_icon_nears_normal,
					R.drawable.btn_icon_go_normal,
					R.drawable.btn_icon_come_normal,
					R.drawable.icon_mark_single,
					R.drawable.icon_mark_single,
					R.drawable.icon_mark,
					R.drawable.icon_location,
					R.drawable.icon_roadcondition_off };
		}
	}

	/**
	 * 提示地图保存成功
	 *
	 * @param filePath
	 * @param fileName
	 */
	public static void displaySaveMapDialog(Context context, String filePath,
											String fileName) {
		new CustomDialog.Builder(context).setMessage("地图截屏已保存到：\n"
				+ filePath + fileName).setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	/**
	 * 保存地图
	 *
	 * @param aMap
	 */
	public void saveMap(AMap aMap) {
		// The bitmap arrives later through onMapScreenShot.
		aMap.getMapScreenShot(this);
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		boolean flag = true;
		// "kk" yields hours 1–24, so midnight prints as 24. Names are unique only per second; two
		// shots in the same second write the same file.
		String day = new SimpleDateFormat("yyyy-MM-dd-kk-mm-ss")
				.format(new Date());
		String filePath = getFilesDir() + "/";

		String fileName = "map" + day + ".png";
		filePath += fileName;
		try {
			flag = CommonFunctions.saveBitmapToFile(bitmap, filePath);
		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
		}

		if (flag) {
			// Folder and name are sent separately so the handler can show them. what MSG_SAVEMAP_OK
			// means saved, MSG_SAVEMAP_FAIL means failed, and the work happens on the handler's
			// thread.
			String[] filePaths = new String[] { getFilesDir() + "/", fileName };
			Message msg = new Message();
			msg.what = MSG_SAVEMAP_OK;
			msg.obj = filePaths;
			mapAndBusHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = MSG_SAVEMAP_FAIL;
			msg.obj = null;
			mapAndBusHandler.sendMessage(msg);
		}
	}

	/**
	 * 返回键与菜单键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key order: close the popup, then hide the detail view, then reopen a closed sheet.
		// Only after that does the default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(myListPopup!=null&&myListPopup.isShowing()){
				myListPopup.dismiss();
				return true;
			}
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(busProposalDetailFragment!=null&&busProposalDetailFragment.isDetailVisibility()){
				busProposalDetailFragment.hideDeatil();
				return true;
			}
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(busProposalDetailFragment!=null&&busProposalDetailFragment.scrollType.equals(MyScrollLayout.Status.CLOSED)){
					busProposalDetailFragment.scroll_down_layout.setToOpen();
				return true;
			}
		}

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			super.openOptionsMenu();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 为下次打开该界面保存一些参数
	 */
	@Override
	public void saveMapParam() {
		// Zoom is truncated to an int when saved for the next opening.
		CommonFunctions.Zoom = (int) aMap.getCameraPosition().zoom;
		CommonFunctions.Lat = aMap.getCameraPosition().target.latitude;
		CommonFunctions.Lng = aMap.getCameraPosition().target.longitude;
	}

	/**
	 * 弹出系统搜索框
	 */
	@Override
	public boolean onSearchRequested() {
		// Opens the search UI with no initial query, nothing preselected, no app data, and local
		// rather than global search.
		startSearch(null, false, null, false);
		return true;
	}

	
	/**
	 * Clears the POI overlays and draws again for the current mode. Any exception is printed and
	 * the rest of the redraw is skipped.
	 */
	public void drawAll() {
		try {
			if (this.poiDetailOverlay != null)
				this.poiDetailOverlay.clearAll();
			if (this.poiOthersDetailOverlay != null)
				this.poiOthersDetailOverlay.clearAll();

			if (this.startOverlay != null)
				this.startOverlay.clearAll();
			if (this.endOverlay != null)
				this.endOverlay.clearAll();
			if (this.poiSingleOverlay != null)
				this.poiSingleOverlay.clearAll();
			if (this.rtimeStationOverlay != null)
				this.rtimeStationOverlay.clearAll();

			// Picking a point on the map: show only the selection bar
			if (SelectPointOnMap == 8001
					|| SelectPointOnMap == 8002
					|| SelectPointOnMap == 8003){
				this.ll_bottom.setVisibility(View.GONE);
				this.btn_offlinemap.setVisibility(View.GONE);
				this.ll_selpoint.setVisibility(View.VISIBLE);
				findViewById(R.id.bottomlayoutl).setVisibility(View.GONE);
				this.map_back.setVisibility(View.GONE);
			} else {
				if (bDrawBusRoute || bOpenFromZP || bDrawHcBusRoute || bDrawLine) {
					this.ll_top.setVisibility(View.GONE);
					this.btn_offlinemap.setVisibility(View.GONE);
					this.ll_bottom.setVisibility(View.GONE);

				} else {
					this.ll_top.setVisibility(View.VISIBLE);
					this.ll_bottom.setVisibility(View.VISIBLE);
				}
				this.ll_selpoint.setVisibility(View.GONE);

				drawSinglePoi();
			}
		
			// Route drawing waits for the map to load. aMap.clear() removes every marker, so the
			// location marker and the bus marker list are reset and rebuilt by later drawing.
			if((bDrawBusRoute && bMapLoaded) || (bDrawHcBusRoute && bMapLoaded)){
				myLocationMarker = null;
				aMap.clear();
				preRTimeBusMarkerIndexs = new Vector<RTimeBusMarkerIndex>();
				baseHandler.post(focusTransferTask);
			}else if(!bDrawBusRoute && !focusPointLat.equals("") && !focusPointLng.equals("")){
				Double plat = Double.parseDouble(MapSearchActivity.focusPointLat);
				Double plng = Double.parseDouble(MapSearchActivity.focusPointLng);;	
				LatLng latlng = new LatLng(plat, plng);				
				focusToLatLng(latlng,17);				
				focusPointLat = "";
				focusPointLng = "";
			}
			drawPoi();
			drawMe();
			// Reset before starting the activity so a later drawAll does not open it again.
			// REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
			if (BusProposalInputFlag != 0) {
				BusProposalInputFlag = 0;
				Intent intent = new Intent(MapSearchActivity.this,
						ZhanZhanParamActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("CustomBus", ZhanZhanParamActivity.bCustomBus);
				startActivity(intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// When the activity was not opened normally, nothing else in onResume runs.
		if (!bNormalOpen) {
			Log.d("InitAd", getLocalClassName() + " onResume\u4e0d\u518d\u5f80\u4e0b\u8d70");
			return;
		}
		
		if (CommonFunctions.ifCloseBottomAd) {
			View ll_ad = findViewById(R.id.baseview_ad);
			View ll_bottom = findViewById(R.id.baseview_notitlead);
			View ll_base = findViewById(R.id.baseview_baseimgad);
			
			ll_ad.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			ll_base.setVisibility(View.GONE);
		}
		
		// Every resume sets this flag to 2.
		this.directDrawBusFlag = 2;
		this.bHasPaused = false;
		this.mapView.onResume();

		MessageEvent mevent = new MessageEvent(
				CommonFunctions.ActivityLife_Broadcast);
		mevent.setStr1("onResume");
		EventBus.getDefault().post(mevent);

		try {
			aMapEx.setRotateWithSensor(true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			MobclickAgent.onResume(this);
		}catch (Exception ex){

		}

		if (bEnabled) {
			if (!bDrawLine) {
				this.drawAll();
			}
		} else {
			try {
				if (routeResultScroView != null) {
					Fragment ff = routeResultScroView.getFragment();

					if (ff != null && ff instanceof RouteResultFragment) {
						((RouteResultFragment) ff).searchCurrentStationData();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (hcRTimeHttpProcessor != null) {
			sendHttpCmd(false);
		}
		
		// Set by the redraw broadcast; the list is focused only when no POI item is selected,
		// after a 100 ms delay.
		if (bNeedFocusToDetailPoiList && selectedPoiItem_index == -1) {
			bNeedFocusToDetailPoiList = false;
			
			baseHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					MapSearchActivity.this.focusToDetailPoiList();
				}
			}, 100);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.mapView != null) {
			this.mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// After a pause during a station search, onResume refreshes the station data instead of
		// redrawing the map.
		if (bSearchStation) {
			bEnabled = false;
		}
		this.bHasPaused = true;
		
		if (this.mapView != null)
			this.mapView.onPause();
		// The map view is paused before this check, so it always pauses with the activity even
		// when the rest is skipped.
		if (!bNormalOpen) {
			Log.d("InitAd",
					getLocalClassName() + " onPause\u4e0d\u518d\u5f80\u4e0b\u8d70");
			return;
		}
		try {
			this.aMapEx.setRotateWithSensor(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			this.saveMapParam();
		}catch(Exception ex){
			ex.printStackTrace();
		}	
		
		try{
			MobclickAgent.onPause(this);
		}catch(Exception ex){
		}

		MessageEvent mevent = new MessageEvent(
				CommonFunctions.ActivityLife_Broadcast);
		mevent.setStr1("onPause");
		EventBus.getDefault().post(mevent);
	}

	/**
	 * Runs on the main thread because it changes views and the camera.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent recMessage) {
		if (recMessage.getMessage().equals(CommonFunctions.GPSChange_Broadcast)) {
			try {
				// bFirstLocation is static, so it is cleared for every instance once the first
				// location fix arrives in plain map mode.
				if (bFirstLocation && !bOpenFromZP && !bMapCollection && !bDrawBusRoute) {
					bFirstLocation = false;
				}

				this.drawMe();
			}

			catch (Exception ex) {
			}
		} else if (recMessage.getMessage().equals(CommonFunctions.NewsReaded_Broadcast)) {
			// Nothing to do for this broadcast
		} else if (recMessage.getMessage().equals(CommonFunctions.FinishMapSearchActivity_Broadcast)) {
			finish();
		} else if (recMessage.getMessage().equals("detailinit")) {
			bSearchStation = false;
			center_pins.setVisibility(View.VISIBLE);
			bHasSelectClearBtn = true;
			btn_jiucuo.setVisibility(View.GONE);
			view_scale.setVisibility(View.GONE);
			NearByListActivity.clearPrePoisResult();
			
			EventBus.getDefault().post(new MessageEvent("clearpoi"));

			this.drawAll();

			if (!bOpenFromZP && !bDrawBusRoute
					&& SelectPointOnMap != 8001
					&& SelectPointOnMap != 8002
					&& SelectPointOnMap != 8003
					&& SelectPointOnMap != 8004) {
				onSetScroViewToBottom();
			}

			if (bDrawBusRoute)
				sendHttpCmd(false);
			
			drawHcDetailBusLine();

		} else if (recMessage.getMessage().equals("detailchange")) {
			int position = recMessage.getType();
			
			// A position past the adapter's last page is ignored.
			if(horizon_viewpager.getAdapter().getCount() <= position)
				return;

			horizon_viewpager.setCurrentItem(position);
		} else if (recMessage.getMessage().equals("detailclick")) {		
			int position = horizon_viewpager.getCurrentItem();
			
			drawDetailLine(position);
		} else if (recMessage.getMessage().equals("detailopen")) {
			busDetailType = "open";
			// busDetailType is set before the delayed camera message so the handler reads the new
			// value.
			cameraHandler.sendEmptyMessageDelayed(2, 100);
		} else if (recMessage.getMessage().equals("detailexit")) {
			busDetailType = "exit";
			cameraHandler.sendEmptyMessageDelayed(3, 100);
		} else if (recMessage.getMessage().equals("businfopoint")) {
			Double plat;
			try {
				plat = Double.parseDouble(MapSearchActivity.focusPointLat);
				Double plng = Double.parseDouble(MapSearchActivity.focusPointLng);

				LatLng latlng = new LatLng(plat, plng);
				focusToLatLng(latlng,15);
			} catch (Exception e) {
			}
		} else if (recMessage.getMessage().equals("businfowalk")) {
			try {
				LatLngBounds.Builder b = new LatLngBounds.Builder();
				Double plat = Double.parseDouble(recMessage.getStr1());
				Double plng = Double.parseDouble(recMessage.getStr2());
				LatLng latlng = new LatLng(plat, plng);
				b.include(latlng);

				plat = Double.parseDouble(recMessage.getStr3());
				plng = Double.parseDouble(recMessage.getStr4());
				latlng = new LatLng(plat, plng);
				b.include(latlng);

				LatLngBounds bounds = b.build();
				// Leave room for the status bar and the bottom panel
				try {
					// Paddings, in dp converted to px, are 100, 100, 150 and status bar height
					// plus 150.
					int paddingSide = CommonFunctions.DpiToPx(this, 100);
					int paddingTop = CommonFunctions.DpiToPx(this, 150);
					int paddingBottom = CommonFunctions.DpiToPx(this, CoreStatusBar.getStateHeight() + 150);

					CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(
							bounds, paddingSide, paddingSide, paddingTop, paddingBottom);
					aMap.moveCamera(update);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception e) {
			}
		}else if(recMessage.getMessage().equals(CommonFunctions.RedrawMapPoi_Broadcast)){
			this.drawPoi();
			bNeedFocusToDetailPoiList = true;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// On API 24 and 25, a non-root activity that was restored to the top brings its task back
		// to the front together with home.
		if((Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) && !this.isTaskRoot()) {
			if(mIsRestoredToTop) {
				ActivityManager mAM = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );
				mAM.moveTaskToFront(getTaskId(),ActivityManager.MOVE_TASK_WITH_HOME);
			}
		}
		// Only on API 29 does an abnormal open skip cleanup; on other versions the unregister and
		// overlay clearing below still run.
		if (!bNormalOpen && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
			Log.d("InitAd",
					getLocalClassName() + " onDestroy\u4e0d\u518d\u5f80\u4e0b\u8d70");
			return;
		}
		try{
			// Unregister only when registered.
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
		}catch (Exception ex){
			
		}

		try {
			// Dropping all pending callbacks and messages stops the delayed focus and camera tasks
			// from running after destroy.
			baseHandler.removeCallbacksAndMessages(null);
			mapAndBusHandler.removeCallbacksAndMessages(null);
			cameraHandler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (this.startOverlay != null)
				this.startOverlay.clearAll();
			if (this.endOverlay != null)
				this.endOverlay.clearAll();
			if (this.poiDetailOverlay != null)
				this.poiDetailOverlay.clearAll();
			if (this.poiOthersDetailOverlay != null)
				this.poiOthersDetailOverlay.clearAll();
			if (this.poiSingleOverlay != null)
				this.poiSingleOverlay.clearAll();
			if (this.routeStationsOverlay != null)
				this.routeStationsOverlay.clearAll();
			if (this.routeStationsHCOverlay != null)
				this.routeStationsHCOverlay.clearAll();
			if (this.rtimeStationOverlay != null)
				this.rtimeStationOverlay.clearAll();

			try {
				this.aMapEx.setRotateWithSensor(false);
				// aMapEx is null after this, so any later use ends in an exception.
				this.aMapEx = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (routeResultScroView != null) {
					routeResultScroView.removeFragment(this);
					routeResultScroView = null;
				}
			} catch (Exception ex) {

			}
			
			// The shared POI results are cleared only for this one search type.
			if(Common.query_searchtype.equals("\u516c\u4ea4\u7ad9")){
				NearByListActivity.clearPrePoisResult();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The map view is destroyed last, after the overlays drawn on it are cleared.
		try {
			if (this.mapView != null)
				this.mapView.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("InitAd", getLocalClassName() + " onDestroy\u8d70\u5b8c");
	}

	/**
	 * Moves the camera so that the first bus and the waiting station are in view.
	 *
	 * @return false when no station order is set or there are no stations
	 */
	public static boolean focusBusAndWaitingStation(AMap map, RTimeActivity activity, RouteRTimeInfo routeRTimeInfo,
													Vector<BusLineStationVer2> listBusStations, Vector<PointDouble> listBusPoints) {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		RTimeBus bus = getFirstBus(activity, routeRTimeInfo);
		if ((activity.blqp != null)
				&& (activity.blqp.getStationOrder() != null)
				&& (!activity.blqp.getStationOrder().equals(""))
				&& (!activity.blqp.getStationOrder().equals("0"))
				&& (listBusStations != null)) {
			if (bus != null) {
				Double plat = bus.getBus_lat();
				Double plng = bus.getBus_lng();
				LatLng latlng = new LatLng(plat, plng);
				PointDouble pOfWaitingStation = getWaitingStationPoint(activity, listBusStations);
				LatLng latlngStation = null;
				if (pOfWaitingStation != null) {
					latlngStation = new LatLng(pOfWaitingStation.lat,
							pOfWaitingStation.lng);
				}
				b.include(latlng);
				if (latlngStation != null)
					b.include(latlngStation);

				int currentIndex = bus.getIndex();
				// Station order is 1-based, so "5" gives index 4. The guard above rules out "" and
				// "0", but a non-numeric value makes parseInt throw out of this method.
				int endIndex = Integer.parseInt(activity.blqp
						.getStationOrder()) - 1;
				// When the bus is already at the waiting station, widen the range by one station
				// on each side so the bounds cover more than one point. Example: order "5", bus
				// index 4, ten stations gives range 3 to 5.
				if (currentIndex == endIndex) {
					if (currentIndex > 0)
						currentIndex--;

					if (endIndex < (listBusStations.size() - 1))
						endIndex += 1;
				}
				Vector<PointDouble> vpoints = new Vector<PointDouble>();
				// Fitted route points are used only when the line has at least two points;
				// otherwise plain station coordinates bound the view.
				if (listBusPoints != null && listBusPoints.size() > 1) {
					vpoints = getNiHePointsBetween2Points(new PointDouble(
									listBusStations.elementAt(currentIndex).getX(),
									listBusStations.elementAt(currentIndex).getY()),
							new PointDouble(listBusStations.elementAt(endIndex)
									.getX(), listBusStations.elementAt(endIndex)
									.getY()), listBusPoints);
					if (vpoints != null) {
						for (int i = 0; i < vpoints.size(); i++) {
							PointDouble pp = vpoints.elementAt(i);
							b.include(new LatLng(pp.lat, pp.lng));
						}
					}
				} else {
					for (int i = currentIndex; i < endIndex; i++) {
						PointDouble pp = new PointDouble(listBusStations.elementAt(i)
								.getX(), listBusStations.elementAt(i).getY());
						b.include(new LatLng(pp.lat, pp.lng));
					}
				}
			} else {
				// No bus yet: show the line from the first station to the waiting station
				PointDouble pOfWaitingStation = getWaitingStationPoint(activity, listBusStations);
				LatLng latlngStation = null;
				if (pOfWaitingStation != null) {
					latlngStation = new LatLng(pOfWaitingStation.lat,
							pOfWaitingStation.lng);
				}
				if (latlngStation != null)
					b.include(latlngStation);
				int endIndex = Integer.parseInt(activity.blqp
						.getStationOrder()) - 1;
				// With order "1" the range would be a single station, so it is stretched to the
				// second station when one exists.
				if (endIndex == 0 && listBusStations.size() > 1) {
					endIndex = 1;
				}
				// Clamp to the last valid index so elementAt below cannot go past the list.
				if (endIndex >= listBusStations.size()) {
					endIndex = listBusStations.size() -1;
				}
				Vector<PointDouble> vpoints = new Vector<PointDouble>();
				if (listBusPoints != null && listBusPoints.size() > 1) {
					vpoints = getNiHePointsBetween2Points(new PointDouble(
									listBusStations.elementAt(0).getX(),
									listBusStations.elementAt(0).getY()),
							new PointDouble(listBusStations.elementAt(endIndex)
									.getX(), listBusStations.elementAt(endIndex)
									.getY()), listBusPoints);
					if (vpoints != null) {
						for (int i = 0; i < vpoints.size(); i++) {
							PointDouble pp = vpoints.elementAt(i);
							b.include(new LatLng(pp.lat, pp.lng));
						}
					}
				} else {
					// The loop stops before endIndex, so the waiting station itself comes only
					// from latlngStation above.
					if (listBusStations != null
							&& listBusStations.size() >= endIndex) {
						for (int i = 0; i < endIndex; i++) {
							PointDouble pp = new PointDouble(
									listBusStations.elementAt(i).getX(),
									listBusStations.elementAt(i).getY());
							b.include(new LatLng(pp.lat, pp.lng));
						}
					}
				}
			}
			LatLngBounds bounds = b.build();
			if (map != null) {
				try {
					CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
							bounds, CommonFunctions.DpiToPx(activity, 90));
					map.moveCamera(update);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			return true;
		}

		return false;
	}

	public void focusTransfer() {
		// One-shot: the flag is cleared before moving, so the camera is fitted to the transfer
		// only once per request.
		if (bNeedFocusTransfer && this.detail_Transfer != null) {
			bNeedFocusTransfer = false;

			LatLngBounds.Builder b = this.getTransferBounds();

			this.moveCameraToBounds(b);

		}
	}

	/**
	 * build() is outside the try, so an error from it reaches the caller; only the camera move is
	 * caught. Padding is 50 dp.
	 */
	public void moveCameraToBounds(LatLngBounds.Builder b) {
		LatLngBounds bounds = b.build();
		try {
			CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds,
					CommonFunctions.DpiToPx(this, 50));
			aMap.moveCamera(update);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
     * Include order does not matter for the bounds. Start or end points are added only when both
     * their coordinates are non-empty. Station coordinates are parsed without a catch, so a
     * malformed value throws NumberFormatException and a null detail_Transfer throws
     * NullPointerException.
     */
    public LatLngBounds.Builder getTransferBounds() {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        LatLng start_tmp = null;
        LatLng end_tmp = null;
        if (!Common.Detail_StartPointLat.equals("") && !Common.Detail_StartPointLng.equals("")) {
            Double startPointLat = Double.parseDouble(Common.Detail_StartPointLat);
            Double startPointLng = Double.parseDouble(Common.Detail_StartPointLng);
            start_tmp = new LatLng(startPointLat, startPointLng);
        }
        if (!Common.Detail_EndPointLat.equals("") && !Common.Detail_EndPointLng.equals("")) {
            Double endPointLat = Double.parseDouble(Common.Detail_EndPointLat);
            Double endPointLng = Double.parseDouble(Common.Detail_EndPointLng);
            end_tmp = new LatLng(endPointLat, endPointLng);
        }

        //1.dst_top
        //2.mid_ltop
        //3.mid_rtop
        //4.dst_bottom
        LatLng dst_top, mid_ltop, mid_rtop, dst_bottom;
        // Type 1 has two change stations, so four stations go into the bounds. Every other type
        // uses only the start and end stations.
        if (detail_Transfer.getTransferType() == 1) {
            dst_top = new LatLng(Double.parseDouble(detail_Transfer.getStartStationLat()),
                    Double.parseDouble(detail_Transfer.getStartStationLng()));
            mid_ltop = new LatLng(Double.parseDouble(detail_Transfer.getStartChangeStationLat()),
                    Double.parseDouble(detail_Transfer.getStartChangeStationLng()));
            mid_rtop = new LatLng(Double.parseDouble(detail_Transfer.getEndStationLat()),
                    Double.parseDouble(detail_Transfer.getEndStationLng()));
            dst_bottom = new LatLng(Double.parseDouble(detail_Transfer.getEndChangeStationLat()),
                    Double.parseDouble(detail_Transfer.getEndChangeStationLng()));

        } else {
            dst_top = new LatLng(Double.parseDouble(detail_Transfer.getStartStationLat()),
                    Double.parseDouble(detail_Transfer.getStartStationLng()));
            mid_ltop = new LatLng(Double.parseDouble(detail_Transfer.getEndStationLat()),
                    Double.parseDouble(detail_Transfer.getEndStationLng()));
            dst_bottom = null;
            mid_rtop = null;
        }
        if (start_tmp != null) {
            b.include(start_tmp);
        }
        if (end_tmp != null) {
            b.include(end_tmp);
        }
        b.include(dst_top);
        b.include(mid_ltop);
        if (mid_rtop != null) {
            b.include(mid_rtop);
        }
        if (dst_bottom != null) {
            b.include(dst_bottom);
        }
        return b;
    }

    /**
     * Any failure is swallowed and the builder comes back as it stood. If sp or ep cannot be read,
     * for example when rpgs is null, hcPos is out of range or the group is empty, nothing from
     * boundList is added either, because sp is read first.
     */
    public LatLngBounds.Builder getTransferBoundsNew() {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        try {
            // Start and end both come from the first entry of route group hcPos.
            LatLng sp = new LatLng(CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos).get(0).getStartLat(),
                    CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos).get(0).getStartLng());
            LatLng ep = new LatLng(CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos).get(0).getEndLat(),
                    CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos).get(0).getEndLng());
            // Extra points collected in boundList widen the bounds beyond the route's two
            // endpoints.
            for (int i = 0; i < boundList.size(); i++) {
                LatLng point = new LatLng(boundList.get(i).lat, boundList.get(i).lng);
                b.include(point);
            }
            b.include(sp);
            b.include(ep);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 起点到上车站距离
     */
    public double getStartPointToStartStationDis() {
        // Double.MAX_VALUE means the distance is unknown. It is returned when the walk parameters
        // are null, any coordinate is empty, or parsing fails.
        double dis = Double.MAX_VALUE;
        try {
            if (detail_WalkStationParam != null && !Common.Detail_StartPointLat.equals("")
                    && !Common.Detail_StartPointLng.equals("")) {
                if (!detail_WalkStationParam.getStartStationLat().equals("") && !detail_WalkStationParam.getStartStationLng().equals("")) {
                    // Station coordinates are passed first and the user's start point second.
                    dis = CommonFunctions.getDistance(
                            Double.valueOf(detail_WalkStationParam.getStartStationLat()),
                            Double.valueOf(detail_WalkStationParam.getStartStationLng()),
                            Double.valueOf(Common.Detail_StartPointLat),
                            Double.valueOf(Common.Detail_StartPointLng)
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dis;
    }

    /**
     * 终点到下车站距离
     */
    public double getEndPointToEndStationDis() {
        // Same sentinel as the start distance: Double.MAX_VALUE is returned when data is missing
        // or unparsable.
        double dis = Double.MAX_VALUE;
        try {
            if (detail_WalkStationParam != null && !Common.Detail_EndPointLat.equals("")
                    && !Common.Detail_EndPointLng.equals("")) {
                if (!detail_WalkStationParam.getEndStationLat().equals("") && !detail_WalkStationParam.getEndStationLng().equals("")) {
                    dis = CommonFunctions.getDistance(
                            Double.valueOf(detail_WalkStationParam.getEndStationLat()),
                            Double.valueOf(detail_WalkStationParam.getEndStationLng()),
                            Double.valueOf(Common.Detail_EndPointLat),
                            Double.valueOf(Common.Detail_EndPointLng)
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dis;
    }

    boolean bInitFlag = true;

    // 正在绘制换乘路线时，取消焦点转移
    Runnable focusTransferResetRunnable = new Runnable() {
        @Override
        public void run() {
            if (MapSearchActivity.this.bNeedFocusTransfer && MapSearchActivity.this.bDrawHcBusRoute) {
                MapSearchActivity.this.bNeedFocusTransfer = false;
            }
        }
    };

    // 画换乘路线
    public void drawHcRouteStationAndLineNew() {
        // Reset at the start of every draw. This method never sets it back to true.
        bDrawHcBusRoute = false;
        // Emptied at the start of each draw so that earlier points are not kept.
        boundList.clear();

        // The polylines come from the static routeUpDownSimples, but the walk paths below come
        // from rp's own vector. Nothing here checks that the two have the same length or order.
        int size = routeUpDownSimples.size();

        // Walks from the last segment back to the first, so segment 0's polylines are added to the
        // map last. Only indices 0 to 3 have a BusLineStations field; any fifth or later segment
        // falls to default and is not drawn.
        for (int i = size - 1; i >= 0; i--) {
            switch (i) {
                case 0:
                    // For each segment the grey polyline is added before the coloured one.
                    drawHcGreyRoutePolyline(aMap, busLineStations1, routeUpDownSimples.get(0));
                    drawHcRoutePolyline(aMap, busLineStations1, routeUpDownSimples.get(0));
                    break;

                case 1:
                    drawHcGreyRoutePolyline(aMap, busLineStations2, routeUpDownSimples.get(1));
                    drawHcRoutePolyline(aMap, busLineStations2, routeUpDownSimples.get(1));
                    break;

                case 2:
                    drawHcGreyRoutePolyline(aMap, busLineStations3, routeUpDownSimples.get(2));
                    drawHcRoutePolyline(aMap, busLineStations3, routeUpDownSimples.get(2));
                    break;

                case 3:
                    drawHcGreyRoutePolyline(aMap, busLineStations4, routeUpDownSimples.get(3));
                    drawHcRoutePolyline(aMap, busLineStations4, routeUpDownSimples.get(3));
                    break;

                default:
                    break;
            }
        }

        // 折线画完后，按详情展开状态发送不同的镜头消息
        if (busDetailType.equals("open")) {
            // The camera message is delayed 100 ms and sent after all polylines have been added.
            // Messages 2 and 3 are handled by CameraHandler.
            cameraHandler.sendEmptyMessageDelayed(2, 100);
        } else {
            cameraHandler.sendEmptyMessageDelayed(3, 100);
        }

        // Any exception in the walk-path section lands in this one catch and is printed, which
        // skips every later walk search for this route while station names, markers and the
        // real-time request below still run. Possible exceptions include a malformed or null
        // coordinate string in parseDouble, a null getter used with equals, an hcPos beyond the
        // groups, and an empty group.
        try {
            // Only the first proposal of the group at hcPos is used.
            RouteProposal rp = (RouteProposal) ((List) CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos))
                    .get(0);
            // Only routes with 1 to 4 segments get walk paths. Any other count draws none, and the
            // markers below are still drawn.
            switch (rp.getRouteUpDownSimpleVector().size()) {
                case 1:
                    RouteUpDownSimple rud11 = rp.getRouteUpDownSimpleVector().get(0);

                    // 1.1绘制从起点步行到第一乘车站点的轨迹
                    if (rp.getStartWalkDistance() > 0) {
                        // When both entry coordinates are non-empty the walk ends at the entry
                        // point; otherwise it ends at the up station. The getters must not return
                        // null, because equals is called on them.
                        if ((!rud11.getEntryLat().equals("")) && (!rud11.getEntryLng().equals(""))) {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud11.getEntryLat()),
                                    Double.parseDouble(rud11.getEntryLng()), minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud11.getUpStationLat()),
                                    Double.parseDouble(rud11.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }
                    // 1.2绘制从最后一乘车站点到终点的步行轨迹
                    if (rp.getEndWalkDistance() > 0) {
                        // When both out coordinates are non-empty the walk to the end point starts
                        // there; otherwise it starts at the down station.
                        if ((!rud11.getOutLat().equals("")) && (!rud11.getOutLng().equals(""))) {
                            searchWalkRouteProposal(Double.parseDouble(rud11.getOutLat()),
                                    Double.parseDouble(rud11.getOutLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(Double.parseDouble(rud11.getDownStationLat()),
                                    Double.parseDouble(rud11.getDownStationLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        }

                    }
                    break;
                case 2:
                    RouteUpDownSimple rud21 = rp.getRouteUpDownSimpleVector().get(0);
                    RouteUpDownSimple rud22 = rp.getRouteUpDownSimpleVector().get(1);

                    // 1.1绘制从起点步行到第一乘车站点的轨迹
                    if (rp.getStartWalkDistance() > 0) {
                        // Same rule as the one-segment case with the test inverted: an empty entry
                        // coordinate sends the walk to the up station instead.
                        if (("".equals(rud21.getEntryLat())) || ("".equals(rud21.getEntryLng()))) {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud21.getUpStationLat()),
                                    Double.parseDouble(rud21.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud21.getEntryLat()),
                                    Double.parseDouble(rud21.getEntryLng()), minSearchWalkRouteDis);
                        }
                    }
                    // 1.2绘制第一次换乘的步行轨迹
                    if (rp.getFirstWalkDistance() > 0) {
                        // Together, the three inner branches pick the walk's start and end. The
                        // start is this segment's out point when both of its coordinates are
                        // non-empty, otherwise its down station. The end is the next segment's
                        // entry point when both of its coordinates are non-empty, otherwise its up
                        // station. The type "3" check below is applied only when neither transfer
                        // point has coordinates.
                        if ((!"".equals(rud21.getOutLat()) && !"".equals(rud21.getOutLng()))
                                || (!"".equals(rud22.getEntryLat()) && !"".equals(rud22.getEntryLng()))) {
                            if (!"".equals(rud21.getOutLat()) && !"".equals(rud21.getOutLng())
                                    && ("".equals(rud22.getEntryLat()) || "".equals(rud22.getEntryLng()))) {
                                searchWalkRouteProposal(Double.parseDouble(rud21.getOutLat()),
                                        Double.parseDouble(rud21.getOutLng()),
                                        Double.parseDouble(rud22.getUpStationLat()),
                                        Double.parseDouble(rud22.getUpStationLng()),
                                        minSearchWalkRouteDis);
                            } else if ((!"".equals(rud21.getOutLat()) && !"".equals(rud21.getOutLng()))
                                    || "".equals(rud22.getEntryLat()) || "".equals(rud22.getEntryLng())) {
                                searchWalkRouteProposal(Double.parseDouble(rud21.getOutLat()),
                                        Double.parseDouble(rud21.getOutLng()),
                                        Double.parseDouble(rud22.getEntryLat()),
                                        Double.parseDouble(rud22.getEntryLng()),
                                        minSearchWalkRouteDis);
                            } else {
                                searchWalkRouteProposal(Double.parseDouble(rud21.getDownStationLat()),
                                        Double.parseDouble(rud21.getDownStationLng()),
                                        Double.parseDouble(rud22.getEntryLat()),
                                        Double.parseDouble(rud22.getEntryLng()),
                                        minSearchWalkRouteDis);
                            }
                        } else if (!rud21.getRouteBean().getRouteType().equals("3")
                                || !rud22.getRouteBean().getRouteType().equals("3")) {
                            // 两段都是类型"3"的线路时不绘制步行轨迹
                            searchWalkRouteProposal(Double.parseDouble(rud21.getDownStationLat()),
                                    Double.parseDouble(rud21.getDownStationLng()),
                                    Double.parseDouble(rud22.getUpStationLat()),
                                    Double.parseDouble(rud22.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }
                    // 1.3绘制从最后一乘车站点到终点的步行轨迹
                    if (rp.getEndWalkDistance() > 0) {
                        // The walk to the end point starts at the out point only when both of its
                        // coordinates are non-empty; otherwise it starts at the down station.
                        if ((rud22.getOutLat().equals("")) || (rud22.getOutLng().equals(""))) {
                            searchWalkRouteProposal(Double.parseDouble(rud22.getDownStationLat()),
                                    Double.parseDouble(rud22.getDownStationLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(Double.parseDouble(rud22.getOutLat()),
                                    Double.parseDouble(rud22.getOutLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        }
                    }
                    break;
                case 3:
                    RouteUpDownSimple rud31 = rp.getRouteUpDownSimpleVector().get(0);
                    RouteUpDownSimple rud32 = rp.getRouteUpDownSimpleVector().get(1);
                    RouteUpDownSimple rud33 = rp.getRouteUpDownSimpleVector().get(2);

                    // 1.1绘制从起点步行到第一乘车站点的轨迹
                    if (rp.getStartWalkDistance() > 0) {
                        if (("".equals(rud31.getEntryLat())) || ("".equals(rud31.getEntryLng()))) {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud31.getUpStationLat()),
                                    Double.parseDouble(rud31.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud31.getEntryLat()),
                                    Double.parseDouble(rud31.getEntryLng()), minSearchWalkRouteDis);
                        }

                    }

                    // 1.2绘制第一次换乘的步行轨迹
                    if (rp.getFirstWalkDistance() > 0) {
                        // Same transfer rule as the two-segment case, between the first and second
                        // segments.
                        if ((!"".equals(rud31.getOutLat()) && !"".equals(rud31.getOutLng()))
                                || (!"".equals(rud32.getEntryLat()) && !"".equals(rud32.getEntryLng()))) {
                            if (!"".equals(rud31.getOutLat()) && !"".equals(rud31.getOutLng())
                                    && ("".equals(rud32.getEntryLat()) || "".equals(rud32.getEntryLng()))) {
                                searchWalkRouteProposal(Double.parseDouble(rud31.getOutLat()),
                                        Double.parseDouble(rud31.getOutLng()),
                                        Double.parseDouble(rud32.getUpStationLat()),
                                        Double.parseDouble(rud32.getUpStationLng()),
                                        minSearchWalkRouteDis);
                            } else if ((!"".equals(rud31.getOutLat()) && !"".equals(rud31.getOutLng()))
                                    || "".equals(rud32.getEntryLat()) || "".equals(rud32.getEntryLng())) {
                                searchWalkRouteProposal(Double.parseDouble(rud31.getOutLat()),
                                        Double.parseDouble(rud31.getOutLng()),
                                        Double.parseDouble(rud32.getEntryLat()),
                                        Double.parseDouble(rud32.getEntryLng()),
                                        minSearchWalkRouteDis);
                            } else {
                                searchWalkRouteProposal(Double.parseDouble(rud31.getDownStationLat()),
                                        Double.parseDouble(rud31.getDownStationLng()),
                                        Double.parseDouble(rud32.getEntryLat()),
                                        Double.parseDouble(rud32.getEntryLng()),
                                        minSearchWalkRouteDis);
                            }
                        } else if (!rud31.getRouteBean().getRouteType().equals("3")
                                || !rud32.getRouteBean().getRouteType().equals("3")) {
                            searchWalkRouteProposal(Double.parseDouble(rud31.getDownStationLat()),
                                    Double.parseDouble(rud31.getDownStationLng()),
                                    Double.parseDouble(rud32.getUpStationLat()),
                                    Double.parseDouble(rud32.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }

                    // 1.3绘制第二次换乘的步行轨迹
                    if (rp.getSecondWalkDistance() > 0) {
                        // Same transfer rule, between the second and third segments, gated on the
                        // second walk distance.
                        if ((!"".equals(rud32.getOutLat()) && !"".equals(rud32.getOutLng()))
                                || (!"".equals(rud33.getEntryLat()) && !"".equals(rud33.getEntryLng()))) {
                            if (!"".equals(rud32.getOutLat()) && !"".equals(rud32.getOutLng())
                                    && ("".equals(rud33.getEntryLat()) || "".equals(rud33.getEntryLng()))) {
                                searchWalkRouteProposal(Double.parseDouble(rud32.getOutLat()),
                                        Double.parseDouble(rud32.getOutLng()),
                                        Double.parseDouble(rud33.getUpStationLat()),
                                        Double.parseDouble(rud33.getUpStationLng()),
                                        minSearchWalkRouteDis);
                            } else if ((!"".equals(rud32.getOutLat()) && !"".equals(rud32.getOutLng()))
                                    || "".equals(rud33.getEntryLat()) || "".equals(rud33.getEntryLng())) {
                                searchWalkRouteProposal(Double.parseDouble(rud32.getOutLat()),
                                        Double.parseDouble(rud32.getOutLng()),
                                        Double.parseDouble(rud33.getEntryLat()),
                                        Double.parseDouble(rud33.getEntryLng()),
                                        minSearchWalkRouteDis);
                            } else {
                                searchWalkRouteProposal(Double.parseDouble(rud32.getDownStationLat()),
                                        Double.parseDouble(rud32.getDownStationLng()),
                                        Double.parseDouble(rud33.getEntryLat()),
                                        Double.parseDouble(rud33.getEntryLng()),
                                        minSearchWalkRouteDis);
                            }
                        } else if (!rud32.getRouteBean().getRouteType().equals("3")
                                || !rud33.getRouteBean().getRouteType().equals("3")) {
                            searchWalkRouteProposal(Double.parseDouble(rud32.getDownStationLat()),
                                    Double.parseDouble(rud32.getDownStationLng()),
                                    Double.parseDouble(rud33.getUpStationLat()),
                                    Double.parseDouble(rud33.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }

                    // 1.4绘制从最后一乘车站点到终点的步行轨迹
                    if (rp.getEndWalkDistance() > 0) {
                        if ((rud33.getOutLat().equals("")) || (rud33.getOutLng().equals(""))) {
                            searchWalkRouteProposal(Double.parseDouble(rud33.getDownStationLat()),
                                    Double.parseDouble(rud33.getDownStationLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(Double.parseDouble(rud33.getOutLat()),
                                    Double.parseDouble(rud33.getOutLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        }
                    }
                    break;
                case 4:
                    RouteUpDownSimple rud41 = rp.getRouteUpDownSimpleVector().get(0);
                    RouteUpDownSimple rud42 = rp.getRouteUpDownSimpleVector().get(1);
                    RouteUpDownSimple rud43 = rp.getRouteUpDownSimpleVector().get(2);
                    RouteUpDownSimple rud44 = rp.getRouteUpDownSimpleVector().get(3);

                    // 1.1绘制从起点步行到第一乘车站点的轨迹
                    if (rp.getStartWalkDistance() > 0) {
                        if (("".equals(rud41.getEntryLat())) || ("".equals(rud41.getEntryLng()))) {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud41.getUpStationLat()),
                                    Double.parseDouble(rud41.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud41.getEntryLat()),
                                    Double.parseDouble(rud41.getEntryLng()), minSearchWalkRouteDis);
                        }

                    }

                    // 1.2绘制第一次换乘的步行轨迹
                    if (rp.getFirstWalkDistance() > 0) {
                        // Same transfer rule, between the first and second of four segments.
                        if ((!"".equals(rud41.getOutLat()) && !"".equals(rud41.getOutLng()))
                                || (!"".equals(rud42.getEntryLat()) && !"".equals(rud42.getEntryLng()))) {
                            if (!"".equals(rud41.getOutLat()) && !"".equals(rud41.getOutLng())
                                    && ("".equals(rud42.getEntryLat()) || "".equals(rud42.getEntryLng()))) {
                                searchWalkRouteProposal(Double.parseDouble(rud41.getOutLat()),
                                        Double.parseDouble(rud41.getOutLng()),
                                        Double.parseDouble(rud42.getUpStationLat()),
                                        Double.parseDouble(rud42.getUpStationLng()),
                                        minSearchWalkRouteDis);
                            } else if ((!"".equals(rud41.getOutLat()) && !"".equals(rud41.getOutLng()))
                                    || "".equals(rud42.getEntryLat()) || "".equals(rud42.getEntryLng())) {
                                searchWalkRouteProposal(Double.parseDouble(rud41.getOutLat()),
                                        Double.parseDouble(rud41.getOutLng()),
                                        Double.parseDouble(rud42.getEntryLat()),
                                        Double.parseDouble(rud42.getEntryLng()),
                                        minSearchWalkRouteDis);
                            } else {
                                searchWalkRouteProposal(Double.parseDouble(rud41.getDownStationLat()),
                                        Double.parseDouble(rud41.getDownStationLng()),
                                        Double.parseDouble(rud42.getEntryLat()),
                                        Double.parseDouble(rud42.getEntryLng()),
                                        minSearchWalkRouteDis);
                            }
                        } else if (!rud41.getRouteBean().getRouteType().equals("3")
                                || !rud42.getRouteBean().getRouteType().equals("3")) {
                            searchWalkRouteProposal(Double.parseDouble(rud41.getDownStationLat()),
                                    Double.parseDouble(rud41.getDownStationLng()),
                                    Double.parseDouble(rud42.getUpStationLat()),
                                    Double.parseDouble(rud42.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }

                    // 1.3绘制第二次换乘的步行轨迹
                    if (rp.getSecondWalkDistance() > 0) {
                        // Same transfer rule, between the second and third of four segments.
                        if ((!"".equals(rud42.getOutLat()) && !"".equals(rud42.getOutLng()))
                                || (!"".equals(rud43.getEntryLat()) && !"".equals(rud43.getEntryLng()))) {
                            if (!"".equals(rud42.getOutLat()) && !"".equals(rud42.getOutLng())
                                    && ("".equals(rud43.getEntryLat()) || "".equals(rud43.getEntryLng()))) {
                                searchWalkRouteProposal(Double.parseDouble(rud42.getOutLat()),
                                        Double.parseDouble(rud42.getOutLng()),
                                        Double.parseDouble(rud43.getUpStationLat()),
                                        Double.parseDouble(rud43.getUpStationLng()),
                                        minSearchWalkRouteDis);
                            } else if ((!"".equals(rud42.getOutLat()) && !"".equals(rud42.getOutLng()))
                                    || "".equals(rud43.getEntryLat()) || "".equals(rud43.getEntryLng())) {
                                searchWalkRouteProposal(Double.parseDouble(rud42.getOutLat()),
                                        Double.parseDouble(rud42.getOutLng()),
                                        Double.parseDouble(rud43.getEntryLat()),
                                        Double.parseDouble(rud43.getEntryLng()),
                                        minSearchWalkRouteDis);
                            } else {
                                searchWalkRouteProposal(Double.parseDouble(rud42.getDownStationLat()),
                                        Double.parseDouble(rud42.getDownStationLng()),
                                        Double.parseDouble(rud43.getEntryLat()),
                                        Double.parseDouble(rud43.getEntryLng()),
                                        minSearchWalkRouteDis);
                            }
                        } else if (!rud42.getRouteBean().getRouteType().equals("3")
                                || !rud43.getRouteBean().getRouteType().equals("3")) {
                            searchWalkRouteProposal(Double.parseDouble(rud42.getDownStationLat()),
                                    Double.parseDouble(rud42.getDownStationLng()),
                                    Double.parseDouble(rud43.getUpStationLat()),
                                    Double.parseDouble(rud43.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }

                    // 1.4绘制第三次换乘的步行轨迹
                    if (rp.getThirdWalkDistance() > 0) {
                        // Same transfer rule, between the third and fourth segments, gated on the
                        // third walk distance.
                        if ((!"".equals(rud43.getOutLat()) && !"".equals(rud43.getOutLng()))
                                || (!"".equals(rud44.getEntryLat()) && !"".equals(rud44.getEntryLng()))) {
                            if (!"".equals(rud43.getOutLat()) && !"".equals(rud43.getOutLng())
                                    && ("".equals(rud44.getEntryLat()) || "".equals(rud44.getEntryLng()))) {
                                searchWalkRouteProposal(Double.parseDouble(rud43.getOutLat()),
                                        Double.parseDouble(rud43.getOutLng()),
                                        Double.parseDouble(rud44.getUpStationLat()),
                                        Double.parseDouble(rud44.getUpStationLng()),
                                        minSearchWalkRouteDis);
                            } else if ((!"".equals(rud43.getOutLat()) && !"".equals(rud43.getOutLng()))
                                    || "".equals(rud44.getEntryLat()) || "".equals(rud44.getEntryLng())) {
                                searchWalkRouteProposal(Double.parseDouble(rud43.getOutLat()),
                                        Double.parseDouble(rud43.getOutLng()),
                                        Double.parseDouble(rud44.getEntryLat()),
                                        Double.parseDouble(rud44.getEntryLng()),
                                        minSearchWalkRouteDis);
                            } else {
                                searchWalkRouteProposal(Double.parseDouble(rud43.getDownStationLat()),
                                        Double.parseDouble(rud43.getDownStationLng()),
                                        Double.parseDouble(rud44.getEntryLat()),
                                        Double.parseDouble(rud44.getEntryLng()),
                                        minSearchWalkRouteDis);
                            }
                        } else if (!rud43.getRouteBean().getRouteType().equals("3")
                                || !rud44.getRouteBean().getRouteType().equals("3")) {
                            searchWalkRouteProposal(Double.parseDouble(rud43.getDownStationLat()),
                                    Double.parseDouble(rud43.getDownStationLng()),
                                    Double.parseDouble(rud44.getUpStationLat()),
                                    Double.parseDouble(rud44.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }

                    // 1.5绘制从最后一乘车站点到终点的步行轨迹
                    if (rp.getEndWalkDistance() > 0) {
                        if ((rud44.getOutLat().equals("")) || (rud44.getOutLng().equals(""))) {
                            searchWalkRouteProposal(Double.parseDouble(rud44.getDownStationLat()),
                                    Double.parseDouble(rud44.getDownStationLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(Double.parseDouble(rud44.getOutLat()),
                                    Double.parseDouble(rud44.getOutLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Station names are drawn only when the zoom is strictly greater than
        // MinDisStationsIconLevel, so at exactly 14 they are skipped.
        if (aMap.getCameraPosition().zoom > MinDisStationsIconLevel) {
            draw2HcRouteStationsNameNew();
        }

        // This bounds check comes after the walk-path section and after
        // draw2HcRouteStationsNameNew, so those have already run. An out-of-range hcPos stops only
        // the station names, the start and end markers, and the real-time request.
        if (CommonFunctions.rpgs.getRpGroups().size() <= CommonFunctions.hcPos)
            return;
        drawHcRouteStationsNameNew();
        RouteProposal rp = (RouteProposal) ((List) CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos))
                .get(0);

        // 绘制起点
        if (!(rp.getStartLat() + "").equals("") && !(rp.getStartLng() + "").equals("")
                && bDrawStartPoint) {
            LatLng ll = new LatLng(rp.getStartLat(), rp
                    .getStartLng());
            String s = rp.getStartName();
            // 如果是地铁出入口，则在名称后附加出入口名称
            SubwayEntryBean bean = rp.getStartSubwayEntryBean();
            // The entry name is appended after a space. getEntryName must not be null, because
            // equals is called on it.
            if ((bean != null) && (!bean.getEntryName().equals("")))
                s += " " + bean.getEntryName();
            // The field is overwritten by the end marker below, so after this method it holds the
            // end item whenever the end point is drawn.
            overlayitem = new OverlayItem(ll, s, "起点");
            // A new overlay is created on every draw. The previous startOverlay reference is
            // replaced, not reused.
            startOverlay = new PoiItemizedOverlay(this, aMap);
            MyMarkerParam mmp = new MyMarkerParam(startOverlay, true, false, "", null, null);
            // The start point uses node index 0.
            mmp.stationInfo = rp.getRouteProposalNodeInfo(0, "");

            if (rp.getStartWalkDistance() > 0) {
                // With a start walk the icon anchors at 0.8 of its height. Without one the anchor
                // is 1.1, which lifts the whole icon above the point by a tenth of its height.
                startOverlay.addMarker(overlayitem, R.drawable.map_icon_start, mmp, 0.5f, 0.8f);
            } else {
                startOverlay.addMarker(overlayitem, R.drawable.map_icon_start, mmp, 0.5f, 1.1f);
            }
        }

        // 绘制终点
        if (!(rp.getEndLat() + "").equals("") && !(rp.getEndLng() + "").equals("")
                && bDrawEndPoint) {
            LatLng ll = new LatLng(rp.getEndLat(), rp
                    .getEndLng());
            String s = rp.getEndName();
            // 如果是地铁出入口，则在名称后附加出入口名称
            SubwayEntryBean bean = rp.getEndSubwayEntryBean();
            if ((bean != null) && (!bean.getEntryName().equals("")))
                s += " " + bean.getEntryName();
            overlayitem = new OverlayItem(ll, s, "终点");
            endOverlay = new PoiItemizedOverlay(this, aMap);
            MyMarkerParam mmp = new MyMarkerParam(endOverlay, true, false, "", null, null);
            // The end node index is segments * 2 + 1; for example, with 3 segments the index is 7.
            mmp.stationInfo = rp.getRouteProposalNodeInfo(
                    rp.getRouteUpDownSimpleVector().size() * 2 + 1, "");

            // Uses the same anchor rule as the start marker: 0.8 with an end walk, 1.1 without
            // one.
            if (rp.getEndWalkDistance() > 0) {
                endOverlay.addMarker(overlayitem, R.drawable.map_icon_end, mmp, 0.5f, 0.8f);
            } else {
                endOverlay.addMarker(overlayitem, R.drawable.map_icon_end, mmp, 0.5f, 1.1f);
            }
        }

        // 请求换乘线路的实时数据
        BusLineDirectionVector blds = new BusLineDirectionVector();
        // Builds one request element per segment, from the static list, in the same order.
        for (int i = 0; i < MapSearchActivity.routeUpDownSimples.size(); i++) {
            BusLineDirection stdBLD = new BusLineDirection();
            stdBLD.setRouteNumber(MapSearchActivity.routeUpDownSimples.get(i).getRouteName());
            stdBLD.setUpperOrDown(MapSearchActivity.routeUpDownSimples.get(i).getUod());
            // Asks for the line direction only, without all of its stations.
            stdBLD.setbReadRouteAllStations(false);

            blds.getBLDVector().addElement(stdBLD);

        }

        // Replaces any earlier processor held in hcRTimeHttpProcessor. This activity is passed as
        // the callback.
        hcRTimeHttpProcessor = new HttpProcessor(
                CommonFunctions.HttpHandler_MyBusServletAddress, 145, blds,
                this);

        // The request is sent only after all drawing above has finished.
        sendHttpCmd(false);
    }

    private void draw2RouteStations() {// 站点
        int popupindex1 = -1;
        int popupindex2 = -1;
        if (routeStationsOverlay != null) {
            // The popup index must be read before clearAll(), so it can be reopened on the rebuilt
            // overlay. It stays -1 when there was no overlay to read from.
            popupindex1 = routeStationsOverlay.getDisplayPopupIndex();
            routeStationsOverlay.clearAll();
            routeStationsOverlay = null;
        }

        if (routeStationsHCOverlay != null) {
            popupindex2 = routeStationsHCOverlay.getDisplayPopupIndex();
            routeStationsHCOverlay.clearAll();
            routeStationsHCOverlay = null;
        }

        routeStationsOverlay = new PoiItemizedOverlay(this, aMap);
        routeStationsHCOverlay = new PoiItemizedOverlay(this, aMap);

        drawRouteStations(busLineStations1, detail_Transfer);
        drawRouteStations(busLineStations2, detail_Transfer);

        // Both overlays are rebuilt from scratch on every call, so any markers added elsewhere
        // since the last call are dropped.
        routeStationsOverlay.displayPopup(popupindex1);
        routeStationsHCOverlay.displayPopup(popupindex2);
    }

    private void draw2RouteStationsNew() {// 站点
        int popupindex1 = -1;
        int popupindex2 = -1;
        if (routeStationsOverlay != null) {
            popupindex1 = routeStationsOverlay.getDisplayPopupIndex();
            routeStationsOverlay.clearAll();
            routeStationsOverlay = null;
        }

        if (routeStationsHCOverlay != null) {
            popupindex2 = routeStationsHCOverlay.getDisplayPopupIndex();
            routeStationsHCOverlay.clearAll();
            routeStationsHCOverlay = null;
        }

        if (routeStationsHCOverlay2 != null) {
            // This overlay is cleared and recreated like the other two, but its popup is not
            // reopened afterwards.
            routeStationsHCOverlay2.getDisplayPopupIndex();

            routeStationsHCOverlay2.clearAll();
            routeStationsHCOverlay2 = null;
        }

        routeStationsOverlay = new PoiItemizedOverlay(this, aMap);
        routeStationsHCOverlay = new PoiItemizedOverlay(this, aMap);
        routeStationsHCOverlay2 = new PoiItemizedOverlay(this, aMap);

        drawRouteStations(busLineStations1, detail_Transfer);
        drawRouteStations(busLineStations2, detail_Transfer);

        routeStationsOverlay.displayPopup(popupindex1);
        routeStationsHCOverlay.displayPopup(popupindex2);

    }

    //绘制换乘站点站点名称标注
    private void draw2HcRouteStationsName() {
        if (stationNameMarkerList != null) {
            for (int i = 0; i < stationNameMarkerList.size(); i++) {
                Marker p = stationNameMarkerList.elementAt(i);
                // Each marker is hidden, removed and destroyed before the list is replaced.
                // Dropping the list without this would leave the old labels on the map.
                p.setVisible(false);
                p.remove();
                p.destroy();
            }
        }

        // A fresh list is created even when there was none before, so later calls always find a
        // non-null list to clear.
        stationNameMarkerList = new Vector<Marker>();
        drawHcRouteStationsName(busLineStations1, detail_Transfer);
        drawHcRouteStationsName(busLineStations2, detail_Transfer);
    }

    //绘制换乘站点站点名称标注
    private void draw2HcRouteStationsNameNew() {
        if (stationNameMarkerList != null) {
            for (int i = 0; i < stationNameMarkerList.size(); i++) {
                Marker p = stationNameMarkerList.elementAt(i);
                p.setVisible(false);
                p.remove();
                p.destroy();
            }
        }
        stationNameMarkerList =new Vector<Marker>();

        int popupindex1 = -1;
        if (routeStationsOverlay != null) {
            popupindex1 = routeStationsOverlay.getDisplayPopupIndex();
            routeStationsOverlay.clearAll();
            routeStationsOverlay = null;
        }

        routeStationsOverlay = new PoiItemizedOverlay(this, aMap);

        // One color list is loaded once and used for both colors of every station name label.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.stationname_color);

        // This return comes after the old name markers and station icons were removed and a new
        // empty overlay was created. With no entries in routeUpDownSimples, the map is left with
        // no station names or icons, and the earlier popup is not restored.
        if (routeUpDownSimples.size() == 0) return;

        // Line k is paired with routeUpDownSimples entry k-1. Each non-empty busLineStations field
        // needs a matching entry, or get() throws IndexOutOfBoundsException.
        if (busLineStations1 != null && busLineStations1.getStations().size() > 0)// 站点
        {

            // This flag is cleared only when the first line has stations; the other lines leave it
            // unchanged.
            drawLineStation = false;
            for (int i = 0; i < busLineStations1.getStations().size(); i++) {

                // Stations from the up index to the down index inclusive get a name label, but
                // only those strictly between get the busstation_normal icon. With up=2 and
                // down=5, names go on stations 2 to 5 and icons on 3 and 4, so the boarding and
                // alighting stations show a name without the icon.
                if (i >= routeUpDownSimples.get(0).getUpStationIndex() && i <= routeUpDownSimples.get(0).getDownStationIndex()) {

                    // Every station is cast to BusLineStationVer2, so the list must hold only that
                    // type. Y is passed as latitude and X as longitude, matching the LatLng built
                    // below.
                    Marker stationName_marker = makeTextMarker(MapSearchActivity.this, aMap, busLineStations1.getStations().get(i).getY(), busLineStations1.getStations().get(i).getX(), busLineStations1.getStations().get(i).getStationName(),
                            colorStateList, "", colorStateList);
                    if (stationName_marker != null) {
                        stationNameMarkerList.add(stationName_marker);
                    }
                    // Icons need a zoom strictly above MinDisStationsIconLevel, so at exactly 14
                    // only names are drawn. Names are added at every zoom level.
                    if (aMap.getCameraPosition().zoom > MinDisStationsIconLevel) {
                        LatLng point = new LatLng(busLineStations1.getStations().get(i).getY(), busLineStations1.getStations().get(i).getX());

                        // The field keeps only the most recently added item, since it is
                        // overwritten for each station.
                        overlayitem = new OverlayItem(point, busLineStations1.getStations().get(i).getStationName(), "");
                        MyMarkerParam myMarkerParam = new MyMarkerParam(routeStationsOverlay, true, false, "", null, null, true);
                        if (i > routeUpDownSimples.get(0).getUpStationIndex() && i < routeUpDownSimples.get(0).getDownStationIndex()) {

                            routeStationsOverlay.addMarker(overlayitem, R.drawable.busstation_normal, myMarkerParam, 0.5f, 0.5f);

                        }
                    }
                }
            }
        }

        if (busLineStations2 != null && busLineStations2.getStations().size() > 0) {
            for (int i = 0; i < busLineStations2.getStations().size(); i++) {

                if (i >= routeUpDownSimples.get(1).getUpStationIndex() && i <= routeUpDownSimples.get(1).getDownStationIndex()) {

                    Marker stationName_marker = makeTextMarker(MapSearchActivity.this, aMap, busLineStations2.getStations().get(i).getY(), busLineStations2.getStations().get(i).getX(), busLineStations2.getStations().get(i).getStationName(),
                            colorStateList, "", colorStateList);
                    if (stationName_marker != null) {
                        stationNameMarkerList.add(stationName_marker);
                    }
                    if (aMap.getCameraPosition().zoom > MinDisStationsIconLevel) {
                        LatLng point2 = new LatLng(busLineStations2.getStations().get(i).getY(), busLineStations2.getStations().get(i).getX());
                        overlayitem = new OverlayItem(point2, busLineStations2.getStations().get(i).getStationName(), "");
                        MyMarkerParam myMarkerParam2 = new MyMarkerParam(routeStationsOverlay, true, false, "", null, null, true);
                        if (i > routeUpDownSimples.get(1).getUpStationIndex() && i < routeUpDownSimples.get(1).getDownStationIndex()) {
                            routeStationsOverlay.addMarker(overlayitem, R.drawable.busstation_normal, myMarkerParam2, 0.5f, 0.5f);
                        }
                    }
                }
            }
        }
        if (busLineStations3 != null && busLineStations3.getStations().size() > 0) {
            for (int i = 0; i < busLineStations3.getStations().size(); i++) {

                if (i >= routeUpDownSimples.get(2).getUpStationIndex() && i <= routeUpDownSimples.get(2).getDownStationIndex()) {

                    Marker stationName_marker = makeTextMarker(MapSearchActivity.this, aMap, busLineStations3.getStations().get(i).getY(), busLineStations3.getStations().get(i).getX(), busLineStations3.getStations().get(i).getStationName(),
                            colorStateList, "", colorStateList);
                    if (stationName_marker != null) {
                        stationNameMarkerList.add(stationName_marker);
                    }
                    if (aMap.getCameraPosition().zoom > MinDisStationsIconLevel) {
                        LatLng point2 = new LatLng(busLineStations3.getStations().get(i).getY(), busLineStations3.getStations().get(i).getX());
                        overlayitem = new OverlayItem(point2, busLineStations3.getStations().get(i).getStationName(), "");
                        MyMarkerParam myMarkerParam2 = new MyMarkerParam(routeStationsOverlay, true, false, "", null, null, true);
                        if (i > routeUpDownSimples.get(2).getUpStationIndex() && i < routeUpDownSimples.get(2).getDownStationIndex()) {
                            routeStationsOverlay.addMarker(overlayitem, R.drawable.busstation_normal, myMarkerParam2, 0.5f, 0.5f);
                        }
                    }
                }
            }
        }

        if (busLineStations4 != null && busLineStations4.getStations().size() > 0) {
            for (int i = 0; i < busLineStations4.getStations().size(); i++) {

                if (i >= routeUpDownSimples.get(3).getUpStationIndex() && i <= routeUpDownSimples.get(3).getDownStationIndex()) {

                    Marker stationName_marker = makeTextMarker(MapSearchActivity.this, aMap, busLineStations4.getStations().get(i).getY(), busLineStations4.getStations().get(i).getX(), busLineStations4.getStations().get(i).getStationName(),
                            colorStateList, "", colorStateList);
                    if (stationName_marker != null) {
                        stationNameMarkerList.add(stationName_marker);
                    }
                    if (aMap.getCameraPosition().zoom > MinDisStationsIconLevel) {
                        LatLng point2 = new LatLng(busLineStations4.getStations().get(i).getY(), busLineStations4.getStations().get(i).getX());
                        overlayitem = new OverlayItem(point2, busLineStations4.getStations().get(i).getStationName(), "");
                        MyMarkerParam myMarkerParam2 = new MyMarkerParam(routeStationsOverlay, true, false, "", null, null, true);
                        if (i > routeUpDownSimples.get(3).getUpStationIndex() && i < routeUpDownSimples.get(3).getDownStationIndex()) {
                            routeStationsOverlay.addMarker(overlayitem, R.drawable.busstation_normal, myMarkerParam2, 0.5f, 0.5f);
                        }

                    }
                }
            }
        }

        // Restores the popup that was open before the overlay was rebuilt. When there was no
        // previous overlay, -1 is passed.
        routeStationsOverlay.displayPopup(popupindex1);
    }

	/**
	 * Rebuilds the start, end and transfer overlays with markers only at the boarding and
	 * alighting station of each of up to four legs, titled with the merged line names of that leg.
	 */
	private void drawHcRouteStationsNameNew()
	{
		String huancheng_lines_1st = "";
		String huancheng_lines_2nd = "";
		String huancheng_lines_3rd = "";
		String huancheng_lines_4th = "";

		// The group at CommonFunctions.hcPos must exist and hold at least one proposal, because
		// its first entry is read below as rp.
		List<RouteProposal> rpList = CommonFunctions.rpgs
				.getRpGroups().get(CommonFunctions.hcPos);
		Set<String> hcNameSet1 = new HashSet<String>();
		Set<String> hcNameSet2 = new HashSet<String>();
		Set<String> hcNameSet3 = new HashSet<String>();
		Set<String> hcNameSet4 = new HashSet<String>();
		List<RouteUpDownSimple> hc1 = new ArrayList<RouteUpDownSimple>();
		List<RouteUpDownSimple> hc2 = new ArrayList<RouteUpDownSimple>();
		List<RouteUpDownSimple> hc3 = new ArrayList<RouteUpDownSimple>();
		List<RouteUpDownSimple> hc4 = new ArrayList<RouteUpDownSimple>();
		List<List<RouteUpDownSimple>> list = new ArrayList<List<RouteUpDownSimple>>();

		// Collects, per leg position, the distinct routes that all proposals in the selected group
		// use there, so one marker can list every alternative line. Legs beyond the fourth fall to
		// the default branch and are ignored.
		for (int m = 0; m < rpList.size(); m++) {
			for (int n = 0; n < rpList.get(m).getRouteUpDownSimpleVector()
					.size(); n++) {
				switch (n) {
				case 0: {
					// Set.add returns false for a name already seen, so only the first
					// RouteUpDownSimple with a given route name is kept, in proposal order.
					if (hcNameSet1.add(rpList.get(m)
							.getRouteUpDownSimpleVector().get(n).getRouteName())) {
						hc1.add(rpList.get(m).getRouteUpDownSimpleVector()
								.get(n));
					}
				}
					break;
				case 1: {
					if (hcNameSet2.add(rpList.get(m)
							.getRouteUpDownSimpleVector().get(n).getRouteName())) {
						hc2.add(rpList.get(m).getRouteUpDownSimpleVector()
								.get(n));
					}
				}
					break;
				case 2: {
					if (hcNameSet3.add(rpList.get(m)
							.getRouteUpDownSimpleVector().get(n).getRouteName())) {
						hc3.add(rpList.get(m).getRouteUpDownSimpleVector()
								.get(n));
					}
				}
					break;
				case 3: {
					if (hcNameSet4.add(rpList.get(m)
							.getRouteUpDownSimpleVector().get(n).getRouteName())) {
						hc4.add(rpList.get(m).getRouteUpDownSimpleVector()
								.get(n));
					}
				}
					break;
				default:
					break;
				}
			}
		}
		list.add(hc1);
		list.add(hc2);
		list.add(hc3);
		list.add(hc4);
		int index = -1;
		// Each leg's label joins the distinct route names with "/" and no trailing separator, e.g.
		// first legs "1", "2", "1" across proposals give "1/2"; an empty leg list leaves the label
		// "".
		for (int i = 0; i < hc1.size(); i++) {
			if (i == hc1.size() - 1) {
				huancheng_lines_1st += hc1.get(i).getRouteName();
			} else {
				huancheng_lines_1st += hc1.get(i).getRouteName() + "/";
			}
		}
		for (int i = 0; i < hc2.size(); i++) {
			if (i == hc2.size() - 1) {
				huancheng_lines_2nd += hc2.get(i).getRouteName();
			} else {
				huancheng_lines_2nd += hc2.get(i).getRouteName() + "/";
			}
		}

		for (int i = 0; i < hc3.size(); i++) {
			if (i == hc3.size() - 1) {
				huancheng_lines_3rd += hc3.get(i).getRouteName();
			} else {
				huancheng_lines_3rd += hc3.get(i).getRouteName() + "/";
			}
		}
		for (int i = 0; i < hc4.size(); i++) {
			if (i == hc4.size() - 1) {
				huancheng_lines_4th += hc4.get(i).getRouteName();
			} else {
				huancheng_lines_4th += hc4.get(i).getRouteName() + "/";
			}
		}

		// The popup index of the old transfer overlay is read before it is cleared, so the same
		// popup can be reopened on the rebuilt overlay at the end; with no old overlay it stays
		// -1.
		if (routeStationsHCOverlay != null) {
			index = routeStationsHCOverlay.getDisplayPopupIndex();//获取现在显示在哪一个位置
			routeStationsHCOverlay.clearAll();
			routeStationsHCOverlay = null;
		}
		if (startOverlay != null) {
			startOverlay.clearAll();
			startOverlay = null;
		}
		if (endOverlay != null) {
			endOverlay.clearAll();
			endOverlay = null;
		}

		startOverlay = new PoiItemizedOverlay(this, aMap);
		endOverlay = new PoiItemizedOverlay(this, aMap);
		routeStationsHCOverlay = new PoiItemizedOverlay(this, aMap);
		// Walk distances and the leg count come only from the group's first proposal, while the
		// line labels merge every proposal in the group.
		RouteProposal rp = CommonFunctions.rpgs
				.getRpGroups().get(CommonFunctions.hcPos).get(0);
		BusLineStations stations = busLineStations1;
		if (null != stations && stations.getStations().size() > 0) {
			// Cleared as soon as leg 1 has stations to draw.
			drawLineStation = false;
			for (int j = 0; j < stations.getStations().size(); j++) {// 加第1条线路的站点

				LatLng latlng = new LatLng(stations.getStations().elementAt(j)
						.getY(), stations.getStations().elementAt(j).getX());
				// Only the boarding and alighting stations of leg 1 get markers here.
				// routeUpDownSimples entry k must describe the leg drawn from
				// busLineStations(k+1), and its station indices must be positions in that station
				// vector.
				if (j == routeUpDownSimples.get(0).getUpStationIndex()
						|| j == routeUpDownSimples.get(0).getDownStationIndex())
				{
					MyMarkerParam myMarkerParam = null;
					if(j == routeUpDownSimples.get(0).getUpStationIndex())
					{
						myMarkerParam = new MyMarkerParam(routeStationsHCOverlay, true,
								false, "",null,null,true);
						overlayitem = new OverlayItem(latlng,
								routeUpDownSimples.get(0).getUpStationName(), "乘坐" + "  "
										+ huancheng_lines_1st);

						int showIcon=0;//1：需步行到上车站，2：无需步行
						// A positive start walk keeps the seven-argument marker param on the
						// transfer overlay; with no walk the six-argument form is used and the
						// marker goes through the showIcon==2 branch.
						if (rp.getStartWalkDistance() > 0) {
							busstation_bitmap = CommonFunctions.readBitMap(
									MapSearchActivity.this, R.drawable.map_icon_up);
							showIcon=1;
						} else {
							busstation_bitmap = CommonFunctions.readBitMap(
									MapSearchActivity.this, R.drawable.map_icon_up);
							myMarkerParam = new MyMarkerParam(
									routeStationsHCOverlay, true, false,"",null,null);
							showIcon=2;
						}

						if(showIcon==1)
							routeStationsHCOverlay.addMarker(overlayitem,
									busstation_bitmap, myMarkerParam, (float) 0.5,
									(float) 0.5);
						else if(showIcon==2)
						{
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(0).getUpStationName(), "乘坐" + "  "
											+ huancheng_lines_1st);
							startOverlay = new PoiItemizedOverlay(this, aMap);
							myMarkerParam = new MyMarkerParam(
									startOverlay, true, false,"",null,null);
							routeStationsHCOverlay.addMarker(overlayitem, R.drawable.map_icon_up, myMarkerParam,
									(float) 0.5, (float) 0.5);
						}
						else
						{
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(0).getDownStationName(), "下车站");
							endOverlay = new PoiItemizedOverlay(this, aMap);
							myMarkerParam = new MyMarkerParam(endOverlay,
									true, false,"",null,null);
							endOverlay.addMarker(overlayitem,
									R.drawable.map_icon_down, myMarkerParam,
									(float) 0.5, (float) 0.5);
						}

						// The node-info code runs 1 to 8, two per leg, boarding first: leg 1 uses
						// 1 and 2, leg 2 uses 3 and 4, and so on. The label passed with the
						// alighting code is the next leg's label.
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(1,
								huancheng_lines_1st);

					}
					else//下车站
					{
						myMarkerParam = new MyMarkerParam(
								endOverlay, true, false,"",null,null,true);
						busstation_bitmap = CommonFunctions.readBitMap(
								MapSearchActivity.this, R.drawable.map_icon_down);

						int showIcon=0;// 1：需步行或为换乘站，3：无需步行
						// With a single leg, this alighting station is the trip's end; otherwise
						// passengers change here, so the transfer icon and the "换乘站" title are
						// used.
						if (rp.getRouteUpDownSimpleVector().size() == 1) {
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(0).getDownStationName(), "下车站");
							if (rp.getEndWalkDistance() > 0) {
								busstation_bitmap = CommonFunctions.readBitMap(
										MapSearchActivity.this,
										R.drawable.map_icon_down);
								showIcon=1;
							} else {
								busstation_bitmap = CommonFunctions.readBitMap(
										MapSearchActivity.this,
										R.drawable.map_icon_down);
								myMarkerParam = new MyMarkerParam(
										endOverlay, true, false,"",null,null);
								showIcon=3;
							}
						} else {
							// 换乘站
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(0).getDownStationName(), "换乘站");
							busstation_bitmap = CommonFunctions.readBitMap(
									MapSearchActivity.this, R.drawable.map_icon_change);

							showIcon=1;
						}

						if(showIcon==1)
							endOverlay.addMarker(overlayitem,
									busstation_bitmap, myMarkerParam, (float) 0.5,
									(float) 0.5);
						else if(showIcon==2)
						{
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(0).getUpStationName(), "乘坐" + "  "
											+ huancheng_lines_1st);
							startOverlay = new PoiItemizedOverlay(this, aMap);
							myMarkerParam = new MyMarkerParam(
									startOverlay, true, false,"",null,null);
							routeStationsHCOverlay.addMarker(overlayitem, R.drawable.map_icon_up, myMarkerParam,
									(float) 0.5, (float) 0.5);
						}
						else
						{
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(0).getDownStationName(), "下车站");
							endOverlay = new PoiItemizedOverlay(this, aMap);
							myMarkerParam = new MyMarkerParam(endOverlay,
									true, false,"",null,null);
							endOverlay.addMarker(overlayitem,
									R.drawable.map_icon_down, myMarkerParam,
									(float) 0.5, (float) 0.5);
						}

						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(2,
								huancheng_lines_2nd);
					}
				}
			}
		}

		// Legs 2 to 4 repeat the leg 1 pattern. A boarding station on these legs is always shown
		// as a transfer, with the line label of its own leg.
		stations = busLineStations2;
		if (null != stations && stations.getStations().size() > 0) {
			for (int j = 0; j < stations.getStations().size(); j++) {// 加第2条线路的站点
				LatLng latlng = new LatLng(stations.getStations().elementAt(j)
						.getY(), stations.getStations().elementAt(j).getX());
				if (j == routeUpDownSimples.get(1).getUpStationIndex()
						|| j == routeUpDownSimples.get(1).getDownStationIndex())
				{
					MyMarkerParam myMarkerParam = new MyMarkerParam(routeStationsHCOverlay, true,
							false, "",null,null,true);
					busstation_bitmap = CommonFunctions.readBitMap(this,
							R.drawable.map_icon_change);//中间站名性，全都当作换乘站
					boolean isStartOverLay = false;
					if(j == routeUpDownSimples.get(1).getUpStationIndex())
					{
						overlayitem = new OverlayItem(latlng,
								routeUpDownSimples.get(1).getUpStationName(), "换乘" + "  "
										+ huancheng_lines_2nd);
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(3,
								huancheng_lines_2nd);
					}
					else
					{
						// A leg count equal to this leg's position means this leg is the last one,
						// so its alighting station is the destination rather than a transfer.
						if (rp.getRouteUpDownSimpleVector().size() == 2) {
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(1).getDownStationName(), "下车站");
							if (rp.getEndWalkDistance() > 0) {
								busstation_bitmap = CommonFunctions.readBitMap(
										this, R.drawable.map_icon_down);
							} else {
								busstation_bitmap = CommonFunctions.readBitMap(
										this, R.drawable.map_icon_down);
								myMarkerParam = new MyMarkerParam(
										endOverlay, true, false,"",null,null);
								// With no end walk, the marker is redrawn below on a new
								// endOverlay with the down icon instead of going on the transfer
								// overlay.
								isStartOverLay=true;
							}
						} else {
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(1).getDownStationName(), "换乘站");
						}
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(4,
								huancheng_lines_3rd);
					}
					if(isStartOverLay)
					{
						endOverlay = new PoiItemizedOverlay(this, aMap);
						myMarkerParam = new MyMarkerParam(endOverlay,
								true, false,"",null,null);
						endOverlay.addMarker(overlayitem,
								R.drawable.map_icon_down, myMarkerParam,
								(float) 0.5, (float) 0.5);
					}
					else
						routeStationsHCOverlay.addMarker(overlayitem,
								busstation_bitmap, myMarkerParam, (float) 0.5,
								(float) 0.5);
				}
			}
		}

		stations = busLineStations3;
		if (null != stations && stations.getStations().size() > 0) {
			for (int j = 0; j < stations.getStations().size(); j++) {// 加第3条线路的站点
				LatLng latlng = new LatLng(stations.getStations().elementAt(j)
						.getY(), stations.getStations().elementAt(j).getX());
				if (j == routeUpDownSimples.get(2).getUpStationIndex()
						|| j == routeUpDownSimples.get(2).getDownStationIndex())
				{
					MyMarkerParam myMarkerParam = new MyMarkerParam(routeStationsHCOverlay, true,
							false, "",null,null,true);
					busstation_bitmap = CommonFunctions.readBitMap(this,
							R.drawable.map_icon_change);//中间站名性，全都当作换乘站
					boolean isStartOverLay = false;
					if(j == routeUpDownSimples.get(2).getUpStationIndex())
					{
						overlayitem = new OverlayItem(latlng,
								routeUpDownSimples.get(2).getUpStationName(), "换乘" + "  "
										+ huancheng_lines_3rd);
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(5,
								huancheng_lines_3rd);
					}
					else
					{
						if (rp.getRouteUpDownSimpleVector().size() == 3) {
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(2).getDownStationName(), "下车站");
							if (rp.getEndWalkDistance() > 0) {
								busstation_bitmap = CommonFunctions.readBitMap(
										this, R.drawable.map_icon_down);
							} else {
								busstation_bitmap = CommonFunctions.readBitMap(
										this, R.drawable.map_icon_down);
								myMarkerParam = new MyMarkerParam(
										routeStationsHCOverlay, true, false,"",null,null);
								isStartOverLay=true;
							}
						} else {
							overlayitem = new OverlayItem(latlng,
									routeUpDownSimples.get(2).getDownStationName(), "换乘站");
						}
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(6,
								huancheng_lines_4th);
					}
					if(isStartOverLay)
					{
						endOverlay = new PoiItemizedOverlay(this, aMap);
						myMarkerParam = new MyMarkerParam(endOverlay,
								true, false,"",null,null);
						endOverlay.addMarker(overlayitem,
								busstation_bitmap, myMarkerParam,
								(float) 0.5, (float) 0.5);
					}
					else
						routeStationsHCOverlay.addMarker(overlayitem,
								busstation_bitmap, myMarkerParam, (float) 0.5,
								(float) 0.5);
				}
			}
		}

		stations = busLineStations4;
		if (null != stations && stations.getStations().size() > 0) {
			for (int j = 0; j < stations.getStations().size(); j++) {// 加第4条线路的站点
				LatLng latlng = new LatLng(stations.getStations().elementAt(j)
						.getY(), stations.getStations().elementAt(j).getX());
				if (j == routeUpDownSimples.get(3).getUpStationIndex()
						|| j == routeUpDownSimples.get(3).getDownStationIndex())
				{
					MyMarkerParam myMarkerParam = new MyMarkerParam(routeStationsHCOverlay, true,
							false, "",null,null,true);
					busstation_bitmap = CommonFunctions.readBitMap(this,
							R.drawable.map_icon_change);//中间站名性，全都当作换乘站
					boolean isStartOverLay = false;
					if(j == routeUpDownSimples.get(3).getUpStationIndex())
					{
						overlayitem = new OverlayItem(latlng,
								routeUpDownSimples.get(3).getUpStationName(), "换乘" + "  "
										+ huancheng_lines_4th);
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(7,
								huancheng_lines_4th);
					}
					else
					{
						// Leg 4 is always treated as the final leg, since at most four legs are
						// collected above.
						overlayitem = new OverlayItem(latlng,
								routeUpDownSimples.get(3).getDownStationName(), "下车站");
						if (rp.getEndWalkDistance() > 0) {
							busstation_bitmap = CommonFunctions.readBitMap(
									this, R.drawable.map_icon_down);
						} else {
							busstation_bitmap = CommonFunctions.readBitMap(
									this, R.drawable.map_icon_down);
							myMarkerParam = new MyMarkerParam(
									routeStationsHCOverlay, true, false,"",null,null);
							isStartOverLay=true;
						}
						myMarkerParam.stationInfo = rp.getRouteProposalNodeInfo(8,
								huancheng_lines_4th);
					}
					if(isStartOverLay)
					{
						endOverlay = new PoiItemizedOverlay(this, aMap);
						myMarkerParam = new MyMarkerParam(endOverlay,
								true, false,"",null,null);
						endOverlay.addMarker(overlayitem,
								busstation_bitmap, myMarkerParam,
								(float) 0.5, (float) 0.5);
					}
					else
						routeStationsHCOverlay.addMarker(overlayitem,
								busstation_bitmap, myMarkerParam, (float) 0.5,
								(float) 0.5);
				}
			}
		}
		// Reopens the popup captured before the overlays were rebuilt.
		routeStationsHCOverlay.displayPopup(index);
	}

	/**
	 * Draws the intermediate stations of one route for the given transfer: transfer stations on
	 * the transfer overlay, others on the normal station overlay. Both overlays must already
	 * exist.
	 */
	private void drawRouteStations(BusLineStations stations, Transfer ti) {
		//当前线路为换乘后的线路时为false
		boolean isPassHc = true;
		// isPassHc is false when there is no transfer info, or when this station list is the
		// post-transfer route in the same direction as the transfer's end.
		if(ti==null || (stations!=null && CommonFunctions.getEndRouteNumberFrmTi(ti).equals(stations.getRouteNumber()) &&
				stations.getUpperOrDown().equals(ti.getEndUpperOrDown())))
			isPassHc = false;

		// Nothing is drawn when stations, its vector or ti is null.
		if (stations != null && ti != null  && stations.getStations()!=null) {
			for (int i = 0; i < stations.getStations().size(); i++) {
				// Boarding and alighting stations are skipped here because
				// drawHcRouteStationsNameNew marks them.
				if (stationIsNeedDraw(i,ti,isPassHc) && !stationIsUpOrDown(i, ti,isPassHc)) {
					BusLineStationVer2 station = stations.getStations().elementAt(i);
					LatLng latlng = new LatLng(station.getY(), station.getX());
					// Transfer stations are always shown. Ordinary stations are shown only when
					// the zoom is strictly above MinDisStationsIconLevel, so at zoom 14 they are
					// hidden and at 15 they appear.
					if (stationIsHuanCheng(i, ti,isPassHc)) {
						if(!isPassHc)
						{
							// On the post-transfer route the label lists the end-route lines of
							// the proposal row chosen by detail_Transfer_Index, which must be a
							// valid index into BusProposalResulteActivity.dataList.
							String hc_lines =BusProposalResulteActivity.dataList.get(detail_Transfer_Index).
									get("hc_end_route").toString();
							overlayitem = new OverlayItem(latlng,
									station.getStationName(), "换乘" + "  "
											+ hc_lines);
						}
						else
							overlayitem = new OverlayItem(latlng,
									station.getStationName(), "换乘站");
						MyMarkerParam myMarkerParam = new MyMarkerParam(
								routeStationsHCOverlay, true, false,"",null,null,true);
						busstation_bitmap = CommonFunctions.readBitMap(
								MapSearchActivity.this, R.drawable.busstation_waiting);
						// The waiting icon is passed rotation 0 and the shared scales, which are
						// 0.2 on each axis.
						busstation_bitmap_sizefit = CommonFunctions
								.rotateAndScaleIcon(busstation_bitmap, 0,
										bus_station_xscale, bus_station_yscale);
						routeStationsHCOverlay.addMarker(overlayitem,
								busstation_bitmap_sizefit, myMarkerParam,
								(float) 0.5, (float) 0.5);
					}
					else if (aMap.getCameraPosition().zoom > MinDisStationsIconLevel) {
						overlayitem = new OverlayItem(latlng,
								station.getStationName(), "");
						MyMarkerParam myMarkerParam = new MyMarkerParam(
								routeStationsOverlay, true, false,"",null,null,true);
						routeStationsOverlay.addMarker(overlayitem,
								R.drawable.busstation_normal, myMarkerParam,
								(float) 0.5, (float) 0.5);
					}
				}
			}
		}
	}

	private boolean stationIsLastNeedDraw(int i,Transfer detail_transfer,boolean bStartStation ){
		// True for the end station of a direct ride, or the end station on the post-transfer line.
		if((detail_transfer.getTransferType()==0 && i==detail_transfer.getEndStationOrder()-1) ||//公乘
			(bStartStation==false && detail_transfer.getTransferType()==1 && i==detail_transfer.getEndStationOrder()-1)//换乘的下乘公交
			)
			return true;
		return false;

	}

	//判断站点是否要绘制
	private boolean stationIsNeedDraw(int i,Transfer detail_transfer,boolean bStartStation ){
		if((detail_transfer.getTransferType()==0 && (i>=detail_transfer.getStartStationOrder()-1 && i<=detail_transfer.getEndStationOrder()-1) )||//公乘
				(bStartStation && detail_transfer.getTransferType()==1 && (i>=detail_transfer.getStartStationOrder()-1 && i<=detail_transfer.getChangeStationOrderInStartRouteNumber()-1))||//换乘的上乘公交
				(bStartStation==false && detail_transfer.getTransferType()==1 && (i>=detail_transfer.getChangeStationOrderInEndRouteNumber()-1 && i<=detail_transfer.getEndStationOrder()-1) )//换乘的下乘公交
				)
			return true;
		return false;

	}

	private boolean stationIsNeedDraw(int i,RouteUpDownSimple routeUpDownSimple ){
		if(i==routeUpDownSimple.getUpStationIndex()|| i==routeUpDownSimple.getDownStationIndex())
			return true;
		return false;

	}

	private boolean stationIsUpOrDown(int i,Transfer detail_transfer,boolean bStartStation ){
		if((detail_transfer.getTransferType()==0 && (i==detail_transfer.getStartStationOrder()-1 || i==detail_transfer.getEndStationOrder()-1) )||//公乘
				(bStartStation && detail_transfer.getTransferType()==1 && i==detail_transfer.getStartStationOrder()-1)||//换乘的上乘公交
				(bStartStation==false && detail_transfer.getTransferType()==1 && i==detail_transfer.getEndStationOrder()-1 )//换乘的下乘公交
				)
			return true;
		return false;
	}

	/**
	 * True at the transfer station on either line of a one-transfer plan.
	 */
	private boolean stationIsHuanCheng(int i,Transfer detail_transfer,boolean bStartStation ){
		if((bStartStation && detail_transfer.getTransferType()==1 && i==detail_transfer.getChangeStationOrderInStartRouteNumber()-1)||//换乘的上乘公交
				(bStartStation==false && detail_transfer.getTransferType()==1 && i==detail_transfer.getChangeStationOrderInEndRouteNumber()-1 )//换乘的下乘公交
				)
			return true;
		return false;
	}

	/**
	 * 站点是否为换乘站
	 */
	private boolean stationIsHuanChengNew(int i,RouteUpDownSimple routeUpDownSimple,int nLevel ){
		boolean nResult = false;
		// Switches on the size of the shared routeUpDownSimples list, not on nLevel. Only 2 or 3
		// legs are handled, and any other size returns false. The first level matches its
		// alighting index, the last its boarding index, and a middle level both.
		switch (routeUpDownSimples.size()) {
		case 2://第一级 第二级  2
			if ((nLevel==1 && i==routeUpDownSimple.getDownStationIndex())) {
				nResult = true;
			}
			if ((nLevel==2 && i==routeUpDownSimple.getUpStationIndex())) {
				nResult = true;
			}
			break;
		case 3://第一级 第二级 第三级 3 

			if (nLevel==1 && i==routeUpDownSimple.getDownStationIndex()) {
				nResult = true;
			}
			if ((nLevel==2 && i==routeUpDownSimple.getUpStationIndex())) {
				nResult = true;
			}
			if ((nLevel==2 && i==routeUpDownSimple.getDownStationIndex())) {
				nResult = true;
			}
			if ((nLevel==3 && i==routeUpDownSimple.getUpStationIndex())) {
				nResult = true;
			}

			break;

		default:
			break;
		}
		return nResult;
	}

	/**
	 * 换乘[或 直接乘坐]站点名称绘制
	 */
	private void drawHcRouteStationsName(BusLineStations busLineStations,Transfer detail_transfer){

		ColorStateList csl = getResources().getColorStateList(R.color.stationname_color);

		//是否为上车线路(不是换乘后的线路)
		boolean bStartStation = (detail_transfer!=null && busLineStations!=null && CommonFunctions.getEndRouteNumberFrmTi(detail_transfer).equals(busLineStations.getRouteNumber()) 
				&& busLineStations.getUpperOrDown().equals(detail_transfer.getEndUpperOrDown()))?false:true;
		// detail_Transfer_Index must be a valid index into dataList. This read happens before the
		// null checks below.
		Map m = BusProposalResulteActivity.dataList.get(detail_Transfer_Index);
		//乘坐的线路 直达时为直达线路 换乘时为上车线路
		String start_route ="",hc_end_route="";
		// An empty zd_route means a transfer plan, so the boarding and post-transfer routes are
		// read instead.
		if(m.get("zd_route").toString().equals("")) {
			start_route = m.get("hc_start_route").toString();
			hc_end_route = m.get("hc_end_route").toString();
		}else {
			start_route = m.get("zd_route").toString();
		}
		if(busLineStations==null ||detail_transfer==null || busLineStations.getStations()==null)
			return;

		for(int i=0;i<busLineStations.getStations().size();i++){
			/**
			 * 　根据公交换乘方案决定站点显示的站点范围
			 */
			if(stationIsNeedDraw(i, detail_transfer, bStartStation)==false)
				continue;

			BusLineStationVer2 busLineStationVer2 = busLineStations.getStations().elementAt(i);
			String stationName = busLineStationVer2.getStationName();
			String stationTips =""; //公交换乘的几路车 那里几路车

			//起点、换乘站、终点不绘制站点名称
			boolean bDraw = true;

			if (detail_transfer.getTransferType()!=1) {
				// 公乘

				if (busLineStationVer2.getOrder() == detail_transfer
						.getStartStationOrder()) {//起点的输出
					stationTips = "乘坐  " + start_route;
					stationName.equalsIgnoreCase(Common.Detail_StartPointName);
					bDraw = false;
				} else if (busLineStationVer2.getOrder() == detail_transfer
						.getEndStationOrder()) {
					stationName.equalsIgnoreCase(Common.Detail_EndPointName);
					stationTips = "目的站";
					bDraw = false;
				}
			} else {
				// 一次换乘
				if (bStartStation) {
					//上车站点
					
					if (busLineStationVer2.getOrder() == detail_transfer.getStartStationOrder()) {
						stationTips = "乘坐  " + start_route;
						stationName.equalsIgnoreCase(Common.Detail_StartPointName);
						bDraw = false;

					} else if (busLineStationVer2.getOrder() == detail_transfer.getChangeStationOrderInStartRouteNumber()) {// 下车站点处理一下
						stationName = "";
						stationTips = "下车换乘";
						bDraw = false;
					}

				} else {
					if (busLineStationVer2.getOrder() == detail_transfer.getEndStationOrder()) {
						stationTips = "目的站";
						stationName.equalsIgnoreCase(Common.Detail_EndPointName);
						bDraw = false;
					} else
						if (busLineStationVer2.getOrder() == detail_transfer.getChangeStationOrderInEndRouteNumber()) {// 换乘站点处理一下
							stationName = "";
							stationTips = "换乘  " + hc_end_route;
							bDraw = false;
						}

				}

			}

			if(stationIsHuanCheng(i, detail_transfer, bStartStation)==true){
				//说明当前站点是换乘站
				int disTwoStation_M = 0;
				//检查换乘的两个站点的距离是否小于某一米 小于则不显示站点名称
				try {
					// With both line station lists present, the transfer distance comes from their
					// stations. Otherwise it comes from the plan's transfer coordinates.
					if(busLineStations1!=null && busLineStations2!=null){
						BusLineStationVer2 station1 = busLineStations1.getStations().elementAt(detail_transfer.getChangeStationOrderInStartRouteNumber()-1);
						PointDouble ply1 = new PointDouble(station1.getX(), station1.getY());
						BusLineStationVer2 station2 = busLineStations2.getStations().elementAt(detail_transfer.getChangeStationOrderInEndRouteNumber()-1);
						PointDouble ptd2 = new PointDouble(station2.getX(), station2.getY());
						disTwoStation_M = (int)CommonFunctions.getDistance(ply1.lat,ply1.lng,ptd2.lat,ptd2.lng);//换乘站两个线路点的距离
					}else{
						disTwoStation_M = (int)CommonFunctions.getDistance(Double.valueOf(detail_transfer.getStartChangeStationLat()), 
								Double.valueOf(detail_transfer.getStartChangeStationLng()), Double.valueOf(detail_transfer.getEndChangeStationLat()), Double.valueOf(detail_transfer.getEndChangeStationLng()));//上个公交的终点和下个公交的起点
					}
				} catch (Exception e) {
					// A failed distance counts as 0, so the boarding line's transfer name is then
					// hidden.
					disTwoStation_M = 0;
				}
				//两个换乘站点的距离小于某个值时 我们将第一个站点的站点名称不显示
				int MinDisEnableTwoHCStation = BusProposalResulteActivity.Min_Two_HcStationDistance;
				// When the two transfer stops are closer than the threshold, only the boarding
				// line's copy of the name is dropped, so the name appears once.
				if(bStartStation==true && disTwoStation_M <MinDisEnableTwoHCStation){
					stationName = "";
				}
			}
			// Names are hidden until the map has loaded, below zoom level
			// MinDisStationsNameLevelHc, and at start, transfer and end stations.
			if(bMapLoaded==false ||
					(aMap.getCameraPosition().zoom)<MinDisStationsNameLevelHc ||
					bDraw==false){
				stationName = "";
			}

			// A marker is made only when a name remains. Tips alone never create one.
			// stationNameMarkerList must be non-null by this point.
			if(stationName.equals("")==false){

				Marker m_S = makeTextMarker(this,aMap, busLineStationVer2.getY(),busLineStationVer2.getX(), stationName,csl,stationTips,csl);
				if(m_S!=null)
					stationNameMarkerList.add(m_S);
			}

		}
	}

	
	public void drawMe() {

		try {
			if (myLocation != null) {
				LatLng myLatLng = new LatLng(myLocation.getLatitude(),myLocation.getLongitude());
				//绘制自己当前位置的图标
				if (myLocationMarker == null) {
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.anchor(0.5f,0.5f);
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_location));
					myLocationMarker =  aMap.addMarker(markerOptions);
					aMapEx.setCurrentMarker(myLocationMarker);

				}
				myLocationMarker.setPosition(myLatLng);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到定位信息
	 * @return 0 精度与定位方式 1 位置描述
	 */
	@Override
	public String[] getMyLocationExtraInfo(){
		// Both entries stay empty when there is no location. An exception leaves any entry not yet
		// set empty.
		String[] resultString = new String[] { "", "" };
		try {
			if (myLocation != null) {
				resultString[0] = "精度:" + myLocation.getAccuracy()+ "米"+ " 方式:" + myLocation.getProvider().toUpperCase();
				Bundle extras = myLocation.getExtras();
				if (extras != null) {
					String address = extras.getString("desc");
					if (address != null && address.trim().equals("") == false) {
						address = address.trim();
						// Only the text after the last space of the description is kept. Example:
						// "A B C" gives "C". A trailing space cannot occur after trim.
						int indexOfMin = address.lastIndexOf(" ");
						String locationDescribe = "位置:";
						if (indexOfMin != -1 && indexOfMin < address.length() - 1) {
							locationDescribe += address.substring(indexOfMin + 1, address.length());
						} else {
							locationDescribe += address;
						}
						Date dt = new Date();
						resultString[1] = locationDescribe;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;

	}

	/**
	 * 根据站点名称 生成显示在地图上的文字Marker 站点名称为空时不生成
	 * @param stationName 站点名称
	 * @param csl 站点名称的颜色
	 * @param stationTips 站点提示
	 * @param csl2 stationTips的颜色
	 * @return 生成的Marker 没有生成时为null
	 */
	public static Marker makeTextMarker(Activity a_context,AMap aMap,double x,double y,String stationName,ColorStateList csl 
			,String stationTips ,ColorStateList csl2){
		Marker m=null;
		String pStationName = stationName;
		// x is used as latitude and y as longitude. Callers pass getY() as x.
		LatLng latLng = new LatLng(x,y);
		Point point= aMap.getProjection().toScreenLocation(latLng);
		// The position is projected to a screen pixel and back, so the marker sits on the
		// projection's pixel grid.
		LatLng pLatLng = aMap.getProjection().fromScreenLocation(point);

		/**
		 * 	标记的锚点
		 * 如果设置了图标，默认锚点是图标的中心点，使用Anchor(float anchorU, float anchorV)进行修改锚点。
		 * 　如果未设置图标，默认样式为气泡样式，默认锚点在气泡的底部中点。
		 */
		MarkerOptions ops = new MarkerOptions().position(pLatLng).anchor(0.5f, -0.3f);
		ops.title("").snippet("");
		//显示的图标 如果站点名称为空 则 不画
		if(pStationName.equals("")==false){
			ops.icon(BitmapDescriptorFactory.fromBitmap(getTextViewBitmap(a_context,pStationName,csl,stationTips,csl2)));
			m = aMap.addMarker(ops);
		}

		return m;
	}

	/**
	 * 根据布局 将站点名称和提示生成Bitmap
	 */
	public static Bitmap getTextViewBitmap(Activity activity,String stationName,ColorStateList csl 
			,String stationTips ,ColorStateList csl2){
		//填充布局
		LayoutInflater mInflater = activity.getLayoutInflater();
		View view = mInflater.inflate(R.layout.stationname_bubble, null);
		//显示站点的名称
		TextView stationName_tv = (TextView)view.findViewById(R.id.textview);
		//换乘的几路车等
		TextView stationTips_tv = (TextView)view.findViewById(R.id.routes);
		stationName_tv.setText(stationName);
		if(stationTips==null || stationTips.trim().equals("")){
			stationTips_tv.setVisibility(View.GONE);
		}else{
			stationTips_tv.setVisibility(View.VISIBLE);
			stationTips_tv.setText(stationTips);
		}
		stationName_tv.setTextColor(csl);
		stationTips_tv.setTextColor(csl2); 
		return CommonFunctions.convertViewToBitmap(view);
	}

	/**
	 * 将文本转换为bitmap 以MakerImage显示到地图上
	 * @param text
	 * @return
	 */
	public Bitmap getTextBitmap(String text,ColorStateList color) {
		// Width is the measured text width plus 20 px. Height already includes 20 px from
		// getFontHeight.
		Bitmap image = Bitmap.createBitmap(getTextWidth(font_size, text)+20,
				getFontHeight(font_size), Bitmap.Config.ARGB_4444);
		Canvas canvasTemp = new Canvas(image);
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(font_size);
		textPaint.setColor(color.getDefaultColor());
		// The baseline sits at half the bitmap height, and the text starts at x 0.
		canvasTemp.drawText(text,0,image.getHeight()/2, textPaint);
		return image;
	}

	// 根据画笔测量文字的宽度
	public int getTextWidth(float ptextSize, String fName) {
		Paint paint = new Paint();
		paint.setTextSize(ptextSize);
		return (int) paint.measureText(fName);
	}

	//字体的高度
	public int getFontHeight(float ptextSize) {
		Paint paint = new Paint();
		paint.setTextSize(ptextSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Text height from top to descent, rounded up, plus 20 px padding.
		return (int) Math.ceil(fm.descent - fm.top)+20;
	}

	/**
	 * 查看当前的公交的角度 几点坐标
	 * @param pcanNowBus
	 * @param first_seconds_lat_lng
	 * @return [0] 是Angle [1] busPos lat [2] busPos lng [3] 拟合点的index
	 */
	public static String[] getBusAngleAndBusPos(RTimeBus pcanNowBus,Vector<PointDouble>  first_seconds_lat_lng){
		// Returns strings: angle in degrees, lat, lng and the fitted point index. With no path, or
		// fewer than two points, the raw bus position, angle 0 and index 0 are returned.
		String []re = new String[4];
		//当前公交位置
		double clat = pcanNowBus.getBus_lat();
		double clng = pcanNowBus.getBus_lng();

		double angle = 0;

		int nihePointindex = 0;//拟合点的INdex

		PointDouble bus_start_ptd=null;
		PointDouble bus_end_ptd =null;

		//用于得到距公交位置最近的坐标点 即为拟合点
		PointDouble ptd = new PointDouble(clng,clat);
		if(first_seconds_lat_lng!=null && first_seconds_lat_lng.size()>1){
			boolean bUseLastNihePoint = false;
			boolean bFail = false;
			try{
				// An index other than -1 from an earlier call means the stored angle and index are
				// reused and no nearest-point search runs.
				if(pcanNowBus.getNihePointIndex()!=-1){//使用上次的计算拟合点
					angle = pcanNowBus.getAngle();
					nihePointindex = pcanNowBus.getNihePointIndex();
					bUseLastNihePoint = true;
				}else{
					nihePointindex = CommonFunctions.getIndexAndDisOfNearestPoint(first_seconds_lat_lng,ptd).getInt1();
				}
			}catch(Exception e){
				// On failure the index becomes 0 and bFail keeps the raw position and an angle of
				// 0.
				nihePointindex = 0;
				bFail = true;
			}
			if(!bFail){
				try{
					if(bUseLastNihePoint){
						//没有绕行时 公交位置取拟合点
						if(pcanNowBus.getBusRaoXingTips().equals("")){
							clat = first_seconds_lat_lng.elementAt(nihePointindex).lat;
							clng = first_seconds_lat_lng.elementAt(nihePointindex).lng;
						}
					}else if(nihePointindex !=-1){
						//得到拟合点
						bus_end_ptd =first_seconds_lat_lng.get(nihePointindex);
						clat = bus_end_ptd.lat;
						clng = bus_end_ptd.lng;
						// The heading runs from the fitted point to the next one. For the last
						// point it runs from the previous point to the last, which is safe because
						// size is at least 2 here.
						if(nihePointindex < first_seconds_lat_lng.size()-1){
							bus_start_ptd =first_seconds_lat_lng.get(nihePointindex+1);
						}else{
							//拟合点是最后一点时 取前一点到拟合点的方向
							bus_start_ptd = bus_end_ptd;
							bus_end_ptd =first_seconds_lat_lng.get(nihePointindex-1);
						}
					}
					if(bus_end_ptd!=null && bus_start_ptd!=null){
						//根据两点坐标 得到角度
						angle = getAngle(bus_end_ptd, bus_start_ptd);
					}
				}catch(Exception e){
				}
			}
		}

		re[0] =String.valueOf(angle);
		re[1] =String.valueOf(clat);
		re[2] =String.valueOf(clng);
		re[3] =String.valueOf(nihePointindex);

		return re;
	}

	/**
	 * Returns the heading in degrees, 0 up to but not including 360, counterclockwise from east,
	 * of the vector from start to ptd2, with lng as x and lat as y. atan2 on absolute differences
	 * gives 0..90 degrees, and the quadrant is then restored. Example: start (0,0), ptd2 lat 1,
	 * lng -1 gives r 45 and result 135. Equal points give 0.
	 */
	public static double getAngle(PointDouble start,PointDouble ptd2){
		double r = Math.atan2(Math.abs(start.lat-ptd2.lat), Math.abs(start.lng-ptd2.lng));
		double startAngle = r;//一
		if(ptd2.lat>=start.lat){
			if(ptd2.lng<start.lng){//二
				startAngle = Math.PI-r;
			}
		}else{
			if(ptd2.lng>=start.lng){//四
				startAngle = 2*Math.PI-r;
			}else{//三
				startAngle = Math.PI+r;
			}
		}
		return startAngle*180/Math.PI;
	}

	/**
	 * Heading from point first_index to the one after it. Throws when there is no following point.
	 */
	public static double getAngle(int first_index,Vector<PointDouble> busPathPlans){
		if(first_index+1>=busPathPlans.size()){
			throw new RuntimeException("index out of bonds");
		}

		PointDouble ptd1 = busPathPlans.get(first_index);
		PointDouble ptd2 = busPathPlans.get(first_index+1);
		return getAngle(ptd1, ptd2);

	}

	private double getInterception(double k, LatLng p) {
		// Intercept b of lat = k*lng + b through p.
		return p.latitude - k * p.longitude;
	}

	private double getSlope(LatLng p1, LatLng p2) {
		//y轴平行线
		if (p2.longitude == p1.longitude) {
			// Double.MAX_VALUE marks a vertical line (equal longitudes). getMoveDistance tests for
			// that value.
			return Double.MAX_VALUE;
		}
		return (p2.latitude - p1.latitude) / (p2.longitude - p1.longitude);
	}

	private double getMoveDistance(double slope, double distance) {
		//y轴平行线 或 斜率为0时
		if (slope == Double.MAX_VALUE || slope == 0) {
			return distance;
		}
		// This is the latitude share of a move along a line of slope k: d*|k|/sqrt(1+k²). Example:
		// k 1, d 10 gives about 7.07.
		return Math.abs((distance * slope) / Math.sqrt(1 + slope * slope));
	}

	private boolean isReverse(LatLng p1, LatLng p2, double k) {
		//斜率为0
		if (k == 0) {
			// With zero slope the direction is judged by longitude, otherwise by latitude.
			return p1.longitude > p2.longitude ? true : false;
		}
		return p1.latitude > p2.latitude ? true : false;
	}

	private double getStart(LatLng p, double k) {
		if (k == 0) {
			return p.longitude;
		}
		return p.latitude;
	}

	private double getEnd(LatLng p, double k) {
		if (k == 0) {
			return p.longitude;
		}
		return p.latitude;
	}

	/**
	 * 显示自己距离最近的公交车的详细
	 * @param nearestBus
	 * @param allBusInfo
	 */
	public static void displayNearestBusPop(RTimeBus nearestBus,List<RTimeBusMarkerIndex> allBusInfo){
		for (int i=0;i<allBusInfo.size();i++) {
			RTimeBusMarkerIndex rTimeBusMarkerIndex = allBusInfo.get(i);
			// Every info window is hidden first, so at most one is shown. A null bus leaves all
			// hidden.
			rTimeBusMarkerIndex.smoothMarker.marker.hideInfoWindow();
		}
		if(nearestBus==null) return;
		for (int i=0;i<allBusInfo.size();i++) {
			RTimeBusMarkerIndex rTimeBusMarkerIndex = allBusInfo.get(i);
			//找到最新的公交的Marker显示
			if (rTimeBusMarkerIndex.rTimeBus.getBusNumber().equals(nearestBus.getBusNumber())) {
				rTimeBusMarkerIndex.smoothMarker.marker.setTitle("");
				rTimeBusMarkerIndex.smoothMarker.marker.showInfoWindow();
				break;
			}
		}
	}

	/**
	 * 移除不存在的公交车信息
	 * @param rTimeBuses
	 * @param allBusInfo
	 */
	public static void removeNotExistentBus(Vector<RTimeBus> rTimeBuses,List<RTimeBusMarkerIndex> allBusInfo) {
		// Removals are collected first so the list is not shrunk while it is being indexed.
		List<RTimeBusMarkerIndex> removeList = new ArrayList<RTimeBusMarkerIndex>();
		for (int i = 0; i < allBusInfo.size(); i++) {
			RTimeBusMarkerIndex rtbmi = allBusInfo.get(i);
			boolean bRemove = true;
			// A null bus vector removes every marker entry.
			if(rTimeBuses!=null){
				for (int j = 0; j < rTimeBuses.size(); j++) {
					RTimeBus rTimeBus = rTimeBuses.elementAt(j);
					if (rTimeBus.getBusNumber().equalsIgnoreCase(rtbmi.rTimeBus.getBusNumber())) {
						bRemove = false;
						break;//不用删除
					}
				}
			}
			if(bRemove){
				removeList.add(rtbmi);
			}
		}
		//删除不存在的Marker
		for (int i = 0; i < removeList.size(); i++) {
			RTimeBusMarkerIndex rtbmi = removeList.get(i);
			if(rtbmi.smoothMarker.marker!=null) rtbmi.smoothMarker.marker.remove();
			allBusInfo.remove(rtbmi);
		}
	}

	/**
	 * 替换公交号相同的RTimeBusMarkerIndex
	 * @param setRTimeBusMarkerIndex
	 * @param allBusInfo
	 */
	public static void setRTimeBusMarkerIndex(RTimeBusMarkerIndex setRTimeBusMarkerIndex,List<RTimeBusMarkerIndex> allBusInfo){
		for (int i = 0; i < allBusInfo.size(); i++) {
			RTimeBusMarkerIndex rtbmi = allBusInfo.get(i);
			if (rtbmi.rTimeBus.getBusNumber().equalsIgnoreCase(setRTimeBusMarkerIndex.rTimeBus.getBusNumber())) {
				//去除发生变化的
				allBusInfo.remove(rtbmi);
				//更换新的
				allBusInfo.add(setRTimeBusMarkerIndex);
				break;
			}
		}
	}

	/**
	 * 得到符合的RTimeBusMarkerIndex
	 * @param rTimeBus
	 * @param allBusInfo
	 * @return
	 */
	public static RTimeBusMarkerIndex getRTimeBusMarkerIndex(RTimeBus rTimeBus,List<RTimeBusMarkerIndex> allBusInfo){
		for (int i = 0; i < allBusInfo.size(); i++) {
			RTimeBusMarkerIndex rtbmi = allBusInfo.get(i);
			if (rTimeBus.getBusNumber().equalsIgnoreCase(rtbmi.rTimeBus.getBusNumber())) {
				return rtbmi;
			}
		}
		return null;
	}

	public static void setNearestBusIcon(RTimeBus nearestBus,List<RTimeBusMarkerIndex> allBusInfo){
		for (int i = 0; i < allBusInfo.size(); i++) {
			RTimeBusMarkerIndex rtbmi = allBusInfo.get(i);
			// A null nearest bus gives every marker the not-cared icon.
			if (nearestBus!=null && nearestBus.getBusNumber().equalsIgnoreCase(rtbmi.rTimeBus.getBusNumber())) {
				rtbmi.smoothMarker.marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bus));
			}else{
				rtbmi.smoothMarker.marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bus_notcare));
			}
		}
	}

	
	private void initRoadData() {
		PolylineOptions polylineOptions = new PolylineOptions();

		// LatLng takes latitude first and PointDouble longitude first, so each pair is written in
		// both orders.
		polylineOptions.add(new LatLng(39.91605f, 116.399796f));
		vRoadPoints.add(new PointDouble(116.399796f, 39.91605f));

		polylineOptions.add(new LatLng(39.91605f, 116.400894f));
		vRoadPoints.add(new PointDouble(116.400894f, 39.91605f));

		polylineOptions.add(new LatLng(39.91605f, 116.41999f));
		vRoadPoints.add(new PointDouble(116.41999f, 39.91605f));

		polylineOptions.add(new LatLng(39.91605f, 116.48999f));
		vRoadPoints.add(new PointDouble(116.48999f, 39.91605f));

		polylineOptions.add(new LatLng(39.928047f, 116.52999f));
		vRoadPoints.add(new PointDouble(116.52999f, 39.928047f));

		polylineOptions.width(10);
		polylineOptions.color(Color.RED);

		aMap.addPolyline(polylineOptions);

		// 在终点生成车的marker
		MarkerOptions markerOptions = new MarkerOptions();
		// A flat, center-anchored marker rotates around the icon's center and lies with the map
		// when it turns.
		markerOptions.setFlat(true);
		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.bus));
		markerOptions.position(new LatLng(39.928047f, 116.52999f));
		Marker movingMarker = aMap.addMarker(markerOptions);
		
		float rotateAngle = (float) getAngle(0, vRoadPoints);
		movingMarker.setRotateAngle(rotateAngle);
		movingMarker.setTitle("");
		movingMarker.showInfoWindow();
		smoothMarker = new SmoothMarker(movingMarker);

		LatLngBounds.Builder b1 = new LatLngBounds.Builder();
		b1.include(new LatLng(39.896049, 116.379792));
		b1.include(new LatLng(39.936049, 116.419792));

		// The camera fits these fixed bounds with 10 px padding.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b1.build(), 10));
	}

	
	public void moveBus(SmoothMarker smoothMarker,
			Vector<PointDouble> vRoadPoints, final RTimeBusMarkerIndex rtbMarkerIndex) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The previous record for this bus must exist, since its fields are read and
				// overwritten below.
				RTimeBusMarkerIndex preItem = getRTimeBusMarkerIndex(rtbMarkerIndex.rTimeBus, preRTimeBusMarkerIndexs);
				long duration = rtbMarkerIndex.rTimeBus.get_recTime() - preItem.rTimeBus.get_recTime();
				double speed = 0;
				// A zero or negative time difference leaves speed at 0, so the bus takes the
				// smooth-move branch.
				if (duration > 0) {
					double distanceInM = CommonFunctions.getDistanceInPointsVector(vRoadPoints);
					speed = distanceInM / duration;  // 车速
				}
				// Speed here is metres over the difference in record times. At or below the
				// threshold the marker glides along the road points for 5000 ms; above it the
				// marker jumps to the new position and angle.
				if (speed <= 0.025) { // 车辆速度异常的阀值
					smoothMarker.setPoints(vRoadPoints);
					smoothMarker.setTotalDuration(5000);
					// 开始移动
					smoothMarker.startSmoothMove();
				} else {
					smoothMarker.marker.setPosition(new LatLng(rtbMarkerIndex.rTimeBus.getBus_lat(), rtbMarkerIndex.rTimeBus.getBus_lng()));
					smoothMarker.marker.setRotateAngle(rtbMarkerIndex.angle);
				}
				// The previous record is updated in place so the next update measures distance and
				// time from this one.
				preItem.nearestNiheIndex = rtbMarkerIndex.nearestNiheIndex;
				preItem.angle = rtbMarkerIndex.angle;
				preItem.rTimeBus = rtbMarkerIndex.rTimeBus;
				preItem.smoothMarker.marker.setObject(rtbMarkerIndex.rTimeBus);
			}
		});
	}

	// 绘制路线班次车辆后,车辆滑行的角度计算
	private void drawBus(final Vector<RTimeBus> buses, final int normalArg) {
		// Only one worker runs at a time. A call that arrives while the flag is set is dropped,
		// not queued, and the flag is cleared only at the end of the worker's run.
		if (bDrawBusThread == false) {
			bDrawBusThread = true;
			removeNotExistentBus(buses, preRTimeBusMarkerIndexs);
			new Thread() {

				@Override
				public void run() {
					if (busLineStations1 != null) {
						busAngleArray = new float[buses.size()];
						for (int i = 0; i < buses.size(); i++) {
							RTimeBus bus = buses.elementAt(i);
							BusLineStations busLineStations = getRouteBusLineStations(
									bus.getRouteNumber(), bus.getUpperOrDown());
							if (busLineStations != null) {
								// The returned array is read as [0] angle, [1] latitude, [2]
								// longitude and [3] index of the nearest fitted route point. Each
								// entry must parse as a number.
								String[] busAngleAndBusPos = MapSearchActivity
										.getBusAngleAndBusPos(bus,
												busLineStations.routeNiHePoints);
								busAngleArray[i] = Float
										.parseFloat(busAngleAndBusPos[0]);
								bus.setBus_lat(Double
										.parseDouble(busAngleAndBusPos[1]));
								bus.setBus_lng(Double
										.parseDouble(busAngleAndBusPos[2]));
								int nearestIndex = Integer
										.parseInt(busAngleAndBusPos[3]);
								RTimeBusMarkerIndex rtbmIndex = new RTimeBusMarkerIndex();
								rtbmIndex.rTimeBus = bus;
								rtbmIndex.nearestNiheIndex = nearestIndex;
								rtbmIndex.angle = busAngleArray[i];
								Message msg = new Message();
								msg.obj = rtbmIndex;
								
								RTimeBusMarkerIndex preItem = getRTimeBusMarkerIndex(bus, preRTimeBusMarkerIndexs);
								// MSG_MAKE_NEW_RTIMEBUS_MARKER marks a bus with no marker record
								// yet and MSG_MOVE_BUS one already tracked. For a tracked bus, arg1
								// is normalArg only when both the new and the previous record have
								// empty detour tips; otherwise it is 2. The tips must not be null.
								if (preItem == null) {
									msg.what = MSG_MAKE_NEW_RTIMEBUS_MARKER;
								} else {
									msg.what = MSG_MOVE_BUS;
									if (bus.getBusRaoXingTips().equals("")
										&& preItem.rTimeBus != null
											&& preItem.rTimeBus.getBusRaoXingTips().equals("")) {
											msg.arg1 = normalArg;
									} else {
											msg.arg1 = 2;
									}
								}
								mapAndBusHandler.sendMessage(msg);
							}
						}
					}
					bDrawBusThread = false;
				}
			}.start();
		}
	}

	
	// 找到班次所服务的路线
	public BusLineStations getRouteBusLineStations(String routeNumber,
			String upOrDown) {
		BusLineStations busLineStationsTemp = null;
		try {
			// Slots are tried in order 1 to 4, and a later slot only when the earlier ones are
			// non-null. The first match wins. Any exception, including a null first slot, yields
			// null.
			if (routeNumber.equals(busLineStations1.getRouteNumber())
					&& upOrDown.equals(busLineStations1.getUpperOrDown())) {
				busLineStationsTemp = busLineStations1;
			} else {
				if (busLineStations2 != null) {
					if (routeNumber.equals(busLineStations2.getRouteNumber())
							&& upOrDown.equals(busLineStations2
									.getUpperOrDown())) {
						busLineStationsTemp = busLineStations2;
					} else {
						if (busLineStations3 != null) {
							if (routeNumber.equals(busLineStations3
									.getRouteNumber())
									&& upOrDown.equals(busLineStations3
											.getUpperOrDown())) {
								busLineStationsTemp = busLineStations3;
							} else {
								if (busLineStations4 != null) {
									if (routeNumber
											.equals(busLineStations4
													.getRouteNumber())
											&& upOrDown
													.equals(busLineStations4
															.getUpperOrDown())) {
										busLineStationsTemp = busLineStations4;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return busLineStationsTemp;
	}

	public static void drawRouteStationsConnection(Activity act, final AMap aMap,
			RouteRTimeInfo routeRTimeInfo,
			final Vector<BusLineStationVer2> stations,
			Vector<PointDouble> routeNiHePoints, String[] speedLevels,
			String[] nihePointsPercentList) {

		if (aMap == null)
			return;

		String routeColor = "";
		if (routeRTimeInfo != null)
			routeColor = routeRTimeInfo.getRouteBean().getRouteColor();

		// An empty, white or black route color (with or without '#', any case, trimmed) falls back
		// to the traffic-segment drawing.
		if (!routeColor.equals("")
				&& !routeColor.trim().equalsIgnoreCase("ffffff")
				&& !routeColor.trim().equalsIgnoreCase("#ffffff")
				&& !routeColor.trim().equalsIgnoreCase("#000000")
				&& !routeColor.trim().equalsIgnoreCase("000000")) {
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.width(TextureRouteLineWidth);
			// If the color does not parse, the green texture is used instead.
			try {
				if (!routeColor.startsWith("#"))
					routeColor = "#" + routeColor;
				polylineOptions.setCustomTexture(
						BitmapDescriptorFactory
								.fromBitmap(getViewBitmap(act, Color.parseColor(routeColor))));
			} catch (Exception ex) {
				polylineOptions.setCustomTexture(
						BitmapDescriptorFactory
						.fromResource(R.drawable.route_textture_green))
						.width(TextureRouteLineWidth);
			}
			// The first and last stations are added around the fitted points so the line reaches
			// both terminals. This needs at least two fitted points and a non-empty station list.
			if (routeNiHePoints != null && routeNiHePoints.size() > 1) {
				for (int i = 0; i < routeNiHePoints.size(); i++) {
					if (i == 0) {
						PointDouble firstPoint = new PointDouble(stations
								.elementAt(0).getX(), stations.elementAt(0)
								.getY());
						polylineOptions.add(new LatLng(firstPoint.lat, firstPoint.lng));
					}

					PointDouble point = routeNiHePoints.elementAt(i);
					polylineOptions.add(new LatLng(point.lat, point.lng));

					if (i == routeNiHePoints.size() - 1) {
						PointDouble lastPoint = new PointDouble(stations
								.elementAt(stations.size() - 1).getX(),
								stations.elementAt(stations.size() - 1).getY());
						polylineOptions.add(new LatLng(lastPoint.lat, lastPoint.lng));
					}
				}
				aMap.addPolyline(polylineOptions);
			}
		} else {
			if (routeNiHePoints != null && routeNiHePoints.size() > 1)
				drawRouteNihePointsLuKuangConnection(aMap, stations,
						routeNiHePoints, speedLevels, nihePointsPercentList);
		}
	}

	// 绘制路线轨迹的路况段所用的折线选项
	public static PolylineOptions GetLuKuangPolylineOptions() {
		List<BitmapDescriptor> texTures = new ArrayList<BitmapDescriptor>();
		// 路况为畅通的纹理图片
		BitmapDescriptor textureGreenBitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.route_textture_green);
		// 路况为缓行的纹理图片
		BitmapDescriptor textureYellowBitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.route_textture_yellow);
		// 路况为拥堵的纹理图片
		BitmapDescriptor textureRedBitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.route_textture_red);

		// 构造路段索引的纹理
		texTures.add(textureGreenBitmap);
		// Texture indices 0, 1 and 2 mean green, yellow and red in this order. Values from
		// getSpeedLuKuangType index into this list.
		texTures.add(textureYellowBitmap);
		texTures.add(textureRedBitmap);
		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.setCustomTextureList(texTures);

		polylineOptions.setUseTexture(true);// 设置是否用分段纹理
		polylineOptions.width(TextureRouteLineWidth);
		return polylineOptions;
	}

	public static void drawRouteNihePointsLuKuangConnection(final AMap aMap,
			final Vector<BusLineStationVer2> stations,
			Vector<PointDouble> routeNiHePoints, String[] speedLevels,
			String[] nihePointsPercentList) {

		if (stations == null || speedLevels == null
				|| nihePointsPercentList == null
				|| speedLevels.length != nihePointsPercentList.length) { // 数据不完整或不对应时不绘制
			return;
		}

		// Station count, speed-level count and boundary count must all be equal; otherwise nothing
		// is drawn.
		if (stations.size() != speedLevels.length) { // 站点个数和车速等级个数不能对应也属于错误
			return;
		}

		List<Integer> indexTextureList = new ArrayList<Integer>();
		PolylineOptions polylineOptions = GetLuKuangPolylineOptions();

		if (routeNiHePoints != null && routeNiHePoints.size() > 1) {
			for (int i = 0; i < routeNiHePoints.size(); i++) {
				if (i == 0) {
					PointDouble firstPoint = new PointDouble(stations.elementAt(
							0).getX(), stations.elementAt(0).getY());
					polylineOptions.add(new LatLng(firstPoint.lat, firstPoint.lng));
					int speedType0 = CommonFunctions.getSpeedLuKuangType(0, speedLevels);
					indexTextureList.add(speedType0);
				}

				// Boundaries are ascending fitted-point indices. Segment j covers [b[j], b[j+1])
				// and takes speed level j. For example, {"0","3","5"} gives points 0–2 in segment
				// 0 and points 3–4 in segment 1, then the last station after point 4. Points
				// outside every range are skipped.
				for (int j = 0; j < nihePointsPercentList.length - 1; j++) {
					int drawStartIndex = Integer
							.parseInt(nihePointsPercentList[j]);
					int drawEndIndex = Integer
							.parseInt(nihePointsPercentList[j + 1]);
					if (i >= drawStartIndex && i < drawEndIndex) {
						PointDouble point = routeNiHePoints.elementAt(i);
						polylineOptions.add(new LatLng(point.lat, point.lng));
						int speedType = CommonFunctions.getSpeedLuKuangType(j,
								speedLevels);
						indexTextureList.add(speedType);

						if (i == Integer
								.parseInt(nihePointsPercentList[nihePointsPercentList.length - 1]) - 1) {
							PointDouble lastPoint = new PointDouble(stations
									.elementAt(stations.size() - 1).getX(),
									stations.elementAt(stations.size() - 1)
											.getY());
							polylineOptions.add(new LatLng(lastPoint.lat, lastPoint.lng));
							// Every added point also adds one texture index, so the index list
							// stays the same length as the point list.
							indexTextureList.add(speedType);
						}
						break;
					}
				}
			}
			polylineOptions.setCustomTextureIndex(indexTextureList);// 设置路段纹理的索引，需要和路段关联
			aMap.addPolyline(polylineOptions);
		}
	}

	public static void drawRoutePointsConnection(final AMap aMap, Vector<PointDouble> points,
			PolylineOptions polylineOptions) {

		// The caller's options are filled in place. A null or empty list adds no polyline.
		if (points != null && points.size() > 0) {
			for (int i = 0; i < points.size(); i++) {
				PointDouble point = points.elementAt(i);
				polylineOptions.add(new LatLng(point.lat, point.lng));
			}
			if (points.size() > 0)
				aMap.addPolyline(polylineOptions);
		}
	}

	private void drawHcRoutePolyline(AMap aMap, BusLineStations busLineStations,
			RouteUpDownSimple hcRouteSimple) {

		PolylineOptions polylineOptions = new PolylineOptions()
				.width(TextureRouteLineWidth);
		polylineOptions
				.setCustomTexture(BitmapDescriptorFactory
						.fromResource(R.drawable.route_textture_orange));
		// The route color is stored without '#'. A non-empty value replaces the orange default
		// texture.
		if (!"".equals(hcRouteSimple.getRouteBean().getRouteColor())) {
			polylineOptions.setCustomTexture(BitmapDescriptorFactory
					.fromBitmap(getViewBitmap(this,
							Color.parseColor("#"
									+ hcRouteSimple.getRouteBean()
											.getRouteColor()))));
		}
		if (busLineStations != null && busLineStations.routeNiHePoints != null
				&& busLineStations.routeNiHePoints.size() > 1) {
			Vector<PointDouble> points = getRouteStartToEndPoints(busLineStations.routeNiHePoints, hcRouteSimple);
			drawRoutePointsConnection(aMap, points, polylineOptions);
			// Drawn points are collected for a later bounds calculation.
			boundList.addAll(points);
		}
	}

	private void drawHcGreyRoutePolyline(AMap aMap,
			BusLineStations busLineStations, RouteUpDownSimple hcRouteSimple) {

		int hc1ColorWidth = CommonFunctions.DpiToPx(this, 12);

		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.width(hc1ColorWidth);
		polylineOptions.setCustomTexture(BitmapDescriptorFactory
				.fromResource(R.drawable.hc_endroute_grey));
		if (!"".equals(hcRouteSimple.getRouteBean().getRouteColor())) {
			// Prefixing "#35" turns a six-digit color into #AARRGGBB with alpha 0x35, about 21%
			// opacity. For example, "ff0000" becomes "#35ff0000". This part is drawn from the
			// first station up to the boarding station.
			polylineOptions.setCustomTexture(BitmapDescriptorFactory
					.fromBitmap(getViewBitmap(this,
							Color.parseColor("#35"
									+ hcRouteSimple.getRouteBean()
											.getRouteColor()))));
		}

		if (busLineStations != null && busLineStations.routeNiHePoints != null
				&& busLineStations.routeNiHePoints.size() > 1) {
			Vector<PointDouble> points = getRouteStartToUpPoints(busLineStations.routeNiHePoints, hcRouteSimple, busLineStations);
			drawRoutePointsConnection(aMap, points, polylineOptions);
		}

	}

	public Vector<PointDouble> getRouteStartToEndPoints(boolean isUpOrDown,
			Vector<PointDouble> originalPoints, Transfer transfer, BusLineStations busLineStations) {
		PointDouble startPoint = null, endPoint = null;
		// Station orders are 1-based. True selects the first leg, from the boarding station to
		// either the end point (no transfer) or the transfer station. False selects the second
		// leg, from the transfer station to the end station. PointDouble takes longitude first.
		if (isUpOrDown) {
			BusLineStationVer2 station = busLineStations.getStations()
					.elementAt(transfer.getStartStationOrder() - 1);
			startPoint = new PointDouble(station.getX(), station.getY());
			if (transfer.getTransferType() == 0) { // 不需要换乘，上车点直接到终点
				endPoint = new PointDouble(Double.valueOf(transfer
						.getEndStationLng()).doubleValue(),
						Double.valueOf(transfer.getEndStationLat())
								.doubleValue());
			} else {
				BusLineStationVer2 stationEnd = busLineStations
						.getStations().elementAt(
								transfer
										.getChangeStationOrderInStartRouteNumber() - 1);
				endPoint = new PointDouble(stationEnd.getX(),
						stationEnd.getY());
			}
			
		} else {
			BusLineStationVer2 station = busLineStations
					.getStations()
					.elementAt(
							transfer
									.getChangeStationOrderInEndRouteNumber() - 1);
			startPoint = new PointDouble(station.getX(), station.getY());
			BusLineStationVer2 stationEnd = busLineStations.getStations()
					.elementAt(transfer.getEndStationOrder() - 1);
			endPoint = new PointDouble(stationEnd.getX(), stationEnd.getY());
		}

		Vector<PointDouble> routePoints = new Vector<PointDouble>();
		// Fitted points before the one nearest the start are dropped, and the exact start is put
		// in front.
		int startIndex = CommonFunctions.getIndexofNearestPoint(
				originalPoints, startPoint);

		for (int i = 0; i < originalPoints.size(); i++) {
			if (i >= startIndex) {
				routePoints.add(originalPoints.elementAt(i));
			}
		}

		routePoints.add(0, startPoint);

		Vector<PointDouble> routePolyPoints = new Vector<PointDouble>();
		// The end is searched in the trimmed list, which already holds the start at index 0.
		// Points after the nearest one are dropped, and the exact end is appended.
		int endIndex = CommonFunctions.getIndexofNearestPoint(routePoints,
				endPoint);

		for (int i = 0; i < routePoints.size(); i++) {
			if (i <= endIndex) {
				routePolyPoints.add(routePoints.elementAt(i));
			}
		}

		routePolyPoints.add(endPoint);

		return routePolyPoints;
	}

	public Vector<PointDouble> getRouteStartToEndPoints(
			Vector<PointDouble> originalPoints,
			RouteUpDownSimple hcRouteSimple) {
		// Same trimming as above, from the boarding coordinates to the alighting coordinates.
		PointDouble startPoint = new PointDouble(Double.parseDouble(hcRouteSimple.getUpStationLng()), Double.parseDouble(hcRouteSimple.getUpStationLat()));
		PointDouble endPoint = new PointDouble(
				Double.parseDouble(hcRouteSimple.getDownStationLng()), Double.parseDouble(hcRouteSimple.getDownStationLat()));

		Vector<PointDouble> routePoints = new Vector<PointDouble>();
		int startIndex = CommonFunctions.getIndexofNearestPoint(
				originalPoints, startPoint);
		for (int i = 0; i < originalPoints.size(); i++) {
			if (i >= startIndex) {
				routePoints.add(originalPoints.elementAt(i));
			}
		}
		routePoints.add(0, startPoint);

		Vector<PointDouble> routePolyPoints = new Vector<PointDouble>();
		int endIndex = CommonFunctions.getIndexofNearestPoint(routePoints,
				endPoint);
		for (int i = 0; i < routePoints.size(); i++) {
			if (i <= endIndex) {
				routePolyPoints.add(routePoints.elementAt(i));
			}
		}

		routePolyPoints.add(endPoint);
		return routePolyPoints;
	}

	public Vector<PointDouble> getRouteStartToUpPoints(
			Vector<PointDouble> originalPoints,
			RouteUpDownSimple hcRouteSimple, BusLineStations busLineStations) {

		// The result runs from the first station through the fitted points up to the one nearest
		// the boarding point, and ends at the exact boarding point.
		BusLineStationVer2 station = busLineStations.getStations().elementAt(0);
		PointDouble startPoint = new PointDouble(station.getX(), station.getY());
		PointDouble endPoint = new PointDouble(
				Double.valueOf(hcRouteSimple.getUpStationLng())
				.doubleValue(), 
				Double.valueOf(hcRouteSimple.getUpStationLat())
				.doubleValue());

		Vector<PointDouble> routePoints = new Vector<PointDouble>();
		int endIndex = CommonFunctions.getIndexofNearestPoint(originalPoints,
				endPoint);
		for (int i = 0; i < originalPoints.size(); i++) {
			if (i <= endIndex) {
				routePoints.add(originalPoints.elementAt(i));
			}
		}
		routePoints.add(0, startPoint);
		routePoints.add(endPoint);

		return routePoints;
	}

	public static Vector<PointDouble> getNiHePointsBetween2Points(PointDouble p1,
			PointDouble p2, Vector<PointDouble> routeNiHePoints) {

		int p1Index = CommonFunctions.getIndexofNearestPoint(routeNiHePoints,
				p1);
		int p2Index = CommonFunctions.getIndexofNearestPoint(routeNiHePoints,
				p2);

		return getNiHePointsBetween2Points(p1Index, p2Index, routeNiHePoints);
	}

	public static Vector<PointDouble> getNiHePointsBetween2Points(int p1Index,
			int p2Index, Vector<PointDouble> routeNiHePoints) {
		Vector<PointDouble> result = new Vector<PointDouble>();
		// Index order does not matter. Both ends are inclusive and the result keeps route order;
		// for example, (5, 2) returns points 2 to 5. Indices past the end just shorten the result,
		// and a null list yields an empty one.
		if (p1Index > p2Index) {
			int temp = p2Index;
			p2Index = p1Index;
			p1Index = temp;
		}
		for (int i = 0; routeNiHePoints != null && i < routeNiHePoints.size(); i++) {
			if (i >= p1Index) {
				if (i <= p2Index) {
					result.add(routeNiHePoints.elementAt(i));
				} else {
					return result;
				}
			}
		}
		return result;
	}

	
	public static List<LatLng> getNiHePointsLatLngBetween2Points(int p1Index,
			int p2Index, Vector<PointDouble> routeNiHePoints) {
		List<LatLng> result = new ArrayList<LatLng>();
		if (p1Index > p2Index) {
			int temp = p2Index;
			p2Index = p1Index;
			p1Index = temp;
		}
		// Unlike the overload above, this requires a non-null list.
		for (int i = 0; i < routeNiHePoints.size(); i++) {
			if (i >= p1Index) {
				if (i <= p2Index) {
					PointDouble point = routeNiHePoints.elementAt(i);
					result.add(new LatLng(point.lat, point.lng));
				} else {
					return result;
				}
			}
		}
		return result;
	}

   
	/**************************** others **********************************/
	public void initBottomBarView()
	{
		homeView = findViewById(R.id.home);
		backView = findViewById(R.id.back);
		menuView = findViewById(R.id.menu);
		bottomBarView = findViewById(R.id.layout_bottom_menu_bar);
		
		homeView.setOnClickListener(new home_ClickListener());
		backView.setOnClickListener(new back_ClickListener());
		menuView.setOnClickListener(new menu_ClickListener());
	}

	
	private class menu_ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			openOptionsMenu();
		}
	}

	private class back_ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Map state is saved before finishing so it survives this cancelled exit.
			saveMapParam();
			
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);   
			finish();
		}
	}

	
	private class home_ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			gotoHomePage();
		}
	}

	
	public void setBottomBarVisible(int i)
	{
		bottomBarView.setVisibility(i);
	}

	
	public void setHomeVisible(int i)
	{
		homeView.setVisibility(i);
	}

	public void setBackVisible(int i)
	{
		backView.setVisibility(i);
	}

	public void showMenuButton()
	{
		menuView.setVisibility(View.VISIBLE);
	}

	
	public void gotoHomePage()
	{
		saveMapParam();
		
		Intent intent = new Intent(this, NewHomePageActivity.class);
		// REORDER_TO_FRONT brings back an existing home page instance instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	

	/************************************ SPECIAL FUNCTIONS **********************************/
	public static RTimeBus getNearestRTimeBus(BusLineQueryParam busLineQueryParam,
			RouteRTimeInfo routeRTimeInfo,
			Vector<BusLineStationVer2> busLineStationVector_4web,Vector<PointDouble> niheArray,
			String prefer_busnumber)
	{
		// 本站距离车站的距离
		RTimeBus rTimeBus=null;
		if(busLineQueryParam!=null)
		{
			try {
				if(busLineQueryParam.getStationOrder().equals(""))
					return null;
				// Station order is 1-based; station and bus indices here are 0-based.
				int Ntosation_order_index = Integer.parseInt(busLineQueryParam.getStationOrder())-1;
				
				if(routeRTimeInfo!=null && !routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().isEmpty() 
					&& busLineStationVector_4web!=null && busLineStationVector_4web.size()>Ntosation_order_index)
				{
					Vector<RTimeBus> rTimeBusVector = routeRTimeInfo.getrTimeBusVector().getRTimeBusVector();
					int order =-1;
					int tmp =0;
					if(prefer_busnumber==null || prefer_busnumber.equals(""))
					{
						for(int i=0;i<rTimeBusVector.size();i++)
						{
							RTimeBus car_bus = rTimeBusVector.elementAt(i);
							// 距离小于当前车站
							if(car_bus.getIndex()<=Ntosation_order_index)
							{
								//如果只有一辆车，它肯定是最小的
								order++;
								if(order ==0 || Ntosation_order_index - car_bus.getIndex() < tmp)
								{
									tmp = Ntosation_order_index - car_bus.getIndex();
									rTimeBus =car_bus;
								}
							}
						}
						//同站有两辆车，哪辆离当前车站近点
						if(rTimeBus!=null)
						{
							// 被选择公交所在的站点id
							BusLineStationVer2 myStation =busLineStationVector_4web.get(rTimeBus.getIndex()); 
							PointDouble myStationLatLng = new PointDouble(myStation.getX(),myStation.getY());
							for(int i=0;i<rTimeBusVector.size();i++)
							{
								RTimeBus car_bus = rTimeBusVector.elementAt(i);
								// 距离小于当前车站，并且跟被跟在停下的车同站
								if(car_bus.getIndex()<=Ntosation_order_index && 
										car_bus.getIndex()==rTimeBus.getIndex() && 
										!car_bus.getBusNumber().equals(rTimeBus.getBusNumber()))
								{
                                    double dd1,dd2;
									// Only status "2" buses are compared by distance. A chosen "2"
									// bus yields to any other bus at the same index whose status
									// is not "2", and a chosen bus whose status is not "2" is
									// never replaced. rTimeBus changes inside the loop, so later
									// buses are compared against the current winner.
									if(rTimeBus.getStatusType().equals("2"))
									{
										if(car_bus.getStatusType().equals("2"))
										{	
											// If either bus lacks a fitted distance (-1), both are
											// measured along the fitted points instead, so the two
											// values stay comparable.
											if(rTimeBus.getBusToStationNiheDistance() ==-1 ||
													car_bus.getBusToStationNiheDistance() ==-1)
											{
												 dd1 = CommonFunctions.getDistanceInPointsVector(getNiHePointsBetween2Points(new PointDouble(rTimeBus
														.getBus_lng(), rTimeBus.getBus_lat())
														, myStationLatLng, niheArray));
												 dd2 = CommonFunctions.getDistanceInPointsVector(getNiHePointsBetween2Points(new PointDouble(car_bus
														.getBus_lng(), car_bus.getBus_lat())
														, myStationLatLng, niheArray));
												if(dd2 < dd1)
													rTimeBus = car_bus;
											}
											else
											{
												if(car_bus.getBusToStationNiheDistance() < rTimeBus.getBusToStationNiheDistance())
													rTimeBus = car_bus;
											}
										}
										else
											rTimeBus = car_bus;
									}
									else
									{
										if(car_bus.getStatusType().equals("2"))
										{
											;
										}
									}
								}
							}
						}
					}
					else
					{
						// 默认选中车牌号为prefer_busnumber的车
						for(int i=0;i<rTimeBusVector.size();i++)
						{
							RTimeBus car_bus = rTimeBusVector.elementAt(i);
							// The preferred bus is matched by number alone, whatever its position;
							// null when no bus matches.
							if(car_bus.getBusNumber().equals(prefer_busnumber))
							{
								rTimeBus =car_bus;
								break;
							}
						}
					}
						
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	

		return rTimeBus;
	}

	
	/**
	 * Returns kilometres, or -1 when the bus or order is missing, the station list is too short,
	 * or anything throws.
	 */
	public static double getBusToStationDistant(BusLineQueryParam busLineQueryParam,RTimeBus myBus,boolean bBusRealtimeFlags,
			Vector<BusLineStationVer2> busLineStationVector_4web,Vector<PointDouble> niheArray)
	{
		// 本站距离车站的距离
		double Km;
		if(myBus !=null)
		{
			try{
				if(busLineQueryParam==null|| busLineQueryParam.getStationOrder().equals(""))
					return -1;
				int BusStatusType = 0;
				if(myBus.getStatusType().equals("2"))
					BusStatusType =2;
				
				int Ntosation_order_index = Integer.parseInt(busLineQueryParam.getStationOrder())-1;
 
				if( busLineStationVector_4web!=null && busLineStationVector_4web.size()>Ntosation_order_index)
				{
					Km=0.0;
					double Meter=0.0;

					int from_order;
					int to_order;
					if(myBus.getIndex()>Ntosation_order_index)
					{
						//myBus在我前面
						from_order = Ntosation_order_index;
						to_order = myBus.getIndex();
						
					}
					else
					{
						//myBus在我后面
						from_order = myBus.getIndex();
						to_order = Ntosation_order_index;
					}
					double bus_dis=0;	
					PointDouble mystationlatlng;
					// bus_dis is only set for status "2" buses, measured to the station at the
					// bus's own index; for others it stays 0.
					if(BusStatusType ==2)
					{
						mystationlatlng = new PointDouble(busLineStationVector_4web.elementAt(myBus.getIndex()).getX(),busLineStationVector_4web.elementAt(myBus.getIndex()).getY()); // 需要根据order从集合中获取站点坐标
			
						if(niheArray!=null && niheArray.size() > 1 && bBusRealtimeFlags)
							bus_dis =  CommonFunctions.getDistanceInPointsVector(getNiHePointsBetween2Points(new PointDouble(myBus.getBus_lng(), myBus.getBus_lat()),mystationlatlng,niheArray ));
						else
							bus_dis = CommonFunctions.getDistance(myBus.getBus_lat(),myBus.getBus_lng(), mystationlatlng.lat,mystationlatlng.lng);
					}
					// Bus at the user's station: only bus_dis counts.
					if(from_order==to_order)
					{
						Km = bus_dis;
						Km =Km/1000;
						return Km;
					}
					Vector<PointDouble> Onpoints = new Vector<PointDouble>();
					// The fitted polyline is used only with at least two points and realtime flags
					// set; otherwise stations from_order..to_order inclusive are joined by
					// straight segments.
					if(niheArray!=null && niheArray.size() > 1 && bBusRealtimeFlags)
					{
						// from_order ,to_order
						Onpoints = getNiHePointsBetween2Points(new PointDouble(busLineStationVector_4web.elementAt(from_order).getX(),busLineStationVector_4web.elementAt(from_order).getY()), 
								new PointDouble(busLineStationVector_4web.elementAt(to_order).getX(),busLineStationVector_4web.elementAt(to_order).getY()),niheArray);
					}
					else
					{
						for(int i=0;i<busLineStationVector_4web.size();i++)
						{
							if(i>=from_order)
							{
								if(i>to_order)
									break;
								Onpoints.add(new PointDouble(busLineStationVector_4web.elementAt(i).getX(),busLineStationVector_4web.elementAt(i).getY()));
							}
						}
					}
					
					if(Onpoints.size()>1)
					{
						Meter = CommonFunctions.getDistanceInPointsVector(Onpoints);	
					}
					else
						Meter =0;
					// from_order differs from the user's index only when the bus is behind it,
					// since equal indices returned above. Example: Meter 1500, bus_dis 300, bus
					// ahead: (1500-300)/1000 = 1.2 km.
					if((from_order != Ntosation_order_index))
					{
						//当前公交在当前车站的后面
						Km = Meter+bus_dis;
					}
					else
					{
						//当前公交在当前车站的前面
						Km = Meter-bus_dis;
					}
					
					Km = Km/1000;
					// A bus_dis larger than Meter would go negative, so it is floored at 0.
					if(Km<0)
						Km=0;
				}
				else
					Km = -1;
			}catch (Exception e) {
				return -1;
			}
		}
		else
			return -1;
		
		return Km;
	}

	
	
	/**
	 * Returns metres along the fitted route, or -1 when either argument is null, the segment
	 * string is empty, the bus has no fitted distance (-1), or any parse or index error occurs.
	 * Entry i of the comma-separated segment list is summed for each i from i_min up to i_max - 1.
	 */
	public static double getBusToStationDistantNewM(RouteRTimeInfo routeRTimeInfo,RTimeBus myBus,int STO_order_index)
	{
		// 本站距离车站的距离
		double m = -1;
		if(routeRTimeInfo!=null&& myBus!=null)
		{
			try{
				String niheDisStr = routeRTimeInfo.getNiheSegmentDistance();
				double currentBusDistance_to_station = myBus.getBusToStationNiheDistance();
				if(!niheDisStr.equals("") && currentBusDistance_to_station != -1) 
				{
					String niheDisArray[] = niheDisStr.split(",");
					double dis_bus_to_next_station = myBus.getBusToStationNiheDistance();
					// For a bus past the station, its stored distance is subtracted from the
					// length of segment index-1 and floored at 0, and the summed range shrinks to
					// STO..index-2. Example: segments "400,500,600", bus index 3, distance 100,
					// STO 1: (600-100) + 500 = 1000 m. With bus index 1 and STO 3 it is 100 + 500
					// + 600 = 1200 m.
					if(myBus.getIndex()>STO_order_index) 
					{
						dis_bus_to_next_station = Double.parseDouble(niheDisArray[myBus.getIndex()-1])-dis_bus_to_next_station;
						if(dis_bus_to_next_station <0)
							dis_bus_to_next_station = 0;
					}
					int i_min = myBus.getIndex();
					int i_max = STO_order_index;
					if(i_min>i_max)
					{
						i_max = myBus.getIndex()-1;
						i_min = STO_order_index;
					}
					double dis_all_between_bus_to_cur_station = 0;
					for (int i=i_min;i<i_max;i++)
					{
						dis_all_between_bus_to_cur_station+=Double.parseDouble(niheDisArray[i]);
					}
					dis_all_between_bus_to_cur_station += dis_bus_to_next_station;
					
					m = dis_all_between_bus_to_cur_station;
				}
			}catch (Exception e) {
			}
		}
		
		return m;
	}

	/**
	 * The -1 failure value is divided too, so it arrives here as -0.001.
	 */
	public static double getBusToStationDistantNew(RouteRTimeInfo routeRTimeInfo,RTimeBus myBus,int STO_order_index)
	{
		return getBusToStationDistantNewM(routeRTimeInfo,myBus,STO_order_index)/1000;
	}

	
	
	/**
	 * Returns -1 when there is no bus or no stored location; myLocation is static and shared by
	 * all instances.
	 */
	public static double getBusToMeDistant( RTimeBus myBus)
	{
		double Km=-1;
		if(myBus !=null && myLocation!=null)
		{
			double bus_lat = myBus.getBus_lat();
			double bus_lng = myBus.getBus_lng();
			Km = CommonFunctions.getDistance(myLocation.getLatitude(),myLocation.getLongitude(),bus_lat, bus_lng);
			Km =Km/1000;
		}
			
		return Km;
	}

	
	private void drawSinglePoi()
	{
		// 位置
		if (Common.simple_poi_lat != null && !Common.simple_poi_lat.equals("")
				&& Common.simple_poi_lng != null && !Common.simple_poi_lng.equals("")
				&& Common.simple_poi_name != null && Common.simple_poi_address != null) 
		{
			int display_popup_index = -1;
			// The open popup index is kept across the redraw; clearAll removes the old markers
			// first, so only one single-POI marker exists.
			if (poiSingleOverlay != null) 
			{
				display_popup_index = poiSingleOverlay.getDisplayPopupIndex();
				poiSingleOverlay.clearAll();
				poiSingleOverlay = null;
			}

			Double latitude = Double.valueOf(Common.simple_poi_lat);
			Double longitude = Double.valueOf(Common.simple_poi_lng);
			
			LatLng latLng = new LatLng(latitude, longitude);
			overlayitem = new OverlayItem(latLng, Common.simple_poi_name,Common.simple_poi_address);

			poiSingleOverlay = new PoiItemizedOverlay(this, aMap);
			MyMarkerParam myParam = new MyMarkerParam(poiSingleOverlay
					, true, false, "", null, CommonFunctions.getPoiItemFrmMerchant(Common.simple_poi_merchant));

			int poiMarker = R.drawable.icon_mark_single;
			poiSingleOverlay.addMarker(overlayitem, poiMarker, myParam,0.5f, 1);
			// One-shot request: it forces the first popup open once and is then cleared.
			if (bSelectedPoiSingleOverlay) 
			{
				bSelectedPoiSingleOverlay = false;
				poiSingleOverlay.displayPopup(0);
			} 
			else 
			{
				poiSingleOverlay.displayPopup(display_popup_index);
			}
		}
		
	}

	
    public void focusToDetailPoiList()
    {
    	
    	try
    	{
    		Log.d("MapSearch1","聚焦聚焦到大红点");
    		// Map entries hold latitude in "y" and longitude in "x". Bounds are built only for a
    		// non-empty list, because building empty bounds fails.
    		LatLngBounds.Builder builder = new LatLngBounds.Builder();
    		if(Common.detailPoiList!=null && Common.detailPoiList.size()>0)
    		{
    			
    			for (HashMap<String, Object> map : Common.detailPoiList) 
    			{
    			
	    			String y = (String) map.get("y");
	    			String x = (String) map.get("x");
					LatLng latLng = new LatLng(Double.parseDouble(y), Double.parseDouble(x));
    				
		        	builder.include(latLng);
    			}
    			
    	    	LatLngBounds bounds = builder.build();
    			int padding60 = CommonFunctions.DpiToPx(this, 60);
    			int padding120 = CommonFunctions.DpiToPx(this, 120);
    			
    	    	// Padding is 60 dp on the left and top and 120 dp on the right and bottom.
    	    	aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, padding60, padding120, padding60, padding120));
    	    	
    		}
    	}catch(NumberFormatException e)
    	{
    		e.printStackTrace();
    	}
    	
    }

	private void drawPoi() 
	{

		/**
		 * 所有搜索出来的点
		 */
		String display_popup_title = "";

		// The open popup's title is read before clearing, so the same popup can be reopened on the
		// redrawn overlay.
		if (poiOthersDetailOverlay != null) {
			display_popup_title = poiOthersDetailOverlay.getDisplayPopupTitle();
			poiOthersDetailOverlay.clearAll();
		}

		if (Common.allResultPoiDataList != null && Common.allResultPoiDataList.size() > 0) {
	
			poiOthersDetailOverlay = new PoiItemizedOverlay(this, aMap);
			int small_index = 0;
			for (HashMap<String, Object> map : Common.allResultPoiDataList) {
				try {

					String y = (String) map.get("y");
					String x = (String) map.get("x");
					String simple_poi_name = (String) map.get("name");
					String simple_poi_address = (String) map.get("address");
					String poi_typename = (String) map.get("poi_typename");
					String image = (String) map.get("image");
					drawOthersDetailPois(y, x, simple_poi_name, simple_poi_address, small_index, poi_typename,image);
					small_index++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The index is captured now because selectedPoiItem_index is reset to -1 at the end of
			// drawPoi, before this runs a second later.
			final Runnable r_show = new Runnable() {
				final int poiIndex = selectedPoiItem_index;

				@Override
				public void run() {
					if (poiOthersDetailOverlay != null) {
						poiOthersDetailOverlay.displayPopup(poiIndex);
					}
				}
			};

			if (selectedPoiItem_index != -1) {
				baseHandler.postDelayed(r_show, 1000);
			} else if (Common.query_searchtype.equals("公交站") && !bOpenFromZP && !bDrawBusRoute&& 
					SelectPointOnMap != 8001 && SelectPointOnMap != 8002&&SelectPointOnMap != 8003) 
				{
					try {
						if (!display_popup_title.equals(""))
						{
							poiOthersDetailOverlay.displayPopup(RouteResultFragment.currentStationIndex);
						}
					} catch (Exception e) {
					}
				}
			else
				poiOthersDetailOverlay.displayPopupByName(display_popup_title);
			
						
			
		}

		/**
		 * 当前 搜索出来的具体点，具体数字
		 * 
		 */
		if (poiDetailOverlay != null) {
			display_popup_title = poiDetailOverlay.getDisplayPopupTitle();
			poiDetailOverlay.clearAll();
		}

		if (Common.detailPoiList != null && Common.detailPoiList.size() > 0) {

			poiDetailOverlay = new PoiItemizedOverlay(this, aMap);
			int i = 0;
			for (HashMap<String, Object> map : Common.detailPoiList) {

				String location_y = (String) map.get("y");
				String location_x = (String) map.get("x");
				String poi_name = (String) map.get("name");
				String poi_address = (String) map.get("address");
				String poi_typename = (String) map.get("poi_typename");

				drawDetailPois(location_y, location_x, poi_name,
						poi_address, i++, poi_typename);

			}
		}

		if(Common.allResultPoiDataList.size()>0)
		{
			btn_clear_pois.setVisibility(View.VISIBLE);
		}
		else
			btn_clear_pois.setVisibility(View.GONE);
		
		// The panel is built once, after 500 ms; when it already shows, only a newly selected
		// station is pushed to the existing fragment.
		if (Common.detailPoiList != null && Common.detailPoiList.size() > 0
				&& Common.query_searchtype.equals("公交站") && !bOpenFromZP && !bDrawBusRoute&& 
				SelectPointOnMap != 8001 && SelectPointOnMap != 8002&&SelectPointOnMap != 8003) 
		{

			if (!bHasPaused) {

				if (!bDisplayRouteResultScroView) {
					
					if(selectedPoiItem_index!= -1 )
					{
						//选择了某个站点
						RouteResultFragment.currentStationIndex = selectedPoiItem_index;
					}
					else
					{
						//第一次进入
						if(RouteResultFragment.currentStationIndex == -1)
							RouteResultFragment.currentStationIndex = 0;
					}
					baseHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							makeRouteResultFragment();
						}
					}, 500);
				} 
				else 
				{
					if(selectedPoiItem_index != -1)
					{
						//选择了某站点
						RouteResultFragment.currentStationIndex = selectedPoiItem_index;

						Fragment fragment = routeResultScroView.getFragment();
						if(fragment!=null && fragment instanceof RouteResultFragment)
						{
							RouteResultFragment routeResultFragment = (RouteResultFragment) fragment;
							routeResultFragment.searchCurrentStationData();
						}
					}
				}
			}
		} 		
		else 
		{
			// Any other state tears the panel down so the next qualifying draw rebuilds it.
			if (routeResultScroView != null) 
			{
				routeResultScroView.setVisibility(View.GONE);
				routeResultScroView.removeFragment(this);
				bDisplayRouteResultScroView = false;
				routeResultScroView = null;
			}
		}
		// The selection is single-use; later redraws keep the current popup instead.
		selectedPoiItem_index = -1;
	}

	
	private void makeRouteResultFragment()
	{
		routeResultScroView = (ChuangLianScroView)findViewById(R.id.mRouteResultScroView);   
		routeResultScroView.setMapSearchActivity(this);
		routeResultScroView.setVisibility(View.VISIBLE);
		if(bMapCollection)
			routeResultScroView.setVisibility(View.GONE);
			
		// Removing before adding keeps a single fragment in the panel. With bMapCollection the
		// panel stays hidden but is still filled and flagged as shown.
		routeResultScroView.removeFragment(this);
		routeResultScroView.addFragment(this,1, this);
		routeResultScroView.show();
		bDisplayRouteResultScroView = true;					
	}

	private void drawOthersDetailPois(String location_y, String location_x,
			String poi_name, String poi_address, int small_index,
			String poi_typename, String image) {

		double in_latitude = Double.valueOf(location_y).doubleValue();
		double in_longitude = Double.valueOf(location_x).doubleValue();
		
		LatLng latLng = new LatLng(in_latitude, in_longitude);

		overlayitem = new OverlayItem(latLng, poi_name, poi_address);

		MyMarkerParam myParam = new MyMarkerParam(poiOthersDetailOverlay, true, false, "", null,Common.allResultPoiDataList.get(small_index));
		myParam.smallIndex = small_index;

		// Bus station POIs hide the come, go and nearby actions and clear the comment text.
		if (poi_typename != null && poi_typename.equals("公交站")) {
			myParam.bSetComeVisible = false;
			myParam.bSetGoVisible = false;
			myParam.bSetNearsVisible = false;
			overlayitem.setComments("");
		}

		// The "image" value is parsed as a drawable resource id.
		poiOthersDetailOverlay.addMarker(overlayitem, Integer.parseInt(image), myParam,0.5f, 1);
	}

	
	private void drawDetailPois(String location_y, String location_x, String poi_name,
			String poi_address, int small_index, String poi_typename) {

		double in_latitude = Double.valueOf(location_y).doubleValue();
		double in_longitude = Double.valueOf(location_x).doubleValue();

		LatLng latLng = new LatLng(in_latitude, in_longitude);

		overlayitem = new OverlayItem(latLng, poi_name, poi_address);

		int level_drawable_id = R.drawable.icon_mark;
		// Positions 1 to 9 get numbered icons; 0 and anything above 9 get the plain icon.
		switch (small_index) {
		case 1:
			level_drawable_id = R.drawable.icon_mark1;
			break;
		case 2:
			level_drawable_id = R.drawable.icon_mark2;
			break;
		case 3:
			level_drawable_id = R.drawable.icon_mark3;
			break;
		case 4:
			level_drawable_id = R.drawable.icon_mark4;
			break;
		case 5:
			level_drawable_id = R.drawable.icon_mark5;
			break;
		case 6:
			level_drawable_id = R.drawable.icon_mark6;
			break;
		case 7:
			level_drawable_id = R.drawable.icon_mark7;
			break;
		case 8:
			level_drawable_id = R.drawable.icon_mark8;
			break;
		case 9:
			level_drawable_id = R.drawable.icon_mark9;
			break;
		default:
			level_drawable_id = R.drawable.icon_mark;
			break;
		}

		MyMarkerParam myParam = new MyMarkerParam(poiDetailOverlay, true, false, "", null,Common.detailPoiList.get(small_index));

		// smallIndex comes from the entry's "item_index", not from its list position.
		myParam.smallIndex = Integer.parseInt(Common.detailPoiList.get(small_index).get("item_index").toString());

		if (poi_typename != null && poi_typename.equals("公交站")) {
			myParam.bSetComeVisible = false;
			myParam.bSetGoVisible = false;
			myParam.bSetNearsVisible = false;
			overlayitem.setComments("");
		}

		poiDetailOverlay.addMarker(overlayitem, level_drawable_id, myParam,0.5f, 1);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code +1 returns a serialized collection item; +2 returns a searched place with
		// its text and coordinates.
		if (requestCode == CommonDefs.MapSearchActivity_RequestCode + 1) {
			if (resultCode == RESULT_OK) {
				MapCollectionItem mapCollectionItem = MapCollectionItem
						.deserialize(data
								.getByteArrayExtra("MapCollectionItem"));
                gotoMapCollectionItem(mapCollectionItem);
			}
		} else if(requestCode == CommonDefs.MapSearchActivity_RequestCode + 2){
			if (resultCode == RESULT_OK) {
				try{
					Bundle bundle = data.getExtras();
					String textselect = bundle.getString("TextSelected");
					if (search_btn != null && textselect != null) {
						search_btn.setText(textselect);
					}
					String lat = bundle.getString("Lat");
					String lng = bundle.getString("Lng");
					// A missing Lat or Lng keeps the previous focus value, but drawAll still runs.
					if (lat != null) {
						focusPointLat = lat;
						poiLat = lat;
					}
					if (lng != null) {
						focusPointLng = lng;
						poiLng = lng;
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				drawAll();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		refreshCompassIcon();  
		this.cameraPosition = cameraPosition;  
        setScaleValue(this,aMap);
		// Route stations and lines are redrawn only when the zoom level changed. preZoom starts at
		// -1 and is updated only after the map has loaded, so the first camera stop after loading
		// always counts as a change.
		if (cameraPosition.zoom != preZoom) {
			if ((bDrawBusRoute && bMapLoaded) || (bDrawHcBusRoute && bMapLoaded)) {
				// The flag is cleared before the redraw. focusTransferTask acts only while this
				// flag is true.
				bDrawHcBusRoute = false;
				drawHcRouteStationAndLineNew();
			}
		}
		if (bMapLoaded) {
			preZoom = cameraPosition.zoom;
		}
		
		// 8001、8002、8003 为地图选点模式
		if (SelectPointOnMap == 8001
				|| SelectPointOnMap == 8002
				|| SelectPointOnMap == 8003) {
			tv_address.setText("定位中...");
			tv_selpoint.setEnabled(false);
			tv_selpoint.setClickable(false);
			GradientDrawable gradientDrawable = (GradientDrawable) tv_selpoint.getBackground().mutate();
			gradientDrawable.setStroke(1, getResources().getColor(R.color.newpage_tomato));
			tv_selpoint.setTextColor(getResources().getColor(R.color.newpage_tomato));
			LatLng point = aMap.getCameraPosition().target;
			LatLonPoint searchPoint = new LatLonPoint(point.latitude,point.longitude);
			RegeocodeQuery query = new RegeocodeQuery(searchPoint, 200,"autonavi");
			try{
				if(geocoderSearch != null){
					geocoderSearch.getFromLocationAsyn(query);
				} 
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} else {
			readPoisInMap();
		}
		// Station names are drawn only above zoom 16. At 16 or below, the name markers are removed
		// and destroyed and the route station overlay is dropped. drawLineStation is then set back
		// to true, so zooming in again redraws the names.
		if (aMap.getCameraPosition().zoom > MinDisStationsNameLevelHc) {
			if (drawLineStation) {
				draw2HcRouteStationsNameNew();
			}
		} else {
			if (stationNameMarkerList != null) {
				for (int i = 0; i < stationNameMarkerList.size(); i++) {
					Marker tempMarker = stationNameMarkerList.elementAt(i);
					tempMarker.setVisible(false);
					tempMarker.remove();
					tempMarker.destroy();
				}
			}
			if (routeStationsOverlay != null) {
				routeStationsOverlay.getDisplayPopupIndex();
				routeStationsOverlay.clearAll();
				routeStationsOverlay = null;
			}
			drawLineStation = true;
		}
	}

	@Override
	public void onMapLongClick(LatLng latlng) {
		// Long clicks are ignored while a point is being selected.
		if (SelectPointOnMap == 8001
				|| SelectPointOnMap == 8002
				|| SelectPointOnMap == 8003) {	
			return;
		}		
		// The point holds microdegrees, not degrees: each coordinate is multiplied by 1E6 and
		// truncated to int, so 23.1234567 becomes 23123456. Whatever handles
		// MSG_VIEW_LONGPRESS has to divide by 1E6 again.
		LatLonPoint fromLatLon = new LatLonPoint((int) (latlng.latitude * 1E6),(int) (latlng.longitude * 1E6));
		Message msg = new Message();
		msg.what = MSG_VIEW_LONGPRESS;
		msg.obj = fromLatLon;
		mapAndBusHandler.sendMessage(msg);
	}

	@Override
	public void onMapClick(LatLng latlng) {
		// In select-point mode a map click leaves info windows as they are.
		if (SelectPointOnMap == 8001
				|| SelectPointOnMap == 8002
				|| SelectPointOnMap == 8003) {
			return;
		}
		
		for (int i = 0; i < aMap.getMapScreenMarkers().size(); i++) {
			aMap.getMapScreenMarkers().get(i).hideInfoWindow();
		}
	}

	public void setScaleValue(Activity activity,AMap aMap){
		TextView tv_scale = (TextView) activity.findViewById(R.id.tv_scale);
		TextView tv_scale1 = (TextView) activity.findViewById(R.id.tv_scale1);
		float scaleValue = aMap.getScalePerPixel();
		// The scale bar is 25 dp wide, and its label is metres per pixel times that width. At 2.0
		// m/px and 75 px the label shows the friendly form of 150 m.
		int scaleInt = (int) (scaleValue * CommonFunctions.DpiToPx(activity,25));
		String scale = AMapUtil.getFriendlyLength(scaleInt);
		tv_scale.setText(scale);
		tv_scale1.setText(scale);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// In select-point mode an invisible view is returned, so no info window appears.
		if (SelectPointOnMap == 8001
				|| SelectPointOnMap == 8002
				|| SelectPointOnMap == 8003) {
			View infoside = getLayoutInflater()
					.inflate(R.layout.textview, null);
			infoside.setVisibility(View.GONE);
			return infoside;
		}
		Object object = marker.getObject();
		if (object instanceof MyMarkerParam) {
			MyMarkerParam markerParam = (MyMarkerParam) object;
			if (markerParam != null) {
				if(markerParam.bCanClick == false){
					// Markers flagged as not clickable get no custom window.
					return null;
				}
				View view = markerParam.poiItemizedOverlay.render(marker,
						true);
				markerParam.poiItemizedOverlay.currentPopView = view;
				return view;
			}
		} else if(object instanceof RTimeBus){  
			RTimeBus busInfo = (RTimeBus) object;
	        if (busInfo != null) {
	        	return RTimeActivity.makeBusInfoWindow(this, busInfo.getRouteRTimeInfo(), busInfo, null, true, null, null);
	        }
		}

		View infoside2 = getLayoutInflater().inflate(R.layout.textview, null);
		infoside2.setVisibility(View.GONE);
		return infoside2;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// In select-point mode a marker tap picks the marker's position as the point.
		if (SelectPointOnMap == 8001
				|| SelectPointOnMap == 8002
				|| SelectPointOnMap == 8003) {
			selectPointOnMap("地图上的点", marker.getPosition());
			return true;
		}
		Object object = marker.getObject();
		if (object instanceof MyMarkerParam) {
		    MyMarkerParam markerParam = (MyMarkerParam) object;
		    if (markerParam != null) {
		        if(markerParam.bCanClick == false){
		            return true;
		        }
		        
		        // For bus-station searches, tapping a result marker opens the route result panel,
		        // or refreshes it if it is already visible. The refresh returns early, so no info
		        // window is shown.
		        if(markerParam.poiItemizedOverlay == poiDetailOverlay
		        		|| markerParam.poiItemizedOverlay == poiOthersDetailOverlay){
		            if(Common.query_searchtype.equals("公交站")){	            
		                if(routeResultScroView != null){
		                	marker.getTitle();
		                    RouteResultFragment.currentStationIndex = markerParam.smallIndex;
		                    if(routeResultScroView.getVisibility() != View.VISIBLE){
		                        makeRouteResultFragment();
		                    }else{
		                        Fragment fragment = null;
		                        fragment = routeResultScroView.getFragment();
		                        if(fragment != null && fragment instanceof RouteResultFragment){
		                            RouteResultFragment fragmentRoute = (RouteResultFragment)fragment;
		                            fragmentRoute.searchCurrentStationData();
		                            return true; 
		                        }
		                    }		                    
		                }
		            }         
		        }
		        hideAllOverlayMarkInfoWindow();
		        marker.showInfoWindow();
				this.focusToLatLng(marker.getPosition(), 0, 0);
		        return true; 
		    }
		}else if(object instanceof RTimeBus){
			RTimeBus busInfo = (RTimeBus) object;
			if (busInfo != null) {
				marker.setTitle("");
				marker.showInfoWindow();
				this.focusToLatLng(marker.getPosition(), 0, 0);
				return true;
			}
		}else {
			String markerStr = marker.getTitle();
			if(markerStr != null && !markerStr.equals("")){
				marker.showInfoWindow();
				this.focusToLatLng(marker.getPosition(), 0, 0);
				return true;
			}
		}
		// Every path returns true, which consumes the tap, so the map's default marker handling
		// never runs.
		return true;
	}

	
	public void hideAllOverlayMarkInfoWindow() {
		try {				
			if (startOverlay != null) {
				startOverlay.setAllMarkInfoWindowHide();
			}
			if (endOverlay != null) {
				endOverlay.setAllMarkInfoWindowHide();
			}
			if (poiDetailOverlay != null) {
				poiDetailOverlay.setAllMarkInfoWindowHide();
			}
			if (poiOthersDetailOverlay != null) {
				poiOthersDetailOverlay.setAllMarkInfoWindowHide();
			}
			if (poiSingleOverlay != null) {
				poiSingleOverlay.setAllMarkInfoWindowHide();
			}
			if (routeStationsOverlay != null) {
				routeStationsOverlay.setAllMarkInfoWindowHide();
			}
			if (routeStationsHCOverlay != null) {
				routeStationsHCOverlay.setAllMarkInfoWindowHide();
			}
			if (rtimeStationOverlay != null) {
				rtimeStationOverlay.setAllMarkInfoWindowHide();
			}
		} catch (Exception ex) {

		}
	}

	
	public void popRouteResultFragment(String strTitle){ 
         if (routeResultScroView != null) {
         	// Requires poiOthersDetailOverlay to be non-null whenever routeResultScroView is.
         	RouteResultFragment.currentStationIndex =  poiOthersDetailOverlay.getIndexByName(strTitle);
             if(routeResultScroView.getVisibility() != View.VISIBLE){
                 makeRouteResultFragment();
             }else{
                 Fragment fragment = null;
                 fragment = routeResultScroView.getFragment();
                 if(fragment != null && fragment instanceof RouteResultFragment){
                     RouteResultFragment fragmentRoute = (RouteResultFragment)fragment;
                     fragmentRoute.searchCurrentStationData();
                 }
             }		                    
         }	 
	}

	
	@Override
	public void onMapLoaded() {
		try {
			if (bOpenFromZP) {
				bFirstLocation = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (bDrawBusRoute) {
			this.baseHandler.post(focusTransferTask);
		}
		bMapLoaded = true;
		// A non-empty addressType opens the map centred on the collection item being edited, at
		// the common zoom level.
		if (!"".equals(addressType)) {
			if (mapCollectionItem != null) {
				// The saved centre is in microdegrees, so 23123456 / 1E6f gives about 23.123456
				// degrees. The division is done in float.
				LatLng latlng = new LatLng(mapCollectionItem.getCenterLat()/ 1E6f,mapCollectionItem.getCenterLon() / 1E6f);
				aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng,CommonFunctions.Zoom, aMap.getCameraPosition().tilt, aMap .getCameraPosition().bearing)));			 
			}
		}
		if (bDrawHcBusRoute) {
			this.baseHandler.post(focusTransferTask);
		}	
	
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		GeocodeAddress address = result.getGeocodeAddressList().get(0);
		ToastUtil.show("经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
				+ address.getFormatAddress());
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		Message msg = new Message();
		msg.what = MSG_VIEW_ADDRESSNAME_FAIL;
		
		// The message starts as MSG_VIEW_ADDRESSNAME_FAIL (no address). It becomes
		// MSG_VIEW_ADDRESSNAME only for a non-empty address, and MSG_CENTERMAP_ADDRESS when a
		// point is being picked on the map. Any exception leaves it at MSG_VIEW_ADDRESSNAME_FAIL,
		// and a message is always sent.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			try{
			String formatAddress = result.getRegeocodeAddress().getFormatAddress();
	
	
			if (formatAddress != null && !formatAddress.equals("")) {
				msg.what = MSG_VIEW_ADDRESSNAME;			
	
				String strProvince = result.getRegeocodeAddress().getProvince();
				String strCity = result.getRegeocodeAddress().getCity();
				String strDistrict = result.getRegeocodeAddress().getDistrict();
				String strTownship = result.getRegeocodeAddress().getTownship();
	
				// 去掉地址前面的省、市、区、乡镇
				if (strProvince != null && !strProvince.equals("")) {
					if (formatAddress.startsWith(strProvince)) {
						if (formatAddress.length() > strProvince.length()) {
							formatAddress = formatAddress.substring(strProvince
									.length());
						}
					}
				}
				if (strCity != null && !strCity.equals("")) {
					if (formatAddress.startsWith(strCity)) {
						if (formatAddress.length() > strCity.length()) {
							formatAddress = formatAddress.substring(strCity
									.length());
						}
					}
				}
				if (strDistrict != null && !strDistrict.equals("")) {
					if (formatAddress.startsWith(strDistrict)) {
						if (formatAddress.length() > strDistrict.length()) {
							formatAddress = formatAddress.substring(strDistrict
									.length());
						}
					}
				}
				if (strTownship != null && !strTownship.equals("")) {
					if (formatAddress.startsWith(strTownship)) {
						if (formatAddress.length() > strTownship.length()) {
							formatAddress = formatAddress.substring(strTownship
									.length());
						}
					}
				}
	
				msg.obj = formatAddress;
	
				if (SelectPointOnMap == 8001
						|| SelectPointOnMap == 8002
						|| SelectPointOnMap == 8003) {
					msg.what = MSG_CENTERMAP_ADDRESS;
				}
			}
			}catch(Exception ex){
				
			}
		}
		mapAndBusHandler.sendMessage(msg);
	}

	@Override
	public void selectPointOnMap(final String address, final LatLng point) {
		// 如果是用于选择地图后保存到收藏列表中
		if (bSelMapCollection) {
			// A non-empty addressType means the map was opened to save a location.
			// "address_collect" updates the existing collection item. Any other value stores a new
			// item as JSON in shared preferences under the addressType key. Both paths close the
			// activity.
			if (!"".equals(addressType)) {
				if (addressType.equals("address_collect")) {
					// Coordinates are stored as int microdegrees, truncated: 113.2644 is stored as
					// 113264400.
					mapCollectionItem.setCenterLat((int) (aMap.getCameraPosition().target.latitude * 1E6));
					mapCollectionItem.setCenterLon((int) (aMap.getCameraPosition().target.longitude * 1E6));
					mapCollectionItem.setAddress(tv_address.getText().toString().trim());
					HistoryHandler.changeCollecation(this, mapCollectionItem);
					finish();
				} else {
					MapCollectionItem mapitemc = new MapCollectionItem();
					// The zoom is truncated, so 15.7 is saved as 15.
					mapitemc.setZoom((int) aMap.getCameraPosition().zoom);
					mapitemc.setCenterLat((int) (aMap.getCameraPosition().target.latitude * 1E6));
					mapitemc.setCenterLon((int) (aMap.getCameraPosition().target.longitude * 1E6));
					mapitemc.setAddress(tv_address.getText().toString().trim());
					Gson gson = new Gson();
					SharedPreferences SharedPref = getSharedPreferences(
							CommonFunctions.GeneralDbName, 0);
					SharedPreferences.Editor editor = SharedPref.edit();
					editor.putString(addressType, gson.toJson(mapitemc));
					editor.commit();
					finish();
				}
			}else{
				mapCollection(this, aMap);
			}
		} else {
			// 8003 returns the point only through the result intent; the Common start and end
			// fields are not touched.
			if (SelectPointOnMap == 8001) {
				Common.Searched_StartPointName = address;
				Common.Searched_StartPointLat = String.valueOf(point.latitude);
				Common.Searched_StartPointLng = String.valueOf(point.longitude);
			} else if (SelectPointOnMap == 8002) {
				Common.Searched_EndPointName = address;
				Common.Searched_EndPointLat = String.valueOf(point.latitude);
				Common.Searched_EndPointLng = String.valueOf(point.longitude);
			}
			Intent data = new Intent();
			data.putExtra("SelectPointOnMap", SelectPointOnMap);
			data.putExtra("TextSelected", address);
			data.putExtra("Lat", String.valueOf(point.latitude));
			data.putExtra("Lng", String.valueOf(point.longitude));
			MapSearchActivity.this.setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * 
	 * 路径规划方法。
	 */
	private void searchWalkRouteProposal(double startLat, double startLon,
			double endLat, double endLon, double limildistance) {
		try {
			LatLng latlnst = new LatLng(startLat, startLon);
			LatLng latlned = new LatLng(endLat, endLon);
			double disDouble = AMapUtils.calculateLineDistance(latlnst, latlned);
			// A walking route is requested only when the straight-line distance in metres exceeds
			// limildistance.
			if (disDouble > limildistance) {
				LatLonPoint startP = new LatLonPoint(startLat, startLon);
				LatLonPoint endP = new LatLonPoint(endLat, endLon);
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startP, endP);
				RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WALK_DEFAULT);
				try{
					if(this.routeSearch != null){
						this.routeSearch.calculateWalkRouteAsyn(query);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		// The result is posted as MSG_WALKROUTE_SEARCH_OK only on success with at least one path;
		// otherwise nothing is sent.
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					Message msg = new Message();
					msg.what = MSG_WALKROUTE_SEARCH_OK;
					msg.obj = result;
					mapAndBusHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 在地图上绘制步行路线
	 */
	private void drawWalkRoute(WalkRouteResult result, AMap aMap) {
		if (result == null || result.getPaths() == null) {
			return;
		} else if (result.getPaths() != null) {
			if (result.getPaths().size() <= 0) {
				return;
			}
		}

		// Only the first path is drawn.
		WalkPath walkPath = result.getPaths().get(0);
		WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap,
				walkPath, result.getStartPos(), result.getTargetPos());
		walkRouteOverlay.removeFromMap();
		walkRouteOverlay.addToMap();
	}

	@Override
	public void onSetScroViewToBottom() {
		ll_top.setVisibility(View.VISIBLE);
		lukuang_Btn.setVisibility(View.VISIBLE);
		top_left.setVisibility(View.VISIBLE);
		ll_bottom.setVisibility(View.VISIBLE);
		bottom_left.setVisibility(View.VISIBLE);
		btn_zoom_ll.setVisibility(View.VISIBLE);
		// The map scrolls by minus the panel height, moving the content up by the height of the
		// panel that was just collapsed.
		aMap.moveCamera(CameraUpdateFactory.scrollBy(0, -scroViewHeight));
	}

	private void setHcSelectRoute(HorizontalRouteListView data1,int HorizontalScrollEndPos) {
		Message msg = new Message();
		msg.obj = data1;
		msg.arg1 = HorizontalScrollEndPos;
		msg.what = 5;
		cameraHandler.sendMessage(msg);
	}

	@Override
	public void startRouteClicked(String strStartRoute) {
		// detail_Transfer_Index must be a valid index into hcViewArray.
		String strEndRoute = BusProposalDetailFragment.getEndSelectedRouteName(hcViewArray.get(detail_Transfer_Index));
		setTransferAndWalkByRouteName(strStartRoute, strEndRoute);
		this.readHcRouteStations();
		this.drawAll();
		this.baseHandler.post(focusTransferTask);
	}

	@Override
	public void endRouteClicked(String strEndRoute) {
		String strStartRoute = BusProposalDetailFragment.getStartSelectedRouteName(hcViewArray.get(detail_Transfer_Index));
		setTransferAndWalkByRouteName(strStartRoute, strEndRoute);
		this.readHcRouteStations();
		this.drawAll();
		this.baseHandler.post(focusTransferTask);
	}

	/**
	 * Each entry gets int1 = 1 when its name equals curRoute ignoring case, and 0 otherwise.
	 * Several entries can be marked if names repeat.
	 */
	public static List<GeneralParam> getRouteNameListByName(List<String> routeList,String curRoute) {
		List<GeneralParam> allRouteNames = new ArrayList<GeneralParam>();
		for (int i = 0; i < routeList.size(); i++) {
			String tempRoute = routeList.get(i);
			GeneralParam generalParam = new GeneralParam();
			generalParam.setStr1(tempRoute);
			generalParam.setInt1(0);
			if (tempRoute.equalsIgnoreCase(curRoute)) {
				generalParam.setInt1(1);
			}
			allRouteNames.add(generalParam);
		}
		return allRouteNames;
	}

	/**
	 * Re-marks an existing list in place using the same matching rule.
	 */
	public static void setRouteNameListByName(List<GeneralParam> allRouteNames,String curRoute) {
		for (int i = 0; i < allRouteNames.size(); i++) {
			GeneralParam generalParam = allRouteNames.get(i);
			generalParam.setInt1(0);
			if (generalParam.getStr1().equalsIgnoreCase(curRoute)) {
				generalParam.setInt1(1);
			}
		}
	}

	@Override
	public void onMoveScroView() {
		// 隐藏地图上的按钮
		view_scale.setVisibility(View.VISIBLE);
		ll_top.setVisibility(View.GONE);
		btn_offlinemap.setVisibility(View.GONE);
		top_left.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
		bottom_left.setVisibility(View.GONE);
		btn_zoom_ll.setVisibility(View.GONE);// 右下角放大缩小按钮控件区
	}

	@Override
	public void onSetScroViewToTop(int newHeight) {
		// The camera is shifted by half the panel height, e.g. newHeight 800 scrolls the map by
		// 400.
		scroViewHeight = newHeight / 2;
		// 在Y轴上移动地图的显示区域
		aMap.moveCamera(CameraUpdateFactory.scrollBy(0, scroViewHeight));
	}

	public void routeResultScroViewGone() {
		if (routeResultScroView != null) {
			routeResultScroView.setVisibility(View.GONE);
			routeResultScroView.removeFragment(this);
			// Nulling the field makes later calls skip the removal but still run
			// onSetScroViewToBottom.
			routeResultScroView = null;
		}
		onSetScroViewToBottom();
	}

	@Override
	public void onClickPositiveButton(boolean dontShow, boolean isChecked, int tag, Object param) {
		// The preference is saved only when the checkbox is checked. The positive button always
		// opens the system location settings.
		if (tag == 1002) {
			if (isChecked) {
				CommonFunctions.bNeedTipNotOpenGPS = !dontShow;
				PreParam.Save(MapSearchActivity.this);
			}
			// 跳转到系统的位置设置界面
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		} else if (tag == 1005) {// 是否需要提示换乘详情图标可以点
			if (isChecked) {
				BusProposalDetailFragment.bNeedTipHcRouteCanClick = !dontShow;
				PreParam.Save(MapSearchActivity.this);
				BusProposalDetailFragment.bNeedTipHcRouteCanClick = false;
			}
		}
	}

	@Override
	public void onClickNegativeButton(boolean dontShow, boolean isChecked, int tag, Object param) {
		if (tag == 1002) {
			if (isChecked) {
				CommonFunctions.bNeedTipNotOpenGPS = !dontShow;
				PreParam.Save(MapSearchActivity.this);
			}
		} else if (tag == 1005) {// 是否需要提示换乘详情图标可以点
			if (isChecked) {
				BusProposalDetailFragment.bNeedTipHcRouteCanClick = !dontShow;
				PreParam.Save(MapSearchActivity.this);
				BusProposalDetailFragment.bNeedTipHcRouteCanClick = false;
			}
		}
	}

	@SuppressLint("LongLogTag")
	private void sendHttpCmd(boolean sendDelay) {
		// No refresh is started while the activity is paused.
		if (bHasPaused) return;

		// Any pending starter is removed first, so at most one refresh is queued at a time.
		this.baseHandler.removeCallbacks(this.hcRTimeThreadStarter);
		if (sendDelay) {
			this.baseHandler.postDelayed(this.hcRTimeThreadStarter, CommonFunctions.RefreshRTInterval);
		} else {
			this.baseHandler.post(this.hcRTimeThreadStarter);
		}
	}

	public void initAd() {
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		List<String> tplList = new ArrayList<>();
		List<String> adIdsList = new ArrayList<>();
		// Ad type "12". A fragment is created only when at least one template name comes back.
		Utils_2.getAdTypeParam(tplList, adIdsList, "12");
		if (tplList.size() > 0) {
			adFragment = new AdFragment();
			Bundle bundle = new Bundle();
			// Both lists were created as ArrayList above, so these casts hold.
			bundle.putStringArrayList("thirdNames", (ArrayList<String>)tplList);
			bundle.putString("tab", "地图页");
			bundle.putStringArrayList("placedIds", (ArrayList<String>)adIdsList);
			bundle.putString("prefixType", "12");
			adFragment.setArguments(bundle);
		}
		if (adFragment != null) {
			transaction.add(R.id.frameLayout_ad, adFragment);
			// commitAllowingStateLoss does not throw if the activity state has already been saved.
			transaction.commitAllowingStateLoss();
			findViewById(R.id.frameLayout_ad).setVisibility(View.VISIBLE);
		}
	}

	public static Bitmap getTextViewBitmap(Activity act, final String typeName, final String type) {
		View view = act.getLayoutInflater().inflate(R.layout.collectionname_map, null);
		ImageView icon = (ImageView)view.findViewById(R.id.img_type);
		TextView aTextView = (TextView)view.findViewById(R.id.tv_name);
		// A null type throws NullPointerException. An unknown type leaves the layout's default
		// text and icon.
		switch (type) {
			case "home":
				aTextView.setText("家：" + typeName);
				icon.setImageResource(R.drawable.all_icon_home);
				break;
			case "company":
				aTextView.setText("公司：" + typeName);
				icon.setImageResource(R.drawable.all_icon_work);
				break;
			case "other":
				aTextView.setText(typeName);
				icon.setImageResource(R.drawable.all_icon_collect);
				break;
		}

		return CommonFunctions.convertViewToBitmap(view);
	}

	public static Bitmap getViewBitmap(Activity act, int type) {
		View view = act.getLayoutInflater().inflate(R.layout.item_metro_route, null);
		ImageView aImageView = (ImageView)view.findViewById(R.id.img_bg);
		// mutate() keeps the tint off other views that share this background's state. type is
		// applied as a color value.
		Drawable drawable = DrawableCompat.wrap(aImageView.getBackground()).mutate();
		DrawableCompat.setTint(drawable,type);
		aImageView.setBackground(drawable);

		return CommonFunctions.convertViewToBitmap(view);
	}

	public void drawHcDetailBusLine() {//换乘路线绘制时调用
		// An intent stored in newIntent takes precedence over the launch intent.
		Intent aIntent = newIntent != null ? newIntent : getIntent();
		bDrawHcBusRoute = aIntent.getBooleanExtra("bDrawHcBusRoute", false);
		if (bDrawHcBusRoute) {
			bDrawLine = true;
			// An empty focusPointLat means no focus point was given, so the focus flag is raised.
			if ("".equals(focusPointLat)) {
				bNeedFocusTransfer = true;
			}
			center_pins.setVisibility(View.GONE);

			ll_top.setVisibility(View.GONE);

			ll_bottom.setVisibility(View.GONE);

			map_back.setVisibility(View.VISIBLE);

			horizon_viewpager = (ViewPager)findViewById(R.id.horizon_viewpager);
			initHcViewArrayNew();
			horizon_viewpager.setAdapter(hcViewPagerAdapter);
			horizon_viewpager.setCurrentItem(CommonFunctions.hcPos);

			bottomlayoutl = (BottomLineLayout)findViewById(R.id.bottomlayoutl);
			bottomlayoutl.initViews(CommonFunctions.rpgs.getRpGroups().size(), 12, 8);
			horizon_viewpager.setVisibility(View.VISIBLE);
			if (CommonFunctions.rpgs.getRpGroups().size() > 1) {
				bottomlayoutl.setVisibility(View.VISIBLE);
			} else {
				bottomlayoutl.setVisibility(View.GONE);
			}
			horizon_viewpager.setVisibility(View.GONE);
			bottomlayoutl.setVisibility(View.GONE);
			bottomlayoutl.changePosition(CommonFunctions.hcPos);

			horizon_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int position) {
					// The map is cleared before the selected page is drawn.
					aMap.clear();
					drawDetailLine(position);
				}
			});
			busLineStations1 = null;
			busLineStations2 = null;
			busLineStations3 = null;
			busLineStations4 = null;
			readRouteFlag = 1;
			if (routeUpDownSimples.size() > 0) {
				// The first segment is requested through the two-argument overload.
				sendHttp_Read_LF_Stations(routeUpDownSimples.get(0).getRouteName(), routeUpDownSimples.get(0).getUod());
			}
			cameraHandler.sendEmptyMessageDelayed(4, 100);
		}
	}

	public void drawDetailLine(final int position){
		bottomlayoutl.changePosition(position);
		CommonFunctions.hcPos = position;
		drawLineStation = true;
		bDrawHcBusRoute = true;

		// routeUpDownSimples is static and is refilled in place with the selected page's segments.
		// position must be a valid index into routeUpDownList.
		routeUpDownSimples.clear();
		routeUpDownSimples.addAll(routeUpDownList.get(position));
		if (poiDetailOverlay != null)
			poiDetailOverlay.clearAll();
		if (poiOthersDetailOverlay != null)
			poiOthersDetailOverlay.clearAll();
		if (startOverlay != null)
			startOverlay.clearAll();
		if (routeStationsOverlay != null)
			routeStationsOverlay.clearAll();
		if (routeStationsHCOverlay != null)
			routeStationsHCOverlay.clearAll();
		if (routeStationsHCOverlay2 != null)
			routeStationsHCOverlay2.clearAll();
		if (endOverlay != null)
			endOverlay.clearAll();
		if (poiSingleOverlay != null)
			poiSingleOverlay.clearAll();
		if (rtimeStationOverlay != null)
			rtimeStationOverlay.clearAll();
		aMap.clear();

		// The slots and the counter are reset so results for the new page fill from slot 1 again.
		busLineStations1 = null;
		busLineStations2 = null;
		busLineStations3 = null;
		busLineStations4 = null;
		readRouteFlag = 1;

		walkRouteResultVector = new Vector<WalkRouteResult>();

		if (routeUpDownSimples.size() > 0) {
			try {
			    IDispatcher aDispatcher = new IDispatcher() {

					@Override
					public void dispatch(int cmd, byte[] byteStream, Object tag) {
						// The position is captured when this page is drawn. Once the user selects
						// another page, CommonFunctions.hcPos moves on and late responses for this
						// page are dropped, so they cannot draw over the newer route.
						if(position != CommonFunctions.hcPos) {
							return;
						}
						if (cmd == 26) {
							if (byteStream != null && byteStream.length != 0) {
								BusLineStationsVer2 busLineStationsVer2 = BusLineStationsVer2.deserialize(byteStream);

								BusLineStations busLineStations = new BusLineStations();
								busLineStations.setRouteNumber(busLineQueryParam.getRouteNumber());
								busLineStations.setUpperOrDown(busLineQueryParam.getUpperOrDown());
								busLineStations.setStations(busLineStationsVer2.getStations());
								busLineStations.setRouteNiHePointLatLng(busLineStationsVer2.getRouteNiHePointLatLng());
								busLineStations.routeNiHePoints = CommonFunctions.getNiHePointsFrmStr(busLineStations.getRouteNiHePointLatLng());
								busLineStations.routeBean = busLineStationsVer2.getRouteBean();
								// A walking segment is marked by the route number "步行" and an
								// empty up/down value. Its points are taken from
								// walkRouteNiHePoints, and its station list is replaced by a
								// single point at the first walk point. The non-empty check keeps
								// get(0) in range.
								if (busLineQueryParam.getRouteNumber().equals("步行") && busLineQueryParam.getUpperOrDown().equals("")
										&& walkRouteNiHePoints != null && walkRouteNiHePoints.size() > 0) {// 步行
									busLineStations.routeNiHePoints.addAll(walkRouteNiHePoints);

									Vector<BusLineStationVer2> foots = new Vector<BusLineStationVer2>();
									BusLineStationVer2 footBusLineStationVer2 = new BusLineStationVer2();
									footBusLineStationVer2.setX(walkRouteNiHePoints.get(0).lng);
									footBusLineStationVer2.setY(walkRouteNiHePoints.get(0).lat);
									foots.add(footBusLineStationVer2);
									busLineStations.setStations(foots);
								}

								busLineAndStationsVector.addElement(busLineStations);
								// readRouteFlag picks the slot. Every segment from the fourth on
								// goes into busLineStations4, so a later one replaces an earlier
								// one there.
								if (readRouteFlag == 1) {
									busLineStations1 = busLineStations;
								} else if (readRouteFlag == 2) {
									busLineStations2 = busLineStations;
								} else if ( readRouteFlag == 3) {
									busLineStations3 = busLineStations;
								} else {
									busLineStations4 = busLineStations;
								}
							}
							// Runs even when the response was empty, so an empty segment still
							// advances the chain instead of stalling it.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									drawAll();
								}
							});
							// 还有未读取的线路时继续读取下一条
							if (routeUpDownSimples != null && routeUpDownSimples.size() > readRouteFlag) {
								readRouteFlag++;
								sendHttp_Read_LF_Stations(routeUpDownSimples.get(readRouteFlag - 1).getRouteName(), routeUpDownSimples.get(readRouteFlag - 1).getUod(), this);
							} else {

								// The last drawing step is routed to the UI thread, whatever
								// thread delivered this response.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										drawHcRouteStationAndLineNew();
									}
								});
							}
						}
					}

					@Override
					public void exception(int cmd) {
						// Same stale-page guard as in dispatch, so an error from an abandoned page
						// posts nothing.
						if(position != CommonFunctions.hcPos) {
							return;
						}
						// Both fields are set before posting, so httpResultRunnable sees this
						// command with no payload.
						cmdType = cmd;
						paramArray = null;
						mapAndBusHandler.post(httpResultRunnable);
					}

				};
				if (routeUpDownSimples.size() > 0) {
					sendHttp_Read_LF_Stations(routeUpDownSimples.get(0).getRouteName(), routeUpDownSimples.get(0).getUod(), aDispatcher);
				}
				drawAll();
				baseHandler.post(focusTransferTask);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Builds one pager page per proposal group in CommonFunctions.rpgs. Within a group, each leg
     * position (0 to 3) collects the distinct route names used at that position across all
     * proposals, with the first occurrence kept. Legs past the fourth are ignored. Every group
     * must hold at least one proposal, because rps.get(0) is read unguarded.
     */
    @SuppressLint("Range")
    private void initHcViewArrayNew() {
        // These lists are static, so they are shared by every instance and outlive the activity.
        // They are rebuilt from scratch on each call.
        routeUpDownSimples.clear();
        routeUpDownList.clear();

        hcViewArray = new ArrayList<>();
        List<List<RouteProposal>> rpGroups = CommonFunctions.rpgs.getRpGroups();
        routeUpDownSimples.clear();
        for (int k = 0; k < rpGroups.size(); k++) {
            List<RouteProposal> rps = rpGroups.get(k);
            int totalOtherTime = (int) rps.get(0).getTotalOtherTime();
            List<RouteUpDownSimple> subRouteUpDowns = new ArrayList<>();
            Set<String> routeNames = new HashSet<String>();
            Set<String> routeNames1 = new HashSet<String>();
            Set<String> routeNames2 = new HashSet<String>();
            Set<String> routeNames3 = new HashSet<String>();
            List<RouteUpDownSimple> subRouteUpDowns1 = new ArrayList<>();
            List<RouteUpDownSimple> subRouteUpDowns2 = new ArrayList<>();
            List<RouteUpDownSimple> subRouteUpDowns3 = new ArrayList<>();

            List<List<RouteUpDownSimple>> listListRouteUpDowns = new ArrayList<>();
            for (int i = 0; i < rps.size(); i++) {
                for (int u = 0; u < rps.get(i).getRouteUpDownSimpleVector().size(); u++) {
                    switch (u) {
                        case 0:
                            // HashSet.add returns false for a name already seen at this leg
                            // position, so a route shared by several proposals is listed once.
                            if (routeNames.add(rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName())) {
                                subRouteUpDowns.add(rps.get(i).getRouteUpDownSimpleVector().get(u));
                                BusLineDirection busLineDirection = new BusLineDirection();
                                busLineDirection.setRouteNumber(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName());
                                busLineDirection.setStationName(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationName());
                                busLineDirection.setStationOrder(
                                        "" + rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationIndex());
                                busLineDirection.setUpperOrDown(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUod());
                            }
                            break;
                        case 1:
                            if (routeNames1.add(rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName())) {
                                subRouteUpDowns1.add(rps.get(i).getRouteUpDownSimpleVector().get(u));
                                BusLineDirection busLineDirection = new BusLineDirection();
                                busLineDirection.setRouteNumber(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName());
                                busLineDirection.setStationName(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationName());
                                busLineDirection.setStationOrder(
                                        "" + rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationIndex());
                                busLineDirection.setUpperOrDown(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUod());
                            }

                            break;
                        case 2:
                            if (routeNames2.add(rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName())) {
                                subRouteUpDowns2.add(rps.get(i).getRouteUpDownSimpleVector().get(u));
                                BusLineDirection busLineDirection = new BusLineDirection();
                                busLineDirection.setRouteNumber(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName());
                                busLineDirection.setStationName(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationName());
                                busLineDirection.setStationOrder(
                                        "" + rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationIndex());
                                busLineDirection.setUpperOrDown(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUod());
                            }
                            break;
                        case 3:
                            if (routeNames3.add(rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName())) {
                                subRouteUpDowns3.add(rps.get(i).getRouteUpDownSimpleVector().get(u));
                                BusLineDirection busLineDirection = new BusLineDirection();
                                busLineDirection.setRouteNumber(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getRouteName());
                                busLineDirection.setStationName(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationName());
                                busLineDirection.setStationOrder(
                                        "" + rps.get(i).getRouteUpDownSimpleVector().get(u).getUpStationIndex());
                                busLineDirection.setUpperOrDown(
                                        rps.get(i).getRouteUpDownSimpleVector().get(u).getUod());
                            }
                            break;
                    }

                }
            }

            listListRouteUpDowns.add(subRouteUpDowns);

            listListRouteUpDowns.add(subRouteUpDowns1);

            listListRouteUpDowns.add(subRouteUpDowns2);

            listListRouteUpDowns.add(subRouteUpDowns3);

            LayoutInflater inflater = LayoutInflater.from(this);
            View viewpageView = inflater.inflate(R.layout.hc_info_detailviewpage, null);
            FlexboxLayout flexboxLayout = (FlexboxLayout) viewpageView.findViewById(R.id.flexbox_layout);

            List<List<HcDetailViewPageEntity>> pageEntities = new ArrayList<>();

            //站数
            TextView tv_route_list_stations = viewpageView.findViewById(R.id.tv_route_list_stations);
            //用时
            TextView tv_route_list_use_time = viewpageView.findViewById(R.id.tv_route_list_use_time);
            //车程
            TextView tv_route_list_distance = viewpageView.findViewById(R.id.tv_route_list_distance);
            //步行
            TextView tv_route_list_walk = viewpageView.findViewById(R.id.tv_route_list_walk);
            TextView tv_line = viewpageView.findViewById(R.id.tv_line);

            List<RouteUpDownSimple> routeUpDownSimplesNew = new ArrayList<>();

            for (int o = 0; o < listListRouteUpDowns.size(); o++) {
                // This local hides the static field of the same name. The static list is always
                // reached through the class name in this method.
                List<RouteUpDownSimple> routeUpDownSimples = listListRouteUpDowns.get(o);
                if (routeUpDownSimples.size() > 0) {

                    inflater = LayoutInflater.from(this);
                    View layout_flex_listview = inflater.inflate(R.layout.layout_flex_listview, null);
                    HorizontalRouteListView routename_listview = (HorizontalRouteListView) layout_flex_listview.findViewById(R.id.routename_listview);

                    List<HcDetailViewPageEntity> pageEntities1 = new ArrayList<>();
                    // Each route's time comes from the first proposal that uses it at this leg.
                    for (int t = 0; t < routeUpDownSimples.size(); t++) {

                        HcDetailViewPageEntity entity = new HcDetailViewPageEntity();
                        entity.setRouteUpDownSimple(routeUpDownSimples.get(t));
                        RouteProposal rp = BusProposalDetailFragment.getProposalOfRoute(rps, o, routeUpDownSimples.get(t));
                        switch (o) {
                            case 0:
                                entity.setTime((int) rp.getFirstBusTime());
                                break;
                            case 1:
                                entity.setTime((int) rp.getSecondBusTime());
                                break;
                            // For a three-leg proposal the third leg is the last one and takes the
                            // end time. Only a four-leg proposal uses the third-bus time here.
                            case 2:
                                entity.setTime((int) rp.getEndBusTime());
                                if (rp.getRouteUpDownSimpleVector().size() == 4) {
                                    entity.setTime((int) rp.getThirdBusTime());
                                }
                                break;
                            case 3:
                                entity.setTime((int) rp.getEndBusTime());
                                break;
                        }

                        // CommonFunctions.selcetHcDetail must hold an entry for every group k and
                        // every non-empty leg position o, or this throws. The entry whose route
                        // name matches is the one preselected.
                        if (CommonFunctions.selcetHcDetail.get(k).get(o).getRouteUpDownSimple().getRouteName().equals(entity.getRouteUpDownSimple().getRouteName())) {
                            entity.setSelect(true);
                            routeUpDownSimplesNew.add(entity.getRouteUpDownSimple());
                            // Only the group at CommonFunctions.hcPos seeds the static selection
                            // list. Other groups record their selection only in routeUpDownList.
                            if (k == CommonFunctions.hcPos) {
                                MapSearchActivity.routeUpDownSimples.add(entity.getRouteUpDownSimple());
                            }

                        } else {
                            entity.setSelect(false);
                        }
                        pageEntities1.add(entity);

                    }

                    View view_huancheng = layout_flex_listview.findViewById(R.id.view_huancheng);
                    ImageView img_huancheng = (ImageView) layout_flex_listview.findViewById(R.id.img_huancheng);
                    ImageView img_huanchengroute = (ImageView) layout_flex_listview.findViewById(R.id.img_huanchengroute);
                    img_huanchengroute.setVisibility(View.VISIBLE);

                    // The arrow to the next leg is hidden on the last position. Positions fill in
                    // order, so an empty next list means there is no further leg.
                    if (o == listListRouteUpDowns.size() - 1) {
                        img_huanchengroute.setVisibility(View.GONE);
                    } else {
                        List<RouteUpDownSimple> routeUpDownSimples1 = listListRouteUpDowns.get(o + 1);
                        if (routeUpDownSimples1.size() == 0) {
                            img_huanchengroute.setVisibility(View.GONE);
                        }
                    }

                    // Type "3" gets the metro drawables, "7" the liner ones, and any other value
                    // the bus ones.
                    if (listListRouteUpDowns.get(o).get(0).getRouteBean().getRouteType().equals("3")) {
                        view_huancheng.setBackground(getResources().getDrawable(R.drawable.shape_huanchengtx_green_13dp));
                        img_huancheng.setBackground(getResources().getDrawable(R.drawable.route_icon_metro));
                    } else if (listListRouteUpDowns.get(o).get(0).getRouteBean().getRouteType().equals("7")) {
                        view_huancheng.setBackground(getResources().getDrawable(R.drawable.shape_huanchengtx_tomato_13dp));
                        img_huancheng.setBackground(getResources().getDrawable(R.drawable.route_icon_liner));
                    } else {
                        view_huancheng.setBackground(getResources().getDrawable(R.drawable.shape_huanchengtx_blue_13dp));
                        img_huancheng.setBackground(getResources().getDrawable(R.drawable.route_icon_bus));
                    }

                    String colorStr = "";
                    // An empty color or a bare "#" skips tinting. Otherwise any leading "#" is
                    // stripped and re-added, so "FF0000" and "#FF0000" both give "#FF0000".
                    // Color.parseColor throws IllegalArgumentException on text it cannot parse.
                    if (!"".equals(listListRouteUpDowns.get(o).get(0).getRouteBean().getRouteColor()) && !"#".equals(listListRouteUpDowns.get(o).get(0).getRouteBean().getRouteColor())) {
                        String color = listListRouteUpDowns.get(o).get(0).getRouteBean().getRouteColor().replace("#","");
                        colorStr = "#" + color;
                        // mutate() gives this view its own drawable state, so the stroke and tint
                        // do not spread to other views built from the same resource. The cast
                        // requires the shape drawables set above.
                        GradientDrawable drawable = (GradientDrawable) view_huancheng.getBackground().mutate();
                        drawable.setStroke(3, Color.parseColor(colorStr)); // 设置边框颜色和宽度
                        DrawableCompat.setTint(img_huancheng.getBackground().mutate(), Color.parseColor(colorStr));
                    }

                    // Integer.parseInt throws NumberFormatException if the route type is not
                    // numeric.
                    int type = Integer.parseInt(listListRouteUpDowns.get(o).get(0).getRouteBean().getRouteType());

                    // These copies are effectively final so the anonymous callback can capture
                    // them.
                    String finalColorStr = colorStr;
                    int finalK = k;
                    int finalTotalOtherTime = totalOtherTime;
                    routename_listview.setAdapter(new BusProposalDetailFragment.HorizontalRouteListViewAdapter(this, pageEntities1, new IHcRouteClickCallBack() {
                        @Override
                        public void startRouteClicked(String source) {
                            MapSearchActivity.routeUpDownSimples.clear();

                            int sumStation = 0;
                            int sumTime = 0;
                            int sumDistance = 0;
                            for (int w = 0; w < pageEntities.size(); w++) {
                                List<HcDetailViewPageEntity> pageEntities1 = pageEntities.get(w);
                                for (HcDetailViewPageEntity entity : pageEntities1) {
                                    if (entity.isSelect()) {
                                        // The station count is the down index minus the up index,
                                        // e.g. up at 3 and down at 10 gives 7 stations.
                                        sumStation = sumStation + (entity.getRouteUpDownSimple().getDownStationIndex() - entity.getRouteUpDownSimple().getUpStationIndex());
                                        sumTime = (int) (sumTime + entity.getTime());
                                        sumDistance = sumDistance + entity.getRouteUpDownSimple().getNiheLength();
                                        MapSearchActivity.routeUpDownSimples.add(entity.getRouteUpDownSimple());
                                    }

                                }
                            }
                            tv_route_list_stations.setText(sumStation + "站");
                            String time = CommonFunctions.getXiaoShiFenZhong(finalTotalOtherTime + sumTime);
                            tv_route_list_use_time.setText(time);
                            String xiaoshi = String.format("%.1f", (float) sumDistance / 1000);
                            // Example: 1500 formats as "1.5公里", and 2000 gives "2.0公里", which
                            // becomes "2公里". Exactly 1000 gives "1公里", and 850 gives "850米".
                            // String.format follows the default locale, so the ".0" strip depends
                            // on a dot being the decimal separator.
                            String distance = sumDistance > 1000 ? (xiaoshi + "公里").replace(".0", "") : sumDistance == 1000 ? "1公里" : sumDistance + "米";
                            tv_route_list_distance.setText(distance);

                            // Walking distance is always taken from the first proposal of the
                            // group, whatever legs are selected.
                            int walkDistance = (int) rps.get(0).getTotalWalkDistance();
                            String xiaoshi1 = String.format("%.1f", (float) walkDistance / 1000);
                            String distance1 = walkDistance > 1000 ? (xiaoshi1 + "公里").replace(".0", "") : walkDistance == 1000 ? "1公里" : walkDistance + "米";
                            if (walkDistance > 0) {
                                tv_route_list_walk.setText("步行" + distance1);
                                tv_line.setVisibility(View.VISIBLE);

                            } else {
                                tv_route_list_walk.setText("");
                                tv_line.setVisibility(View.INVISIBLE);
                            }

                            List<RouteUpDownSimple> routeUpDownSimplesNew = new ArrayList<>();
                            routeUpDownSimplesNew.addAll(MapSearchActivity.routeUpDownSimples);
                            // Replaces this group's slot in place, so routeUpDownList keeps one
                            // entry per page in page order.
                            MapSearchActivity.routeUpDownList.remove(finalK);
                            MapSearchActivity.routeUpDownList.add(finalK,routeUpDownSimplesNew);
                            // Clearing the map and the cached station lists, and resetting
                            // readRouteFlag to 1, lets the redraw start over from the new
                            // selection. The redraw uses the pager's current item.
                            aMap.clear();
                            busLineStations1 = null;
                            busLineStations2 = null;
                            busLineStations3 = null;
                            busLineStations4 = null;
                            readRouteFlag=1;
                            drawDetailLine(horizon_viewpager.getCurrentItem());

                        }

                        @Override
                        public void endRouteClicked(String source) {

                        }

                    }, 0, type, finalColorStr));
                    setListViewBasedOnChildren(routename_listview);
                    flexboxLayout.addView(layout_flex_listview);
                    pageEntities.add(pageEntities1);

                }
            }

            // Added once per group, in group order, so index k here matches page k and finalK in
            // the click callback.
            routeUpDownList.add(routeUpDownSimplesNew);

            int sumStations = 0;
            int sumTimes = 0;
            int sumDistances = 0;

            for (int m = 0; m < pageEntities.size(); m++) {
                List<HcDetailViewPageEntity> pageEntities1 = pageEntities.get(m);
                for (HcDetailViewPageEntity entity : pageEntities1) {
                    if (entity.isSelect()) {
                        sumStations = sumStations + (entity.getRouteUpDownSimple().getDownStationIndex() - entity.getRouteUpDownSimple().getUpStationIndex());
                        // Total time is the first proposal's other time plus the times of the
                        // selected legs only.
                        sumTimes = (int) (sumTimes + entity.getTime());
                        sumDistances = sumDistances + entity.getRouteUpDownSimple().getNiheLength();

                    }

                }
            }
            tv_route_list_stations.setText(sumStations + "站");
            String sumTimeStr = CommonFunctions.getXiaoShiFenZhong(totalOtherTime + sumTimes);
            tv_route_list_use_time.setText(sumTimeStr);
            String sumDistancesStr = "车程";
            String xiaoshi = String.format("%.1f", (float) sumDistances / 1000);
            String distance = sumDistances > 1000 ? (xiaoshi + "公里").replace(".0", "") : sumDistances == 1000 ? "1公里" : sumDistances + "米";
            tv_route_list_distance.setText(sumDistancesStr + distance);

            int walkDistance = (int) rps.get(0).getTotalWalkDistance();
            String xiaoshi1 = String.format("%.1f", (float) walkDistance / 1000);
            String distance1 = walkDistance > 1000 ? (xiaoshi1 + "公里").replace(".0", "") : walkDistance == 1000 ? "1公里" : walkDistance + "米";
            if (walkDistance > 0) {
                tv_route_list_walk.setText("步行" + distance1);
                tv_line.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the divider's space in the layout, while GONE would collapse it.
                tv_route_list_walk.setText("");
                tv_line.setVisibility(View.INVISIBLE);
            }
            View view_map = viewpageView.findViewById(R.id.view_map);
            view_map.setVisibility(View.GONE);

            hcViewArray.add(viewpageView);

        }
    }

    /**
     * Sizes the horizontal list to show every item without scrolling. The width is the sum of the
     * item widths and the height is the tallest item. Does nothing when no adapter is set.
     */
    public void setListViewBasedOnChildren(HorizontalRouteListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalWidth = 0;
        int maxHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as convertView builds a fresh item view for each position, only for
            // measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is MeasureSpec.UNSPECIFIED, so each item reports its natural size.
            listItem.measure(0, 0);
            totalWidth += listItem.getMeasuredWidth();

            // 更新最大高度
            int childHeight = listItem.getMeasuredHeight();
            if (childHeight > maxHeight) {
                maxHeight = childHeight;
            }
        }

        // 设置 HorizontalRouteListView 的 LayoutParams 为总宽度和最大高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = totalWidth;
        params.height = maxHeight; // 使用子视图的最大高度
        listView.setLayoutParams(params);
    }

    protected boolean isRouteDetailEnabled() {
        return false;
    }

    /**
     * Adds the detail fragment only once per instance. commitAllowingStateLoss lets the commit go
     * through even after state has been saved, and the transaction is then lost on restore.
     */
    public void initBusDetail() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        if (busProposalDetailFragment == null) {
            busProposalDetailFragment = new BusProposalDetailFragment();
            fragmentTransaction.add(R.id.frameLayout_busdetail,busProposalDetailFragment);
            fragmentTransaction.commitAllowingStateLoss();
            findViewById(R.id.frameLayout_busdetail).setVisibility(View.VISIBLE);
        }

        if (busProposalDetailFragment != null) {
            // Checked on every call, 300 ms later. If the fragment has not set bValid by then, the
            // activity closes.
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!busProposalDetailFragment.bValid) {
                        finish();
                    }
                }
            }, 300);

        }
    }

    /**
     * Returns the display height minus the status bar, e.g. 2340 - 96 = 2244. getIdentifier
     * returns 0 when the system dimen is missing, and then nothing is subtracted.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = CommonFunctions.getDisplayMetrics(activity);
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return displayMetrics.heightPixels - statusBarHeight;
    }

    public static void changeSomeCityStationShowLevel() {
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    @Override
    public void onClickNegativeListPopup() {

    }

    @Override
    public void onClickPositiveListPopup(List<Map<String, Object>> listSelected) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

    }

	private static class MessageHandler extends Handler {
		private final WeakReference<MapSearchActivity> mActivity;

		private MessageHandler(MapSearchActivity activity) {
			mActivity = new WeakReference<MapSearchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MapSearchActivity activity = mActivity.get();
			if (activity != null) {
				if (activity.isDestroyed() || activity.isFinishing()) {
					return;
				}
				switch (msg.what) {
					case MSG_VIEW_LONGPRESS:
						// The message carries the point as millionths of a degree, so 23123456
						// becomes the string "23.123456" below.
						LatLonPoint simplePoiLatLonPoint = (LatLonPoint) msg.obj;
						if (simplePoiLatLonPoint == null) {
							return;
						}
						// The placeholder marker is shown now; the looked-up address arrives later
						// as MSG_VIEW_ADDRESSNAME for this same searchLocPoint.
						activity.searchLocPoint = simplePoiLatLonPoint;
						activity.getLocationAddress(simplePoiLatLonPoint);
						MapSearchActivity.bSelectedPoiSingleOverlay = true;
						Common.simple_poi_lat = String.valueOf(simplePoiLatLonPoint.getLatitude() / 1000000.0);
						Common.simple_poi_lng = String.valueOf(simplePoiLatLonPoint.getLongitude() / 1000000.0);

						Common.simple_poi_name = "正在搜索...";
						Common.simple_poi_address = "";
						Common.simple_poi_merchant = CommonFunctions.getMerchantFrmSimplePoi();
						// Only one single-point marker is kept: the old overlay is cleared and
						// dropped before a new one is built.
						if (activity.poiSingleOverlay != null) {
							activity.poiSingleOverlay.clearAll();
							activity.poiSingleOverlay = null;
						}
						LatLng point = new LatLng(simplePoiLatLonPoint.getLatitude() / 1000000.0f, simplePoiLatLonPoint.getLongitude() / 1000000.0f);

						activity.overlayitem = new OverlayItem(point, "正在搜索...", "");
						activity.poiSingleOverlay = new PoiItemizedOverlay(activity, activity.aMap);
						MyMarkerParam myMarkerParam = new MyMarkerParam(activity.poiSingleOverlay, true, false, "", null, null);
						// Anchor 0.5, 1.0 puts the icon's bottom centre on the point.
						activity.poiSingleOverlay.addMarker(activity.overlayitem, R.drawable.icon_mark_single, myMarkerParam, 0.5f, 1.0f);
						activity.poiSingleOverlay.displayPopup(0);
						break;
					case MSG_VIEW_ADDRESSNAME:
						MapSearchActivity.bSelectedPoiSingleOverlay = true;

						String lookupAddress = (String) msg.obj;
						// Without a prior MSG_VIEW_LONGPRESS or MSG_VIEW_ADDRESSNAME_FAIL there is no
						// point to attach the address to, so the message is dropped.
						if (activity.searchLocPoint == null) {
							return;
						}
						Common.simple_poi_lat = String.valueOf(activity.searchLocPoint.getLatitude() / 1000000.0);
						Common.simple_poi_lng = String.valueOf(activity.searchLocPoint.getLongitude() / 1000000.0);

						Common.simple_poi_name = lookupAddress;
						Common.simple_poi_address = "";
						Common.simple_poi_merchant = CommonFunctions.getMerchantFrmSimplePoi();
						if (activity.poiSingleOverlay != null) {
							activity.poiSingleOverlay.clearAll();
							activity.poiSingleOverlay = null;
						}
						LatLng point1 = new LatLng(activity.searchLocPoint.getLatitude() / 1000000.0f, activity.searchLocPoint.getLongitude() / 1000000.0f);

						activity.overlayitem = new OverlayItem(point1, lookupAddress, "");
						activity.poiSingleOverlay = new PoiItemizedOverlay(activity, activity.aMap);
						MyMarkerParam myMarkerParam1 = new MyMarkerParam(activity.poiSingleOverlay, true, false, "", null, null);
						activity.poiSingleOverlay.addMarker(activity.overlayitem, R.drawable.icon_mark_single, myMarkerParam1, 0.5f, 1.0f);
						activity.poiSingleOverlay.displayPopup(0);
						break;
					case MSG_VIEW_ADDRESSNAME_FAIL:
						if (activity.searchLocPoint==null){
							break;
						}
						MapSearchActivity.bSelectedPoiSingleOverlay = true;
						Common.simple_poi_lat = String.valueOf(activity.searchLocPoint.getLatitude() / 1000000.0);
						Common.simple_poi_lng = String.valueOf(activity.searchLocPoint.getLongitude() / 1000000.0);

						Common.simple_poi_name = "参考点";
						Common.simple_poi_address = "";
						Common.simple_poi_merchant = CommonFunctions.getMerchantFrmSimplePoi();
						if (activity.poiSingleOverlay != null) {
							activity.poiSingleOverlay.clearAll();
							activity.poiSingleOverlay = null;
						}
						LatLng point2 = new LatLng(activity.searchLocPoint.getLatitude() / 1000000.0f, activity.searchLocPoint.getLongitude() / 1000000.0f);

						activity.overlayitem = new OverlayItem(point2, "参考点", "");
						activity.poiSingleOverlay = new PoiItemizedOverlay(activity, activity.aMap);
						MyMarkerParam myMarkerParam12 = new MyMarkerParam(activity.poiSingleOverlay, true, false, "", null, null);
						activity.poiSingleOverlay.addMarker(activity.overlayitem, R.drawable.icon_mark_single, myMarkerParam12, 0.5f, 1.0f);
						activity.poiSingleOverlay.displayPopup(0);

						break;
					// MSG_READED_POIS_OK and MSG_READED_POIS_FAIL both mark the POI read as finished,
					// but only MSG_READED_POIS_OK redraws the POIs.
					case MSG_READED_POIS_OK:
						activity.bReadPoiInMapReturned = true;
						activity.drawPoi();
						break;
					case MSG_READED_POIS_FAIL:
						activity.bReadPoiInMapReturned = true;
						break;
					case MSG_WALKROUTE_SEARCH_OK:
						WalkRouteResult walkRouteResult = (WalkRouteResult) msg.obj;
						activity.walkRouteResultVector.add(walkRouteResult);
						activity.drawWalkRoute(walkRouteResult, activity.aMap);
						break;
					case MSG_SAVEMAP_OK:
						// pathArr holds a directory and a file name; null means the screenshot
						// could not be saved.
						String[] pathArr = (String[]) msg.obj;
						// The same screenshot result is shared when bIsShareMap is set, otherwise
						// offered in a save dialog.
						if (activity.bIsShareMap) {
							if (pathArr != null) {
								CommonFunctions.shareImageStream("分享地图", FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(pathArr[0], pathArr[1])), activity);
							} else {
								ToastUtil.show("地图保存失败，不能进行好友分享，请检查SD卡");
							}
						} else {
							if (pathArr != null) {
								displaySaveMapDialog(activity, pathArr[0], pathArr[1]);
							} else {
								ToastUtil.show("截屏失败，请检查SD卡");
							}
						}
						break;
					case MSG_SAVEMAP_FAIL:
						if (activity.bIsShareMap) {
							ToastUtil.show("地图保存失败，不能进行好友分享，请检查SD卡");
						} else {
							ToastUtil.show("截屏失败，请检查SD卡");
						}
						break;
					case MSG_CENTERMAP_ADDRESS: {
						int bule = activity.getResources().getColor(R.color.newpage_tomato);
						activity.getResources().getColorStateList(R.color.tomato);

						// mutate() gives this view its own drawable, so the stroke change does not
						// affect other views using the same background resource.
						GradientDrawable gd = (GradientDrawable) activity.tv_selpoint.getBackground().mutate();
						gd.setStroke(1, activity.getResources().getColor(R.color.newpage_tomato));
						activity.tv_selpoint.setTextColor(bule);

						// msg.obj must be non-null here. A result of only the country name is
						// shown as a generic map-point label.
						if ("中华人民共和国".equals(msg.obj.toString().trim())) {
							activity.tv_address.setText("地图上的点");
						} else {
							activity.tv_address.setText(msg.obj.toString().trim());
						}

						activity.tv_selpoint.setEnabled(true);
						activity.tv_selpoint.setClickable(true);
						LatLng latLng = activity.aMap.getCameraPosition().target;
						// A pending POI coordinate is cleared once no focus point is set, and the
						// search box text is shown instead.
						if (!activity.poiLat.equals("") && focusPointLat.equals("")) {
							activity.poiLat = "";
							activity.poiLng = "";
							activity.tv_address.setText(activity.search_btn.getText().toString().trim());
						}
						// selectAddress overrides the looked-up address only on the first result
						// after start.
						if (activity.init && !StringUtils.isEmpty(activity.selectAddress)) {
							activity.tv_address.setText(activity.selectAddress);
							activity.init = false;
						}
						break;
					}
					case MSG_MAKE_NEW_RTIMEBUS_MARKER:
						RTimeBusMarkerIndex rTimeBusMarkerIndex = (RTimeBusMarkerIndex) msg.obj;
						RTimeBusMarkerIndex rTimeBusMarkerIndex2 = getRTimeBusMarkerIndex(rTimeBusMarkerIndex.rTimeBus, activity.preRTimeBusMarkerIndexs);
						// A marker is created only for a bus not yet tracked, so repeated
						// MSG_MAKE_NEW_RTIMEBUS_MARKER messages never add duplicates.
						if (rTimeBusMarkerIndex2 == null) {
							RTimeBusMarkerIndex rTimeBusMarkerIndex3 = new RTimeBusMarkerIndex();
							rTimeBusMarkerIndex3.rTimeBus = rTimeBusMarkerIndex.rTimeBus;
							rTimeBusMarkerIndex3.nearestNiheIndex = rTimeBusMarkerIndex.nearestNiheIndex;
							rTimeBusMarkerIndex3.angle = rTimeBusMarkerIndex.angle;
							MarkerOptions markerOptions = new MarkerOptions();
							markerOptions.zIndex(1.0f);
							markerOptions.setFlat(true);
							// Centre anchor plus flat marker makes the rotation angle turn the
							// icon around its centre on the map plane.
							markerOptions.anchor((float) 0.5, (float) 0.5);
							markerOptions.icon(BitmapDescriptorFactory.fromResource(rTimeBusMarkerIndex.rTimeBus.getBusIcon()));
							markerOptions.position(new LatLng(rTimeBusMarkerIndex.rTimeBus.getBus_lat(), rTimeBusMarkerIndex.rTimeBus.getBus_lng()));
							Marker marker = activity.aMap.addMarker(markerOptions);
							marker.setRotateAngle(rTimeBusMarkerIndex.angle);
							marker.setObject(rTimeBusMarkerIndex3.rTimeBus);
							marker.setTitle("");

							rTimeBusMarkerIndex3.smoothMarker = new SmoothMarker(marker);
							activity.preRTimeBusMarkerIndexs.add(rTimeBusMarkerIndex3);
						}
						break;
					case MSG_MOVE_BUS:
						RTimeBusMarkerIndex rTimeBusMarkerIndex_new = (RTimeBusMarkerIndex) msg.obj;
						RTimeBusMarkerIndex rTimeBusMarkerIndex_pre = getRTimeBusMarkerIndex(rTimeBusMarkerIndex_new.rTimeBus, activity.preRTimeBusMarkerIndexs);
						if (rTimeBusMarkerIndex_pre != null && rTimeBusMarkerIndex_pre.smoothMarker != null && rTimeBusMarkerIndex_pre.smoothMarker.marker != null) {
							// arg1 == 2 moves the marker straight to the new point; otherwise it follows the route line
							if (msg.arg1 != 2) {
								BusLineStations busLineStations = activity.getRouteBusLineStations(rTimeBusMarkerIndex_new.rTimeBus.getRouteNumber(), rTimeBusMarkerIndex_new.rTimeBus.getUpperOrDown());
								if (busLineStations != null) {
									Vector<PointDouble> niHePointsBetween2Points = getNiHePointsBetween2Points(rTimeBusMarkerIndex_pre.nearestNiheIndex, rTimeBusMarkerIndex_new.nearestNiheIndex, busLineStations.routeNiHePoints);
									// An empty point list stops the update with an error toast. A
									// single point gives nothing to animate, so the marker stays
									// put.
									if (niHePointsBetween2Points.size() <= 0) {
										ToastUtil.show("数据异常！");
										break;
									} else {
										if (niHePointsBetween2Points.size() > 1) {
											activity.moveBus(rTimeBusMarkerIndex_pre.smoothMarker, niHePointsBetween2Points, rTimeBusMarkerIndex_new);
										}
									}
								}
							} else {
								PointDouble pointDouble = new PointDouble(rTimeBusMarkerIndex_pre.smoothMarker.marker.getPosition().longitude, rTimeBusMarkerIndex_pre.smoothMarker.marker.getPosition().latitude);
								PointDouble pointDouble2 = new PointDouble(rTimeBusMarkerIndex_new.rTimeBus.getBus_lng(), rTimeBusMarkerIndex_new.rTimeBus.getBus_lat());

								// The tracked entry is updated before moving, so later updates
								// start from this position and route index.
								rTimeBusMarkerIndex_pre.smoothMarker.marker.setObject(rTimeBusMarkerIndex_new.rTimeBus);
								rTimeBusMarkerIndex_pre.angle = rTimeBusMarkerIndex_new.angle;
								rTimeBusMarkerIndex_pre.nearestNiheIndex = rTimeBusMarkerIndex_new.nearestNiheIndex;
								rTimeBusMarkerIndex_pre.rTimeBus = rTimeBusMarkerIndex_new.rTimeBus;
								double distance_2 = CommonFunctions.getDistance(pointDouble.lat, pointDouble.lng, pointDouble2.lat, pointDouble2.lng);
								Log.d("InitAd", "该车的2次距离：" + distance_2);
								// Jumps shorter than 1 (in the units getDistance returns) are
								// applied at once; longer ones slide along a straight line over
								// 5000 ms.
								if (distance_2 < 1) {
									rTimeBusMarkerIndex_pre.smoothMarker.marker.setPosition(new LatLng(rTimeBusMarkerIndex_new.rTimeBus.getBus_lat(), rTimeBusMarkerIndex_new.rTimeBus.getBus_lng()));
									rTimeBusMarkerIndex_pre.smoothMarker.marker.setRotateAngle(rTimeBusMarkerIndex_new.angle);
								} else {
									Vector<PointDouble> smoothRoutePoints = new Vector<PointDouble>();
									smoothRoutePoints.add(pointDouble);
									smoothRoutePoints.add(pointDouble2);
									rTimeBusMarkerIndex_pre.smoothMarker.setPoints(smoothRoutePoints);
									rTimeBusMarkerIndex_pre.smoothMarker.setTotalDuration(5 * 1000);
									rTimeBusMarkerIndex_pre.smoothMarker.startSmoothMove();
								}
							}
							// Showing the info window again makes it reflect the new bus object
							// set on the marker.
							if (rTimeBusMarkerIndex_pre.smoothMarker.marker.isInfoWindowShown()) {
								rTimeBusMarkerIndex_pre.smoothMarker.marker.showInfoWindow();
							}
						}
				}
			}
		}
	}

	private class openDimingHistoryButton_ClickListener implements View.OnClickListener {
		@SuppressLint("WrongConstant")
		public void onClick(View v) {

			// The history screen opens only when there are saved search results. The request code
			// offset of 2 tells its result apart in onActivityResult.
			if (PoiSearchActivity.poiDataList.size() > 0) {
				Intent intent = new Intent(MapSearchActivity.this, PoiSearchActivity.class);
				Bundle exitextras = new Bundle();
				exitextras.putBoolean("OpenSearchedPoi", true);
				intent.putExtras(exitextras);
				startActivityForResult(intent, CommonDefs.MapSearchActivity_RequestCode + 2);
			} else {
				ToastUtil.show("没有搜索历史");
			}
		}
	}

	/**
	 * Holds the activity weakly, so a pending read does not keep a finished activity alive; it
	 * does nothing once the activity is finishing or destroyed.
	 */
	private static class TrigReadPoisThread implements Runnable {
		WeakReference<MapSearchActivity> activityRef;
		TrigReadPoisThread(MapSearchActivity activity) {
			activityRef = new WeakReference<>(activity);
		}
		@Override
		public void run() {
			MapSearchActivity activity = activityRef.get();
			if (activity != null) {
				if (activity.isDestroyed() || activity.isFinishing()) {
					return;
				}
				activity.trigReadPoisThreadFun();
			}
		}
	}

	/**
	 * All handlers hold the activity through a WeakReference and ignore messages once it is
	 * finishing or destroyed.
	 */
	private static class CameraHandler extends  Handler{

		private final WeakReference<MapSearchActivity> mActivity;

		private CameraHandler(MapSearchActivity activity) {
			mActivity = new WeakReference<MapSearchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MapSearchActivity activity = mActivity.get();
			if (activity != null) {
				if (activity.isDestroyed() || activity.isFinishing()) {
					return;
				}
				switch (msg.what) {
					case 1:
					{
						activity.moveCameraToBounds(activity.getTransferBoundsNew());
					}
					break;
					case 2:
					{
						// Any failure while fitting the camera is only printed, so a bad bounds
						// builder never stops the handler.
						LatLngBounds bounds = activity.getTransferBoundsNew().build();
						try {
							int padding = CommonFunctions.DpiToPx(activity, 50);//对于地图上下左右四个方向，需要添加适当的留空
							int  screenHeight = getScreenHeight(activity);
							// Half the screen height is kept free at the bottom, e.g. 960 px on a
							// 1920 px screen, so the route stays in the upper half.
							int paddingBottom = (int)(screenHeight*0.5);
							activity.aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, padding, padding,padding, paddingBottom));
							activity.hideAllOverlayMarkInfoWindow();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					break;
					case 3:
					{
						LatLngBounds bounds = activity.getTransferBoundsNew().build();
						try {
							int padding = CommonFunctions.DpiToPx(activity, 50);//对于地图上下左右四个方向，需要添加适当的留空
							// Bottom padding is the status bar height plus 125, converted from dp
							// to pixels.
							int paddingBottom = CommonFunctions.DpiToPx(activity, CoreStatusBar.getStateHeight()+125);
							activity.aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, padding, padding, padding, paddingBottom));
							activity.hideAllOverlayMarkInfoWindow();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					break;
					case 4://获取地图当前中心点的地址坐标
					{
						// Until the map has loaded and a camera position is known, this message
						// re-posts itself every second, with no retry limit.
						if(activity.cameraPosition!=null && activity.bMapLoaded) {
							// A zoom of -1 is passed on with the current target, tilt and bearing.
							activity.onCameraChangeFinish(new CameraPosition(activity.cameraPosition.target, -1, activity.cameraPosition.tilt, activity.cameraPosition.bearing));
						} else {
							activity.cameraHandler.sendEmptyMessageDelayed(4, 1000);//1秒后重试
						}
					}
					break;
					case 5://自动滚动路线列表到指定位置
					{
						final HorizontalRouteListView routeListView = (HorizontalRouteListView) msg.obj;
						final int position = msg.arg1;
						// The list is widened to the summed width of all its items so every route
						// is fully visible.
						activity.baseHandler.postDelayed(new Runnable() {//调整一下listview的宽度来保证数据可以完全显示
							@Override
							public void run() {
								int totalWidth = 0;
								int count = routeListView.getAdapter().getCount();

								for (int i = 0; i < count; i++) {
									// Each item view is built with no parent only to measure it;
									// it is not attached to the list.
									View mView = routeListView.getAdapter().getView(i, null, null);
									totalWidth += HorizontalRouteListView.getSize(mView, 0);
								}
								ViewGroup.LayoutParams params = routeListView.getLayoutParams();
								params.width = totalWidth;
								routeListView.setLayoutParams(params);
							}
						}, 100);
						// Selection runs at 600 ms, after the 100 ms width change has been
						// applied, so the target item exists at its final position.
						activity.baseHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								routeListView.setSelection(position);
							}
						}, 600);
					}
					break;
				}
			}
		}
	}
}
