/*
 * Builds request parameters in three forms. generateParams stamps the caller's JSON with a ctime
 * and encrypts it with the manifest KEY into a data field. It then surrounds that field with app,
 * version, platform, city and access-token fields. generatePostParams and generateGetParams only
 * add a token entry to a JSON object or a map, creating one when given null.
 */
package com.nordalix.bustravel.sdk.http.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.AppUtils;
import com.nordalix.bustravel.sdk.constant.Constant;
import com.nordalix.bustravel.sdk.core.BusTravelSdk;
import com.nordalix.bustravel.sdk.util.DesCbcUtil;
import com.nordalix.bustravel.sdk.util.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamGenerate {

    public static String generateParams(JSONObject object) {
        JSONObject jsonObject = new JSONObject();
        // A null object skips everything, and the method returns "{}".
        if (object != null) {
            try {
                ApplicationInfo appInfo = null;
                appInfo = BusTravelSdk.mContext.getPackageManager()
                        .getApplicationInfo(BusTravelSdk.mContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                String appId = "";
                String key = "";
                // Without manifest meta-data, appId and key keep their initial values instead of
                // being read.
                if (appInfo.metaData != null) {
                    appId = appInfo.metaData.getString("APP_ID");
                    key = appInfo.metaData.getString("KEY");
                }
                // ctime is written into the caller's own object, so it becomes part of the
                // encrypted payload and the caller sees the change.
                object.put("ctime", getTime());
                jsonObject.put("data", DesCbcUtil.encode(key, object.toString()));
                jsonObject.put("appId", appId);
                jsonObject.put("appName", AppUtils.getAppName());
                jsonObject.put("verName", AppUtils.getAppVersionName());
                jsonObject.put("verCode", AppUtils.getAppVersionCode());
                jsonObject.put("pkg", AppUtils.getAppPackageName());
                jsonObject.put("osType", "android");
                jsonObject.put("cityCode", PreferencesUtils.getStringValue(BusTravelSdk.mContext,
                        "cityCode"));
                jsonObject.put("cityName", PreferencesUtils.getStringValue(BusTravelSdk.mContext,
                        "cityName"));
                jsonObject.put("accessToken", Constant.ACCESS_TOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }


    public static String generatePostParams(JSONObject object) {
        // The caller's object is modified in place, and any existing token value is replaced.
        if (object != null) {
            try {
                object.put("token", Constant.ACCESS_TOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object.toString();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", Constant.ACCESS_TOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    public static Map<String, Object> generateGetParams(Map<String, Object> map) {
        if (map != null) {
            // The same map passed in is changed and returned, not a copy.
            map.put("token", Constant.ACCESS_TOKEN);
            return map;
        } else {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("token", Constant.ACCESS_TOKEN);
            return hashMap;
        }
    }

    private static String getTime() {
        // Formats the current time as year-month-day hour:minute:second in the device's default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

}
