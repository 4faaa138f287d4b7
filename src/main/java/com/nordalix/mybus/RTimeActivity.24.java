package com.nordalix.mybus;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.blankj.utilcode.util.CollectionUtils;
import com.igexin.sdk.PushManager;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.HorizontalListView;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListView;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.view.RTimeStationAdView;
import com.nordalix.remind.sdk.bean.remind.BusInfoBean;
import com.nordalix.remind.sdk.core.RemindSdk;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.greenrobot.eventbus.EventBus;

public class RTimeActivity extends BaseActivity implements
        View.OnClickListener,
        AMap.OnMarkerClickListener,
        AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener,
        AMap.OnMapClickListener,
        AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter,
        AMap.OnMapTouchListener,
        XListView.IXListViewListener,
        IDispatcher {
    public BusLineQueryParam blqp = null;

    private boolean bFirstRefreshUi = true;
    private HttpProcessor rtzpHttpProcessor = null;
    MyRtzpHttpAsyncTaskThread rtzpHttpTaskThread = null;

    public Vector<String> stationNameVector = new Vector<String>();// 所有站点结果
    private boolean bNeedInitAllStation = false;
    public RouteRTimeInfo routeRTimeInfo = null;
    private Vector<BusLineStationVer2> routeBLSV2StationsVector;
    private HorizontalListView listView_h = null;
    private MyListView listView_v = null;

    private List<Map<String, Object>> dataList = new ArrayList<>();
    private MyDataAdapter myDataAdapter;
    private boolean bACTION_USER_PRESENT = true;
    //我可能要乘坐的站点
    public int waitIndex = 0;
    private BusLineStationVer2 waitStation;

    private ListViewHolder holder;

    private boolean hasReadStudentInfo = false;

    private boolean bDisplayLock = false;
    private boolean showNotifyDialog;
    public static int zhanpai_style = 2;

    private View view_load;

    Runnable uiRunnable;
    private AdHandler adHandler;
    Runnable taskRunnable;
    private final MainHandler mainHandler;

    /**
     * Holds the activity weakly so a queued message cannot keep a closed screen alive; messages
     * arriving after finish are dropped.
     */
    private final static class RefreshZhanPaiUiHandler extends Handler {
        private WeakReference<RTimeActivity> mRTimeActivity;

        public RefreshZhanPaiUiHandler(RTimeActivity rTimeActivity) {
            mRTimeActivity = new WeakReference<RTimeActivity>(rTimeActivity);
        }


        public void handleMessage(Message msg) {
            final RTimeActivity activity = mRTimeActivity.get();
            if (null == activity || activity.isFinishing()) return;
            super.handleMessage(msg);
            // Without route data nothing is drawn and the loading view stays visible.
            if (activity.routeRTimeInfo == null) {
                return;
            }
            activity.view_load.setVisibility(View.GONE);
            if (activity.bNeedInitAllStation) {
                if (zhanpai_style == 2)
                    activity.initHZhanPaiHeight();
            }
            // dataList is replaced rather than filled in place; the adapter reads the field on
            // every call, so notifyDataSetChanged picks up the new list.
            activity.dataList = activity.getStationsData(activity.stationNameVector, activity.routeRTimeInfo);
            activity.myDataAdapter.notifyDataSetChanged();
            if (activity.bNeedInitAllStation) {
                if (zhanpai_style == 2)
                    activity.adHandler.sendEmptyMessageDelayed(23, 500);
                activity.adHandler.sendEmptyMessageDelayed(15, 100);
            }

            // The flag is cleared before the branch, so the student-info lookup or message 16
            // happens once per activity instance, not on every real-time refresh.
            if (activity.bFirstRefreshUi) {
                activity.bFirstRefreshUi = false;

                if (activity.routeRTimeInfo != null && activity.routeRTimeInfo.getRouteBean().getRouteType().equals("5") && HttpProcessor.checkUserLogin()) {
                    if (activity.routeRTimeInfo != null && activity.hasReadStudentInfo == false) {
                        activity.hasReadStudentInfo = true;
                        activity.getStudentInfo(activity.routeRTimeInfo.getRouteUodName());
                    }
                    return;
                }

                activity.adHandler.sendEmptyMessage(16);
            }
            activity.bNeedInitAllStation = false;
        }
    }

    private static class MyUpdateRTimeUIThread implements Runnable {
        WeakReference<RTimeActivity> activityRef;

        MyUpdateRTimeUIThread(RTimeActivity activity) {
            activityRef = new WeakReference<RTimeActivity>(activity);
        }

        public void run() {
            final RTimeActivity activity = activityRef.get();
            if (null == activity || activity.isDestroyed() || activity.isFinishing()) return;
            activity.UpdateRTimeUI();
        }
    }

    private final static class RefreshRTimeTipsUiHandler extends Handler {
        private WeakReference<RTimeActivity> mRTimeActivity;

        public RefreshRTimeTipsUiHandler(RTimeActivity activity) {
            mRTimeActivity = new WeakReference<RTimeActivity>(activity);
        }

        public void handleMessage(Message msg) {
            final RTimeActivity activity = mRTimeActivity.get();
            if (null == activity || activity.isFinishing()) return;
            super.handleMessage(msg);
            if (activity.routeRTimeInfo == null) {
                return;
            }
            activity.refreshRTimeTips(activity.routeRTimeInfo);
        }
    }

    class RefreshPartListViewHandler extends Handler {
        public void handleMessage(Message msg) {
            refreshPartListView();
        }
    }

    /**
     * msg.what carries the zero-based station index to wait at.
     */
    private final static class setWaitingStationHandler extends Handler {
        private final WeakReference<RTimeActivity> mRTimeActivity;

        public setWaitingStationHandler(RTimeActivity rTimeActivity) {
            mRTimeActivity = new WeakReference<RTimeActivity>(rTimeActivity);
        }

        public void handleMessage(Message msg) {
            final RTimeActivity activity = mRTimeActivity.get();
            if (null == activity || activity.isDestroyed() || activity.isFinishing())
                return;
            super.handleMessage(msg);
            try {
                activity.waitIndex = msg.what;
                // An index outside routeBLSV2StationsVector throws here; the outer catch swallows
                // it, with waitIndex already set to the new value.
                activity.waitStation = activity.routeBLSV2StationsVector.elementAt(activity.waitIndex);
                activity.blqp.setStationName(activity.waitStation.getStationName());
                // Station order is one-based: index 4 is sent as "5".
                activity.blqp.setStationOrder("" + (activity.waitIndex + 1));

                int i = activity.waitIndex;
                // Clamps the scroll target into dataList: index 12 with 10 rows becomes 9, and an
                // empty list gives -1, raised to 0.
                if (activity.waitIndex >= activity.dataList.size())
                    i = activity.dataList.size() - 1;
                if (i < 0)
                    i = 0;
                if (zhanpai_style == 1) {
                    VerticalZhanPaiUIRunnalble verticalZhanPaiUIRunnalble = new VerticalZhanPaiUIRunnalble(activity, i);
                    activity.listView_v.postDelayed(verticalZhanPaiUIRunnalble, 200);
                } else {
                    // Copied into a final local because the lambda below cannot capture the
                    // reassigned i.
                    final int index = i;
                    // Posted so the selection is applied after the list has handled pending layout
                    // work.
                    activity.listView_h.post(() -> {
                        try {
                            if (activity.listView_h != null) {
                                activity.listView_h.setSelection(index, activity.dataList.size(), activity.getCountOfStationHasMetro());
                                activity.listView_h.setSelected(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
                if (zhanpai_style == 2) {
                    activity.mainHandler.sendEmptyMessageDelayed(2, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * registerAction delivers only broadcasts sent through LocalBroadcastManager inside this
     * process; screen and user-present actions come from the system, so they need
     * registerActionSystem.
     */
    public class BroadcastReceiverHelper extends BroadcastReceiver {
        Context context = null;

        public BroadcastReceiverHelper(Context context) {
            this.context = context;
        }

        public void registerAction(String actionString) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(actionString);

            // 注册广播
            LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
        }

        public void registerActionSystem(String actionString) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(actionString);

            // 注册广播
            context.registerReceiver(this, intentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String packName = intent.getPackage();
            // 忽略本应用自己发出的广播
            if (packName != null && packName.equals(getPackageName()))
                return;

            // Every intent reaching here must carry an action; a null action throws.
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                bACTION_USER_PRESENT = true;
                if (bDisplayLock) {
                    if (LockMainActivity.checkCityLockScreenEnabled() && LockMainActivity.bMyLockScreenEnable) {
                        bDisplayLock = false;
                        Utils_2.finishActivity("com.nordalix.mybus.LockMainActivity");
                        EventBus.getDefault().post(new MessageEvent(CommonFunctions.CloseLockActivity_Broadcast));
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // The lock view is offered only when the screen comes on after a SCREEN_OFF with
                // no USER_PRESENT in between, i.e. the device is still locked.
                if (!bACTION_USER_PRESENT) {
                    try {
                        if (LockMainActivity.checkCityLockScreenEnabled() && LockMainActivity.bMyLockScreenEnable &&
                                Utils_2.isActivityOnTop(context, "com.nordalix.mybus.LockMainActivity") == false &&
                                Utils_2.isActivityOnTop(RTimeActivity.this) &&
                                Utils_2.isScreenLocked(RTimeActivity.this) &&
                                Utils_2.checkPasswordToUnLock(RTimeActivity.this)) {
                            // bDisplayLock turns on only for routes whose hasReal flag is "1"; any
                            // exception in these checks is swallowed and no lock view is started.
                            if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean().getHasReal().equals("1"))
                                bDisplayLock = true;
                            if (bDisplayLock) {
                                Intent newintent = new Intent(RTimeActivity.this, LockMainActivity.class);
                                newintent.putExtra("DisplayBottomRTime", true);
                                newintent.putExtra("DisplayBottomBar", false);
                                startActivity(newintent);

                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                // Set after the check so a second SCREEN_ON without a new SCREEN_OFF does not
                // start the lock view again.
                bACTION_USER_PRESENT = true;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                bACTION_USER_PRESENT = false;

                // Both unlocking and turning the screen off close a lock view this receiver
                // started, and clear bDisplayLock.
                if (bDisplayLock) {
                    if (LockMainActivity.checkCityLockScreenEnabled() && LockMainActivity.bMyLockScreenEnable) {
                        bDisplayLock = false;
                        Utils_2.finishActivity("com.nordalix.mybus.LockMainActivity");
                        EventBus.getDefault().post(new MessageEvent(CommonFunctions.CloseLockActivity_Broadcast));
                    }
                }
            }
        }
    }

    /**
     * getItem returns the position itself, not the row map.
     */
    class MyDataAdapter extends BaseAdapter {
        private Context context;

        public MyDataAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Also stores the holder in the activity field holder as a side effect. Views are inflated
         * without a parent. img_select, img_target and rTimeStationAdView exist only in horizontal
         * style, ll_stationStatusTips only in vertical; a reused view keeps the holder of the
         * style it was inflated with.
         */
        public View getListViewHolder(View convertview) {

            View view = convertview;
            if (view == null) {
                holder = new ListViewHolder();
                if (zhanpai_style == 1)
                    view = LayoutInflater.from(context).inflate(R.layout.stationsresult_list, null);
                else {
                    view = LayoutInflater.from(context).inflate(R.layout.stationsresult_list_h, null);
                    holder.img_select = (ImageView) view.findViewById(R.id.img_select);
                    holder.img_target = (ImageView) view.findViewById(R.id.img_target);

                    holder.rTimeStationAdView = (RTimeStationAdView) view.findViewById(R.id.station_ad_view);
                }
                holder.stationIndex = (TextView) view.findViewById(R.id.stationIndex);
                holder.stationTips = (TextView) view.findViewById(R.id.stationTips);
                holder.ll_below_stationname = (LinearLayout) view.findViewById(R.id.ll_below_stationname);
                if (zhanpai_style == 1) {
                    holder.ll_stationStatusTips = (LinearLayout) view.findViewById(R.id.ll_stationStatusTips);
                }
                holder.iv_loc_arrow = (ImageView) view.findViewById(R.id.iv_loc_arrow);
                holder.ll_kaiwang = (LinearLayout) view.findViewById(R.id.ll_kaiwang);
                holder.ll_daoda = (LinearLayout) view.findViewById(R.id.ll_daoda);
                holder.kaiwang_bus_count = (TextView) view.findViewById(R.id.kaiwang_bus_count);
                holder.daoda_bus_count = (TextView) view.findViewById(R.id.daoda_bus_count);
                holder.icon_kaiwang_bus = (ImageView) view.findViewById(R.id.icon_kaiwang_bus);
                holder.icon_daoda_bus = (ImageView) view.findViewById(R.id.icon_daoda_bus);
                holder.img_kaiwang_bus_status = (ImageView) view.findViewById(R.id.img_kaiwang_bus_status);
                holder.img_daoda_bus_status = (ImageView) view.findViewById(R.id.img_daoda_bus_status);
                holder.iv_above_line = (ImageView) view.findViewById(R.id.iv_above_line);
                holder.iv_circle = (ImageView) view.findViewById(R.id.iv_circle);
                holder.iv_below_line = (ImageView) view.findViewById(R.id.iv_below_line);
                holder.rl_bg = (View) view.findViewById(R.id.rl_bg);

                view.setTag(holder);
            } else {
                holder = (ListViewHolder) view.getTag();
            }
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = getListViewHolder(convertView);
            // Reads the tag again into a local so binding does not depend on the shared holder
            // field.
            ListViewHolder holder = (ListViewHolder) view.getTag();
            setZhanPaiData(holder, position);
            return view;
        }
    }

    private static class ListViewHolder {
        public ImageView iv_below_line;
        public ImageView iv_circle;
        public ImageView iv_above_line;
        public LinearLayout ll_stationStatusTips;
        public TextView stationTips;
        public TextView stationIndex;
        private ImageView img_select;
        private ImageView img_target;
        //站点广告
        public RTimeStationAdView rTimeStationAdView;

        public LinearLayout ll_below_stationname;
        public ImageView iv_loc_arrow;
        public LinearLayout ll_kaiwang, ll_daoda;
        public TextView kaiwang_bus_count, daoda_bus_count;
        public ImageView icon_kaiwang_bus, icon_daoda_bus;
        public ImageView img_kaiwang_bus_status, img_daoda_bus_status;
        public View rl_bg;
    }

    /**
     * Each run starts a new thread on the same rtzpHttpProcessor, which must be set before this
     * runnable is posted.
     */
    private static class MyRtzpHttpAsyncTaskThread implements Runnable {
        WeakReference<RTimeActivity> activityRef;

        MyRtzpHttpAsyncTaskThread(RTimeActivity activity) {
            activityRef = new WeakReference<RTimeActivity>(activity);
        }

        public void run() {
            final RTimeActivity activity = activityRef.get();
            if (null == activity || activity.isDestroyed() || activity.isFinishing()) return;
            new Thread(activity.rtzpHttpProcessor).start();
        }
    }

    /**
     * Shows the timeout reminder as a notification with an empty url, then finishes the activity.
     */
    private static class SendNotificationThreadUI implements Runnable {
        WeakReference<RTimeActivity> activityRef;

        SendNotificationThreadUI(RTimeActivity activity) {
            activityRef = new WeakReference<RTimeActivity>(activity);
        }

        public void run() {
            final RTimeActivity activity = activityRef.get();
            if (null == activity || activity.isDestroyed() || activity.isFinishing()) return;
            String title = "提醒";
            String text = activity.getResources().getString(R.string.refreshtimetoolong_tips);
            String url = "";
            sendNotification(activity, title, text, url);
            activity.finish();
        }
    }

    public static class MyRemindSdkOnRemindOperationListener implements RemindSdk.OnRemindOperationListener {
        WeakReference<RTimeActivity> activityRef;

        public MyRemindSdkOnRemindOperationListener(RTimeActivity activity) {
            this.activityRef = new WeakReference<RTimeActivity>(activity);
        }

        @Override
        public void checkRemindState() {
            RTimeActivity rTimeActivity = activityRef.get();
            if (null == rTimeActivity || rTimeActivity.isDestroyed() || rTimeActivity.isFinishing()) {
                return;
            }
            // The index is checked against stationNameVector before get, so a stale waitIndex does
            // nothing.
            if (!CollectionUtils.isEmpty(rTimeActivity.stationNameVector) && rTimeActivity.stationNameVector.size() > rTimeActivity.waitIndex && rTimeActivity.waitIndex > -1) {
                rTimeActivity.checkAlertImage(rTimeActivity.stationNameVector.get(rTimeActivity.waitIndex), rTimeActivity.waitIndex);
            }
        }

        @Override
        public void getOffBusData(String stationIndex, String stationName) {
            RTimeActivity rTimeActivity = activityRef.get();
            if (null == rTimeActivity || rTimeActivity.isDestroyed() || rTimeActivity.isFinishing()) {
                return;
            }
            if(rTimeActivity.routeRTimeInfo == null) return;
            // stationIndex is one-based: "3" becomes 2; empty falls back to waitIndex. A
            // non-numeric value throws NumberFormatException.
            int tmpWaitIndex = TextUtils.isEmpty(stationIndex) ? rTimeActivity.waitIndex : Integer.valueOf(stationIndex) - 1;
            List<BusInfoBean> busInfoBeans = new ArrayList<>();
            Vector<RTimeBus> mRTimeBusVector = rTimeActivity.routeRTimeInfo.getrTimeBusVector().getRTimeBusVector();
            if (!CollectionUtils.isEmpty(mRTimeBusVector)) {
                for (RTimeBus rTimeBus : mRTimeBusVector) {
                    // Keeps buses whose index is at or before the target station; with none, an
                    // empty list is still passed to RemindSdk.
                    if (rTimeBus.getIndex() <= tmpWaitIndex) {
                        BusInfoBean bean = new BusInfoBean();
                        bean.setBusNum(rTimeBus.getBusNumber());
                        bean.setLatitude(rTimeBus.getBus_lat());
                        bean.setLongitude(rTimeBus.getBus_lng());
                        busInfoBeans.add(bean);
                    }
                }
            }
            RemindSdk.setOffBusData(busInfoBeans);
        }

        @Override
        public void checkNotifyState(boolean isNotificationEnable) {
            RTimeActivity rTimeActivity = activityRef.get();
            if (null == rTimeActivity || rTimeActivity.isDestroyed() || rTimeActivity.isFinishing()) {
                return;
            }
            if (!isNotificationEnable) {
                // Only clears the dialog flag; an enabled state changes nothing.
                if (rTimeActivity.showNotifyDialog) rTimeActivity.showNotifyDialog = false;
            }

        }

        @Override
        public int getNotifyState() {
            // Checks against NewHomePageActivity.activity rather than this screen; returns 1 only
            // when system notifications are enabled and push is turned on.
            boolean isEnable = Utils_2.isNotificationEnabled(NewHomePageActivity.activity, false) && PushManager.getInstance().isPushTurnedOn(NewHomePageActivity.activity);
            return isEnable ? 1 : 0;
        }

    }
}
