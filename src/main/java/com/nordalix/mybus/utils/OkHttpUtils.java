/*
 * Wraps one shared OkHttpClient to send GET, form POST/PUT and JSON POST/PUT requests, and hands
 * the response text or a failure message to an OnCallback. Most entry points take one of two
 * routes. Some build an RxJava Observable that runs the blocking call on the IO scheduler and
 * delivers results on the Android main thread. Others wrap the arguments in a RequestThread that
 * runs on a five-thread pool, where callbacks fire on the pool thread. Some variants first add a
 * timestamp, token or app metadata to the caller's map and compute an MD5 signature over sorted
 * keys, so those maps are changed. Many successful bodies pass through checkLogin, which turns
 * certain result codes into an OutLoginEvent instead of a callback.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.event.OutLoginEvent;
import com.nordalix.mybus.httppool.HttpProcessor;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtils {

    private static final String TAG = "OkHttpUtils";
    /**
     * Appended to the concatenated header values in getDataFromeGetMD5 before hashing.
     */
    public static final String MD5_TOKET = "YOUR_MD5_TOKEN";
    /**
     * Appended after the last "key=value&" pair in sign() before hashing.
     */
    public static final String MD5_KEY = "YOUR_MD5_KEY";
    private static OkHttpUtils instance;
    /**
     * Request-type codes that RequestThread.run switches on; each getDataFrome* method that uses
     * the thread pool passes one of them.
     */
    private static final int ASYNC = 5;
    private static final int POSTJSON = 3;
    private static final int PUT = 4;
    private static final int PUTJSON = 6;
    private static final int POSTJSONSIMPLE = 7;
    private static final int size = 5;
    /**
     * Five worker threads run RequestThread tasks. For every type except ASYNC, callbacks fire on
     * these threads, not on the main thread.
     */
    private final ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(size);
    /**
     * Single client shared by every request; connect, write and read each time out after
     * CONN_TIMEOUT seconds. CONN_TIMEOUT is a compile-time constant, so this initializer can use
     * it even though it is declared further down.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(CONN_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(CONN_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(CONN_TIMEOUT, TimeUnit.SECONDS)
            .build();
    /**
     * Serializes request maps into JSON bodies; with String keys the output is a plain JSON
     * object.
     */
    private final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
    private RequestThread requestThread;

    /**
     * Content type for the JSON bodies built by postJson, putJson and postAsynPostJson.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    private void init() {
        client.newBuilder()
                .connectTimeout(CONN_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(CONN_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(CONN_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public static final int CONN_TIMEOUT = 30;
    public static final int TIMEOUT = 30;

    /**
     * Blocking GET on the calling thread with the device's default WebView User-Agent and no other
     * headers; the caller has to read or close the returned Response to release its connection.
     */
    private Response get(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", WebSettings.getDefaultUserAgent(MyApplication.getInstance()))
                .build();
        init();
        return client.newCall(request).execute();
    }

    private Response get(String url, Map<String, Object> params) throws IOException {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", WebSettings.getDefaultUserAgent(MyApplication.getInstance()));
        // When params is non-null, all three auth headers are added, each set to an empty string
        // if its entry is missing or null. No other entry of params reaches the request, and a
        // null params sends none of them.
        if (params != null) {
            String token = params.get("token") != null ? params.get("token").toString() : "";
            String timestamp = params.get("timestamp") != null ? params.get("timestamp").toString() : "";
            String signature = params.get("signature") != null ? params.get("signature").toString() : "";
            builder.addHeader("token", token)
                    .addHeader("signature", signature)
                    .addHeader("timestamp", timestamp);
        }
        init();
        Request request = builder.build();
        return client.newCall(request).execute();
    }

    /**
     * Form POST whose body holds every entry of map and whose headers carry token, signature and
     * timestamp from headers, each defaulting to an empty string. A null value in map makes
     * toString throw NullPointerException before any request is sent.
     */
    private Response postNewMap(String url, Map<String, Object> map,  Map<String, Object> headers) throws IOException {
        FormBody.Builder formBody = new FormBody.Builder();
        if (map != null) {
            for (Map.Entry<String, Object> objectEntry : map.entrySet()) {
                formBody.add(objectEntry.getKey(), objectEntry.getValue().toString());
            }
        }
        RequestBody body = formBody.build();
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(body)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", WebSettings.getDefaultUserAgent(MyApplication.getInstance()));
        if (headers != null) {
            String token = headers.get("token") != null ? headers.get("token").toString() : "";
            String timestamp = headers.get("timestamp") != null ? headers.get("timestamp").toString() : "";
            String signature = headers.get("signature") != null ? headers.get("signature").toString() : "";
            builder.addHeader("token", token)
                    .addHeader("signature", signature)
                    .addHeader("timestamp", timestamp);
        }
        init();
        Request request = builder.build();
        return client.newCall(request).execute();
    }

    /**
     * Form POST with the WebView User-Agent and no auth headers; a null map gives an empty form
     * body, and a null value in it throws NullPointerException.
     */
    private Response postMap(String url, Map<String, Object> map) throws IOException {
        FormBody.Builder formBody = new FormBody.Builder();
        if (map != null) {
            for (Map.Entry<String, Object> objectEntry : map.entrySet()) {
                formBody.add(objectEntry.getKey(), objectEntry.getValue().toString());
            }
        }
        RequestBody body = formBody.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", WebSettings.getDefaultUserAgent(MyApplication.getInstance()))
                .build();
        init();
        return client.newCall(request).execute();
    }

    /**
     * Blocking JSON POST of an already serialized string; it must be called off the main thread.
     */
    public Response postJson(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", WebSettings.getDefaultUserAgent(MyApplication.getInstance()))
                .build();
        init();
        return client.newCall(request).execute();
    }

    /**
     * Same as postJson but uses the PUT method; RequestThread uses it for both PUTJSON and
     * POSTJSONSIMPLE.
     */
    public Response putJson(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .put(body)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", WebSettings.getDefaultUserAgent(MyApplication.getInstance()))
                .build();
        init();
        return client.newCall(request).execute();
    }

    /**
     * Blocking form PUT; each entry is sent as its toString value, and a null map gives an empty
     * form body.
     */
    public Response put(String url, Map<String, Object> map) throws IOException {
        FormBody.Builder formBody = new FormBody.Builder();
        if (map != null) {
            for (Map.Entry<String, Object> objectEntry : map.entrySet()) {
                formBody.add(objectEntry.getKey(), objectEntry.getValue().toString());
            }
        }
        RequestBody body = formBody.build();
        Request request = new Request.Builder()
                .url(url)
                .put(body)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", WebSettings.getDefaultUserAgent(MyApplication.getInstance()))
                .build();
        init();
        return client.newCall(request).execute();
    }

    /**
     * Queues a JSON POST of the whole map on OkHttp's own dispatcher instead of blocking the pool
     * thread, so callback runs later on an OkHttp thread. The HTTP status is not checked: any body
     * that can be read is passed to callback, and checkLogin is skipped.
     */
    private void postAsynPostJson(String url, Map<String, Object> map, final OnCallback callback) {
        RequestBody body = RequestBody.create(JSON, gson.toJson(map));
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", WebSettings.getDefaultUserAgent(MyApplication.getInstance()))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Log.e(TAG, "请求失败");
                // The exception message passed here can be null.
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                try {
                    String res = response.body().source().readString(Charset.defaultCharset());
                    callback.callback(res);
                } catch (Exception e) {
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * Signs a GET: adds the current time to headers, concatenates the values (not the keys) in
     * ascending key order, appends MD5_TOKET and takes the upper-case MD5. Example: headers {id=7}
     * at time 1700 gives "7" + "1700" + MD5_TOKET, since "id" sorts before "timestamp". headers
     * must be non-null and mutable, and this method changes it.
     */
    public void getDataFromeGetMD5(String url, Map<String, Object> headers, OnCallback callback) {
        long timestamp = System.currentTimeMillis();
        headers.put("timestamp", timestamp);
        Map splitMap = new TreeMap(headers);
        StringBuilder builder = new StringBuilder();
        for (Object o : splitMap.keySet()) {
            String key = (String) o;
            builder.append(splitMap.get(key));
        }
        String s = builder.append(MD5_TOKET).toString().trim();
        String md5 = MD5Util.md5(s).toUpperCase();
        // timestamp and signature are appended with "&", so url is expected to already contain a
        // query string; the headers map itself is never sent.
        final String newUrl = url.trim() + "&timestamp=" + timestamp + "&signature=" + md5;

        // get runs on the IO scheduler, and every Observer method runs on the Android main thread,
        // so callback is invoked there.
        Observable.create((ObservableOnSubscribe<Response>) e -> {
            Response response = get(newUrl);
            e.onNext(response);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NotNull Response response) {
                        try {
                            // A successful (2xx) response is read fully as text and routed through
                            // checkLogin; any other status is reported with its status message.
                            if (response.isSuccessful()) {
                                String res = response.body().source().readString(Charset.defaultCharset());
                                checkLogin(res, callback);
                            } else {
                                // The body is not read on this path, so closing the response
                                // releases its connection.
                                response.close();
                                callback.onFailure(response.message());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure while reading the body or inside checkLogin is turned into
                            // onError, which reports an empty message.
                            onError(new TimeoutException());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // Reached both when the request itself throws (network error or timeout)
                        // and from the catch above; the cause is dropped and callers receive an
                        // empty message.
                        callback.onFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Signs params with sign() before adding timestamp, signature and token, so the signature
     * covers only the caller's own entries. get(url, params) then sends those three as headers;
     * the caller's other entries affect only the signature and are not added to the URL. params
     * must be non-null and mutable.
     */
    public void getDataFromGetMD5Sort(String url, Map<String, Object> params, OnCallback callback) {
        long timestamp = System.currentTimeMillis();
        String sign = sign(params);
        params.put("timestamp", timestamp);
        params.put("signature", sign);
        params.put("token", HttpProcessor.userToken);

        // On error, retryWhen with RetryWithDelay may resubscribe and rerun the GET. A retry
        // reuses the same timestamp and signature, because both were computed once before the
        // Observable was built.
        Observable.create((ObservableOnSubscribe<Response>) e -> {
            Response response = get(url, params);
            e.onNext(response);
            e.onComplete();
        }).retryWhen(new RetryWithDelay<>())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    // Same handling as in getDataFromeGetMD5: success goes to checkLogin, a
                    // non-2xx status goes to onFailure with its status message, and any exception
                    // goes to onFailure("").
                    @Override
                    public void onNext(@NotNull Response response) {
                        try {
                            if (response.isSuccessful()) {
                                String res = response.body().source().readString(Charset.defaultCharset());
                                checkLogin(res, callback);
                            } else {
                                response.close();
                                callback.onFailure(response.message());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(new TimeoutException());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        callback.onFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Plain GET of url with the same retry policy and result handling as getDataFromGetMD5Sort,
     * but without signing or headers.
     */
    public void getDataFromeGet(String url, Map<String, Object> map, final OnCallback callback) {
        Observable.create((ObservableOnSubscribe<Response>) e -> {
            Response response = get(url);
            e.onNext(response);
            e.onComplete();
        }).retryWhen(new RetryWithDelay<>())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NotNull Response response) {
                        try {
                            if (response.isSuccessful()) {
                                String res = response.body().source().readString(Charset.defaultCharset());
                                checkLogin(res, callback);
                            } else {
                                response.close();
                                callback.onFailure(response.message());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(new TimeoutException());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        callback.onFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Hands a form PUT to the thread pool; the raw body goes to callback on a pool thread without
     * passing through checkLogin.
     */
    public void getDataFromePut(String url, Map<String, Object> map, final OnCallback callback) {
        requestThread = new RequestThread(PUT, url, map, callback);
        scheduledThreadPool.execute(requestThread);
    }

    /**
     * Hands a JSON PUT to the thread pool. A successful body passes through
     * RequestThread.checkLogin, and a failed status reports a fixed timeout message.
     */
    public void getDataFromePutJson(String url, Map<String, Object> map, final OnCallback callback) {
        requestThread = new RequestThread(PUTJSON, url, map, callback);
        scheduledThreadPool.execute(requestThread);
    }

    /**
     * Adds timeStamp, version name and code, accessToken and the package name to map. It then
     * builds "key=value" pairs joined with "&" in ascending key order, skipping values that
     * StringUtils.isNotEmpty rejects. "&saltKey=" plus the same time is appended, and the MD5Util
     * result (without the upper-casing used in getDataFromeGetMD5) is stored under "sign". sign is
     * added last, so it never covers itself.
     */
    public void getDataFromePostMapMD5(Context context, String url, Map<String, Object> map, final OnCallback callback) {
        Date date = new Date();
        long time = date.getTime();
        map.put("timeStamp", time);
        map.put("verName", SoftwareVersionControl.getLocalVerName());
        map.put("verCode", SoftwareVersionControl.getLocalVerCode());
        map.put("accessToken", HttpProcessor.userToken);
        map.put("pkgName", MyApplication.getInstance().getApplicationContext().getPackageName());
        Map splitMap = new TreeMap(map);
        String md5Result = "";
        // Example: if the caller adds only city=x and the time is T, the string is
        // "accessToken=…&city=x&pkgName=…&timeStamp=T&verCode=…&verName=…&saltKey=T". The "&" is
        // only written once md5Result is non-empty, so the first kept pair has no leading
        // separator.
        for (Object o : splitMap.keySet()) {
            if (StringUtils.isNotEmpty(splitMap.get(o))) {
                if (StringUtils.isNotEmpty(md5Result)) {
                    md5Result += "&" + o + "=" + splitMap.get(o);
                } else {
                    md5Result += o + "=" + splitMap.get(o);
                }
            }
        }
        md5Result += "&saltKey=" + time;
        String sign = MD5Util.md5(md5Result);
        map.put("sign", sign);

        // The whole map, including sign, is posted as a form body; result handling matches
        // getDataFromeGetMD5.
        Observable.create((ObservableOnSubscribe<Response>) e -> {
            Response response = postMap(url, map);
            e.onNext(response);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NotNull Response response) {
                        try {
                            if (response.isSuccessful()) {
                                String res = response.body().source().readString(Charset.defaultCharset());
                                checkLogin(res, callback);
                            } else {
                                response.close();
                                callback.onFailure(response.message());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(new TimeoutException());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        callback.onFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Signs params with sign() but keeps timestamp, signature and token in a separate map that is
     * sent as headers, so params is posted unchanged as the form body and is not modified. The
     * timestamp is sent but is not covered by the signature.
     */
    public void getDataFromPostMD5Sort(String url, Map<String, Object> params, OnCallback callback) {
        Date date = new Date();
        long timestamp = date.getTime();
        String sign = sign(params);
        Map<String, Object> headParams = new HashMap<>();
        headParams.put("timestamp", timestamp);
        headParams.put("signature", sign);
        headParams.put("token", HttpProcessor.userToken);

        Observable.create((ObservableOnSubscribe<Response>) e -> {
            Response response = postNewMap(url, params, headParams);
            e.onNext(response);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NotNull Response response) {
                        try {
                            if (response.isSuccessful()) {
                                String res = response.body().source().readString(Charset.defaultCharset());
                                checkLogin(res, callback);
                            } else {
                                response.close();
                                callback.onFailure(response.message());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(new TimeoutException());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        callback.onFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unsigned form POST of map with the usual Rx result handling; a null map sends an empty form.
     */
    public void getDataFromePostMap(String url, Map<String, Object> map, final OnCallback callback) {
        Observable.create((ObservableOnSubscribe<Response>) e -> {
            Response response = postMap(url, map);
            e.onNext(response);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NotNull Response response) {
                        try {
                            if (response.isSuccessful()) {
                                String res = response.body().source().readString(Charset.defaultCharset());
                                checkLogin(res, callback);
                            } else {
                                response.close();
                                callback.onFailure(response.message());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(new TimeoutException());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        callback.onFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Queued as POSTJSON: app name, version, package, OS type and city fields are added to map
     * before it is posted as JSON, and the body passes through RequestThread.checkLogin. map must
     * be non-null and mutable.
     */
    public void getDataFromePostJson(String url, Map<String, Object> map, final OnCallback callback) {
        requestThread = new RequestThread(POSTJSON, url, map, callback);
        scheduledThreadPool.execute(requestThread);
    }

    /**
     * Queued as POSTJSONSIMPLE, which RequestThread sends with putJson; a successful body goes
     * straight to callback without passing through checkLogin.
     */
    public void getDataFromePostJsonSimple(String url, Map<String, Object> map, final OnCallback callback) {
        requestThread = new RequestThread(POSTJSONSIMPLE, url, map, callback);
        scheduledThreadPool.execute(requestThread);
    }

    /**
     * Follows the same POSTJSON path as getDataFromePostJson.
     */
    public void getDataFromePostJsonBack(String url, Map<String, Object> map, final OnCallback callback) {
        requestThread = new RequestThread(POSTJSON, url, map, callback);
        scheduledThreadPool.execute(requestThread);
    }

    /**
     * Queued as ASYNC: the pool thread only enqueues postAsynPostJson, so callback runs later on
     * an OkHttp thread.
     */
    public void getDataFromPostJsonAsynCallBack(String url, Map<String, Object> map, final OnCallback callback) {
        requestThread = new RequestThread(ASYNC, url, map, callback);
        scheduledThreadPool.execute(requestThread);
    }

    /**
     * 判断是否已经登录
     */
    public void checkLogin(String result, OnCallback callback) {
        // A result that StringUtils.isNotEmpty rejects reports a fixed failure message. A JSON
        // body whose "result" is 1002 or 1001, or whose "code" is 99997, posts an OutLoginEvent
        // with its "message" and never calls callback. Any other body, including one that is not
        // valid JSON, is passed to callback unchanged. A null callback is tolerated; nothing is
        // delivered.
        if (StringUtils.isNotEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optString turns a numeric 1001 into "1001", so numbers and strings both match.
                // Example: {"result":1001,"message":"m"} posts an event carrying "m".
                if ("1002".equals(jsonObject.optString("result"))
                        || "1001".equals(jsonObject.optString("result"))
                        || "99997".equals(jsonObject.optString("code"))) {
                    EventBus.getDefault().post(new OutLoginEvent(jsonObject.optString("message")));
                } else {
                    if (callback != null) {
                        callback.callback(result);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.callback(result);
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure("请求错误，请稍后再试");
            }
        }
    }

    /**
     * 按键排序拼接非空参数，加上密钥后计算MD5签名
     */
    public static String sign(Map<String, Object> params) {
        // Builds "key=value&" for each entry in ascending key order, skipping null values and
        // values that are blank after trim. It then appends MD5_KEY and returns the MD5 of the
        // trimmed string. Example: {b=2, a=1, c=" "} gives "a=1&b=2&" + MD5_KEY. A null map
        // returns an empty string without hashing.
        if (params == null) return "";
        Set<String> keysSet = params.keySet();
        String[] keys = keysSet.toArray(new String[keysSet.size()]);
        Arrays.sort(keys);
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            if (params.get(key) == null || params.get(key).toString().trim().length() <= 0) {
                continue;
            }
            String value = params.get(key).toString();
            query.append(key);
            query.append("=");
            query.append(value.trim());
            query.append("&");
        }
        String separated = MD5_KEY;
        query.append(separated);
        return MD5Util.md5(query.toString().trim());
    }

    /**
     * Result sink for most requests: callback receives the response text, and onFailure receives a
     * message that may be empty.
     */
    public interface OnCallback {
        void callback(String result);
        void onFailure(String message);
    }

    /**
     * 另一种回调：onFinish 收到返回内容，onError 收到异常
     */
    public interface HttpCallBackListener {
        void onFinish(String response);
        void onError(Exception e);
    }

    /**
     * Adapts HttpCallBackListener to OnCallback: text goes to onFinish, and a failure message is
     * wrapped in a new Exception for onError. The listener receives nothing when checkLogin posts
     * an OutLoginEvent.
     */
    public void getDataFromGetMD5Sort(String url, Map<String, Object> params, final HttpCallBackListener listener) {
        getDataFromGetMD5Sort(url, params, new OnCallback() {
            @Override
            public void callback(String result) {
                listener.onFinish(result);
            }

            @Override
            public void onFailure(String message) {
                listener.onError(new Exception(message));
            }
        });
    }

    /**
     * Holds one request's type, URL, map and callback and performs the request on a pool thread
     * when run; each thread-pool entry point stores a new one in requestThread before executing
     * it.
     */
    class RequestThread implements Runnable {

        private final int requestType;
        private final String url;
        private final Map<String, Object> map;
        private final OnCallback callback;

        public RequestThread(int requestType, String url, Map<String, Object> map, OnCallback callback) {
            this.requestType = requestType;
            this.url = url;
            this.map = map;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                Response response;
                // Each type runs one request; an unknown type does nothing and calls no callback.
                switch (requestType) {
                    case ASYNC:
                        postAsynPostJson(url, map, callback);
                        break;
                    case POSTJSON:
                        // These fields are written into the caller's map before serialization, so
                        // they appear in the JSON body and remain in the map afterwards.
                        map.put("appName", MyApplication.getInstance().getApplicationContext().getResources().getString(R.string.app_name));
                        map.put("verName", SoftwareVersionControl.getLocalVerName());
                        map.put("verCode", SoftwareVersionControl.getLocalVerCode());
                        map.put("pkg", MyApplication.getInstance().getApplicationContext().getPackageName());
                        map.put("osType", "android");
                        map.put("cityCode", CommonFunctions.CityCode);
                        map.put("cityName", CommonFunctions.CityName);
                        // An IOException from postJson is thrown outside the inner try, so it
                        // reaches the outer catch and reports onFailure(""). The other cases catch
                        // it themselves, log it and report onFailure("") too.
                        response = postJson(url, gson.toJson(map));
                        try {
                            ResponseBody body = response.body();
                            // A missing body is treated the same as a failed status.
                            if (body != null && response.isSuccessful()) {
                                String res = body.source().readString(Charset.defaultCharset());
                                checkLogin(res);
                            } else {
                                response.close();
                                callback.onFailure("请求超时，请稍后再试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure("");
                        }
                        break;
                    // Sends the JSON with the PUT method through putJson and passes a successful
                    // body straight to callback, skipping checkLogin.
                    case POSTJSONSIMPLE:
                        try {
                            response = putJson(url, gson.toJson(map));
                            ResponseBody body = response.body();
                            if (body != null && response.isSuccessful()) {
                                String res = body.source().readString(Charset.defaultCharset());
                                callback.callback(res);
                            } else {
                                response.close();
                                callback.onFailure(response.message());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure("");
                        }
                        break;
                    // Form PUT; a null value in map throws NullPointerException here, which is
                    // reported as onFailure("").
                    case PUT:
                        try {
                            response = put(url, map);
                            ResponseBody body = response.body();
                            if (body != null && response.isSuccessful()) {
                                String res = body.source().readString(Charset.defaultCharset());
                                callback.callback(res);
                            } else {
                                response.close();
                                callback.onFailure(response.message());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure("");
                        }
                        break;
                    // JSON PUT whose successful body passes through checkLogin; a non-2xx status
                    // or a missing body reports a fixed timeout message instead of the status
                    // text.
                    case PUTJSON:
                        try {
                            response = putJson(url, gson.toJson(map));
                            ResponseBody body = response.body();
                            if (body != null && response.isSuccessful()) {
                                String res = body.source().readString(Charset.defaultCharset());
                                checkLogin(res);
                            } else {
                                response.close();
                                callback.onFailure("请求超时，请稍后再试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure("");
                        }
                }
            } catch (IOException e) {
                callback.onFailure("");
                e.printStackTrace();
            }
        }

        /**
         * 判断是否已经登录
         */
        public void checkLogin(String result) {
            // Same rules as the outer checkLogin, but it always uses this task's callback, which
            // is called without a null check, and it delivers results on the pool thread.
            if (StringUtils.isNotEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("1002".equals(jsonObject.optString("result"))
                            || "1001".equals(jsonObject.optString("result"))
                            || "99997".equals(jsonObject.optString("code"))) {
                        EventBus.getDefault().post(new OutLoginEvent(jsonObject.optString("message")));
                    } else {
                        callback.callback(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.callback(result);
                }
            } else {
                callback.onFailure("请求错误，请稍后再试");
            }
        }
    }
}
