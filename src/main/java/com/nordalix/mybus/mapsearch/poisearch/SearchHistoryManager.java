/*
 * Builds display rows from stored search history and handles taps on history entries for routes,
 * stations and places. getHistoryItemsList turns a HistoryVector into maps keyed Tips1, Tips2,
 * Index, HistoryItem and Icon, and the remove methods filter those rows by type. clickHistoryItem
 * sends a tap to the route branch, handleStationClick or handlePoiClick. The station and place
 * handlers first check the point against fence polygons loaded by setCompanyLatLngData, so that
 * method must run before any click whose fence data is non-null. They then either set static
 * fields in Common and MapSearchActivity or return a result Intent, and finish the activity.
 */
package com.nordalix.mybus.mapsearch.poisearch;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.defines.BusLineVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.Merchant;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.history.HistoryVector;
import com.nordalix.mybus.mapsearch.Common;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.reservationcar.entity.CityLatLngEntity;
import com.nordalix.mybus.utils.SpatialRelationUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHistoryManager {

    /**
     * Kept as an Activity because the handlers call setResult, finish and startActivity on it.
     */
    private final Activity context;
    //判断点是否在polygon里面
    private final List<List<LatLng>> companyLatLng = new ArrayList<>();

    public SearchHistoryManager(Activity context) {
        this.context = context;
    }

    /**
     * 历史记录数据处理，最多返回15条
     */
    public List<Map<String, Object>> getHistoryItemsList(int[] vectorType, boolean isSearchZhanZhan) {

        // These are declared outside the loop, so an item whose type matches no branch reuses the
        // previous item's Tips1 text, or an empty string for the first item.
        String strTips1 = "";
        String strTips2 = "";
        Map<String, Object> map;
        List<Map<String, Object>> listItems = new ArrayList<>();
        int iTempCount = 0;
        HistoryVector hv = HistoryHandler.getHistoryVector(context, vectorType);
        // iTempCount counts items examined, not items kept, so it drives both the loop and the
        // Index label.
        while (iTempCount < hv.getHistoryVector().size()) {
            HistoryItem hi = hv.getHistoryVector().elementAt(iTempCount);
            int iResId;
            if (hi.getType() == HistoryHandler.Route) {
                strTips1 = hi.getRouteAliasName();
                // An empty alias falls back to param1, and a non-empty param2 adds the direction,
                // e.g. "12" and "火车站" give "12 方向 火车站".
                if (strTips1.equals(""))
                    strTips1 = hi.getParam1();
                if (!hi.getParam2().equals("")) {
                    strTips1 += " 方向 " + hi.getParam2();
                }
                iResId = R.drawable.search_icon_route;
            } else if (hi.getType() == HistoryHandler.Station) {
                strTips1 = hi.getParam1();
                iResId = R.drawable.search_icon_station;

            } else if (hi.getType() == HistoryHandler.Poi) {
                strTips1 = hi.getParam1();
                iResId = R.drawable.search_icon_place;
            } else if (hi.getType() == HistoryHandler.HuanCheng) {
                strTips1 = hi.getParam1() + " -> " + hi.getParam2();
                iResId = R.drawable.search_icon_transfer;
            } else if (hi.getType() == HistoryHandler.BusNumber){
                strTips1 = hi.getParam1();
                iResId = R.drawable.where_icon_time;
            }else {
                iResId = R.drawable.where_icon_time;
            }

            strTips2 = hi.getTime();
            map = new HashMap<>();
            map.put("Tips1", strTips1);
            map.put("Tips2", strTips2);
            // Pre-increment makes the first label "1：". Because skipped items also advance the
            // counter, filtered lists can show gaps such as "1：" then "3："
            map.put("Index", ++iTempCount + "：");
            map.put("HistoryItem", hi);
            map.put("Icon", iResId);
            // In station-to-station mode a station row is kept only with both coordinates
            // non-empty; a null coordinate makes equals throw, the exception is printed and the
            // row is dropped.
            if (isSearchZhanZhan) {
                if (hi.getType() == HistoryHandler.Station) {
                    try {
                        if (!hi.getLat().equals("") && !hi.getLng().equals("")) {
                            listItems.add(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    listItems.add(map);
                }
            } else {
                listItems.add(map);
            }
            // The cap of 15 applies to kept rows, so more than 15 items may be examined when some
            // are filtered out.
            if (listItems.size() == 15) {
                break;
            }
        }
        return listItems;
    }

    /**
     * 移除线路和站台历史记录
     */
    public List<Map<String, Object>> removeRoutesAndStationsHistoryItem(List<Map<String, Object>> listItems) {

        // Returns a new list and leaves the input unchanged; each row must carry a HistoryItem
        // under "HistoryItem", or the cast or getType call fails.
        List<Map<String, Object>> newListItems = new ArrayList<>();

        for (int i = 0; i < listItems.size(); i++) {
            Map<String, Object> map = listItems.get(i);

            HistoryItem hi = (HistoryItem) map.get("HistoryItem");

            if (hi.getType() == HistoryHandler.Route || hi.getType() == HistoryHandler.Station) {
                continue;
            }
            newListItems.add(map);
        }
        return newListItems;
    }

    public List<Map<String, Object>> removeRoutesAndPoisHistoryItem(List<Map<String, Object>> listItems) {

        List<Map<String, Object>> newListItems = new ArrayList<>();

        for (int i = 0; i < listItems.size(); i++) {
            Map<String, Object> map = listItems.get(i);

            HistoryItem hi = (HistoryItem) map.get("HistoryItem");

            // Keeps stations and every type other than Route and Poi.
            if (hi.getType() == HistoryHandler.Route || hi.getType() == HistoryHandler.Poi) {
                continue;
            }
            newListItems.add(map);
        }
        return newListItems;
    }

    /**
     * 移除线路历史记录
     */
    public List<Map<String, Object>> removeRoutesHistoryItem(List<Map<String, Object>> listItems) {

        List<Map<String, Object>> newListItems = new ArrayList<>();

        for (int i = 0; i < listItems.size(); i++) {
            Map<String, Object> map = listItems.get(i);

            HistoryItem hi = (HistoryItem) map.get("HistoryItem");

            // Keeps every type except Route.
            if (hi.getType() == HistoryHandler.Route) {
                continue;
            }
            newListItems.add(map);
        }
        return newListItems;
    }

    /**
     * 点击距离查询历史纪录
     */
    public void clickHistoryDistance(HistoryItem hi) {
        // With a null item the screen still opens, and the Common endpoint fields keep whatever
        // values they already held.
        if (hi != null) {
            String endStation = hi.getParam1();
            Common.Searched_EndPointName = endStation;
            // Coordinates are cleared first so that an item without them does not inherit ones
            // from an earlier search.
            Common.Searched_EndPointLat = "";
            Common.Searched_EndPointLng = "";

            if (!StringUtils.isEmpty(hi.getLat()) && !StringUtils.isEmpty(hi.getLng())) {
                Common.Searched_EndPointLat = hi.getLat();
                Common.Searched_EndPointLng = hi.getLng();
            }
        }
        Intent intentZhanZhanParamActivity = new Intent();
        intentZhanZhanParamActivity.setClass(context, ZhanZhanParamActivity.class);
        // REORDER_TO_FRONT brings an existing ZhanZhanParamActivity forward instead of stacking a
        // new one.
        intentZhanZhanParamActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intentZhanZhanParamActivity.putExtra("NeedSearchZhanZhan", true);
        context.startActivity(intentZhanZhanParamActivity);
    }

    /**
     * 上传点击历史记录事件
     */
    public void upLoadHistoryEvent(HistoryItem hi) {
        Map<String, String> map = new HashMap<>();
        String strName = "";
        if(hi != null){
            // Type codes 1 to 4 are matched as literals; any other type, or a null item, sends an
            // empty query type.
            switch (hi.getType()) {
                case 1:
                    strName = "线路";
                    break;
                case 2:
                    strName = "站台";
                    break;
                case 3:
                    strName = "地点";
                    break;
                case 4:
                    strName = MyApplication.getInstance().getResources().getString(R.string.qunaer);
                    break;
            }
        }
        map.put("查询类型", strName);
        MobclickAgent.onEvent(context, "home_history-search", map);
    }

    /**
     * Notified only after a click finishes its handling; the station and place branches skip it
     * when the fence check fails.
     */
    private OnRefreshHistoryListener onRefreshHistoryListener;

    public void clickHistoryItem(HistoryItem hi, boolean isMapSearch, boolean isBackToMap, String from, CityLatLngEntity.DataBean mDataBean) {

        if (hi != null) {
            if (hi.getType() == HistoryHandler.Route) {
                BusLineVer2 bl = new BusLineVer2();
                bl.setBusName(hi.getParam1());
                // The route direction is kept in the item's phone field.
                bl.setUpperOrDown(hi.getPhone());
                bl.getRouteBean().setRouteAlias(hi.getRouteAliasName());
                bl.setTo(hi.getParam2());
                // In map-search mode a direct line search starts; a non-empty from selects the
                // collection variant.
                if (isMapSearch) {
                    if (!StringUtils.isEmpty(from)) {
                        Utils_2.BeginDirectSearchCollection(context, bl, true);
                    } else {
                        Utils_2.BeginDirectSearch(context, bl, true);
                    }
                }
                Intent i = new Intent();
                i.putExtra("RouteSelected", bl.getBusName());
                i.putExtra("FangXiang", bl.getUpperOrDown());
                i.putExtra("EndStation", bl.getTo());
                // The result is returned and the activity finished in both modes, but the item is
                // re-saved to history only outside map search.
                context.setResult(Activity.RESULT_OK, i);
                context.finish();
                if (!isMapSearch)
                    HistoryHandler.setHistoryItem(context, hi);
            } else if (hi.getType() == HistoryHandler.Station) {
                // A false result means the point lay outside every fence, so the listener is not
                // notified.
                if (!handleStationClick(isMapSearch, hi.getParam1(), mDataBean, hi)) {
                    return;
                }
            } else {
                // Other types are repackaged with the name moved to param2 and the address to
                // time, because handlePoiClick reads that layout. It then maps them back when
                // saving: stored param1 "公园" and param2 "某路1号" become param2 "公园" and time "某路1号",
                // then are saved again as param1 "公园" and param2 "某路1号".
                HistoryItem history = new HistoryItem();
                history.setParam2(hi.getParam1());
                history.setTime(hi.getParam2());
                history.setPhone(hi.getPhone());
                history.setLat(hi.getLat());
                history.setLng(hi.getLng());
                history.setType(HistoryHandler.Poi);
                if (!handlePoiClick(isMapSearch, isBackToMap, history, null, mDataBean)) {
                    return;
                }
            }

            if (onRefreshHistoryListener != null) {
                onRefreshHistoryListener.onRefresh();
            }
        }
    }

    /**
     * 点击进入站点线路查询，或返回选点结果
     *
     * @return 是否继续
     */
    public boolean handleStationClick(boolean isMapSearch, String stationText, CityLatLngEntity.DataBean mDataBean, HistoryItem hi) {
        // Stations without both coordinates skip the fence check. Non-numeric text makes
        // Double.parseDouble throw NumberFormatException.
        String latString = hi.getLat();
        String lngString = hi.getLng();
        boolean needPoint = false;

        if (StringUtils.isNotEmpty(latString) && StringUtils.isNotEmpty(lngString) && !settingLatLng(mDataBean, new LatLng(Double.parseDouble(latString), Double.parseDouble(lngString)))) {
            return false;
        }
        //点击历史记录站点，查询站点线路
        if (isMapSearch) {
            // Coordinates are passed to the route search only when the item has an address;
            // otherwise empty strings are sent.
            if (hi.getAddress() != null && !"".equals(hi.getAddress())) {
                CommonFunctions.searchStationRoutes(context, stationText, latString, lngString, false, hi);
            } else {
                CommonFunctions.searchStationRoutes(context, stationText, "", "", false, hi);
            }

            context.finish();
        } else {
            // Outside map search the item is saved and the station returned as the selection;
            // needPoint is true only when an address exists.
            HistoryHandler.setHistoryItem(context, hi);
            Intent i = new Intent();
            i.putExtra("TextSelected", stationText);
            i.putExtra("Lat", latString);
            i.putExtra("Lng", lngString);
            if (hi.getAddress() != null && !"".equals(hi.getAddress())) {
                i.putExtra("Address", hi.getAddress());
                needPoint = true;
            }
            i.putExtra("needPoint", needPoint);
            i.putExtra("IsStation", true);
            context.setResult(Activity.RESULT_OK, i);
            context.finish();
        }
        return true;
    }

    /**
     * 地点选点，或跳转到地图页面
     *
     * @param isMapSearch 是否地图搜索
     * @param isBackToMap 是否返回地图页面
     * @param hi          HistoryItem
     * @param merchant    商户信息
     * @param mDataBean   经纬度点集
     * @return 是否继续
     */
    public boolean handlePoiClick(boolean isMapSearch, boolean isBackToMap, HistoryItem hi, Object merchant, CityLatLngEntity.DataBean mDataBean) {

        // Reads the repackaged layout, where the name is in param2 and the address in time.
        String latString = hi.getLat();
        String lngString = hi.getLng();
        Intent intent;

        // 地图选点地址处理
        if (StringUtils.isNotEmpty(latString) && StringUtils.isNotEmpty(lngString) && !settingLatLng(mDataBean,
                new LatLng(Double.parseDouble(latString), Double.parseDouble(lngString)))) {
            return false;
        }
        // Saved in the stored layout, name in param1 and address in param2, so getHistoryItemsList
        // shows the name as Tips1.
        HistoryItem history = new HistoryItem();
        history.setParam1(hi.getParam2());
        history.setParam2(hi.getTime());
        history.setPhone(hi.getPhone());
        history.setLat(hi.getLat());
        history.setLng(hi.getLng());
        history.setType(HistoryHandler.Poi);
        HistoryHandler.setHistoryItem(context, history);
        // 点击历史记录地点，在地图上显示该地点
        if (isMapSearch) {
            // MapSearchActivity reads these statics to show the single place overlay.
            Common.simple_poi_name = hi.getParam2();
            Common.simple_poi_address = hi.getTime();
            Common.simple_poi_lat = hi.getLat();
            Common.simple_poi_lng = hi.getLng();
            // The merchant built from the history item is replaced by the merchant argument when
            // one is given; a failed cast is ignored and keeps the built one.
            Common.simple_poi_merchant = CommonFunctions.getMerchantFrmHistoryItem(hi);
            if(merchant != null) {
                try {
                    Common.simple_poi_merchant = (Merchant) merchant;
                } catch (Exception ignored) {
                }
            }
            // Focus coordinates and the overlay flag are static, so they persist until something
            // else overwrites them.
            MapSearchActivity.focusPointLat = hi.getLat();
            MapSearchActivity.focusPointLng = hi.getLng();
            MapSearchActivity.bSelectedPoiSingleOverlay = true;
            Intent i = new Intent();
            i.putExtra("TextSelected", hi.getParam2());
            i.putExtra("bHistoryPoi", true);
            context.setResult(Activity.RESULT_OK, i);
            context.finish();
        }
        // 单纯返回地图选点页面
        else {
            // Outside map search the place is returned with its coordinates to the caller that
            // requested a point.
            intent = new Intent();
            intent.putExtra("bHistoryPoi", true);
            intent.putExtra("TextSelected", hi.getParam2());
            intent.putExtra("Lat", hi.getLat());
            intent.putExtra("Lng", hi.getLng());
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
        }
         //跳转到地图页面
        if (isBackToMap) {
            // This runs after either branch above, so the map search page opens even though the
            // activity has already been finished.
            MaintTabUtil.openMapSearch(context);
            context.finish();
        }
        return true;
    }

    /**
     * 保存经纬度点集
     */
    public void setCompanyLatLngData(CityLatLngEntity.DataBean mDataBean) {
        // Appends without clearing, so calling twice duplicates the polygons; mDataBean must be
        // non-null.
        for (CityLatLngEntity.DataBean.FenceListBean mFenceListBean : mDataBean.getFenceList()) {
            List<CityLatLngEntity.DataBean.FenceListBean.PointListBean> mPointList = mFenceListBean.getPointList();
            List<LatLng> listPoints = new ArrayList<>();
            for (CityLatLngEntity.DataBean.FenceListBean.PointListBean mPointListBean : mPointList){
                listPoints.add(new LatLng(mPointListBean.getLat(), mPointListBean.getLng()));
            }
            companyLatLng.add(listPoints);
        }
    }

    /**
     * 如果开启了围栏，判断点是否在多边形内，如果不在提示错误
     */
    public Boolean settingLatLng(CityLatLngEntity.DataBean mDataBean, LatLng latLng) {

        // A null mDataBean turns the fence check off. A non-null one with no loaded polygons
        // rejects every point. Otherwise a point inside any one polygon is accepted.
        if (mDataBean != null) {
            boolean is = false;
            // 判定点是否在多边形内
            for (List<LatLng> companyLatLng : companyLatLng) {
                is = SpatialRelationUtil.isPolygonContainsPoint1(companyLatLng, latLng);
                if (is) {
                    break;
                }
            }

            if (!is) {
                // Callers return immediately on false, so this toast is the only feedback the user
                // gets.
                ToastUtil.show("选取点不在选择范围内，请重新选点！");
                return false;
            }
        }
        return true;
    }

    /**
     * 设置历史记录监听
     */
    public void setOnRefreshHistoryListener(OnRefreshHistoryListener onRefreshHistoryListener) {
        // Only one listener is held; a later call replaces the earlier one.
        this.onRefreshHistoryListener = onRefreshHistoryListener;
    }

    /**
     * Lets the screen reload its history list after a click saves or reorders entries.
     */
    public interface OnRefreshHistoryListener {
        void onRefresh();
    }

}
