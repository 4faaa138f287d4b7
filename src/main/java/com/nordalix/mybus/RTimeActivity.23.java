package com.nordalix.mybus;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RTimeBusMarkerIndex;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.SmoothMarker;
import com.nordalix.mybus.utils.MyListView;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.PopDialogHandler;
import com.nordalix.mybus.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RTimeActivity extends BaseActivity implements
        View.OnClickListener, IDispatcher, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
        AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener ,
        XListView.IXListViewListener{
    private DisplayImageOptions options=null;
    public BusLineQueryParam blqp = null;
    private CustomDialog.Builder alertDialog = null;
    private Handler handler = new Handler();
    public Vector<String> stationNameVector = new Vector<String>();
    public String searchedBusNumber = "";
    public RouteRTimeInfo routeRTimeInfo = null;
    private MyDataAdapter myDataAdapter;

    private MyListView listView_v = null;
    private String[] speeds = null;
    private String[] stationNihePointIndexs = null;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    private View view_bottombutton = null;

    /**
     * 1 selects move mode with 6000 ms between bus rounds; any other value selects 1500 ms.
     */
    private int drawBusMoveOrJump = 1;
    private boolean bDrawBusThread = false;
    private RTimeBus nearestRTimeBus = null;
    private float[] busAngleArray = null;
    public List<RTimeBusMarkerIndex> preRTimeBusMarkerIndexs = Collections.synchronizedList(new ArrayList<RTimeBusMarkerIndex>());//....  使用同步ArrayList，防止遍历preRTimeBusMarkerIndexs时其他线程变动它

    /**
     * Index of the current waiting station, compared with the tapped position.
     */
    public int waitIndex = 0;

    /**
     * While true, taps on other stations do not change the waiting station.
     */
    private boolean bHListViewDrawing = false;
    private Vector<BusLineStationVer2> routeBLSV2StationsVector;
    public Vector<PointDouble> routeNiHePoints;
    private DrawBusAndNiheRouteHandler drawBusAndNiheRouteHandler;
    private DrawBusMessageHandler drawBusMessageHandler;
    private SetdrawBusThreadFlagHandler setdrawBusThreadFlagHandler;
    DrawBusHandler drawBusHandler;
    public DrawNiheRouteUI drawNiheRouteUI;
    MyRtzpHttpAsyncTaskThread rtzpHttpTaskThread;
    MyRemindSdkOnRemindOperationListener remindOperationListener;
    Runnable drawRunnable;
    Runnable refreshRunnable;
    Runnable cacheRefreshRunnable;
    Runnable openMapTask;
    /**
     * Holds the activity weakly and moves the bus only while the activity is neither finishing nor
     * destroyed.
     */
    private static class MyMoveBusThread implements Runnable {
        WeakReference<RTimeActivity> activityRef;
        SmoothMarker marker;
        Vector<PointDouble> points;
        RTimeBusMarkerIndex busIndex;

        MyMoveBusThread(RTimeActivity activity, SmoothMarker b, Vector<PointDouble> c, RTimeBusMarkerIndex d) {
            activityRef = new WeakReference<>(activity);
            marker = b;
            points = c;
            busIndex = d;
        }

        @Override
        public void run() {
            RTimeActivity activity = activityRef.get();
            // A collected or closing activity makes the run a no-op.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.moveBusFunction(marker, points,busIndex);
            }
        }
    }

    private static class DrawBusAndNiheRouteAndStationsHandler extends Handler {
        private final WeakReference<RTimeActivity> mRTimeActivity;

        public DrawBusAndNiheRouteAndStationsHandler(RTimeActivity mRTimeActivity) {
            this.mRTimeActivity = new WeakReference<>(mRTimeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            RTimeActivity activity = mRTimeActivity.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                super.handleMessage(msg);
                // The stations are posted to draw first; the bus round below is queued after that
                // post.
                activity.handler.post(new MyDrawRouteStationsUIThread(activity));
                //.... 由绘制站点UI 发起绘制公交UI
                if (msg.arg1 ==1) {
                    Message message = new Message();
                    activity.drawBusMoveOrJump = 1;
                    activity.drawBusAndNiheRouteHandler.sendMessage(message);
                }
            }
        }
    }

    private static class MyFocusBusAndWaitingStationThread implements Runnable {
        WeakReference<RTimeActivity> activityRef;

        MyFocusBusAndWaitingStationThread(RTimeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            RTimeActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                try {
                    // The activity was checked before the sleep, not after it.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MapSearchActivity.focusBusAndWaitingStation(activity.aMap, activity, activity.routeRTimeInfo, activity.routeBLSV2StationsVector, activity.routeNiHePoints);
            }
        }
    }

    //聚焦车辆和等车站
    private static class MapHandler extends Handler {
        private WeakReference<RTimeActivity> mRTimeActivity;

        public MapHandler(RTimeActivity activity) {
            mRTimeActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RTimeActivity activity = mRTimeActivity.get();
            if (activity != null && !activity.isFinishing()) {
                super.handleMessage(msg);
                // The focus work runs on a new thread, so its 200 ms sleep does not block the
                // handler's thread.
                new Thread(new MyFocusBusAndWaitingStationThread(activity)).start();
            }
        }
    }

    //绘制公交
    public static class DrawBusHandler extends Handler {
        private WeakReference<RTimeActivity> mRTimeActivity;

        public DrawBusHandler(RTimeActivity activity) {
            mRTimeActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RTimeActivity activity = mRTimeActivity.get();
            if (activity != null && !activity.isFinishing()) {
                super.handleMessage(msg);
                // When no bus data is present, nearestRTimeBus is cleared and no add or move
                // messages are sent.
                if (activity.routeRTimeInfo == null || activity.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().isEmpty()) //没有车辆返回
                {
                    activity.nearestRTimeBus = null;
                    return;
                }
                activity.nearestRTimeBus = MapSearchActivity.getNearestRTimeBus(activity.blqp, activity.routeRTimeInfo, activity.routeBLSV2StationsVector, activity.routeNiHePoints, activity.searchedBusNumber);

                MapSearchActivity.setNearestBusIcon(activity.nearestRTimeBus, activity.preRTimeBusMarkerIndexs);

                Vector<RTimeBus> rTimeBusVector = activity.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector();
                activity.busAngleArray = new float[rTimeBusVector.size()];
                for (int i = 0; i < rTimeBusVector.size(); i++) {
                    RTimeBus rTimeBus = rTimeBusVector.elementAt(i);
                    // The returned strings are the angle, latitude, longitude and nearest
                    // fitted-point index, in that order. A non-numeric entry throws from the parse
                    // calls below.
                    String strAngleAndPosition[] = MapSearchActivity.getBusAngleAndBusPos(rTimeBus, activity.routeNiHePoints);
                    activity.busAngleArray[i] = Float.parseFloat(strAngleAndPosition[0]);
                    // The bus object is updated in place, so the 10013/10014 handlers read these
                    // coordinates from it.
                    rTimeBus.setBus_lat(Double.parseDouble(strAngleAndPosition[1]));
                    rTimeBus.setBus_lng(Double.parseDouble(strAngleAndPosition[2]));
                    int nearestNiheIndex = Integer.parseInt(strAngleAndPosition[3]);

                    RTimeBusMarkerIndex preRTimeBusMarkerIndex = new RTimeBusMarkerIndex();
                    preRTimeBusMarkerIndex.rTimeBus = rTimeBus;
                    preRTimeBusMarkerIndex.nearestNiheIndex = nearestNiheIndex;
                    preRTimeBusMarkerIndex.angle = activity.busAngleArray[i];

                    // message.obj is a new index entry without a SmoothMarker. 10013 asks for a
                    // new marker; 10014 moves the existing one.
                    Message message = new Message();
                    message.obj = preRTimeBusMarkerIndex;
                    RTimeBusMarkerIndex value = MapSearchActivity.getRTimeBusMarkerIndex(rTimeBus, activity.preRTimeBusMarkerIndexs);
                    if (value == null) {
                        message.what = 10013;
                    }//....  不存在，新添加一个
                    else {
                        message.what = 10014;//....  已存在，更新车辆位置
                        // arg1 2 means a straight two-point move with no intermediate points. It
                        // is chosen when the new report has detour tips, when the stored entry has
                        // no bus, or when the stored bus had detour tips. Otherwise arg1 carries
                        // msg.what, which is the drawBusMoveOrJump value sent from
                        // DrawBusAndNiheRouteHandler.
                        if ((!rTimeBus.getBusRaoXingTips().equals("")) || value.rTimeBus == null || !value.rTimeBus.getBusRaoXingTips().equals(""))
                            message.arg1 = 2;//.... arg1==2:绕行远点，没有中间点
                        else
                            message.arg1 = msg.what;
                    }
                    activity.drawBusMessageHandler.sendMessage(message);
                }
            }
        }
    }

    //添加或移动车辆标记
    public static class DrawBusMessageHandler extends Handler {
        private WeakReference<RTimeActivity> mRTimeActivity;

        public DrawBusMessageHandler(RTimeActivity activity) {
            mRTimeActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RTimeActivity activity = mRTimeActivity.get();
            if (activity != null && !activity.isFinishing()) {
                super.handleMessage(msg);
                boolean isNearestBus = true;
                switch (msg.what) {
                    case 10013: {
                        RTimeBusMarkerIndex busIndex = (RTimeBusMarkerIndex) msg.obj;
                        // Messages are queued, so an earlier 10013 for the same bus may already
                        // have added its marker. Re-checking here keeps one marker per bus.
                        if (MapSearchActivity.getRTimeBusMarkerIndex(busIndex.rTimeBus, activity.preRTimeBusMarkerIndexs) != null)
                            break;
                        // Fields are copied into a new entry instead of storing msg.obj itself.
                        RTimeBusMarkerIndex newBusIndex = new RTimeBusMarkerIndex();
                        newBusIndex.rTimeBus = busIndex.rTimeBus;
                        newBusIndex.nearestNiheIndex = busIndex.nearestNiheIndex;
                        newBusIndex.angle = busIndex.angle;
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.zIndex(1.0f);
                        markerOptions.setFlat(true);
                        markerOptions.anchor(0.5f, 0.5f);
                        //....  最近的车辆使用关注图标
                        if (activity.nearestRTimeBus != null && activity.nearestRTimeBus.getBusNumber().equalsIgnoreCase(busIndex.rTimeBus.getBusNumber())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus));
                        } else {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_notcare));
                            isNearestBus = false;
                        }
                        markerOptions.position(new LatLng(busIndex.rTimeBus.getBus_lat(), busIndex.rTimeBus.getBus_lng()));
                        // Without a map no marker is made and nothing is stored, so the next round
                        // sends 10013 again for this bus.
                        if (activity.aMap != null) {
                            Marker marker = activity.aMap.addMarker(markerOptions);
                            marker.setRotateAngle(busIndex.angle);
                            // The marker carries the RTimeBus object. The 10014 detour branch
                            // replaces it with the newer report.
                            marker.setObject(newBusIndex.rTimeBus);
                            if (isNearestBus) {
                                marker.setTitle("");
                                marker.showInfoWindow();
                            } else {
                                marker.hideInfoWindow();
                            }
                            newBusIndex.smoothMarker = new SmoothMarker(marker);
                            activity.preRTimeBusMarkerIndexs.add(newBusIndex);
                        }
                        break;
                    }
                    case 10014: {
                        RTimeBusMarkerIndex busIndex = (RTimeBusMarkerIndex) msg.obj;
                        RTimeBusMarkerIndex preBusIndex = MapSearchActivity.getRTimeBusMarkerIndex(busIndex.rTimeBus, activity.preRTimeBusMarkerIndexs);
                        if (preBusIndex != null && preBusIndex.smoothMarker != null && preBusIndex.smoothMarker.marker != null) {
                            if (msg.arg1 == 2) {
                                //....  绕行时直接在两点之间移动
                                PointDouble prePoint = new PointDouble(preBusIndex.smoothMarker.marker.getPosition().longitude, preBusIndex.smoothMarker.marker.getPosition().latitude);
                                PointDouble newPoint = new PointDouble(busIndex.rTimeBus.getBus_lng(), busIndex.rTimeBus.getBus_lat());
                                preBusIndex.smoothMarker.marker.setObject(busIndex.rTimeBus);
                                preBusIndex.angle = busIndex.angle;
                                preBusIndex.nearestNiheIndex = busIndex.nearestNiheIndex;
                                preBusIndex.rTimeBus = busIndex.rTimeBus;
                                double distance = CommonFunctions.getDistance(prePoint.lat, prePoint.lng, newPoint.lat, newPoint.lng);
                                Log.d("InitAd", "该车的2次距离：" + distance);
                                // A move shorter than 1.0 (in getDistance's units) jumps directly.
                                // A longer move animates along a straight line over 5000 ms.
                                if (distance < 1.0) {
                                    preBusIndex.smoothMarker.marker.setPosition(new LatLng(busIndex.rTimeBus.getBus_lat(), busIndex.rTimeBus.getBus_lng()));
                                    preBusIndex.smoothMarker.marker.setRotateAngle(busIndex.angle);
                                } else {
                                    Vector<PointDouble> points = new Vector<>();
                                    points.add(prePoint);
                                    points.add(newPoint);
                                    preBusIndex.smoothMarker.setPoints(points);
                                    preBusIndex.smoothMarker.setTotalDuration(5000L);
                                    preBusIndex.smoothMarker.startSmoothMove();
                                }
                            } else {
                                //....  沿拟合路线移动
                                Vector<PointDouble> niHePoints = MapSearchActivity.getNiHePointsBetween2Points(preBusIndex.nearestNiheIndex, busIndex.nearestNiheIndex, activity.routeNiHePoints);
                                if (niHePoints.size() <= 0) {
                                    ToastUtil.show("数据异常！");
                                    break;
                                }
                                if (niHePoints.size() > 1) {
                                    activity.moveBus(preBusIndex.smoothMarker, niHePoints, busIndex);
                                }
                            }
                            //....  刷新已显示的信息窗口
                            if (preBusIndex.smoothMarker.marker.isInfoWindowShown()) {
                                preBusIndex.smoothMarker.marker.showInfoWindow();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    private static class DrawBusAndNiheRouteHandler extends Handler {
        private final WeakReference<RTimeActivity> mRTimeActivity;

        public DrawBusAndNiheRouteHandler(RTimeActivity mRTimeActivity) {
            this.mRTimeActivity = new WeakReference<>(mRTimeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            RTimeActivity activity = mRTimeActivity.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                super.handleMessage(msg);
                //....  不存在时返回
                if (activity.routeRTimeInfo == null)
                    return;
                // The route is redrawn on every call, even when bus drawing is skipped below.
                activity.handler.post(activity.drawNiheRouteUI);
                //....  正在绘制车辆位置，不进行再绘制,可保证只有一条定时任务
                if (activity.bDrawBusThread)
                    return;
                activity.bDrawBusThread = true;
                // Mode 1 spaces rounds 6000 ms apart; any other mode spaces them 1500 ms apart.
                long delayMillis = (activity.drawBusMoveOrJump == 1 ? 6000 : 1500);
                activity.setdrawBusThreadFlagHandler.sendEmptyMessageDelayed(1, delayMillis);
                // Markers for buses missing from the latest data are removed before new markers
                // are added or existing ones moved.
                MapSearchActivity.removeNotExistentBus(activity.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector(), activity.preRTimeBusMarkerIndexs);
                // The mode is sent as what, and it reaches 10014 messages as arg1.
                activity.drawBusHandler.sendEmptyMessage(activity.drawBusMoveOrJump);

            }
        }
    }

    //绘制路线
    private static class DrawNiheRouteUI implements Runnable {
        WeakReference<RTimeActivity> activityRef;

        DrawNiheRouteUI(RTimeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            RTimeActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                MapSearchActivity.drawRouteStationsConnection(activity, activity.aMap, activity.routeRTimeInfo, activity.routeBLSV2StationsVector, activity.routeNiHePoints, activity.speeds, activity.stationNihePointIndexs);
            }
        }
    }

    private static class MyDrawRouteStationsUIThread implements Runnable {
        WeakReference<RTimeActivity> activityRef;

        MyDrawRouteStationsUIThread(RTimeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            RTimeActivity activity = activityRef.get();
            // Unlike DrawNiheRouteUI, this needs routeRTimeInfo to be non-null before drawing
            // anything.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && activity.routeRTimeInfo != null) {
                MapSearchActivity.drawRouteStationsConnection(activity, activity.aMap, activity.routeRTimeInfo, activity.routeBLSV2StationsVector, activity.routeNiHePoints, activity.speeds, activity.stationNihePointIndexs);
                activity.drawRouteStationsItem();
                activity.drawRouteStationsName();
                activity.drawMetroEntryItem();
            }
        }
    }

    //绘制站点
    private static class MyDrawStationOnlyUIThread implements Runnable {
        WeakReference<RTimeActivity> activityRef;

        MyDrawStationOnlyUIThread(RTimeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            RTimeActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.drawRouteStationsItem();
                activity.drawRouteStationsName();
                activity.drawMetroEntryItem();
            }
        }
    }

    private static class MyPopDialogHandlerUIThread implements Runnable {
        WeakReference<RTimeActivity> activityRef;

        MyPopDialogHandlerUIThread(RTimeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            RTimeActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                // The popup is built from NewsTitleService.popUpNewsItemVector as it stands when
                // this runs.
                PopDialogHandler popDialogHandler = new PopDialogHandler(activity, NewsTitleService.popUpNewsItemVector);
                popDialogHandler.Pop(true, false);
            }
        }
    }

    private static class VerticalZhanPaiUIRunnalble implements Runnable {
        WeakReference<RTimeActivity> activityRef;
        int position;

        VerticalZhanPaiUIRunnalble(RTimeActivity activity, int b) {
            activityRef = new WeakReference<>(activity);
            position = b;
        }

        @Override
        public void run() {
            RTimeActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                try {
                    Rect rectListView = new Rect();
                    activity.listView_v.getGlobalVisibleRect(rectListView);
                    Rect rect2 = new Rect();
                    activity.view_bottombutton.getGlobalVisibleRect(rect2);
                    // Puts the selected row 40 dp above the bottom button. Example: list top 200
                    // px, button top 1400 px, 40 dp equal to 120 px gives an offset of 1080.
                    int cha = rect2.top - rectListView.top - CommonFunctions
                            .DpiToPx(activity, 40);

                    activity.listView_v.setSelectionFromTop(position, cha);
                    activity.listView_v.setSelected(true);
                    Log.d("RTimeActivity","刷新一次竖向站牌等车站位置");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class setWaitingStationToRight_ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // stationOrder is 1-based, while setStationToMid takes a 0-based index. A parse
                // failure is caught, and sendHttpCmd(false) still runs.
                if (blqp != null && !blqp.getStationOrder().equals("")) {
                    int stationIndex = Integer.parseInt(blqp.getStationOrder());
                    setStationToMid(stationIndex - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendHttpCmd(false);
        }
    }

    //点击站点：切换等车站，或对当前等车站弹出更多功能菜单
    private static class MyRunnable implements Runnable {
        private WeakReference<Activity> weakReference;
        private int mPosition;

        public MyRunnable(Activity activity, int mPosition) {
            weakReference = new WeakReference<>(activity);
            this.mPosition = mPosition;
        }

        @Override
        public void run() {
            Activity activity = weakReference.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // The cast assumes the referenced activity is an RTimeActivity.
                RTimeActivity rTimeActivity = (RTimeActivity) activity;
                // Tapping another station switches the waiting station and rebuilds the list data;
                // this is ignored while the horizontal list is drawing. Tapping the current
                // waiting station opens its menu instead.
                if (mPosition != rTimeActivity.waitIndex) {
                    if (!rTimeActivity.bHListViewDrawing) {
                        rTimeActivity.setWaitingStation(mPosition, true);
                        rTimeActivity.dataList = rTimeActivity.getStationsData(rTimeActivity.stationNameVector, rTimeActivity.routeRTimeInfo);
                        rTimeActivity.myDataAdapter.notifyDataSetChanged();
                    }
                } else {
                    rTimeActivity.popStationMoreFunsMenu(mPosition);
                }
            }
        }
    }

    class displayReadingDataDialogThread implements Runnable {

        @Override
        public void run() {
            // Nothing is shown when no dialog builder exists. show() only runs while the activity
            // is alive, and any exception it throws is logged.
            if (alertDialog != null) {

                try {
                    if (Build.VERSION.SDK_INT >= 17){
                        if (!isDestroyed() && !isFinishing()){
                            alertDialog.show();
                        }
                    }else{
                        if (!isDestroyed() && !isFinishing()) {
                            alertDialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
