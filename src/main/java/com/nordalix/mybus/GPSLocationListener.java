/*
 * Copies each AMap location fix into static fields of MapSearchActivity, then posts a
 * GPSChange_Broadcast event on the default EventBus so subscribers can reread those fields.
 */
package com.nordalix.mybus;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收高德定位结果：记为当前位置及所在省市区(请求头里带给服务器)，再广播位置已变化
 */
public class GPSLocationListener {
    Context context;

    public GPSLocationListener(Context context) {
        this.context = context;
    }

    public void onGaoDeLocationChanged(AMapLocation location) {
        // The fields are written before the post, so any subscriber that handles the event sees
        // the new fix. A null location throws on this first access.
        MapSearchActivity.myLocation = location;
        MapSearchActivity.myOriginalLocation_Lat = location.getLatitude();
        MapSearchActivity.myOriginalLocation_Lng = location.getLongitude();
        // The _py fields hold the same coordinates as text; for example, 39.9 becomes "39.9".
        MapSearchActivity.preLat_py = String.valueOf(location.getLatitude());
        MapSearchActivity.preLng_py = String.valueOf(location.getLongitude());
        MapSearchActivity.preProvince = location.getProvince();
        MapSearchActivity.preCity = location.getCity();
        MapSearchActivity.preDistrict = location.getDistrict();

        // 用EventBus发送广播
        EventBus.getDefault().post(new MessageEvent(CommonFunctions.GPSChange_Broadcast));
    }
}
