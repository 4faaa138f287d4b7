/*
 * Base for health-code screens that exchange encrypted requests and responses. onCreate builds the
 * shared AsyncHttpClient, with a 15-second timeout and a referer header, and a cancelable progress
 * dialog. post encrypts each parameter key and value with AES (except versionId), and parseJson
 * decrypts the response and maps it with Gson; postDes and parseJsonDes do the same with DES.
 * initCommonParams fills commonParams with the device and user fields. The static helpers rely on
 * httpClient, which exists only after some subclass has run onCreate.
 */
package com.nordalix.mybus.healthcode;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.utils.SoftwareVersionControl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseActivityHealthCode extends BaseActivity {

    /**
     * Static and shared by all instances. Each onCreate replaces it, so requests go through the
     * client of the most recently created activity.
     */
    protected static AsyncHttpClient httpClient;

    protected ProgressDialog progressDialog;

    /**
     * One AES instance shared by post and parseJson.
     */
    private static AES_CBC_APP aes_cbc_app = new AES_CBC_APP();

    protected Map<String, Object> commonParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 网络连接池, 多线程异步请求, 减少子线程创建与销毁的资源消耗
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(15000); // 设置超时时间
        httpClient.addHeader("referer", getApplication().getPackageName());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
    }

    public static void post(String url, Map<String, ?>params, AsyncHttpResponseHandler responseHandler) {
        try {
            Set<String> set = params.keySet();
            Map<String, Object> param = new HashMap<String, Object>();

            for (String key : set) {
                // versionId is the only entry sent unencrypted; its key and value pass through as
                // they are.
                if (key.equals("versionId")) {
                    param.put(key, params.get(key));
                    continue;
                }

                String newKey = aes_cbc_app.encrypt(key);
                // A null value becomes an empty string, which still encrypts to one full block.
                String newValue = params.get(key) == null ? "" : params.get(key).toString();

                param.put(newKey, aes_cbc_app.encrypt(newValue));
            }

            RequestParams requestParams = new RequestParams();

            for (String key : param.keySet()) {
                requestParams.put(key, param.get(key));
            }

            httpClient.post(url, requestParams, responseHandler);

        } catch (Exception e) {
            // Any failure here, including a null httpClient, is printed and the request is not
            // sent.
            e.printStackTrace();
        }
    }

    protected void initCommonParams() {
        commonParams = new HashMap<String, Object>() {
        };


        // Sent in plain form by post, as it skips encrypting versionId.
        commonParams.put("versionId", "13");
        commonParams.put("phone", CommomFunctionsForCustombus.getPhone());
        commonParams.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        commonParams.put("version", SoftwareVersionControl.getLocalVerCode() + "");
        commonParams.put("newVersion", "1");//1标识最新
        commonParams.put("wxPayUp", "1");
        commonParams.put("system", "android");
        commonParams.put("userId", HttpProcessor.userId);
    }

    /**
     * Reads the body as UTF-8, hex-decodes and AES-decrypts it, then maps it with Gson. It returns
     * null on any failure, including the IllegalStateException from decrypt.
     */
    public static <T> T parseJson(byte[] bytes, Class<T> clazz) {
        try {
            String json = new String(bytes, "utf-8");
            String jsonStr = aes_cbc_app.decrypt(json);
            Gson gson = new Gson();
            return gson.fromJson(jsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * DES counterpart of parseJson, using the shared DES key; returns null on any failure.
     */
    public static <T> T parseJsonDes(byte[] bytes, Class<T> clazz) {
        DES des = new DES(CommomFunctionsForCustombus.desKey);
        try {
            String json = new String(bytes, "utf-8");
            String jsonStr = des.decrypt(json);
            Gson gson = new Gson();
            return gson.fromJson(jsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void postDes(String url, Map<String, ?> params, AsyncHttpResponseHandler responseHandler) {
        DES des = new DES(CommomFunctionsForCustombus.desKey);
        Set<String> set = params.keySet();
        Map<String, Object> param = new HashMap<String, Object>();

        for (String key : set) {

            // File entries keep their original key and value, while every other entry is stored
            // under its DES-encrypted key.
            String newKey = des.encrypt(key);
            // 文件参数不加密, 保留原始键
            if (params.get(key) instanceof File) {
                param.put(key, params.get(key));
            } else {
                String newValue = params.get(key) == null ? "" : params.get(key).toString();
                param.put(newKey, des.encrypt(newValue));
            }


        }

        RequestParams requestParams = new RequestParams();

        for (String key : param.keySet()) {
            requestParams.put(key, param.get(key));
        }

        // Unlike post, there is no try/catch here, so exceptions reach the caller.
        httpClient.post(url, requestParams, responseHandler);
    }

}
