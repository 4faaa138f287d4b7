/*
 * Builds the request bodies and query maps the SDK sends, each carrying the current
 * Constant.ACCESS_TOKEN. generateParams stamps the caller's JSON with ctime and encodes it with
 * the KEY from manifest meta-data into a data field, alongside APP_ID, app details and the stored
 * city. The post and get variants only add the token, under different keys.
 */
package com.nordalix.buscode.sdk.http.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.AppUtils;
import com.nordalix.buscode.sdk.constant.Constant;
import com.nordalix.buscode.sdk.core.BusCodeSdk;
import com.nordalix.buscode.sdk.util.DesCbcUtil;
import com.nordalix.buscode.sdk.util.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamGenerate {

    /**
     * 生成请求参数
     */
    public static String generateParams(JSONObject mapParam) {
        // With a null mapParam nothing is added and the result is "{}".
        JSONObject jsonObject = new JSONObject();
        if (mapParam != null) {
            try {
                ApplicationInfo applicationInfo = BusCodeSdk.mContext.getPackageManager()
                        .getApplicationInfo(BusCodeSdk.mContext.getPackageName(), PackageManager.GET_META_DATA);
                String appId="";
                String key="";
                // If the application has no meta-data bundle, appId and key keep their initial
                // values.
                if (applicationInfo.metaData!=null){
                    appId=applicationInfo.metaData.getString("APP_ID");
                    key=applicationInfo.metaData.getString("KEY");
                }
                // ctime is written into the caller's object, which changes it, and it is added
                // before encoding so it ends up inside data.
                mapParam.put("ctime", getTime());
                jsonObject.put("data", DesCbcUtil.encode(key,mapParam.toString()));
                jsonObject.put("appId",appId);
                jsonObject.put("appName", AppUtils.getAppName());
                jsonObject.put("verName", AppUtils.getAppVersionName());
                jsonObject.put("verCode", AppUtils.getAppVersionCode());
                jsonObject.put("pkg", AppUtils.getAppPackageName());
                jsonObject.put("osType","android");
                jsonObject.put("cityCode", PreferencesUtils.getStringValue(BusCodeSdk.mContext,"cityCode"));
                jsonObject.put("cityName", PreferencesUtils.getStringValue(BusCodeSdk.mContext,"cityName"));
                jsonObject.put("accessToken", Constant.ACCESS_TOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * 生成post请求参数
     */
    public static String generatePostParams(JSONObject mapParam) {
        if (mapParam != null) {
            try {
                // The caller's object is modified in place and returned as text; an existing
                // accessToken value is replaced.
                mapParam.put("accessToken", Constant.ACCESS_TOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mapParam.toString();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("accessToken", Constant.ACCESS_TOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * 生成get请求参数
     */
    public static Map<String, Object> generateGetParams(Map<String, Object> mapParam) {
        if (mapParam != null) {
            // GET requests carry the token under the key token, not accessToken; the caller's own
            // map is changed and returned.
            mapParam.put("token", Constant.ACCESS_TOKEN);
            return mapParam;
        } else {
            Map<String, Object> map = new HashMap();
            map.put("token", Constant.ACCESS_TOKEN);
            return map;
        }

    }


    /**
     * 获取当前时间:yyyy-MM-dd HH:mm:ss
     */
    private static String getTime() {
        // A new formatter on each call means no instance is shared between threads; it uses the
        // device's default time zone and a 24-hour clock.
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }
}
