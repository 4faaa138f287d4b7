/*
 * Wraps request fields in the JSON envelope sent to the server. The caller's fields, stamped with
 * the current time, are encrypted as one string by DesCbcUtil under the KEY meta-data from the app
 * manifest. Plain fields describing the app, the saved city and the access token are placed beside
 * that string. The city values are read under the same keys that ADCleanerSdk.initParams saves.
 */
package com.nordalix.adclean.sdk.http.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.AppUtils;
import com.nordalix.adclean.sdk.constant.Constant;
import com.nordalix.adclean.sdk.core.ADCleanerSdk;
import com.nordalix.adclean.sdk.util.DesCbcUtil;
import com.nordalix.adclean.sdk.util.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求时，生成固定参数工具类
 */

public class RequestParamGenerate {

    public static String generateParams(JSONObject data) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null data yields "{}" with no app fields at all.
            if (data == null) {
                return jsonObject.toString();
            }
            // ADCleanerSdk.init must have run first: if mContext is null, the NullPointerException
            // is caught below, and because nothing has been put yet, "{}" is returned.
            ApplicationInfo appInfo = ADCleanerSdk.mContext.getPackageManager()
                    .getApplicationInfo(ADCleanerSdk.mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            String appId = "";
            String key = "";
            // Without manifest meta-data both values stay empty strings; a single missing entry
            // makes getString return null.
            if (appInfo.metaData != null) {
                appId = appInfo.metaData.getString("APP_ID");
                key = appInfo.metaData.getString("KEY");
            }
            // This writes into the caller's own object, so the passed JSONObject keeps the ctime
            // entry after the call; it is added before encryption so the time travels inside the
            // encrypted payload.
            data.put("ctime", getTime());//yyyy-MM-dd HH:mm:ss
            jsonObject.put("data", DesCbcUtil.encode(key, data.toString()));
            jsonObject.put("appId", appId);
            jsonObject.put("appName", AppUtils.getAppName());
            jsonObject.put("verName", AppUtils.getAppVersionName());
            jsonObject.put("verCode", AppUtils.getAppVersionCode());
            jsonObject.put("pkg", AppUtils.getAppPackageName());
            jsonObject.put("osType", "android");
            jsonObject.put("cityCode", PreferencesUtils.getStringValue(ADCleanerSdk.mContext, "cityCode"));
            jsonObject.put("cityName", PreferencesUtils.getStringValue(ADCleanerSdk.mContext, "cityName"));
            jsonObject.put("accessToken", Constant.ACCESS_TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 当前时间
     */
    private static String getTime() {
        // A new SimpleDateFormat is made per call because that class does not support being shared
        // across threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }
}
