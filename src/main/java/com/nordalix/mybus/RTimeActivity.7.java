package com.nordalix.mybus;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.blankj.utilcode.util.CollectionUtils;
import com.bumptech.glide.Glide;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineDirection;
import com.nordalix.mybus.defines.BusLineDirectionVector;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.PlayRingAlert;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.WaitBusAlertOnNotifyBar;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.PoiItemizedOverlay;
import com.nordalix.mybus.newhomepage.FindFragment;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.RemindCheckEvent;
import com.nordalix.mybus.scroll.RtimeView;
import com.nordalix.mybus.utils.MyMapView;
import com.nordalix.mybus.utils.MyThread;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.StationClickPopup;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for one bus line's real-time arrivals. It shows a station board (rtimeview), a map and a
 * list, and reacts to MessageEvent callbacks that set the line, the waiting station and the
 * refresh state.
 */
public class RTimeActivity extends BaseActivity implements View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
        AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnMapTouchListener, AMap.OnMarkerClickListener, XListView.IXListViewListener,
        IDispatcher {

    /**
     * Static, so every instance shares one value. LockBusNumber_CallBack replaces it only when the
     * event carries a non-null value.
     */
    public static String waitingOrOff = "\u7b49\u8f66\u7ad9\uff1a";
    private MyThread getBusInfoThread;
    public MyMapView mapView;
    private PoiItemizedOverlay rtimeStationOverlay;
    private PoiItemizedOverlay metroEntryOverlay;
    private MyDataAdapter myDataAdapter;
    public String preAlertBusNumber;
    private RtimeView rtimeview;
    private int selectStation = -1;
    public BusLineQueryParam blqp = null;
    private Handler handler = new Handler();
    private Handler popHandler = new Handler();

    public boolean bRefreshHasStoped = true;
    public Vector<String> stationNameVector = new Vector<String>();
    public String searchedBusNumber = "";
    public RouteRTimeInfo routeRTimeInfo = null;
    /**
     * Static so the static getAlertStatusBarHelpView can dismiss whichever dialog was created
     * last. Each display method overwrites it.
     */
    public static Dialog notify_alert_dialog;
    private BroadcastReceiverHelper ACTION_USER_PRESENT_BroadCast = null;
    private BroadcastReceiverHelper ACTION_SCREEN_OFF_BroadCast = null;
    private BroadcastReceiverHelper ACTION_SCREEN_ON_BroadCast = null;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    final setWaitingStationHandler stationHandler;
    private final BusInfoHandler busInfoHandler;
    private DrawBusMessageHandler drawBusMessageHandler;
    private RefreshPartListViewHandler refreshPartHandler = new RefreshPartListViewHandler();
    public boolean bOutSideRequireRTimeData = false;
    private MapHandler mapHandler;
    private AdHandler adHandler;
    private SetdrawBusThreadFlagHandler setdrawBusThreadFlagHandler;
    public boolean ifAdAlive = true;
    public int waitIndex = 0;
    private FindFragment findFragment = null;
    private List<Thread> allTextAdThreads;
    private boolean showNotifyDialog;
    private DrawBusAndNiheRouteHandler drawBusAndNiheRouteHandler;
    private DrawBusAndNiheRouteAndStationsHandler drawBusAndNiheRouteAndStationsHandler;
    DrawBusHandler drawBusHandler;
    MyRtzpHttpAsyncTaskThread rtzpHttpTaskThread;
    private RefreshZhanPaiUiHandler refreshZhanPaiUiHandler;
    private RefreshRTimeTipsUiHandler refreshRTimeTipsUiHandler;
    Runnable taskRunnable;

    /**
     * Toggles the station board. Hiding it sends message 1 to mapHandler. Showing it centres the
     * board on the waiting station.
     */
    private void displayOrUndisplayVZhanpai(){
        if(rtimeview.isShow()){
            rtimeview.dismiss();
            mapHandler.sendEmptyMessage(1);
        }else {
            rtimeview.show();
            try {
                // The station order is a 1-based string, so "3" centres index 2. An empty order
                // skips centring. A null blqp or a non-numeric order throws, and the catch only
                // logs it.
                if(!blqp.getStationOrder().equals("")){
                    setStationToMid(Integer.parseInt(blqp.getStationOrder()) - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Waits briefly, then focuses the map on the bus and the waiting station
    private static class MyFocusBusAndWaitingStationThread implements Runnable{
        /**
         * Weak so the runnable does not keep a closed activity reachable while it waits.
         */
        WeakReference<RTimeActivity> activityRef;

        MyFocusBusAndWaitingStationThread(RTimeActivity rTimeActivity){
            this.activityRef = new WeakReference<>(rTimeActivity);
        }
        @Override
        public void run() {
            RTimeActivity act = this.activityRef.get();
            // The activity is checked once, before the pause.
            if(act !=null && !act.isDestroyed() && !act.isFinishing()){
                try {
                    // The pause runs on the background thread started in
                    // SetWaitingStation_CallBack, not the UI thread. An interrupt is only logged,
                    // and focusing still happens.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MapSearchActivity.focusBusAndWaitingStation(act.aMap, act, act.routeRTimeInfo, act.routeBLSV2StationsVector, act.routeNiHePoints);
            }
        }
    }

    private Vector<BusLineStationVer2> routeBLSV2StationsVector;
    public Vector<PointDouble> routeNiHePoints;

    /**
     * Maps a station status code to its tip text. "1" and unknown codes give an empty string, and
     * a null status throws.
     */
    public String getStationStatusTips(String status) {
        String stationTips = "";
        if (status.equals("0")) {
            stationTips = "\u8be5\u7ad9\u4e0d\u505c\u9760";
        } else if (status.equals("2")) {
            stationTips = "\u8be5\u7ad9\u53ea\u4e0a\u4e0d\u4e0b";
            // For codes "2" and "3", route type "3" swaps in a different wording. With no
            // routeRTimeInfo the default wording stays.
            if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean().getRouteType().equals("3")) {
                stationTips = "\u8be5\u7ad9\u53ea\u8fdb\u4e0d\u51fa";
            }
        } else if (status.equals("3")) {
            stationTips = "\u8be5\u7ad9\u53ea\u4e0b\u4e0d\u4e0a";
            if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean().getRouteType().equals("3")) {
                stationTips = "\u8be5\u7ad9\u53ea\u51fa\u4e0d\u8fdb";
            }
        } else if (status.equals("4")) {
            stationTips = "\u4e34\u65f6\u505c\u9760";
        } else if (status.equals("5")) {
            stationTips = "\u54cd\u5e94\u5f0f\u505c\u9760";
        } else if (status.equals("6")) {
            stationTips = "\u54cd\u94c3\u5f0f\u505c\u9760";
        } else if (status.equals("7")) {
            stationTips = "\u62db\u624b\u5373\u505c";
        } else if (status.equals("8")) {
            stationTips = "\u5927\u7ad9\u8f66\u505c\u9760";
        } else if (status.equals("9")) {
            stationTips = "\u5206\u65f6\u6bb5\u505c\u9760";
        }
        return stationTips;
    }

    public static void openStationPopup(final RTimeActivity context, View view, String stationName, final int i) {
            // Shown bottom-centre and raised 80 dp, converted to pixels for this screen's density.
            new StationClickPopup(context, stationName, i).showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonFunctions.DpiToPx(context,80));
    }


    /**
     * The returned vector always holds exactly one direction entry.
     */
    public static BusLineDirectionVector getBusLineQueryParamVector(String busNumber, String upperOrDown, boolean bReadRouteAllStations) {
        BusLineDirectionVector vector = new BusLineDirectionVector();
        BusLineDirection bld = new BusLineDirection();
        bld.setRouteNumber(busNumber);
        bld.setUpperOrDown(upperOrDown);
        bld.setbReadRouteAllStations(bReadRouteAllStations);
        vector.getBLDVector().addElement(bld);
        return vector;
    }

    public void displayAlertOnNotificationDialog() {
        // Not cancelable, so back cannot close it and the user must pick a button.
        notify_alert_dialog =
                new CustomDialog.Builder(RTimeActivity.this)
                        .setView(getAlertStatusBarHelpView(RTimeActivity.this))
                        .setPositiveButton("\u9884\u7ea6", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Cancels any notification-bar wait alert before exiting. The
                                    // shared reference is then nulled so nothing cancels it again.
                                    if(MaintTabUtil.waitBusAlertOnNotifyBar != null){
                                        MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
                                        MaintTabUtil.waitBusAlertOnNotifyBar = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                exitRTimeActivity(true);
                            }
                        })
                        .setCancelable(false)
                        .create();
        // Showing a dialog for a finishing or destroyed activity throws a BadTokenException, so it
        // is skipped then.
        if(!(isDestroyed() || isFinishing())){
            notify_alert_dialog.show();
        }

    }

    public void displayAlertOnNotiDlgBeforeGoHome() {
        notify_alert_dialog =
                new CustomDialog.Builder(this)
                        .setView(getAlertStatusBarHelpView(this))
                        .setPositiveButton("\u9884\u7ea6",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The wait alert starts and the home page opens only when
                                        // notifications are enabled. Otherwise this button does
                                        // neither.
                                        if(Utils_2.isNotificationEnabled(RTimeActivity.this, true)){
                                            WaitBusAlertOnNotifyBar.beginWaitAlertOnNotification(blqp, searchedBusNumber, routeBLSV2StationsVector, routeNiHePoints);
                                            handleGotoHomePage();
                                        }
                                    }
                                })
                        .setNegativeButton("\u5426",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handleGotoHomePage();
                                    }
                                })
                        .setCancelable(false)
                        .create();
        if(!(isDestroyed() || isFinishing())){
            notify_alert_dialog.show();
        }
    }

    /**
     * The context must be an Activity, because the settings link casts it. That activity's layout
     * must contain R.id.ll_base_layout.
     */
    public static View getAlertStatusBarHelpView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.help_text, null);
        final View helpLayout = view.findViewById(R.id.ll_help);
        // Once the user closes the help section, the flag is saved through PreParam.Save and the
        // section stays hidden in later dialogs.
        if(!CommonFunctions.bDisplayAlertOnNotifyBarHelp){
            helpLayout.setVisibility(View.GONE);
        }
        TextView tv =  view.findViewById(R.id.tv_close);
        // setFlags replaces every paint flag with underline alone.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                helpLayout.setVisibility(View.GONE);
                CommonFunctions.bDisplayAlertOnNotifyBarHelp = false;
                PreParam.Save(context);
            }
        });
        TextView tv2 =  view.findViewById(R.id.tv_alert_setting);
        tv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The current dialog is closed before the alert settings dialog opens over the
                // same activity.
                if(notify_alert_dialog != null){
                    notify_alert_dialog.hide();
                    notify_alert_dialog.dismiss();
                }
                RTimeActivity.openAlertSettingDialog((Activity)context, ((Activity)context).findViewById(R.id.ll_base_layout));
            }
        });
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When bNormalOpen is false on API level 29 (Android 10), none of the cleanup below runs.
        if(!bNormalOpen && Build.VERSION.SDK_INT==29){
            Log.d("InitAd", getLocalClassName() + " onDestroy\u4e0d\u518d\u5f80\u4e0b\u8d70");
            return;
        }
        ifAdAlive = false;
        // Each resource is released in its own try block, so one failure does not stop the rest.
        try {
            if (getBusInfoThread != null) {
                getBusInfoThread.interrupt();
                getBusInfoThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (findFragment != null) {
                findFragment.onDestroy();
                FragmentManager localFragmentManager = getSupportFragmentManager();
                FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
                localFragmentTransaction.remove(findFragment);
                localFragmentTransaction.commitAllowingStateLoss();
                findFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PlayRingAlert.stopAlerting();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bRefreshHasStoped = true;
        try {
            // unregisterReceiver throws for a receiver that is not registered. The exception is
            // swallowed, and any receivers after the failing one stay registered.
            if (ACTION_USER_PRESENT_BroadCast != null) {
                unregisterReceiver(ACTION_USER_PRESENT_BroadCast);
            }
            if (ACTION_SCREEN_OFF_BroadCast != null) {
                unregisterReceiver(ACTION_SCREEN_OFF_BroadCast);
            }
            if (ACTION_SCREEN_ON_BroadCast != null) {
                unregisterReceiver(ACTION_SCREEN_ON_BroadCast);
            }
        } catch (Exception e) {

        }
        try {
            // If allTextAdThreads was never created, the resulting NullPointerException is caught
            // here.
            for (Thread thread : allTextAdThreads) {
                if (thread != null && thread.isAlive()) {
                    thread.interrupt();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (rtimeStationOverlay != null) {
                rtimeStationOverlay.clearAll();
                rtimeStationOverlay = null;
            }
            if (metroEntryOverlay != null) {
                metroEntryOverlay.clearAll();
                metroEntryOverlay = null;
            }
            // Drops every pending message and runnable, so no queued work reaches the destroyed
            // activity.
            if (busInfoHandler != null) {
                busInfoHandler.removeCallbacksAndMessages(null);
            }
            if (stationHandler != null) {
                stationHandler.removeCallbacksAndMessages(null);
            }
            if (drawBusMessageHandler != null) {
                drawBusMessageHandler.removeCallbacksAndMessages(null);
            }
            if (refreshPartHandler != null) {
                refreshPartHandler.removeCallbacksAndMessages(null);
            }
            if (mapHandler != null) {
                mapHandler.removeCallbacksAndMessages(null);
            }
            if (adHandler != null) {
                adHandler.removeCallbacksAndMessages(null);
            }
            if (setdrawBusThreadFlagHandler != null) {
                setdrawBusThreadFlagHandler.removeCallbacksAndMessages(null);
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (popHandler != null) {
                popHandler.removeCallbacksAndMessages(null);
            }
            if (refreshRTimeTipsUiHandler != null) {
                refreshRTimeTipsUiHandler.removeCallbacksAndMessages(null);
            }
            if (refreshZhanPaiUiHandler != null) {
                refreshZhanPaiUiHandler.removeCallbacksAndMessages(null);
            }
            if (drawBusAndNiheRouteAndStationsHandler != null) {
                drawBusAndNiheRouteAndStationsHandler.removeCallbacksAndMessages(null);
            }
            if (drawBusAndNiheRouteHandler != null) {
                drawBusAndNiheRouteHandler.removeCallbacksAndMessages(null);
            }
            if (drawBusHandler != null) {
                drawBusHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Removes the sticky route event so later subscribers do not receive this screen's
            // route data.
            EventBus.getDefault().removeStickyEvent(RouteRTimeInfoStickyObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Markers and overlays are cleared before the map view is destroyed. The view is then
            // nulled so it cannot be destroyed twice.
            if(aMap != null) aMap.clear();
            if(mapView!=null){
                mapView.onDestroy();
                mapView=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void RequireRTimeData_CallBack(MessageEvent callSBDataMessageEvent) {
        super.RequireRTimeData_CallBack(callSBDataMessageEvent);
        // Fetches when the event asks for it or when this screen's own refresh is stopped.
        // bOutSideRequireRTimeData records that the request came from outside.
        if (callSBDataMessageEvent.isbVal() || bRefreshHasStoped) {
            bOutSideRequireRTimeData = true;
            sendHttpCmd(false);
        }
    }

    @Override
    public void LockBusNumber_CallBack(MessageEvent messageEvent){
        super.RequireRTimeData_CallBack(messageEvent);
        setShiKeBiaoTip();

        // A null field in the event leaves the matching value unchanged.
        String newBusNumber = messageEvent.getStr1();
        String newWaitingOrOff = messageEvent.getStr2();
        String newOrder = messageEvent.getStr3();

        if (newBusNumber != null) {
            searchedBusNumber = newBusNumber;
            if (searchedBusNumber != null && !searchedBusNumber.equals("")) {
                HistoryItem newHI = new HistoryItem();
                newHI.setParam1(searchedBusNumber);
                newHI.setType(HistoryHandler.BusNumber);
                HistoryHandler.setHistoryItem(RTimeActivity.this, newHI);
                // bNeedAlert is updated only when a non-empty bus number arrives.
                bNeedAlert = messageEvent.isbVal();
            }
        }
        if (newWaitingOrOff != null) {
            waitingOrOff = newWaitingOrOff;
        }
        if (newOrder != null) {
            if (!newOrder.equals("")) {
                // Event order and blqp order are both 1-based and are compared as 0-based indexes.
                // The waiting station is reset only when they differ. A non-numeric order throws
                // here uncaught.
                int newStationOrder = Integer.parseInt(newOrder) - 1;
                int preRequestStationOrder = -1;
                if (blqp.getStationOrder()!=null && !"".equals(blqp.getStationOrder())) {
                    preRequestStationOrder = Integer.parseInt(blqp.getStationOrder()) - 1;
                }
                if (newStationOrder != preRequestStationOrder) {
                    setWaitingStation(newStationOrder, true);
                    dataList = getStationsData(stationNameVector, routeRTimeInfo);
                    myDataAdapter.notifyDataSetChanged();
                }
            }
        }
        setBusNumberTip();
        reInitCmdAndPost();
        // Set on this instance and on MapSearchActivity's static field, so both hold the same
        // value.
        preAlertBusNumber = "-1";
        MapSearchActivity.preAlertBusNumber = "-1";
        sendHasReadNewDataBroadcast();

    }


    @Override
    public void ActivityLife_CallBack(MessageEvent messageEvent){
        super.ActivityLife_CallBack(messageEvent);
        String ActivityStatus = messageEvent.getStr1();
        boolean bRequestNewRTimes = messageEvent.isbVal2();
        // On resume, refresh restarts only if it was stopped. A request is sent only when isbVal2
        // asks for one.
        if (ActivityStatus.equals("onResume")) {
            if (bRefreshHasStoped) {
                bRefreshHasStoped = false;
                if (bRequestNewRTimes) {
                    sendHttpCmd(false);
                }
            }
        }else if (ActivityStatus.equals("onPause")) {
            // On pause, refresh keeps running while an alert is pending and stops otherwise. Other
            // status strings change nothing.
            if(bNeedAlert){
                bRefreshHasStoped = false;
            }else {
                bRefreshHasStoped = true;
            }
        }

    }

    @Override
    public void SetWaitingStation_CallBack(MessageEvent messageEvent){
        super.SetWaitingStation_CallBack(messageEvent);
        try {
            String stationName = messageEvent.getStr1();
            int order = messageEvent.getInt1();
            // An order of -1 means "look the station up by name".
            if(order==-1){
                order = getStationIndexByStationName(stationName, stationNameVector);
            }

            // Out-of-range orders, including a failed name lookup, are ignored.
            if (order >= 0 && order<stationNameVector.size()) {
                setWaitingStation(order, true);
                selectStation = -1;
                // selectStation keeps the order only when this activity is not on top. Otherwise
                // it stays -1.
                if (!Utils_2.isActivityOnTop(this)) {
                    selectStation = order;
                }
                // The order matters: set the waiting station, rebuild the list data, refresh the
                // adapter, announce success, focus the map in the background, then request fresh
                // times.
                dataList = getStationsData(stationNameVector, routeRTimeInfo);
                myDataAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new MessageEvent(CommonFunctions.SetWaitingStationOK_Broadcast));
                new Thread(new MyFocusBusAndWaitingStationThread(RTimeActivity.this)).start();
                sendHttpCmd(false);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Sends the current line and waiting station to the reminder SDK. It returns early when there
     * are no stations, no route info or no query.
     */
    private void submitSystemOnRemind() {
        if(CollectionUtils.isEmpty(this.stationNameVector) || routeRTimeInfo == null || blqp == null){
            return;
        }
        StationInfoBean stationInfoBean = new StationInfoBean();
        stationInfoBean.setMobile(HttpProcessor.userPhone);
        // Underscores are removed, e.g. "a_b" becomes "ab".
        stationInfoBean.setCityCode(CommonFunctions.getCityCode().replaceAll("_", ""));
        stationInfoBean.setCityName(CommonFunctions.getCityName());
        stationInfoBean.setDirection(blqp.getUpperOrDown());
        stationInfoBean.setLineName(routeRTimeInfo.getRouteName());
        // waitIndex is 0-based and the order sent is 1-based, e.g. 4 becomes "5".
        stationInfoBean.setStationOrder(waitIndex+1+"");
        stationInfoBean.setStationName(blqp.getStationName());
        // The line's end labels are the first and last station names.
        stationInfoBean.setFromText(this.stationNameVector.get(0));
        stationInfoBean.setToText(this.stationNameVector.get(this.stationNameVector.size() - 1));
        stationInfoBean.setShowBusName(routeRTimeInfo.getRouteName());
        RemindSdk.submitOnSystemRemindInfo(this, stationInfoBean);
    }

    /**
     * Delivered on the main thread. Going to the background submits the reminder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemindCheckEvent event) {
        if (event == null) {
            return;
        }
        if (event.isAppStateListener()) {
            if (event.isBackGround()) {
                submitSystemOnRemind();
            } else {
                // In the foreground, a pending showNotifyDialog with the "showRemindDialog"
                // preference on (default true) only clears the flag, so this branch acts once.
                if (showNotifyDialog && PreferencesUtils.getBooleanPreferences(this, "showRemindDialog", true)) {
                    this.showNotifyDialog = false;

                }
            }
        }
    }



}
