package com.nordalix.mybus;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.amap.api.maps.AMap;
import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineDirectionVector;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.BusLineStations;
import com.nordalix.mybus.defines.BusSearchParam;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.HorizontalListView;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RouteBean;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.StationRelatedRouteBean;
import com.nordalix.mybus.defines.StationRelatedRouteName;
import com.nordalix.mybus.defines.StationRelatedRouteNameVector;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.FindFragment;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.remind.sdk.core.RemindSdk;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RTimeActivity extends BaseActivity implements View.OnClickListener,
        AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener,
        AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener,
        AMap.OnMapLoadedListener,
        AMap.OnMapTouchListener,
        AMap.OnMarkerClickListener, XListView.IXListViewListener, IDispatcher {
    public BusLineQueryParam blqp = null;
    private int cmdType;
    //刷新次数
    public static int max_refresh_count = 60;
    private Handler handler = new Handler();
    private HttpProcessor rtzpHttpProcessor = null;

    /**
     * Starts true, so sendHttpCmd does nothing until refresh starts or bOutSideRequireRTimeData is
     * set.
     */
    public boolean bRefreshHasStoped = true;
    private int count = 0;
    private boolean hasException = false;
    /**
     * Empty selects line-query mode and non-empty selects bus-number mode. Several checks call
     * equals on it directly, so it must not be null.
     */
    public String searchedBusNumber = "";
    /**
     * Chooses between the request codes that include the full station list and the ones that do
     * not.
     */
    private boolean bNeedRouteStations = true;

    public RouteRTimeInfo routeRTimeInfo = null;

    private HorizontalListView listView_h = null;
    private MyDataAdapter myDataAdapter;
    private List<Map<String, Object>> dataList = new ArrayList<>();
    public boolean bOutSideRequireRTimeData = false;
    private boolean bEnterOneStation = false;
    public int waitIndex = 0;
    private FindFragment findFragment = null;

    private View refresh_view_new;
    private boolean bHasInitStubMainView = false;
    private int lastWaitIndex;
    private boolean showPendant;
    private boolean showNotifyDialog;
    public Vector<PointDouble> routeNiHePoints;
    MyRtzpHttpAsyncTaskThread rtzpHttpTaskThread;
    public SendNotificationThreadUI sendNotificationThreadUI;
    private AdHandler adHandler;
    Runnable pendingRunnable;
    private final MainHandler mainHandler;

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void xxx(MessageEvent messageEvent) {
        // Events are dropped until the main view stub is inflated, and again once the activity is
        // finishing or destroyed.
        if (!bHasInitStubMainView) {
            return;
        }
        if (isDestroyed() || isFinishing()) {
            return;
        }
        super.xxx(messageEvent);
        // The activity is restarted with the same query, by bus number when one is set or else by
        // the serialized line parameter, and this instance is then finished.
        if (messageEvent.getMessage().equals(CommonFunctions.ZhanPaiStyle_Broadcast)) {//站牌样式改变
            if (searchedBusNumber != null && !searchedBusNumber.equals("")) {
                Intent intent = new Intent();
                intent.putExtra("SearchedBusNumber", searchedBusNumber);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(RTimeActivity.this, RTimeActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("BusLineQueryParam", blqp.serialize());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(RTimeActivity.this, RTimeActivity.class);
                startActivity(intent);
            }
            finish();
        } else if (messageEvent.getMessage().equals(CommonFunctions.LockOrChangGui_Broadcast)) {//锁定or切换至常规查询
            // An empty bus number means line mode.
            if (searchedBusNumber.equals("")) {
                lockBus(null, false);
            } else {
                changGuiSearchBus();
            }
            setShiKeBiaoTip();
        } else if (messageEvent.getMessage().equals("changefont")) {
            // Posting defers recreate until this event handler has returned. Any exception is only
            // printed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        recreate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1);
        } else if (messageEvent.getMessage().equals("refreshRtimeactivity")) {
            adHandler.sendEmptyMessage(18);
            sendHttpCmd(false);
        } else if (messageEvent.getMessage().equals("addFindFragment")) {
            // A creation request is only sent while no fragment exists.
            if (findFragment == null) {
                mainHandler.sendEmptyMessage(3);
            }
        } else if (messageEvent.getMessage().equals("rtimeopenrefresh")) {
            refresh_view_new.setVisibility(View.VISIBLE);
        } else if (messageEvent.getMessage().equals("rtimecloserefresh")) {
            refresh_view_new.setVisibility(View.GONE);
        } else if (messageEvent.getMessage().equals(CommonFunctions.NetChange_Broadcast)) {
            // The task is posted at once, without removing a run already queued.
            handler.post(rtzpHttpTaskThread);
        } else if (messageEvent.getMessage().equals("checkRemind")) {
            checkAlertImage(messageEvent.getStr1(), waitIndex);
        } else if ("closeAdView".equals(messageEvent.getMessage())) {
            showPendant = false;
            listView_h.setUseMaxWidth(false);
            // lastWaitIndex is bounds-checked before the pendant flag is cleared.
            if (!CollectionUtils.isEmpty(dataList) && lastWaitIndex >= 0 && lastWaitIndex < dataList.size()) {
                dataList.get(lastWaitIndex).put("showPendant", 0);
                myDataAdapter.notifyDataSetChanged();
                // The width is remeasured only for lists longer than 5 when the item is one of the
                // last two. With 8 items, that is index 6 or 7.
                if (dataList.size() > 5 && lastWaitIndex > dataList.size() - 3) {
                    listView_h.postDelayed(() -> listView_h.remeasureWidth(), 300);
                }
            }
        } else if ("openpush".equals(messageEvent.getMessage()) || "canclepush".equals(messageEvent.getMessage())) {
            showNotifyDialog = true;
        } else if ("startFeedback".equals(messageEvent.getMessage())) {
            openAdviceActivity();
        }

    }

    private void initRoutesRTimeSearchCmd() {
        if (blqp == null)
            return;
        BusLineDirectionVector blq_vector = getBusLineQueryParamVector(blqp.getRouteNumber(), blqp.getUpperOrDown(), bNeedRouteStations);
        // With stations the request uses code 145, and without them 147.
        if (bNeedRouteStations)
            rtzpHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 145, blq_vector, this);
        else
            rtzpHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 147, blq_vector, this);
    }

    private void initBusNumberSearchCmd() {
        BusSearchParam busSearchParam = new BusSearchParam();
        busSearchParam.CityName = CommonFunctions.CityName;
        busSearchParam.BusNumber = searchedBusNumber;
        busSearchParam.IsFirstSearch = bNeedRouteStations;
        // The first search uses code 152, and later refreshes use 148.
        if (busSearchParam.IsFirstSearch) {
            rtzpHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 152, busSearchParam, this);
        } else {
            rtzpHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 148, busSearchParam, this);
        }
    }

    /**
     * Removing before posting keeps a single pending run of the task, which starts after 10 ms.
     */
    private void reInitCmdAndPost() {
        if (!searchedBusNumber.equals("")) {
            initBusNumberSearchCmd();
        } else {
            initRoutesRTimeSearchCmd();
        }
        try {
            handler.removeCallbacks(rtzpHttpTaskThread);
        } catch (Exception e) {
        }
        handler.postDelayed(rtzpHttpTaskThread, 10);
    }

    private void sendHttpCmd(boolean autoRefresh) {
        hasException = false;
        RemindSdk.checkGuideBlindnessRemind(this);
        // Nothing is sent unless auto refresh is running or an outside caller has asked for data.
        // The pending task is removed first so only one run stays queued.
        if (bRefreshHasStoped == false || bOutSideRequireRTimeData == true) {
            handler.removeCallbacks(rtzpHttpTaskThread);
            // A stale cmdType is corrected by mode. 145 with a bus number switches to the
            // bus-number request, and 152 without one switches to the route request.
            if (cmdType == 44) {
                initRoutesRTimeSearchCmd();
                handler.post(rtzpHttpTaskThread);
            } else if (cmdType == 145 && !searchedBusNumber.equals("")) {
                initBusNumberSearchCmd();
                handler.post(rtzpHttpTaskThread);
            } else if (cmdType == 152 && searchedBusNumber.equals("")) {
                initRoutesRTimeSearchCmd();
                handler.post(rtzpHttpTaskThread);
            } else {
                if (searchedBusNumber.equals("")) {
                    initRoutesRTimeSearchCmd();
                } else {
                    initBusNumberSearchCmd();
                }
                // Auto refresh is not scheduled when the route has no real-time data or RunState
                // is 1. If reading those fields throws, the error is swallowed and the refresh is
                // still scheduled.
                if (autoRefresh) {
                    try {
                        if (routeRTimeInfo != null) {
                            if (routeRTimeInfo.getRouteBean().getHasReal().equals("0"))//线路数据不是实时的
                                return;
                            if (routeRTimeInfo.getRouteBean().getRunState() == 1)
                                return;
                        }
                    } catch (Exception exception) {
                    }
                    int time = CommonFunctions.RefreshRTInterval;
                    // A shorter or longer interval is used while bEnterOneStation is set.
                    if (bEnterOneStation)
                        time = CommonFunctions.OneStationRefreshRTInterval;
                    handler.postDelayed(rtzpHttpTaskThread, time);
                } else
                    handler.post(rtzpHttpTaskThread);
            }
        }
    }

    /**
     * Both branches open LoginActivity as a new task when tapped. Request code 0 with
     * FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent.
     */
    public static void sendNotification(Context oContext, String title, String content, String ticker) {
        String channelName = oContext.getResources().getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = "channel_id_1";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.enableVibration(true);
            // The pattern alternates off and on times in milliseconds: 100 ms wait, then 500 ms
            // vibration, three times.
            mChannel.setVibrationPattern(new long[]{100, 500, 100, 500, 100, 500});
            NotificationCompat.Builder builder = new NotificationCompat.Builder(oContext, channelId);
            builder.setSmallIcon(R.drawable.jpush_notification_icon);
            builder.setTicker(ticker);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setWhen(System.currentTimeMillis());
            builder.setOnlyAlertOnce(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setAutoCancel(true);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(oContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent oPendingIntent = PendingIntent.getActivity(oContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(oPendingIntent);
            builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(oContext);
            builder.setSmallIcon(R.drawable.jpush_notification_icon);
            builder.setTicker(ticker);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setAutoCancel(true);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(oContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent oPendingIntent = PendingIntent.getActivity(oContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(oPendingIntent);
            builder.build();
        }
    }

    /**
     * While the activity is visible the counter stays at 0. While it is stopped, each call adds 1,
     * and on the call that passes max_refresh_count a notification is posted and counting
     * restarts. With 60, that is the 61st call.
     */
    private void checkLongTimeRtime() {
        if (bActivityHasStoped == false) {
            count = 0;
        } else {
            count++;
            if (count > max_refresh_count) {
                count = 0;
                handler.post(sendNotificationThreadUI);
            }
        }
    }

    public Vector<BusLineStationVer2> parseAllStations(RouteRTimeInfo routeRTimeInfo) {
        // Latitude feeds y and longitude feeds x below.
        Vector<String> vector_name = CommonFunctions.GetStringSection(routeRTimeInfo.getAllStations(), CommonDefs.Stations_Divider);
        Vector<String> vector_y = CommonFunctions.GetStringSection(routeRTimeInfo.getAllStationsLat(), CommonDefs.Stations_Divider);
        Vector<String> vector_x = CommonFunctions.GetStringSection(routeRTimeInfo.getAllStationsLng(), CommonDefs.Stations_Divider);
        Vector<BusLineStationVer2> vBusLineStationVer2 = null;
        // Names, latitudes and longitudes are parallel lists by position. Stations are only built
        // when all three have the same non-zero length; otherwise null is returned. A coordinate
        // that is not a number makes Double.valueOf throw NumberFormatException out of this
        // method.
        if (vector_name.size() == vector_y.size() && vector_y.size() == vector_x.size() && vector_name.size() > 0) {
            vBusLineStationVer2 = new Vector<BusLineStationVer2>();
            for (int i = 0; i < vector_name.size(); i++) {
                String stationName = vector_name.elementAt(i);
                String y = vector_y.elementAt(i);
                String x = vector_x.elementAt(i);
                BusLineStationVer2 busLineStationVer2 = new BusLineStationVer2();
                busLineStationVer2.setStationName(stationName);
                busLineStationVer2.setX(Double.valueOf(x));
                busLineStationVer2.setY(Double.valueOf(y));
                vBusLineStationVer2.add(busLineStationVer2);
            }
        }
        // Curve points are set even when the station lists were rejected above.
        routeNiHePoints = CommonFunctions.getNiHePointsFrmStr(routeRTimeInfo.getRouteNiHePointLatLng());
        //站点数据相关部分
        BusLineStations busLineStations = new BusLineStations();
        busLineStations.setRouteNumber(routeRTimeInfo.getRouteName());
        busLineStations.setUpperOrDown(routeRTimeInfo.getUpperOrDown());
        busLineStations.setStations(vBusLineStationVer2);
        busLineStations.setRouteNiHePointLatLng(routeRTimeInfo.getRouteNiHePointLatLng());
        busLineStations.routeNiHePoints = routeNiHePoints;
        //将站点相关线路信息提取到StationRelatedRouteBean
        StationRelatedRouteNameVector stationRelatedRouteNameVector = null;
        Vector<StationRelatedRouteName> vStationRelatedRouteName = new Vector<StationRelatedRouteName>();
        Vector<RouteBean> vRouteBean = new Vector<RouteBean>();
        // Per-station beans already present in the response are reused as they are; otherwise they
        // are built from the related names and route beans.
        if (routeRTimeInfo.getStationRelatedRouteBeanVector().getStationRelatedRouteBeanVector().size() > 0) {
            busLineStations.stationRelatedRouteBeanVector = routeRTimeInfo.getStationRelatedRouteBeanVector();
        } else {
            if (routeRTimeInfo != null) {
                stationRelatedRouteNameVector = routeRTimeInfo.getStationRelatedRouteNameVector();
                vStationRelatedRouteName.addAll(stationRelatedRouteNameVector.getStationRelatedRouteNameVector());
                vRouteBean = stationRelatedRouteNameVector.getRouteBeanVector();
            }
            if (vStationRelatedRouteName.size() > 0) {
                Vector<StationRelatedRouteBean> vStationRelatedRouteBean = new Vector<StationRelatedRouteBean>();
                // For each station index i, every related name tagged with index i is paired with
                // the first route bean whose name matches ignoring case. Names with no matching
                // bean stay in the list and produce nothing.
                for (int i = 0; i < vector_name.size(); i++)//对于每一个站点
                {
                    for (int k = 0; k < vStationRelatedRouteName.size(); k++)//相关线路遍历
                    {
                        StationRelatedRouteName stationRelatedRouteName = vStationRelatedRouteName.elementAt(k);
                        if (stationRelatedRouteName.getStationindex() == i)//该站点属于该相关线路
                        {
                            for (int j = 0; j < vRouteBean.size(); j++) {
                                RouteBean routeBean = vRouteBean.get(j);
                                if (routeBean.getRouteName().equalsIgnoreCase(stationRelatedRouteName.getRoutename()))//找到了需要查找的相关线路信息对象
                                {
                                    StationRelatedRouteBean stationRelatedRouteBean = new StationRelatedRouteBean();
                                    stationRelatedRouteBean.setStationindex(i);
                                    stationRelatedRouteBean.setStationname(stationRelatedRouteName.getRoute_stationname());
                                    stationRelatedRouteBean.setEntryName(stationRelatedRouteName.getEntryName());
                                    stationRelatedRouteBean.setEntryDistance(stationRelatedRouteName.getEntryDistance());
                                    stationRelatedRouteBean.setEntryLat(stationRelatedRouteName.getEntryLat());
                                    stationRelatedRouteBean.setEntryLng(stationRelatedRouteName.getEntryLng());
                                    stationRelatedRouteBean.setRouteBean(routeBean);
                                    vStationRelatedRouteBean.add(stationRelatedRouteBean);
                                    // Removing the matched name shifts later entries down, so k is
                                    // set to -1 and the inner break lets the outer k++ restart the
                                    // scan at 0 on the shorter list. Each related name is consumed
                                    // at most once, and none is skipped by the shift.
                                    vStationRelatedRouteName.remove(k);
                                    k = -1;
                                    break;
                                }
                            }
                        }
                    }
                }
                busLineStations.stationRelatedRouteBeanVector.setStationRelatedRouteBeanVector(vStationRelatedRouteBean);

                // Writing the built list back means the next call on this same info object takes
                // the reuse branch above instead of rebuilding it.
                routeRTimeInfo.setStationRelatedRouteBeanVector(busLineStations.stationRelatedRouteBeanVector);
            }
        }
        busLineStations.routeBean = routeRTimeInfo.getRouteBean();
        return vBusLineStationVer2;
    }

}
