package com.nordalix.mybus;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.MyMarkerParam;
import com.nordalix.mybus.defines.RTimeBus;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.mapsearch.OverlayItem;
import com.nordalix.mybus.mapsearch.PoiItemizedOverlay;
import com.nordalix.mybus.utils.DbxlEntity;
import com.nordalix.mybus.utils.PointDouble;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class RTimeActivity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
        AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener,
        XListView.IXListViewListener, IDispatcher {
    public DbxlEntity dxldbEntity;
    public BusLineQueryParam blqp = null;

    private Vector<BusLineStationVer2> routeBLSV2StationsVector;
    public Vector<String> stationNameVector = new Vector<String>();
    public List<String> stationStatusList = new ArrayList<>();

    public RouteRTimeInfo routeRTimeInfo = null;
    public Bitmap busstation_bitmap;
    public Bitmap busstation_bitmap_sizefit;
    private boolean bDrawingStation = false;
    private boolean bDrawingStationName = false;

    private PoiItemizedOverlay rtimeStationOverlay;
    public Vector<Marker> stationNameMarkerList = null;
    private Bitmap stationNameBitmap = null;
    private Bitmap stationNameSelectBitmap = null;

    Runnable pendingRunnable;
    MyRtzpHttpAsyncTaskThread rtzpHttpTask;
    Runnable scheduledRunnable;


    //绘制线路的所有站点
    private void drawRouteStationsItem() {
        // Re-entry guard. The Glide callbacks below call this method again, so a call made while a
        // pass is still running returns at once without drawing. The flag is cleared after the
        // catch, so a thrown exception does not leave it set.
        if (bDrawingStation == true)
            return;
        bDrawingStation = true;

        try {
            // The station order is 1-based text; it becomes a 0-based index, e.g. "3" gives 2. A
            // null, empty or non-numeric value throws NumberFormatException, which the catch below
            // absorbs, so nothing is drawn.
            int busStationSelectIndex = Integer.parseInt(blqp.getStationOrder());
            busStationSelectIndex = busStationSelectIndex - 1;

            if (routeBLSV2StationsVector != null && routeBLSV2StationsVector
                    .size() > busStationSelectIndex) {
                if (aMap.getCameraPosition().zoom >= MapSearchActivity.MinDisStationsIconLevel) {

                    // At icon zoom the overlay is rebuilt only when it is missing or holds one to
                    // four markers. An overlay with more markers is kept as it is, so re-running
                    // this method at this zoom does not redraw it.
                    if (rtimeStationOverlay == null || rtimeStationOverlay.allMarker.size() == 1
                            || rtimeStationOverlay.allMarker.size() == 2
                            || rtimeStationOverlay.allMarker.size() == 3
                            || rtimeStationOverlay.allMarker.size() == 4) {
                        if (rtimeStationOverlay != null) {
                            rtimeStationOverlay.clearAll();
                            rtimeStationOverlay = null;
                        }

                        rtimeStationOverlay = new PoiItemizedOverlay(this, aMap);
                        for (int i = 0; i < routeBLSV2StationsVector.size(); i++) {
                            BusLineStationVer2 station = routeBLSV2StationsVector.elementAt(i);
                            LatLng latLng = new LatLng(station.getY(), station.getX());
                            OverlayItem overlayItem = new OverlayItem(latLng, station.getStationName(), "");
                            MyMarkerParam param = new MyMarkerParam(rtimeStationOverlay, true, true, "", null, null, true);
                            param.bSetComeVisible = false;
                            param.bSetGoVisible = false;
                            param.stationIndex = i;

                            // The order of these checks sets precedence: first and last stations
                            // always get the start and end icons, even when they are also the
                            // selected or down station.
                            if (i == 0) {
                                rtimeStationOverlay.addMarker(overlayItem, R.drawable.icon_route_start,
                                        param, 0.5f, 0.5f);
                            } else if (i == routeBLSV2StationsVector.size() - 1) {
                                rtimeStationOverlay.addMarker(overlayItem, R.drawable.icon_route_end,
                                        param, 0.5f, 0.5f);
                            } else if (i == busStationSelectIndex) {
                                // A non-empty remote image for the selected station is fetched
                                // once with Glide. The callback caches it in
                                // stationNameSelectBitmap and re-runs this method, and later
                                // passes use the cached bitmap instead of loading again. Until it
                                // arrives, the marker below uses whatever
                                // busstation_bitmap_sizefit last held.
                                if (this.routeRTimeInfo.getRouteBean().getStationImageSelected() != null &&
                                        !"".equals(this.routeRTimeInfo.getRouteBean().getStationImageSelected())) {
                                    if (stationNameSelectBitmap == null) {
                                        Glide.with(getApplicationContext())
                                                .asBitmap()
                                                .load(this.routeRTimeInfo.getRouteBean().getStationImageSelected())
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                        RTimeActivity.this.stationNameSelectBitmap = resource;
                                                        drawRouteStationsItem();
                                                    }
                                                });
                                    } else {
                                        busstation_bitmap_sizefit = stationNameSelectBitmap;
                                    }
                                } else {
                                    busstation_bitmap = CommonFunctions.readBitMap(this, R.drawable.busstation_waiting);
                                    busstation_bitmap_sizefit = CommonFunctions.rotateAndScaleIcon(busstation_bitmap,
                                            0.0f, MapSearchActivity.bus_station_xscale,
                                            MapSearchActivity.bus_station_yscale);
                                }
                                // The marker for the selected station is added with its
                                // waiting-station flag turned off.
                                param.bSetWaitingStationVisible = false;
                                rtimeStationOverlay.addMarker(overlayItem, busstation_bitmap_sizefit,
                                        param, 0.5f, 0.5f);
                            } else if (dxldbEntity != null &&
                                    i == dxldbEntity.getDownStationIndex() && i > busStationSelectIndex) {

                                if (this.routeRTimeInfo.getRouteBean().getStationImageSelected() != null &&
                                        !"".equals(this.routeRTimeInfo.getRouteBean().getStationImageSelected())) {
                                    if (stationNameSelectBitmap == null) {
                                        Glide.with(getApplicationContext())
                                                .asBitmap()
                                                .load(this.routeRTimeInfo.getRouteBean().getStationImageSelected())
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                        RTimeActivity.this.stationNameSelectBitmap = resource;
                                                        drawRouteStationsItem();
                                                    }
                                                });
                                    } else {
                                        busstation_bitmap_sizefit = stationNameSelectBitmap;
                                    }
                                } else {
                                    busstation_bitmap = CommonFunctions.readBitMap(this, R.drawable.busstation_target);
                                    busstation_bitmap_sizefit = CommonFunctions.rotateAndScaleIcon(busstation_bitmap,
                                            0.0f, MapSearchActivity.bus_station_xscale,
                                            MapSearchActivity.bus_station_yscale);
                                }

                                rtimeStationOverlay.addMarker(overlayItem, busstation_bitmap_sizefit,
                                        param, 0.5f, 0.5f);

                            } else {
                                // With a remote plain-station image that is not yet loaded, no
                                // marker is added for this station on this pass. The Glide
                                // callback re-runs the method once the bitmap is cached.
                                if (this.routeRTimeInfo.getRouteBean().getStationImage() != null &&
                                        !"".equals(this.routeRTimeInfo.getRouteBean().getStationImage())) {
                                    if (stationNameBitmap == null) {
                                        Glide.with(getApplicationContext())
                                                .asBitmap()
                                                .load(this.routeRTimeInfo.getRouteBean().getStationImage())
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                        RTimeActivity.this.stationNameBitmap = resource;
                                                        drawRouteStationsItem();
                                                    }
                                                });
                                    } else {
                                        rtimeStationOverlay.addMarker(overlayItem, stationNameBitmap,
                                                param, 0.5f, 0.5f);
                                    }
                                } else {

                                    int iconResId = -1;
                                    // Status codes are used only when the list has an entry for
                                    // this index and has exactly as many entries as
                                    // stationNameVector. Otherwise the default icon is used.
                                    if (stationStatusList != null && stationStatusList.size() > i && stationStatusList.size() == stationNameVector.size()) {
                                        // Each entry is a comma-separated set of codes, and the
                                        // first code matched in the order 0, 2, 3, 4, 5, 6, 7
                                        // picks the icon. For example "5,2" gives
                                        // prohibit_down_default. Any other code, such as "1",
                                        // leaves the default.
                                        List<String> itemList = Arrays.asList(stationStatusList.get(i).split(","));
                                        if (itemList.contains("0")) {
                                            iconResId = R.drawable.prohibit_default;
                                        } else if (itemList.contains("2")) {
                                            iconResId = R.drawable.prohibit_down_default;
                                        } else if (itemList.contains("3")) {
                                            iconResId = R.drawable.prohibit_up_default;
                                        } else if (itemList.contains("4")) {
                                            iconResId = R.drawable.tempstop_default;
                                        } else if (itemList.contains("5")) {
                                            iconResId = R.drawable.responsivestop_default;
                                        } else if (itemList.contains("6")) {
                                            iconResId = R.drawable.ringstop_default;
                                        } else if (itemList.contains("7")) {
                                            iconResId = R.drawable.callstop_default;
                                        }
                                    }
                                    if (iconResId == -1) {
                                        iconResId = R.drawable.busstation_normal;
                                    }

                                    rtimeStationOverlay.addMarker(overlayItem, iconResId,
                                            param, 0.5f, 0.5f);
                                }
                            }
                        }
                    }
                } else {
                    // Below icon zoom the overlay is rebuilt on every call, and only the start,
                    // end, selected and down stations get markers. The other stations are left
                    // out.
                    if (rtimeStationOverlay != null) {
                        rtimeStationOverlay.clearAll();
                        rtimeStationOverlay = null;
                    }
                    rtimeStationOverlay = new PoiItemizedOverlay(this, aMap);
                    for (int i = 0; i < routeBLSV2StationsVector.size(); i++) {
                        BusLineStationVer2 station = routeBLSV2StationsVector.elementAt(i);
                        LatLng latLng = new LatLng(station.getY(), station.getX());
                        OverlayItem overlayItem = new OverlayItem(latLng, station.getStationName(), "");
                        MyMarkerParam param = new MyMarkerParam(rtimeStationOverlay, true, true, "", null, null, true);
                        param.bSetComeVisible = false;
                        param.bSetGoVisible = false;
                        param.stationIndex = i;
                        if (i == 0) {
                            rtimeStationOverlay.addMarker(overlayItem, R.drawable.icon_route_start,
                                    param, 0.5f, 0.5f);
                        } else if (i == routeBLSV2StationsVector.size() - 1) {
                            rtimeStationOverlay.addMarker(overlayItem, R.drawable.icon_route_end,
                                    param, 0.5f, 0.5f);
                        } else if (i == busStationSelectIndex) {
                            if (this.routeRTimeInfo.getRouteBean().getStationImageSelected() != null &&
                                    !"".equals(this.routeRTimeInfo.getRouteBean().getStationImageSelected())) {
                                if (stationNameSelectBitmap == null) {
                                    Glide.with(getApplicationContext())
                                            .asBitmap()
                                            .load(this.routeRTimeInfo.getRouteBean().getStationImageSelected())
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    RTimeActivity.this.stationNameSelectBitmap = resource;
                                                    drawRouteStationsItem();
                                                }
                                            });
                                } else {
                                    busstation_bitmap_sizefit = stationNameSelectBitmap;
                                }
                            } else {
                                busstation_bitmap = CommonFunctions.readBitMap(this, R.drawable.busstation_waiting);
                                busstation_bitmap_sizefit = CommonFunctions.rotateAndScaleIcon(busstation_bitmap,
                                        0.0f, MapSearchActivity.bus_station_xscale,
                                        MapSearchActivity.bus_station_yscale);
                            }
                            param.bSetWaitingStationVisible = false;
                            rtimeStationOverlay.addMarker(overlayItem, busstation_bitmap_sizefit,
                                    param, 0.5f, 0.5f);
                        } else if (dxldbEntity != null &&
                                i == dxldbEntity.getDownStationIndex() && i > busStationSelectIndex) {

                            if (this.routeRTimeInfo.getRouteBean().getStationImageSelected() != null &&
                                    !"".equals(this.routeRTimeInfo.getRouteBean().getStationImageSelected())) {
                                if (stationNameSelectBitmap == null) {
                                    Glide.with(getApplicationContext())
                                            .asBitmap()
                                            .load(this.routeRTimeInfo.getRouteBean().getStationImageSelected())
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    RTimeActivity.this.stationNameSelectBitmap = resource;
                                                    drawRouteStationsItem();
                                                }
                                            });
                                } else {
                                    busstation_bitmap_sizefit = stationNameSelectBitmap;
                                }
                            } else {
                                busstation_bitmap = CommonFunctions.readBitMap(this, R.drawable.busstation_target);
                                busstation_bitmap_sizefit = CommonFunctions.rotateAndScaleIcon(busstation_bitmap,
                                        0.0f, MapSearchActivity.bus_station_xscale,
                                        MapSearchActivity.bus_station_yscale);
                            }

                            rtimeStationOverlay.addMarker(overlayItem, busstation_bitmap_sizefit,
                                    param, 0.5f, 0.5f);
                            Log.d("RTimeActivity", "缩小的重画下车站");
                        }
                    }
                }
            } else {
                // With no station list, or a selected index past its end, the overlay is removed.
                if (rtimeStationOverlay != null) {
                    rtimeStationOverlay.clearAll();
                    rtimeStationOverlay = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bDrawingStation = false;
    }

    /**
     * Rebuilds all station name labels. Old label markers are removed and destroyed first, so each
     * call replaces the whole set in stationNameMarkerList.
     */
    private void drawRouteStationsName() {
        if (aMap == null)
            return;
        if (bDrawingStationName == true)
            return;

        bDrawingStationName = true;

        if (stationNameMarkerList != null) {
            for (int i = 0; i < stationNameMarkerList.size(); i++) {
                Marker marker = stationNameMarkerList.elementAt(i);
                marker.remove();
                marker.destroy();
            }
        }
        stationNameMarkerList = new Vector<Marker>();

        int busStataionWaitingSelectIndex;
        // A missing or empty station order falls back to the first station (index 0 after the
        // decrement). A non-numeric order throws out of this method.
        if(blqp != null && blqp.getStationOrder() != null
                && !blqp.getStationOrder().equals("")) {
            busStataionWaitingSelectIndex = Integer.parseInt(blqp.getStationOrder());
        }
        else
        {
            busStataionWaitingSelectIndex = 1;
        }
        busStataionWaitingSelectIndex = busStataionWaitingSelectIndex-1;

        if(routeBLSV2StationsVector != null && routeBLSV2StationsVector.size() > busStataionWaitingSelectIndex)
        {

            for(int i=0;i<routeBLSV2StationsVector.size();i++)
            {
                // The station whose popup is currently shown gets no name label.
                if(rtimeStationOverlay != null && i == rtimeStationOverlay.getDisplayPopupIndex())
                    continue;

                BusLineStationVer2 station = routeBLSV2StationsVector.elementAt(i);

                ColorStateList colorList = getResources().getColorStateList(R.color.newpage_black);

                String nameText = "";
                // The selected station shows "number.name" in white, with style argument 2, and
                // only at or above the name zoom level.
                if(i == busStataionWaitingSelectIndex)
                {
                    if(aMap.getCameraPosition().zoom >= MapSearchActivity.MinDisStationsNameLevel)
                    {
                        // The 1-based number is added before concatenation, so index 2 and name
                        // "X" give "3.X".
                        nameText = i+1 + "." + station.getStationName();
                    }
                    else
                    {
                        nameText = "";
                    }

                    ColorStateList headcolorList = getResources().getColorStateList(R.color.white);
                    headcolorList = getResources().getColorStateList(R.color.white);

                    if(!nameText.equals(""))
                    {
                        Marker marker = makeTextMarker(this, aMap, station.getY(), station.getX(),
                                nameText, headcolorList, "", headcolorList, 2);
                        if (marker != null)
                            stationNameMarkerList.add(marker);
                    }
                }
                else
                {
                    // Non-selected stations get labels only at or above the name zoom level. One
                    // level below and anything lower leave the text empty.
                    if(aMap.getCameraPosition().zoom == MapSearchActivity.MinDisStationsNameLevel-1)
                    {
                        nameText = "";
                    }
                    else if (aMap.getCameraPosition().zoom >= MapSearchActivity.MinDisStationsNameLevel) {
                        // First and last stations show the bare name; middle stations are prefixed
                        // with their 1-based number.
                        if (i == 0) {
                            if (aMap.getCameraPosition().zoom >= MapSearchActivity.MinDisStationsNameLevel) {
                                nameText = station.getStationName();
                            } else {
                                nameText = "";
                            }
                        } else if (i == routeBLSV2StationsVector.size() - 1) {
                            if (aMap.getCameraPosition().zoom >= MapSearchActivity.MinDisStationsNameLevel) {
                                nameText = station.getStationName();
                            } else {
                                nameText = "";
                            }
                        } else {
                            nameText = i + 1 + "." + station.getStationName();
                        }
                    }

                    if(!nameText.equals(""))
                    {
                        Marker marker = makeTextMarker(this, aMap, station.getY(), station.getX(),
                                nameText, colorList, "", colorList, 1);
                        if (marker != null)
                            stationNameMarkerList.add(marker);
                    }
                }
            }
        }

        bDrawingStationName = false;
    }


    /**
     * Builds the info-window view for one bus marker. It is static and takes all its state as
     * arguments, so it does not depend on an instance of this activity.
     */
    public static View makeBusInfoWindow(Activity activity, RouteRTimeInfo routeRTimeInfo, RTimeBus curBus,
                                         BusLineQueryParam busLineQueryParam,
                                         boolean bDisRoutename,
                                         Vector<BusLineStationVer2> routeBLSV2StationsVector,
                                         Vector<PointDouble> routeLineLatlonVector) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View mWindow = inflater.inflate(R.layout.busmarker_infowindow, null);

        TextView numView = (TextView) mWindow.findViewById(R.id.route);
        TextView tv_runstatus = (TextView) mWindow.findViewById(R.id.tv_runstatus);
        TextView tv_bustype = (TextView) mWindow.findViewById(R.id.tv_bustype);
        ImageView img_yongji = (ImageView) mWindow.findViewById(R.id.img_yongji);
        TextView tv_renshu = (TextView) mWindow.findViewById(R.id.tv_renshu);

        TextView rtimeView = (TextView) mWindow.findViewById(R.id.rtimeinfo);
        DisplayMetrics dm = CommonFunctions.getDisplayMetrics(activity);
        int h = dm.heightPixels;
        int wPix = dm.widthPixels;
        // Caps the real-time text at two thirds of the screen width, e.g. 1080 px wide gives a 720
        // px limit.
        int wDis = wPix * 2 / 3;
        rtimeView.setMaxWidth(wDis);

        String midTip = "车号：" + curBus.getBusNumber();

        if (routeRTimeInfo != null && routeRTimeInfo.getRouteBean().getHideBusNumber().equals("1")) { //1：车号隐藏
            midTip = "";
        }

        // With the route name enabled, the window shows the route name alone when the bus number
        // is hidden. Otherwise it shows the route name, two spaces, then the bus number label.
        if (bDisRoutename == true) {
            if (!midTip.equals("")) {
                midTip = routeRTimeInfo.getRouteName() + "  " + midTip;
            } else {
                midTip = routeRTimeInfo.getRouteName();
            }
        }

        numView.setText(midTip.trim());

        String filterRunType = "";
        // Run type and bus type are trimmed before use. A blank value hides its view, and both
        // getters must return non-null strings.
        if (!curBus.getRunType().trim().equals("")) {
            filterRunType = curBus.getRunType().trim();
            tv_runstatus.setText(filterRunType);
            tv_runstatus.setVisibility(View.VISIBLE);
        } else {
            tv_runstatus.setVisibility(View.GONE);
        }

        if (!curBus.getBusType().trim().equals("")) {
            // The bus type is hidden when it equals the run type ignoring case, so the same label
            // is not shown twice.
            if (!curBus.getBusType().trim().equalsIgnoreCase(filterRunType)) {
                tv_bustype.setText(curBus.getBusType().trim());
                tv_bustype.setVisibility(View.VISIBLE);
            } else {
                tv_bustype.setVisibility(View.GONE);
            }
        } else {
            tv_bustype.setVisibility(View.GONE);
        }

        // The crowding icon shows only when a drawable exists for the bus's crowded status.
        Drawable drawable = CommonFunctions.getBusCrowedStatusDrawable(activity, curBus.getCrowdedStatus());
        if (drawable != null) {
            img_yongji.setImageDrawable(drawable);
            img_yongji.setVisibility(View.VISIBLE);
        } else {
            img_yongji.setVisibility(View.GONE);
        }

        if (!curBus.getPersonNumOnBus().trim().equals("")) {
            tv_renshu.setText(curBus.getPersonNumOnBus().trim());
            tv_renshu.setVisibility(View.VISIBLE);
        } else {
            tv_renshu.setVisibility(View.GONE);
        }

        String[] rtimeStrInfo = CommonFunctions.getRTBusTips(activity, routeRTimeInfo, curBus, busLineQueryParam,
                routeBLSV2StationsVector,
                routeLineLatlonVector);
        // The first tip must contain a space: indexOf returns -1 otherwise, and substring throws
        // StringIndexOutOfBoundsException. The text before the first space decides the layout,
        // e.g. "A B" gives "A". The array must hold at least four entries, since index 3 is read.
        String tmpRightTipStr = rtimeStrInfo[0].substring(0, rtimeStrInfo[0].indexOf(" "));
        if (tmpRightTipStr.equals(activity.getResources().getString(R.string.yijinzhan)) ||
                tmpRightTipStr.equals(activity.getResources().getString(R.string.zhuchangqidianzhan))) {
            // For R.string.yijinzhan and R.string.zhuchangqidianzhan the first tip is shown alone.
            // For R.string.jijiangjinzhan only its leading word is followed by tip 3. Any other
            // state shows the whole first tip followed by tip 3.
            midTip = rtimeStrInfo[0];
        } else if (tmpRightTipStr.equals(activity.getResources().getString(R.string.jijiangjinzhan))) {
            midTip = tmpRightTipStr + "  " + rtimeStrInfo[3];
        } else {
            midTip = rtimeStrInfo[0] + "  " + rtimeStrInfo[3];
        }

        rtimeView.setText(midTip);

        ImageView imgView = (ImageView) mWindow.findViewById(R.id.img_xinhao);
        // The image's background must be an AnimationDrawable, or the cast throws
        // ClassCastException. Starting it is posted to the view's queue so it runs after the view
        // is attached, because an AnimationDrawable started before that may not animate.
        final AnimationDrawable anim = (AnimationDrawable) imgView.getBackground();
        imgView.post(new Runnable() {
            @Override
            public void run() {
                anim.start();
            }
        });

        // The detour row and its divider are made visible only for a non-empty tip. Otherwise they
        // keep the visibility set in the layout.
        if (curBus != null && !curBus.getBusRaoXingTips().equals("")) {
            TextView tvMiddleLine = (TextView) mWindow.findViewById(R.id.tv_middle_line);
            View busStatusLL = mWindow.findViewById(R.id.ll_bus_status);
            TextView tvBusRx = (TextView) mWindow.findViewById(R.id.tv_bus_raoxing);
            tvBusRx.setText(curBus.getBusRaoXingTips());
            tvMiddleLine.setVisibility(View.VISIBLE);
            busStatusLL.setVisibility(View.VISIBLE);
        }

        return mWindow;
    }

}
