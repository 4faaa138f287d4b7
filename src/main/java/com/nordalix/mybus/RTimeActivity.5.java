package com.nordalix.mybus;
import android.view.View;

import com.amap.api.maps.AMap;
import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RTimeBusVector;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.utils.DbxlEntity;
import com.nordalix.mybus.utils.PointDouble;
import com.nordalix.mybus.utils.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RTimeActivity extends BaseActivity implements View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener,
        XListView.IXListViewListener, IDispatcher {
    /**
     * The value is in metres, so 30000 means 30 km.
     */
    public static int maxTipDistance = 30000;
    public static int zhanpai_style = 2;
    // 路线信息
    public BusLineQueryParam blqp = null;
    public String searchedBusNumber = "";
    public RouteRTimeInfo routeRTimeInfo = null;
    public DbxlEntity dxldbEntity;

    private int ListItemType_StartPoint = 0;
    private int ListItemType_MidPoint = 1;
    private int ListItemType_EndPoint = 2;//设置Item数据的时候区分一下是否起点中点终点

    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * This is the row index currently holding the distance label, or -1 if no row has one.
     */
    private int preMinToMeIndex = -1;

    /**
     * 是否显示挂件
     */
    private boolean showPendant;
    /**
     * 上次显示挂件的站台索引
     */
    private int lastWaitIndex;
    /**
     * 站牌消息
     */
    private final List<NewsItem> stationNewsItemList;
    /**
     * 挂件消息
     */
    private List<NewsItem> pendantNewsItemList;
    /**
     * 路线上所有站点信息
     */
    private Vector<BusLineStationVer2> routeBLSV2StationsVector;
    /**
     * 路线上所有线路经纬度
     */
    public Vector<PointDouble> routeNiHePoints;
    MyRtzpHttpAsyncTaskThread rtzpHttpAsyncTaskThread;
    Runnable taskRunnable;

    private List<Map<String, Object>> getStationsData(
            Vector<String> departureTimes, RouteRTimeInfo rtRtimeInfo) {

        int minToMeIndex = -1;
        int distance = Integer.MAX_VALUE;
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        if (MapSearchActivity.bHasRefreshGps && MapSearchActivity.myLocation != null && routeBLSV2StationsVector != null) {
            // The flag is cleared so distance is recalculated only once per GPS update. Later
            // calls leave minToMeIndex at -1, and reused rows keep their previous distance label.
            MapSearchActivity.bHasRefreshGps = false;
            int[] tmpResult = calMinToMeIndexAndDis();
            minToMeIndex = tmpResult[0];
            distance = tmpResult[1];
        }

        RTimeBus bus = MapSearchActivity.getNearestRTimeBus(blqp, rtRtimeInfo, routeBLSV2StationsVector,
                routeNiHePoints, searchedBusNumber);
        // When the row count matches the previous build, the existing maps are reused and updated
        // in place, so the fixed fields (StationTips, StationName, stationOrder, related metro)
        // are only computed on a fresh build. Every per-refresh field below must therefore be
        // reset explicitly.
        boolean bReuseOldData = dataList != null && dataList.size() == departureTimes.size();
        // stationOrder is 1-based and becomes a 0-based index here. A null or empty order falls
        // back to "1", giving 0. A non-numeric order makes parseInt throw NumberFormatException.
        int waitingStationIndex = Integer.parseInt((blqp != null && blqp.getStationOrder() != null && !blqp.getStationOrder().equals("")) ? blqp.getStationOrder() : "1") - 1;
        if(blqp != null){
        	dxldbEntity = RTimeActivity.getCurrentRouteFangXiangDbxlEntity(blqp.getRouteNumber(),
        			blqp.getUpperOrDown());
        }
        for (int i = 0; departureTimes != null && i < departureTimes.size(); i++) {
            String stationName = departureTimes.elementAt(i);

            Map<String, Object> item = new HashMap<String, Object>();

            if (bReuseOldData) {
                item = dataList.get(i);
            }

            if (!bReuseOldData) {
                if (zhanpai_style == 1) {
                    item.put("StationTips", CommonFunctions.getZhanPaiStationTips(stationName, rtRtimeInfo));
                } else {
                    item.put("StationTips", getStationDisplayName(CommonFunctions.getHZhanPaiStationTips(stationName, rtRtimeInfo)));
                }
                item.put("StationRelatedMetro", getStationRelatedRouteBeans(i));
                item.put("StationName", stationName);
                item.put("stationOrder", (i + 1));
                item.put("mindistance_station", "");

            }
            if (minToMeIndex != -1) {
                if (distance < maxTipDistance) {
                    // Only one row carries the distance label. When the nearest station changes,
                    // the old row's label is cleared before the new one is set.
                    if (preMinToMeIndex != minToMeIndex && minToMeIndex == i) {
                        if (preMinToMeIndex != -1 && bReuseOldData) {
                            dataList.get(preMinToMeIndex).put("mindistance_station", "");
                        }
                        preMinToMeIndex = minToMeIndex;
                        // For example, 2345 m is passed as 2.345 with one decimal plus "公里", 350 m
                        // shows "350米", and under 20 m shows a single space.
                        item.put("mindistance_station", distance >= 1000 ? CommonFunctions.getDoubleStr(distance / 1000.0, 1) + "公里" : (distance < 20 ? " " : distance + "米"));
                    }

                } else {
                    // At 30000 m (maxTipDistance) or more, the label is blanked.
                    item.put("mindistance_station", "");
                }

            }

            // Bus labels and icons are reset every pass, or reused rows would keep the previous
            // refresh's buses.
            item.put("DaoDaTips", "");
            item.put("DaoDaIcon", null);
            item.put("KaiWangTips", "");
            item.put("KaiWangIcon", null);

            item.put("busKaiWangRaoXingTips", "");
            item.put("busDaoDaRaoXingTips", "");

            // 0 means no nearest bus here, 1 means the nearest bus has status "2", and 2 means any
            // other status.
            item.put("bIsNearest", 0);
            if (bus != null && bus.getIndex() == i) {

                if (bus.getStatusType().equals("2") == true)
                    item.put("bIsNearest", 1);
                else
                    item.put("bIsNearest", 2);
            }
            // Counts are shown only when the real-time data is for the same direction as the query
            // and has at least one bus.
            if (blqp != null && rtRtimeInfo != null && rtRtimeInfo.getrTimeBusVector().getRTimeBusVector().size() > 0 && rtRtimeInfo.getUpperOrDown().equals(blqp.getUpperOrDown()) == true) {

                RTimeBusVector busVec = rtRtimeInfo.getrTimeBusVector();
                int[] cnt_daoda = CommonFunctions.getKaiwangDaodaAtIndex(busVec, i);
                int iKaiWang = cnt_daoda[0];
                int iDaoDa = cnt_daoda[1];
                String[] bustype = CommonFunctions.getBusTypeAtIndex(busVec, i);
                item.put("busKaiWangRaoXingTips", CommonFunctions.checkRTimeBusOnRoute(rtRtimeInfo, i, "2"));
                item.put("busDaoDaRaoXingTips", CommonFunctions.checkRTimeBusOnRoute(rtRtimeInfo, i, "0"));
                //zhanpai_style 为1时为原版站牌风格，否则为另一种风格
                if (zhanpai_style == 1) {
                    // Several buses show a count such as "3辆", and one bus shows its type. A
                    // single bus without a type gets " " so the icon still shows beside a
                    // non-empty tip.
                    if (iKaiWang > 0) {
                        if (iKaiWang > 1 || !bustype[0].equals(""))
                            item.put("KaiWangTips",
                                    (iKaiWang > 1 ? iKaiWang + "辆" : bustype[0]));
                        else {
                            item.put("KaiWangTips", " ");

                        }
                        item.put("KaiWangIcon", R.drawable.bluestation_left);
                    }
                    if (iDaoDa > 0) {
                        //起点站和终点站不显示到达车辆数
                        if (i == 0) {
                            if (searchedBusNumber.equals(""))
                                item.put("DaoDaTips", " ");
                            else
                                item.put("DaoDaTips", " ");
                        } else if (i == (departureTimes.size() - 1)) {
                            item.put("DaoDaTips", " ");

                        } else {
                            if (iDaoDa > 1 || !bustype[1].equals(""))
                                item.put("DaoDaTips", (iDaoDa > 1 ? iDaoDa
                                        + "辆" : bustype[1]));
                            else {
                                item.put("DaoDaTips", " ");
                            }
                        }
                        item.put("DaoDaIcon", R.drawable.redstation_left);
                    }
                } else {
                    if (iKaiWang > 0) {
                        if (iKaiWang > 1 || !bustype[0].equals(""))
                            item.put("KaiWangTips",
                                    (iKaiWang > 1 ? iKaiWang + "辆" : bustype[0]));
                        else {
                            item.put("KaiWangTips", " ");

                        }
                        item.put("KaiWangIcon", R.drawable.bluestation_left);
                    }
                    if (iDaoDa > 0) {
                        //起点站和终点站不显示到达车辆数
                        if (i == 0) {
                            item.put("DaoDaTips", " ");
                        } else if (i == (departureTimes.size() - 1)) {
                            item.put("DaoDaTips", " ");
                        } else {
                            if (iDaoDa > 1 || !bustype[1].equals(""))
                                item.put("DaoDaTips", (iDaoDa > 1 ? iDaoDa
                                        + "辆" : bustype[1]));
                            else {
                                item.put("DaoDaTips", " ");

                            }
                        }
                        item.put("DaoDaIcon", R.drawable.redstation_left);
                    }
                }
            }
            // Style 1 hides the number on the start and end rows, while the other style numbers
            // every row.
            if (i == 0) {
                item.put("ListItemType", ListItemType_StartPoint);
                if (zhanpai_style == 1) {
                    item.put("stationIndex", "");
                } else {
                    item.put("stationIndex", i + 1);
                }
            } else if (i == (departureTimes.size() - 1)) {
                item.put("ListItemType", ListItemType_EndPoint);
                if (zhanpai_style == 1) {
                    item.put("stationIndex", "");
                } else {
                    item.put("stationIndex", i + 1);
                }
            } else {
                item.put("ListItemType", ListItemType_MidPoint);
                item.put("stationIndex", i + 1);
            }
            if(i == waitingStationIndex){
            	item.put("waitingstation", "1");
            }else{
            	item.put("waitingstation", "0");
            }
            if(dxldbEntity != null){
            	// The alighting station is marked only when it lies after the waiting station.
            	if(i == dxldbEntity.getDownStationIndex() && i > waitingStationIndex){
            		item.put("targetstation", "1");
            	}else{
            		item.put("targetstation", "0");
            	}
            }else{
            	item.put("targetstation", "0");
            }

            data.add(item);
        }

        pendantNewsItemList = checkNewsItemForPendant();
        // The pendant is shown only in style 2, only when pendant messages exist, and only when
        // the waiting index falls inside the list.
        if (!CollectionUtils.isEmpty(stationNewsItemList) &&
                !CollectionUtils.isEmpty(pendantNewsItemList) &&
                waitingStationIndex >= 0 && waitingStationIndex < data.size() &&
                zhanpai_style == 2) {
            // The earlier mark is cleared first, because reused rows would otherwise keep showing
            // the old pendant.
            if (lastWaitIndex >= 0 && lastWaitIndex < data.size()) {
                data.get(lastWaitIndex).put("showPendant", 0);
            }
            if (showPendant) {
                // A pendant never sits on the last row. With 10 stations and waiting index 9, it
                // moves to row 8. A single-station list keeps row 0.
                if (waitingStationIndex == data.size() - 1) {
                    if (waitingStationIndex > 0) {
                        waitingStationIndex = waitingStationIndex - 1;
                    } else {
                        waitingStationIndex = 0;
                    }
                }
                data.get(waitingStationIndex).put("showPendant", 1);
                lastWaitIndex = waitingStationIndex;
            }
        }
        return data;
    }

    /**
     * 筛选出需要在当前路线上显示为挂件的站牌消息
     */
    private List<NewsItem> checkNewsItemForPendant() {
        List<NewsItem> tmpPendantNewsItemList = new ArrayList<>();
        if (CollectionUtils.isEmpty(stationNewsItemList)) {
            return tmpPendantNewsItemList;
        }
        for (NewsItem newsItem : stationNewsItemList) {
            try {
                String tmpRouteNames = newsItem.getRouteNames();
                String tmpRouteNamesUndisplay = newsItem.getRouteNamesUndisplay();
                // 如果此字段不为空，并且等于当前路线则不增加挂件消息
                if (!StringUtils.isEmpty(tmpRouteNamesUndisplay)) {
                    if (tmpRouteNamesUndisplay.contains(",")) {
                        String[] tmpRoutes = tmpRouteNamesUndisplay.split(",");
                        if (tmpRoutes.length > 0) {
                            boolean found = false;
                            for (String tmpRoute : tmpRoutes) {
                                if (!StringUtils.isEmpty(tmpRoute) && tmpRoute.equals(routeRTimeInfo.getRouteUodName())) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                setNewsItemPendantData(tmpRouteNames, newsItem, tmpPendantNewsItemList);
                            }
                        }
                    } else {
                        if (!tmpRouteNamesUndisplay.equals(routeRTimeInfo.getRouteUodName())) {
                            setNewsItemPendantData(tmpRouteNames, newsItem, tmpPendantNewsItemList);
                        }
                    }
                } else {
                    setNewsItemPendantData(tmpRouteNames, newsItem, tmpPendantNewsItemList);
                }
            } catch (Exception pe) {
                pe.printStackTrace();
            }
        }

        return tmpPendantNewsItemList;
    }

    /**
     * Empty route names mean the item applies to every route. A comma list adds the item once per
     * matching name, so a repeated name adds it more than once. Matching is exact against
     * getRouteUodName.
     */
    private void setNewsItemPendantData(String tmpRouteNames, NewsItem newsItem, List<NewsItem> tmpPendantNewsItemList) {
        if (!StringUtils.isEmpty(tmpRouteNames)) {
            if (tmpRouteNames.contains(",")) {
                String[] tmpRoutes = tmpRouteNames.split(",");
                if (tmpRoutes.length > 0) {
                    for (String tmpRoute : tmpRoutes) {
                        if (!StringUtils.isEmpty(tmpRoute) && tmpRoute.equals(routeRTimeInfo.getRouteUodName())) {
                            tmpPendantNewsItemList.add(newsItem);
                        }
                    }
                }
            } else if (tmpRouteNames.equals(routeRTimeInfo.getRouteUodName())) {
                tmpPendantNewsItemList.add(newsItem);
            }
        } else {
            tmpPendantNewsItemList.add(newsItem);
        }
    }


}
