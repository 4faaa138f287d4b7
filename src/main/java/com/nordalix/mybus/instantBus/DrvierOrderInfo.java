/*
 * Shows one driver's scheduled trip, read from the launching Intent's "order" extra, as text over
 * a map, and lets the driver end the trip. onCreate binds the views, fills them and sets up the
 * map from the order, then wires the clicks; initView must run first because initData writes into
 * the views it finds. The start and end buttons drop a marker and move the camera there. The
 * locate button turns on the map's my-location layer, which drives activate, the location client
 * and onLocationChanged through the LocationSource contract. Ending the trip posts the saved order
 * ids for this class to the server and, on success, clears them and disables the button.
 */
package com.nordalix.mybus.instantBus;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.nordalix.mybus.MyLocationGaoDe;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.entity.DecryptBaseEntity;
import com.nordalix.mybus.entity.DriverClassEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.SPUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.staticData.UrlAddress;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 司机订单详情界面
 */
public class DrvierOrderInfo extends BaseActivity implements View.OnClickListener,
        AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMyLocationChangeListener, LocationSource {
    /**
     * Marker tags checked in addMarker: START picks the start icon, and any other tag gets the end
     * icon.
     */
    private static final String START = "start";
    private static final String END = "end";
    private TextView tv_bus_num;
    private TextView tv_bus_time;
    private TextView tv_buy_num;
    private TextView tv_bus_over;
    /**
     * Trip passed in by the caller; when the extra is missing, the map is not set up and the text
     * views keep their layout text.
     */
    private DriverClassEntity order;
    private ImageView iv_map_qidian;
    private ImageView iv_map_zhongdian;
    private ImageView iv_map_dingwei;
    private UiSettings mUiSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_order);
        initView();
        initData(savedInstanceState);
        addEvent();
    }

    private void initView() {
        tv_bus_num = findViewById(R.id.tv_bus_num);
        tv_bus_time = findViewById(R.id.tv_bus_time);
        tv_buy_num = findViewById(R.id.tv_buy_num);
        tv_bus_over = findViewById(R.id.tv_bus_over);
        iv_map_qidian = findViewById(R.id.iv_map_qidian);
        iv_map_zhongdian = findViewById(R.id.iv_map_zhongdian);
        iv_map_dingwei = findViewById(R.id.iv_map_dingwei);
    }

    private void initData(Bundle savedInstanceState) {
        order = (DriverClassEntity) getIntent().getSerializableExtra("order");
        if (order != null) {
            mapView = (MapView) findViewById(R.id.mv_instant);
            mapView.onCreate(savedInstanceState);
            // The map and its UI settings are set up only while aMap is still null: zoom buttons
            // are hidden, and this activity serves as both location source and info window
            // adapter.
            if (aMap == null) {
                aMap = mapView.getMap();
                mUiSettings = aMap.getUiSettings();
                mUiSettings.setZoomControlsEnabled(false);    //缩放按钮
                mUiSettings.setLogoPosition(0);    //logo点位置
                aMap.setLocationSource(this);
                aMap.setInfoWindowAdapter(this);
                // zoomBy is relative, so this raises the current zoom level by 8 rather than
                // setting it to 8.
                aMap.moveCamera(CameraUpdateFactory.zoomBy(8));
            }
            tv_bus_num.setText("车牌号：" + order.getBusNum());
            String day = DateTimeUtil.dateToDay(order.getDepartTime());
            String tomorrow = DateTimeUtil.getDayAfter(new Date(), 1);
            // dateToDay must produce the same format as getNowDay and getDayAfter for these
            // equality checks to match; a departure on the current day shows "今天" plus the time,
            // and one on the next day shows "明天".
            if (day.equals(DateTimeUtil.getNowDay())) {
                tv_bus_time.setText("出发时间：今天" + DateTimeUtil.dateToTime(order.getDepartTime()));
            } else if (day.equals(tomorrow)) {
                tv_bus_time.setText("出发时间：明天" + DateTimeUtil.dateToTime(order.getDepartTime()));
            } else {
                // Any other day is split on "-" and its second and third parts are shown, so a
                // year-month-day string shows as month-day before the time; the split expects at
                // least three parts.
                String[] split1 = day.split("-");
                tv_bus_time.setText("出发时间：" + split1[1] + "-" + split1[2] + " " + DateTimeUtil.dateToTime(order.getDepartTime()));
            }
            tv_buy_num.setText("已购人数：" + order.getBuyNum());

        }
    }

    private void addEvent() {
        tv_bus_over.setOnClickListener(this);
        iv_map_qidian.setOnClickListener(this);
        iv_map_zhongdian.setOnClickListener(this);
        iv_map_dingwei.setOnClickListener(this);
    }

    private void busOver() {
        // The order ids for this class are stored in SPUtil under its classesId; if none are
        // stored, an empty string is sent.
        String str = SPUtil.getSpStr(order.getClassesId(), "");
        OkHttpUtils instance = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        // Every key and value passes through DesCbcUtil.encryptIB before it is put in the post
        // body.
        map.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        map.put(DesCbcUtil.encryptIB("phone"), DesCbcUtil.encryptIB(HttpProcessor.userPhone));
        map.put(DesCbcUtil.encryptIB("orderIds"), DesCbcUtil.encryptIB(str));
        map.put(DesCbcUtil.encryptIB("classesId"), DesCbcUtil.encryptIB(order.getClassesId()));
        instance.getDataFromePostMap(UrlAddress.ENDCLASSES_URL, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                // An empty response, or one that Gson parses to null, leaves the screen unchanged
                // and shows no message.
                if (StringUtils.isNotEmpty(result)) {
                    DecryptBaseEntity decryptBaseEntity = new Gson().fromJson(result, DecryptBaseEntity.class);
                    if (decryptBaseEntity != null) {
                        if (decryptBaseEntity.getResult() == 1) {
                            // The HTTP callback may arrive off the main thread, so the view
                            // changes are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_bus_over.setText("已完成");
                                    tv_bus_over.setEnabled(false);
                                    // Removing the stored ids after a successful end means they
                                    // are not sent again for this class.
                                    SPUtil.remove(order.getClassesId());
                                    showToast("本次车程已完成");
                                }
                            });
                        } else {
                            // A non-1 result shows the server's message, and the button stays
                            // enabled so the driver can retry.
                            showToast(decryptBaseEntity.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("结束行程失败，请重试");
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bus_over:
                // The trip is ended only after the driver confirms; the cancel callback does
                // nothing.
                CommonFunctions.myDialog(this, "", "确定完成本趟行程？", null,
                        "", "确定", "取消", new IDialogActivityCallBack() {
                            @Override
                            public void onClickPositiveButton(boolean isRecharge, boolean haveCoupons, int allPrize, Object bean) {
                                busOver();
                            }

                            @Override
                            public void onClickNegativeButton(boolean isRecharge, boolean haveCoupons, int allPrize, Object bean) {

                            }
                        }, true, 10000, null, true);
                break;
            case R.id.iv_map_qidian:
                if (order != null) {
                    // Coordinates are stored as strings and parsed here; a non-numeric value makes
                    // Double.valueOf throw NumberFormatException.
                    addMarker(START, Double.valueOf(order.getStartLat()), Double.valueOf(order.getStartLng()), order.getStartPoint());
                }
                break;
            case R.id.iv_map_zhongdian:
                if (order != null) {
                    addMarker(END, Double.valueOf(order.getEndLat()), Double.valueOf(order.getEndLng()), order.getEndPoint());
                }
                break;
            case R.id.iv_map_dingwei:
                locationMe();
                break;
            default:
                break;
        }
    }

    private void locationMe() {
        // Enabling the my-location layer makes the map call activate, which creates the location
        // client on first use.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        // The client is null until activate has built it; after that, each tap switches it to
        // one-shot mode and restarts it for a single fix.
        if (null != mlocationClient) {
            mLocationOption.setOnceLocation(true);  //设置是否只定位一次,默认为false
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    //往地图上添加marker
    private void addMarker(String type, Double lat, Double lng, String title) {
        // CameraPosition takes target, zoom, tilt and bearing, so the view centers on the point at
        // zoom 16, tilted 30 degrees and rotated 30 degrees.
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(lat, lng), 16f, 30, 30)));
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(lat, lng))
                .draggable(true)
                .title(title);
        // Each tap adds another marker; nothing in this class removes earlier ones.
        Marker marker = aMap.addMarker(markerOptions);
        if (START.equals(type)) {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.home_official_car_star));
        } else {
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.home_official_car_end));
        }
        // Opening the info window makes the map call getInfoWindow for this marker.
        marker.showInfoWindow();
    }

    private void changeCamera(CameraUpdate update) {
        aMap.moveCamera(update);

    }

    @Override
    public void onMyLocationChange(Location location) {

    }

    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mlocationClient;

    @Override
    public void activate(OnLocationChangedListener listener) {

        // The permission result is cached in a shared static flag and is rechecked only while it
        // is false; if permission is denied, the listener is not stored and no location is shown.
        if (!MyLocationGaoDe.bLocationPermissionEnable) {
            MyLocationGaoDe.bLocationPermissionEnable = Utils_2.checkPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (!MyLocationGaoDe.bLocationPermissionEnable) {
                return;
            }
        }

        mListener = listener;
        // The client is built once and kept until deactivate; it starts in continuous
        // high-accuracy mode, and locationMe later switches it to one-shot.
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mlocationClient.setLocationListener(this);
                //设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();
            } catch (Exception e) {
                // If the client cannot be built, the error is printed and activation ends without
                // a running client.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Clearing the reference lets the next activate build a fresh client.
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        String errText;
        // Only fixes with error code 0 are forwarded to the map's listener, which draws the
        // position dot; failed fixes are not passed on.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            } else {
                errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();

            }
        }
    }


    /**
     * 定制infoWindow窗口View布局
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning a view here replaces the whole info window, so the map does not use
        // getInfoContents.
        View infoWindow = getLayoutInflater().inflate(R.layout.map_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 定制infoWindow窗口内容布局
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public void render(Marker marker, View view) {
        TextView tv_info_title = (TextView) view.findViewById(R.id.tv_info_title);
        TextView tv_info_content = (TextView) view.findViewById(R.id.tv_info_content);
        tv_info_title.setText(marker.getTitle());
        // The content line is shown only when the marker has a snippet; markers from addMarker set
        // none, so for them only the title appears.
        if (StringUtils.isNotEmpty(marker.getSnippet())) {
            tv_info_content.setVisibility(View.VISIBLE);
        } else {
            tv_info_content.setVisibility(View.GONE);
        }
    }

}
