/*
 * Streams a driver's position to the server while an order runs, and keeps failed points for a
 * later resend. initLocation must run first to build the AMap client with a continuous 2-second
 * option. startLocation then registers on EventBus, binds the caller's DriverLocationEntity and
 * ILatLng, and starts fixes. Each good fix is written into that one shared entity, handed to
 * ILatLng, and posted. Rejected or failed posts are queued as copies and sent as one batch when a
 * network-change event arrives. Two GET lookups, current point and trajectory, pass raw JSON to an
 * IReturnStr.
 */
package com.nordalix.mybus.reservationcar;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.nordalix.mybus.MyLocationGaoDe;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.reservationcar.entity.DriverLocationEntity;
import com.nordalix.mybus.reservationcar.entity.ReservationBaseEntity;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 司机实时定位
 */
public class LocationLocusUtil {
    /**
     * Created lazily by getInstance; every caller gets this one object, so the client, entity and
     * queue are shared too.
     */
    private static LocationLocusUtil instance;

    private Context context;

    /**
     * Set by startLocation before the client starts, then overwritten in place by every fix;
     * orderId, busNo and updataType come from whatever the caller put in it.
     */
    private DriverLocationEntity driverLocationEntity;

    /**
     * Points whose upload failed or was rejected; sent together on the next network change and
     * the sent points are removed only when the server answers code 0.
     */
    private List<DriverLocationEntity> driverLocationEntityList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Receives the coordinates of each successful fix, before that fix is uploaded; setiLatLng can
     * swap it while tracking runs.
     */
    private ILatLng iLatLng;

    private AMapLocationClient locationClient = null; //gaode client
    private AMapLocationClientOption locationOption = null; //gaode option
    private Gson gson = new Gson();

    private Handler handler = new Handler();


    /**
     * Copied from the entity in startLocation and cleared in stopLocation; uploads read the
     * entity's own order id, not this field.
     */
    private String orderId = "";

    public static LocationLocusUtil getInstance() {
        if (instance == null) {
            instance = new LocationLocusUtil();
        }
        return instance;
    }

    /**
     * 初始化上下文等数据
     *
     * @param context
     */
    public void initLocation(Context context) {
        this.context = context;

        // If building the client throws, the error is only printed and locationClient stays null,
        // so a later startLocation starts nothing.
        try {
            // 创建定位
            locationClient = new AMapLocationClient(context);

            //设置定位参数
            locationOption = getDefaultOption();
            locationClient.setLocationOption(locationOption);

            // 设置定位监听
            locationClient.setLocationListener(locationListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度

        mOption.setGpsFirst(true);//设置gps优先
        mOption.setHttpTimeOut(20000);//设置网络请求超时时间为20秒
        mOption.setInterval(2000);//设置定位间隔为2秒
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(false);//持续定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        // This is a static setter, so the protocol choice applies to every AMap client in the
        // process, not only to this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求使用HTTP协议
        mOption.setSensorEnable(true);//使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(false); //不使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//逆地理信息使用默认语言
        return mOption;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 开启定位,从司机端根据时间采集定位取用。
     */
    public void startLocation(DriverLocationEntity driverLocationEntity, ILatLng iLatLng) {
        // Without location permission the call returns before binding anything, so the entity,
        // callback and order id keep their previous values and no fixes start.
        if (!MyLocationGaoDe.bLocationPermissionEnable) {
            return;
        }
        this.iLatLng = iLatLng;

        try {
            //注册事件
            if (!EventBus.getDefault().isRegistered(this)) {
                // EventBus throws if one subscriber registers twice, hence the isRegistered guard;
                // registering is what connects netChange to network-change events.
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        this.driverLocationEntity = driverLocationEntity;
        // The entity must be non-null here; its order id becomes the value returned by getOrderId.
        orderId = this.driverLocationEntity.getOrderId();
        if (locationClient != null) {
            // After destroyLocation the client is null and this block is skipped, so initLocation
            // must run again before tracking can restart.
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    public void setiLatLng(ILatLng iLatLng) {
        this.iLatLng = iLatLng;
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Only the field is cleared; the entity and the pending queue are kept. After the
        // unregister below, no network-change resend happens until startLocation runs again.
        orderId = "";
        if (locationClient != null) {
            // 停止定位
            locationClient.stopLocation();
        }

        try {
            //反注册事件
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = location -> {
        // Fixes with a non-zero error code are dropped with no upload and no callback.
        if (null != location) {

            //errInfo是错误信息，详见错误码表。
            if (location.getErrorCode() == 0) {
                // createdTime is the device clock when the fix is handled, while time below is the
                // fix's own timestamp from AMap.
                driverLocationEntity.setCreatedTime(System.currentTimeMillis());

                //可在其中解析amapLocation获取相应内容。
                driverLocationEntity.setLatitude(location.getLatitude());
                driverLocationEntity.setLongitude(location.getLongitude());//经纬度
                driverLocationEntity.setBearing(location.getBearing());
                driverLocationEntity.setSpeed(location.getSpeed());
                driverLocationEntity.setTime(location.getTime());
                driverLocationEntity.setCityCode(CommonFunctions.CityCode);
                iLatLng.setlatlng(new LatLng(location.getLatitude(), location.getLongitude()));

                updataLocation();
            }
        }
    };

    /**
     * 更新实时位置
     */
    private void updataLocation() {
        // Posts the entity's current fields as one point under the keys the server expects; for
        // example, bearing is sent as angle.
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("time", driverLocationEntity.getTime());
        params.put("lat", driverLocationEntity.getLatitude());
        params.put("lng", driverLocationEntity.getLongitude());
        params.put("orderId", driverLocationEntity.getOrderId());
        params.put("type", driverLocationEntity.getUpdataType());
        params.put("cityCode", driverLocationEntity.getCityCode());
        params.put("busNo", driverLocationEntity.getBusNo());
        params.put("speed", driverLocationEntity.getSpeed());
        params.put("angle", driverLocationEntity.getBearing());
        params.put("createdTime", driverLocationEntity.getCreatedTime());
        // A Gson round trip makes a deep copy, so fixes that arrive before the response cannot
        // change the point that gets queued.
        final DriverLocationEntity snapshot = gson.fromJson(gson.toJson(driverLocationEntity), DriverLocationEntity.class);
        okHttpUtils.getDataFromePostJson(UrlAddress.POSITIONINGS_DRIVER, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String json) {
                if (StringUtils.isNotEmpty(json)) {
                    ReservationBaseEntity baseEntity = gson.fromJson(json, ReservationBaseEntity.class);
                    // Codes 0 and 500 both leave the point unqueued, while any other code, for
                    // example 1, queues the copy; an empty body queues nothing.
                    if (baseEntity.getCode() != 0 && baseEntity.getCode() != 500) {
                        driverLocationEntityList.add(snapshot);
                    }
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                // A transport failure queues the copy for the next resend.
                driverLocationEntityList.add(snapshot);
            }
        });
    }


    /**
     * 断网后再恢复网络的点位补录
     */
    private void supplyLocation() {
        // Null and empty queues are skipped, so no empty batch is posted.
        if (driverLocationEntityList != null && driverLocationEntityList.size() > 0) {
            makeUpData();
        }
    }


    /**
     * 监听网络状态改变事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void netChange(MessageEvent event) {
        // ASYNC mode runs this on an EventBus background thread, which is why the queue is a
        // synchronized list; only the network-change message triggers a resend.
        if (event.getMessage().equals(CommonFunctions.NetChange_Broadcast)) {

            supplyLocation();
        }
    }

    /**
     * 补录定位数据
     */
    private void makeUpData() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        // Copying first freezes the batch. Points added while the request is in flight are not in
        // sent, and on success removeAll deletes only entries equal to sent ones, so later points
        // stay queued.
        final List<DriverLocationEntity> sent = new ArrayList<>(driverLocationEntityList);
        // The batch goes in as an already-serialized JSON string under the key data.
        params.put("data", gson.toJson(sent));
        okHttpUtils.getDataFromePostJson(UrlAddress.RE_POSITIONINGS_DRIVER, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String json) {
                if (StringUtils.isNotEmpty(json)) {
                    ReservationBaseEntity baseEntity = gson.fromJson(json, ReservationBaseEntity.class);
                    if (baseEntity.getCode() == 0) {
                        driverLocationEntityList.removeAll(sent);
                    }
                }
            }

            // On failure the whole queue is kept and waits for the next network-change event.
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }


    /**
     * 服务端获取车辆实时位置
     */
    public void getBusLocation(String orderId, String type, IReturnStr iReturnStr) {
        // The URL is built from CommonFunctions.CityCode plus the given order id and type, and no
        // headers are sent; the response string is passed on unparsed, even when empty.
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        HashMap header = new HashMap<>();
        okHttpUtils.getDataFromeGet(UrlAddress.RESERVATION_CARS + CommonFunctions.CityCode + "/point?orderId=" + orderId + "&type=" + type, header, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String json) {
                iReturnStr.onSuccess(json);
            }

            @Override
            public void onFailure(String errorMsg) {
                iReturnStr.onFailure(errorMsg);
            }
        });

    }

    /**
     * 获取轨迹
     */
    public void getBusTrajectory(String orderId, String type, String startTime, IReturnStr iReturnStr) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        HashMap header = new HashMap<>();
        // With an empty startTime no request is sent and neither callback fires, so callers must
        // not wait on iReturnStr in that case.
        if (StringUtils.isNotEmpty(startTime)) {
            // startTime must match yyyy-MM-dd HH:mm:ss; the path is requested from that moment up
            // to the current time in milliseconds.
            long startTimestamp = DateTimeUtil.getTimestamp(startTime, "yyyy-MM-dd HH:mm:ss");
            okHttpUtils.getDataFromeGet(UrlAddress.RESERVATION_CARS + CommonFunctions.CityCode + "/path?orderId=" + orderId + "&type=" + type + "&startTM=" + startTimestamp + "&endTM=" + System.currentTimeMillis(), header, new OkHttpUtils.OnCallback() {
                @Override
                public void callback(String json) {
                    iReturnStr.onSuccess(json);
                }

                @Override
                public void onFailure(String errorMsg) {
                    iReturnStr.onFailure(errorMsg);
                }
            });
        }


    }

    /**
     * Receives the plain latitude and longitude of each successful fix.
     */
    public interface ILatLng {
        void setlatlng(LatLng latLng);
    }
}
