package com.nordalix.mybus;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackParamsBean;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.MyMarkerParam;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RTimeBusMarkerIndex;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.langfanxing.PassengerCodeActivity;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.SmoothMarker;
import com.nordalix.mybus.messageCenter.BusMessageActivity;
import com.nordalix.mybus.newhomepage.XGameUtil;
import com.nordalix.mybus.routeInfo.RouteInfoActivity;
import com.nordalix.mybus.scroll.BaseTools;
import com.nordalix.mybus.taizhouyunka.NewCardCodeActivity;
import com.nordalix.mybus.utils.AMapUtil;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.MyContentData;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.StationBusInfoUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.utils.VScrollScreenLayout;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.umeng.analytics.MobclickAgent;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RTimeActivity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
        AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener, XListView.IXListViewListener, IDispatcher {

    private AdHandler adHandler;
    public TextView comments;
    public BusLineQueryParam blqp = null;
    private Handler handler = new Handler();
    public Vector<String> stationNameVector = new Vector<String>();
    private Vector<BusLineStationVer2> routeBLSV2StationsVector;
    public Vector<PointDouble> routeNiHePoints;
    public RouteRTimeInfo routeRTimeInfo = null;

    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private MyDataAdapter myDataAdapter;

    public String comments_str = "";
    private DrawBusAndNiheRouteAndStationsHandler drawBusAndNiheRouteAndStationsHandler;
    /**
     * -1 is the sentinel for no zoom seen yet.
     */
    private float preZoom = -1;
    /**
     * Each single call on this list is locked. Iterating over it still needs a manual lock on the
     * list.
     */
    public List<RTimeBusMarkerIndex> preRTimeBusMarkerIndexs = Collections
            .synchronizedList(new ArrayList<RTimeBusMarkerIndex>());
    private VScrollScreenLayout scrollScreenLayout;
    /**
     * This is static, so all instances share the board style.
     */
    public static int zhanpai_style = 2;   //站牌样式
    public int zhanpai_map_flag = 0;

    private NewsItem routeItme;
    private int routeItemNum = 0;
    private StationBusInfoUtil stationBusInfoUtil;
    private List<StationInfoBean> stationInfoBeanList = new ArrayList<>();
    /**
     * Comma-separated city codes checked by the view_right1 button.
     */
    private String ewmCityArray = "0577,0576";
    /**
     * Index of the waiting station in the station vectors.
     */
    public int waitIndex = 0;   //等车站名

    private final MainHandler mainHandler;

    private NewsItem centerButtonNewsOrJsonConfig;
    private JRTTAsyncUstil.ButtonEntity centerJsonButtonEntity;

    Runnable refreshRunnable;

    /**
     * This holds the activity weakly and skips the move once the activity is destroyed or
     * finishing, so a queued move never touches a dead map.
     */
    private static class MyMoveBusThread implements Runnable {
        WeakReference<RTimeActivity> activityRef;
        SmoothMarker marker;
        Vector<PointDouble> points;
        RTimeBusMarkerIndex busIndex;
        MyMoveBusThread(RTimeActivity ma, SmoothMarker r, Vector<PointDouble> p, RTimeBusMarkerIndex b){
            activityRef = new WeakReference<RTimeActivity>(ma);
            marker = r;
            points = p;
            busIndex = b;
        }
        @Override
        public void run() {
            RTimeActivity activitySubRef = activityRef.get();
            if(activitySubRef != null && !activitySubRef.isDestroyed() && !activitySubRef.isFinishing()){
                activitySubRef.moveBusFunction(marker, points, busIndex);
            }
        }
    }

    /**
     * runOnUiThread runs at once when already on the UI thread; otherwise it posts the move.
     */
    public void moveBus(SmoothMarker marker, Vector<PointDouble> points, RTimeBusMarkerIndex busIndex) {
        runOnUiThread(new MyMoveBusThread(this, marker, points, busIndex));
    }

    public void moveBusFunction(SmoothMarker marker,
                                Vector<PointDouble> points, RTimeBusMarkerIndex busIndex) {
        // This is the stored entry for the same bus from the previous round. It is dereferenced
        // without a check, so an entry for this bus is expected to exist already.
        RTimeBusMarkerIndex p = MapSearchActivity.getRTimeBusMarkerIndex(busIndex.rTimeBus,
                preRTimeBusMarkerIndexs);
        boolean bOutMaxDistance = false;
        // The speed is the path length divided by the difference in record time between this
        // update and the stored one. If that difference is zero or negative, the speed stays 0 and
        // the bus always glides. For example, a path of 300 over 10000 ms gives 0.03, which is
        // above 0.025, so the bus jumps.
        long delayMs = (busIndex.rTimeBus.get_recTime() - p.rTimeBus.get_recTime());

        double dist = CommonFunctions.getDistanceInPointsVector(points);
        double speed = 0;
        if(delayMs > 0)
            speed = dist / (double)(delayMs);
        if (speed > 0.025) {
            bOutMaxDistance = true;
        }

        // A plausible move glides along the path for 5000 ms. A move that is too fast jumps
        // straight to the reported position and angle.
        if (!bOutMaxDistance) {
            marker.setPoints(points);
            marker.setTotalDuration(5000);
            marker.startSmoothMove();
        } else {
            marker.marker.setPosition(new LatLng(
                    busIndex.rTimeBus.getBus_lat(),
                    busIndex.rTimeBus.getBus_lng()));
            marker.marker.setRotateAngle(busIndex.angle);
        }

        // This overwrites the stored entry in place, so the next update measures from this one.
        // The marker object is replaced too, so taps and info windows see the latest bus.
        p.nearestNiheIndex = busIndex.nearestNiheIndex;
        p.angle = busIndex.angle;
        p.rTimeBus = busIndex.rTimeBus;
        p.smoothMarker.marker.setObject(busIndex.rTimeBus);

    }



    @Override
    public void onCameraChangeFinish(CameraPosition target) {
        refreshCompassIcon();
        if (aMap != null)
            setScaleValue(this, aMap);
        float curZoom = target.zoom;
        // Only a zoom change redraws stations; panning does not. Starting preZoom at -1 makes the
        // first camera stop always redraw.
        if (curZoom != preZoom) {
            handler.post(new MyDrawStationOnlyUIThread(this));
        }

        preZoom = curZoom;


    }

    // 比例尺展现
    public void setScaleValue(Activity activity, AMap aMap) {
        if (aMap != null) {
            TextView tv_scale = (TextView) activity
                    .findViewById(R.id.tv_scale);
            float dis = aMap.getScalePerPixel();
            tv_scale.setText(AMapUtil
                    .getFriendlyLength((int) (CommonFunctions.DpiToPx(activity,
                            25) * dis)));
        }
    }

    /**
     * 对地图的点击事件
     */
    @Override
    public void onMapClick(LatLng arg0) {
        if (aMap != null) {
            // This closes every open info window on screen. In board style 1 with the map flag at
            // 0, it also switches the view.
            for (int i = 0; i < aMap.getMapScreenMarkers().size(); i++) {
                aMap.getMapScreenMarkers().get(i).hideInfoWindow();
            }
            if(zhanpai_style == 1 && zhanpai_map_flag == 0){
                switchZhanpaiMap();
                displayOrUndisplayVZhanpai();
            }

        }
    }

    @Override
    public void onMapLoaded() {
        Message msg = new Message();
        // arg1 = 1 asks the draw handler to draw the bus, the fitted route and the stations, but
        // only once the map has loaded.
        msg.arg1 = 1;
        drawBusAndNiheRouteAndStationsHandler.sendMessage(msg);
    }

    @Override
    public boolean onMarkerClick(Marker m) {
        Object o = m.getObject();

        if (o instanceof RTimeBus) {
            // Let rendering take care of showing the bus info window.
            RTimeBus rTimeBus = (RTimeBus) o;
            if (rTimeBus != null) {
                // The bus title is cleared so the window comes from getInfoWindow through the
                // RTimeBus object.
                m.setTitle("");
                m.showInfoWindow();
                focusToLatLng(m.getPosition(), 0, 0);
                return true;
            }
        } else {
            String s = m.getTitle();

            if (s == null || s.equals("")) {
                return true;
            }
            m.showInfoWindow();
            focusToLatLng(m.getPosition(), 0, 0);

            return true;
        }
        return true;
    }

    /**
     * The offset is added in screen pixels and then converted back to LatLng, so it stays the same
     * on screen at any zoom.
     */
    public void focusToLatLng(LatLng latLng, float offsetX, float offsetY) {
        Point p1 = aMap.getProjection().toScreenLocation(latLng);
        p1.x += offsetX;
        p1.y += offsetY;
        LatLng fromScreenLocation = aMap.getProjection().fromScreenLocation(p1);
        CameraUpdate u = CameraUpdateFactory.changeLatLng(fromScreenLocation);
        aMap.animateCamera(u);
    }

    /**
     * 为站点和车辆标记生成信息窗口
     * @param marker
     * @return
     */
    @Override
    public View getInfoWindow(Marker marker) {

        Object o = marker.getObject();
        // Clickable station markers render their popup and keep it as currentPopView.
        // Non-clickable ones return null.
        if (o != null && o instanceof MyMarkerParam) {
            MyMarkerParam myMarkerParam = (MyMarkerParam) o;
            if (myMarkerParam != null) {
                if (myMarkerParam.bCanClick) {
                    View v = myMarkerParam.poiItemizedOverlay.render(marker, true);
                    myMarkerParam.poiItemizedOverlay.currentPopView = v;
                    return v;
                } else {
                    return null;
                }
            }
        } else if (o != null && o instanceof RTimeBus) {
            RTimeBus bus = (RTimeBus) o;
            // Until routeRTimeInfo is loaded, a bus marker falls through to the hidden view.
            if (bus != null && routeRTimeInfo != null) {

                return makeBusInfoWindow(this, routeRTimeInfo, bus, blqp, false, routeBLSV2StationsVector, routeNiHePoints);


            }
        }

        // Any other marker gets a GONE view, so nothing visible pops up.
        View v = getLayoutInflater().inflate(R.layout.textview, null);//TextView
        v.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onClick(View v) {

        // Rapid repeat taps are dropped.
        if (Utils_2.doubleClick()) {
            return;
        }

        if (v.getId() == R.id.route_delete) {
            clearDxldbData();
            dataList = getStationsData(stationNameVector, routeRTimeInfo);
            myDataAdapter.notifyDataSetChanged();
        }
        else if (v.getId() == R.id.tv_chakan) {
            stationBusInfoUtil.showDetail();
        }
        else if (v.getId() == R.id.menu) {
            // A single route notice opens directly. Otherwise, the message list opens with type 1
            // and this route's name.
            if(routeItemNum==1){
                NotifyHandler.handleNewsItemClick(this, routeItme, true,false);
            } else {
                Intent intent = new Intent();
                intent.setClass(RTimeActivity.this, BusMessageActivity.class);
                intent.putExtra("typeCode", "1");
                intent.putExtra("routeName", routeRTimeInfo.getRouteUodName());
                startActivity(intent);
            }
        }


        else if (v.getId() == R.id.view_left) {//方向切换
            Map<String, String> eventValue = new HashMap<>();
            eventValue.put("城市", CommonFunctions.CityName);
            MobclickAgent.onEvent(this,"line_change_direction",eventValue);
            fanXiang(false);//跳转反向线路
        }
        else if (v.getId() == R.id.view_more) {
            menuClickHandle();
        }
        else if (v.getId() == R.id.view_right1){
            // There are four cases, depending on whether the city is in ewmCityArray and whether a
            // center button config exists. A listed city without a config toggles the board and
            // map. A listed city with a config opens the card or ticket page for its code. Any
            // other city with a config toggles the views, and any other city without one opens
            // feedback.
            String[] ewmCityCodeArray = ewmCityArray.split(",");
            if(checkCurrentCityInArray(ewmCityCodeArray) && centerButtonNewsOrJsonConfig == null){
                switchZhanpaiMap();
                if(zhanpai_style == 1){
                    displayOrUndisplayVZhanpai();//切换视图
                }
            }else if(checkCurrentCityInArray(ewmCityCodeArray) && centerButtonNewsOrJsonConfig != null){//刷卡(当城市为刷卡城市的时候)
                if (CommonFunctions.CityCode.equals("0576")) {//刷卡(判断是否是台州的)
                    try {
                        if(HttpProcessor.checkUserLogin()){
                            Intent intent = new Intent(RTimeActivity.this, NewCardCodeActivity.class);
                            startActivity(intent);
                        } else {
                            CommonFunctions.dispalyRegisterAndLogin(RTimeActivity.this);
                        }
                    } catch (Exception ex) {
                        // ignored
                    }
                }else if(CommonFunctions.CityCode.equals("0577")){
                    if(HttpProcessor.checkUserLogin()){
                        Intent intent = new Intent(RTimeActivity.this, WebViewActivity_X5.class);
                        intent.putExtra("HomeUrl", "http://eticket.transit.example:8081/E-TicketServer/getticket.html");
                        intent.putExtra("DispalyTitle", false);
                        intent.putExtra("myticket", true);
                        startActivity(intent);
                    } else {
                        CommonFunctions.dispalyRegisterAndLogin(RTimeActivity.this);
                    }
                }
            }else if(!checkCurrentCityInArray(ewmCityCodeArray) && centerButtonNewsOrJsonConfig != null){//刷卡(当城市非刷卡城市的时候)
                switchZhanpaiMap();
                if(zhanpai_style == 1) displayOrUndisplayVZhanpai();//切换视图
            }else if(!checkCurrentCityInArray(ewmCityCodeArray) && centerButtonNewsOrJsonConfig == null){
                openAdviceActivity();
            }


        }
        else if (v.getId() == R.id.view_center1){//刷卡

            // A configured JSON button takes priority over the plain news item.
            if((centerJsonButtonEntity != null && centerButtonNewsOrJsonConfig != null)) {
                XGameUtil.openZdyButton(this, centerJsonButtonEntity.getEvent(), centerJsonButtonEntity.getNeedlogin(), centerJsonButtonEntity.getUrl(), centerJsonButtonEntity.getHidemenubar(), centerJsonButtonEntity.getParam());
            } else if(centerButtonNewsOrJsonConfig != null){//不存在刷卡，就会跳转页面
                NotifyHandler.handleNewsItemClick(this, centerButtonNewsOrJsonConfig, false, false);
            }

            // Analytics is sent only for a configured button. Without one, the city code picks the
            // card, ticket or passenger code page, and every other city toggles the views.
            if(centerButtonNewsOrJsonConfig != null){
                Map<String, String> eventValue = new HashMap<>();
                eventValue.put("cityName", CommonFunctions.CityName);
                eventValue.put("path", !StringUtils.isEmpty(centerButtonNewsOrJsonConfig.getClickurl()) ? centerButtonNewsOrJsonConfig.getClickurl() : "");
                MobclickAgent.onEvent(this,"map_center",eventValue);
            } else if (CommonFunctions.CityCode.equals("0576")) {
                try {
                    if(HttpProcessor.checkUserLogin()){
                        Intent intent = new Intent(RTimeActivity.this, NewCardCodeActivity.class);
                        startActivity(intent);
                    } else {
                        CommonFunctions.dispalyRegisterAndLogin(RTimeActivity.this);
                    }
                } catch (Exception ex) {
                    // ignored
                }
            } else if(CommonFunctions.CityCode.equals("0577")){
                if(HttpProcessor.checkUserLogin()){
                    Intent intent = new Intent(RTimeActivity.this, WebViewActivity_X5.class);
                    intent.putExtra("HomeUrl", "http://eticket.transit.example:8081/E-TicketServer/getticket.html");
                    intent.putExtra("DispalyTitle", false);
                    intent.putExtra("myticket", true);
                    startActivity(intent);
                } else {
                    CommonFunctions.dispalyRegisterAndLogin(RTimeActivity.this);
                }
            } else if(CommonFunctions.CityCode.equals("0316") && getPackageName().equals("com.nordalix.mybuslf")){
                Intent intent = new Intent(RTimeActivity.this, PassengerCodeActivity.class);
                startActivity(intent);
            } else {
                switchZhanpaiMap();
                if(zhanpai_style == 1) displayOrUndisplayVZhanpai();//切换视图
            }

        }
        else if (v.getId() == R.id.view_bottom_tip) {
            scrollScreenLayout.dowm();
            // Message 3 follows 100 ms after scrolling down.
            mainHandler.sendEmptyMessageDelayed(3, 100);
        }


    }

    public void openAdviceActivity(){//意见反馈
        if(HttpProcessor.checkUserLogin()){
            FeedbackParamsBean paras = null;
            PersonalCenterFragment.MyFeedbackSdkLaunchPageListener feedbackListener = null;
            // Fields are prefilled only when waitIndex is inside stationNameVector. The same index
            // is also read from routeBLSV2StationsVector, so both vectors are expected to line up.
            if(blqp !=null && stationNameVector != null && stationNameVector.size() > waitIndex){
                paras = new FeedbackParamsBean();
                paras.setLineName(blqp.getRouteNumber());
                paras.setDirection(blqp.getUpperOrDown());
                paras.setTo(routeBLSV2StationsVector.lastElement().getStationName());
                paras.setLatitude(routeBLSV2StationsVector.get(waitIndex).getY() + "");
                paras.setLongitude(routeBLSV2StationsVector.get(waitIndex).getX() + "");
                paras.setStationName(routeBLSV2StationsVector.get(waitIndex).getStationName());

                // The direction text is the last station name on the line.
                String adice = "线路：" + blqp.getRouteNumber() + "  方向：" + stationNameVector.get(stationNameVector.size() - 1) + "  等车站：" + stationNameVector.get(waitIndex) + "\n" ;
                feedbackListener = new PersonalCenterFragment.MyFeedbackSdkLaunchPageListener(NewHomePageActivity.activity);
                feedbackListener.setAdvice(adice);
            }

            PersonalCenterFragment.openFeedback(paras, feedbackListener);
        } else {
            CommonFunctions.dispalyRegisterAndLogin(this);
        }
    }

    private List<MyContentData> myContentAdList;
    private boolean ifIsReadingAd;

    @Override
    public void displayAdCallBack() {
        // Only the first callback in board style 1 schedules message 15, 500 ms later.
        if (bFirstPutSmallAdCallBack && zhanpai_style == 1) {
            bFirstPutSmallAdCallBack = false;
            adHandler.sendEmptyMessageDelayed(15, 500);
        }
    }

    private void checkCustomRemindValid() {
        if (stationInfoBeanList != null && stationNameVector != null && blqp != null && routeRTimeInfo != null) {
            // The list is rebuilt on every call. Each station gets a 1-based order, and all
            // entries share the first and last station as from and to.
            stationInfoBeanList.clear();
            for (int i = 0; i < stationNameVector.size(); i++) {
                StationInfoBean stationInfoBean = new StationInfoBean();
                stationInfoBean.setMobile(HttpProcessor.userPhone);
                // Underscores are stripped from the city code, so "A_B" becomes "AB".
                stationInfoBean.setCityCode(CommonFunctions.getCityCode().replaceAll("_", ""));
                stationInfoBean.setCityName(CommonFunctions.getCityName());
                stationInfoBean.setDirection(blqp.getUpperOrDown());
                stationInfoBean.setLineName(routeRTimeInfo.getRouteName());
                stationInfoBean.setStationOrder((i + 1) + "");
                stationInfoBean.setStationName(stationNameVector.get(i));
                stationInfoBean.setFromText(stationNameVector.get(0));
                stationInfoBean.setToText(stationNameVector.get(stationNameVector.size() - 1));
                stationInfoBean.setShowBusName(routeRTimeInfo.getRouteName());
                stationInfoBeanList.add(stationInfoBean);
            }
            RemindSdk.checkRemindStationValid(RTimeActivity.this, stationInfoBeanList);
        }
    }

    /**
     * This draws station items, then names, then metro entries, and only while the activity is
     * alive.
     */
    private static class MyDrawStationOnlyUIThread implements Runnable {
        WeakReference<RTimeActivity> activityRef;
        MyDrawStationOnlyUIThread(RTimeActivity activity){
            activityRef = new WeakReference<RTimeActivity>(activity);
        }
        @Override
        public void run() {

            RTimeActivity activitySub = activityRef.get();
            if(activitySub != null && !activitySub.isDestroyed() && !activitySub.isFinishing()){
                activitySub.drawRouteStationsItem();
                activitySub.drawRouteStationsName();
                activitySub.drawMetroEntryItem();
            }
        }
    }

    public void setCommentsTextView() {
        if (routeRTimeInfo != null) {
            comments_str = routeRTimeInfo.getComments().trim();
            comments.setText(comments_str);
            comments.setVisibility(View.VISIBLE);
            int scrollMin = Utils_2.getTextWidth(comments.getPaint(),
                    comments_str);
            LinearLayout ll_start_end_time = (LinearLayout) findViewById(R.id.ll_start_end_time);
            TextView tv_setimes = (TextView) findViewById(R.id.tv_setimes);
            tv_setimes.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            double diffWidth = BaseTools.getWindowWidthPixels(this)
                    - ll_start_end_time.getWidth() - tv_setimes.getWidth();
            // The comment becomes underlined and clickable only when its text is wider than 90% of
            // the free width. For example, a 1080 px window minus 400 and 200 leaves 480, so text
            // wider than 432 px qualifies. getWidth returns 0 before layout, which makes the free
            // width larger.
            if (scrollMin > (diffWidth - diffWidth * 0.1)) {
                comments.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                RTimeActivity activity = RTimeActivity.this;
                comments.setOnClickListener(v -> {
                    if (Utils_2.doubleClick()) {
                        return;
                    }
                    // Routes of type "5" show the comment in a dialog instead of opening the route
                    // overview.
                    if (routeRTimeInfo.getRouteBean().getRouteType().equals("5")) {
                        CommonFunctions.myDialog(activity,
                                "", comments_str,
                                null, "", "前往订购",
                                "取消", activity, true,
                                0, null, false,true);

                        return;
                    }
                    Intent intent = new Intent(activity,
                            RouteInfoActivity.class);
                    intent.putExtra("defaultPage", "线路概况");
                    activity.startActivity(intent);
                });
            }
        }
    }

    public boolean bFirstPutSmallAdCallBack;


    @Override
    public void onRefresh() {//下拉广告刷新
        myContentAdList.clear();
    }

    @Override
    public void onLoadMore() {
        if (!ifIsReadingAd) {
            // The flag is only ever set here; once set, later calls do nothing.
            ifIsReadingAd = true;
        }
    }

    public static String getTime(String str) {
        // A new formatter is built per call, using the default locale and time zone. An invalid
        // pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(str);
        return sdf.format(new Date());
    }


}
