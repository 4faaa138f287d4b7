/*
 * Fragment counterpart of the custom-bus base activity. onCreate builds the fragment's own static
 * client through the same per-request-context factory. Subclasses build params with
 * buildCommonParams and send them through post, which encrypts each key and value. parseJson
 * decrypts and parses replies, and showErrorMessage shows a toast on the UI thread. The class
 * keeps its own static client and cipher fields, separate from the activity's.
 */
package com.nordalix.mybus.custombus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseFragmentCustomBusNew extends Fragment {

    protected ProgressDialog progressDialog;
    /**
     * This static client is separate from the activity's, and it is whichever one a fragment's
     * onCreate built last.
     */
    protected static AsyncHttpClient httpClient;
    protected Map<String, Object> params;
    private static DES des = new DES(CommomFunctionsForCustombus.desKey);
    public static String PAYTICKET = "1";// 支付票
    public static String TIMEOUTTICKET = "2"; // 过期票

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests get the same per-request HttpContext wrapping as the activities, with a 15000
        // ms timeout.
        httpClient = BaseActivityCustomBusNew.newHttpClient();
        httpClient.setTimeout(15 * 1000);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
    }

    /**
     * Delegates to the activity's version, so the sign and the day counting match it.
     */
    public static int daysOfTwo(Date fDate, Date oDate) {
        return BaseActivityCustomBusNew.daysOfTwo(fDate, oDate);
    }

    public static void post(String url, Map<String, ?> parameters,
                            AsyncHttpResponseHandler asyncHttpResponseHandler) {
        des = new DES(CommomFunctionsForCustombus.desKey);
        Set<String> keys = parameters.keySet();

        Map<String, Object> encryptedParams = new HashMap<String, Object>();
        for (String key : keys) {
            String encryptedKey = des.encrypt(key);
            // 针对文件上传,在此参数中带入文件
            if (parameters.get(key) instanceof File) {
                // Files keep the plain key and are not encrypted.
                encryptedParams.put(key, parameters.get(key));
                continue;
            }
            String value = parameters.get(key) == null ? "" : parameters.get(
                    key).toString();
            encryptedParams.put(encryptedKey, des.encrypt(value));
        }

        RequestParams params = new RequestParams();
        Set<String> encryptedKeys = encryptedParams.keySet();
        for (String key : encryptedKeys) {
            params.put(key, encryptedParams.get(key));
        }

        // There is no null check here, so some fragment's onCreate must have run before the first
        // post.
        httpClient.post(url, params, asyncHttpResponseHandler);
    }

    protected void buildCommonParams() {
        // A new map is made on each call, so entries from the previous request do not carry over
        // into the next one.
        params = new HashMap<String, Object>() {
        };
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("version", "" + SoftwareVersionControl.getLocalVerCode());
        params.put("newVersion", "1");
        params.put("wxPayUp", "1");
        params.put("system", "android");
        params.put("userId", HttpProcessor.userId);
    }

    public <T> T parseJson(byte[] responseBody, Class<T> valueType) {
        T result = null;
        des = new DES(CommomFunctionsForCustombus.desKey);
        try {

            String responseString = new String(responseBody, "utf-8");
            Gson json = new Gson();
            responseString = des.decrypt(responseString);
            // Returns null if decryption or parsing throws, so callers must check for null.
            result = json.fromJson(responseString, valueType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void showErrorMessage(final String message) {
        final android.app.Activity activity = getActivity();
        // A detached fragment has no activity, and then the message is dropped.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty or null message falls back to a fixed failure text.
                    if (StringUtils.isNotEmpty(message)) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "请求失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
