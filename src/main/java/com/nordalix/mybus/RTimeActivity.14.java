package com.nordalix.mybus;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.ZhanPaiFav;
import com.nordalix.mybus.event.RouteRTimeInfoStickyObject;
import com.nordalix.mybus.history.ZhanPaiCollectionActivity;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.FindFragment;
import com.nordalix.mybus.utils.MyMapView;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.ToastUtil;
import java.util.Vector;
import org.greenrobot.eventbus.EventBus;

public class RTimeActivity extends BaseActivity implements View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
        AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnMapTouchListener, AMap.OnMarkerClickListener, XListView.IXListViewListener, IDispatcher {

    public BusLineQueryParam blqp = null;
    public boolean bRefreshHasStoped = true;
    public MyMapView mapView;

    /**
     * Static, so the label is shared across instances; changGuiSearchBus resets it to the
     * waiting-station label.
     */
    public static String waitingOrOff = "等车站：";

    public Vector<String> stationNameVector = new Vector<String>();
    public String searchedBusNumber = "";
    public String preAlertBusNumber;
    public RouteRTimeInfo routeRTimeInfo = null;
    public Vector<PointDouble> routeNiHePoints;
    public boolean bEnterLockBusNumberActivity = false;
    public static int zhanpai_style = 2;

    private FindFragment findFragment = null;
    private Vector<BusLineStationVer2> routeBLSV2StationsVector;
    Runnable refreshRunnable;
    MyRtzpHttpAsyncTaskThread rtzpHttpTaskThread;
    public RouteRTimeInfoStickyObject routeRTimeInfoStickyObject;

    @Override
    protected void onPause() {
        super.onPause();
        // Skips all pause handling when the activity did not open normally; only the base pause
        // runs.
        if (!bNormalOpen) {
            return;
        }
        closeWaitingDialog();
        try {
            if (findFragment != null) {
                findFragment.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An active reminder or a pending switch to LockBusNumberActivity keeps refreshing alive
        // while paused. Otherwise the refresh is marked stopped. The lock flag is cleared after
        // one pause, so it only covers the pause caused by that switch.
        if (bNeedAlert) {
            bRefreshHasStoped = false;
        } else {
            if (bEnterLockBusNumberActivity) {
                bRefreshHasStoped = false;
            } else
            {
                bRefreshHasStoped = true;
            }

            bEnterLockBusNumberActivity = false;
        }

        try {
            if (mapView != null){
                mapView.onPause();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

private void lockBus(String busNumberArray, boolean bXiaCheTiXing) {
    if (routeRTimeInfo == null) {
        showToast("目前线路上暂无车辆");
    } else {
        // With no route data but no station list, nothing happens and no message is shown.
        if (routeBLSV2StationsVector != null) {
            if (bXiaCheTiXing) {
                // Station order is 1-based, so equal to the list size means the waiting station is
                // the last one and there is no later stop to alight at. A non-numeric order throws
                // NumberFormatException here.
                if (Integer.parseInt(blqp.getStationOrder()) == this.stationNameVector.size()) {
                    ToastUtil.show("已经在终点站了");
                    return;
                }
            }
            routeRTimeInfoStickyObject = new RouteRTimeInfoStickyObject();
            routeRTimeInfoStickyObject.setRouteRTimeInfo(routeRTimeInfo);
            routeRTimeInfoStickyObject.setBlqp(blqp);
            // The last name in the list is taken as the terminal; an empty list throws here.
            routeRTimeInfoStickyObject.setEndStationName(stationNameVector
                    .elementAt(stationNameVector.size() - 1));
            routeRTimeInfoStickyObject.setBusNumber(searchedBusNumber);
            routeRTimeInfoStickyObject.setStationNameVector(stationNameVector);
            routeRTimeInfoStickyObject.setRouteBLSV2StationsVector(routeBLSV2StationsVector);
            routeRTimeInfoStickyObject.setRouteNiHePoints(routeNiHePoints);
            routeRTimeInfoStickyObject.setbXiaCheTiXing(bXiaCheTiXing);
            // An empty or null number list is not passed on, so the receiver keeps its default.
            if (busNumberArray != null && busNumberArray.equals("") == false) {
                routeRTimeInfoStickyObject.setBusNumberArray(busNumberArray);
            }
            // Posted sticky before the activity starts, so LockBusNumberActivity can still receive
            // it after it registers, even though the post happened earlier.
            EventBus.getDefault().postSticky(routeRTimeInfoStickyObject);
            Intent intent = new Intent();
            intent.setClass(this, LockBusNumberActivity.class);
            // Set before startActivity so the onPause that follows keeps the refresh running
            // instead of stopping it.
            bEnterLockBusNumberActivity = true;
            startActivity(intent);
        }
    }
}

    private void changGuiSearchBus() {
        searchedBusNumber = "";
        waitingOrOff = "等车站：";
        this.displayReadingDataDialog(this.getResources().getString(R.string.is_reading_data));
        reInitCmdAndPost();
        // "-1" marks that no bus is preselected for a reminder, both here and in
        // MapSearchActivity.
        preAlertBusNumber = "-1";
        MapSearchActivity.preAlertBusNumber = "-1";
        setShiKeBiaoTip();
    }

    private void fanXiang(boolean bOpenMap) {
        if (blqp == null) {
            return;
        }

        Intent intent = new Intent();
        String upperOrDown = "";
        // Any value other than "1" is treated as the other direction and flips to "1".
        if (blqp.getUpperOrDown().equals("1")) {
            upperOrDown = "2";
        } else {
            upperOrDown = "1";
        }

        BusLineQueryParam fanxiangBLQP = new BusLineQueryParam();
        fanxiangBLQP.setCityName(blqp.getCityName());
        fanxiangBLQP.setIsFirst(blqp.getIsFirst());
        fanxiangBLQP.setUpperOrDown(upperOrDown);
        fanxiangBLQP.setRouteNumber(blqp.getRouteNumber());
        boolean bHasAlreadySetRouteNumber = false;
        if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean() != null) {
            // A non-empty second route number means the reverse run is its own route, always
            // queried as direction "1".
            if (routeRTimeInfo.getRouteBean().getRouteNumber2().equals("") == false) {
                fanxiangBLQP.setRouteNumber(routeRTimeInfo.getRouteBean().getRouteNumber2());
                fanxiangBLQP.setUpperOrDown("1");
                bHasAlreadySetRouteNumber = true;
            }
        }
        if (bHasAlreadySetRouteNumber == false) {
            if (routeRTimeInfo != null) {
                if (routeRTimeInfo.getRouteBean() != null) {
                    // Loop type "0" has no reverse run. Instead, look for the first station with
                    // the same name at a different position. The current station's index is its
                    // 1-based order minus 1, e.g. order 5 is skipped at index 4.
                    if (routeRTimeInfo.getRouteBean().getLoopType().equals("0") == true) { //单向线路
                        int iFindSameStationAsCurrentStationIndex = -1;
                        for (int i = 0; i < stationNameVector.size(); i++) {
                            String stationNameInVector = stationNameVector.elementAt(i);
                            if (stationNameInVector.equalsIgnoreCase(blqp.getStationName()) == true) {
                                if (i != Integer.parseInt(blqp.getStationOrder()) - 1) {
                                    iFindSameStationAsCurrentStationIndex = i;
                                    break;
                                }
                            }
                        }
                        if (iFindSameStationAsCurrentStationIndex >= 0) {
                            showToast("此为单向线路，已将等车站设为对面同名站");
                            setWaitingStationToPosition(false, iFindSameStationAsCurrentStationIndex);
                            return;
                        } else {
                            showToast("此为单向线路，没有反向");
                            return;
                        }
                    }
                }
            }
        }
        fanxiangBLQP.setStationName(blqp.getStationName());
        intent.putExtra("BusLineQueryParam", fanxiangBLQP.serialize());
        intent.putExtra("FirstOpenMapTab", bOpenMap);
        intent.setClass(this, RTimeActivity.class);
        // Reopens this activity for the reverse direction and finishes the current one, so only
        // one line screen stays open.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private String[] getHelpInfo() {
        String[] helpInfo;
        String staionOpt = "";
        try {
            staionOpt = waitingOrOff.substring(0, 3);
        } catch (Exception e) {
        }
        String tmp1 = CommonFunctions.getBusCrowedStatusString("0");
        String tmp2 = CommonFunctions.getBusCrowedStatusString("1");
        String tmp3 = CommonFunctions.getBusCrowedStatusString("2");
        String tmp4 = CommonFunctions.getBusCrowedStatusString("3");
        String tmp5 = CommonFunctions.getBusCrowedStatusString("4");
        helpInfo = new String[]{"表示车内的拥挤程度为：" + tmp2
                , "表示车内的拥挤程度为：" + tmp3
                , "表示车内的拥挤程度为：" + tmp4
                , "表示公交车辆正开往前方站点，点击它可选择只显示该车"
                , "表示公交车辆已到达该站点，点击它可选择只显示该车"
                , "设置预约提醒"
                , "开启了预约提醒"
                , "点击不是等车站的站点，可将其设为等车站"
                , "长按、双击任意站点，或点击已是等车站的站点，可展示更多功能入口"
                , (getResources().getString(R.string.changgui))
                , "橘色站名表示等车站、点击该图标设为等车站"
                , "绿色站名表示下车站、点击该图标设为下车站"};
        // Each text entry describes the icon at the same index in getHelpIcon. Both lists hold 12
        // entries in the default style and 18 in style 2, and must be edited together.
        if (zhanpai_style == 2) {
            String tmp[] = new String[]{"表示车内的拥挤程度为：" + tmp2
                    , "表示车内的拥挤程度为：" + tmp3
                    , "表示车内的拥挤程度为：" + tmp4
                    , "表示最近的未过站车辆"
                    , "设置预约提醒"
                    , "开启了预约提醒"
                    , (getResources().getString(R.string.changgui))
                    , "线路速度较快"
                    , "线路速度适中"
                    , "线路速度较慢"
                    , "等车站"
                    , "下车站"
                    , "点击不是等车站的站点，可将其设为等车站"
                    , "长按、双击任意站点，或点击已是等车站的站点，可展示更多功能入口"
                    , "表示该站点距离您最近"
                    , "表示该站点停用"
                    , "表示该站点不能下，只能上"
                    , "表示该站点不能上，只能下"
            };
            helpInfo = tmp;
        }

        return helpInfo;
    }

    private int[] getHelpIcon() {
        int[] iconIDArray = {
                R.drawable.icon_yongji_1,
                R.drawable.icon_yongji_2,
                R.drawable.icon_yongji_3,
                R.drawable.bluestation_left,
                R.drawable.redstation_left,
                R.drawable.xiangling,
                R.drawable.xiangling_enable,
                R.drawable.icon_class_hospital,
                R.drawable.icon_class_hospital,
                R.drawable.icon_class_hospital,
                R.drawable.direction_bus_list_select_new,

                R.drawable.direction_bus_list_target

        };
        // Must stay index-aligned with getHelpInfo for the same zhanpai_style.
        if (zhanpai_style == 2) {
            iconIDArray = new int[]{
                    R.drawable.icon_yongji_1,
                    R.drawable.icon_yongji_2,
                    R.drawable.icon_yongji_3,
                    R.drawable.redbus_nearest,
                    R.drawable.xiangling,
                    R.drawable.xiangling_enable,
                    R.drawable.icon_class_hospital,
                    R.drawable.changtong,
                    R.drawable.huanxing,
                    R.drawable.dusai,
                    R.drawable.direction_bus_list_select_new,
                    R.drawable.direction_bus_list_target,
                    R.drawable.icon_class_hospital,
                    R.drawable.icon_class_hospital,
                    R.drawable.icon_myposition_small,
                    R.drawable.prohibit_select,
                    R.drawable.prohibit_down_select,
                    R.drawable.prohibit_up_select,
            };
        }
        return iconIDArray;
    }

    public static int getLinePosInTranVector(Context context, String routeNumber
            , String upperOrDown
            , String stationName
            , String stationId
            , boolean bMatchByName) {
        // Favourites are reloaded from local storage on every call. The first match wins and -1
        // means none was found. Direction is compared as the string form of the stored int, so
        // "01" never matches 1.
        ZhanPaiCollectionActivity.readLocalFavData(context);
        for (int i = 0; i < ZhanPaiCollectionActivity.zhanpaiFavVector.size(); i++) {
            ZhanPaiFav zhanPaiFav = ZhanPaiCollectionActivity.zhanpaiFavVector.elementAt(i);
            String busNumberInFavVectorString = ZhanPaiCollectionActivity.getRouteNumberFrmZhanPaiFavVector(i);
            if (bMatchByName) {
                if (busNumberInFavVectorString.equalsIgnoreCase(routeNumber)
                        && (String.valueOf(zhanPaiFav.getUpperOrDown())).equalsIgnoreCase(upperOrDown)
                        && (zhanPaiFav.getStationName().equalsIgnoreCase(stationName))) {
                    return i;
                }
            } else {
                // Matching by ID with an empty ID finds nothing. A non-empty, non-numeric ID
                // throws NumberFormatException.
                if (!stationId.equals("")) {
                    if (busNumberInFavVectorString.equalsIgnoreCase(routeNumber)
                            && (String.valueOf(zhanPaiFav.getUpperOrDown())).equalsIgnoreCase(upperOrDown)
                            && (zhanPaiFav.getStationId() == Integer.parseInt(stationId))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public static ZhanPaiFav getZhanPaiFavInTranVector(Context context, String routeNumber
            , String upperOrDown
            , String stationName
            , String stationId
            , boolean bMatchByName) {
        // Same matching rules as getLinePosInTranVector, returning the favourite itself or null.
        ZhanPaiCollectionActivity.readLocalFavData(context);
        for (int i = 0; i < ZhanPaiCollectionActivity.zhanpaiFavVector.size(); i++) {
            ZhanPaiFav zhanPaiFav = ZhanPaiCollectionActivity.zhanpaiFavVector.elementAt(i);
            String busNumberInFavVectorString = ZhanPaiCollectionActivity.getRouteNumberFrmZhanPaiFavVector(i);
            if (bMatchByName) {
                if (busNumberInFavVectorString.equalsIgnoreCase(routeNumber)
                        && (String.valueOf(zhanPaiFav.getUpperOrDown())).equalsIgnoreCase(upperOrDown)
                        && (zhanPaiFav.getStationName().equalsIgnoreCase(stationName))) {
                    return zhanPaiFav;
                }
            } else {
                if (!stationId.equals("")) {
                    if (busNumberInFavVectorString.equalsIgnoreCase(routeNumber)
                            && (String.valueOf(zhanPaiFav.getUpperOrDown())).equalsIgnoreCase(upperOrDown)
                            && (zhanPaiFav.getStationId() == Integer.parseInt(stationId))) {
                        return zhanPaiFav;
                    }
                }
            }
        }
        return null;
    }

    public static void delLineFav(Context context, String busNumber
            , String upperOrDown
            , String stationName
            , String stationId
            , boolean bMatchByName) {
        // Only the first matching favourite is removed. The list is flagged for rebuilding only
        // when something was deleted.
        int iPosToDel = getLinePosInTranVector(context, busNumber, upperOrDown, stationName, stationId, bMatchByName);
        if (iPosToDel != -1) {
            ZhanPaiCollectionActivity.bNeedInitList = true;
            ZhanPaiCollectionActivity.delZhanPaiFavFromVector(context, iPosToDel);
        }
    }

    public static void addZhanPaiFav(Context context, String routeNumber
            , String routeAliasName
            , String upperOrDown
            , String stationName
            , String stationId
            , String routeNumberFangXiang
            , String favType) {
        // The list is flagged for rebuilding even if the add below is refused.
        ZhanPaiCollectionActivity.bNeedInitList = true;
        ZhanPaiFav zhanPaiFav = new ZhanPaiFav();
        zhanPaiFav.setRouteNumber(routeNumber);
        zhanPaiFav.setRouteNumberFangXiang(routeNumberFangXiang);
        zhanPaiFav.setStationName(stationName);
        zhanPaiFav.setRouteAliasName(routeAliasName);
        // Direction must be numeric or this throws. An empty station ID leaves the ID at its
        // default.
        zhanPaiFav.setUpperOrDown(Integer.parseInt(upperOrDown));
        if (!stationId.equals("")) {
            zhanPaiFav.setStationId(Integer.parseInt(stationId));
        }
        zhanPaiFav.setFavType(favType);
        // The confirmation toast is shown only when the add succeeds.
        if (ZhanPaiCollectionActivity.addZhanPaiFavToVector(context, zhanPaiFav)) {
            ToastUtil.show("增加了一条收藏");
        }
    }


}
