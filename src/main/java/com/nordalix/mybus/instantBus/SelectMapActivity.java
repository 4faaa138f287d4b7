/*
 * Lets the rider pick a stop or place on an AMap map. A marker is placed at the intent's
 * coordinates, and nearby points are searched in the background. One page of those points is drawn
 * as numbered markers. Opening any marker's info window that can choose posts a SelectStationEvent
 * and closes the screen. Search input and results are kept in static fields of Common and of this
 * class, so activityInit must fill them before ReadPoisTask starts the worker thread, and
 * clearPrePoisResult empties them when the activity is destroyed. The worker thread hands drawing
 * back to the main thread, whose handlers fit the camera to the drawn points and then, once the
 * camera settles, add name labels that show only at zoom 14 or closer.
 */
package com.nordalix.mybus.instantBus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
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
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.nordalix.mybus.GetAddressByPosGaoDe;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.Merchant;
import com.nordalix.mybus.defines.MerchantVector;
import com.nordalix.mybus.defines.SearchPoiParam;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.Nearby;
import com.nordalix.mybus.scroll.RouteResultFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own info-window adapter, so tapping a marker builds its window through
 * getInfoWindow. It also acts as the camera listener, so each finished camera move can add or
 * toggle the name labels.
 */
public class SelectMapActivity extends BaseActivity  implements AMap.InfoWindowAdapter, AMap.OnCameraChangeListener{

    /* 子线程消息 */
    protected static final int MSG_CLOSE_WAITING = 0;

    /* 地图的基本对象 */
    private GeocodeSearch geocoderSearch;

    /**
     * Center coordinates parsed from the intent's lat and lng extras in initData.
     */
    private Double lat, lng;
    private UiSettings mUiSettings;// 定义一个UiSettings对象
    /**
     * Rows of the page last drawn by displayOnePagePoi. It stays null until a page is drawn, and
     * while it is null onCameraChangeFinish adds no name labels.
     */
    List<HashMap<String, Object>> currentPoiMaps = null;

    /**
     * Static, so each onCreate overwrites it for every instance. In station mode every marker
     * window chooses, and selectOnePagePoi keeps only rows named like address.
     */
    private static boolean IsStation=false;//是否为站点
    /**
     * Title of the center marker and the name that station mode filters by. The local of the same
     * name in activityInit does not change it.
     */
    private static String address;//公交站单名称


    //当前页显示的Poi信息
    private static int currentPage = 0;
    /**
     * Raw AMap search results kept between searches, so getInfo can merge new finds into them.
     * parseAllPoi turns them into Common.allResultPoiDataList and removes items that fail to
     * convert.
     */
    private static List<PoiItemV2> poiItems;
    /**
     * Plays the same role for the points fetched from the app's own server by getInfoFrmOurServer.
     */
    private static List<Nearby> poiItemsByXML;

    //是否使用预搜索结果
    private boolean bUsePreSearchResult = true;

    /**
     * Set to the latest instance in activityInit.
     */
    public static SelectMapActivity instance = null;

    /**
     * Name labels added by myHandler case 1. onCameraChangeFinish shows them all at zoom 14 or
     * more and hides them below that.
     */
    public Vector<Marker> stationNameMarkerList = new Vector<Marker>();
    /**
     * Zoom seen at the last finished camera move. Starting at -1 makes the first finished move
     * always apply the visibility rule.
     */
    private float preZoom = -1;

    /**
     * Starts true so the initial camera move from initMark adds no labels. Case 2 clears it after
     * fitting the camera, and the next finished move sets it back and schedules the labels once.
     */
    private boolean hasDrawStationName = true;
    //初始化地图的范围
    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

    /* 消息处理 */
    private Handler messageListener = new Handler() {
        // Runs on the main thread, because the Handler is created while the activity is
        // constructed. This is how the worker thread closes the waiting dialog.
        public void handleMessage(Message msg) {
            // sendEmptyMessage(0) sets only what, so arg1 keeps its default 0, which equals
            // MSG_CLOSE_WAITING.
            if (msg.arg1 == MSG_CLOSE_WAITING) {
                closeWaitingDialog();
            }
        }
    };
    /* 消息处理 */
    public Handler myHandler = new Handler() {
        // Main-thread steps that follow drawing a page. Message 2 fits the camera to the drawn
        // points, and message 1 adds the text labels for the current page after the camera
        // settles.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Relies on currentPoiMaps being non-null, which onCameraChangeFinish checks
                    // before sending this message.
                    for(int i=0;i<currentPoiMaps.size();i++) {
                        HashMap<String, Object> station = currentPoiMaps.get(i);
                        ColorStateList mainColor = getResources().getColorStateList(R.color.stationname_color);
                        String station_name = (String) (station.get("name"));
                        // Rows keep coordinates as strings, with y as latitude and x as longitude.
                        // An empty routes string keeps the label's second line hidden.
                        Marker marker = makeTextMarker(SelectMapActivity.this,aMap,
                                Double.valueOf((String) station.get("y")),
                                Double.valueOf((String) station.get("x")),
                                station_name,
                                mainColor, "",
                                mainColor);
                        // makeTextMarker returns null for an empty name, so a nameless row gets no
                        // label.
                        if (marker != null) {
                            // Uses the same threshold as onCameraChangeFinish, so a label added
                            // now matches the current zoom.
                            if (aMap.getCameraPosition().zoom >= 14.0) {
                                marker.setVisible(true);
                            } else {
                                marker.setVisible(false);
                            }
                            // makeTextMarker creates the label with an empty title. Giving it the
                            // station name lets a tap on the label choose that stop through
                            // getInfoWindow.
                            marker.setTitle(station_name);
                            stationNameMarkerList.add(marker);
                        }
                    }
                    break;

                case 2:
                    // Station mode leaves 140 dp of padding around the fitted points and the other
                    // mode 35 dp, converted to pixels for this screen.
                    if (IsStation) {
                        //根据多点的经纬度范围设置地图中心点
                        aMap.moveCamera(
                                CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),
                                        CommonFunctions.DpiToPx(SelectMapActivity.this,140)));
                    } else {
                        //根据多点的经纬度范围设置地图中心点
                        aMap.moveCamera(
                                CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),
                                        CommonFunctions.DpiToPx(SelectMapActivity.this,35)));
                    }
                    // Arms onCameraChangeFinish, so the move just requested triggers the label
                    // drawing when it finishes.
                    hasDrawStationName = false;
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_map);

        // Leaves at once when CommonFunctions reports the environment data unusable, before any
        // view or map is set up.
        if (!CommonFunctions.checkEnvData(this)) {
            finish();
            return;
        }
        Intent intent = getIntent();
        // Read before initMap, since initMark uses it to decide whether to open the center
        // marker's window.
        IsStation=intent.getBooleanExtra("IsStation",false);
        setTopBarVisible(View.GONE);
        setMenuButtonVisible(View.GONE);
        // The order matters. initView finds mapView, and initData reads lat, lng and address.
        // mapView.onCreate must run before initMap asks it for the map, and initMark inside
        // initMap uses the values from initData.
        initView();
        initData();
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initMap();
        addEvent();
        // From here on getInfoWindow builds every marker window.
        aMap.setInfoWindowAdapter(this);
        // Reads the search extras and starts the background search.
        activityInit(this.getIntent());
    }

    /**
     * 查看地图功能
     */
    private void viewMap() {

        //设置地图页面
		MapSearchActivity.focusPointLat = Common.query_lat;
		// Hands the current query point to MapSearchActivity through its static focus fields
		// before starting it.
		MapSearchActivity.focusPointLng = Common.query_lng;

        Intent newIntent = new Intent(this, MapSearchActivity.class);
        // REORDER_TO_FRONT brings an existing MapSearchActivity forward instead of stacking a new
        // one.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(newIntent);
        finish();
    }

    @Override
    protected void onResume() {
        //判断上一次调用是否有异常
        if (Common.query_searchtype.equals("") && Common.query_keyword.equals("")) {
            // Both fields are empty when the statics were cleared, as clearPrePoisResult does, or
            // were never set, so there is nothing to search and the screen closes.
            finish();
        }
        super.onResume();
    }

    //activity再次被选择时调用，比如背景按home键后又选择进入应用
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs a new search using the extras of the new intent.
        activityInit(intent);
    }

    /**
     * 初始化界面
     * @param intent
     */
    public void activityInit(Intent intent) {
        bHasCancel = false;
        instance = this;
        // Defaults to false when the extra is absent, which overrides the field's initial true. A
        // value of true skips the search and redraws the rows already held in Common.
        bUsePreSearchResult = intent.getBooleanExtra("UsePreSearchResult",false);

        // 通过查询关键词获取搜索结果
        String nearby_path = intent.getStringExtra("nearby_path");
        //只取出当前地址，不要占用map缓存
        String address = intent.getStringExtra("address");

        // Common fields are overwritten only by non-empty extras, so missing extras keep the
        // values of the previous search.
        if(address!=null && !address.equals("")){
            Common.poi_address_name = address;
        }

        if(nearby_path!=null && !nearby_path.equals("")){
            Common.poi_nearby_path = nearby_path;
        }

        String lat = intent.getStringExtra("lat");
        String lng = intent.getStringExtra("lng");
        String query_keyword = intent.getStringExtra("keyword");
        String query_searchtype = intent.getStringExtra("searchtype");

        if(lat != null && !lat.equals("")){
            Common.query_lat = lat;
        }

        if(lng != null && !lng.equals("")){
            Common.query_lng = lng;
        }
        // A keyword that is present is trimmed and stored even when it ends up empty, and getInfo
        // then runs a search by type only.
        if(query_keyword !=null){
            query_keyword = query_keyword.trim();
            Common.query_keyword = query_keyword;
        }
        if(query_searchtype != null){
            Common.query_searchtype = query_searchtype;
        }

        //当前活动为位置选择界面，利用地图中心点坐标获取反向地理编码
        if(Common.poi_address_name.equals("地图中心")&&Common.query_lat!=null&&Common.query_lng!=null){
            // Starts an address lookup for the map center through GetAddressByPosGaoDe when the
            // place name is the map-center label and both coordinates are non-empty.
            if(!"".equals(Common.query_lat)&&!"".equals(Common.query_lng)){
                Location mapCenter = new Location("MapCenter");
                mapCenter.setLatitude(Double.parseDouble(Common.query_lat));
                mapCenter.setLongitude(Double.parseDouble(Common.query_lng));
                new GetAddressByPosGaoDe(this, mapCenter).getAddress();
            }
        }

        // The dialog stays until the worker thread's finally block posts the close message,
        // whether the search succeeded or failed.
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data ));
        //开启异步，读取读取的数据
        ReadPoisTask task = new ReadPoisTask();
        task.execute();
    }

    @Override
    public View getInfoWindow(Marker arg) {
        // Builds a fresh window view on each call. render fills it, posts the choice and closes
        // the activity.
        View infoWindow = getLayoutInflater().inflate(R.layout.map_info_window, null);
        // In station mode every marker, the center one included, chooses. Otherwise the center
        // marker, titled with address, gets an empty window.
        if (IsStation) {
            render(arg, infoWindow);
        } else {
            if (!address.equals(arg.getTitle())) {
                render(arg, infoWindow);
            }
        }
        return infoWindow;
    }

    public void render(Marker marker, View view) {
        TextView title = (TextView) view.findViewById(R.id.tv_info_title);
        TextView snippet = (TextView) view.findViewById(R.id.tv_info_content);
        title.setText(marker.getTitle());
        // Posts the marker's title and position as a SelectStationEvent, with the type extra
        // passed through from the intent, to whatever is registered on the default EventBus. The
        // activity then finishes.
        SelectStationEvent selectStationEvent = new SelectStationEvent();
        selectStationEvent.setName(marker.getTitle());
        String type = getIntent().getStringExtra("type");
        selectStationEvent.setType(type);
        // Coordinates are sent as decimal strings built by concatenation.
        selectStationEvent.setLat("" + marker.getPosition().latitude);
        selectStationEvent.setLng("" + marker.getPosition().longitude);
        EventBus.getDefault().post(selectStationEvent);
        finish();
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Fires once per page: case 2 cleared hasDrawStationName, and setting it again here keeps
        // later moves from adding the labels again.
        if (currentPoiMaps != null && !hasDrawStationName) {
            hasDrawStationName = true;
            Message message = new Message();
            message.what = 1;
            // The 200 ms delay posts the drawing after this callback has returned.
            myHandler.sendMessageDelayed(message,200);
        }

        // Visibility is redone only when the zoom changed. For example, going from 13.5 to 14.2
        // makes all labels appear, while pans at the same zoom skip the loop.
        if(cameraPosition.zoom!=preZoom){
            for (int i = 0; i < stationNameMarkerList.size(); i++) {
                if (aMap.getCameraPosition().zoom >= 14.0) {
                    stationNameMarkerList.get(i).setVisible(true);
                } else {
                    stationNameMarkerList.get(i).setVisible(false);
                }
            }

        }
        preZoom =  cameraPosition.zoom;

    }

    @Override
    protected void onDestroy() {
        //清除前一个搜索的缓存数据
        clearPrePoisResult();
        // Clearing first empties the shared search statics, so the next search starts as a new
        // one.
        super.onDestroy();
    }

    /**
     * 页面显示前的信息
     * @param bUpdate
     */
    private void displayOnePagePoi(boolean bUpdate) {
        List<HashMap<String, Object>> pagePoiMaps;
        // With bUpdate false nothing is drawn and currentPoiMaps keeps its old value.
        if(bUpdate){
            // Takes page currentPage of the parsed list and keeps it as the page the labels will
            // use.
            pagePoiMaps = selectOnePagePoi(Common.allResultPoiDataList, currentPage);
            currentPoiMaps = pagePoiMaps;
        }else {
            pagePoiMaps = null;
        }
        //显示地图
        if (pagePoiMaps != null && pagePoiMaps.size() > 0) {
            for(int i=0;i<pagePoiMaps.size();i++) {
                HashMap<String, Object> rows = pagePoiMaps.get(i);
                // Markers take y as latitude and x as longitude from the string-valued row.
                MarkerOptions markerOption = new MarkerOptions()
                        .position(
                                new LatLng(
                                        Double.valueOf((String) rows.get("y")).doubleValue(),
                                        Double.valueOf((String) rows.get("x")).doubleValue()
                                )
                        )
                        .draggable(true).title((String) (rows.get("name"))).snippet("选择");

                ColorStateList mainColor = getResources().getColorStateList(R.color.stationname_color);
                String station_name = (String) (rows.get("name"));

                // The first point uses icon_mark, and point i uses the drawable named icon_mark
                // plus i, so the third point gets icon_mark2. The image value the rows carry is
                // not read here.
                if (i == 0) {
                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mark));
                } else {
                    // getIdentifier returns 0 when no drawable has that name.
                    markerOption.icon(BitmapDescriptorFactory.fromResource(getResource("icon_mark" + i)));
                }

                aMap.addMarker(markerOption);
                LatLng latLng = new LatLng(Double.valueOf((String) rows.get("y")).doubleValue(),
                        Double.valueOf((String) rows.get("x")).doubleValue());
                // Accumulates every point drawn since the activity was created, since
                // boundsBuilder is a field that is never rebuilt.
                boundsBuilder.include(latLng);
            }
            // Fits the camera 300 ms later on the main thread, after all markers of the page are
            // added.
            myHandler.sendEmptyMessageDelayed(2, 300);
        }
    }

    /**
     * Looks up a drawable by name in this app's package, and returns 0 if none matches.
     */
    public int getResource(String pName) {
        Context baseContext = getBaseContext();
        return getResources().getIdentifier(pName, "drawable", baseContext.getPackageName());
    }

    /**
     * 解析所有的poi搜索结果
     */
    public static void parseAllPoi() {
        // Converting also removes from poiItems every item that fails to convert, so the list and
        // the rows stay in the same order.
        Common.allResultPoiDataList = parseAllPoi(poiItems);
    }

    /**
     * 解析所有的poi搜索结果
     * 从xml中获取
     */
    public static void parseAllPoiByXML() {
        // Same as parseAllPoi, but for the server results in poiItemsByXML.
        Common.allResultPoiDataList = parseAllPoiByXML(poiItemsByXML);
    }

    /**
     * 清除先前的问询结果
     */
    public static void clearPrePoisResult() {
        // 当前的站点索引号
        RouteResultFragment.currentStationIndex = -1;
        //记录上一次搜索的坐标位置和截图
        Common.query_lat = "";
        Common.query_lng = "";
        Common.poi_address_name = "";
        Common.query_searchtype = "";
        // Emptying pre_query_searchtype makes the next getInfo or getInfoFrmOurServer treat its
        // results as a new search, replace the stored items and return 2.
        Common.pre_query_searchtype = "";
        Common.query_keyword = "";
        currentPage = 0;
        // Fresh empty lists rather than null, so a later merge in getInfo adds to them.
        poiItems = new ArrayList<PoiItemV2>();
        poiItemsByXML = new ArrayList<Nearby>();
        Common.allResultPoiDataList = new ArrayList<HashMap<String, Object>> ();
        Common.detailPoiList = new ArrayList<HashMap<String, Object>> ();
    }

    /**
     * 获取Poi信息
     * @param context
     * @param lat
     * @param lng
     * @return: -1:出错; 0:无结果; 1:已有结果且未新增; 2:第一次获取或有新增
     */
    public static int getInfo(Context context,String lat,String lng) {
        // Stays -1 when anything throws, including coordinates that cannot be parsed.
        int result = -1;

        try {

            Double latVal = Double.parseDouble(lat);
            Double lngVal = Double.parseDouble(lng);

            //根据经纬度搜索
            LatLonPoint centerLoc = new LatLonPoint(latVal, lngVal);

            //使用关键字+类型应用搜索
            PoiSearchV2.Query query = new PoiSearchV2.Query(Common.query_keyword, Common.query_searchtype, "");
            // 设置每页最多返回多少条poiitem
            query.setPageSize(30);
            // 设置查第一页
            query.setPageNum(0);

            PoiSearchV2 poiSearch = new PoiSearchV2(context,query);
            // Limits the search to a 3000 m radius around the query point, and the last argument
            // asks AMap to sort the results by distance.
            poiSearch.setBound(new PoiSearchV2.SearchBound(centerLoc, 3000, true));

            // searchPOI is the blocking call, which is why this method runs on the worker thread.
            PoiResultV2 poiResult = poiSearch.searchPOI();

            if (poiResult != null) {
                ArrayList<PoiItemV2> myItems = poiResult.getPois();
                //问询不到结果
                if(myItems==null || myItems.size()==0){
                    //如果有关键字，且查询不到结果，返回问询内容不存在
                    if(Common.query_keyword.equals("")){
                        //没有关键字，按类型再问询一次
                        query = new PoiSearchV2.Query(Common.query_searchtype, "", "");
                        // 设置每页最多返回多少条poiitem
                        query.setPageSize(30);
                        // 设置查第一页
                        query.setPageNum(0);
                        // With no keyword and no hits, the type string is retried as the keyword
                        // with no type, inside the same 3000 m circle. A keyword search with no
                        // hits returns 0 at once.
                        poiSearch=new PoiSearchV2(context,query);
                        poiSearch.setBound(new PoiSearchV2.SearchBound(centerLoc, 3000, true));
                        poiResult = poiSearch.searchPOI();
                        if(poiResult==null){
                            return 0;
                        }
                        myItems = poiResult.getPois();
                    }else{
                        return 0;
                    }
                }

                //去掉列表中重复的数据
                CommonFunctions.removeSamePoiItem(myItems);

                // Checked again after duplicates were removed.
                if(myItems.size() > 0) {
                    // 针对第一次搜索，只简单判断搜索类型是否相同
                    if(!Common.query_searchtype.equals(Common.pre_query_searchtype)){
                        //判断搜索类型是否相同
                        poiItems = myItems;
                        result = 2;
                        // 当前的站点索引号
                        RouteResultFragment.currentStationIndex = -1;
                        Common.pre_query_searchtype = Common.query_searchtype;
                        // 排序，将最近的排在前面
                        CommonFunctions.paixuListPoiItem(poiItems, Double.valueOf(lat), Double.valueOf(lng));
                        return result;
                    }else{
                        //如果已经存在搜索结果，查看是否存在有效地新增位置，加入到结果中
                        boolean bReSort = false;
                        if(poiItems==null){
                            poiItems = myItems;
                            bReSort = true;
                        }else{
                            // With the same type, the fresh hits are merged into the stored list.
                            // The result is 2 when addDiffPoiItem returns true or poiItems was
                            // still null, and 1 otherwise; the worker thread redraws for either
                            // value.
                            bReSort = CommonFunctions.addDiffPoiItem(poiItems, myItems);
                        }

                        if(bReSort){
                            result = 2;
                        }else{
                            result = 1;
                        }
                    }
                } else {
                    result = 0;
                }
            } else {
                result = 0;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 问询附近商家
     * @return
     */
    public static int getInfoFrmOurServer(String lat, String lng) {
        // Uses the same return codes as getInfo: -1 on any exception, 0 for no data, and 1 or 2
        // after a merge.
        int result = -1;
        try {

            SearchPoiParam reqData = new SearchPoiParam();
            // The request carries the current city code, the radius chosen by searchRangeIndex,
            // the current keyword and type, and asks for the first page of up to 30 results.
            reqData.setCitycode(CommonFunctions.getCityCode(CommonFunctions.CityCode));
            reqData.setLat(lat);
            reqData.setLng(lng);
            reqData.setRadius(String.valueOf(CommonFunctions.getSearchRange(CommonFunctions.searchRangeIndex)));
            reqData.setKeyword(Common.query_keyword);
            reqData.setSearchtype(Common.query_searchtype );
            reqData.setPerpage_count(30);
            reqData.setPage_index(0);

            // HttpProcessor sends the request with command code 201 to the app's servlet. A null
            // reply counts as no results.
            HttpProcessor myHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 201, reqData, null);
            byte[] ret = myHttpProcessor.execute();

            if (ret != null) {
                //解析数据
                MerchantVector myResult = MerchantVector.deserialize(ret);

                List<Nearby> myItems = new ArrayList<Nearby>();

                // 读取商家信息
                for (int i = 0; i < myResult.getMerchantVector().size(); i++) {
                    Merchant merchant = myResult.getMerchantVector().elementAt(i);

                    // 转换成Nearby格式
                    Nearby nearby = new Nearby();
                    nearby.setName(merchant.getName());
                    String address = merchant.getAddress();
                    nearby.setAddress(address);

                    //去掉商家地址中的省
                    try {
                        // Drops the province-level prefix by trying the markers in order and
                        // skipping past each marker's own length: 1 for 省, 3 for 自治区, 6 for 生产建设兵团
                        // and 5 for 特别行政区. Only the first kind found is cut, so 甲省乙市丙路 becomes
                        // 乙市丙路.
                        int separator = address.indexOf("省");
                        if (separator != -1) {
                            separator = separator + 1;
                            address = address.substring(separator);
                            nearby.setAddress(address);
                        }else{
                            int separator1 = address.indexOf("自治区");
                            if (separator1 != -1) {
                                separator1 = separator1 + 3;
                                address = address.substring(separator1);
                                nearby.setAddress(address);
                            }else{
                                int separator2 = address.indexOf("生产建设兵团");
                                if (separator2 != -1) {
                                    separator2 = separator2 + 6;
                                    address = address.substring(separator2);
                                    nearby.setAddress(address);
                                }else{
                                    int separator3 = address.indexOf("特别行政区");
                                    if (separator3 != -1) {
                                        separator3 = separator3 + 5;
                                        address = address.substring(separator3);
                                        nearby.setAddress(address);
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        //如果存在特殊情况，分隔出错误，使用默认的地址
                    }

                    //去掉商家地址中的市
                    try {
                        // Then everything up to the first 市 is cut, so 乙市丙路 becomes 丙路. If a cut
                        // throws, the Nearby keeps the last address it was given.
                        int separator = address.indexOf("市");
                        if (separator != -1) {
                            separator = separator + 1;
                            address = address.substring(separator);
                            nearby.setAddress(address);
                        }

                        // A leading colon is dropped only from the stored address, not from the
                        // local string.
                        if(address.startsWith(":")){
                            nearby.setAddress(address.substring(1));
                        }

                    }catch (Exception e){
                        //如果存在特殊情况，分隔出错误，使用默认的地址
                    }

                    // Coordinates pass through as the merchant gives them. parseNearbyItem later
                    // reads x as longitude and y as latitude.
                    nearby.setX(merchant.getPoix());
                    nearby.setY(merchant.getPoiy());
                    nearby.setTel(merchant.getPhone());
                    nearby.setPoi_typename(merchant.getMerchanttypename());
                    //地址信息
                    myItems.add(nearby);
                }

                if (myItems.size() > 0) {
                    //如果服务器有坐标对应的站点数据，将这些站点数据进行加载
                    // 针对第一次搜索，只简单判断搜索类型是否相同
                    if(!Common.query_searchtype.equals(Common.pre_query_searchtype)){
                        // A new search type replaces the stored list and sorts it nearest-first.
                        // The same type merges through addDiffNearby, as in getInfo.
                        poiItemsByXML = myItems;
                        result = 2;

                        // 按照距离将搜索到的点进行排序
                        CommonFunctions.paixuListNearby(poiItemsByXML, Double.valueOf(lat), Double.valueOf(lng));

                        // 当前的站点索引号
                        RouteResultFragment.currentStationIndex = -1;

                        Common.pre_query_searchtype = Common.query_searchtype;

                    }else{
                        //如果已经存在搜索结果，查看是否存在有效地新增位置，加入到结果中
                        boolean bReSort = false;
                        if(poiItemsByXML==null){
                            poiItemsByXML = myItems;
                            bReSort = true;
                        }else{
                            bReSort = CommonFunctions.addDiffNearby(poiItemsByXML, myItems);
                        }

                        if(bReSort){
                            result = 2;
                        }else{
                            result = 1;
                        }
                    }
                } else {
                    result = 0;
                }
            } else {
                result = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当前页面显示的Poi信息
     * @param allPois
     * @param oldCurrentPage
     * @return
     */
    public static List<HashMap<String, Object>> selectOnePagePoi(List<HashMap<String, Object>> allPois, int oldCurrentPage) {

        List<HashMap<String, Object>> currentPoiMaps = new ArrayList<HashMap<String, Object>>();

        // Returns an empty list for null input, or when the page starts past the end: with page
        // size N, page p needs more than N times p rows.
        if(allPois==null){
            return  currentPoiMaps;
        }
        //如果不足够一页的位置不显示
        if(allPois.size() <= CommonFunctions.OnePagePoiCount * oldCurrentPage){
            return  currentPoiMaps;
        }

        //j为位置序号，k为当前页已选数量
        int j = 0;
        int k = 0;

        // Every row first gets the default image value, so rows outside the page lose any numbered
        // value left from an earlier page.
        for (int i = 0; i < allPois.size(); i++) {
            HashMap<String, Object> rows = allPois.get(i);
            //设置默认图标资源id
            rows.put("image", "2131232744");
        }

        // j counts every row scanned and k the rows taken. With a page size of 10 and page 1, rows
        // 10 to 19 are in range, and the loop stops once 10 are taken.
        for (int i = 0; i < allPois.size(); i++) {
            HashMap<String, Object> rows = allPois.get(i);

            //只取当前页范围内的位置
            if (
                    (CommonFunctions.OnePagePoiCount * oldCurrentPage <= j)
                            && (j < CommonFunctions.OnePagePoiCount * (oldCurrentPage + 1))
                    ) {
                //设置序号图标资源id
                rows.put("image", "" + (k + 2131232734));

                //加载地点信息
                if(IsStation){
                    // Station mode keeps only in-range rows whose name equals address, so k may
                    // stay below the page size.
                    if(((String) rows.get("name")).equals(address)){
                        currentPoiMaps.add(rows);
                        k++;
                    }
                }else{
                    currentPoiMaps.add(rows);
                    k++;
                }

                if (k == CommonFunctions.OnePagePoiCount) {
                    break;
                }
            }
            j++;
        }
        //如果转了一圈什么也没找到
        if(currentPoiMaps.size()==0) {
            // When the filter took nothing, the same page range is taken again without it, so
            // station mode falls back to showing every point on the page.
            k = 0;
            j = 0;
            for (int i = 0; i < allPois.size(); i++) {
                HashMap<String, Object> rows = allPois.get(i);
                //只取当前页范围内的位置
                if (
                        (CommonFunctions.OnePagePoiCount * oldCurrentPage <= j)
                                && (j < CommonFunctions.OnePagePoiCount * (oldCurrentPage + 1))
                        ) {
                    //设置序号图标资源id
                    rows.put("image", "" + (k + 2131232734));
                    //加载地点信息
                    currentPoiMaps.add(rows);
                    k++;
                    if (k == CommonFunctions.OnePagePoiCount) {
                        break;
                    }
                }
                j++;
            }
        }
        return currentPoiMaps;
    }

    /**
     * poi转换成map
     * @param myItems
     * @return
     */
    public static List<HashMap<String, Object>> parseAllPoi(List<PoiItemV2> myItems) {
        //添加查询结果
        List<HashMap<String, Object>> allResultPoiDataList = new ArrayList<HashMap<String, Object>>();

        // Failed items are collected and removed after the loop, since removing from myItems
        // inside the for-each would throw ConcurrentModificationException.
        List<PoiItemV2> removeList = new ArrayList<PoiItemV2>();
        int keywordIndex = 0;
        if(myItems != null){
            for (PoiItemV2 item : myItems) {
                HashMap<String, Object> rows = parsePoiItem(item, keywordIndex);
                if (rows != null) {
                    allResultPoiDataList.add(rows);
                    // item_index counts only kept rows. For items A, B and C where B fails, A gets
                    // 0 and C gets 1, and B is removed from myItems.
                    keywordIndex++;
                } else {
                    removeList.add(item);
                }
            }
            //删除无效地址
            for (int i = 0; i < removeList.size(); i++) {
                myItems.remove(removeList.get(i));
            }
        }
        return allResultPoiDataList;
    }

    /**
     * poi转换
     * @param item
     * @return
     */
    public static HashMap<String, Object> parsePoiItem(PoiItemV2 item, int itemIndex){
        HashMap<String, Object> rows = new HashMap<String, Object>();
        try {
            rows.put("address", item.getSnippet());
            rows.put("name", item.getTitle());
            // x holds longitude and y latitude, both as strings, the form that the drawing code
            // parses back.
            rows.put("x", String.valueOf(item.getLatLonPoint().getLongitude()));
            rows.put("y", String.valueOf(item.getLatLonPoint().getLatitude()));
            //根据搜索关键字，无法获取电话，置为空
            rows.put("tel", "");
            rows.put("image", "2131232744");
            // A failure in getTypeDes only blanks the type, while any other failure drops the
            // whole item.
            try{
                rows.put("poi_typename", item.getTypeDes());
            }catch (Exception e){
                rows.put("poi_typename", "");
            }
            rows.put("item_index", "" + itemIndex);
            // CommonFunctions.setDistantToMapItem gets the item's position, the place name and the
            // query point, and writes into the same row.
            CommonFunctions.setDistantToMapItem(item.getLatLonPoint().getLatitude(),item.getLatLonPoint().getLongitude(), Common.poi_address_name, Common.query_lat, Common.query_lng, rows);
            return  rows;
        }catch (Exception e){
            // Returning null tells parseAllPoi to drop this item.
            return null;
        }
    }

    /**
     * poi转换成map
     * 转换从商家获取的数据
     * @param myItems
     * @return
     */
    public static List<HashMap<String, Object>> parseAllPoiByXML(List<Nearby> myItems) {
        //添加查询结果
        List<HashMap<String, Object>> allResultPoiDataList = new ArrayList<HashMap<String, Object>>();

        List<Nearby> removeList = new ArrayList<Nearby>();
        int keywordIndex = 0;
        if(myItems != null){
            for (Nearby item : myItems) {
                HashMap<String, Object> rows = parseNearbyItem(item, keywordIndex);
                if (rows != null) {
                    allResultPoiDataList.add(rows);
                    keywordIndex++;
                } else {
                    removeList.add(item);
                }
            }
            //删除无效地址
            for (int i = 0; i < removeList.size(); i++) {
                myItems.remove((removeList.get(i)));
            }
        }
        return allResultPoiDataList;
    }

    /**
     * nearby转换
     * @param item
     * @return
     */
    public static  HashMap<String, Object> parseNearbyItem(Nearby item, int itemIndex){
        HashMap<String, Object> rows = new HashMap<String, Object>();
        try {
            rows.put("address", item.getAddress());
            rows.put("name", item.getName());
            // x and y are stored as the Nearby holds them. Double.valueOf below throws on a
            // missing or non-numeric value, which drops the item.
            rows.put("x", item.getX());
            rows.put("y", item.getY());
            rows.put("tel", item.getTel());
            rows.put("image", "2131232744");
            if(item.getPoi_typename()!=null){
                rows.put("poi_typename", item.getPoi_typename());
            }else{
                rows.put("poi_typename", "");
            }
            rows.put("item_index", "" + itemIndex);
            CommonFunctions.setDistantToMapItem(Double.valueOf(item.getY()), Double.valueOf(item.getX()), Common.poi_address_name, Common.query_lat, Common.query_lng, rows);
            return  rows;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * 处理搜索结果，无结果时提示并退出
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a list of POI rows. A non-empty list becomes Common.detailPoiList
            // and sets searchedListControl to 1.
            List<HashMap<String, Object>> pois = (List<HashMap<String, Object>>) msg.obj;
            if (pois != null && pois.size() != 0) {
                Common.searchedListControl = 1;
                Common.detailPoiList = pois;
                return;
            }
            // An empty or missing list shows a dialog naming the keyword, if there is one, and the
            // search type. Its OK button closes this activity.
            String keywordTip = Common.query_keyword.trim().equals("") ? ""
                    : "包含关键词 " + Common.query_keyword.trim() + " 的";
            Dialog dialog = new CustomDialog.Builder(SelectMapActivity.this)
                    .setMessage("附近找不到" + keywordTip + Common.query_searchtype + "类型信息点")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            SelectMapActivity.this.finish();
                        }
                    }).create();
            // show can throw if the activity window is already gone, and the error is ignored.
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 问询所有附近的商家信息并在地图上显示
     */
    class trigReadPoisThread extends Thread {
        /**
         * Gives this thread its own message queue before the search runs.
         */
        public void run() {
            //为当前线程准备Looper
            Looper.prepare();

            try {
                //用于判断是否显示、更新界面
                int newPoiNews = 2;
                //开始时是否使用预搜索的结果
                if (!bUsePreSearchResult) {
                    //问询周边poi是否变化
                    newPoiNews = getInfo(SelectMapActivity.this, Common.query_lat, Common.query_lng);
                    // A result of 0 or -1 leaves the parsed rows untouched, and bUpdate becomes
                    // false, so nothing is drawn.
                    if (newPoiNews == 1 || newPoiNews == 2) {
                        //解析全部poi结构
                        parseAllPoi();
                        //当前为第一页
                        currentPage = 0;
                    }
                }

                // bHasCancel is reset in activityInit. When it is set, the results are kept but
                // nothing is drawn. The page is drawn on the main thread, which owns the map.
                if(!bHasCancel) {
                    final boolean bUpdate = newPoiNews == 1 || newPoiNews == 2;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayOnePagePoi(bUpdate);
                        }
                    });
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                // Sent even after an exception, so the waiting dialog always closes.
                messageListener.sendEmptyMessage(0);
            }
            //开启当前线程的消息循环，处理完已到的消息后结束
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }
    class ReadPoisTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... obj) {
            try {
                //触发读取站点信息
                trigReadPoisThread mythread = new trigReadPoisThread();
                mythread.start();
            } catch (Exception e) {
            }
            return null;
        }
    }

    private void initView() {
        setTitle("选择站点");
        showOnlyExit();
        mapView = (MapView) findViewById(R.id.mv_instant);
    }

    private void initData() {
        // Sets the static address that getInfoWindow and the station filter compare against.
        address = getIntent().getStringExtra("address");
        // Throws if the lat or lng extra is missing or not a number, so callers must supply both.
        lat = Double.valueOf(getIntent().getStringExtra("lat"));
        lng = Double.valueOf(getIntent().getStringExtra("lng"));
    }

    private void initMark() {
        // Centers the map on the intent's point at zoom 15, with a tilt of 30 degrees and a
        // bearing of 30 degrees.
        changeCamera(CameraUpdateFactory
                .newCameraPosition(new CameraPosition(new LatLng(lat, lng), 15, 30, 30)));

        // A draggable default pin with hue 210, titled with address. getInfoWindow tells this
        // center marker apart by that title.
        Marker marker = aMap.addMarker(new MarkerOptions().
                position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory
                        .defaultMarker(210.0F)).draggable(true)
                .title(address));
        // Opening the window calls getInfoWindow at once. In non-station mode this marker's title
        // equals address, so it shows an empty window instead of choosing. In station mode every
        // window chooses, so this one stays closed until the rider taps a stop.
        if (!IsStation) {
            marker.showInfoWindow();
        }
    }

    private void changeCamera(CameraUpdate update) {
        aMap.moveCamera(update);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Runs only while aMap is unset, so the map is configured and the center marker added once
        // per aMap instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            // 设置缩放按钮是否可见
            mUiSettings.setZoomControlsEnabled(false);

            mUiSettings.setLogoPosition(0);// 设置 logo 的位置在左下角
            //设置定位icon样式
            MyLocationStyle myLocationStyle = new MyLocationStyle();

            //定位的小蓝点的边框颜色 蓝色透明
            aMap.setMyLocationStyle(myLocationStyle.strokeColor(Color.argb(0, 0, 0, 125)));
            //定位点背景色 淡蓝色透明
            aMap.setMyLocationStyle(myLocationStyle.radiusFillColor(Color.argb(33, 0, 0, 125)));

            // Needed for onCameraChangeFinish to run and draw the labels.
            aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器

            initMark();
        }
    }

    private void addEvent() {

    }

    @Override
    public View getInfoContents(Marker marker) {

        // Consulted only when getInfoWindow returns null, which it never does here.
        return null;
    }

    /**
     * 生成类似高德的站点名称
     * @param host
     * @param aMap
     * @param lat
     * @param lng
     * @param label
     * @param mainColor
     * @param routes
     * @param otherColor
     * @return
     */
    public static Marker makeTextMarker(Activity host,AMap aMap, double lat, double lng, String label, ColorStateList mainColor, String routes, ColorStateList otherColor) {
        LatLng latLng = new LatLng(lat, lng);
        // Round-trips the point through the current screen projection, snapping it to the pixel it
        // falls on at the present zoom.
        Point point = aMap.getProjection().toScreenLocation(latLng);
        latLng = aMap.getProjection().fromScreenLocation(point);
        MarkerOptions markerOptions = new MarkerOptions();
        // An anchor of 0.5 centers the label horizontally. A vertical anchor of -0.1 puts the
        // point just above the image, so the label sits below the coordinate.
        markerOptions.position(latLng).anchor(0.5f,
                -0.1f);
        markerOptions.title("").snippet("");

        Marker marker = null;
        // An empty label adds no marker and returns null.
        if(!label.equals("")) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getTextViewBitmap(host,label, mainColor, routes, otherColor)));
            marker = aMap.addMarker(markerOptions);
        }

        return marker;
    }

    /**
     * 生成文本bitmap，类似高德的站点等文字描述
     * @param host
     * @param label
     * @param mainColor
     * @param routes
     * @param otherColor
     * @return
     */
    public static Bitmap getTextViewBitmap(Activity host,String label, ColorStateList mainColor, String routes, ColorStateList otherColor) {
        View layout = host.getLayoutInflater().inflate(R.layout.stationname_zhantai, null);
        TextView textView = (TextView) layout.findViewById(R.id.textview);
        TextView textView1 = (TextView) layout.findViewById(R.id.routes);
        textView.setText(label);
        final View viewBg = layout.findViewById(R.id.view_bg);
        viewBg.setBackgroundResource(R.drawable.map_title_bg);
        // The second line shows only for non-blank routes. Case 1 of myHandler passes an empty
        // string, so its labels have one line.
        if (routes == null || routes.trim().equals("")) {
            textView1.setVisibility(View.GONE);
        } else {
            textView1.setVisibility(View.VISIBLE);
            textView1.setText(routes);
        }

        textView.setTextColor(mainColor);
        textView1.setTextColor(otherColor);

        // The inflated layout is rendered to a bitmap by CommonFunctions.convertViewToBitmap for
        // use as the marker icon.
        return CommonFunctions.convertViewToBitmap(layout);
    }
}
