/*
 * Builds request payloads in three forms. generateParams stamps the caller's JSON with the current
 * time and DES-CBC encrypts it with the KEY from the host app's manifest meta-data. It then wraps
 * the ciphertext with the app id, app and version details, OS type, stored city and access token.
 * generatePostParams and generateGetParams instead add the access token as a plain token field.
 * All three write into the object or map they are given.
 */
package com.nordalix.remind.sdk.http.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.AppUtils;
import com.nordalix.remind.sdk.constant.Constant;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.util.DesCbcUtil;
import com.nordalix.remind.sdk.util.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamGenerate {

    /**
     * 生成加密的请求参数
     */
    public static String generateParams(JSONObject jsonObject) {

        JSONObject requestBody = new JSONObject();

        if (jsonObject != null) {
            try {

                // Reads the host app's manifest meta-data; if it has none, appId and key stay
                // empty.
                ApplicationInfo info = RemindSdk.mContext.getPackageManager().getApplicationInfo(RemindSdk.mContext.getPackageName(), PackageManager.GET_META_DATA);
                String appId = "";
                String key = "";
                if (null != info.metaData) {
                    appId = info.metaData.getString("APP_ID");
                    key = info.metaData.getString("KEY");
                }

                // Added to the caller's object before serialising, so the timestamp travels inside
                // the encrypted data and the caller sees the new field.
                jsonObject.put("ctime", getTime());//当前时间格式为 yyyy-MM-dd HH:mm:ss
                requestBody.put("data", DesCbcUtil.encode(key, jsonObject.toString()));
                requestBody.put("appId", appId);//该字段为平台分配的应用ID
                requestBody.put("appName", AppUtils.getAppName());
                requestBody.put("verName", AppUtils.getAppVersionName());
                requestBody.put("verCode", AppUtils.getAppVersionCode());
                requestBody.put("pkg", AppUtils.getAppPackageName());//包名
                requestBody.put("osType", "android");
                requestBody.put("cityCode", PreferencesUtils.getStringValue(RemindSdk.mContext, "cityCode"));
                requestBody.put("cityName", PreferencesUtils.getStringValue(RemindSdk.mContext, "cityName"));
                requestBody.put("accessToken", Constant.ACCESS_TOKEN);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestBody.toString();
    }

    /**
     * 生成请求参数（Post）
     */
    public static String generatePostParams(JSONObject jsonObject) {

        JSONObject requestBody = new JSONObject();
        if (jsonObject != null) {
            try {
                // Overwrites any token the caller already set.
                jsonObject.put("token", Constant.ACCESS_TOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        } else {
            // Null input yields a fresh object holding only the token.
            try {
                requestBody.put("token", Constant.ACCESS_TOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return requestBody.toString();
        }
    }

    /**
     * 生成请求参数（Get）
     */
    public static Map<String, Object> generateGetParams(Map<String, Object> hashMap) {

        Map<String, Object> tempMap = null;

        if (hashMap != null) {

            // The same map is returned, so anyone sharing it sees the token too.
            hashMap.put("token", Constant.ACCESS_TOKEN);

            return hashMap;
        }
        tempMap = new HashMap<>();
        tempMap.put("token", Constant.ACCESS_TOKEN);
        return tempMap;
    }

    /**
     * 获取当前时间
     */
    private static String getTime() {

        //24小时制
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Formatted on a 24-hour clock in the device's default time zone, with a new formatter on
        // each call.
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

}
