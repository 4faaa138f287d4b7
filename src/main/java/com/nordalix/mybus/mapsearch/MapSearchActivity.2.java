package com.nordalix.mybus.mapsearch;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.newhomepage.CoreStatusBar;
import com.nordalix.mybus.reservationcar.entity.CityLatLngEntity;
import com.nordalix.mybus.scroll.ChuangLianScroView;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Map search screen. It is the listener for its own map, geocoder and route search, and the click
 * handler for most of its buttons; the map listeners are attached in setUpMap.
 */
public class MapSearchActivity extends MyFragmentActivity implements View.OnClickListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnMapLongClickListener, AMap.OnMapScreenShotListener, AMap.OnMarkerClickListener,
        AMap.OnMarkerDragListener, GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener,
        IDialogActivityCallBack, IDispatcher, IHcRouteClickCallBack, IListPopupDispatcher, IMyMapActivity,
        IScroViewContainerCallBack {
    /**
     * Set whenever an intent carries FLAG_ACTIVITY_REORDER_TO_FRONT; nothing here sets it back to
     * false.
     */
    private boolean mIsRestoredToTop;
    /**
     * Holds the latest intent from onNewIntent. setIntent is not called, so getIntent() still
     * returns the intent the activity was created with.
     */
    private Intent newIntent;
    private AMap aMap;
    private MapView mapView;

    private ImageButton single_loction_Btn;
    private ImageButton lukuang_Btn;
    private ImageButton btn_offlinemap;

    public ImageButton btn_jiucuo;
    public View view_ad;
    private View ll_top;
    private View top_left;
    private View ll_bottom;
    private View bottom_left;
    private View btn_zoom_ll;
    private View layer_Btn, layer_ib, layer_tv;
    private View pointwhat_Btn, pointwhat_ib, pointwhat_tv;
    private View view_scale;

    private ChuangLianScroView routeResultScroView;
    private RouteSearch routeSearch;

    private View poiList_ImageButton;
    private View ImageButtonList_ib;
    private View ImageButtonList_tv;
    private View switchList_ImageButton;
    private View switch_ImageButtonList_ib;
    private View switch_ImageButtonList_tv;
    private ImageView iv_back;
    private TextView search_btn;
    private View yuyin_btn;
    private ImageButton zoomIn_ImageButton;
    private ImageButton zoomOut_ImageButton;
    private DisplayMetrics dm;
    private View btn_clear_pois;

    private ImageView map_back;

    /**
     * These are static, so every instance shares them; initDisplayParam overwrites them each time
     * onCreate runs.
     */
    public static float compass_xscale = 1.2f;
    public static float compass_yscale = 1.2f;
    public static float bus_station_xscale = 0.2f;
    public static float bus_station_yscale = 0.2f;
    public static float font_size = 20.0f;
    public static String preAlertBusNumber;

    private GeocodeSearch geocoderSearch;
    private String selectAddress;
    private TextView tv_address;


    private CityLatLngEntity.DataBean cityLatLngData = null;
    /**
     * One point list per fence, in the order the fences were drawn, matching the polygons added to
     * the map.
     */
    private List<List<LatLng>> companyLatLng = new ArrayList<>();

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
            view_ad = (View) findViewById(R.id.view_ad);
            ll_top = (View) findViewById(R.id.ll_top);
            top_left = (View) findViewById(R.id.top_left);
            ll_bottom = (View) findViewById(R.id.ll_bottom);
            bottom_left = (View) findViewById(R.id.bottom_left);
            btn_zoom_ll = (View) findViewById(R.id.btn_zoom_ll);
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


            single_loction_Btn = (ImageButton) findViewById(R.id.ImageButtonLocation);
            lukuang_Btn = (ImageButton) findViewById(R.id.lukuang_Button);
            btn_offlinemap = (ImageButton) findViewById(R.id.btn_offlinemap);
            iv_back = (ImageView) findViewById(R.id.iv_back);
            search_btn = (TextView) findViewById(R.id.search);
            yuyin_btn = (View) findViewById(R.id.top_yuyin);
            btn_clear_pois = (View) findViewById(R.id.btn_clear_pois);

            iv_back.setOnClickListener(this);
            search_btn.setOnClickListener(this);
            yuyin_btn.setOnClickListener(this);
            lukuang_Btn.setOnClickListener(this);
            btn_offlinemap.setOnClickListener(this);
            single_loction_Btn.setOnClickListener(this);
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

}
