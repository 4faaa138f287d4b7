package com.nordalix.mybus.mapsearch;
import android.view.View;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BusLineDirection;
import com.nordalix.mybus.defines.BusLineDirectionVector;
import com.nordalix.mybus.defines.BusLineStations;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.MyMarkerParam;
import com.nordalix.mybus.defines.RouteProposal;
import com.nordalix.mybus.defines.RouteUpDownSimple;
import com.nordalix.mybus.defines.SubwayEntryBean;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.PointDouble;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Map screen for route search results. drawHcRouteStationAndLineNew draws a chosen transfer route:
 * its segment polylines, its walk paths, its station names, and start and end markers. It then
 * requests real-time data for the route.
 */
public class MapSearchActivity extends MyFragmentActivity implements View.OnClickListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnMapLongClickListener, AMap.OnMapScreenShotListener, AMap.OnMarkerClickListener,
        AMap.OnMarkerDragListener, GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener,
        IDialogActivityCallBack, IDispatcher, IHcRouteClickCallBack, IListPopupDispatcher, IMyMapActivity,
        IScroViewContainerCallBack {
    /**
     * Zoom threshold for drawing station names. It is public, static and mutable, so a change
     * applies to every instance.
     */
    public static int MinDisStationsIconLevel = 14;
    /**
     * Shared by all instances of this class. Index i is paired with busLineStations(i+1) when the
     * polylines are drawn, and each entry also produces one real-time request element.
     */
    public static List<RouteUpDownSimple> routeUpDownSimples = new ArrayList<>();
    private AMap aMap;
    private PoiItemizedOverlay endOverlay;
    private PoiItemizedOverlay startOverlay;
    private OverlayItem overlayitem = null;
    private boolean bDrawHcBusRoute = false;
    private BusLineStations busLineStations1 = null;
    private BusLineStations busLineStations2 = null;
    private BusLineStations busLineStations3 = null;
    private BusLineStations busLineStations4 = null;
    /**
     * Passed unchanged as the last argument of every walk-path search in
     * drawHcRouteStationAndLineNew.
     */
    private double minSearchWalkRouteDis = 5.0; // 需要进行站点之间步行路线搜索的最小阈值
    private boolean bDrawStartPoint = true;
    private boolean bDrawEndPoint = true;
    private HttpProcessor hcRTimeHttpProcessor = null;
    private Vector<PointDouble> boundList = new Vector<>();
    /**
     * Any value other than "open" makes the camera step send message 3 instead of 2.
     */
    private String busDetailType = "open";
    boolean bInitFlag = true;
    // 正在绘制换乘路线时，取消焦点转移
    Runnable focusTransferResetRunnable = new Runnable() {
        @Override
        public void run() {
            if (MapSearchActivity.this.bNeedFocusTransfer && MapSearchActivity.this.bDrawHcBusRoute) {
                MapSearchActivity.this.bNeedFocusTransfer = false;
            }
        }
    };
    private final CameraHandler cameraHandler = new CameraHandler(this);

    // 画换乘路线
    public void drawHcRouteStationAndLineNew() {
        // Reset at the start of every draw. This method never sets it back to true.
        bDrawHcBusRoute = false;
        // Emptied at the start of each draw so that earlier points are not kept.
        boundList.clear();

        // The polylines come from the static routeUpDownSimples, but the walk paths below come
        // from rp's own vector. Nothing here checks that the two have the same length or order.
        int size = routeUpDownSimples.size();

        // Walks from the last segment back to the first, so segment 0's polylines are added to the
        // map last. Only indices 0 to 3 have a BusLineStations field; any fifth or later segment
        // falls to default and is not drawn.
        for (int i = size - 1; i >= 0; i--) {
            switch (i) {
                case 0:
                    // For each segment the grey polyline is added before the coloured one.
                    drawHcGreyRoutePolyline(aMap, busLineStations1, routeUpDownSimples.get(0));
                    drawHcRoutePolyline(aMap, busLineStations1, routeUpDownSimples.get(0));
                    break;

                case 1:
                    drawHcGreyRoutePolyline(aMap, busLineStations2, routeUpDownSimples.get(1));
                    drawHcRoutePolyline(aMap, busLineStations2, routeUpDownSimples.get(1));
                    break;

                case 2:
                    drawHcGreyRoutePolyline(aMap, busLineStations3, routeUpDownSimples.get(2));
                    drawHcRoutePolyline(aMap, busLineStations3, routeUpDownSimples.get(2));
                    break;

                case 3:
                    drawHcGreyRoutePolyline(aMap, busLineStations4, routeUpDownSimples.get(3));
                    drawHcRoutePolyline(aMap, busLineStations4, routeUpDownSimples.get(3));
                    break;

                default:
                    break;
            }
        }

        // 折线画完后，按详情展开状态发送不同的镜头消息
        if (busDetailType.equals("open")) {
            // The camera message is delayed 100 ms and sent after all polylines have been added.
            // Messages 2 and 3 are handled by CameraHandler.
            cameraHandler.sendEmptyMessageDelayed(2, 100);
        } else {
            cameraHandler.sendEmptyMessageDelayed(3, 100);
        }

        // Any exception in the walk-path section lands in this one catch and is printed, which
        // skips every later walk search for this route while station names, markers and the
        // real-time request below still run. Possible exceptions include a malformed or null
        // coordinate string in parseDouble, a null getter used with equals, an hcPos beyond the
        // groups, and an empty group.
        try {
            // Only the first proposal of the group at hcPos is used.
            RouteProposal rp = (RouteProposal) ((List) CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos))
                    .get(0);
            // Only routes with 1 to 4 segments get walk paths. Any other count draws none, and the
            // markers below are still drawn.
            switch (rp.getRouteUpDownSimpleVector().size()) {
                case 1:
                    RouteUpDownSimple rud11 = (RouteUpDownSimple) rp.getRouteUpDownSimpleVector().get(0);

                    // 1.1绘制从起点步行到第一乘车站点的轨迹
                    if (rp.getStartWalkDistance() > 0) {
                        // When both entry coordinates are non-empty the walk ends at the entry
                        // point; otherwise it ends at the up station. The getters must not return
                        // null, because equals is called on them.
                        if ((!rud11.getEntryLat().equals("")) && (!rud11.getEntryLng().equals(""))) {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud11.getEntryLat()),
                                    Double.parseDouble(rud11.getEntryLng()), minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud11.getUpStationLat()),
                                    Double.parseDouble(rud11.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }
                    // 1.2绘制从最后一乘车站点到终点的步行轨迹
                    if (rp.getEndWalkDistance() > 0) {
                        // When both out coordinates are non-empty the walk to the end point starts
                        // there; otherwise it starts at the down station.
                        if ((!rud11.getOutLat().equals("")) && (!rud11.getOutLng().equals(""))) {
                            searchWalkRouteProposal(Double.parseDouble(rud11.getOutLat()),
                                    Double.parseDouble(rud11.getOutLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(Double.parseDouble(rud11.getDownStationLat()),
                                    Double.parseDouble(rud11.getDownStationLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        }

                    }
                    break;
                case 2:
                    RouteUpDownSimple rud21 = (RouteUpDownSimple) rp.getRouteUpDownSimpleVector().get(0);
                    RouteUpDownSimple rud22 = (RouteUpDownSimple) rp.getRouteUpDownSimpleVector().get(1);

                    // 1.1绘制从起点步行到第一乘车站点的轨迹
                    if (rp.getStartWalkDistance() > 0) {
                        // Same rule as the one-segment case with the test inverted: an empty entry
                        // coordinate sends the walk to the up station instead.
                        if (("".equals(rud21.getEntryLat())) || ("".equals(rud21.getEntryLng()))) {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud21.getUpStationLat()),
                                    Double.parseDouble(rud21.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud21.getEntryLat()),
                                    Double.parseDouble(rud21.getEntryLng()), minSearchWalkRouteDis);
                        }
                    }
                    // 1.2绘制第一次换乘的步行轨迹
                    if (rp.getFirstWalkDistance() > 0) {
                        // Together, the three inner branches pick the walk's start and end. The
                        // start is this segment's out point when both of its coordinates are
                        // non-empty, otherwise its down station. The end is the next segment's
                        // entry point when both of its coordinates are non-empty, otherwise its up
                        // station. The type "3" check below is applied only when neither transfer
                        // point has coordinates.
                        if ((!"".equals(rud21.getOutLat()) && !"".equals(rud21.getOutLng()))
                                || (!"".equals(rud22.getEntryLat()) && !"".equals(rud22.getEntryLng()))) {
                            if (!"".equals(rud21.getOutLat()) && !"".equals(rud21.getOutLng())
                                    && ("".equals(rud22.getEntryLat()) || "".equals(rud22.getEntryLng()))) {
                                searchWalkRouteProposal(Double.parseDouble(rud21.getOutLat()),
                                        Double.parseDouble(rud21.getOutLng()),
                                        Double.parseDouble(rud22.getUpStationLat()),
                                        Double.parseDouble(rud22.getUpStationLng()),
                                        minSearchWalkRouteDis);
                            } else if ((!"".equals(rud21.getOutLat()) && !"".equals(rud21.getOutLng()))
                                    || "".equals(rud22.getEntryLat()) || "".equals(rud22.getEntryLng())) {
                                searchWalkRouteProposal(Double.parseDouble(rud21.getOutLat()),
                                        Double.parseDouble(rud21.getOutLng()),
                                        Double.parseDouble(rud22.getEntryLat()),
                                        Double.parseDouble(rud22.getEntryLng()),
                                        minSearchWalkRouteDis);
                            } else {
                                searchWalkRouteProposal(Double.parseDouble(rud21.getDownStationLat()),
                                        Double.parseDouble(rud21.getDownStationLng()),
                                        Double.parseDouble(rud22.getEntryLat()),
                                        Double.parseDouble(rud22.getEntryLng()),
                                        minSearchWalkRouteDis);
                            }
                        } else if (!rud21.getRouteBean().getRouteType().equals("3")
                                || !rud22.getRouteBean().getRouteType().equals("3")) {
                            // 两段都是类型"3"的线路时不绘制步行轨迹
                            searchWalkRouteProposal(Double.parseDouble(rud21.getDownStationLat()),
                                    Double.parseDouble(rud21.getDownStationLng()),
                                    Double.parseDouble(rud22.getUpStationLat()),
                                    Double.parseDouble(rud22.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }
                    // 1.3绘制从最后一乘车站点到终点的步行轨迹
                    if (rp.getEndWalkDistance() > 0) {
                        // The walk to the end point starts at the out point only when both of its
                        // coordinates are non-empty; otherwise it starts at the down station.
                        if ((rud22.getOutLat().equals("")) || (rud22.getOutLng().equals(""))) {
                            searchWalkRouteProposal(Double.parseDouble(rud22.getDownStationLat()),
                                    Double.parseDouble(rud22.getDownStationLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(Double.parseDouble(rud22.getOutLat()),
                                    Double.parseDouble(rud22.getOutLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        }
                    }
                    break;
                case 3:
                    RouteUpDownSimple rud31 = (RouteUpDownSimple) rp.getRouteUpDownSimpleVector().get(0);
                    RouteUpDownSimple rud32 = (RouteUpDownSimple) rp.getRouteUpDownSimpleVector().get(1);
                    RouteUpDownSimple rud33 = (RouteUpDownSimple) rp.getRouteUpDownSimpleVector().get(2);

                    // 1.1绘制从起点步行到第一乘车站点的轨迹
                    if (rp.getStartWalkDistance() > 0) {
                        if (("".equals(rud31.getEntryLat())) || ("".equals(rud31.getEntryLng()))) {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud31.getUpStationLat()),
                                    Double.parseDouble(rud31.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud31.getEntryLat()),
                                    Double.parseDouble(rud31.getEntryLng()), minSearchWalkRouteDis);
                        }

                    }

                    // 1.2绘制第一次换乘的步行轨迹
                    if (rp.getFirstWalkDistance() > 0) {
                        // Same transfer rule as the two-segment case, between the first and second
                        // segments.
                        if ((!"".equals(rud31.getOutLat()) && !"".equals(rud31.getOutLng()))
                                || (!"".equals(rud32.getEntryLat()) && !"".equals(rud32.getEntryLng()))) {
                            if (!"".equals(rud31.getOutLat()) && !"".equals(rud31.getOutLng())
                                    && ("".equals(rud32.getEntryLat()) || "".equals(rud32.getEntryLng()))) {
                                searchWalkRouteProposal(Double.parseDouble(rud31.getOutLat()),
                                        Double.parseDouble(rud31.getOutLng()),
                                        Double.parseDouble(rud32.getUpStationLat()),
                                        Double.parseDouble(rud32.getUpStationLng()),
                                        minSearchWalkRouteDis);
                            } else if ((!"".equals(rud31.getOutLat()) && !"".equals(rud31.getOutLng()))
                                    || "".equals(rud32.getEntryLat()) || "".equals(rud32.getEntryLng())) {
                                searchWalkRouteProposal(Double.parseDouble(rud31.getOutLat()),
                                        Double.parseDouble(rud31.getOutLng()),
                                        Double.parseDouble(rud32.getEntryLat()),
                                        Double.parseDouble(rud32.getEntryLng()),
                                        minSearchWalkRouteDis);
                            } else {
                                searchWalkRouteProposal(Double.parseDouble(rud31.getDownStationLat()),
                                        Double.parseDouble(rud31.getDownStationLng()),
                                        Double.parseDouble(rud32.getEntryLat()),
                                        Double.parseDouble(rud32.getEntryLng()),
                                        minSearchWalkRouteDis);
                            }
                        } else if (!rud31.getRouteBean().getRouteType().equals("3")
                                || !rud32.getRouteBean().getRouteType().equals("3")) {
                            searchWalkRouteProposal(Double.parseDouble(rud31.getDownStationLat()),
                                    Double.parseDouble(rud31.getDownStationLng()),
                                    Double.parseDouble(rud32.getUpStationLat()),
                                    Double.parseDouble(rud32.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }

                    // 1.3绘制第二次换乘的步行轨迹
                    if (rp.getSecondWalkDistance() > 0) {
                        // Same transfer rule, between the second and third segments, gated on the
                        // second walk distance.
                        if ((!"".equals(rud32.getOutLat()) && !"".equals(rud32.getOutLng()))
                                || (!"".equals(rud33.getEntryLat()) && !"".equals(rud33.getEntryLng()))) {
                            if (!"".equals(rud32.getOutLat()) && !"".equals(rud32.getOutLng())
                                    && ("".equals(rud33.getEntryLat()) || "".equals(rud33.getEntryLng()))) {
                                searchWalkRouteProposal(Double.parseDouble(rud32.getOutLat()),
                                        Double.parseDouble(rud32.getOutLng()),
                                        Double.parseDouble(rud33.getUpStationLat()),
                                        Double.parseDouble(rud33.getUpStationLng()),
                                        minSearchWalkRouteDis);
                            } else if ((!"".equals(rud32.getOutLat()) && !"".equals(rud32.getOutLng()))
                                    || "".equals(rud33.getEntryLat()) || "".equals(rud33.getEntryLng())) {
                                searchWalkRouteProposal(Double.parseDouble(rud32.getOutLat()),
                                        Double.parseDouble(rud32.getOutLng()),
                                        Double.parseDouble(rud33.getEntryLat()),
                                        Double.parseDouble(rud33.getEntryLng()),
                                        minSearchWalkRouteDis);
                            } else {
                                searchWalkRouteProposal(Double.parseDouble(rud32.getDownStationLat()),
                                        Double.parseDouble(rud32.getDownStationLng()),
                                        Double.parseDouble(rud33.getEntryLat()),
                                        Double.parseDouble(rud33.getEntryLng()),
                                        minSearchWalkRouteDis);
                            }
                        } else if (!rud32.getRouteBean().getRouteType().equals("3")
                                || !rud33.getRouteBean().getRouteType().equals("3")) {
                            searchWalkRouteProposal(Double.parseDouble(rud32.getDownStationLat()),
                                    Double.parseDouble(rud32.getDownStationLng()),
                                    Double.parseDouble(rud33.getUpStationLat()),
                                    Double.parseDouble(rud33.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }

                    // 1.4绘制从最后一乘车站点到终点的步行轨迹
                    if (rp.getEndWalkDistance() > 0) {
                        if ((rud33.getOutLat().equals("")) || (rud33.getOutLng().equals(""))) {
                            searchWalkRouteProposal(Double.parseDouble(rud33.getDownStationLat()),
                                    Double.parseDouble(rud33.getDownStationLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(Double.parseDouble(rud33.getOutLat()),
                                    Double.parseDouble(rud33.getOutLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        }
                    }
                    break;
                case 4:
                    RouteUpDownSimple rud41 = (RouteUpDownSimple) rp.getRouteUpDownSimpleVector().get(0);
                    RouteUpDownSimple rud42 = (RouteUpDownSimple) rp.getRouteUpDownSimpleVector().get(1);
                    RouteUpDownSimple rud43 = (RouteUpDownSimple) rp.getRouteUpDownSimpleVector().get(2);
                    RouteUpDownSimple rud44 = (RouteUpDownSimple) rp.getRouteUpDownSimpleVector().get(3);

                    // 1.1绘制从起点步行到第一乘车站点的轨迹
                    if (rp.getStartWalkDistance() > 0) {
                        if (("".equals(rud41.getEntryLat())) || ("".equals(rud41.getEntryLng()))) {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud41.getUpStationLat()),
                                    Double.parseDouble(rud41.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(rp.getStartLat(), rp.getStartLng(),
                                    Double.parseDouble(rud41.getEntryLat()),
                                    Double.parseDouble(rud41.getEntryLng()), minSearchWalkRouteDis);
                        }

                    }

                    // 1.2绘制第一次换乘的步行轨迹
                    if (rp.getFirstWalkDistance() > 0) {
                        // Same transfer rule, between the first and second of four segments.
                        if ((!"".equals(rud41.getOutLat()) && !"".equals(rud41.getOutLng()))
                                || (!"".equals(rud42.getEntryLat()) && !"".equals(rud42.getEntryLng()))) {
                            if (!"".equals(rud41.getOutLat()) && !"".equals(rud41.getOutLng())
                                    && ("".equals(rud42.getEntryLat()) || "".equals(rud42.getEntryLng()))) {
                                searchWalkRouteProposal(Double.parseDouble(rud41.getOutLat()),
                                        Double.parseDouble(rud41.getOutLng()),
                                        Double.parseDouble(rud42.getUpStationLat()),
                                        Double.parseDouble(rud42.getUpStationLng()),
                                        minSearchWalkRouteDis);
                            } else if ((!"".equals(rud41.getOutLat()) && !"".equals(rud41.getOutLng()))
                                    || "".equals(rud42.getEntryLat()) || "".equals(rud42.getEntryLng())) {
                                searchWalkRouteProposal(Double.parseDouble(rud41.getOutLat()),
                                        Double.parseDouble(rud41.getOutLng()),
                                        Double.parseDouble(rud42.getEntryLat()),
                                        Double.parseDouble(rud42.getEntryLng()),
                                        minSearchWalkRouteDis);
                            } else {
                                searchWalkRouteProposal(Double.parseDouble(rud41.getDownStationLat()),
                                        Double.parseDouble(rud41.getDownStationLng()),
                                        Double.parseDouble(rud42.getEntryLat()),
                                        Double.parseDouble(rud42.getEntryLng()),
                                        minSearchWalkRouteDis);
                            }
                        } else if (!rud41.getRouteBean().getRouteType().equals("3")
                                || !rud42.getRouteBean().getRouteType().equals("3")) {
                            searchWalkRouteProposal(Double.parseDouble(rud41.getDownStationLat()),
                                    Double.parseDouble(rud41.getDownStationLng()),
                                    Double.parseDouble(rud42.getUpStationLat()),
                                    Double.parseDouble(rud42.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }

                    // 1.3绘制第二次换乘的步行轨迹
                    if (rp.getSecondWalkDistance() > 0) {
                        // Same transfer rule, between the second and third of four segments.
                        if ((!"".equals(rud42.getOutLat()) && !"".equals(rud42.getOutLng()))
                                || (!"".equals(rud43.getEntryLat()) && !"".equals(rud43.getEntryLng()))) {
                            if (!"".equals(rud42.getOutLat()) && !"".equals(rud42.getOutLng())
                                    && ("".equals(rud43.getEntryLat()) || "".equals(rud43.getEntryLng()))) {
                                searchWalkRouteProposal(Double.parseDouble(rud42.getOutLat()),
                                        Double.parseDouble(rud42.getOutLng()),
                                        Double.parseDouble(rud43.getUpStationLat()),
                                        Double.parseDouble(rud43.getUpStationLng()),
                                        minSearchWalkRouteDis);
                            } else if ((!"".equals(rud42.getOutLat()) && !"".equals(rud42.getOutLng()))
                                    || "".equals(rud43.getEntryLat()) || "".equals(rud43.getEntryLng())) {
                                searchWalkRouteProposal(Double.parseDouble(rud42.getOutLat()),
                                        Double.parseDouble(rud42.getOutLng()),
                                        Double.parseDouble(rud43.getEntryLat()),
                                        Double.parseDouble(rud43.getEntryLng()),
                                        minSearchWalkRouteDis);
                            } else {
                                searchWalkRouteProposal(Double.parseDouble(rud42.getDownStationLat()),
                                        Double.parseDouble(rud42.getDownStationLng()),
                                        Double.parseDouble(rud43.getEntryLat()),
                                        Double.parseDouble(rud43.getEntryLng()),
                                        minSearchWalkRouteDis);
                            }
                        } else if (!rud42.getRouteBean().getRouteType().equals("3")
                                || !rud43.getRouteBean().getRouteType().equals("3")) {
                            searchWalkRouteProposal(Double.parseDouble(rud42.getDownStationLat()),
                                    Double.parseDouble(rud42.getDownStationLng()),
                                    Double.parseDouble(rud43.getUpStationLat()),
                                    Double.parseDouble(rud43.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }

                    // 1.4绘制第三次换乘的步行轨迹
                    if (rp.getThirdWalkDistance() > 0) {
                        // Same transfer rule, between the third and fourth segments, gated on the
                        // third walk distance.
                        if ((!"".equals(rud43.getOutLat()) && !"".equals(rud43.getOutLng()))
                                || (!"".equals(rud44.getEntryLat()) && !"".equals(rud44.getEntryLng()))) {
                            if (!"".equals(rud43.getOutLat()) && !"".equals(rud43.getOutLng())
                                    && ("".equals(rud44.getEntryLat()) || "".equals(rud44.getEntryLng()))) {
                                searchWalkRouteProposal(Double.parseDouble(rud43.getOutLat()),
                                        Double.parseDouble(rud43.getOutLng()),
                                        Double.parseDouble(rud44.getUpStationLat()),
                                        Double.parseDouble(rud44.getUpStationLng()),
                                        minSearchWalkRouteDis);
                            } else if ((!"".equals(rud43.getOutLat()) && !"".equals(rud43.getOutLng()))
                                    || "".equals(rud44.getEntryLat()) || "".equals(rud44.getEntryLng())) {
                                searchWalkRouteProposal(Double.parseDouble(rud43.getOutLat()),
                                        Double.parseDouble(rud43.getOutLng()),
                                        Double.parseDouble(rud44.getEntryLat()),
                                        Double.parseDouble(rud44.getEntryLng()),
                                        minSearchWalkRouteDis);
                            } else {
                                searchWalkRouteProposal(Double.parseDouble(rud43.getDownStationLat()),
                                        Double.parseDouble(rud43.getDownStationLng()),
                                        Double.parseDouble(rud44.getEntryLat()),
                                        Double.parseDouble(rud44.getEntryLng()),
                                        minSearchWalkRouteDis);
                            }
                        } else if (!rud43.getRouteBean().getRouteType().equals("3")
                                || !rud44.getRouteBean().getRouteType().equals("3")) {
                            searchWalkRouteProposal(Double.parseDouble(rud43.getDownStationLat()),
                                    Double.parseDouble(rud43.getDownStationLng()),
                                    Double.parseDouble(rud44.getUpStationLat()),
                                    Double.parseDouble(rud44.getUpStationLng()),
                                    minSearchWalkRouteDis);
                        }

                    }

                    // 1.5绘制从最后一乘车站点到终点的步行轨迹
                    if (rp.getEndWalkDistance() > 0) {
                        if ((rud44.getOutLat().equals("")) || (rud44.getOutLng().equals(""))) {
                            searchWalkRouteProposal(Double.parseDouble(rud44.getDownStationLat()),
                                    Double.parseDouble(rud44.getDownStationLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        } else {
                            searchWalkRouteProposal(Double.parseDouble(rud44.getOutLat()),
                                    Double.parseDouble(rud44.getOutLng()), rp.getEndLat(),
                                    rp.getEndLng(), minSearchWalkRouteDis);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Station names are drawn only when the zoom is strictly greater than
        // MinDisStationsIconLevel, so at exactly 14 they are skipped.
        if (aMap.getCameraPosition().zoom > MinDisStationsIconLevel) {
            draw2HcRouteStationsNameNew();
        }

        // This bounds check comes after the walk-path section and after
        // draw2HcRouteStationsNameNew, so those have already run. An out-of-range hcPos stops only
        // the station names, the start and end markers, and the real-time request.
        if (CommonFunctions.rpgs.getRpGroups().size() <= CommonFunctions.hcPos)
            return;
        drawHcRouteStationsNameNew();
        RouteProposal rp = (RouteProposal) ((List) CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos))
                .get(0);

        // 绘制起点
        if (!(rp.getStartLat() + "").equals("") && !(rp.getStartLng() + "").equals("")
                && bDrawStartPoint) {
            LatLng ll = new LatLng(rp.getStartLat(), rp
                    .getStartLng());
            String s = rp.getStartName();
            // 如果是地铁出入口，则在名称后附加出入口名称
            SubwayEntryBean bean = rp.getStartSubwayEntryBean();
            // The entry name is appended after a space. getEntryName must not be null, because
            // equals is called on it.
            if ((bean != null) && (!bean.getEntryName().equals("")))
                s += " " + bean.getEntryName();
            // The field is overwritten by the end marker below, so after this method it holds the
            // end item whenever the end point is drawn.
            overlayitem = new OverlayItem(ll, s, "起点");
            // A new overlay is created on every draw. The previous startOverlay reference is
            // replaced, not reused.
            startOverlay = new PoiItemizedOverlay(this, aMap);
            MyMarkerParam mmp = new MyMarkerParam(startOverlay, true, false, "", null, null);
            // The start point uses node index 0.
            mmp.stationInfo = rp.getRouteProposalNodeInfo(0, "");

            if (rp.getStartWalkDistance() > 0) {
                // With a start walk the icon anchors at 0.8 of its height. Without one the anchor
                // is 1.1, which lifts the whole icon above the point by a tenth of its height.
                startOverlay.addMarker(overlayitem, R.drawable.map_icon_start, mmp, 0.5f, 0.8f);
            } else {
                startOverlay.addMarker(overlayitem, R.drawable.map_icon_start, mmp, 0.5f, 1.1f);
            }
        }

        // 绘制终点
        if (!(rp.getEndLat() + "").equals("") && !(rp.getEndLng() + "").equals("")
                && bDrawEndPoint) {
            LatLng ll = new LatLng(rp.getEndLat(), rp
                    .getEndLng());
            String s = rp.getEndName();
            // 如果是地铁出入口，则在名称后附加出入口名称
            SubwayEntryBean bean = rp.getEndSubwayEntryBean();
            if ((bean != null) && (!bean.getEntryName().equals("")))
                s += " " + bean.getEntryName();
            overlayitem = new OverlayItem(ll, s, "终点");
            endOverlay = new PoiItemizedOverlay(this, aMap);
            MyMarkerParam mmp = new MyMarkerParam(endOverlay, true, false, "", null, null);
            // The end node index is segments * 2 + 1; for example, with 3 segments the index is 7.
            mmp.stationInfo = rp.getRouteProposalNodeInfo(
                    rp.getRouteUpDownSimpleVector().size() * 2 + 1, "");

            // Uses the same anchor rule as the start marker: 0.8 with an end walk, 1.1 without
            // one.
            if (rp.getEndWalkDistance() > 0) {
                endOverlay.addMarker(overlayitem, R.drawable.map_icon_end, mmp, 0.5f, 0.8f);
            } else {
                endOverlay.addMarker(overlayitem, R.drawable.map_icon_end, mmp, 0.5f, 1.1f);
            }
        }

        // 请求换乘线路的实时数据
        BusLineDirectionVector blds = new BusLineDirectionVector();
        // Builds one request element per segment, from the static list, in the same order.
        for (int i = 0; i < MapSearchActivity.routeUpDownSimples.size(); i++) {
            BusLineDirection stdBLD = new BusLineDirection();
            stdBLD.setRouteNumber(MapSearchActivity.routeUpDownSimples.get(i).getRouteName());
            stdBLD.setUpperOrDown(MapSearchActivity.routeUpDownSimples.get(i).getUod());
            // Asks for the line direction only, without all of its stations.
            stdBLD.setbReadRouteAllStations(false);

            blds.getBLDVector().addElement(stdBLD);

        }

        // Replaces any earlier processor held in hcRTimeHttpProcessor. This activity is passed as
        // the callback.
        hcRTimeHttpProcessor = new HttpProcessor(
                CommonFunctions.HttpHandler_MyBusServletAddress, 145, blds,
                this);

        // The request is sent only after all drawing above has finished.
        sendHttpCmd(false);
    }
}
