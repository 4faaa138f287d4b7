/*
 * Shows nearby transit stations around either the device location or a city center, each with
 * short real-time summaries of its routes, and refreshes them on a timer, on resume and on
 * network, location and city events. readStationOrRouteRTInfo picks the query coordinates and
 * posts message 10 to myHandler, which runs ReadStationOrRouteRTInfoFun on a new thread. That
 * method fetches stations with request 204, merges same-named ones, fills a fixed set of
 * StationRouteInfoBean slots and posts messages back to myHandler. Message 1 then requests each
 * eligible slot's routes with request 149, and replies pass through dispatch into
 * RouteSimpleRTInfoHandler, which fills the slot's dataList and posts message 2 to redraw. Two
 * loop threads, started once per instance and ended by onDestroy, post periodic refreshes and read
 * slots that scroll into view, coordinated through shared flags such as bHasReadStationFrmServer
 * and bNeedCheckViewVisible.
 */
package com.nordalix.mybus.newhomepage;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.mybus.HomePageActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.SelectCityActivity;
import com.nordalix.mybus.defines.BaseAdFragment;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.FavVector;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.GeneralParamVector;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IStationRouteInfoContainer;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfo;
import com.nordalix.mybus.defines.RouteOnStationRTimeInfoVector;
import com.nordalix.mybus.defines.SearchPoiParam;
import com.nordalix.mybus.defines.StationRouteInfoBean;
import com.nordalix.mybus.defines.ZhanPaiFav;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.NearByListActivity;
import com.nordalix.mybus.mapsearch.Nearby;
import com.nordalix.mybus.utils.ApplicationInitUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As IDispatcher it receives HttpProcessor replies through dispatch. As IStationRouteInfoContainer
 * it is called back by the slot beans for clicks, expand and collapse, favourites and route reads.
 */
public class StationInfoFragmentNew extends Fragment implements IDispatcher, IStationRouteInfoContainer, View.OnClickListener {

    /**
     * Snapshot of CommonFunctions.appFontScale taken at the end of onCreateView;
     * refreshStationInfoView compares against it to decide whether the slot lists must be rebuilt.
     */
    private float defaultFontScale; // 程序字体大小

    private ImageView img_refresh;//加载动画

    private Activity activity;//上下文

    private View view_fragment;//布局视图
    private View station_frameLayout_ad;//广告展示区

    public LinearLayout ll_first_station_routeinfo;//最近的站点展示区
    public LinearLayout ll_next_station_routeinfo;//其他站点展示区

    public View view_nonetwork;//无网络视图
    public View view_nodata;//没有数据
    public View view_all;//我的公交布局主要布局
    public View view_load;//加载动画
    public TextView nonetwork_refrresh,tv_refresh;//无网络点击

    private View view_bottom;//加载公交底部视图

    /**
     * Only the district-search callback in readStationOrRouteRTInfo sets this true, and the
     * located branch sets it false; chache reads it to choose between opening at cityLat/cityLng
     * and opening at the device location.
     */
    private boolean ifNoLocalCity=false;//使用城市中心而非当前位置
    private String cityLat;//城市中心纬度
    private String cityLng;//城市中心经度

    /**
     * Loaded from handset storage under "tbfavnew_" plus the city code by initOthers and
     * refreshZhanPaiCollection; if loading throws, the previous vector is kept, which starts out
     * empty.
     */
    private Vector<ZhanPaiFav> zhanpaiFavVector=new Vector<>();//用户收藏的线路集合

    /**
     * Message 2 compares slot 0's readLineCount with this value to tell whether the first station
     * has already been read in full.
     */
    public static int MaxReadLineCount=30;
    public static int firstStationDisplayRouteCount=3;//最近的站点默认显示线路条数
    /**
     * Sets how many slot beans onCreateView builds and the size duplicateRemoveAndCount trims its
     * result to.
     */
    public int MaxDisplayStationCount =15;//显示的站点条数
    /**
     * Computed once at construction, so with the default of 15 the server is asked for 30
     * stations; the surplus allows for merged duplicates before trimming back to
     * MaxDisplayStationCount.
     */
    public int MaxReadStationCount=MaxDisplayStationCount*2;//查询站点条数

    /**
     * Deduplicated stations from the last non-empty read; index s lines up with slot bean s, and
     * message 6 relies on that alignment, also checking the name. A SelectCity event replaces it
     * with an empty list.
     */
    public List<HashMap<String, Object>> stationList=new ArrayList<HashMap<String, Object>>();

    //保存查询附近站点的坐标
    public String query_lat="0.0";
    /**
     * Coordinates for the next station query, stored as strings. "0.0" (the initial value) makes
     * ReadStationOrRouteRTInfoFun skip the read, and closeNetworksTip clears both to "".
     */
    public String query_lng="0.0";
    /**
     * Position of the last non-empty station read. Resetting to 0 makes the next read's distance
     * from (0,0) exceed the 10 threshold, so stations are fetched again instead of only refreshing
     * routes.
     */
    public double lastLat=0;
    public double lastLng=0;
    /**
     * Set when a reconnect is seen and cleared when the next station read starts. While it is
     * true, a NetChange event shows the no-network view even when connected.
     */
    private boolean ifNetChange = false;//网络切换

    /**
     * True means the city center is looked up again. It is reset by the refresh buttons, by a
     * network reconnect and by changeCityData.
     */
    public boolean firstReadNoLocalStation = true;

    /**
     * Set through setbEnterOneStation. RefreshStationOrRouteRunnable reads it once per loop to
     * choose the shorter single-station interval and then clears it.
     */
    private boolean bEnterOneStation = false;

    /**
     * Remembers the previous connectivity state, so receiveEvent treats only a change from false
     * to true as a reconnect.
     */
    private boolean isNetConnected=true;;//是否连接到网络

    /**
     * Current ad fragment for type "37" or "38". fragmentResume and pause toggle setRushAd on it,
     * and initAd and removeAd detach it.
     */
    public BaseAdFragment baseAdFragment;
    private BigAdFragment_New nordalixBigAdFragment;//广告
    /**
     * Filled by Utils_2.getAdTypeList with type "39". When non-empty, it makes initAd choose the
     * big local ad over the other two kinds.
     */
    private List<NewsItem> golbsAdList = new ArrayList<>();

    /**
     * True while no station read is running. ReadStationOrRouteRTInfoFun claims it inside a
     * synchronized block and releases it at the end. It is volatile because worker threads write
     * it and the main thread reads it before starting reads.
     */
    private volatile boolean bHasReadStationFrmServer=true;

    /**
     * Set true by message 12, half a second after message 2 has shown the station content.
     */
    public boolean bShowBusInfo=false;//显示周边公交

    /**
     * True between fragmentResume and pause. Message 3 and changeCityData start a read only while
     * it is true.
     */
    public boolean bIsTop=true;//是否位于界面最顶层

    /**
     * Used only to delay CheckReadBusInfoRunnable. onDestroy clears its queue.
     */
    public Handler handler=new Handler();

    /**
     * One bean per display slot, built in onCreateView; a bean's position equals its index, and
     * slot 0 sits in ll_first_station_routeinfo.
     */
    public List<StationRouteInfoBean> stationRouteInfoBeanList=new ArrayList<StationRouteInfoBean>();

    /**
     * Names of stations whose route lists are expanded. Message 8 reopens a slot whose new station
     * carries one of these names, and changeCityData replaces the list with an empty one.
     */
    public List<String> hasOpenNameList=new ArrayList<String>();

    /**
     * False right after a station refresh or resume, so the next route pass reads every eligible
     * slot. Once readRouteSimpleRTInfos sets it, reads skip off-screen slots and the visibility
     * loop reads slots that come into view.
     */
    public boolean bNeedCheckViewVisible=false;
    /**
     * Keeps the two loop threads from being started twice per instance; onDestroy sets it false so
     * both loops exit after their current sleep.
     */
    private volatile boolean bLoopThreadsRunning=false;
    public RefreshStationOrRouteRunnable refreshStationOrRouteRunnable=new RefreshStationOrRouteRunnable(this);
    public CheckStationRouteInfoVisibilityRunnable checkStationRouteInfoVisibilityRunnable=new CheckStationRouteInfoVisibilityRunnable(this);
    /**
     * Receives the request-149 replies that dispatch forwards. It holds the fragment weakly.
     */
    public RouteSimpleRTInfoHandler routeSimpleRTInfoHandler=new RouteSimpleRTInfoHandler(this);
    /**
     * Executes the numbered UI steps described in MyHandler. It holds the fragment weakly.
     */
    public MyHandler myHandler=new MyHandler(this);
    /**
     * Run counter for CheckReadBusInfoRunnable; changeCityData resets it.
     */
    private int checkCount=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=getActivity();
        // Reset so that the first read after creation is allowed to claim the flag.
        bHasReadStationFrmServer=true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        bHasReadStationFrmServer=true;
        // Recorded so that a later NetChange event can tell a reconnect from an unchanged state.
        isNetConnected=CommonFunctions.isNetworkConnected(activity);

        view_fragment=inflater.inflate(R.layout.layout_stationinfo_fragment, container, false);

        station_frameLayout_ad=view_fragment.findViewById(R.id.station_frameLayout_ad);

        // The isRegistered check matters because onCreateView can run again for the same instance,
        // and EventBus rejects a second registration of the same subscriber.
        try {
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        ll_first_station_routeinfo=(LinearLayout) view_fragment.findViewById(R.id.ll_first_station_routeinfo);
        ll_next_station_routeinfo=(LinearLayout)view_fragment.findViewById(R.id.ll_next_station_routeinfo);

        // Rebuilding the slots discards the old beans. Zeroing lastLat/lastLng makes the next read
        // fetch stations again so the new beans get filled.
        stationRouteInfoBeanList.clear();
        lastLat=0;
        lastLng=0;
        // Every slot starts hidden; message 5 shows it once it has a station name. Slot 0 goes to
        // the nearest-station area and the rest to the other-stations area.
        for(int s=0;s< MaxDisplayStationCount;s++){
            StationRouteInfoBean myStationInfoBean=new StationRouteInfoBean(inflater,container,this,s);
            myStationInfoBean.view_station.setVisibility(View.GONE);
            stationRouteInfoBeanList.add(myStationInfoBean);

            if(s==0){
                ll_first_station_routeinfo.addView(myStationInfoBean.stationRouteView);
            }else{
                ll_next_station_routeinfo.addView(myStationInfoBean.stationRouteView);
            }
        }

        // Must run after view_fragment is inflated, because it looks up views and schedules
        // runnables on them.
        initOthers();

        // Both loops are started once per fragment and run until the activity finishes or
        // onDestroy ends them.
        if(!bLoopThreadsRunning){
            bLoopThreadsRunning=true;
            new Thread(refreshStationOrRouteRunnable).start();
            new Thread(checkStationRouteInfoVisibilityRunnable).start();
        }

        // Taken last so refreshStationInfoView compares against the scale the new lists were built
        // with.
        defaultFontScale=CommonFunctions.appFontScale;
        return view_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces the getActivity() value taken in onCreate with the attached context, which this
        // cast requires to be an Activity.
        activity=(Activity) context;
    }

    public static StationInfoFragmentNew newInstance() {

        return new StationInfoFragmentNew();
    }


    /**
     * Loads the favourites, wires both refresh controls, binds the state views, schedules a 15000
     * ms fallback that shows the no-network view if neither content nor no-data is showing by
     * then, and starts the loading animation.
     */
    public void initOthers(){
        try{
            // If reading or deserializing fails, the exception is swallowed and zhanpaiFavVector
            // keeps its previous value.
            FavVector lineFavVector = FavVector.deserialize(CommonFunctions
                    .getByteArrayFromHandset(MyApplication.getInstance().getApplicationContext(),
                            "tbfavnew_" + CommonFunctions.CityCode,
                            "bytesarray"));
            zhanpaiFavVector=lineFavVector.getLineFavVector().getLineFavs();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        nonetwork_refrresh=(TextView)view_fragment.findViewById(R.id.nonetwork_refrresh);
        nonetwork_refrresh.setOnClickListener(this);
        tv_refresh=(TextView)view_fragment.findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
        view_nonetwork =view_fragment.findViewById(R.id.view_nonetwork);
        view_bottom=view_fragment.findViewById(R.id.view_bottom);
        view_nodata =view_fragment.findViewById(R.id.view_nodata);
        SetNodataVisibilityRunnable runnable= new SetNodataVisibilityRunnable(this);
        view_nodata.postDelayed(runnable,15000);
        view_all=view_fragment.findViewById(R.id.view_all);
        view_load=view_fragment.findViewById(R.id.view_load);
        img_refresh=(ImageView) view_fragment.findViewById(R.id.img_refresh);
        AnimationLoadRunnable animationLoadRunnable = new AnimationLoadRunnable(this,img_refresh);
        // Posted to the image view's queue instead of started here, so the animation starts from
        // the view's message loop.
        img_refresh.post(animationLoadRunnable);
    }


    @Override
    public void onClick(View v) {
        // Both refresh controls force a new city-center lookup and reset the views and coordinates
        // through closeNetworksTip. A read is started only if none is already running.
        switch (v.getId()) {
            case R.id.nonetwork_refrresh:
            case R.id.tv_refresh:
                firstReadNoLocalStation = true;
                closeNetworksTip();
                if(bHasReadStationFrmServer){
                    readStationOrRouteRTInfo();
                }
                break;
        }
    }

    /**
     * Chooses the query point and posts message 10 to start the station read. A known device
     * location is used when the city is unchanged. Otherwise, on the first city-center read, the
     * cached center or a district search supplies the point; later calls reuse the current
     * query_lat/query_lng.
     */
    public void readStationOrRouteRTInfo() {
        try {
            // Located branch: shows "附近" and the device's own coordinates, and hides the
            // no-local-city view.
            if (!SelectCityActivity.getCityChanged() && (MapSearchActivity.myLocation != null)) {
                HomePageActivity.homePageActivity.setTvfujin("附近");
                HomePageActivity.homePageActivity.view_nolocalcity.setVisibility(View.GONE);
                ifNoLocalCity = false;
                HomePageActivity.homePageActivity.ifLocalCity = true;
                this.query_lat = MapSearchActivity.myLocation.getLatitude() + "";
                this.query_lng = MapSearchActivity.myLocation.getLongitude() + "";
                myHandler.sendEmptyMessage(10);
            } else {
                // City-center branch: shows "市中心" and marks the home page as not local.
                if (firstReadNoLocalStation) {
                    HomePageActivity.homePageActivity.setTvfujin("市中心");
                    HomePageActivity.homePageActivity.ifLocalCity = false;
                    DistrictSearch search = new DistrictSearch(activity);
                    DistrictSearchQuery query = new DistrictSearchQuery();
                    // Each later setKeywords overrides the earlier one, so the precedence is
                    // cityLocCenter, then region, then CityName, skipping the empty ones.
                    query.setKeywords(CommonFunctions.CityName);
                    if (!"".equals(CommonFunctions.cityLocCenter)) {
                        query.setKeywords(CommonFunctions.cityLocCenter);
                    } else if (!"".equals(CommonFunctions.region)) {
                        query.setKeywords(CommonFunctions.region);
                    }
                    query.setShowBoundary(false);
                    search.setQuery(query);
                    // Uses only the first matching district. Only this path clears
                    // firstReadNoLocalStation; if there are zero results, nothing is posted and
                    // the flag stays true.
                    search.setOnDistrictSearchListener(result -> {

                        if (result.getDistrict().size() > 0) {
                            ifNoLocalCity = true;
                            cityLat = result.getDistrict().get(0).getCenter().getLatitude() + "";
                            cityLng = result.getDistrict().get(0).getCenter().getLongitude() + "";
                            CommonFunctions.gljCityCenterLat = cityLat;
                            CommonFunctions.gljCityCenterLng = cityLng;
                            query_lat = result.getDistrict().get(0).getCenter().getLatitude() + "";
                            query_lng = result.getDistrict().get(0).getCenter().getLongitude() + "";
                            myHandler.sendEmptyMessage(10);
                            firstReadNoLocalStation = false;
                        }
                    });
                    // The district search runs only when no cached center exists. With a cached
                    // center the read starts at once, and firstReadNoLocalStation stays true, so
                    // the next call takes this branch again.
                    if ((CommonFunctions.cityCenterLat == null) || CommonFunctions.cityCenterLat.equals("")) {
                        search.searchDistrictAsyn();
                    } else {
                        this.cityLat = CommonFunctions.cityCenterLat;
                        this.cityLng = CommonFunctions.cityCenterLng;
                        CommonFunctions.gljCityCenterLat = cityLat;
                        CommonFunctions.gljCityCenterLng = cityLng;
                        this.query_lat = CommonFunctions.cityCenterLat;
                        this.query_lng = CommonFunctions.cityCenterLng;
                        myHandler.sendEmptyMessage(10);
                    }
                } else {
                    // Later city-center reads reuse whatever query_lat/query_lng already hold.
                    myHandler.sendEmptyMessage(10);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread started by message 10. If another read holds the flag it returns at
     * once, and because that return skips the final reset, the other read keeps ownership.
     * Otherwise it fetches stations when the query point is more than 10 from the last read's
     * point, and only refreshes routes when it is closer.
     */
    private void ReadStationOrRouteRTInfoFun(){
        try {
            synchronized (this) {
                if(!bHasReadStationFrmServer){
                    return;
                }
                bHasReadStationFrmServer=false;
            }
            double distance = CommonFunctions.getDistance(lastLat, lastLng, Double.parseDouble(query_lat),
                    Double.parseDouble(query_lng));
            // Clearing here marks the reconnect as handled once the first read after it begins.
            ifNetChange = false;
            // The initial "0.0" value means no query point has been chosen yet, so nothing is
            // read.
            if (!"".equals(query_lat)&&!"0.0".equals(query_lat)) {
                if (distance > 10) {
                    // Example: raw names A, B, A, C become A(count 2), B(count 1), C(count 1) in
                    // first-seen order, then the list is trimmed to MaxDisplayStationCount.
                    stationList =duplicateRemoveAndCount(
                            getStationInfoFrmServer(query_lat, query_lng));
                    // An empty result leaves lastLat/lastLng and the slots untouched and shows
                    // no-data (message 4) when the network is up, or no-network (message 7) when
                    // it is down.
                    if (stationList.size() > 0) {
                        lastLat = Double.parseDouble(query_lat);
                        lastLng = Double.parseDouble(query_lng);
                        // Slots past the end of stationList get empty names, so message 5 hides
                        // them and route reads skip them.
                        for (int s = 0; s < stationRouteInfoBeanList.size(); s++) {
                            StationRouteInfoBean myStationInfoBean = stationRouteInfoBeanList.get(s);
                            if(s<stationList.size()){
                                HashMap<String, Object> hashMap = stationList.get(s);
                                myStationInfoBean.stationName = hashMap.get("name").toString();

                                double curPoiLat = Double.parseDouble(hashMap.get("y").toString());
                                double curPoiLng = Double.parseDouble(hashMap.get("x").toString());
                                // The coordinates are compared as strings. When a slot now holds a
                                // station at a different point, its read timestamp is zeroed so
                                // the route throttle does not delay the new station's first read.
                                boolean ifPoiChange = (("" + curPoiLat).equals("" + myStationInfoBean.poilat) && ("" + curPoiLng).equals("" + myStationInfoBean.poilng)) ? false : true;
                                myStationInfoBean.poilat = curPoiLat;
                                myStationInfoBean.poilng = curPoiLng;
                                if (ifPoiChange) {
                                    myStationInfoBean.lastReadRouteInfoTime = 0;
                                }
                                myStationInfoBean.stationTypeName = hashMap.get("poi_typename").toString();

                                // lineCount is optional in the map; when it is missing or empty,
                                // the slot keeps its previous value.
                                if (hashMap.get("lineCount") != null && !hashMap.get("lineCount").equals("")) {
                                    myStationInfoBean.lineCount = Integer.parseInt(hashMap.get("lineCount").toString());
                                }

                                myStationInfoBean.stationCount = Integer.parseInt(hashMap.get("count").toString());

                                // One message 8 per filled slot restores the expanded or collapsed
                                // state by station name before the headers are redrawn.
                                Message msg=new Message();
                                msg.obj=myStationInfoBean;
                                msg.what=8;
                                myHandler.sendMessage(msg);
                            }else{
                                myStationInfoBean.stationName = "";
                                myStationInfoBean.stationTypeName = "";
                                myStationInfoBean.lineCount = 0;
                            }
                        }
                        // The handler processes these in posting order: the message-8s, then 5
                        // (headers, which posts 6 for distances), then 1 (route reads). The flag
                        // is false so that pass reads every eligible slot, visible or not.
                        bNeedCheckViewVisible=false;
                        myHandler.sendEmptyMessage(5);
                        myHandler.sendEmptyMessage(1);
                    }else{
                        if(CommonFunctions.isNetworkConnected(activity)){
                            myHandler.sendEmptyMessage(4);
                        }else{
                            myHandler.sendEmptyMessage(7);
                        }
                    }
                }else{
                    // The query point is within 10 of the last read, so the stations are kept and
                    // only their routes are refreshed.
                    myHandler.sendEmptyMessage(1);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Reached after a normal finish or a caught exception, but not after the early return
        // above.
        bHasReadStationFrmServer=true;
    }

    /**
     * Sends request 204 for up to MaxReadStationCount bus stations within the chosen radius around
     * lat/lng, then decodes the reply. Any exception, or a null reply, yields an empty list. Later
     * code reads the keys name, x, y, poi_typename, lineCount and subwayentrys from the returned
     * maps.
     */
    public List<HashMap<String, Object>> getStationInfoFrmServer(String lat,String lng){
        List<HashMap<String, Object>> xmlLists=new ArrayList<HashMap<String, Object>>();
        try {
            SearchPoiParam spp = new SearchPoiParam();
            spp.setCitycode(CommonFunctions.getCityCode(CommonFunctions.CityCode));
            spp.setLat(lat);
            spp.setLng(lng);
            // The radius comes from the user's search-range choice, searchRangeIndex.
            spp.setRadius(String.valueOf(CommonFunctions.getSearchRange(CommonFunctions.searchRangeIndex)));
            spp.setKeyword("");
            spp.setSearchtype("公交站");
            spp.setPerpage_count(MaxReadStationCount);
            spp.setPage_index(0);
            try {
                // Records the query point in crashExternalString before the request.
                ApplicationInitUtil.crashExternalString=lat+","+lng;
            }catch(Exception ex){
                ex.printStackTrace();
            }
            HttpProcessor hp = new HttpProcessor(
                    CommonFunctions.HttpHandler_MyBusServletAddress,
                    204, spp, null);
            byte[] nearByStationBytes = hp.execute();
            if (nearByStationBytes != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(nearByStationBytes);
                DataInputStream dis = new DataInputStream(bais);
                GeneralParamVector gpv = new GeneralParamVector();
                try {
                    // Reply layout: an int record count, then for each record an int byte length
                    // followed by that many bytes of a serialized GeneralParam.
                    int count = dis.readInt();
                    Vector<GeneralParam> vec = new Vector<GeneralParam>();
                    for (int i = 0; i < count; i++) {
                        int length = dis.readInt();
                        // A length over 1000 ends parsing. The records decoded before it are still
                        // used, because gpv is set just after the loop.
                        if (length>1000) {
                            bais.close();
                            dis.close();
                            break;
                        }
                        byte[] vecBytes = new byte[length];
                        dis.read(vecBytes, 0, length);
                        vec.addElement(GeneralParam.deserialize(vecBytes));
                    }
                    gpv.setGPVector(vec);
                    bais.close();
                    dis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                List<Nearby> nearbyList = new ArrayList<Nearby>();
                for (int i = 0; i < gpv.getGPVector().size(); i++) {
                    GeneralParam gp = gpv.getGPVector().elementAt(i);
                    Nearby nearby = new Nearby();
                    // Field mapping: Str1 is the name, Str2 the POI type, Str3 the latitude (y),
                    // Str4 the longitude (x), Int1 the line count.
                    nearby.setName(gp.getStr1());
                    nearby.setPoi_typename(gp.getStr2());
                    nearby.setX(gp.getStr4());
                    nearby.setY(gp.getStr3());
                    nearby.setLineCount(gp.getInt1());
                    nearby.setSubwayEntrys(gp.getSubwayEntrys());
                    nearbyList.add(nearby);
                }
                xmlLists = NearByListActivity.parseAllPoiByXML(nearbyList);
            }
        }catch(Exception ex){

        }
        return xmlLists;
    }


    @Override
    public Activity getContainerActivity() {
        return activity;
    }

    @Override
    public int getFirstStationDisplayRouteCount() {
        return firstStationDisplayRouteCount;
    }

    @Override
    public void setbEnterOneStation(boolean enterOneStation) {
        bEnterOneStation=enterOneStation;
    }

    @Override
    public Vector<ZhanPaiFav> getZhanPaiFavVector() {
        return zhanpaiFavVector;
    }

    @Override
    public void stationItemClick(RouteOnStationRTimeInfo item) {
        // Null items and rapid repeat taps are ignored, so only one real-time page opens per tap.
        if(item!=null&&!Utils_2.doubleClick()){
            Utils_2.enterRTimeActivity(activity,item);
        }
    }

    @Override
    public void addOpenStationName(String name) {
        // Duplicates are kept, and delCloseStationName removes one occurrence at a time.
        hasOpenNameList.add(name);
    }

    @Override
    public void delCloseStationName(String name) {
        hasOpenNameList.remove(name);
    }

    @Override
    public void readRouteSimpleRTInfos(){
        boolean ifAddCheck=false;
        for(int i=0;i<stationRouteInfoBeanList.size();i++){
            StationRouteInfoBean stationRouteInfoBean=stationRouteInfoBeanList.get(i);
            if(!"".equals(stationRouteInfoBean.stationName)){
                if(i==0||stationRouteInfoBean.readLineCount>0){
                    readSingleStationRouteSimpleRTInfo(stationRouteInfoBean);
                    ifAddCheck=true;
                }
            }
        }
        if(ifAddCheck){
            bNeedCheckViewVisible=true;
        }
    }

    @Override
    public void readSingleStationRouteSimpleRTInfo(StationRouteInfoBean stationRouteInfoBean){
        if(!"".equals(stationRouteInfoBean.stationName)){
            if(stationRouteInfoBean.position==0||stationRouteInfoBean.readLineCount>0){
                long currentTime=System.currentTimeMillis();
                if((currentTime-stationRouteInfoBean.lastReadRouteInfoTime)<CommonFunctions.OneStationRefreshRTInterval){
                    return;
                }
                stationRouteInfoBean.lastReadRouteInfoTime=currentTime;
                if(bNeedCheckViewVisible&&!Utils_2.isViewVisibleOnScreen(stationRouteInfoBean.stationRouteView)){
                    return;
                }
                GeneralParam gm = new GeneralParam();
                // The name and the coordinates, as strings, double as the match key that
                // RouteSimpleRTInfoHandler compares the reply against. Int1 asks for readLineCount
                // routes.
                gm.setStr1(stationRouteInfoBean.stationName);
                gm.setStr2(stationRouteInfoBean.poilat+"");
                gm.setStr3(stationRouteInfoBean.poilng+"");
                gm.setInt1(stationRouteInfoBean.readLineCount);

                HttpProcessor hp = new HttpProcessor(
                        CommonFunctions.HttpHandler_MyBusServletAddress,
                        149, gm, this);
                // The slot position travels with the request and comes back as returnObj in
                // dispatch.
                hp.returnObj=stationRouteInfoBean.position;
                // The processor runs on its own thread, started only while the fragment is not
                // detached.
                HttpProcessorRunnable httpProcessorRunnable=new HttpProcessorRunnable(this,hp);
                new Thread(httpProcessorRunnable).start();
            }
        }
    }

    @Override
    public void exception(int i) {

    }

    @Override
    public void dispatch(int returnType, byte[] returnBytes, Object returnObj) {
        if(returnType== 149){
            Message message = new Message();
            message.what= returnType;
            message.obj=returnBytes;
            // Unboxes the Integer position stored in hp.returnObj.
            message.arg1=(int)returnObj;
            if (returnBytes != null) {
                routeSimpleRTInfoHandler.sendMessage(message);
            }
        }
    }

    /**
     * Handles request-149 replies only while the fragment is alive and added. It reloads
     * favourites, then copies the routes into the slot whose name plus poilat plus poilng string
     * equals the echoed Str1+Str2+Str3. Example: a station "S" at 23.1, 113.2 gives the key
     * "S23.1113.2" on both sides. An empty vector leaves the old dataList in place.
     */
    public static class RouteSimpleRTInfoHandler extends Handler{
        private WeakReference<StationInfoFragmentNew> mStationInfoFragmentNew;
        public RouteSimpleRTInfoHandler(StationInfoFragmentNew stationInfoFragmentNew){
            mStationInfoFragmentNew=new WeakReference<StationInfoFragmentNew>(stationInfoFragmentNew);
        }
        @Override
        public void handleMessage(Message msg) {
            StationInfoFragmentNew stationInfoFragmentNew=mStationInfoFragmentNew.get();
            if(stationInfoFragmentNew!=null&&stationInfoFragmentNew.isAdded()){
                super.handleMessage(msg);
                try{
                    if(msg.what== 149){
                        if ((msg.obj!= null) && (((byte[]) msg.obj).length != 0)) {
                            try {
                                RouteOnStationRTimeInfoVector rot =
                                        RouteOnStationRTimeInfoVector.deserialize((byte[]) msg.obj);
                                Vector<RouteOnStationRTimeInfo> infoVector = rot
                                        .getRouteOnStationRTimeInfoVector();
                                if (infoVector != null) {
                                    stationInfoFragmentNew.refreshZhanPaiCollection();
                                    if(infoVector.size()>0){
                                        GeneralParam gm = rot.getGm();
                                        String stationInfo = gm.getStr1() + gm.getStr2() + gm.getStr3();
                                        for(int s=0;s<stationInfoFragmentNew.stationRouteInfoBeanList.size();s++) {
                                            StationRouteInfoBean myStationInfoBean=stationInfoFragmentNew.stationRouteInfoBeanList.get(s);
                                            String localStationkeyString=myStationInfoBean.stationName+ myStationInfoBean.poilat+ myStationInfoBean.poilng;
                                            // Matching is by key rather than by arg1, so a reply
                                            // for a station that has since left the slots updates
                                            // nothing.
                                            if(stationInfo.equals(localStationkeyString)){
                                                myStationInfoBean.dataList.clear();
                                                for(int m=0;m<infoVector.size();m++){
                                                    myStationInfoBean.dataList.add(infoVector.get(m));
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Posted even when decoding failed, so the lists and content view are
                        // redrawn after every non-null reply.
                        stationInfoFragmentNew.myHandler.sendEmptyMessage(2);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }



    /**
     * Clears the query point and zeroes lastLat/lastLng so the next read starts from fresh
     * coordinates and fetches stations again. It then shows only the loading view, restarts its
     * animation and schedules a 12000 ms fallback to the no-network view.
     */
    public void closeNetworksTip() {
        query_lat = "";
        query_lng = "";
        lastLat = 0.0;
        lastLng =0.0;

        // The views are looked up again so this works even if they were not yet bound.
        view_nonetwork=view_fragment.findViewById(R.id.view_nonetwork);
        view_nodata =view_fragment.findViewById(R.id.view_nodata);
        view_all=view_fragment.findViewById(R.id.view_all);
        view_load=view_fragment.findViewById(R.id.view_load);
        img_refresh=(ImageView) view_fragment.findViewById(R.id.img_refresh);
        AnimationLoadRunnable animationLoadRunnable = new AnimationLoadRunnable(this,img_refresh);
        img_refresh.post(animationLoadRunnable);
        view_all.setVisibility(View.GONE);
        view_bottom.setVisibility(View.GONE);
        view_load.setVisibility(View.VISIBLE);
        view_nonetwork.setVisibility(View.GONE);
        view_nodata.setVisibility(View.GONE);
        SetNodataVisibilityRunnable runnable= new SetNodataVisibilityRunnable(this);
        view_nodata.postDelayed(runnable, 12000);
    }

    /**
     * Marks the page as on top and lets the ad fragment refresh. When the home page's chosen tab
     * is 1, it posts message 3 (a gated read) and then message 9 (reload favourites).
     */
    public void fragmentResume(){
        bNeedCheckViewVisible=false;
        bIsTop=true;
        try{
            if(baseAdFragment!=null){
                baseAdFragment.setRushAd(true);
            }
            if (CommonFunctions.newpageChoosePage == 1) {
                myHandler.sendEmptyMessage(3);
                myHandler.sendEmptyMessage(9);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Stops message 3 and changeCityData from starting reads, and pauses ad refreshing.
     */
    public void pause(){
        bIsTop=false;
        if(baseAdFragment!=null){
            baseAdFragment.setRushAd(false);
        }
    }

    /**
     * When the app font scale has changed since the last snapshot, re-sets each slot's adapter so
     * its rows are rebuilt at the new scale. The snapshot updates only if at least one slot has
     * both a list and an adapter.
     */
    public void refreshStationInfoView() {
        try {
            if (defaultFontScale != CommonFunctions.appFontScale) {
                for(int s=0;s<stationRouteInfoBeanList.size();s++) {
                    StationRouteInfoBean myStationInfoBean=stationRouteInfoBeanList.get(s);
                    if(myStationInfoBean.rcv_stationInfo!=null&&myStationInfoBean.stationinfoAdapter!=null){
                        myStationInfoBean.rcv_stationInfo.setAdapter(myStationInfoBean.stationinfoAdapter);
                        defaultFontScale=CommonFunctions.appFontScale;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The page's visibility drives the same resume and pause logic as the host's callbacks.
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            fragmentResume();
        }else{
            pause();
        }

    }

    /**
     * With OnlyHasCity empty, the city counts as changed when the location's city or district
     * differs from CityName, ignoring case. Otherwise it counts as changed only when the location
     * string is non-blank and differs.
     */
    public boolean getCityChanged(){
        boolean ifChanged=false;
        if((CommonFunctions.OnlyHasCity.equals(""))&&(CommonFunctions.CityName!=null)){
            ifChanged=!StringUtils.equalsIgnoreCase(SelectCityActivity.getLocationCityOrDistrict(),CommonFunctions.CityName);
        }else{
            String str= SelectCityActivity.getLocationCityOrDistrict();
            if(str!=null&&!str.trim().equals("")&&!str.equalsIgnoreCase(CommonFunctions.CityName)){
                ifChanged=true;
            }
        }
        return ifChanged;
    }

    /**
     * 打开感知站点页面
     */
    public void chache() {
        // Proceeds when a location is known or tipOpenGps returns true. It passes the city center
        // when the stations are around it, and otherwise opens at the device location.
        if (MapSearchActivity.myLocation != null
                || CommonFunctions.tipOpenGps(activity)) {
            if(ifNoLocalCity){
                MaintTabUtil.openGanZhiZhanDian(activity, cityLat, cityLng);
            }else{
                MaintTabUtil.openGanZhiZhanDian(activity);
            }
        }
    }

    /**
     * Re-reads the favourite lines for the current city code. On failure the previous vector
     * stays.
     */
    public void refreshZhanPaiCollection(){
        try{
            FavVector lineFavVector = FavVector.deserialize(CommonFunctions
                    .getByteArrayFromHandset(activity,
                            "tbfavnew_" + CommonFunctions.CityCode,
                            "bytesarray"));
            zhanpaiFavVector=lineFavVector.getLineFavVector().getLineFavs();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if(EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }catch(Exception ex){}
        bLoopThreadsRunning=false;
        handler.removeCallbacksAndMessages(null);
        myHandler.removeCallbacksAndMessages(null);
        routeSimpleRTInfoHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(MessageEvent event){
        if(event.getMessage().equals(CommonFunctions.NetChange_Broadcast)){
            if (!SelectCityActivity.getCityChanged()&& (MapSearchActivity.myLocation != null)) {
                HomePageActivity.homePageActivity.setTvfujin("附近");
            }else{
                HomePageActivity.homePageActivity.setTvfujin("市中心");
            }
            if (!CommonFunctions.isNetworkConnected(activity) || ifNetChange) {
                isNetConnected=false;
                view_all.setVisibility(View.GONE);
                view_bottom.setVisibility(View.GONE);
                view_load.setVisibility(View.VISIBLE);
                view_nonetwork.setVisibility(View.VISIBLE);
            } else {
                // On a reconnect, fragmentResume only posts message 3, so closeNetworksTip's reset
                // runs first and the read then starts from fresh coordinates.
                if(isNetConnected==false){
                    ifNetChange=true;
                    firstReadNoLocalStation = true;
                    if(bIsTop&&CommonFunctions.isAppOnForeground(activity)&& CommonFunctions.newpageChoosePage == 1) {
                        fragmentResume();
                    }
                    closeNetworksTip();
                }
                isNetConnected=true;
            }
        }else if (event.getMessage().equals(CommonFunctions.GPSChange_Broadcast)) {
            if (!SelectCityActivity.getCityChanged()&& (MapSearchActivity.myLocation != null)) {
                HomePageActivity.homePageActivity.setTvfujin("附近");
                double distance = CommonFunctions.getDistance(lastLat, lastLng, MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
                if (distance > 10) { // 超过10米的距离偏移，才认为是有位置变化
                    myHandler.sendEmptyMessage(3);
                }
            }else{
                HomePageActivity.homePageActivity.setTvfujin("市中心");
            }
            // Runs even without a move, so the distance labels follow every location update.
            myHandler.sendEmptyMessage(6);
        }else if (event.getMessage().equals(CommonFunctions.SelectCity_Broadcast)) {
            // With an empty list, message 6 matches no slot until the next read, so the old
            // distances are not redrawn for the new city.
            stationList=new ArrayList<HashMap<String, Object>>();
        }
    }

    /**
     * Merges maps with the same "name", keeping the first occurrence's position and storing the
     * occurrence count under "count" in that map, which is one of the input maps. A null input
     * gives an empty list. The result is cut to MaxDisplayStationCount as a subList view.
     */
    public List<HashMap<String,Object>> duplicateRemoveAndCount(List<HashMap<String,Object>> originalData){
        List<HashMap<String,Object>>resultList=new ArrayList<HashMap<String, Object>>();
        for(int s=0;originalData!=null&&s<originalData.size();s++){
            HashMap<String,Object> value=originalData.get(s);
            String keyString=value.get("name").toString();
            HashMap<String,Object> existMap=null;
            for(int i=0;i<resultList.size();i++){
                HashMap<String,Object> currentMap=resultList.get(i);
                if(currentMap.get("name").toString().equals(keyString)){
                    existMap=currentMap;
                    break;
                }
            }
            int count=1;
            if(existMap!=null){
                // The running count is read back from the map itself, so the third "A" turns 2
                // into 3.
                count=Integer.parseInt(existMap.get("count").toString())+1;
                value=existMap;
            }else{
                resultList.add(value);
            }

            value.put("count",count);
        }
        if(resultList.size()> MaxDisplayStationCount){
            resultList=resultList.subList(0, MaxDisplayStationCount);
        }
        return resultList;
    }
    /**
     * Runs the numbered UI steps while the fragment is alive and added: 1 read routes, 2 redraw
     * route lists, 3 gated station read, 4 no data, 5 slot headers, 6 distances, 7 no network, 8
     * restore expand state, 9 reload favourites, 10 start station read thread, 12 announce shown
     * routes.
     */
    public static class MyHandler extends Handler{
        private WeakReference<StationInfoFragmentNew> mStationInfoFragmentNew;
        public MyHandler(StationInfoFragmentNew stationInfoFragmentNew){
            mStationInfoFragmentNew=new WeakReference<StationInfoFragmentNew>(stationInfoFragmentNew);
        }
        @Override
        public void handleMessage(Message msg) {
            StationInfoFragmentNew stationInfoFragmentNew=mStationInfoFragmentNew.get();
            if(stationInfoFragmentNew!=null&&stationInfoFragmentNew.isAdded()) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        stationInfoFragmentNew.readRouteSimpleRTInfos();
                        break;
                    case 2:
                        try {
                            for (int i = 0; i < stationInfoFragmentNew.stationRouteInfoBeanList.size(); i++) {
                                StationRouteInfoBean myStationInfoBean = stationInfoFragmentNew.stationRouteInfoBeanList.get(i);
                                // Slot 0 always shows its list. The later "open all" rules
                                // override the earlier ones. Example with a display count of 3: 3
                                // rows read of 3 requested shows it, but a lineCount of 3 or fewer
                                // hides it again at the last check.
                                if (i == 0) {
                                    myStationInfoBean.rcv_stationInfo.setVisibility(View.VISIBLE);
                                    if (myStationInfoBean.dataList.size() < firstStationDisplayRouteCount) {
                                        myStationInfoBean.view_openAll.setVisibility(View.GONE);
                                    }
                                    if (myStationInfoBean.dataList.size() == firstStationDisplayRouteCount && myStationInfoBean.readLineCount == firstStationDisplayRouteCount) {
                                        myStationInfoBean.view_openAll.setVisibility(View.VISIBLE);
                                    }
                                    if (myStationInfoBean.dataList.size() == firstStationDisplayRouteCount && myStationInfoBean.readLineCount == MaxReadLineCount) {
                                        myStationInfoBean.view_openAll.setVisibility(View.GONE);
                                    }
                                    if (myStationInfoBean.dataList.size() > firstStationDisplayRouteCount) {
                                        myStationInfoBean.view_openAll.setVisibility(View.VISIBLE);
                                    }

                                    if (myStationInfoBean.lineCount <= firstStationDisplayRouteCount) {
                                        myStationInfoBean.view_openAll.setVisibility(View.GONE);
                                    }
                                    myStationInfoBean.stationinfoAdapter.setNewData(myStationInfoBean.dataList);
                                    if (myStationInfoBean.dataList.size() > 0) {
                                        myStationInfoBean.view_line.setVisibility(View.VISIBLE);
                                    } else {
                                        myStationInfoBean.view_line.setVisibility(View.GONE);
                                    }
                                } else {
                                    // For other slots, "open all" shows whenever the station has
                                    // lines. The list is shown only while the slot is expanded,
                                    // that is, while readLineCount is above zero.
                                    if (myStationInfoBean.lineCount == 0) {
                                        myStationInfoBean.view_openAll.setVisibility(View.GONE);
                                    } else {
                                        myStationInfoBean.view_openAll.setVisibility(View.VISIBLE);
                                    }
                                    if (myStationInfoBean.readLineCount > 0) {
                                        myStationInfoBean.rcv_stationInfo.setVisibility(View.VISIBLE);
                                        myStationInfoBean.stationinfoAdapter.setNewData(myStationInfoBean.dataList);
                                        if (myStationInfoBean.lineCount > 0) {
                                            myStationInfoBean.view_line.setVisibility(View.VISIBLE);
                                        } else {
                                            myStationInfoBean.view_line.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                            // Any route reply reveals the content area and hides the loading view.
                            // After 500 ms, message 12 announces it.
                            stationInfoFragmentNew.view_all.setVisibility(View.VISIBLE);
                            stationInfoFragmentNew.view_bottom.setVisibility(View.VISIBLE);
                            stationInfoFragmentNew.view_load.setVisibility(View.GONE);
                            stationInfoFragmentNew.myHandler.sendEmptyMessageDelayed(12, 500);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case 3:
                        // Reads only when the page is on top, the app is in the foreground and the
                        // home page's chosen tab is 1, and no read is already running.
                        boolean refreshed = stationInfoFragmentNew.bIsTop && CommonFunctions.isAppOnForeground(stationInfoFragmentNew.activity) && CommonFunctions.newpageChoosePage == 1;
                        if (refreshed) {
                            if(stationInfoFragmentNew.bHasReadStationFrmServer){
                                stationInfoFragmentNew.readStationOrRouteRTInfo();
                            }
                        }
                        break;
                    case 4:
                        //没有读取到数据，非空白
                        stationInfoFragmentNew.view_load.setVisibility(View.VISIBLE);
                        stationInfoFragmentNew.view_all.setVisibility(View.GONE);
                        stationInfoFragmentNew.view_nodata.setVisibility(View.VISIBLE);
                        stationInfoFragmentNew.view_nonetwork.setVisibility(View.GONE);
                        break;
                    case 5:
                        try {
                            // Redraws each slot's name and hides slots without a name. The
                            // same-name count "个同名站台" is shown only for more than one stop, and
                            // "地铁站" slots get the metro icon.
                            for (int s = 0; s < stationInfoFragmentNew.stationRouteInfoBeanList.size(); s++) {
                                StationRouteInfoBean myStationInfoBean = stationInfoFragmentNew.stationRouteInfoBeanList.get(s);
                                myStationInfoBean.tv_stationName.setText(myStationInfoBean.stationName);
                                if (myStationInfoBean.stationName.equals("")) {
                                    myStationInfoBean.view_station.setVisibility(View.GONE);
                                } else {
                                    myStationInfoBean.view_station.setVisibility(View.VISIBLE);
                                }
                                myStationInfoBean.tv_stationCount.setText(myStationInfoBean.stationCount + "个同名站台");
                                if (myStationInfoBean.stationCount <= 1) {
                                    myStationInfoBean.tv_stationCount
                                            .setText("");
                                    myStationInfoBean.tv_stationCount
                                            .setVisibility(View.GONE);

                                } else {
                                    myStationInfoBean.tv_stationCount
                                            .setVisibility(View.VISIBLE);
                                }
                                if (myStationInfoBean.stationTypeName.equals(("地铁站"))) {
                                    myStationInfoBean.img_icon.setImageResource(R.drawable.home_icon_station_metro);
                                } else {
                                    myStationInfoBean.img_icon.setImageResource(R.drawable.home_icon_station_big);
                                }
                            }
                            // Distances depend on the names just set, so they are redrawn
                            // afterwards.
                            stationInfoFragmentNew.myHandler.sendEmptyMessage(6);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case 6:
                        // All distances are cleared first, so slots that do not match below end up
                        // blank.
                        for (int m = 0; m < stationInfoFragmentNew.stationRouteInfoBeanList.size(); m++) {
                            StationRouteInfoBean myStationInfoBean = stationInfoFragmentNew.stationRouteInfoBeanList.get(m);
                            myStationInfoBean.tv_distance.setText("");
                        }
                        // Fills a distance only when the location is known and stationList at the
                        // same index still has the slot's name. Subway stations with entrances
                        // show the nearest entrance instead, and the labels are shown only when
                        // the stations are around the device location.
                        for (int s = 0; MapSearchActivity.myLocation!=null&&s < stationInfoFragmentNew.stationRouteInfoBeanList.size(); s++) {
                            StationRouteInfoBean myStationInfoBean = stationInfoFragmentNew.stationRouteInfoBeanList.get(s);
                            if(s<stationInfoFragmentNew.stationList.size()){
                                HashMap<String, Object> hashMap = stationInfoFragmentNew.stationList.get(s);
                                if(!myStationInfoBean.stationName.equals("")&&hashMap!=null&&hashMap.get("name") != null&&hashMap.get("name").toString().equals(myStationInfoBean.stationName)){
                                    double curPoiLat = Double.parseDouble(hashMap.get("y").toString());
                                    double curPoiLng = Double.parseDouble(hashMap.get("x").toString());
                                    String poiTypeName = hashMap.get("poi_typename").toString();
                                    List proentrance = (List) hashMap.get("subwayentrys");
                                    double disValue = CommonFunctions.getDistance(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude(), curPoiLat, curPoiLng);
                                    // The distance is passed divided by 1000 to the formatter.
                                    String disTips = RTimeActivity.changeDistanceToMiOrGongLi(disValue / 1000d);
                                    if (poiTypeName != null && poiTypeName.equals("地铁站") && proentrance.size()>0) {
                                        GeneralParam gpDisSubway=CommonFunctions.getNearestEntryDistanceTips(MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude(),proentrance);
                                        disTips="距 "+gpDisSubway.getStr1()+" "+gpDisSubway.getStr2();
                                    }
                                    myStationInfoBean.tv_distance.setText(disTips);
                                }
                            }
                        }
                        for (int m = 0; m < stationInfoFragmentNew.stationRouteInfoBeanList.size(); m++) {
                            StationRouteInfoBean myStationInfoBean = stationInfoFragmentNew.stationRouteInfoBeanList.get(m);
                            myStationInfoBean.tv_distance.setVisibility(HomePageActivity.homePageActivity.ifLocalCity ? View.VISIBLE : View.GONE);
                        }
                        break;
                    case 7:
                        //无网络
                        stationInfoFragmentNew.view_load.setVisibility(View.VISIBLE);
                        stationInfoFragmentNew.view_all.setVisibility(View.GONE);
                        stationInfoFragmentNew.view_nodata.setVisibility(View.GONE);
                        stationInfoFragmentNew.view_nonetwork.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        StationRouteInfoBean stationRouteInfoBean = (StationRouteInfoBean) msg.obj;
                        // Keeps a station expanded across reads when its name was expanded before,
                        // even if it moved to another slot.
                        if (stationInfoFragmentNew.hasOpenNameList.contains(stationRouteInfoBean.stationName)) {
                            stationRouteInfoBean.openAll(false, false);
                        } else {
                            stationRouteInfoBean.closeAll(false, false);
                        }
                        break;
                    case 9:
                        stationInfoFragmentNew.refreshZhanPaiCollection();
                        break;
                    case 10:
                        // The station read runs on its own thread; ReadStationOrRouteRTInfoFun's
                        // flag keeps two reads from overlapping.
                        ReadStationOrRouteRTInfoThread readStationOrRouteRTInfoThread = new ReadStationOrRouteRTInfoThread(stationInfoFragmentNew);
                        new Thread(readStationOrRouteRTInfoThread).start();
                        break;
                    case 12:
                        // Posts HasShowNearRoute_Broadcast so other subscribers learn that the
                        // nearby routes are on screen.
                        stationInfoFragmentNew.bShowBusInfo = true;
                        EventBus.getDefault().post(new MessageEvent(CommonFunctions.HasShowNearRoute_Broadcast));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Schedules one CheckReadBusInfoRunnable after 2000 ms on handler.
     */
    public void checkReadBusInfo(){
        CheckReadBusInfoRunnable runnable = new CheckReadBusInfoRunnable(this);
        handler.postDelayed(runnable, 2000);
    }


    /**
     * Resets the page for a new city: shows loading, empties every slot's routes, collapses all
     * slots (slot 0 keeps reading firstStationDisplayRouteCount rows), zeroes the throttles and
     * coordinates, forces a city-center lookup and forgets the expanded names. It then resumes if
     * the page is on top and schedules the retry check.
     */
    public void changeCityData(){
        view_all.setVisibility(View.GONE);
        view_load.setVisibility(View.VISIBLE);
        view_nodata.setVisibility(View.GONE);
        view_nonetwork.setVisibility(View.GONE);

        for(int i=0;i<stationRouteInfoBeanList.size();i++){
            StationRouteInfoBean stationRouteInfoBean = stationRouteInfoBeanList.get(i);
            stationRouteInfoBean.dataList.clear();
            stationRouteInfoBean.stationinfoAdapter.notifyDataSetChanged();

            stationRouteInfoBean.bOpenAll=false;
            stationRouteInfoBean.readLineCount=i==0?firstStationDisplayRouteCount:0;
            stationRouteInfoBean.tv_open.setText("展开全部");
            if(i>0){
                stationRouteInfoBean.rcv_stationInfo.setVisibility(View.GONE);
                stationRouteInfoBean.view_line.setVisibility(View.GONE);
            }
            stationRouteInfoBean.lastReadRouteInfoTime=0;
            // Marking every slot as previously visible means the visibility loop reads a slot only
            // after it leaves the screen and comes back.
            stationRouteInfoBean.bPreVisibility=true;
        }
        lastLng=0;
        lastLat=0;
        checkCount=0;
        firstReadNoLocalStation=true;
        hasOpenNameList=new ArrayList<String>();

        boolean refreshed=bIsTop&&CommonFunctions.isAppOnForeground(activity)&& CommonFunctions.newpageChoosePage == 1;
        if(refreshed){
            fragmentResume();
        }
        checkReadBusInfo();
    }

    //按优先级展示广告：mygolbs大图、大图、附近小图
    public void initAd(){

        //大图广告
        List<String> bigTypeList = new ArrayList<String>();
        ArrayList<String> bigPlacedIds = new ArrayList<String>();
        // Fills the big-ad providers and placement ids for type "37"; type "38" below fills the
        // small nearby icon ads.
        Utils_2.getAdTypeParam(bigTypeList,bigPlacedIds, "37");

        //附近小图标
        List<String> iconTypeList = new ArrayList<String>();
        ArrayList<String> iconPlacedIds = new ArrayList<String>();
        Utils_2.getAdTypeParam(iconTypeList,iconPlacedIds, "38");

        //mygolbs本地广告
        golbsAdList.clear();
        Utils_2.getAdTypeList(golbsAdList, "39");

        // Any existing ad fragments are removed before a new one is added, so at most one of each
        // field is attached through this method.
        if(baseAdFragment!=null){
            try {
                FragmentTransaction mfragmentTransaction = this.getFragmentManager().beginTransaction();
                mfragmentTransaction.remove(baseAdFragment);
                mfragmentTransaction.commitAllowingStateLoss();
                baseAdFragment=null;
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        if(nordalixBigAdFragment!=null){
            try {
                FragmentTransaction mfragmentTransaction = this.getFragmentManager().beginTransaction();
                mfragmentTransaction.remove(nordalixBigAdFragment);
                mfragmentTransaction.commitAllowingStateLoss();
                nordalixBigAdFragment=null;
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // Restores the natural height that removeAd collapses to 1 dp.
        LinearLayout.LayoutParams stationFrameLayoutAdParams = (LinearLayout.LayoutParams) station_frameLayout_ad.getLayoutParams();
        stationFrameLayoutAdParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        station_frameLayout_ad.setLayoutParams(stationFrameLayoutAdParams);
        //mygolbs大图
        if(golbsAdList.size()>0){
            List<String> golbsThirdNames=new ArrayList<>();
            golbsThirdNames.add("nordalix");
            ArrayList<String> golbsPlacedIds = new ArrayList<>();
            // This one gets an empty placement id list, and unlike baseAdFragment it is not
            // toggled by fragmentResume and pause.
            nordalixBigAdFragment=new BigAdFragment_New();
            Bundle args = new Bundle();
            args.putStringArrayList("thirdNames", (ArrayList<String>) golbsThirdNames);
            args.putString("tab", "首页mygo大图");
            args.putStringArrayList("placedIds", golbsPlacedIds);
            nordalixBigAdFragment.setArguments(args);
            FragmentTransaction mfragmentTransaction = this.getFragmentManager().beginTransaction();
            mfragmentTransaction.add(R.id.station_frameLayout_ad, nordalixBigAdFragment);
            mfragmentTransaction.commitAllowingStateLoss();
        }
        //大图
        else if(bigTypeList.size()>0){
            baseAdFragment = new BigAdFragment_New();
            Bundle bb = new Bundle();
            bb.putStringArrayList("thirdNames", (ArrayList<String>) bigTypeList);
            bb.putString("tab", "首页大图");
            bb.putStringArrayList("placedIds", bigPlacedIds);
            bb.putString("prefixType", "37");
            baseAdFragment.setArguments(bb);
            FragmentTransaction mfragmentTransaction = this.getFragmentManager().beginTransaction();
            mfragmentTransaction.add(R.id.station_frameLayout_ad, baseAdFragment);
            mfragmentTransaction.commitAllowingStateLoss();
        }
        //附近小图
        else if(iconTypeList.size()>0){
            baseAdFragment = new AdFragment();
            Bundle bb = new Bundle();
            bb.putStringArrayList("thirdNames", (ArrayList<String>) iconTypeList);
            bb.putString("tab", "首页附近小图");
            bb.putStringArrayList("placedIds", iconPlacedIds);
            bb.putString("prefixType", "38");
            baseAdFragment.setArguments(bb);
            FragmentTransaction mfragmentTransaction = this.getFragmentManager().beginTransaction();
            mfragmentTransaction.add(R.id.station_frameLayout_ad, baseAdFragment);
            mfragmentTransaction.commitAllowingStateLoss();
        }
    }

    //收起广告区并移除广告
    public void removeAd(){
        // Shrinks the ad area to 1 dp and detaches whichever ad fragments exist.
        LinearLayout.LayoutParams advertisementViewParams = (LinearLayout.LayoutParams) station_frameLayout_ad.getLayoutParams();
        advertisementViewParams.height = CommonFunctions.DpiToPx(activity,1);
        station_frameLayout_ad.setLayoutParams(advertisementViewParams);
        if(baseAdFragment!=null){
            try {
                FragmentTransaction mfragmentTransaction = this.getFragmentManager().beginTransaction();
                mfragmentTransaction.remove(baseAdFragment);
                mfragmentTransaction.commitAllowingStateLoss();
                baseAdFragment=null;
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        if(nordalixBigAdFragment!=null){
            try {
                FragmentTransaction mfragmentTransaction = this.getFragmentManager().beginTransaction();
                mfragmentTransaction.remove(nordalixBigAdFragment);
                mfragmentTransaction.commitAllowingStateLoss();
                nordalixBigAdFragment=null;
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    /**
     * Retries every 2000 ms while there are no slot beans. checkCount counts runs and rescheduling
     * stops once it passes 5, so there are at most six runs after checkReadBusInfo. changeCityData
     * resets the count.
     */
    private static class CheckReadBusInfoRunnable implements Runnable{
        WeakReference<StationInfoFragmentNew> fragmentRef;
        CheckReadBusInfoRunnable(StationInfoFragmentNew fragment){
            this.fragmentRef=new WeakReference<StationInfoFragmentNew>(fragment);
        }
        @Override
        public void run() {
            StationInfoFragmentNew stationInfoFragment=fragmentRef.get();
            if(stationInfoFragment!=null&&!stationInfoFragment.isDetached()){
                int routeCount=stationInfoFragment.stationRouteInfoBeanList.size();

                // Once slots exist, the check stops without rescheduling.
                if(routeCount==0){
                    stationInfoFragment.myHandler.sendEmptyMessage(3);
                    stationInfoFragment.checkCount++;

                    if(stationInfoFragment.checkCount <=5){
                        stationInfoFragment.checkReadBusInfo();
                    }
                }
            }
        }
    }

    /**
     * Starts the loading animation if the fragment is not detached. The image's background must be
     * an AnimationDrawable, otherwise the cast throws. The image view itself is held strongly.
     */
    public static class AnimationLoadRunnable implements Runnable{
        WeakReference<Fragment> fragmentRef;
        ImageView refreshImage;
        public AnimationLoadRunnable(Fragment fragment, ImageView imageView){
            this.fragmentRef=new WeakReference<Fragment>(fragment);
            this.refreshImage=imageView;
        }
        @Override
        public void run() {
            Fragment fragment=fragmentRef.get();
            if(fragment!=null&&!fragment.isDetached()){
                AnimationDrawable animationDrawable = (AnimationDrawable) refreshImage.getBackground();
                animationDrawable.start();
            }
        }
    }

    /**
     * Fallback run 15000 or 12000 ms after loading starts. If neither content nor no-data is
     * showing, it shows the no-network view.
     */
    private static class SetNodataVisibilityRunnable implements Runnable{
        WeakReference<StationInfoFragmentNew> fragmentRef;
        SetNodataVisibilityRunnable(StationInfoFragmentNew fragment){
            this.fragmentRef=new WeakReference<StationInfoFragmentNew>(fragment);
        }
        @Override
        public void run() {
            StationInfoFragmentNew stationInfoFragment=fragmentRef.get();
            if(stationInfoFragment!=null&&!stationInfoFragment.isDetached()){
                if (stationInfoFragment.view_all.getVisibility()== View.GONE&& stationInfoFragment.view_nodata.getVisibility()== View.GONE) {
                    stationInfoFragment.view_nonetwork.setVisibility(View.VISIBLE);
                    stationInfoFragment.view_nodata.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Entry point of the worker thread started by message 10; it does nothing if the fragment is
     * already gone or detached.
     */
    private static class ReadStationOrRouteRTInfoThread implements Runnable{
        WeakReference<StationInfoFragmentNew> fragmentRef;
        ReadStationOrRouteRTInfoThread(StationInfoFragmentNew fragment){
            this.fragmentRef=new WeakReference<StationInfoFragmentNew>(fragment);
        }
        @Override
        public void run() {
            StationInfoFragmentNew stationInfoFragment=fragmentRef.get();
            if(stationInfoFragment!=null&&!stationInfoFragment.isDetached()){
                stationInfoFragment.ReadStationOrRouteRTInfoFun();
            }
        }
    }

    /**
     * Starts the HTTP request on its own thread only if the fragment still exists and is not
     * detached.
     */
    private static class HttpProcessorRunnable implements Runnable{
        WeakReference<StationInfoFragmentNew> fragmentRef;
        HttpProcessor processor;
        HttpProcessorRunnable(StationInfoFragmentNew fragment,HttpProcessor processor){
            this.fragmentRef=new WeakReference<StationInfoFragmentNew>(fragment);
            this.processor=processor;
        }
        @Override
        public void run() {
            StationInfoFragmentNew stationInfoFragment=fragmentRef.get();
            if(stationInfoFragment!=null&&!stationInfoFragment.isDetached()){
                new Thread(processor).start();
            }
        }
    }

    /**
     * The fragment is looked up once, then the loop runs until the hosting activity finishes or
     * onDestroy ends it. The wait is RefreshRTInterval, or OneStationRefreshRTInterval once
     * after bEnterOneStation was set. Message 3 then decides whether anything is read.
     */
    private static class RefreshStationOrRouteRunnable implements Runnable{
        WeakReference<StationInfoFragmentNew> fragmentRef;
        RefreshStationOrRouteRunnable(StationInfoFragmentNew fragment){
            this.fragmentRef=new WeakReference<StationInfoFragmentNew>(fragment);
        }
        @Override
        public void run() {
            // The local variable keeps the fragment strongly reachable for the whole loop, so the
            // weak reference no longer lets it be collected while the loop runs.
            StationInfoFragmentNew stationInfoFragment=fragmentRef.get();
            if(stationInfoFragment!=null&&!stationInfoFragment.isDetached()){
                while (stationInfoFragment.bLoopThreadsRunning && (stationInfoFragment.activity != null) && !stationInfoFragment.activity.isFinishing()) {
                    try {
                        int loopIntervalTime = CommonFunctions.RefreshRTInterval;
                        if (stationInfoFragment.bEnterOneStation) {
                            loopIntervalTime = CommonFunctions.OneStationRefreshRTInterval; // 从单个车站页返回时使用单站刷新间隔
                        }
                        stationInfoFragment.bEnterOneStation = false;
                        Thread.sleep(loopIntervalTime);
                        stationInfoFragment.myHandler.sendEmptyMessage(3);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();

                    }
                }
            }
        }
    }

    /**
     * Every 2000 ms while bNeedCheckViewVisible is set, reads routes for slots whose view went
     * from off-screen to on-screen since the previous check. readSingleStationRouteSimpleRTInfo
     * runs on this thread and still applies its per-slot throttle.
     */
    private static class CheckStationRouteInfoVisibilityRunnable implements Runnable{
        WeakReference<StationInfoFragmentNew> fragmentRef;
        CheckStationRouteInfoVisibilityRunnable(StationInfoFragmentNew fragment){
            this.fragmentRef=new WeakReference<StationInfoFragmentNew>(fragment);
        }
        @Override
        public void run() {
            StationInfoFragmentNew stationInfoFragment=fragmentRef.get();
            if(stationInfoFragment!=null&&!stationInfoFragment.isDetached()){
                while (stationInfoFragment.bLoopThreadsRunning && (stationInfoFragment.activity != null) && !stationInfoFragment.activity.isFinishing()) {
                    try {
                        Thread.sleep(2000);
                        if(stationInfoFragment.bNeedCheckViewVisible){
                            for(int i=0;i<stationInfoFragment.stationRouteInfoBeanList.size();i++){
                                StationRouteInfoBean stationRouteInfoBean=stationInfoFragment.stationRouteInfoBeanList.get(i);
                                boolean currentVisible= Utils_2.isViewVisibleOnScreen(stationRouteInfoBean.stationRouteView);
                                if(!stationRouteInfoBean.bPreVisibility&&currentVisible){
                                    stationInfoFragment.readSingleStationRouteSimpleRTInfo(stationRouteInfoBean);
                                }
                                // Updated only while checking is on, so after a pause in checking,
                                // a slot is compared with its visibility from before the pause.
                                stationRouteInfoBean.bPreVisibility=currentVisible;
                            }
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
