/*
 * Shows the live buses of one route direction and also serves as the setup screen for an alighting
 * reminder, working from a RouteRTimeInfoStickyObject delivered by a sticky EventBus event. In
 * list mode, getListData filters the buses against the selected station and busDisplayFlag,
 * getBusHashMap turns each bus into a row map, paixu sorts the rows, and MyDataAdapter binds them.
 * In reminder mode (bXiaCheTiXing) the list stays hidden, and the user picks a station after the
 * boarding stop and a distance threshold before the positive button starts a notification. Every
 * MyListPopup result comes back through setSelectedListArray, which reads currentSelectedListType
 * to tell a station pick (0), a distance pick (1) and a bus action (2) apart. Driver data is
 * fetched on worker threads and handed to MyMessageHandler, which refreshes the list on the main
 * thread.
 */
package com.nordalix.mybus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.CollectionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.WaitBusAlertOnNotifyBar;
import com.nordalix.mybus.evaluate.DriverEvaluateActivity;
import com.nordalix.mybus.evaluate.EvaluateActivity;
import com.nordalix.mybus.evaluate.EvaluateAllEntitys;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.CircleImageView;
import com.nordalix.mybus.utils.DbxlEntity;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.remind.sdk.bean.event.OffBusRemindEvent;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.ui.activity.OffBusRemindActivity;
import com.nordalix.remind.sdk.ui.helper.OnRemindHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockBusNumberActivity extends BaseActivity {
    /**
     * Alighting-reminder threshold in meters, shared by every instance because it is static. init
     * reloads it from the "distance" preference, and a distance pick overwrites it and saves it
     * again. selectDistanceSelectList can only highlight 500, 800, 1000 or 1500, so any other
     * stored value shows the first option as selected.
     */
    public static int XiaCheTipDistance = 800;

    private ListView listView = null;
    private MyDataAdapter myDataAdapter = null;
    private BusLineQueryParam blqp = null;

    private ImageView img_qst;
    private TextView tv_qst;
    private TextView tv_xiachetixing;


    private String allStations;
    /**
     * Station names split from allStations, where entry i belongs to station order i + 1. Entries
     * may carry a prefix ending in '.', which is stripped when the direction label is built.
     */
    private Vector<String> stationsVector = new Vector<String>();
    /**
     * Row maps produced by getListData. refreshRoutesList replaces the whole list each time, and
     * the adapter, the item-click handler and both reminder helpers all read it by position.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private TextView stationtips;

    private RadioGroup mRadioGroup;
    /**
     * List filter: 0 keeps buses not yet past the selected station, 1 keeps buses already past it,
     * and 2 keeps all of them. paixu also reads it, sorting on absolute stop distance unless the
     * value is 2.
     */
    private int busDisplayFlag = 0;
    private boolean bFirst = true;
    private boolean bXiaCheTiXing = false;
    /**
     * Posts selectStationTask so the station popup opens after the current focus callback has
     * returned.
     */
    private Handler handler = new Handler();
    TextView stationNameView;
    View stationLayout;
    private String waitingOrOff;
    /**
     * Popup title for the station list, switched between the waiting-station and alighting-station
     * wording by init and by the radio group.
     */
    private String selectStationListTitle = "选择等车站";
    private Vector<BusLineStationVer2> routeBLSV2StationsVector = new Vector<>();
    private Vector<PointDouble> routeNiHePoints = new Vector<>();
    /**
     * One-based station order kept as a string and parsed wherever an index is needed.
     * preSelectedStationOrder keeps the value init started with, and setAlertHandle uses it to
     * restore the waiting station.
     */
    private String selectedStationOrder;
    private String preSelectedStationOrder;
    /**
     * Set once any station popup result arrives. Until then, Back or Cancel in reminder mode
     * closes the screen.
     */
    private boolean bHasSelectedStation = false;

    private boolean bFirstLoad = true;

    private View view_tip;

    private LinearLayout ll_lockbus_filter;
    private RadioButton btn_unpass_bus;
    private RadioButton btn_pass_bus;
    private RadioButton btn_all_bus;

    /**
     * Bus numbers split from a comma-separated string. When non-empty, getListData shows only
     * these buses and ignores busDisplayFlag.
     */
    private String[] busNumberArray;

    /**
     * Labels of the distance popup. Their positions match the switch in selectDistanceSelectList,
     * and setSelectedListArray strips the unit character to get meters, e.g. "1500米" gives 1500.
     */
    private String[] distanceList = new String[]{"500米", "800米", "1000米", "1500米"};
    private RouteRTimeInfo routeRTimeInfo;
    /**
     * Set by onDataEvent. It is also changed and posted again as a sticky event before the
     * evaluate and detail screens are opened.
     */
    private RouteRTimeInfoStickyObject routeRTimeInfoStickyObject = null;

    private TextView tv_route;
    private TextView tv_fangxiang;
    private String lastStation;

    private TextView negativeButton;
    private TextView positiveButton;

    private EvaluateAllEntitys.RouteDriversEntity routeDriversEntity;//方向线路上所有司机评分数据

    /**
     * These labels are shown as popup entries and matched by exact string equality in
     * setSelectedListArray, so changing one changes both the menu text and the dispatch.
     */
    public static String OnRemindSetting = "上车提醒";
    public static String OffRemindSetting = "下车提醒";
    public static String DisplayBusInfo = "车辆详情";
    public static String OnlyDisplayThisBus = "锁定该车";
    /**
     * Station index of the last tapped bus. setOffRemind builds its station list starting from
     * this index.
     */
    private int busIndex;
    public static String EvaluateDriver = "评价司机";
    public static String EvaluateBus = "评价该车";
    public static String EvaluateRoute = "评价线路";
    private String selectedBusNumber = "";

    /**
     * Row position of the last tapped bus. The list can refresh while the popup is open, so both
     * reminder helpers check it against dataList before using it.
     */
    private int selectPostion;

    private List<StationInfoBean> stationInfoBeanList = new ArrayList<>();

    /**
     * Sticky subscriber that keeps the latest route snapshot. A null event leaves the previous
     * snapshot in place.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onDataEvent(RouteRTimeInfoStickyObject r) {
        if (r != null) {
            routeRTimeInfoStickyObject = r;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class marks the open as abnormal, no layout is set and init never runs.
        // onPause and onResume check the same flag, so they never touch the unbound views.
        if (!bNormalOpen) {
            Log.d("InitAd", this.getLocalClassName() + "不再往下走");
            return;
        }
        setContentView(R.layout.lockbus_layout);
        // init needs the sticky snapshot. If it has not arrived, the views stay unbound, and
        // getRouteDriversHead returns at once because routeRTimeInfo is null.
        if (routeRTimeInfoStickyObject != null) {
            init();
        }
    }

    private void init() {
        setTopBarVisible(View.GONE);
        setBusCollectionMenuVisibility(false);
        view_tip = findViewById(R.id.view_tip);
        img_qst = findViewById(R.id.img_qst);
        tv_qst = findViewById(R.id.tv_qst);

        SharedPreferences sharedPreferences = getSharedPreferences(CommonFunctions.GeneralDbName, Activity.MODE_PRIVATE);
        // Falls back to the current static value when no distance has been saved yet.
        XiaCheTipDistance = sharedPreferences.getInt("distance", XiaCheTipDistance);
        tv_xiachetixing = (TextView) findViewById(R.id.tv_xiachetixing);
        // changeDistanceToMiOrGongLi takes kilometers, so the meter value is divided by 1000
        // first, e.g. 800 becomes 0.8.
        tv_xiachetixing.setText(RTimeActivity.changeDistanceToMiOrGongLi(((double) XiaCheTipDistance) / 1000));

        tv_xiachetixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDistanceSelectList();
            }
        });

        TextView title = (TextView) findViewById(R.id.title);

        routeRTimeInfo = routeRTimeInfoStickyObject.getRouteRTimeInfo();
        routeBLSV2StationsVector = routeRTimeInfoStickyObject.getRouteBLSV2StationsVector();
        routeNiHePoints = routeRTimeInfoStickyObject.getRouteNiHePoints();

        allStations = routeRTimeInfo.getAllStations();
        blqp = routeRTimeInfoStickyObject.getBlqp();

        String busNumberArrayStr = routeRTimeInfoStickyObject.getBusNumberArray();

        bXiaCheTiXing = routeRTimeInfoStickyObject.isbXiaCheTiXing();

        // In reminder mode the alighting station comes from a stored per-route entry, but only if
        // that stop lies after the boarding stop. Example: boarding order "5" gives index 4; a
        // stored down index of 7 is greater, so the order becomes "8". A stored index of 3 leaves
        // the order null, and the station popup then opens on first focus.
        DbxlEntity dbxlEntity = RTimeActivity.getCurrentRouteFangXiangDbxlEntity(blqp.getRouteNumber(), blqp.getUpperOrDown());
        if (bXiaCheTiXing) {
            if (dbxlEntity != null && (dbxlEntity.getDownStationIndex() > Integer.parseInt(blqp.getStationOrder()) - 1)) {
                selectedStationOrder = "" + (dbxlEntity.getDownStationIndex() + 1);
            }
        } else {
            selectedStationOrder = blqp.getStationOrder();
        }
        // Converts the one-based order to a zero-based index for the route info and for the
        // station coordinates. A parse failure is swallowed, which leaves preSelectedStationOrder
        // unset.
        if (selectedStationOrder != null && !selectedStationOrder.equals("")) {
            try {
                int routeStationIndex = Integer.parseInt(selectedStationOrder) - 1;
                routeRTimeInfo.setStationIndex(String.valueOf(routeStationIndex));
                setWaitingStationLatLng(routeStationIndex);
                preSelectedStationOrder = selectedStationOrder;
            } catch (Exception e) {

            }
        }

        stationsVector = CommonFunctions.GetStringSection(allStations, CommonDefs.Stations_Divider);

        stationLayout = findViewById(R.id.station_ll);
        stationNameView = (TextView) findViewById(R.id.station);
        // The station row stays hidden until an order is known; a later station pick makes it
        // visible.
        stationLayout.setVisibility(View.INVISIBLE);
        if (selectedStationOrder != null && !selectedStationOrder.equals("")) {
            stationNameView.setText(stationsVector.elementAt(Integer.parseInt(selectedStationOrder) - 1));
            stationLayout.setVisibility(View.VISIBLE);
        }

        stationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStationList();

            }
        });

        //需要锁定单独车辆时的筛选过渡界面
        ll_lockbus_filter = (LinearLayout) this.findViewById(R.id.ll_lockbus_filter);
        btn_unpass_bus = (RadioButton) this.findViewById(R.id.btn_unpass_bus);
        btn_pass_bus = (RadioButton) this.findViewById(R.id.btn_pass_bus);
        btn_all_bus = (RadioButton) this.findViewById(R.id.btn_all_bus);

        // A filter string makes the pass-state filter row disappear. The length check matters
        // because splitting "," on "," returns an empty array, and in that case the filter stays
        // visible.
        if (busNumberArrayStr != null && !busNumberArrayStr.equals("")) {
            busNumberArray = busNumberArrayStr.split(",");
            if (busNumberArray.length > 0) {
                ll_lockbus_filter.setVisibility(View.GONE);
            }
        }

        waitingOrOff = RTimeActivity.waitingOrOff;
        mRadioGroup = (RadioGroup) this.findViewById(R.id.rdGroup);

        // The radio group is hidden in both modes. Reminder mode also forces the flag to 2, so all
        // buses would qualify.
        if (bXiaCheTiXing) {
            mRadioGroup.setVisibility(View.INVISIBLE);
            busDisplayFlag = 2;
        } else {
            mRadioGroup.setVisibility(View.INVISIBLE);
        }

        listView = (ListView) findViewById(R.id.textLV);
        myDataAdapter = new MyDataAdapter(this);
        listView.setAdapter(myDataAdapter);
        setOnListViewItemClickListener();

        // In reminder mode this call returns at once, because refreshRoutesList ignores that mode.
        refreshRoutesList(busDisplayFlag);

        stationtips = (TextView) findViewById(R.id.stationtips);

        if (bXiaCheTiXing) {
            waitingOrOff = "下车站：";
            selectStationListTitle = "选择下车站";
            title.setText("下车提醒");
        } else {
            selectStationListTitle = "选择等车站";
            if (busNumberArrayStr != null && !busNumberArrayStr.equals("")) {
                title.setText("点击的车辆");
            } else {
                title.setText("车辆列表");
            }
        }

        tv_route = (TextView) findViewById(R.id.route);
        tv_fangxiang = (TextView) findViewById(R.id.fangxiang);
        tv_route.setText("线路：" + routeRTimeInfo.getRouteName());
        // The last station gives the direction text. Its prefix up to the first '.' is dropped;
        // without a '.', indexOf returns -1 and the whole name is kept.
        lastStation = stationsVector.elementAt(stationsVector.size() - 1);
        lastStation = lastStation.substring(lastStation.indexOf(".") + 1);
        tv_fangxiang.setText("方向：" + lastStation);

        // The button is checked before its listener is attached, so this first check does not
        // trigger an extra refresh.
        btn_unpass_bus.setChecked(true);
        btn_unpass_bus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    busDisplayFlag = 0;
                    refreshRoutesList(busDisplayFlag);
                }
            }
        });

        btn_pass_bus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    busDisplayFlag = 1;
                    refreshRoutesList(busDisplayFlag);
                }
            }
        });

        btn_all_bus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    busDisplayFlag = 2;
                    refreshRoutesList(busDisplayFlag);
                }
            }
        });

        // These checks run before the group's listener is registered, so they only set the initial
        // state and do not refresh the list.
        if (waitingOrOff.startsWith("等车站")) {
            mRadioGroup.check(R.id.waitbus);
        } else if (waitingOrOff.startsWith("下车站")) {
            mRadioGroup.check(R.id.offbus);
        }

        stationtips.setText(waitingOrOff);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Writes the choice back to RTimeActivity.waitingOrOff so that screen sees the
                // same waiting or alighting mode, then rebuilds the list with the current filter.
                if (mRadioGroup.getCheckedRadioButtonId() == R.id.waitbus) {
                    waitingOrOff = "等车站：";
                    selectStationListTitle = "选择等车站";
                } else {
                    waitingOrOff = "下车站：";
                    selectStationListTitle = "选择下车站";
                }

                stationtips.setText(waitingOrOff);
                RTimeActivity.waitingOrOff = waitingOrOff;

                refreshRoutesList(busDisplayFlag);
            }
        });

        // Reminder mode hides the hint, the filter and the list, leaving only the station and
        // distance pickers and the two buttons.
        if (bXiaCheTiXing) {
            view_tip.setVisibility(View.GONE);

            ll_lockbus_filter.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            negativeButton = (TextView) findViewById(R.id.negativeButton);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            positiveButton = (TextView) findViewById(R.id.positiveButton);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order and stop at the first failure: push switch, precise
                    // location, fine location, background location, vivo power setting, and
                    // finally a bounds check on the station order. Example: with 10 stations,
                    // order "10" passes (10 > 9) while "11" fails. Each check after the first only
                    // runs if the previous one passed.
                    if (Utils_2.switchPushOn(LockBusNumberActivity.this, true, "", "") == 1 &&
                            Utils_2.isAccurateGPSServiceEnabled(LockBusNumberActivity.this, "下车提醒需开启精准定位服务", true) &&
                            Utils_2.requestPermission(LockBusNumberActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                            Utils_2.requestPermissionDialog(LockBusNumberActivity.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION, "请将" + (LockBusNumberActivity.this.getResources().getString(R.string.app_name) + "定位权限\n设置为 '始终允许'"), null) &&
                            Utils_2.checkVivoHightPowerConsumeDialog(LockBusNumberActivity.this, "下车提醒需允许后台高耗电") &&
                            routeBLSV2StationsVector != null &&
                            selectedStationOrder != null && !selectedStationOrder.equals("") &&
                            routeBLSV2StationsVector.size() > Integer.parseInt(LockBusNumberActivity.this.selectedStationOrder) - 1) {
                        BusLineStationVer2 blsv2;
                        blsv2 = routeBLSV2StationsVector.elementAt(Integer.parseInt(selectedStationOrder) - 1);

                        PointDouble pd = new PointDouble(blsv2.getX(), blsv2.getY());
                        // -1 marks that no location is known yet, because a real distance is never
                        // negative.
                        double toMeters = -1;
                        if (MapSearchActivity.myLocation != null) {
                            toMeters = CommonFunctions.getDistance(pd.lat, pd.lng, MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude());
                        }
                        if (toMeters < 0) {
                            showToast("还未获取到您的位置");
                        } else {
                            String toKM = RTimeActivity.changeDistanceToMiOrGongLi(toMeters / 1000);
                            // If the user is already inside the threshold, only an information
                            // dialog is shown and no reminder starts. Example: 600 m away with 800
                            // set.
                            if (toMeters < XiaCheTipDistance) {
                                String msg = "您与下车站" + stationNameView.getText().toString() + "的距离为" + toKM + "，小于预设值：" + RTimeActivity.changeDistanceToMiOrGongLi(((double) XiaCheTipDistance) / 1000);
                                new CustomDialog.Builder(LockBusNumberActivity.this).setMessage(msg).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setCancelable(true).create().show();
                            } else {
                                // Any running notification is cancelled first, then the station
                                // name and position are stored in MaintTabUtil. The zero-based
                                // stop is persisted for this route direction, other screens are
                                // told through SetDownStation_Broadcast, and the screen closes.
                                if (MaintTabUtil.waitBusAlertOnNotifyBar != null) {
                                    MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();//先取消前面的通知并置空
                                    MaintTabUtil.waitBusAlertOnNotifyBar = null;
                                }
                                MaintTabUtil.xiacheStationName = stationNameView.getText().toString();
                                MaintTabUtil.xiacheStationLatLng = new LatLng(pd.lat, pd.lng);

                                WaitBusAlertOnNotifyBar.beginWaitAlertOnNotificationXiaChe(MaintTabUtil.xiacheStationName, toKM);
                                RTimeActivity.saveRouteFangXiangDxldb(blqp.getRouteNumber(), blqp.getUpperOrDown(), MaintTabUtil.xiacheStationName, Integer.parseInt(selectedStationOrder) - 1);
                                EventBus.getDefault().post(new MessageEvent(CommonFunctions.SetDownStation_Broadcast));
                                finish();
                            }
                        }
                    }
                }
            });
        }
        // Runs in both modes, after all listeners are set.
        showOnlyExit();
        setHomeMenuVisibility(false);
    }

    /**
     * Called from worker threads only, because it performs a blocking HTTP fetch. A fetch or parse
     * failure leaves routeDriversEntity as it was, yet message 1 is still sent, so the list is
     * rebuilt either way. It returns without fetching when there is no real-time bus.
     */
    public void getRouteDriversHead(RouteRTimeInfo routeRTimeInfo) {
        if (routeRTimeInfo == null || routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().size() == 0)//实时公交为空 都不获取司机头像
            return;

        String urlStr = EvaluateActivity.getRouteDriverHeadUrl(routeRTimeInfo.getRouteBean().getId() + "");
        try {
            String jsonDataStr = SoftwareVersionControl.getHttpJSONObject(urlStr).toJSONString();
            routeDriversEntity = CommonFunctions.parseJson(jsonDataStr, EvaluateAllEntitys.RouteDriversEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message message = new Message();
        message.what = 1;
        myMessageHandler.sendMessage(message);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs once per screen, on the first focus change. bFirstLoad is cleared before hasFocus
        // is checked, so if that first change is a loss of focus, the station popup is not opened
        // automatically later.
        if (bFirstLoad) {
            bFirstLoad = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getRouteDriversHead(routeRTimeInfo);
                }
            }).start();

            if (hasFocus) {
                if (!bHasSelectedStation) {
                    if (bXiaCheTiXing) {
                        initXiaCheTiXing();

                        // With no valid stored alighting stop, the station picker opens by itself
                        // so the user has to choose one.
                        if (selectedStationOrder == null || selectedStationOrder.equals("")) {
                            handler.post(selectStationTask);
                        }
                    }

                }
            }
        }
    }

    Runnable selectStationTask = new Runnable() {
        @Override
        public void run() {
            selectStationList();
        }
    };

    /**
     * Popup type 0. In list mode it lists every station with the current one marked, and it needs
     * selectedStationOrder to be a number. In reminder mode it lists only the stations after the
     * boarding stop. Example: 10 stations and boarding order 4 give six entries (indices 4 to 9);
     * a selected order of 7 is marked at position 7 - 1 - 4 = 2.
     */
    public void selectStationList() {
        currentSelectedListType = 0;

        List<Map<String, Object>> sl;

        if (!bXiaCheTiXing) {
            List<Integer> dslist = new ArrayList<Integer>();
            dslist.add(Integer.parseInt(selectedStationOrder) - 1);
            sl = CommonFunctions.getHashMapDataArrayFrmStrings(stationsVector, dslist, true);
        } else {
            //生成下车站列表
            String[] routeSubStation = new String[stationsVector.size() - Integer.parseInt(blqp.getStationOrder())];

            for (int i = Integer.parseInt(blqp.getStationOrder()), n = 0; i < stationsVector.size(); i++, n++) {
                routeSubStation[n] = stationsVector.get(i);
            }

            List<Integer> dslist = new ArrayList<Integer>();
            if (selectedStationOrder != null && !selectedStationOrder.equals("")) {
                dslist.add(Integer.parseInt(selectedStationOrder) - 1 - Integer.parseInt(blqp.getStationOrder()));
            }
            sl = CommonFunctions.getHashMapDataArrayFrmStrings(routeSubStation, dslist, true, Integer.parseInt(blqp.getStationOrder()));

        }
        myListPopup = new MyListPopup(this, LockBusNumberActivity.this, sl, selectStationListTitle, false, "", "", Gravity.CENTER_VERTICAL);
        myListPopup.showAtLocation((View) findViewById(R.id.rl_lockbus), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Popup type 1. The current threshold is mapped to its position in distanceList, and the
     * result is handled in setSelectedListArray.
     */
    public void selectDistanceSelectList() {
        currentSelectedListType = 1;

        List<Map<String, Object>> sl;
        int selectedIndex = 0;
        switch (XiaCheTipDistance) {
            case 500:
                selectedIndex = 0;
                break;
            case 800:
                selectedIndex = 1;
                break;
            case 1000:
                selectedIndex = 2;
                break;
            case 1500:
                selectedIndex = 3;
                break;
        }

        List<Integer> dslist = new ArrayList<Integer>();
        dslist.add(selectedIndex);
        sl = (List<Map<String, Object>>) (CommonFunctions.getHashMapDataArrayFrmStrings(distanceList, dslist, false));
        myListPopup = new MyListPopup(this, LockBusNumberActivity.this, sl, "下车提醒距离", false, "", "", Gravity.CENTER_VERTICAL);
        myListPopup.showAtLocation((View) findViewById(R.id.rl_lockbus), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Choosing "don't show again" sets the shared flag and saves it with PreParam.
     */
    public void tipLockBusDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(LockBusNumberActivity.this);
        String message = "如您选择了下车响铃提醒，请选择您正乘坐的车辆，以便该车到站前提醒您";
        builder.setMessage(message);
        builder.setPositiveButton("知道了", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNegativeButton("下次不再显示", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CommonFunctions.bHasTipLockBus = true;
                PreParam.Save(LockBusNumberActivity.this);
            }
        });

        builder.setCancelable(true);
        builder.create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!bNormalOpen) {
            Log.d("InitAd", this.getLocalClassName() + "不再往下走");
            return;
        }
        // lockBusNumber sets bFinishing before it finishes the screen, which keeps that exit from
        // broadcasting an onPause.
        if (!bFinishing) {
            MessageEvent msg = new MessageEvent(CommonFunctions.ActivityLife_Broadcast);
            msg.setStr1("onPause");
            EventBus.getDefault().post(msg);
        }
    }

    @Override
    protected void onResume() {
        if (!bNormalOpen) {
            Log.d("InitAd", this.getLocalClassName() + "不再往下走");
            super.onResume();
            return;
        }
        super.onResume();

        //广播数据
        MessageEvent msg = new MessageEvent(CommonFunctions.ActivityLife_Broadcast);
        msg.setStr1("onResume");
        if (bFirst) {
            bFirst = false;
            msg.setbVal2(false);
        } else {
            msg.setbVal2(true);
        }
        EventBus.getDefault().post(msg);

        // Reminder mode recomputes both permission hints on every resume, so they update after the
        // user returns from a settings screen. The background location hint appears only above API
        // level Q, and only while that permission is missing.
        if (bXiaCheTiXing) {
            final TextView tv_tips = findViewById(R.id.tv_tips);
            tv_tips.setText("请将" + getResources().getString(R.string.app_name) + "定位权限设置为'始终允许'");
            tv_tips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                if (!Utils_2.checkPermissionGranted(this, "android.permission.ACCESS_BACKGROUND_LOCATION")) {//检查后台定位权限
                    tv_tips.setVisibility(View.VISIBLE);
                } else
                    tv_tips.setVisibility(View.GONE);
            } else {
                tv_tips.setVisibility(View.GONE);
            }


            TextView tv_status_tips = findViewById(R.id.tv_status_tips);
            tv_status_tips.setText("请为" + getResources().getString(R.string.app_name) + "开启允许通知权限");
            tv_status_tips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            //有通知权限 并不是VIVO手机不显示
            if (Utils_2.isNotificationEnabled() && !Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                tv_status_tips.setVisibility(View.GONE);
            } else {
                tv_status_tips.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * On new real-time data the list is rebuilt at once, and driver data is fetched again in the
     * background, which triggers a second refresh through MyMessageHandler.
     */
    @Override
    public void HasReadNewRTimeData_CallBack(MessageEvent event) {
        super.HasReadNewRTimeData_CallBack(event);
        this.refreshRoutesList(busDisplayFlag);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getRouteDriversHead(routeRTimeInfo);
            }
        }).start();
    }

    //定位消息通知 选中下车站时刷新列表
    @Override
    public void onGPSReceive() {
        super.onGPSReceive();
        // A GPS update only triggers a refresh while the alighting radio is checked.
        if (mRadioGroup != null && mRadioGroup.getCheckedRadioButtonId() == R.id.offbus) {
            this.refreshRoutesList(busDisplayFlag);
        }
    }

    /**
     * Returns true when it has taken over the exit: in reminder mode it shows a non-cancelable
     * dialog. "Give up" restores the waiting station from preSelectedStationOrder and closes the
     * screen, while "continue" only dismisses. Outside reminder mode it returns false and does
     * nothing.
     */
    public boolean setAlertHandle() {

        if (bXiaCheTiXing) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(LockBusNumberActivity.this);
            String message = "尚未选择乘坐的车辆\n放弃设置下车提醒吗？";
            builder.setMessage(message);
            builder.setPositiveButton("放弃", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Utils_2.setWaitingStation("", Integer.parseInt(preSelectedStationOrder) - 1);
                    finish();
                }
            });

            builder.setNegativeButton("继续设置", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setCancelable(false);
            builder.create().show();
            return true;
        }
        return false;
    }

    @Override
    public void onClickBackBtn() {
        super.onClickBackBtn();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In reminder mode, Back before any station has been picked closes the screen at once.
        // Otherwise Back first closes an open popup, and only then falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!bHasSelectedStation) {//还没有选站
                if (bXiaCheTiXing) {//下车提醒
                    findViewById(R.id.rl_lockbus).setVisibility(View.GONE);
                    finish();
                    return true;
                }
            }
            // 隐藏弹框
            if (myListPopup != null && myListPopup.isShowing()) {
                myListPopup.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //锁定单个车辆
    private class lockSingleBus_ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (busNumberArray != null && busNumberArray.length == 1) {
                String busNumber = busNumberArray[0];
                lockBusNumber(busNumber, selectedStationOrder);
            }
        }
    }

    private void lockBusNumber(String busNumber, String stationOrder) {
        // Marks the exit so onPause skips its lifecycle broadcast. The broadcast carries the bus
        // number, the station label, the one-based order and the mode flag.
        bFinishing = true;
        if (bXiaCheTiXing) {//下车站
            waitingOrOff = "下车站：";
        }

        MessageEvent msg = new MessageEvent(CommonFunctions.LockBusNumber_Broadcast);
        msg.setStr1(busNumber);
        msg.setStr2(waitingOrOff);
        msg.setStr3(stationOrder);
        msg.setbVal(bXiaCheTiXing);
        EventBus.getDefault().post(msg);
        finish();
    }

    /**
     * An index outside the station vector leaves the stored coordinates unchanged. The station's Y
     * is written as latitude and X as longitude.
     */
    private void setWaitingStationLatLng(int sectionindex) {
        BusLineStationVer2 blsv2 = null;
        if (routeBLSV2StationsVector != null && sectionindex < routeBLSV2StationsVector.size()) {
            blsv2 = routeBLSV2StationsVector.elementAt(sectionindex);
        }
        if (blsv2 != null) {
            routeRTimeInfo.setStation_lat(String.valueOf(blsv2.getY()));
            routeRTimeInfo.setStation_lng(String.valueOf(blsv2.getX()));

        }
    }

    private void setOnListViewItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped row's position, station index and bus number, then opens popup
                // type 2. The menu is evaluate bus, evaluate route, details and lock. The lock
                // entry is dropped when the snapshot already names a bus. Evaluate driver is added
                // first when the row's driver has a surname, name or head image.
                selectPostion = position;
                Map<String, Object> map = dataList.get(position);

                Object obj = map.get("RTimeBus");
                if (obj != null) {
                    busIndex = ((RTimeBus) obj).getIndex();
                }
                selectedBusNumber = map.get("BusNumber").toString();
                List<Map<String, Object>> sl;
                currentSelectedListType = 2;
                String[] strArr = new String[]{EvaluateBus, EvaluateRoute, DisplayBusInfo, OnlyDisplayThisBus};
                if (routeRTimeInfoStickyObject.getBusNumber() != null && !routeRTimeInfoStickyObject.getBusNumber().equals("")) {
                    strArr = new String[]{EvaluateBus, EvaluateRoute, DisplayBusInfo};
                }
                if (map.get("DriverEvaluateEntity") != null) {
                    EvaluateAllEntitys.DriverBaseInfoEntity driverEntity = (EvaluateAllEntitys.DriverBaseInfoEntity) map.get("DriverEvaluateEntity");
                    if (driverEntity != null && (!driverEntity.getSurnames().equals("") || !driverEntity.getName().equals("") || !driverEntity.getHeadImg().equals(""))) {
                        strArr = new String[]{EvaluateDriver, EvaluateBus, EvaluateRoute, DisplayBusInfo, OnlyDisplayThisBus};
                        if (routeRTimeInfoStickyObject.getBusNumber() != null && !routeRTimeInfoStickyObject.getBusNumber().equals("")) {
                            strArr = new String[]{EvaluateDriver, EvaluateBus, EvaluateRoute, DisplayBusInfo};
                        }
                    }
                }

                sl = (List<Map<String, Object>>) CommonFunctions.getHashMapDataArrayFrmStrings(strArr, null, false);
                myListPopup = new MyListPopup(LockBusNumberActivity.this, LockBusNumberActivity.this, sl, "", false, "", "", Gravity.CENTER, 1000);
                myListPopup.showAtLocation((View) findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * Binds row maps from dataList. getItem returns the position itself rather than the row map.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // A recycled row reuses its holder. Every view below is therefore given an
                // explicit visibility on each bind, so no state from the previous row is left
                // behind.
                convertView = LayoutInflater.from(context).inflate(R.layout.lockbus_listitem, null);
                viewHolder.tv_tips = ((TextView) convertView.findViewById(R.id.tv_tips));
                viewHolder.tv_busnumber = ((TextView) convertView.findViewById(R.id.tv_busnumber));
                viewHolder.tv_bustype = ((TextView) convertView.findViewById(R.id.tv_bustype));
                viewHolder.iv_yongji = ((ImageView) convertView.findViewById(R.id.iv_yongji));
                viewHolder.tv_renshu = ((TextView) convertView.findViewById(R.id.tv_renshu));
                viewHolder.tv_above = ((TextView) convertView.findViewById(R.id.tv_above));
                viewHolder.tv_middle = ((TextView) convertView.findViewById(R.id.tv_middle));
                viewHolder.tv_below = ((TextView) convertView.findViewById(R.id.tv_below));
                viewHolder.tv_tome_distance = ((TextView) convertView.findViewById(R.id.tv_tome_distance));
                viewHolder.tv_runtype_sectionstation = ((TextView) convertView.findViewById(R.id.tv_runtype_sectionstation));
                viewHolder.iv_loc_arrow = ((ImageView) convertView.findViewById(R.id.iv_loc_arrow));
                viewHolder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
                viewHolder.icon_list_btn_right = (ImageView) convertView.findViewById(R.id.icon_list_btn_right);

                viewHolder.iv_driver_header = (CircleImageView) convertView.findViewById(R.id.iv_driver_header);
                viewHolder.tv_driver_name = ((TextView) convertView.findViewById(R.id.tv_driver_name));
                viewHolder.tv_driver_code = ((TextView) convertView.findViewById(R.id.tv_driver_code));
                viewHolder.ll_bus_status = convertView.findViewById(R.id.ll_bus_status);
                viewHolder.img_bus_status = convertView.findViewById(R.id.img_bus_status);
                viewHolder.tv_timeout = (TextView) convertView.findViewById(R.id.tv_timeout);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows come only from getBusHashMap, which fills every key read here with toString,
            // except the optional DriverEvaluateEntity.
            Map<String, Object> map = dataList.get(position);
            //设置图标
            viewHolder.ItemImage.setImageResource(
                    Integer.parseInt(map.get("Image").toString()));
            viewHolder.ItemImage.setVisibility(View.VISIBLE);
            if (!map.get("NearestMe").toString().equals("")) {
                viewHolder.iv_loc_arrow.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_loc_arrow.setVisibility(View.GONE);
            }
            // The icon is set from the row but always hidden.
            viewHolder.icon_list_btn_right.setImageResource(
                    Integer.parseInt(map.get("RightIcon").toString()));
            viewHolder.icon_list_btn_right.setVisibility(View.GONE);

            if (!map.get("Tips").toString().equals("")) {
                viewHolder.tv_tips.setText(map.get("Tips").toString());
                viewHolder.tv_tips.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_tips.setVisibility(View.GONE);
            }
            // The bus number is hidden when the route's HideBusNumber value is "1", even when the
            // row has a number.
            if (!map.get("BusNumber").toString().equals("") && (routeRTimeInfo != null && !routeRTimeInfo.getRouteBean().getHideBusNumber().equals("1"))) {
                viewHolder.tv_busnumber.setText(map.get("BusNumber").toString());
                viewHolder.tv_busnumber.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_busnumber.setVisibility(View.GONE);
            }
            if (!map.get("ToStationZhanShu").toString().equals("")) {
                viewHolder.tv_above.setText(map.get("ToStationZhanShu").toString());
                viewHolder.tv_above.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_above.setVisibility(View.GONE);
            }
            if (!map.get("KaiWangDaoDaStation").toString().equals("")) {
                viewHolder.tv_middle.setText(map.get("KaiWangDaoDaStation").toString());
                viewHolder.tv_middle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_middle.setVisibility(View.GONE);
            }
            if (!map.get("ToStationTimeDistance").toString().equals("")) {
                viewHolder.tv_below.setText(map.get("ToStationTimeDistance").toString());
                viewHolder.tv_below.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_below.setVisibility(View.GONE);
            }

            // All three status lines start gray. They turn red when the stop text equals the
            // jijiangjinzhan or yijinzhan resource string.
            ColorStateList redTextColor = getResources().getColorStateList(R.color.tomato);
            ColorStateList orangeTextColor = getResources().getColorStateList(R.color.lightgray);

            viewHolder.tv_above.setTextColor(orangeTextColor);
            viewHolder.tv_middle.setTextColor(orangeTextColor);
            viewHolder.tv_below.setTextColor(orangeTextColor);

            if (map.get("ToStationZhanShu").toString() != null && !map.get("ToStationZhanShu").toString().equals("")) {
                if (map.get("ToStationZhanShu").toString().equals(getResources().getString(R.string.jijiangjinzhan)) ||
                        map.get("ToStationZhanShu").toString().equals(getResources().getString(R.string.yijinzhan))) {
                    viewHolder.tv_above.setTextColor(redTextColor);
                    viewHolder.tv_middle.setTextColor(redTextColor);
                    viewHolder.tv_below.setTextColor(redTextColor);
                }
                // yijinzhan and zhuchangqidianzhan show only the top line. jijiangjinzhan shows
                // the top and bottom lines and hides the middle one.
                if (map.get("ToStationZhanShu").toString().equals(getResources().getString(R.string.yijinzhan))
                        || map.get("ToStationZhanShu").toString().equals(getResources().getString(R.string.zhuchangqidianzhan))) {
                    viewHolder.tv_above.setVisibility(View.VISIBLE);
                    viewHolder.tv_middle.setVisibility(View.GONE);
                    viewHolder.tv_below.setVisibility(View.GONE);
                } else if (map.get("ToStationZhanShu").toString().equals(getResources().getString(R.string.jijiangjinzhan))) {
                    viewHolder.tv_above.setVisibility(View.VISIBLE);
                    viewHolder.tv_middle.setVisibility(View.GONE);
                    viewHolder.tv_below.setVisibility(View.VISIBLE);
                }
            }

            // The delay text is shown unless a detour text exists; the detour text replaces it and
            // also shows the status icon.
            if (!map.get("first_bus_timeout_tip").toString().equals("") || !map.get("busRaoXingTips").toString().equals("")) {
                viewHolder.tv_timeout.setText(map.get("first_bus_timeout_tip").toString());
                if (!map.get("busRaoXingTips").toString().equals("")) {
                    viewHolder.tv_timeout.setText(map.get("busRaoXingTips").toString());
                    viewHolder.img_bus_status.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.img_bus_status.setVisibility(View.GONE);
                }
                viewHolder.tv_timeout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_bus_status.setVisibility(View.GONE);
                viewHolder.tv_timeout.setVisibility(View.GONE);
            }

            // Set when run-type text exists. Both branches below hide the distance view, so the
            // distance text is never visible.
            boolean bTomeDistance = false;
            if (!map.get("RunType_SectionStation").toString().equals("")) {
                viewHolder.tv_runtype_sectionstation.setText(map.get("RunType_SectionStation").toString());
                viewHolder.tv_runtype_sectionstation.setVisibility(View.VISIBLE);
                bTomeDistance = true;
            } else {
                viewHolder.tv_runtype_sectionstation.setVisibility(View.GONE);
            }
            // The bus type is shown only when it differs from the run-type text, so the same words
            // do not appear twice.
            if (!map.get("BusType").toString().equals("") && !(map.get("BusType").toString().equals(map.get("RunType_SectionStation").toString()))) {
                viewHolder.tv_bustype.setText(map.get("BusType").toString());
                viewHolder.tv_bustype.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_bustype.setVisibility(View.GONE);
            }

            if (!map.get("YongJi").toString().equals("")) {
                Drawable busCrowedStatusDrawable = CommonFunctions.getBusCrowedStatusDrawable(LockBusNumberActivity.this, map.get("YongJi").toString());
                if (busCrowedStatusDrawable != null) {
                    viewHolder.iv_yongji.setImageDrawable(busCrowedStatusDrawable);
                    viewHolder.iv_yongji.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_yongji.setVisibility(View.GONE);
                }
            } else {
                viewHolder.iv_yongji.setVisibility(View.GONE);
            }

            if (!map.get("RenShu").toString().equals("")) {
                viewHolder.tv_renshu.setText(map.get("RenShu").toString());
                viewHolder.tv_renshu.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_renshu.setVisibility(View.GONE);
            }

            if (!map.get("ToMeDistance").toString().equals("")) {
                viewHolder.tv_tome_distance.setText(map.get("ToMeDistance").toString());
                if (bTomeDistance) {
                    viewHolder.tv_tome_distance.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_tome_distance.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tv_tome_distance.setVisibility(View.GONE);
            }


            // Driver views are reset first because a reused row may still show the previous row's
            // driver.
            viewHolder.iv_driver_header.setVisibility(View.GONE);
            viewHolder.tv_driver_name.setVisibility(View.GONE);
            viewHolder.tv_driver_code.setVisibility(View.GONE);
            if (map.get("DriverEvaluateEntity") != null) {
                EvaluateAllEntitys.DriverBaseInfoEntity driverEntity = (EvaluateAllEntitys.DriverBaseInfoEntity) map.get("DriverEvaluateEntity");
                if (driverEntity != null) {
                    String name = driverEntity.getSurnames() + driverEntity.getName();
                    if (!name.equals("")) {
                        viewHolder.tv_driver_name.setVisibility(View.VISIBLE);
                        viewHolder.tv_driver_name.setText(name);
                    }
                    String code = driverEntity.getDriverCode();
                    if (!code.equals("")) {
                        viewHolder.tv_driver_code.setVisibility(View.VISIBLE);
                        viewHolder.tv_driver_code.setText("编号：" + code);
                    }
                    viewHolder.iv_driver_header.setVisibility(View.GONE);
                    // The header is visible when a name, a code or a head image exists. A head
                    // image is loaded through Glide with rounded corners; otherwise a visible
                    // header gets the placeholder drawable.
                    if (!(name.equals("") && code.equals("")) || (driverEntity.getHeadImg() != null && !driverEntity.getHeadImg().equals(""))) {
                        viewHolder.iv_driver_header.setVisibility(View.VISIBLE);
                    }

                    if (driverEntity.getHeadImg() != null && !driverEntity.getHeadImg().equals("")) {
                        RequestOptions options = new RequestOptions();
                        options.transform(new RoundedCorners(10));//下面还得写 apply(options)
                        Glide.with(LockBusNumberActivity.this).load(driverEntity.getHeadImg()).apply(options).into(viewHolder.iv_driver_header);
                    } else if (viewHolder.iv_driver_header.getVisibility() == View.VISIBLE) {
                        viewHolder.iv_driver_header.setImageDrawable(getResources().getDrawable(R.drawable.mine_img_photo));
                    }
                }
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView tv_tips;
            public TextView tv_busnumber;
            public TextView tv_bustype;
            ImageView ItemImage;
            TextView tv_above;
            TextView tv_middle;
            TextView tv_below;
            TextView tv_tome_distance;
            ImageView iv_loc_arrow;
            TextView tv_runtype_sectionstation;
            ImageView icon_list_btn_right;
            ImageView iv_yongji;
            TextView tv_renshu;

            CircleImageView iv_driver_header;
            TextView tv_driver_name;
            TextView tv_driver_code;
            View ll_bus_status;
            ImageView img_bus_status;
            TextView tv_timeout;
        }
    }

    /**
     * Needs selectedStationOrder to be a number. A bus index at or before the station index counts
     * as not yet passed. Example: order "6" gives index 5, so a bus at index 5 goes to flag 0 and
     * one at index 6 to flag 1. A non-empty busNumberArray overrides the flag.
     */
    private List<Map<String, Object>> getListData(int i) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        RTimeBus rtTimeBus;
        String lastStationing = stationsVector.elementAt(stationsVector.size() - 1);
        if (routeRTimeInfo != null) {
            Map<String, Object> map;
            int stationIndex = Integer.parseInt(selectedStationOrder) - 1;
            routeRTimeInfo.setStationIndex(String.valueOf(stationIndex));
            for (int n = 0; n < routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().size(); n++) {
                map = null;
                rtTimeBus = routeRTimeInfo.getrTimeBusVector().getRTimeBusVector().elementAt(n);

                if (busNumberArray != null && busNumberArray.length > 0) {//需要进行筛选，先把不显示的筛选掉
                    if (CommonFunctions.strInArray(rtTimeBus.getBusNumber(), busNumberArray)) {
                        map = getBusHashMap(rtTimeBus, lastStationing);
                    }
                } else if (i == 0 && rtTimeBus.getIndex() <= stationIndex) { //未过站
                    map = getBusHashMap(rtTimeBus, lastStationing);
                } else if (i == 1 && rtTimeBus.getIndex() > stationIndex) { //已过站
                    map = getBusHashMap(rtTimeBus, lastStationing);
                } else if (i == 2) {
                    map = getBusHashMap(rtTimeBus, lastStationing);
                }

                if (map != null) {
                    list.add(map);
                }
            }
        }

        //排序
        paixu(list);

        if (bXiaCheTiXing) {
            paixuByDistanceToMe(list, i);
        }

        return list;
    }

    /**
     * Returns null, so the bus is left out of the list, when the stop-distance tip at index 2 is
     * blank. Otherwise the map holds every key the adapter reads. Distance_ZhanShu is that tip as
     * an int, where 0 means arrived and a negative value means passed, as setOnRemind reads it.
     */
    private HashMap<String, Object> getBusHashMap(RTimeBus rtTimeBus, String lastStationing) {
        Map<String, Object> map = null;
        String[] firstAndNextBusRTTips = new String[0];
        map = new HashMap<String, Object>();
        if (routeDriversEntity != null) {
            EvaluateAllEntitys.DriverBaseInfoEntity driverEntity = EvaluateActivity.getDriverEntityByBusNumber(rtTimeBus.getBusNumber(), routeDriversEntity);
            if (driverEntity != null)
                map.put("DriverEvaluateEntity", driverEntity);
        }
        map.put("Tips", "车号：");
        map.put("BusNumber", rtTimeBus.getBusNumber());
        map.put("BusType", rtTimeBus.getBusType());
        map.put("YongJi", rtTimeBus.getCrowdedStatus());
        map.put("RenShu", rtTimeBus.getPersonNumOnBus());

        firstAndNextBusRTTips = CommonFunctions.getFirstAndNextBusRTTips(this, routeRTimeInfo, rtTimeBus.getBusNumber(),
                blqp, routeBLSV2StationsVector, routeNiHePoints);

        String[] strs = RTimeActivity.getFirstAndNextBusInfo(firstAndNextBusRTTips, rtTimeBus, null, routeRTimeInfo);
        String n0 = strs[0], n1 = strs[1], n2 = strs[2], n3 = strs[3];
        String n4 = strs[4], n5 = strs[5];
        String firstbusTips = "";
        // A delay hint is built only when the bus has a positive record time, compared with the
        // server time.
        if (rtTimeBus.get_recTime() > 0) {
            firstbusTips = CommonFunctions.getBusDelayTimeTips(rtTimeBus.get_recTime(), routeRTimeInfo.getServerTime());
        }

        map.put("first_bus_timeout_tip", firstbusTips);
        map.put("busRaoXingTips", rtTimeBus.getBusRaoXingTips());//获取绕行 放在超时提示中显示

        map.put("ToStationZhanShu", n0);
        map.put("KaiWangDaoDaStation", n1);
        String busToStationTips0 = firstAndNextBusRTTips[0];
        if (!firstAndNextBusRTTips[6].equals("") && !firstAndNextBusRTTips[6].startsWith("0.0"))
            busToStationTips0 = busToStationTips0 + " " + firstAndNextBusRTTips[6];
        if (!firstAndNextBusRTTips[2].trim().equals("")) {
            map.put("Distance_ZhanShu", Integer.parseInt(firstAndNextBusRTTips[2]));
            map.put("ToStationTimeDistance", n2);
            map.put("Image", R.drawable.redbus_nearest);
            map.put("NearestMe", "");
            // With zhanpai_style 1 the icon depends only on the status type. In the other style,
            // the bus that MapSearchActivity reports as nearest also gets the nearest icon.
            if (RTimeActivity.zhanpai_style == 1) {
                if (rtTimeBus.getStatusType().equals("2")) {
                    map.put("Image", R.drawable.bluestation_left);
                } else {
                    map.put("Image", R.drawable.redstation_left);
                }
            } else {
                if (rtTimeBus.getStatusType().equals("2")) {
                    map.put("Image", R.drawable.bluebus_kaiwang);
                } else {
                    map.put("Image", R.drawable.redbus_daoda);
                }
                //离我最近的车
                RTimeBus nearestBus = MapSearchActivity.getNearestRTimeBus(blqp, routeRTimeInfo,
                        routeBLSV2StationsVector, routeNiHePoints, routeRTimeInfoStickyObject.getBusNumber());
                if (nearestBus != null && rtTimeBus.getBusNumber().equals(nearestBus.getBusNumber())) {
                    map.put("Image", R.drawable.redbus_nearest);
                }
            }

            map.put("RightIcon", R.drawable.ico_down_more);

            //车辆与我的距离
            String mToMeDistance = "";
            double toMeDistance = 0;
            // Location.distanceBetween gives meters, which are converted to kilometers, e.g. 1530
            // m becomes 1.53. Without a location the text is empty and the value 0, so in
            // paixuByDistanceToMe all such rows tie and keep their order.
            if (MapSearchActivity.myLocation != null) {
                float[] results = new float[1];
                Location.distanceBetween(rtTimeBus.getBus_lat(), rtTimeBus.getBus_lng(),
                        MapSearchActivity.myLocation.getLatitude(), MapSearchActivity.myLocation.getLongitude(), results);
                toMeDistance = results[0] / 1000.0;
                mToMeDistance = "距我：" + RTimeActivity.changeDistanceToMiOrGongLi(toMeDistance);
            }
            map.put("ToMeDistance", mToMeDistance);
            map.put("toMeDoubleDistance", toMeDistance);

            map.put("RTimeBus", rtTimeBus);

            // Joins the run type and the trimmed section station with a space. With no section
            // station only the run type remains.
            String RunType_SectionStation = rtTimeBus.getRunType();
            if (!rtTimeBus.getSectionStation().trim().equals("")) {
                RunType_SectionStation = RunType_SectionStation + " " + rtTimeBus.getSectionStation().trim();
            }
            map.put("RunType_SectionStation", RunType_SectionStation);
            return (HashMap<String, Object>) map;
        }
        return null;
    }

    /**
     * Selection sort keyed on Distance_ZhanShu. It builds newList and then refills the same list,
     * so callers see the list sorted in place. With flags 0 and 1 the absolute value is used; with
     * flag 2 the signed value is used, so passed buses come first. Example: 2, -1, 0 sort as 0,
     * -1, 2 under flag 0 and as -1, 0, 2 under flag 2.
     */
    private void paixu(List<Map<String, Object>> list) {
        int nn, mm, select = 0;
        List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
        while (list.size() > 0) {
            mm = 0x7FFFFFFF;
            select = 0;
            for (nn = 0; nn < list.size(); nn++) {
                Map<String, Object> map = list.get(nn);
                int ndistance = Integer.parseInt(map.get("Distance_ZhanShu").toString());
                if (busDisplayFlag != 2) {
                    ndistance = Math.abs(ndistance);
                }
                if (ndistance < mm) {
                    mm = ndistance;
                    select = nn;
                } else if (ndistance == mm) {//当前车站位置相等 从进站 已过站 离站的距离来排序
                    Map<String, Object> map1 = list.get(nn);
                    RTimeBus rtbus1 = (RTimeBus) map1.get("RTimeBus");
                    Map<String, Object> map2 = list.get(select);
                    RTimeBus rtbus2 = (RTimeBus) map2.get("RTimeBus");

                    // On a tie, a bus with status type "2" beats one without it. When both or
                    // neither have it, the one with the smaller getBusToStationDistance wins, and
                    // on an equal value the earlier row is kept.
                    if ((rtbus1.getStatusType().equals("2") || rtbus2.getStatusType().equals("2")) && !(rtbus1.getStatusType().equals("2") && rtbus2.getStatusType().equals("2"))) {
                        //状态不同时 开往状态的车排在前面
                        if (rtbus1.getStatusType().equals("2") && !rtbus2.getStatusType().equals("2")) {
                            mm = ndistance;
                            select = nn;
                        }
                    } else {//同状态的车 按到站距离比较
                        if (CommonFunctions.getBusToStationDistance(rtbus1) < CommonFunctions.getBusToStationDistance(rtbus2)) {
                            mm = ndistance;
                            select = nn;
                        }
                    }
                }
            }
            newList.add(list.get(select));
            list.remove(select);
        }
        list.addAll(newList);
    }

    /**
     * Selection sort by toMeDoubleDistance in kilometers. With flag 0 or 2, the first row picked,
     * the nearest one, is marked NearestMe and, outside zhanpai_style 1, given the nearest icon.
     */
    private void paixuByDistanceToMe(List<Map<String, Object>> list, int flag) {
        double mm, dis = 0;
        int nn, select = 0;
        List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();

        boolean bHasNearestBus = true;
        while (list.size() > 0) {
            select = 0;
            Map<String, Object> map = list.get(0);
            mm = Double.valueOf(map.get("toMeDoubleDistance").toString());
            for (nn = 0; nn < list.size(); nn++) {
                map = list.get(nn);
                dis = Double.valueOf(map.get("toMeDoubleDistance").toString());
                if (dis < mm) {
                    mm = dis;
                    select = nn;
                }
            }

            if (bHasNearestBus && (flag == 0 || flag == 2)) {//标记第一个车距离最近
                list.get(select).put("NearestMe", "1");

                if (RTimeActivity.zhanpai_style != 1)
                    list.get(select).put("Image", R.drawable.redbus_nearest);
                bHasNearestBus = false;
            }

            newList.add(list.get(select));
            list.remove(select);
        }
        list.addAll(newList);
    }

    //刷新列表
    private void refreshRoutesList(int n) {
        // Any exception, such as a failed number parse, is printed and leaves the previous list on
        // screen.
        try {
            if (bXiaCheTiXing) {
                return;
            }
            dataList = getListData(n);
            myDataAdapter.notifyDataSetChanged();

            if (dataList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                view_tip.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                view_tip.setVisibility(View.VISIBLE);
                // The empty-state picture and text exist only for flags 0 and 1. With flag 2 the
                // hint keeps whatever it last showed.
                switch (n) {
                    case 0:
                        //未过站的车
                        img_qst.setImageResource(R.drawable.img_wdz);
                        tv_qst.setText("暂无未过站车辆");
                        break;
                    case 1:
                        //已过站的车
                        img_qst.setImageResource(R.drawable.img_ydz);
                        tv_qst.setText("暂无已过站车辆");
                        break;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //取消 若果没有选中站点 并且是下车提醒，就需要关闭页面
    @Override
    public void onClickNegativeListPopup() {
        super.onClickNegativeListPopup();
        if (!bHasSelectedStation) {//还没有选站
            if (bXiaCheTiXing) {//下车提醒
                findViewById(R.id.rl_lockbus).setVisibility(View.GONE);
                finish();
            }
        }
    }

    @Override
    public void setSelectedListArray(List<Map<String, Object>> listArrays) {
        // For a station pick, the first entry marked "1" wins. In list mode i is the full station
        // index. In reminder mode i is the offset after the boarding stop, so the order is
        // boarding + 1 + i. Example: boarding "4" with i = 2 gives order "7" and name index 6.
        if (currentSelectedListType == 0) {
            bHasSelectedStation = true;
            HashMap<String, Object> map = null;
            loop:
            for (int i = 0; i < listArrays.size(); i++) {
                map = (HashMap<String, Object>) listArrays.get(i);
                if (map.get("itemselected").toString().equals("1")) {
                    stationLayout = findViewById(R.id.station_ll);
                    stationLayout.setVisibility(View.VISIBLE);

                    if (!bXiaCheTiXing) {
                        stationNameView.setText(stationsVector.elementAt(i));
                        selectedStationOrder = "" + (i + 1);
                        routeRTimeInfo.setStationIndex(String.valueOf(i));
                        setWaitingStationLatLng(i);

                        refreshRoutesList(busDisplayFlag);//刷新列表
                        Utils_2.setWaitingStation(stationNameView.getText().toString(), i);
                    } else {
                        String station = map.get("itemname_noindex").toString();
                        selectedStationOrder = "" + (Integer.parseInt(blqp.getStationOrder()) + 1 + i);
                        stationNameView.setText(stationsVector.elementAt(Integer.parseInt(selectedStationOrder) - 1));
                    }
                    break loop;
                }
            }
            // The reminder tip panel is redrawn after every station pick in that mode.
            if (bXiaCheTiXing) {
                initXiaCheTiXing();
            }
        } else if (currentSelectedListType == 1) {
            for (int i = 0; i < listArrays.size(); i++) {
                HashMap<String, Object> map = (HashMap<String, Object>) listArrays.get(i);
                if (map.get("itemselected").toString().equals("1")) {
                    // The label is converted to meters, shown, and saved with commit, which writes
                    // synchronously before returning.
                    XiaCheTipDistance = Integer.parseInt(distanceList[i].replace("米", ""));

                    tv_xiachetixing.setText(RTimeActivity.changeDistanceToMiOrGongLi(((double) XiaCheTipDistance) / 1000));

                    SharedPreferences sharedPreferences =
                            getSharedPreferences(CommonFunctions.GeneralDbName, Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("distance", XiaCheTipDistance);
                    editor.commit();

                    break;
                }
            }
        } else if (currentSelectedListType == 2) {
            for (int i = 0; i < listArrays.size(); i++) {
                HashMap<String, Object> hashMap = (HashMap<String, Object>) listArrays.get(i);
                // Bus actions are dispatched by label. The two evaluate entries require a login,
                // post the updated snapshot as a sticky event, and close this screen. Lock reuses
                // lockBusNumber with the tapped bus.
                if (hashMap.get("itemselected").toString().equals("1")) {
                    String actionName = hashMap.get("itemname").toString();
                    if (actionName.equals(OnRemindSetting)) {
                        setOnRemind();
                    } else if (actionName.equals(OffRemindSetting)) {
                        setOffRemind();
                    } else if (actionName.equals(EvaluateDriver)) {
                        if (HttpProcessor.checkUserLogin(LockBusNumberActivity.this)) {
                            EvaluateAllEntitys.DriverBaseInfoEntity driverEntity = EvaluateActivity.getDriverEntityByBusNumber(selectedBusNumber, routeDriversEntity);
                            if (driverEntity != null) {
                                Intent intent = new Intent(LockBusNumberActivity.this, DriverEvaluateActivity.class);
                                intent.putExtra("DriverEvaluateEntity", driverEntity);
                                intent.putExtra("routeName", routeRTimeInfo.getRouteName());
                                startActivity(intent);
                            }
                        }
                    } else if (actionName.equals(EvaluateBus)) {
                        if (HttpProcessor.checkUserLogin(LockBusNumberActivity.this)) {//检查用户是否已经登录
                            Intent intent = new Intent(LockBusNumberActivity.this, EvaluateActivity.class);
                            routeRTimeInfoStickyObject.setBusNumber(selectedBusNumber);
                            routeRTimeInfoStickyObject.setHideBusNumber(routeRTimeInfo.getRouteBean().getHideBusNumber());
                            EventBus.getDefault().postSticky(routeRTimeInfoStickyObject);
                            startActivity(intent);
                            finish();
                        }
                    } else if (actionName.equals(EvaluateRoute)) {
                        if (HttpProcessor.checkUserLogin(LockBusNumberActivity.this)) {//检查用户是否已经登录
                            Intent intent = new Intent(LockBusNumberActivity.this, EvaluateActivity.class);
                            routeRTimeInfoStickyObject.setHideBusNumber(routeRTimeInfo.getRouteBean().getHideBusNumber());
                            EventBus.getDefault().postSticky(routeRTimeInfoStickyObject);
                            startActivity(intent);
                            finish();
                        }
                    } else if (actionName.equals(DisplayBusInfo)) {
                        displayBusRTDetail();
                    } else if (actionName.equals(OnlyDisplayThisBus)) {
                        lockBusNumber(selectedBusNumber, selectedStationOrder);
                    }
                }
            }
        }
        // The base class handling runs after every popup type.
        super.setSelectedListArray(listArrays);
    }

    /**
     * Stops for an empty list or a stale position, and shows a message when the tapped bus has
     * arrived (stop distance 0) or already passed (negative). Otherwise it builds a
     * boarding-reminder bean for the selected station and tapped bus. Underscores are removed from
     * the city code.
     */
    private void setOnRemind() {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        if (selectPostion > dataList.size() - 1) {
            return;
        }
        HashMap<String, Object> hashMap = (HashMap<String, Object>) dataList.get(selectPostion);
        if (hashMap != null && Integer.parseInt(Objects.requireNonNull(hashMap.get("Distance_ZhanShu")).toString()) == 0) {
            showToast("当前车辆已到站");
            return;
        }
        HashMap<String, Object> m = (HashMap<String, Object>) dataList.get(selectPostion);
        if (m != null && Integer.parseInt(Objects.requireNonNull(m.get("Distance_ZhanShu")).toString()) < 0) {
            showToast("当前车辆已过站");
            return;
        }

        if (CollectionUtils.isEmpty(stationsVector) || routeRTimeInfo == null) {
            return;
        }

        StationInfoBean stationInfoBean = new StationInfoBean();
        stationInfoBean.setMobile(HttpProcessor.userPhone);
        stationInfoBean.setCityCode(CommonFunctions.CityCode.replaceAll("_", ""));
        stationInfoBean.setCityName(CommonFunctions.CityName);
        stationInfoBean.setLineName(routeRTimeInfo.getRouteName());
        stationInfoBean.setFromText(stationsVector.elementAt(0));
        stationInfoBean.setToText(lastStation);
        stationInfoBean.setStationName(stationNameView.getText().toString());
        stationInfoBean.setStationOrder(selectedStationOrder);
        stationInfoBean.setDirection(routeRTimeInfo.getUpperOrDown());
        stationInfoBean.setBusNum(selectedBusNumber);

        OnRemindHelper.getInstance().showOnRemindDialog(LockBusNumberActivity.this, stationInfoBean);
    }

    /**
     * Builds one bean per station from the tapped bus's station index to the end. Example: index 3
     * on a 10-station route gives orders 4 to 10, seven beans. The list is posted as a sticky
     * event with the bus's distance text, and then the reminder screen is opened.
     */
    private void setOffRemind() {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        if (selectPostion > dataList.size() - 1) {
            return;
        }
        stationInfoBeanList.clear();
        String distance = "";
        HashMap<String, Object> mapp = (HashMap<String, Object>) dataList.get(selectPostion);
        if (mapp != null) {
            distance = (String) mapp.get("ToMeDistance");
        }
        if (CollectionUtils.isEmpty(stationsVector) || stationsVector.size() <= busIndex - 1 || routeRTimeInfo == null) {
            return;
        }
        for (int i = busIndex; i < stationsVector.size(); i++) {
            StationInfoBean infoBean = new StationInfoBean();
            infoBean.setMobile(HttpProcessor.userPhone);
            infoBean.setCityCode(CommonFunctions.getCityCode().replaceAll("_", ""));
            infoBean.setCityName(CommonFunctions.getCityName());
            infoBean.setDirection(routeRTimeInfo.getUpperOrDown());
            infoBean.setLineName(routeRTimeInfo.getRouteName());
            infoBean.setStationOrder("" + (i + 1));
            infoBean.setStationName(stationsVector.get(i));
            infoBean.setFromText(stationsVector.get(0));
            infoBean.setToText(stationsVector.get(stationsVector.size() - 1));
            infoBean.setShowBusName(routeRTimeInfo.getRouteName());
            stationInfoBeanList.add(infoBean);
        }
        EventBus.getDefault().postSticky(new OffBusRemindEvent()
                .setStationInfoBeanList(stationInfoBeanList)
                .setBusNum(selectedBusNumber)
                .setDistance(distance)
                .setSelectIndex(0));
        OffBusRemindActivity.start(LockBusNumberActivity.this);
    }

    /**
     * Hands the tapped bus and the current waiting or alighting label to RTDetailActivity through
     * the sticky snapshot. This screen stays open.
     */
    public void displayBusRTDetail() {
        routeRTimeInfoStickyObject.setBusNumber(selectedBusNumber);
        routeRTimeInfoStickyObject.setWaitingOrOff(waitingOrOff);
        EventBus.getDefault().postSticky(routeRTimeInfoStickyObject);
        Intent intent = new Intent(LockBusNumberActivity.this, RTDetailActivity.class);
        startActivity(intent);
    }

    //显示下车提醒初始化界面
    private void initXiaCheTiXing() {
        findViewById(R.id.rl_xiachetixing_tip).setVisibility(View.VISIBLE);
        final TextView tv_tips = findViewById(R.id.tv_tips);
        tv_tips.setText("请将" + getResources().getString(R.string.app_name) + "定位权限设置为'始终允许'");
        //获取画笔标记 设置添加下划线
        tv_tips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (!Utils_2.checkPermissionGranted(this, "android.permission.ACCESS_BACKGROUND_LOCATION")) {//检查后台定位权限
                tv_tips.setVisibility(View.VISIBLE);
            } else
                tv_tips.setVisibility(View.GONE);
        } else {
            tv_tips.setVisibility(View.GONE);
        }


        TextView tv_status_tips = findViewById(R.id.tv_status_tips);
        tv_status_tips.setText("请为" + getResources().getString(R.string.app_name) + "开启允许通知权限");
        tv_status_tips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        //有通知权限 并不是VIVO手机不显示
        if (Utils_2.isNotificationEnabled() && !Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            tv_status_tips.setVisibility(View.GONE);
        } else {
            tv_status_tips.setVisibility(View.VISIBLE);
        }

        tv_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils_2.enterPermissionSetting(LockBusNumberActivity.this);
            }
        });

        //跳转到通知设置
        tv_status_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Utils_2.enterNotificationSetting(LockBusNumberActivity.this);
            }
        });

    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep it alive.
     * Messages that arrive after the activity is finishing or destroyed are dropped. Message 1
     * rebuilds the list with the current filter.
     */
    private static class MyMessageHandler extends Handler {
        private final WeakReference<LockBusNumberActivity> mActivity;

        public MyMessageHandler(LockBusNumberActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LockBusNumberActivity activity = mActivity.get();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.refreshRoutesList(activity.busDisplayFlag);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created while the activity is being constructed, so the no-argument Handler constructor
     * binds it to that thread's looper, the main one, where list refreshes must run.
     */
    private final MyMessageHandler myMessageHandler = new MyMessageHandler(this);
}
