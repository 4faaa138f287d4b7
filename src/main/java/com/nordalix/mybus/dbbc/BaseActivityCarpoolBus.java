/*
 * Base for the carpool screens. The first onCreate creates one static AsyncHttpClient with a 15 s
 * timeout, and all subclasses share it. initCommonParams builds the city, phone and user fields
 * that subclasses extend with cmd and form values. post sends a map as form fields. parseJson
 * decodes a UTF-8 JSON body with Gson.
 */
package com.nordalix.mybus.dbbc;

import android.os.Bundle;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线约车各页面的基类: 公共参数(城市、手机号、用户)、提交(表单)和返回的解析
 */
public class BaseActivityCarpoolBus extends BaseActivity {

    /**
     * Static and created at most once, so post depends on some subclass having run onCreate first.
     */
    protected static AsyncHttpClient httpClient;

    protected Map<String, Object> commonParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 所有拼车页面共用一个客户端（替换掉的客户端被回收时会关闭其连接）
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
            httpClient.setTimeout(15 * 1000);
        }
    }

    protected void initCommonParams() {
        // A new map on each call, so keys added for an earlier request do not carry over.
        commonParams = new HashMap<String, Object>();
        commonParams.put("cityCode", CommonFunctions.CityCode);
        commonParams.put("phone", HttpProcessor.userPhone);
        commonParams.put("userId", HttpProcessor.userId);
    }

    /**
     * 以表单提交, null 值按空串提交
     */
    public static void post(String url, Map<String, ?> params, AsyncHttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            // Values are sent as strings: an Integer 8 becomes "8", and null becomes "".
            rp.put(key, value == null ? "" : value.toString());
        }
        httpClient.post(url, rp, handler);
    }

    public static <T> T parseJson(byte[] responseBody, Class<T> type) {
        try {
            // Any failure, including a null body or malformed JSON, returns null. Callers treat
            // null as a connection error.
            return new Gson().fromJson(new String(responseBody, "utf-8"), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
