/*
 * Draws a driving route from an AMap DrivePath. It joins every step's polyline into one plain line
 * and puts a node marker at each step's first vertex, then adds start, end and waypoint markers.
 * When colored lines are enabled and the steps carry TMC traffic data, it draws a second line
 * instead, whose vertex colors follow each segment's traffic status. Call addToMap after
 * construction and removeFromMap to take the markers down. Static helpers give the great-circle
 * distance between two points and a point interpolated along a straight line.
 */
package com.nordalix.mybus.instantBus;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示自驾路线
 *
 */
public class DrivingRouteOverlay extends RouteOverlay{
    private DrivePath drivePath;	
    private List<LatLonPoint> throughPointList;
    private List<LatLng> mLatLngsOfPath;	
    /**
     * Keeps the waypoint markers so they can be shown, hidden or removed later.
     */
    private List<Marker> throughPointMarkerList = new ArrayList<Marker>();
    private final String startName;
    private final String endName;
    private boolean throughPointMarkerVisible = true;
    /**
     * mPolylineOptions is the single-color route. mPolylineOptionscolor is the traffic-colored
     * route built from the TMC data.
     */
    private PolylineOptions mPolylineOptions;
    private PolylineOptions mPolylineOptionscolor;
    private boolean isColorfulline = true;
    private List<TMC> tmcs;
    /**
     * Route width, 25 by default. A width of 0 makes addToMap draw nothing.
     */
    private float mWidth = 25;

	private Context mContext;
    /**
     * 
     * 构造函数
     * 
     * @param aMap
     *            对应的AMap
     * @param path
     *            AMap定义的DrivePath
     * @param start
     *            起点
     * @param end
     *            终点
     * @param throughPointList
     *            途经点
     */
    public DrivingRouteOverlay(Context context,AMap aMap, DrivePath path,
                               LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPointList,String startName,String endName) {
    	super(context);
		this.mContext =context;
        this.aMap = aMap;
        this.drivePath = path;
        // Start and end are converted once and kept as LatLng for the markers and getBounds.
        this.startPoint = AMapUtil.convertToLatLng(start);
        this.endPoint = AMapUtil.convertToLatLng(end);
        this.throughPointList = throughPointList;
        this.startName = startName;
        this.endName = endName;

    }

    /**
     * 标色
     * @param f
     */
    public void setIsColorfulline(boolean f){
        // Only takes effect on the next addToMap call.
        this.isColorfulline = f;
    }

    @Override
    public float getRouteWidth() {
        return mWidth;
    }
    public void setRouteWidth(float w) {
        mWidth = w;
    }

    /**
     * 添加驾车路线添加到地图上显示。
     */
    public void addToMap() {
        // The plain options are rebuilt on each call, before the guards, so they carry the current
        // color and width.
        initPolylineOptions();
        try {
            if (aMap == null) {
                return;
            }
            // With zero width or no path, nothing is drawn.
            if (mWidth == 0 || drivePath == null) {
                return;
            }


            // Records the same vertices that are added to the plain polyline.
            mLatLngsOfPath = new ArrayList<LatLng>();
            tmcs = new ArrayList<TMC>();
            List<DriveStep> drivePaths = drivePath.getSteps();
            for (DriveStep step : drivePaths) {
                List<LatLonPoint> latlonPoints = step.getPolyline();//经纬度
                List<TMC> tmcSection = step.getTMCs();
                // TMC sections from all steps are concatenated in step order, so the colored line
                // follows the route.
                tmcs.addAll(tmcSection);
                // The node marker sits on each step's first vertex, which assumes a non-empty step
                // polyline. Any exception is caught below and printed, and whatever was already
                // added stays.
                addDrivingStationMarkers(step,
                        convertToLatLng(latlonPoints.get(0)));
                for (LatLonPoint latlonpoint : latlonPoints) {
                    mPolylineOptions.add(convertToLatLng(latlonpoint));
                    mLatLngsOfPath.add(convertToLatLng(latlonpoint));
                }
            }

            // Removes earlier start and end markers so a repeated addToMap does not duplicate
            // them.
            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
            }
            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }
            addStartEndMarkers(startName, endName);
            addThroughPointMarker();
            // The colored line is used only when it is enabled and at least one TMC exists;
            // otherwise the plain line is drawn.
            if (isColorfulline && tmcs.size() > 0){
                colorWayUpdate(tmcs);
                showcolorPolyline();
            }else{
                showPolyline();
            }

        } catch (Throwable e) {
            e.printStackTrace();

        }
    }

    /**
     * 初始化线段属性
     */
    private void initPolylineOptions() {
        mPolylineOptions = null;
        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.color(getDriveColor()).width(getRouteWidth());
    }

    private void showPolyline(){
        addPolyline(mPolylineOptions);
    }
    private void showcolorPolyline(){
        addPolyline(mPolylineOptionscolor);
    }

    /**
     * 根据TMC列表更新路况
     * @param tmcSection
     */
    private void colorWayUpdate(List<TMC> tmcSection) {
        if(aMap==null){
            return;
        }
        if (tmcSection != null && tmcSection.size() > 0) {

            mPolylineOptionscolor = null;
            mPolylineOptionscolor = new PolylineOptions();
            mPolylineOptionscolor.width(getRouteWidth());
            List<Integer> colorList = new ArrayList<Integer>();
            // Starts the colored line at the first TMC's first point, colored with the default
            // drive color.
            mPolylineOptionscolor.add(AMapUtil.convertToLatLng(tmcSection.get(0).getPolyline().get(0)));
            colorList.add(getDriveColor());

            for (int i = 0; i < tmcSection.size(); i++) {

                TMC segmentTrafficStatus =  tmcSection.get(i);
                int colorindex = getcolor(segmentTrafficStatus.getStatus());//红黄绿
                List<LatLonPoint> tmcdriveStepPolyline = segmentTrafficStatus.getPolyline();
                // Each section adds its vertices from index 1 on, giving every added vertex that
                // section's color. Two sections of 3 and 2 points produce 4 vertices and 5 colors,
                // counting the seed color and the closing color.
                for(int j = 1; j < tmcdriveStepPolyline.size(); j++) {
                    mPolylineOptionscolor.add(AMapUtil.convertToLatLng(tmcdriveStepPolyline.get(j)));
                    colorList.add(colorindex);
                }
            }
            colorList.add(getDriveColor());
            mPolylineOptionscolor.colorValues(colorList);
        }
    }

    /**
     * 获取线段颜色
     * @param tmcstaus
     * @return
     */
    private int getcolor(String tmcstaus){
        // Maps each traffic status text to a fixed ARGB color: green, yellow, red, then dark red
        // for severe congestion. Any other status falls back to blue.
        if(tmcstaus.equals("畅通")){
            return 0xff00ff00;
        }else if(tmcstaus.equals("缓行")){
            return 0xffffff00;
        }else if(tmcstaus.equals("拥堵")){
            return 0xffff0000;
        }else if(tmcstaus.equals("严重拥堵")){
            return Color.parseColor("#990033");
        }
        return Color.parseColor("#537edc");
    }



    /**
     * 把LatLonPoint对象转化为LatLon对象
     */
    public LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 自驾路线中间结点
     * @param step 路线中的某一段(driveStep)
     * @param position 结点的坐标位置
     */
    private void addDrivingStationMarkers(DriveStep step, LatLng position) {
        // The title shows the step's action and road on two lines. Visibility follows the
        // inherited nodeIconVisible.
        addMarker(new MarkerOptions()
                .position(position)
                .title("方向:" + step.getAction() + "\n道路:"	+ step.getRoad())
                .snippet(step.getInstruction()).visible(nodeIconVisible)
                .anchor(0.5f, 0.5f).icon(getDriveIcon()));
    }

    @Override
    protected LatLngBounds getBounds() {
        // Bounds cover start, end and waypoints only, not the intermediate route vertices.
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(startPoint.latitude, startPoint.longitude));
        b.include(new LatLng(endPoint.latitude, endPoint.longitude));
        if (throughPointList == null || throughPointList.size() <= 0) {
            return b.build();
        }
        for (int i = 0; i < throughPointList.size(); i++) {
            b.include(new LatLng(throughPointList.get(i).getLatitude(),
                    throughPointList.get(i).getLongitude()));
        }

        return b.build();
    }
    /**
     * 设置经过点的图标是否显示
     * @param visible 是否显示标记
     */
    public void setThroughPointIconVisibility(boolean visible) {
        try {
            // Stored first so markers added later by addThroughPointMarker get the same
            // visibility.
            throughPointMarkerVisible = visible;
            if (throughPointMarkerList == null
                    || throughPointMarkerList.size() <= 0) {
                return;
            }
            for (int i = 0; i < throughPointMarkerList.size(); i++) {
                Marker marker = throughPointMarkerList.get(i);
                marker.setVisible(visible);
            }

        } catch (Throwable e) {
            e.printStackTrace();

        }

    }

    /**
     * 经过点绘制marker
     */
    private void addThroughPointMarker() {
        if (throughPointList == null || throughPointList.size() <= 0) {
            return;
        }
        for (int i = 0; i < throughPointList.size(); i++) {
            LatLonPoint latLonPoint = throughPointList.get(i);
            // Null waypoints are skipped.
            if (latLonPoint == null) {
                continue;
            }
            // Added straight to aMap and tracked in the list so removeFromMap and the visibility
            // toggle can reach them.
            throughPointMarkerList
                    .add(aMap.addMarker(new MarkerOptions()
                            .position(
                                    new LatLng(latLonPoint.getLatitude(),
                                            latLonPoint.getLongitude()))
                            .visible(throughPointMarkerVisible)
                            .icon(getThroughPointBitDes()).title("途经点")));
        }
    }

    /**
     * 经过点标志构造bitmap
     */
    private BitmapDescriptor getThroughPointBitDes() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.amap_through);
    }

    /**
     * 计算两个经纬度的距离
     * 返回 两点之间的距离（米）
     */
    public static int calculateDistance(LatLng start, LatLng end) {
        return calculateDistance(start.longitude, start.latitude, end.longitude, end.latitude);
    }

    /**
     * 输入两个经纬度(度)
     * 例如北京: 116.4,39.9
     * 返回 两点之间的距离（米）
     */
    public static int calculateDistance(double lng1, double lat1, double lng2, double lat2) {
        // Multiplying by pi / 180 converts degrees to radians.
        double radLng1 = lng1 * 0.01745329251994329;
        double radLat1 = lat1 * 0.01745329251994329;
        double radLng2 = lng2 * 0.01745329251994329;
        double radLat2 = 0.01745329251994329 * lat2;
        double sinLng1 = Math.sin(radLng1);
        double sinLat1 = Math.sin(radLat1);
        double cosLng1 = Math.cos(radLng1);
        double cosLat1 = Math.cos(radLat1);
        double sinLng2 = Math.sin(radLng2);
        double sinLat2 = Math.sin(radLat2);
        double cosLng2 = Math.cos(radLng2);
        double cosLat2 = Math.cos(radLat2);
        // 两点在单位球上的弦向量
        double[] chord = {cosLng1 * cosLat1 - cosLng2 * cosLat2, cosLat1 * sinLng1 - cosLat2 * sinLng2, sinLat1 - sinLat2};
        // For a chord length c, asin(c / 2) is half the central angle. Multiplying by about twice
        // the Earth's radius in meters gives the arc length, truncated to an int. Identical points
        // return 0.
        return (int) (Math.asin(Math.sqrt(chord[0] * chord[0] + chord[1] * chord[1] + chord[2] * chord[2]) / 2.0) * 1.27420015798544E07);
    }

    public static LatLng getPointForDis(LatLng start, LatLng end, double distance) {
        // Interpolates linearly in degrees: a distance of 0 returns start, and a distance equal to
        // the total returns end. When start and end coincide, total is 0 and the ratio becomes
        // infinite or NaN.
        double total = calculateDistance(start, end);
        double ratio = distance / total;
        return new LatLng(start.latitude + ratio * (end.latitude - start.latitude), start.longitude + ratio * (end.longitude - start.longitude));
    }

    /**
     * 去掉DrivePath上的所有的Marker。
     */
    @Override
    public void removeFromMap() {
        try {
            // The base class removes its own items first. Waypoint markers are then removed and
            // the list cleared, so a later addToMap starts empty.
            super.removeFromMap();
            if (throughPointMarkerList == null
                    || throughPointMarkerList.size() <= 0) {
                return;
            }
            for (int i = 0; i < throughPointMarkerList.size(); i++) {
                throughPointMarkerList.get(i).remove();
            }
            throughPointMarkerList.clear();

        } catch (Throwable e) {
            e.printStackTrace();

        }
    }	
	
	
	
}
