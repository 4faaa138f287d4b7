package com.nordalix.mybus.defines;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.nordalix.mybus.BusProposalResulteActivity;
import com.nordalix.mybus.CollectionFragmentActivity;
import com.nordalix.mybus.HomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.RouteParamActivity;
import com.nordalix.mybus.SelectCityActivity;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.history.HistorySelectorActivity;
import com.nordalix.mybus.history.HistoryVector;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.AMapEx;
import com.nordalix.mybus.utils.CityInitParam;
import com.nordalix.mybus.utils.MyListPopup;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends MyFragmentActivity implements
        IDialogActivityCallBack, IDispatcher, IHistoryItemHandler, IListPopupDispatcher {
    protected View total_history_view;
    private CustomDialog.Builder alertDialog = null;

    private boolean bDisplayBusCollection = true;
    private boolean bDisplayHomeMenu = true;
    private boolean bDisplayExitMenu = true;
    public boolean bHasCancel = false;

    public ListView history_listView = null;
    public List<Map<String, Object>> historyDataList = null;
    public int[] historytype = null;

    /**
     * historyDataList must already have been read, or this throws.
     */
    public void delAllHistoryItemsDialog() {
        if (historyDataList.size() == 0) {
            this.showToast("没有历史查询记录");
        } else {
            delHistoryDialog(this, "清空查询历史？", true, null);
        }
    }

    /*
     * 定制Menu
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When base items were not added (bDisplayBaseMenu false), findItem returns null. The
        // exception then skips every visibility change after that point.
        try {
            // 1003: 我的收藏
            if (this.bDisplayBusCollection) {
                menu.findItem(1003)
                        .setVisible(true);
            } else {
                menu.findItem(1003)
                        .setVisible(false);
            }
            // 1005: 首页
            if (this.bDisplayHomeMenu) {
                menu.findItem(1005)
                        .setVisible(true);
            } else {
                menu.findItem(1005)
                        .setVisible(false);
            }

            // 1002: 退出
            if (this.bDisplayExitMenu) {
                menu.findItem(1002)
                        .setVisible(true);
            } else {
                menu.findItem(1002)
                        .setVisible(false);
            }
        } catch (Exception ex) {
        }

        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (bDisplayBaseMenu) {
            menu.add(0, 1003, 0,
                    getResources().getString(R.string.mycolllection));
            menu.add(0, 1005, 0, "首页");
        }

        // 设置Menu可见性
        onPrepareOptionsMenu(menu);

        // modify menu style
        currentSelectedListType = 1000;
        List<Map<String, Object>> objDataList = CommonFunctions
                .getHashMapDataArrayFrmMenu(menu);

        if (this.myListPopup != null && this.myListPopup.isShowing()) {
            this.myListPopup.dismiss();
        }
        myListPopup = new MyListPopup(this, this, objDataList, "", false, "",
                "", Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        myListPopup.showAtLocation(findViewById(R.id.ll_base_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Returning false keeps the system menu from opening. The same items are shown in the
        // MyListPopup instead, and type 1000 routes the picked row back into
        // onOptionsItemSelected.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1001:
                break;
            // 退出
            case 1002:
                exitAppConfirm();
                break;
            // 我的收藏
            case 1003:
                onClickedMyCollection(this);
                break;
            // 清空历史
            case 1004:
                delAllHistoryItemsDialog();
                break;
            // 首页
            case 1005:
                baseGotoHomePage();
                break;
            default:
                break;
        }
        // The base class always sees the item too, after the local handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * BusOrMapFlag is 1 from the bus-proposal and station-to-station screens and 0 from everywhere
     * else. REORDER_TO_FRONT brings an existing collection screen forward instead of stacking a
     * new one.
     */
    public static void onClickedMyCollection(Activity activity) {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();

        int intParam = 0;
        if (activity instanceof RTimeActivity) {
            intParam = 0;
        } else if (activity instanceof BusProposalResulteActivity) {
            intParam = 1;
        } else if (activity instanceof ZhanZhanParamActivity) {
            intParam = 1;
        } else if (activity instanceof RouteParamActivity) {
            intParam = 0;
        }
        mBundle.putInt("BusOrMapFlag", intParam);
        intent.putExtras(mBundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(activity, CollectionFragmentActivity.class);
        activity.startActivity(intent);

    }

    /**
     * Returns region when no city matches it, and the one city name when exactly one matches.
     * Otherwise it shows a picker and returns "", so callers must treat "" as a choice still
     * pending that arrives through setSelectedListArray.
     */
    public String selectRegionCitys(String region, String notTipAnyTime) {
        this.notTipAnyTime = notTipAnyTime;

        List<Object> objValueList = new ArrayList<Object>();
        List<String> regionCityNameList = new ArrayList<String>();
        List<String> tipsList = new ArrayList<String>();
        if (SelectCityActivity.cityInitParamList != null) {
            for (CityInitParam var : SelectCityActivity.cityInitParamList
                    .getCityinitparam()) {
                if (var.getRegion().equals(region)) {
                    String varAlias = var.getAlias();
                    // Shows the alias when one is set, but the value handed back is always the
                    // real city name.
                    regionCityNameList.add(varAlias.equals("") ? var
                            .getCityname() : varAlias);
                    objValueList.add(var.getCityname());
                    tipsList.add(var.getTips());
                }
            }
        }

        if (objValueList.size() == 0) {
            return region;
        } else if (objValueList.size() == 1) {
            return objValueList.get(0).toString();
        } else if (notTipAnyTime == null || notTipAnyTime.equals(""))

        {
        } else {
            // A non-empty notTipAnyTime adds an extra option whose value is that same text.
            // Picking it turns off the region-switch tip instead of switching city.
            regionCityNameList.add(notTipAnyTime);
            tipsList.add("");
            objValueList.add(notTipAnyTime);
        }

        List<Map<String, Object>> objDataList = CommonFunctions
                .getDataListFrmStringsSnapsObjects(regionCityNameList, tipsList,
                        objValueList, null, false);

        if (this.myListPopup != null && this.myListPopup.isShowing()) {
            this.myListPopup.dismiss();
        }
        myListPopup = new MyListPopup(this, BaseActivity.this, objDataList,
                "请选择数据提供方", false, "", "",
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        myListPopup.showAtLocation(findViewById(R.id.ll_base_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Set after the popup is built; setSelectedListArray relies on this code to read the
        // picked row as a city.
        currentSelectedListType = 1001;

        return "";
    }

    /**
     * Dispatches a popup choice by currentSelectedListType. Only the first row marked "1" is used,
     * and rows must be HashMaps with the keys read here. An unknown type such as the initial -1
     * ignores the choice, and 5000 rows are display only.
     */
    @Override
    public void setSelectedListArray(List<Map<String, Object>> selectedList) {
        // 1000: 菜单, 1001: 选择区域城市, 5000: 发车时段, 10000: 拨打电话
        if (currentSelectedListType == 1000) {
            try {
                for (int i = 0; i < selectedList.size(); i++) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> singleRow = (HashMap<String, Object>) selectedList
                            .get(i);
                    if (singleRow.get("itemselected").toString().equals("1")) {
                        MenuItem item = (MenuItem) singleRow.get("menuitem");
                        onOptionsItemSelected(item);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (currentSelectedListType == 1001) {
            try {
                for (int i = 0; i < selectedList.size(); i++) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> singleRow = (HashMap<String, Object>) selectedList
                            .get(i);
                    if (singleRow.get("itemselected").toString().equals("1")) {
                        String cityName = singleRow.get("itemvalue").toString();
                        // Compared against the field, so notTipAnyTime must not have changed since
                        // the picker was built.
                        if (cityName.equals(notTipAnyTime)) {
                            PoiSearchActivity.bNeedTipSwitchRegionCity = false;
                            return;
                        }
                        switchToCity(cityName);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (currentSelectedListType == 5000) {
        } else if (currentSelectedListType == 10000) {
            for (int i = 0; i < selectedList.size(); i++) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> singleRow = (HashMap<String, Object>) selectedList
                        .get(i);
                if (singleRow.get("itemselected").toString().equals("1")) {
                    String valueStr = singleRow.get("itemname").toString();
                    // Only extracting and dialing the number is guarded here; the row cast and
                    // lookup above are not.
                    try {
                        // Dials only the text after the first colon. "Office:12345" dials "12345";
                        // text with no colon is dialed as is.
                        int idx = valueStr.indexOf(":");
                        if (idx != -1) {
                            valueStr = valueStr.substring(idx + 1,
                                    valueStr.length());
                        }

                        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + valueStr));
                        startActivity(phoneIntent);
                    } catch (Exception e) {
                    }
                    return;
                }
            }
        }
    }

    /**
     * sep goes to String.split, so it is a regular expression. "123,456" with "," shows a two-row
     * picker, a single number opens the dialer directly, and blank input does nothing.
     */
    public void callPhone(String phoneNums, int baseviewid, String title,
                          String sep) {
        if (!phoneNums.trim().equals("")) {
            try {
                String[] phoneNumsArray = phoneNums.trim().split(sep);
                if (phoneNumsArray.length == 1) {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + phoneNumsArray[0]));
                    startActivity(phoneIntent);
                } else {
                    currentSelectedListType = 10000;
                    List<Map<String, Object>> objDataList = CommonFunctions
                            .getHashMapDataArrayFrmStrings(phoneNumsArray, null,
                                    false);

                    if (this.myListPopup != null
                            && this.myListPopup.isShowing()) {
                        this.myListPopup.dismiss();
                    }
                    this.myListPopup = new MyListPopup(this, BaseActivity.this,
                            objDataList, title, false, "", "",
                            Gravity.CENTER_VERTICAL);
                    // Anchored to the caller's view id rather than the base layout, so that view
                    // must exist in the current layout.
                    myListPopup.showAtLocation(findViewById(baseviewid),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Same request as code 1001 in onClickPositiveButton: the city is passed with DirectChangeCity
     * set.
     */
    public void switchToCity(String objValue) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, SelectCityActivity.class);
        intent.putExtra("DirectChangeCity", true);
        intent.putExtra("CityName", objValue);
        startActivity(intent);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////// MyListPopup ////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public MyListPopup myListPopup;
    public String notTipAnyTime = "";
    /**
     * Codes: 1000 menu, 1001 region city, 5000 departure periods, 10000 phone numbers. -1 means no
     * popup choice is expected.
     */
    public int currentSelectedListType = -1;
    public boolean bDisplayBaseMenu = true;

    /**
     * true lists each departure period as "first - last" from seTimes; false opens the historical
     * moment screen instead.
     */
    public void displayStartEndTimes(boolean bStartEndTimes) {
        if (bStartEndTimes) {
            currentSelectedListType = 5000;
            String[] firstClassList = new String[seTimes.size()];
            for (int i = 0; i < seTimes.size(); i++) {
                FirstLastClass flc = seTimes.get(i);
                firstClassList[i] = flc.getFirst() + " - " + flc.getLast();
            }

            List<Map<String, Object>> objDataList = CommonFunctions
                    .getHashMapDataArrayFrmStrings(firstClassList, null, false);

            if (this.myListPopup != null && this.myListPopup.isShowing()) {
                this.myListPopup.dismiss();
            }
            this.myListPopup = new MyListPopup(this, this, objDataList, "发车时段",
                    false, "", "", Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            myListPopup.showAtLocation(findViewById(R.id.ll_base_layout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            openHistoricalMomentActivity();
        }
    }

    // 退出app确认提示
    public void exitAppConfirm() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("是否退出"
                + getResources().getString(R.string.app_name) + "？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitApp();
            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        builder.create_new2().show();
    }

    // EditText光标移动到最后
    public void setCursorLastPos(EditText editText) {
        try {
            CharSequence text = editText.getText().toString().trim();
            int len = text.length();
            editText.setSelection(len);
        } catch (Exception ex) {
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////// HistoryItem ////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 对历史记录条目进行长按操作
    public void setOnHistoryItemLongClickListener() {
        history_listView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> map = (HashMap<String, Object>) history_listView
                                .getItemAtPosition(position);
                        HistoryItem hItem = (HistoryItem) map.get("HistoryItem");

                        delHistoryDialog(BaseActivity.this,
                                "删除此条历史记录吗？", false, hItem);
                        // Returning true consumes the long press so the row's normal click doesn't
                        // also fire.
                        return true;
                    }
                });
    }

    // 弹出提示对话框
    public void delHistoryDialog(final Context context, String message,
                                 final boolean bDelAll, final HistoryItem hItem) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bDelAll) {
                    // Logs the count before deleting, since it would be zero afterward. A failure
                    // here doesn't stop the deletion.
                    try {
                        HistoryVector historyVector = HistoryHandler
                                .getHistoryVector(context, null);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("历史记录数量", historyVector.getHistoryVector()
                                .size() + "");
                        MobclickAgent.onEvent(context, "home_history-clear", map);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    BaseActivity.delAllHistoryItems(context, historytype);
                } else {
                    HistoryHandler.delHistoryItem(context, hItem);
                }
                // Refresh this screen first, then notify other screens through EventBus that
                // history changed.
                readAndRefreshHistoryItem(context);
                EventBus.getDefault().post(new MessageEvent("delhistoryitem"));
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        builder.setCancelable(false);
        builder.create_new2().show();
    }

    // 清空所有历史记录
    public static void delAllHistoryItems(Context context, int[] historytype) {
        HistoryHandler.delAllHistoryItems(context, historytype);
    }

    public List<FirstLastClass> seTimes = new ArrayList<FirstLastClass>();
    private int dialogIndex = 0;

    // 延时显示等待对话框，仅当期间没有新的对话框请求时才显示
    class displayReadingDataDialogThread implements Runnable {
        private int index = 0;

        public displayReadingDataDialogThread(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            // closeWaitingDialog nulls alertDialog, so a close that comes before the delay runs
            // means the dialog is never shown.
            if (alertDialog != null && index == dialogIndex
                    && !BaseActivity.this.isFinishing()) {
                if (!BaseActivity.this.isDestroyed()) {
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void displayWaitingDialog(final boolean bInActivity,
                                     final String msg, final long dDay) {
        try {
            // Increment before capturing, so any runnable still pending from an earlier request
            // sees a stale index and does nothing.
            ++dialogIndex;
            int index = dialogIndex;
            alertDialog = new CustomDialog.Builder(this)
                    .setMessage(msg)
                    .setPositiveButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Sets the flag that running work can poll to stop. With
                                    // bInActivity it also ends this screen.
                                    bHasCancel = true;
                                    if (bInActivity) {
                                        finish();
                                    }
                                }
                            }).setCancelable(false);
            // dDay is the delay in milliseconds before the dialog appears; work that finishes
            // sooner shows no dialog at all.
            baseHandler
                    .postDelayed(new displayReadingDataDialogThread(index), dDay);
        } catch (Exception ex) {
        }
    }

    public void displayWaitingDialog(final boolean bInActivity,
                                     final String msg, boolean isContentCenter) {
        try {
            ++dialogIndex;
            int index = dialogIndex;
            alertDialog = new CustomDialog.Builder(this)
                    .setMessage(msg)
                    .setContentCenter(isContentCenter)
                    .setPositiveButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    bHasCancel = true;
                                    if (bInActivity) {
                                        finish();
                                    }
                                }
                            }).setCancelable(false);
            baseHandler.postDelayed(new displayReadingDataDialogThread(index),
                    1000);
        } catch (Exception ex) {
        }
    }

    public void displayWaitingDialogNoButton(boolean bInActivity, String msg) {
        try {
            ++dialogIndex;
            int index = dialogIndex;
            alertDialog = new CustomDialog.Builder(this).setMessage(msg)
                    .setCancelable(false);
            baseHandler.postDelayed(new displayReadingDataDialogThread(index),
                    1000);
        } catch (Exception ex) {
        }
    }

    /**
     * Safe to call when no dialog is pending. Dismiss is skipped once the activity is finishing or
     * destroyed, but the reference is always cleared so a pending show is cancelled.
     */
    public void closeWaitingDialog() {
        if (!isDestroyed() && !isFinishing()) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
        alertDialog = null;
    }

    private final BaseHandler baseHandler = new BaseHandler(this);

    private boolean bNeedDrawMe = false;

    /**
     * aMapEx must exist before drawMe so the new marker can be registered with it.
     */
    public void initaMapEx(AMap aMap) {
        aMapEx = new AMapEx(this);
        this.aMap = aMap;
        bNeedDrawMe = true;
        drawMe();
    }

    public AMapEx aMapEx;
    public AMap aMap;
    public Marker myPositionMarker;

    /**
     * Draws only once initaMapEx has run and a location is known. The marker is created once, then
     * only moved on later calls.
     */
    public void drawMe() {
        try {
            if (MapSearchActivity.myLocation != null && aMap != null) {
                if (bNeedDrawMe) {
                    LatLng latLng = new LatLng(MapSearchActivity.myLocation
                            .getLatitude(), MapSearchActivity.myLocation
                            .getLongitude());
                    if (myPositionMarker == null) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        // Flat and centred, so the icon lies on the map and its middle sits on the
                        // location.
                        markerOptions.setFlat(true);
                        markerOptions.anchor(0.5f, 0.5f);
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_icon_location));
                        myPositionMarker = aMap.addMarker(markerOptions);
                        if (aMapEx != null) {
                            aMapEx.setCurrentMarker(myPositionMarker);
                        }
                    }
                    myPositionMarker.setPosition(latLng);
                }
            }
        } catch (Exception ex) {
        }
    }

    private RefreshHistoryItemRun refreshHistoryItemRun = new RefreshHistoryItemRun(
            this);

    /**
     * Reads the data now but posts the list refresh through baseHandler. The view update therefore
     * runs later on that handler's looper, not inside this call.
     */
    public void readHistoryItem(Context context) {
        historyDataList = HistorySelectorActivity.getHistoryItemsList(context,
                historytype);
        baseHandler.post(refreshHistoryItemRun);
    }

    /**
     * Needs history_listView and total_history_view already set. An empty list hides the history
     * block and shows the home page tip; otherwise the reverse.
     */
    public void refreshHistoryItem(Context context) {
        HistorySelectorActivity.initListView(context, historyDataList,
                history_listView);
        HistorySelectorActivity.setOnListViewItemClickListener(this,
                history_listView, this);
        if (historyDataList.size() == 0) {
            total_history_view.setVisibility(View.GONE);
            try {
                if (HomePageActivity.homePageActivity != null) {
                    HomePageActivity.homePageActivity.view_tip
                            .setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            total_history_view.setVisibility(View.VISIBLE);
            try {
                if (HomePageActivity.homePageActivity != null) {
                    HomePageActivity.homePageActivity.view_tip
                            .setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Does the read and refresh in one pass. It finds the history block by id, so it works even
     * when the total_history_view field was never assigned.
     */
    public void readAndRefreshHistoryItem(Context context) {
        try {
            historyDataList = HistorySelectorActivity.getHistoryItemsList(
                    context, historytype);
            HistorySelectorActivity.initListView(context, historyDataList,
                    history_listView);
            HistorySelectorActivity.setOnListViewItemClickListener(this,
                    history_listView, this);

            // A missing view returns null here, which the checks below allow.
            View total_history_view = this.findViewById(R.id.total_history_view);

            if (historyDataList.size() == 0) {
                if (total_history_view != null) {
                    total_history_view.setVisibility(View.GONE);
                }
                try {
                    if (HomePageActivity.homePageActivity != null) {
                        HomePageActivity.homePageActivity.view_tip
                                .setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                if (total_history_view != null) {
                    total_history_view.setVisibility(View.VISIBLE);
                }
                try {
                    if (HomePageActivity.homePageActivity != null) {
                        HomePageActivity.homePageActivity.view_tip
                                .setVisibility(View.GONE);
                        HomePageActivity.homePageActivity.refreshHistoryList();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            try {
                if (HomePageActivity.homePageActivity != null) {
                    HomePageActivity.homePageActivity.refreshHistoryList();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Swaps the start and end points held in Common, then reopens the result screen with the
     * reversed trip. The temporaries keep the old start values while the end values are copied
     * over.
     */
    public void fanxiangHuanCheng() {
        try {
            bHasCancel = false;

            String startPointName = Common.Searched_StartPointName;
            String startPointLat = Common.Searched_StartPointLat;
            String startPointLng = Common.Searched_StartPointLng;
            String startPointAddress = Common.Searched_StartPointAddress;

            Common.Searched_StartPointName = Common.Searched_EndPointName;
            Common.Searched_StartPointLat = Common.Searched_EndPointLat;
            Common.Searched_StartPointLng = Common.Searched_EndPointLng;
            Common.Searched_StartPointAddress = Common.Searched_EndPointAddress;

            Common.Searched_EndPointName = startPointName;
            Common.Searched_EndPointLat = startPointLat;
            Common.Searched_EndPointLng = startPointLng;
            Common.Searched_EndPointAddress = startPointAddress;

            // Address is swapped in Common but is not part of the search parameter.
            ZhanZhanSearchParam zhan2sparam = new ZhanZhanSearchParam();
            zhan2sparam.setStartPointName(Common.Searched_StartPointName);
            zhan2sparam.setStartPointLat(Common.Searched_StartPointLat);
            zhan2sparam.setStartPointLng(Common.Searched_StartPointLng);
            zhan2sparam.setEndPointName(Common.Searched_EndPointName);
            zhan2sparam.setEndPointLat(Common.Searched_EndPointLat);
            zhan2sparam.setEndPointLng(Common.Searched_EndPointLng);

            Intent intent = new Intent();
            intent.putExtra("ZhanZhanSearchParam", zhan2sparam.serialize());
            // CLEAR_TOP reuses the result screen already in the stack and removes the screens
            // above it; this screen is finished too.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this, BusProposalResulteActivity.class);
            startActivity(intent);
            this.finish();
        } catch (Exception ex) {
            this.showToast("Poi坐标异常");
        }
    }

    /**
     * Request codes: 1001 switches city, with obj holding the city name; 1002 opens location
     * settings; 1004 opens APN settings. 1003 does nothing.
     */
    @Override
    public void onClickPositiveButton(boolean noRemind, boolean selectRemind,
                                      int requestCode, Object obj) {
        // 1001: 切换城市, 1002: 打开GPS设置, 1003: 首页, 1004: 打开网络设置
        if (requestCode == 1001) {
            Intent intent = new Intent();
            intent.setClass(BaseActivity.this, SelectCityActivity.class);
            intent.putExtra("DirectChangeCity", true);
            intent.putExtra("CityName", obj.toString());
            startActivity(intent);
        } else if (requestCode == 1002) {
            // The GPS reminder choice is saved only when the dialog offered the option; the APN
            // choice below is always saved.
            if (selectRemind) {
                CommonFunctions.bNeedTipNotOpenGPS = !noRemind;
                PreParam.Save(this);
            }

            // Open 'Location'
            startActivity(new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        } else if (requestCode == 1003) {
        } else if (requestCode == 1004) {
            CommonFunctions.bNeedTipAPN = !noRemind;
            PreParam.Save(this);

            Intent appIntent = new Intent(
                    Settings.ACTION_APN_SETTINGS);
            BaseActivity.this.startActivity(appIntent);
        }
    }

    /**
     * Same reminder handling as the positive button, without opening any settings screen.
     */
    @Override
    public void onClickNegativeButton(boolean noRemind, boolean selectRemind,
                                      int requestCode, Object obj) {
        if (requestCode == 1002) {
            if (selectRemind) {
                CommonFunctions.bNeedTipNotOpenGPS = !noRemind;
                PreParam.Save(this);
            }
        } else if (requestCode == 1003) {
        } else if (requestCode == 1004) {
            CommonFunctions.bNeedTipAPN = !noRemind;
            PreParam.Save(this);
        }
    }
}
