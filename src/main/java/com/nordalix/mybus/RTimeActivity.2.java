package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.PlayRingAlert;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.FindFragment;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyMapView;
import com.nordalix.mybus.utils.PopDialogHandler;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;
import org.greenrobot.eventbus.EventBus;

public class RTimeActivity extends BaseActivity implements AMap.OnMapTouchListener, AMap.OnMapClickListener,
        AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, XListView.IXListViewListener , IDispatcher
{
    private ImageButton loctionBtn, lukuang_Btn;
    private ImageView img_refresh;
    private View view_load;
    public static String waitingOrOff = "等车站：";
    public MyMapView mapView;

    private int selectStation = -1;

    public BusLineQueryParam blqp = null;
    private String downStationName="";
    private int downStationIndex=0;

    private Handler handler = new Handler();
    private Handler popHandler = new Handler();

    public boolean bRefreshHasStoped = true;
    public boolean bLockFromStationsResult = false;

    public Vector<String> stationNameVector = new Vector<String>();
    private int preStationIndex = -1; //上次预警车站
    public String preAlertBusNumber;

    public String searchedBusNumber = "";//扫码入口带入的车辆编号
    public RouteRTimeInfo routeRTimeInfo = null;
    private BroadcastReceiverHelper ACTION_USER_PRESENT_BroadCast = null;
    private BroadcastReceiverHelper ACTION_SCREEN_OFF_BroadCast = null;
    private BroadcastReceiverHelper ACTION_SCREEN_ON_BroadCast = null;
    private boolean bFromCollection = false;

    private int drawBusMoveOrJump = 1;
    public static int zhanpai_style=2;    //站牌样式 1旧站牌，2新站牌
    public static int display_zp_push_tips;//站牌推送提示，0关闭
    public int waitIndex = 0;

    private int Pixel1;
    private int Pixel2;
    private int Pixel3;
    private int Pixel5;

    private FindFragment findFragment=null;

    private boolean bHasInitStubMainView = false;
    private boolean bFirstInitStubMainView = true;//当次打开activity运行OnWindowFocus
    private ImageView iv_compass_icon;
    public Bitmap compass_icon_bitmap;
    private final List<NewsItem> stationNewsItemList;

    private TextView tv_bus_list;
    private View ll_bus_list;
    private boolean fromRemind;
    private boolean isLogin;
    private ImageView ivGuideRemind;//站牌推送提示布局
    private LinearLayout llGuideRemind;//站牌推送提示布局
    private boolean showRemindGuide;//显示站牌推送提示布局

    private MyDataAdapter myDataAdapter;
    private DisplayMetrics metrics;

    Runnable drawRunnable;
    Runnable pendingRunnable;
    MyRtzpHttpAsyncTaskThread rtzpHttpTaskThread;
    private final MainHandler mainHandler;

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!bNormalOpen) {
            Log.d("InitAd", this.getLocalClassName() + "不再往下走");
            return;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (!CommonFunctions.checkEnvData(this))
        {
            this.finish();

            return;
        }

        if (RTimeActivity.zhanpai_style==1){
            setContentView(R.layout.rtime_zp);
        }else {
            setContentView(R.layout.rtime_zp_new);
        }
        isLogin=HttpProcessor.checkUserLogin();
        mapView=this.findViewById(R.id.map_view);
        mapView.setVisibility(View.GONE);
        // The map view must get onCreate before getMap() is called, and the map is only set up
        // when getMap() returned one.
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        if (aMap == null) {
            aMap = mapView.getMap();
            if (aMap!=null)
                aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        }
        mapView.setEnabled(true); //设置可点击
        mapView.setClickable(true);

        if (aMap != null)
            setUpMap();

        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        // AnimationDrawable.start() can do nothing while the view is not yet attached, so the
        // refresh spinner is started 50 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable anim =  (AnimationDrawable)img_refresh.getBackground();
                anim.start();
            }
        }, 50);//延迟50毫秒才启动动画
        view_load = findViewById(R.id.view_load);
        view_load.setVisibility(View.VISIBLE);

        Pixel1 = CommonFunctions.DpiToPx(this, 1);
        Pixel2 = CommonFunctions.DpiToPx(this, 2);
        Pixel3 = CommonFunctions.DpiToPx(this, 3);
        Pixel5 = CommonFunctions.DpiToPx(this, 5);

        MapSearchActivity.bHasRefreshGps = true;
        // These fields are reset on each create so values left over from an earlier screen do not
        // carry over.
        blqp = null;
        PlayRingAlert.stopAlerting();
        bRefreshHasStoped = false;
        preAlertBusNumber = "-1";
        waitingOrOff = "等车站：";
        routeRTimeInfo = null;
        Intent intent = this.getIntent();
        try
        {
            this.searchedBusNumber = intent.getStringExtra("SearchedBusNumber");
            bFromCollection = intent.getBooleanExtra("FromCollection", false);
            // This can overwrite the default set above with null, which the check below puts back.
            waitingOrOff = intent.getStringExtra("WaitingOrOff");
            bLockFromStationsResult = intent.getBooleanExtra("LockFromStationsResult", false);
            fromRemind=intent.getBooleanExtra("FromRemind",false);//是否来自我的提醒页面
        }
        catch (Exception ex)
        {
        }

        if (searchedBusNumber == null)
        {
            searchedBusNumber = "";
        }

        // A missing or empty extra falls back to the waiting-station label.
        if (waitingOrOff == null || waitingOrOff.equals(""))
            waitingOrOff = "等车站：";

        // A serialized query param takes priority; the plain "route", "fangxiang" and "station"
        // extras are only read when it is absent.
        byte[] arrayBusLineQueryParam = intent.getByteArrayExtra("BusLineQueryParam");
        if (arrayBusLineQueryParam != null)
        {
            BusLineQueryParam temp = BusLineQueryParam.deserialize(arrayBusLineQueryParam);

            if(this.blqp !=null){
                this.blqp.setRouteNumber(temp.getRouteNumber());
                this.blqp.setUpperOrDown(temp.getUpperOrDown());
                this.blqp.setStationName(temp.getStationName());
                this.blqp.setStationOrder(temp.getStationOrder());
            }else{
                this.blqp = temp;
            }
        }else{

            try{
                Bundle bundle = intent.getExtras();
                if(bundle!=null){
                    String lineNumber=bundle.getString("route");
                    String lineWay=bundle.getString("fangxiang");
                    String fromStation=bundle.getString("station");
                    // All three values must be non-empty, otherwise blqp stays null and the title
                    // stays blank.
                    if(lineNumber!=null&&!lineNumber.equals("")
                            &&lineWay!=null&&!lineWay.equals("")
                            &&fromStation!=null&&!fromStation.equals("")){
                        this.blqp = new BusLineQueryParam();
                        this.blqp.setRouteNumber(lineNumber);
                        this.blqp.setUpperOrDown(lineWay);
                        this.blqp.setStationName(fromStation);
                    }
                }
            }catch (Exception e){

            }
        }
        downStationName=intent.getStringExtra("DownStationName");
        // With no extra the drop-off index defaults to 0.
        downStationIndex=intent.getIntExtra("DownStationIndex",0);

        setBusCollectionMenuVisibility(false);    //不显示“车辆收藏”
        setHomeMenuVisibility(false);
        setExitMenuVisibility(false);
        this.showOnlyExit();
        ImageView set_menu=((ImageView) findViewById(R.id.menu));
        set_menu.setVisibility(View.GONE);

        TextView titleview = (TextView) findViewById(R.id.title);
        titleview.setText("");
        if (this.blqp != null)
        {
            if (!StringUtils.isEmpty(blqp.getRouteNumber()))
            {
                titleview.setText(blqp.getRouteNumber());
            }
        }
        firstBusRTTips=getResources().getString(R.string.dengdaifache);

        if (!this.searchedBusNumber.equals(""))
        {
            try
            {
                // The station index is only read for the bus-number entry. A missing or unparsable
                // value leaves preStationIndex at -1.
                String strStationIndex = intent.getStringExtra("StationIndex");
                if (strStationIndex != null)
                {
                    preStationIndex = Integer.parseInt(strStationIndex);
                }
            }
            catch (Exception ex)
            {
            }
        }

        //若锁屏功能打开――注册监听解锁广播
        try
        {
            // The unlock, screen-off and screen-on receivers are only registered when both the
            // city setting and the in-app lock screen are on.
            if (LockMainActivity.checkCityLockScreenEnabled() && LockMainActivity.bMyLockScreenEnable)
            {
                ACTION_USER_PRESENT_BroadCast = new RTimeActivity.BroadcastReceiverHelper(this);
                ACTION_USER_PRESENT_BroadCast.registerActionSystem(Intent.ACTION_USER_PRESENT);

                ACTION_SCREEN_OFF_BroadCast = new RTimeActivity.BroadcastReceiverHelper(this);
                ACTION_SCREEN_OFF_BroadCast.registerActionSystem(Intent.ACTION_SCREEN_OFF);

                ACTION_SCREEN_ON_BroadCast = new RTimeActivity.BroadcastReceiverHelper(this);
                ACTION_SCREEN_ON_BroadCast.registerActionSystem(Intent.ACTION_SCREEN_ON);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        byte[] routeRTimeInfoBytes = intent.getByteArrayExtra("RouteRTimeInfo");
        if(routeRTimeInfoBytes != null)
        {
            routeRTimeInfo = RouteRTimeInfo.deserialize(routeRTimeInfoBytes);
        }

        myDataAdapter=new RTimeActivity.MyDataAdapter(this);
        Utils_2.checkLoginPreUseRTime(this);
        // A bus number with no route info passed in starts a bus-number search. Any other case
        // starts a route real-time search.
        if (!this.searchedBusNumber.equals("") && routeRTimeInfo == null)
        {
            initBusNumberSearchCmd();
        }
        else
        {
            initRoutesRTimeSearchCmd();
        }

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        MapSearchActivity.initDisplayParam(metrics);
        try{
            // 罗盘
            iv_compass_icon = (ImageView)findViewById(R.id.iv_compass_icon);
            iv_compass_icon.setVisibility(View.GONE);
            iv_compass_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps the target, zoom and tilt and only resets the bearing to 0, so the
                    // compass then hides.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(aMap.getCameraPosition().target, aMap.getCameraPosition().zoom, aMap.getCameraPosition().tilt, 0));
                    aMap.moveCamera(cameraUpdate);
                    refreshCompassIcon();
                }
            });
        }catch (Exception es){
            es.printStackTrace();
        }
        // 回到我的位置
        loctionBtn = (ImageButton) findViewById(R.id.ImageButtonLocation);
        loctionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fast repeated taps are dropped.
                if(Utils_2.doubleClick()){
                    return;
                }
                // Without a known location the user is asked to turn on GPS instead of moving the
                // map.
                if(MapSearchActivity.myLocation!=null){
                    try{
                        if(aMapEx ==null){
                            initaMapEx(aMap);
                        }
                    }catch (Exception eee){
                        try {
                            eee.printStackTrace();
                        } catch (Exception ex) {

                        }
                    }
                    try {
                        LatLng location=new LatLng(MapSearchActivity.myLocation.getLatitude(),
                                MapSearchActivity.myLocation.getLongitude());
                        focusToLatLng(aMap,location,0,0);
                    }catch (Exception ex){

                    }
                }else{
                    CommonFunctions.tipOpenGps(RTimeActivity.this);
                }

            }
        });

        // 路况
        lukuang_Btn=(ImageButton)findViewById(R.id.lukuang_Button);
        lukuang_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils_2.doubleClick()){
                    return;
                }
                lukuang();
            }
        });
    }

    /**
     * 站牌推送提示
     * @param isShow 是否显示
     */
    public void showRemindHint(boolean isShow){
        // When the push tip is turned off the launch flag below is left unchanged.
        if (RTimeActivity.display_zp_push_tips==0){
            return;
        }
        if (this.llGuideRemind==null||this.ivGuideRemind==null){
            return;
        }
        // Dismissing stores 3, which fails the count<3 test below, so the tip is not shown again.
        if (!isShow){
            showRemindGuide=false;
            PreferencesUtils.putIntPreferences(this,"zp_push_tip_count",3);
            this.llGuideRemind.setVisibility(View.GONE);
            this.ivGuideRemind.setVisibility(View.GONE);
        }else{
            // The tip shows while the stored count is 0, 1 or 2. The count only goes up on a
            // launch where START_LAUNCH is still true, so three such launches use it up.
            int count=PreferencesUtils.getIntPreferences(this,"zp_push_tip_count",0);
            if (count<3){
                this.llGuideRemind.setVisibility(View.VISIBLE);
                this.ivGuideRemind.setVisibility(View.VISIBLE);

                //动画
                Animation animation = AnimationUtils.loadAnimation(this,R.anim.remind_window_show);
                this.llGuideRemind.setAnimation(animation);
                this.ivGuideRemind.setAnimation(animation);
                animation.start();

                if (PreferencesUtils.getBooleanPreferences(this,CommonFunctions.START_LAUNCH)){
                    PreferencesUtils.putIntPreferences(this,"zp_push_tip_count",count+1);
                }
                showRemindGuide=true;
                // The tip hides itself after 8 seconds if it was not dismissed first.
                this.llGuideRemind.postDelayed(() -> {
                    showRemindGuide=false;
                    this.llGuideRemind.setVisibility(View.GONE);
                    this.ivGuideRemind.setVisibility(View.GONE);
                }, 8000);
            }
        }

        // Clearing the flag here keeps later calls in the same launch from adding to the count.
        PreferencesUtils.putBooleanPreferences(this,CommonFunctions.START_LAUNCH,false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState, Runnable runnable) {
        super.onCreate(savedInstanceState, runnable);
    }

    //地图视角改变时，刷新罗盘指向
    public void refreshCompassIcon(){
        // The bearing is negated to turn the icon back toward north. A bearing of 0 hides the
        // icon.
        float bearingAngle = -aMap.getCameraPosition().bearing;
        if(bearingAngle == 0){
            iv_compass_icon.setVisibility(View.GONE);
        }else{
            iv_compass_icon.setVisibility(View.VISIBLE);

            // The source bitmap is reloaded if it was never loaded or has been recycled.
            if(compass_icon_bitmap == null || compass_icon_bitmap.isRecycled()){
                compass_icon_bitmap = CommonFunctions.readBitMap(this,R.drawable.compass_icon);
            }
            Bitmap bn_bitmap = CommonFunctions.rotateAndScaleIcon(compass_icon_bitmap,bearingAngle, MapSearchActivity.compass_xscale,MapSearchActivity.compass_yscale);
            iv_compass_icon.setImageBitmap(bn_bitmap);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if(mapView !=null)//保存地图当前的状态
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs only on the first focus of each instance, so the initial draw and the first
        // real-time request start once the window is shown, not on every focus change.
        if (bFirstInitStubMainView) {
            bFirstInitStubMainView = false;
            handler.post(drawRunnable);
            handler.post(rtzpHttpTaskThread);
        }
    }

    @Override
    protected void onResume() {
        if (!bNormalOpen) {
            return;
        }

        super.onResume();
        getResources();
        // The alert image is only checked when waitIndex is a valid index into the station list.
        if (!CollectionUtils.isEmpty(stationNameVector)){
            if ((waitIndex>-1&&this.waitIndex<stationNameVector.size()))
                this.checkAlertImage(stationNameVector.get(waitIndex),waitIndex);
        }

        bFirstEnter = false;
        // After the first resume, bus positions are drawn in mode 2 instead of mode 1.
        drawBusMoveOrJump = 2;

        // Restarts the real-time refresh only if it was stopped; the flag is cleared first so it
        // is not restarted twice.
        if (bRefreshHasStoped)
        {
            bRefreshHasStoped = false;
            sendHttpCmd(false);//重新从服务器获取实时车辆信息

        }
        EventBus.getDefault().post(new MessageEvent(CommonFunctions.CloseLockActivity_Broadcast));

        // The popup news dialog is shown 3 seconds after resume. The runnable holds only a weak
        // reference to this activity.
        popHandler.postDelayed(new MyPopDialogHandlerUIThread(this),3000);
        // These views only exist after the main view has been set up, so they are skipped until
        // then.
        if (bHasInitStubMainView) {
            if (routeRTimeInfo!=null&&routeRTimeInfo.getRouteName()!=null){
                initCenterButtonAd(routeRTimeInfo.getRouteName());
            }
            if (routeRTimeInfo!=null)
                mainHandler.sendEmptyMessage(6);
            try{
                if(findFragment!=null && !Utils_2.isScreenLocked(this)){
                    findFragment.onResume();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // A station picked while paused is applied once and then cleared.
            if (selectStation != -1) {
                setWaitingStation(selectStation, true);
                selectStation = -1;
            }

            // The bus list entry is only shown for the bus-number entry.
            if (!this.searchedBusNumber.equals("")) {
                tv_bus_list.setText("全线车辆");
                ll_bus_list.setVisibility(View.VISIBLE);
            }else{
                tv_bus_list.setText("车辆列表");
                ll_bus_list.setVisibility(View.GONE);
            }
        }
        try {
            if (mapView!=null)
                mapView.onResume();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        // The station ad list is reloaded when it is empty or when the user has logged in since it
        // was last loaded.
        if(CollectionUtils.isEmpty(stationNewsItemList)||(!isLogin&&HttpProcessor.checkUserLogin())) {
            isLogin = HttpProcessor.checkUserLogin();
            stationNewsItemList.clear();
            Utils_2.getAdTypeList(stationNewsItemList, "65");
        }
    }

    /**
     * Delayed runnable that shows the popup news dialog. The weak reference keeps the pending post
     * from holding the activity alive.
     */
    private static class MyPopDialogHandlerUIThread implements Runnable{
        WeakReference<RTimeActivity> activityRef;
        MyPopDialogHandlerUIThread(RTimeActivity activity){
            activityRef=new WeakReference<>(activity);
        }

        @Override
        public void run() {
            RTimeActivity rTimeActivity=activityRef.get();
            // Nothing is shown if the activity has been collected, destroyed or is finishing by
            // the time the delay ends.
            if(rTimeActivity==null||rTimeActivity.isDestroyed()||rTimeActivity.isFinishing()){
                return;
            }
            PopDialogHandler  popDialogHandler = new PopDialogHandler(rTimeActivity, NewsTitleService.popUpNewsItemVector);
            popDialogHandler.Pop(true, false);
        }
    }
}
