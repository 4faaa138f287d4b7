/*
 * Holds the state for drawing an order's route on an AMap map behind one shared instance. That
 * state covers start and end pins rendered from an inflated layout, a labelled moving marker, a
 * route polyline, and a RouteSearch whose drive and ride results go to one listener. Callers run
 * initRouteSearch before searching, add overlays with the add methods and remove them with the
 * clear methods. moveToMapCenter fits the camera to a point list and delays the move while the map
 * was touched recently. ON_DESTROY stops pending camera work and drops the singleton.
 */
package com.nordalix.valetdriving.sdk.util;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.core.CommonConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 地图管理类
 **/
public class MapViewManager implements LifecycleObserver {

    /**
     * Cleared in onDestroy, so a later getInstance creates a fresh manager with empty marker
     * state.
     */
    private static volatile MapViewManager manager = null;

    public static MapViewManager getInstance() {
        if (manager == null) {
            synchronized (MapViewManager.class) {
                if (manager == null) {
                    manager = new MapViewManager();
                }
            }
        }
        return manager;
    }

    /**
     * Null until initRouteSearch succeeds; while it is null, both search methods skip the request
     * without notice.
     */
    private RouteSearch routeSearch;

    /**
     * Bus and walk results are ignored. Drive and ride results, with their result code, go to
     * whatever listener is set when the answer arrives. A construction failure is only logged and
     * leaves routeSearch as it was.
     */
    public void initRouteSearch(Context context) {
        try {
            routeSearch = new RouteSearch(context);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                    if (onDriveRouteSearchListener != null) {
                        onDriveRouteSearchListener.onDriveSearchResult(driveRouteResult, i);
                    }
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                    if (onDriveRouteSearchListener != null) {
                        onDriveRouteSearchListener.onRideSearchResult(rideRouteResult, i);
                    }
                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    public MapViewManager startRideRouteSearch(double startLat, double startLng, double endLat, double endLng) {
        LatLonPoint startPoint = new LatLonPoint(startLat, startLng);
        LatLonPoint endPoint = new LatLonPoint(endLat, endLng);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        final RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
        if (routeSearch != null) {
            routeSearch.calculateRideRouteAsyn(query);
        }
        return this;
    }

    public MapViewManager startDriveRouteSearch(double startLat, double startLng, double endLat, double endLng) {
        LatLonPoint startPoint = new LatLonPoint(startLat, startLng);
        LatLonPoint endPoint = new LatLonPoint(endLat, endLng);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // The query passes mode 10 with no waypoints, no avoid areas and an empty avoid-road name,
        // in the DriveRouteQuery constructor's argument order.
        final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 10, null, null, "");
        if (routeSearch != null) {
            routeSearch.calculateDriveRouteAsyn(query);
        }
        return this;
    }

    /**
     * Holds only the latest line from addPolyLine, so clearPolyLine and clearMapOverlay remove
     * just this one.
     */
    private Polyline polyline;
    private PolylineOptions mPolylineOptions;

    /**
     * Also held in markerList, and kept separately so updateStartMaker can redraw its icon in
     * place.
     */
    private Marker startMarker;
    private Marker moveMaker;
    private MovingPointOverlay movingPointOverlay;
    /**
     * Holds the start and end markers from every addMarkerToMap call; clearMapOverlay removes and
     * empties them.
     */
    private final List<Marker> markerList = new ArrayList<>();
    private OnDriveRouteSearchListener onDriveRouteSearchListener;
    private final WeakHandler weakHandler = new WeakHandler();
    /**
     * The pending one-shot recenter timer from moveToMapCenter, replaced or cancelled on each
     * call.
     */
    private Subscription subscribe;

    public MapViewManager setOnDriveRouteSearchListener(OnDriveRouteSearchListener onDriveRouteSearchListener1) {
        onDriveRouteSearchListener = onDriveRouteSearchListener1;
        return this;
    }


    /**
     * Each non-null point gets a non-clickable marker. Only the start pin can show the overtime
     * label, because the end pin is always drawn with chaoshi false. Calling again adds more
     * markers and points startMarker at the newest one.
     */
    public void addMarkerToMap(Context context, final AMap aMap, boolean chaoshi, String chaoshiTime, String startName,
                               String endName, LatLng startLatLng, LatLng endLatLng) {
        if (aMap == null) {
            return;
        }
        if (startLatLng != null) {
            startMarker = aMap.addMarker(new MarkerOptions().position(startLatLng).icon(
                    BitmapDescriptorFactory.fromBitmap(getMakerBitmap(context, chaoshi, chaoshiTime, startName, R.mipmap.valet_icon_positioning1))));
            startMarker.setClickable(false);
            markerList.add(startMarker);
        }

        if (endLatLng != null) {
            Marker endMarker = aMap.addMarker(new MarkerOptions().position(endLatLng).icon(
                    BitmapDescriptorFactory.fromBitmap(getMakerBitmap(context, false, "", endName, R.mipmap.valet_icon_positioning2))));
            endMarker.setClickable(false);
            markerList.add(endMarker);
        }
    }

    /**
     * Redraws the start icon with new overtime data. It does nothing until addMarkerToMap has set
     * a start marker.
     */
    public void updateStartMaker(Context context, boolean chaoshi, String chaoshiTime, String startName) {
        if (startMarker != null) {
            startMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                    getMakerBitmap(context, chaoshi, chaoshiTime, startName, R.mipmap.valet_icon_positioning1)));
        }
    }

    /**
     * Anchor (0.5, 1.3) centres the icon horizontally and puts the map point below the icon's
     * bottom edge, so the label sits above the spot. Only the newest moving marker is referenced,
     * so to replace one, call clearMapMoveMaker first.
     */
    public void addMoveMakerToMap(Context context, final AMap aMap, String placeMark, LatLng latLng) {
        if (aMap == null) {
            return;
        }
        moveMaker = aMap.addMarker(new MarkerOptions()
                .position(latLng).icon(
                        BitmapDescriptorFactory.fromBitmap(getMoveMakerBitmap(context, placeMark))).anchor(0.5f, 1.3f));
    }


    /**
     * Uses the same layout as the pins with the icon hidden, leaving just the text. The view is
     * never attached, so it is measured unbounded and laid out at its own size before its drawing
     * cache is read as the bitmap.
     */
    public Bitmap getMoveMakerBitmap(Context context, String name) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.valet_layout_info_window, null);
        TextView tv_name = inflate.findViewById(R.id.tv_name);
        ImageView iv_marker = inflate.findViewById(R.id.iv_marker);
        iv_marker.setVisibility(View.GONE);
        tv_name.setText(name);
        // 添加以下代码之后bitmap才是正常的，否则在部分手机上可能出现bitmap为灰色不显示图片
        inflate.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 设置部局大小，和你的布局xml设置大小一致
        inflate.layout(0, 0, inflate.getMeasuredWidth(),
                inflate.getMeasuredHeight());
        inflate.buildDrawingCache();
        return inflate.getDrawingCache();

    }

    public Bitmap getMakerBitmap(Context context, boolean chaoshi, String chaoshiTime, String name, int icon) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.valet_layout_info_window, null);
        TextView tv_name = inflate.findViewById(R.id.tv_name);
        TextView tv_left = inflate.findViewById(R.id.tv_left);
        ImageView iv_marker = inflate.findViewById(R.id.iv_marker);
        // The overtime label and its background switch on only when chaoshi is true and
        // chaoshiTime is non-empty; otherwise the pin shows just the name.
        tv_left.setVisibility(chaoshi && !StringUtils.isEmpty(chaoshiTime) ? View.VISIBLE : View.GONE);
        tv_name.setBackground(ContextCompat.getDrawable(context, chaoshi && !StringUtils.isEmpty(chaoshiTime)
                ? R.drawable.valet_bg_rr8_ffffff : R.drawable.valet_bg_8_ffffff));
        if (chaoshi && !StringUtils.isEmpty(chaoshiTime)) {
            try {
                int min = 0;
                // chaoshiTime is read as seconds and rounded up to whole minutes. "120" gives 2,
                // and "3700" gives 61 + 1 = 62. Text that is not an integer parses to 0 and shows
                // 0 minutes.
                if (BaseParser.parseInt(chaoshiTime) % 60 == 0) {
                    min = BaseParser.parseInt(chaoshiTime) / 60;
                } else {
                    min = BaseParser.parseInt(chaoshiTime) / 60 + 1;
                }
                String desc = "";
                // Under an hour, only minutes are shown; otherwise hours plus leftover minutes.
                // For example, 62 gives 1 hour 2 minutes, and 120 gives 2 hours with the minute
                // part left out.
                if (min < 60) {
                    desc = String.format("%s分钟", min);
                } else {
                    int hour = min / 60;
                    int m = min - hour * 60;
                    if (m > 0) {
                        desc = String.format("%s小时%s分钟", hour, m);
                    } else {
                        desc = String.format("%s小时", hour);
                    }
                }
                // Builds a two-line label: the duration at 12sp in colour above a 9sp grey line
                // saying the passenger is overtime.
                tv_left.setText(new SpanUtils().append(desc).setFontSize(12, true).setForegroundColor(
                        ContextCompat.getColor(context, R.color.microbus_color_ff682c))
                        .append("\n乘客已超时").setFontSize(9, true).setForegroundColor(
                                ContextCompat.getColor(context, R.color.microbus_color_666666)).create());
            } catch (Exception e) {
                // Any failure while building the label falls back to the plain pin, undoing the
                // visibility and background set above.
                e.printStackTrace();
                tv_left.setVisibility(View.GONE);
                tv_name.setBackground(ContextCompat.getDrawable(context,R.drawable.valet_bg_8_ffffff));
            }

        }

        tv_name.setText(name);
        iv_marker.setImageDrawable(ContextCompat.getDrawable(context, icon));
        // 添加以下代码之后bitmap才是正常的，否则在部分手机上可能出现bitmap为灰色不显示图片
        inflate.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 设置部局大小，和你的布局xml设置大小一致
        inflate.layout(0, 0, inflate.getMeasuredWidth(),
                inflate.getMeasuredHeight());
        inflate.buildDrawingCache();
        return inflate.getDrawingCache();

    }

    /**
     * A null or empty point list draws nothing. Dotted lines use the given colour; solid lines
     * ignore colour and use the green texture at 18dp width. Each call adds a new line and
     * replaces both polyline and mPolylineOptions.
     */
    public void addPolyLine(AMap aMap, boolean dottedLine, int color, List<LatLng> latLngList) {
        if (aMap == null) {
            return;
        }
        if (CollectionUtils.isEmpty(latLngList)) {
            return;
        }
        mPolylineOptions = new PolylineOptions();
        if (dottedLine) {
            mPolylineOptions.setDottedLine(true);
            mPolylineOptions.color(color);
            mPolylineOptions.setDottedLineType(0);
        } else {
            mPolylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.valet_route_textture_green))
                    .width(SizeUtils.dp2px(18));
        }
        for (LatLng latLng : latLngList) {
            mPolylineOptions.add(latLng);
        }
        polyline = aMap.addPolyline(mPolylineOptions);
    }

    /**
     * Normally fits the camera to pointList right away. If the map was touched in the last 10 s
     * (CommonConstant.mapTouchTime in epoch ms, where 0 means none), it instead starts an 8 s
     * timer that recenters once and resets the touch time. For example, a touch at t and a call at
     * t+3 s recenters at about t+11.2 s, counting toMapCenter's 200 ms delay.
     */
    public void moveToMapCenter(final AMap aMap, final List<LatLng> pointList, final int left) {
        if (aMap == null) {
            return;
        }
        if (CollectionUtils.isEmpty(pointList)) {
            return;
        }
        if (CommonConstant.mapTouchTime > 0) {
            if ((System.currentTimeMillis() - CommonConstant.mapTouchTime) < 10000) {
                // 10秒内用户触摸过地图,取消自动移动
                if (subscribe != null) {
                    subscribe.unsubscribe();
                    subscribe = null;
                    CommonConstant.mapTouchTime = 0;
                }
                // interval would tick every 8 s; unsubscribing in onNext makes it fire only once.
                subscribe = Observable.
                        interval(8000, TimeUnit.MILLISECONDS).observeOn
                        (AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // 8s后自动移动回车辆位置
                        toMapCenter(aMap, pointList, left);
                        CommonConstant.mapTouchTime = 0;
                        subscribe.unsubscribe();
                    }
                });
            } else {
                // 没触摸过地图,自动移动回车辆位置
                if (subscribe != null) {
                    subscribe.unsubscribe();
                    subscribe = null;
                }
                toMapCenter(aMap, pointList, left);

            }
        } else {
            // 没触摸过地图,自动移动回车辆位置
            if (subscribe != null) {
                subscribe.unsubscribe();
                subscribe = null;
            }
            toMapCenter(aMap, pointList, left);
        }

    }

    /**
     * Runs 200 ms later on the weak handler and reads pointList at that moment, so later changes
     * to that list are included. Padding is 50dp, 50dp, 100dp and left plus 100dp, in
     * newLatLngBoundsRect's argument order.
     */
    public void toMapCenter(final AMap aMap, final List<LatLng> pointList, final int left) {
        weakHandler.postDelayed(() -> {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : pointList) {
                builder.include(latLng);
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
                    builder.build(), SizeUtils.dp2px(50),
                    SizeUtils.dp2px(50), SizeUtils.dp2px(100), left + SizeUtils.dp2px(100)));
        }, 200);
    }

    public void clearMapMoveMaker() {
        if (moveMaker != null) {
            moveMaker.remove();
        }
    }

    public void clearPolyLine() {
        if (polyline != null) {
            polyline.remove();
        }
    }

    /**
     * Only markerList is emptied; moveMaker, startMarker and polyline still hold the removed
     * overlays.
     */
    public void clearMapOverlay() {
        clearMapMoveMaker();

        if (!CollectionUtils.isEmpty(markerList)) {
            for (Marker marker : markerList) {
                marker.remove();
            }
            markerList.clear();
        }
        if (polyline != null) {
            polyline.remove();
        }
    }

    //路径规划监听
    public interface OnDriveRouteSearchListener {

        void onDriveSearchResult(DriveRouteResult driveRouteResult, int i);

        void onRideSearchResult(RideRouteResult driveRouteResult, int i);

    }

    /**
     * Markers are not removed here, and the next getInstance returns a new manager with empty
     * lists, so clearMapOverlay must run before this to take them off the map.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        polyline = null;
        mPolylineOptions = null;
        movingPointOverlay = null;
        manager = null;
        weakHandler.removeCallbacksAndMessages(null);
        if (subscribe != null) {
            subscribe.unsubscribe();
            subscribe = null;
        }
    }
}
