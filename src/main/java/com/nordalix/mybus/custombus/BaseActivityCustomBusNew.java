/*
 * Base screen for the custom-bus pages. onCreate sets up a static HTTP client with a 15-second
 * timeout and a progress dialog. Subclasses call buildCommonParams, add their own entries to
 * params and pass them to post, which DES-encrypts every key and value before sending. Encrypted
 * replies are turned into objects by parseJson or into text by getResult. The class also provides
 * a calendar-day difference helper and reads the clipboard on each normal resume.
 */
package com.nordalix.mybus.custombus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.ClipboardUtil;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.utils.NetworkUtils;
import com.nordalix.mybus.utils.SoftwareVersionControl;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseActivityCustomBusNew extends BaseActivity {

    protected ProgressDialog progressDialog;
    /**
     * The client is static, so every screen shares the one built by the most recent onCreate; post
     * sends nothing while it is null.
     */
    protected static AsyncHttpClient httpClient;
    protected Map<String, Object> params;
    /**
     * The cipher is rebuilt from desKey at the start of each post and parseJson call.
     */
    private static DES des = new DES(CommomFunctionsForCustombus.desKey);
    public static String PAYTICKET = "1";// 支付票
    public static String TIMEOUTTICKET = "2"; // 过期票

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When bNormalOpen is false nothing below runs, so httpClient and progressDialog stay as
        // they were.
        if (!bNormalOpen) {
            return;
        }

        Context context = this;
        if (!CommonFunctions.checkEnvData(context)) {
            this.finish();
            return;
        }

        httpClient = newHttpClient();
        httpClient.setTimeout(15 * 1000);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);

        // A missing connection only shows a warning; the screen stays open and requests still go
        // out.
        if (!NetworkUtils.isWebConnect(this)) {

            showToast("网络连接异常，请稍候再试...");

        }

    }

    /**
     * The screens' client. Its requests run at once, and each gets a context of its own over the client's one: over
     * that one shared context a request could read another's connection as that was released and fail ("Connection
     * has been shut down"), and the list the screen asked for never came.
     */
    static AsyncHttpClient newHttpClient() {
        return new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request,
                                                           String contentType, ResponseHandlerInterface handler, Context from) {
                // A BasicHttpContext with a parent reads any attribute it lacks from the shared
                // context but keeps its own writes local.
                return super.newAsyncHttpRequest(client, new BasicHttpContext(context), request, contentType, handler, from);
            }
        };
    }

    /**
     * Counts calendar days from fDate to oDate, ignoring time of day, by shifting oDate's
     * day-of-year by the length of each year in between. Example: fDate on day 365 of a 365-day
     * year and oDate on day 2 of the next gives 367 − 365 = 2; with the dates swapped, day2 drops
     * to 0 and the result is −2.
     */
    public static int daysOfTwo(Date fDate, Date oDate) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(fDate);
        int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);
        int year1 = aCalendar.get(Calendar.YEAR);
        aCalendar.setTime(oDate);
        int day2 = aCalendar.get(Calendar.DAY_OF_YEAR);
        int year2 = aCalendar.get(Calendar.YEAR);
        Calendar yCalendar = Calendar.getInstance();
        // The calendar is cleared so that only YEAR is set, and getActualMaximum then yields 365
        // or 366 for that year.
        yCalendar.clear();
        for (int y = Math.min(year1, year2); y < Math.max(year1, year2); y++) {
            yCalendar.set(Calendar.YEAR, y);
            int len = yCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            day2 += year1 < year2 ? len : -len;
        }
        return day2 - day1;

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
                encryptedParams.put(key, parameters.get(key));
                continue;
            }
            // A null value is sent as the encryption of an empty string rather than dropped.
            String value = parameters.get(key) == null ? "" : parameters
                    .get(key).toString();
            encryptedParams.put(encryptedKey, des.encrypt(value));
        }

        RequestParams params = new RequestParams();
        Set<String> encryptedKeys = encryptedParams.keySet();
        for (String key : encryptedKeys) {
            params.put(key, encryptedParams.get(key));
        }

        if (httpClient != null) {
            httpClient.post(url, params, asyncHttpResponseHandler);
        }
    }

    protected void buildCommonParams() {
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
            // The whole body is decrypted before Gson sees it. Any failure, including a null body,
            // is caught and the method returns null.
            responseString = des.decrypt(responseString);
            result = json.fromJson(responseString, valueType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 返回解密后的string
     */
    public String getResult(byte[] responseBody) {
        String result = "";
        try {
            result = new String(responseBody, StandardCharsets.UTF_8);
            // This calls DES's static decrypt rather than the keyed instance, and returns an empty
            // string on any error.
            result = DES.decrypt(result);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    @Override
    protected void onResume() {
        if (!bNormalOpen) {
            super.onResume();
            return;
        }
        super.onResume();
        // This runs only on a normal open, after the base onResume.
        getPasteStr();
    }

    private void getPasteStr() {
        new ClipboardUtil(this).getPasteStr();
    }
}
