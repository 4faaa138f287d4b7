package com.nordalix.mybus.mapsearch;

import android.view.View;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.IHcRouteClickCallBack;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.IMyMapActivity;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.defines.Transfer;
import com.nordalix.mybus.defines.WalkStationParam;
import com.nordalix.mybus.utils.PointDouble;
import java.util.Vector;

public class MapSearchActivity extends MyFragmentActivity
        implements AMap.OnMarkerDragListener,
        AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener,
        View.OnClickListener,
        AMap.OnMapClickListener,
        AMap.OnMapLongClickListener,
        AMap.OnMarkerClickListener,
        AMap.OnMapScreenShotListener,
        GeocodeSearch.OnGeocodeSearchListener,
        IScroViewContainerCallBack,
        IListPopupDispatcher,
        IDialogActivityCallBack,
        IHcRouteClickCallBack,
        RouteSearch.OnRouteSearchListener,
        IDispatcher, IMyMapActivity
{
    //region 类成员

    public Transfer detail_Transfer = null;
    public WalkStationParam detail_WalkStationParam = null;

    private Vector<PointDouble> boundList = new Vector<PointDouble>();

    /**
     * Include order does not matter for the bounds. Start or end points are added only when both
     * their coordinates are non-empty. Station coordinates are parsed without a catch, so a
     * malformed value throws NumberFormatException and a null detail_Transfer throws
     * NullPointerException.
     */
    public LatLngBounds.Builder getTransferBounds() {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        LatLng start_tmp = null;
        LatLng end_tmp = null;
        if (!Common.Detail_StartPointLat.equals("") && !Common.Detail_StartPointLng.equals("")) {
            Double startPointLat = Double.parseDouble(Common.Detail_StartPointLat);
            Double startPointLng = Double.parseDouble(Common.Detail_StartPointLng);
            start_tmp = new LatLng(startPointLat, startPointLng);
        }
        if (!Common.Detail_EndPointLat.equals("") && !Common.Detail_EndPointLng.equals("")) {
            Double endPointLat = Double.parseDouble(Common.Detail_EndPointLat);
            Double endPointLng = Double.parseDouble(Common.Detail_EndPointLng);
            end_tmp = new LatLng(endPointLat, endPointLng);
        }

        //1.dst_top
        //2.mid_ltop
        //3.mid_rtop
        //4.dst_bottom
        LatLng dst_top, mid_ltop, mid_rtop, dst_bottom;
        // Type 1 has two change stations, so four stations go into the bounds. Every other type
        // uses only the start and end stations.
        if (detail_Transfer.getTransferType() == 1) {
            dst_top = new LatLng(Double.parseDouble(detail_Transfer.getStartStationLat()),
                    Double.parseDouble(detail_Transfer.getStartStationLng()));
            mid_ltop = new LatLng(Double.parseDouble(detail_Transfer.getStartChangeStationLat()),
                    Double.parseDouble(detail_Transfer.getStartChangeStationLng()));
            mid_rtop = new LatLng(Double.parseDouble(detail_Transfer.getEndStationLat()),
                    Double.parseDouble(detail_Transfer.getEndStationLng()));
            dst_bottom = new LatLng(Double.parseDouble(detail_Transfer.getEndChangeStationLat()),
                    Double.parseDouble(detail_Transfer.getEndChangeStationLng()));

        } else {
            dst_top = new LatLng(Double.parseDouble(detail_Transfer.getStartStationLat()),
                    Double.parseDouble(detail_Transfer.getStartStationLng()));
            mid_ltop = new LatLng(Double.parseDouble(detail_Transfer.getEndStationLat()),
                    Double.parseDouble(detail_Transfer.getEndStationLng()));
            dst_bottom = null;
            mid_rtop = null;
        }
        if (start_tmp != null) {
            b.include(start_tmp);
        }
        if (end_tmp != null) {
            b.include(end_tmp);
        }
        b.include(dst_top);
        b.include(mid_ltop);
        if (mid_rtop != null) {
            b.include(mid_rtop);
        }
        if (dst_bottom != null) {
            b.include(dst_bottom);
        }
        return b;
    }

    /**
     * Any failure is swallowed and the builder comes back as it stood. If sp or ep cannot be read,
     * for example when rpgs is null, hcPos is out of range or the group is empty, nothing from
     * boundList is added either, because sp is read first.
     */
    public LatLngBounds.Builder getTransferBoundsNew() {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        try {
            // Start and end both come from the first entry of route group hcPos.
            LatLng sp = new LatLng(CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos).get(0).getStartLat(),
                    CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos).get(0).getStartLng());
            LatLng ep = new LatLng(CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos).get(0).getEndLat(),
                    CommonFunctions.rpgs.getRpGroups().get(CommonFunctions.hcPos).get(0).getEndLng());
            // Extra points collected in boundList widen the bounds beyond the route's two
            // endpoints.
            for (int i = 0; i < boundList.size(); i++) {
                LatLng point = new LatLng(boundList.get(i).lat, boundList.get(i).lng);
                b.include(point);
            }
            b.include(sp);
            b.include(ep);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 起点到上车站距离
     */
    public double getStartPointToStartStationDis() {
        // Double.MAX_VALUE means the distance is unknown. It is returned when the walk parameters
        // are null, any coordinate is empty, or parsing fails.
        double dis = Double.MAX_VALUE;
        try {
            if (detail_WalkStationParam != null && !Common.Detail_StartPointLat.equals("")
                    && !Common.Detail_StartPointLng.equals("")) {
                if (!detail_WalkStationParam.getStartStationLat().equals("") && !detail_WalkStationParam.getStartStationLng().equals("")) {
                    // Station coordinates are passed first and the user's start point second.
                    dis = CommonFunctions.getDistance(
                            Double.valueOf(detail_WalkStationParam.getStartStationLat()),
                            Double.valueOf(detail_WalkStationParam.getStartStationLng()),
                            Double.valueOf(Common.Detail_StartPointLat),
                            Double.valueOf(Common.Detail_StartPointLng)
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dis;
    }

    /**
     * 终点到下车站距离
     */
    public double getEndPointToEndStationDis() {
        // Same sentinel as the start distance: Double.MAX_VALUE is returned when data is missing
        // or unparsable.
        double dis = Double.MAX_VALUE;
        try {
            if (detail_WalkStationParam != null && !Common.Detail_EndPointLat.equals("")
                    && !Common.Detail_EndPointLng.equals("")) {
                if (!detail_WalkStationParam.getEndStationLat().equals("") && !detail_WalkStationParam.getEndStationLng().equals("")) {
                    dis = CommonFunctions.getDistance(
                            Double.valueOf(detail_WalkStationParam.getEndStationLat()),
                            Double.valueOf(detail_WalkStationParam.getEndStationLng()),
                            Double.valueOf(Common.Detail_EndPointLat),
                            Double.valueOf(Common.Detail_EndPointLng)
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dis;
    }

    //endregion 类成员

    /**
     * 公交线路已绘制时清除待处理的焦点转移请求
     */
    Runnable focusTransferTask = new Runnable() {
        public void run() {
            // If the route is not drawn yet, the pending request is left set.
            if (bNeedFocusTransfer && bDrawHcBusRoute) {
                bNeedFocusTransfer = false;
            }
        }
    };

    boolean bEnabled = true;

}
