/*
 * Wraps business parameters into a request body: the caller's object gets a timestamp and is
 * encrypted into data, which sits beside the app id, package name and platform in plain text.
 */
package com.nordalix.qdt.ridecode.http.helper;

import com.blankj.utilcode.util.AppUtils;
import com.nordalix.qdt.ridecode.constant.Constant;
import com.nordalix.qdt.ridecode.util.DesCbcUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 请求时，生成固定参数：业务参数加上 ctime 后用 APP_SECRET 做 DES 加密放在 data 中
 */
public class RequestParamGenerate {

    public static String generateParams(JSONObject object) {
        JSONObject jsonObject = new JSONObject();
        // A null object yields "{}", so no data field is sent.
        if (object != null) {
            try {
                // ctime is added to the caller's own object, which is changed in place.
                object.put("ctime", getTime());
                jsonObject.put("data", DesCbcUtil.encode(Constant.APP_SECRET, object.toString()));
                jsonObject.put("appId", Constant.APP_ID);
                jsonObject.put("pkg", AppUtils.getAppPackageName());
                jsonObject.put("osType", "android");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    private static String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(new Date(System.currentTimeMillis()));
    }
}
