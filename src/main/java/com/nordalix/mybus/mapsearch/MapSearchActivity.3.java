package com.nordalix.mybus.mapsearch;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.nordalix.mybus.BusProposalResulteActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.RTimeBusMarkerIndex;
import com.nordalix.mybus.defines.SubwayEntryBean;
import com.nordalix.mybus.defines.Transfer;
import com.nordalix.mybus.defines.WalkStationParam;
import com.nordalix.mybus.history.MapCollectionItem;
import com.nordalix.mybus.reservationcar.entity.CityLatLngEntity;
import com.nordalix.mybus.utils.AMapEx;
import com.nordalix.mybus.utils.BottomLineLayout;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.SpatialRelationUtil;
import com.nordalix.mybus.utils.ToastUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class MapSearchActivity extends MyFragmentActivity implements AMap.OnMapLoadedListener, View.OnClickListener,
        AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
        AMap.OnMarkerClickListener, AMap.OnMapLongClickListener, AMap.OnMarkerDragListener,
        AMap.OnMapScreenShotListener, AMap.OnMapClickListener, IMyMapActivity, RouteSearch.OnRouteSearchListener,
        IDialogActivityCallBack, IDispatcher, IScroViewContainerCallBack, IHcRouteClickCallBack,
        IListPopupDispatcher {

    /**
     * Static flags and the index below are shared by every instance and outlive each activity.
     */
    public static boolean bFirstLocation = true;

    public static AMapLocation myLocation = null;

    public static int detail_Transfer_Index = 0;

    private AMap aMap;
    public AMapEx aMapEx;

    private BottomLineLayout bottomlayoutl;

    private Vector<WalkRouteResult> walkRouteResultVector;

    private View btn_clear_pois;
    public ImageButton btn_jiucuo;
    private ImageButton btn_lockbus;
    private ImageButton track_Btn;
    public ImageView compass_icon_button;
    private ImageView map_back;
    private TextView search_btn;
    private View ll_selpoint;
    private TextView tv_address;
    private TextView tv_selpoint;
    public MapCollectionItem mci;

    public int SelectPointOnMap = 0;

    public boolean bSelMapCollection = false;
    public boolean bMapCollection = false;
    public boolean addZhanPaiFav = false;

    public boolean bEnterLuKuang = false;

    public boolean bZongHeSearch = false;

    public boolean bDrawBusRoute = false;

    public Transfer detail_Transfer = null;
    public WalkStationParam detail_WalkStationParam = null;


    private boolean bSearchStation = false;
    public boolean bOpenFromZP = false;
    public boolean bAutoTrackMe = false;


    public String[] startRouteNameArray;
    public String[] endRouteNameArray;

    private ViewPager horizon_viewpager;
    private ViewPager mViewPager;

    public List<RTimeBusMarkerIndex> preRTimeBusMarkerIndexs = Collections
            .synchronizedList(new ArrayList<RTimeBusMarkerIndex>());

    private boolean bFirstReadHcBus = true;
    private double minSearchWalkRouteDis = 5.0;

    public ImageView center_pins;
    private boolean bMapLoaded = false;

    private boolean bFirstGanZhiZhanDian = true;

    private String addressType = "";
    private MapCollectionItem mapCollectionItem = null;
    private String busdetail="";
    private CityLatLngEntity.DataBean cityLatLngData= null;
    private List<List<LatLng>> companyLatLng = new ArrayList<List<LatLng>>();  //获取经纬度范围
    private boolean bOpenNearByActivity = false;
    private final BaseHandler baseHandler = new BaseHandler(this);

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

}
