/*
 * Base class for the official car pages. It creates one static AsyncHttpClient on the first
 * onCreate of any page and gives subclasses map fields to fill with request values. post sends
 * such a map as a form. parseJson turns the reply bytes into a Gson object. A page builds
 * cmdParams with initCmdParams, puts cmd and its other keys, calls post with a handler, and reads
 * the reply in onSuccess through parseJson.
 */
package com.nordalix.mybus.gongwuyongche;

import android.os.Bundle;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.defines.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 公务用车各页面的基类: 请求参数、提交(表单)和返回的解析
 */
public class BaseActivityOfficialCar extends BaseActivity {

    /**
     * Static so the static post can reach it; post assumes some page's onCreate has already
     * created it.
     */
    protected static AsyncHttpClient httpClient;

    protected Map<String, Object> cmdParams;
    protected Map<String, Object> params;
    protected Map<String, Object> requestParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 所有公务用车页面共用一个客户端（替换掉的客户端被回收时会关闭其连接）
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
            httpClient.setTimeout(15 * 1000);
        }
    }

    /**
     * 新的请求参数 cmdParams
     */
    protected void initCmdParams() {
        // A fresh map on each call, so keys left from an earlier request are never sent again.
        cmdParams = new HashMap<String, Object>();
    }

    protected void initParams() {
        params = new HashMap<String, Object>();
    }

    protected void resetParams() {
        params = new HashMap<String, Object>();
    }

    protected void initRequestParams() {
        requestParams = new HashMap<String, Object>();
    }

    /**
     * 以表单提交, null 值按空串提交
     */
    public static void post(String url, Map<String, ?> parameters, AsyncHttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            // Each non-null value is sent as its toString, e.g. a long 1250 becomes "1250".
            rp.put(key, value == null ? "" : value.toString());
        }
        httpClient.post(url, rp, handler);
    }

    public static <T> T parseJson(byte[] responseBody, Class<T> type) {
        try {
            // Any exception is printed and becomes null. That includes a null body, bad JSON or a
            // type mismatch, so callers must check for null before reading status.
            return new Gson().fromJson(new String(responseBody, "utf-8"), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
