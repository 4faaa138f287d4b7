/*
 * Builds request bodies for the SDK's HTTP calls. generateParams adds the current time to the
 * caller's JSON and encrypts it with DesCbcUtil into a data field. The manifest KEY is the key,
 * and plain app, city and token fields sit beside it. generatePostParams and generateGetParams
 * instead add the access token directly to the caller's JSON or map, creating a new one when none
 * is given.
 */
package com.nordalix.feedback.sdk.http.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.AppUtils;
import com.nordalix.feedback.sdk.constant.Constant;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.util.DesCbcUtil;
import com.nordalix.feedback.sdk.util.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamGenerate {

    /**
     * @return data="data":"参数",加密
     */
    public static String generateParams(JSONObject params) {
        // A null params yields "{}". If an exception is thrown partway through, whatever fields
        // were already added are returned and the rest are missing.
        JSONObject jbParams = new JSONObject();
        if (null != params) {
            try {
                // APP_ID and KEY are read from the host app's manifest meta-data. Without
                // meta-data they stay as their empty-string defaults.
                ApplicationInfo applicationInfo = FeedbackSdk.mContext.getPackageManager().getApplicationInfo(FeedbackSdk.mContext.getPackageName(), PackageManager.GET_META_DATA);
                String appId = "";
                String secretKey = "";
                if (null != applicationInfo.metaData) {
                    appId = applicationInfo.metaData.getString("APP_ID");
                    secretKey = applicationInfo.metaData.getString("KEY");
                }
                // ctime is written into the caller's own object, which is changed in place. The
                // timestamp therefore travels inside the encrypted payload.
                params.put("ctime", getTime());
                jbParams.put("data", DesCbcUtil.encode(secretKey, params.toString()));
                jbParams.put("appId", appId);
                jbParams.put("appName", AppUtils.getAppName());
                jbParams.put("verName", AppUtils.getAppVersionName());
                jbParams.put("verCode", AppUtils.getAppVersionCode());
                jbParams.put("pkg", AppUtils.getAppPackageName());
                jbParams.put("osType", "android");
                // City values come from stored preferences, and the token is read from Constant
                // each time this is called.
                jbParams.put("cityCode", PreferencesUtils.getStringValue(FeedbackSdk.mContext, "cityCode"));
                jbParams.put("cityName", PreferencesUtils.getStringValue(FeedbackSdk.mContext, "cityName"));
                jbParams.put("accessToken", Constant.ACCESS_TOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jbParams.toString();
    }

    /**
     * Adds the token to the caller's JSON in place and returns it serialized. A null input gives
     * an object holding only the token.
     */
    public static String generatePostParams(JSONObject params) {
        if (null != params) {
            try {
                params.put("token", Constant.ACCESS_TOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return params.toString();
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("token", Constant.ACCESS_TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams.toString();
    }

    /**
     * The given map is changed and returned itself, not copied. A null input gives a new HashMap
     * containing only the token.
     */
    public static Map<String, Object> generateGetParams(Map<String, Object> params) {
        if (null != params) {
            params.put("token", Constant.ACCESS_TOKEN);
            return params;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", Constant.ACCESS_TOKEN);
        return map;
    }

    /**
     * @return 时间
     */
    private static String getTime() {
        // Produces a 24-hour timestamp with seconds, in the device's default time zone. A fresh
        // formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(new Date(System.currentTimeMillis()));
    }
}
