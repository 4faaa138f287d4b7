/*
 * Base activity for the card screens, giving subclasses static helpers that post forms and parse
 * replies through a shared DES cipher and a shared asynchronous HTTP client. post encrypts each
 * non-file value and sends the form. The reply arrives on the caller's handler, where parseJson
 * decrypts it and maps it with Gson; the NoEncrypt pair skips the cipher. Within this class the
 * static client is created only in onCreate, so those helpers need one such activity to have been
 * created first. getOrderZFB signs an order and runs a payment on a worker thread, reporting back
 * through a Handler.
 */
package com.nordalix.mybus.baoshanecard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nordalix.mybus.alipay.Keys;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.wyc.CommomFunctionsForWYC;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseActivityBSECard extends BaseActivity {

    public static String desKey = "YOUR_DES_KEY";

    /**
     * Shared by every instance and thread. post and parseJson replace it with a fresh DES built
     * from the current desKey on each call, so a changed key takes effect at the next call.
     */
    private static DES des = new DES(BaseActivityBSECard.desKey);

    // 进度
    protected ProgressDialog progressDialog;

    // Http 客户端
    protected static AsyncHttpClient httpClient;

    // 用于统一添加默认参数
    protected Map<String, Object> defaultParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each onCreate replaces the static client, so all activities of this type share the one
        // created most recently, with a 60000 ms timeout.
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(60000);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);

    }

    /**
     * Counts calendar days from beforedate to Afterdate in the default time zone. Both dates are
     * cut to local midnight, and the millisecond gap is divided by 86400000 and rounded. For
     * example, 23:50 to 00:10 the next day gives 1. A 23-hour or 25-hour day (0.958 or 1.042) also
     * rounds to 1, and a reversed pair gives a negative count.
     */
    public static int daysOfTwo(Date beforedate, Date Afterdate) {
        Calendar cd = Calendar.getInstance();
        cd.setTime(beforedate);
        cd.set(Calendar.HOUR_OF_DAY, 0);
        cd.set(Calendar.MINUTE, 0);
        cd.set(Calendar.SECOND, 0);
        cd.set(Calendar.MILLISECOND, 0);
        long day1 = cd.getTimeInMillis();// 获取天数
        cd.setTime(Afterdate);
        cd.set(Calendar.HOUR_OF_DAY, 0);
        cd.set(Calendar.MINUTE, 0);
        cd.set(Calendar.SECOND, 0);
        cd.set(Calendar.MILLISECOND, 0);
        long day2 = cd.getTimeInMillis();// 获取天数
        return (int) Math.round((day2 - day1) / 86400000.0);
    }

    /**
     * http post请求（参数值加密，null值按空串提交）
     *
     * @param urlPath
     * @param params
     * @param handler
     */
    public static void post(final String urlPath,
                            final Map<String, ?> params, AsyncHttpResponseHandler handler) {
        des = new DES(BaseActivityBSECard.desKey);
        // Keys go into the form unchanged; only the values are encrypted.
        Set<String> parmKey = params.keySet();
        Map<String, Object> tempP = new HashMap<String, Object>();
        for (String key : parmKey)
        {
            String newKey = des.encrypt(key);
            // File values skip encryption and are passed on as they are under their key.
            if(params.get(key) instanceof File)
            {
                tempP.put(key, params.get(key));
                continue;
            }
            String valueStr = "";
            // A null value becomes the empty string, which is still encrypted, so every key in
            // params is sent.
            if(params.get(key) == null)
            {
                valueStr = "";
            }
            else
            {
                valueStr = params.get(key).toString();
            }
            tempP.put(key,des.encrypt(valueStr));
        }


        RequestParams rp = new RequestParams();
        Set<String> keys = tempP.keySet();
        for (String key : keys) {
            rp.put(key, tempP.get(key));
        }
        // Returns at once; the response or failure arrives later on the handler.
        httpClient.post(urlPath, rp, handler);
    }

    /**
     * Decodes the body as UTF-8, decrypts it with a fresh DES and maps the JSON onto type. Any
     * exception, from a null body, decryption or Gson, is printed and turned into null, so callers
     * must check the result for null.
     */
    public static <T> T parseJson(byte[] responseBody, Class<T> type) {
        des = new DES(BaseActivityBSECard.desKey);
        try {
            String temp = new String(responseBody, "utf-8");
            temp = des.decrypt(temp);
            Gson gson = new Gson();
            return gson.fromJson(temp, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    // 初始化默认参数
    protected void initDefaultParams() {
        // Replaces any earlier map (the braces create an anonymous HashMap subclass), starting it
        // with newVersion set to 1.
        defaultParams = new HashMap<String, Object>() {
        };
        defaultParams.put("newVersion", "1");
    }

    //不需要加密
    public static void postNoEncrypt(final String urlPath,
                                     final Map<String, ?> params, AsyncHttpResponseHandler handler) {
        // Values are handed to RequestParams exactly as given, with no encryption and no
        // null-to-empty change. This also needs httpClient to have been created in onCreate.
        RequestParams rp = new RequestParams();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            rp.put(key, params.get(key));
        }
        httpClient.post(urlPath, rp, handler);
    }

    /**
     * 非加密解析
     * @param responseBody
     * @param type
     * @param <T>
     * @return
     */
    public static <T> T parseJsonNoEncrypt(byte[] responseBody, Class<T> type) {
        // Same as parseJson but without decryption; any failure likewise yields null.
        try {
            String temp = new String(responseBody, "utf-8");
            Gson gson = new Gson();
            return gson.fromJson(temp, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @JavascriptInterface
    public void getOrderZFB(final Activity activity, String orderInfo, String privateKey, String publicKey, final Handler handler) {
        // CommomFunctionsForWYC.sign takes only the order string, so both keys are placed in the
        // static Keys fields before signing. This replaces them for every other user of Keys.
        Keys.PUBLIC = publicKey;
        Keys.PRIVATE = privateKey;
        String sign = CommomFunctionsForWYC.sign(orderInfo);
        try {
            /**
             * 对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");


            // Builds orderInfo, then &sign="<url-encoded signature>"&, then the sign-type string.
            // This whole string is what payV2 receives.
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                    + CommomFunctionsForWYC.getSignType();
            // The payment call runs on a new thread and posts its result map to handler as a
            // Message with what 1, so the caller's Handler processes the reply on its own thread.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            // 在子线程中调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

}
