/*
 * Static entry point of the SDK. init stores the Application, registers a foreground observer that
 * clears notifications and the badge, and starts the X5 web core on a background thread. Callers
 * register listeners in static fields. submitScanData merges the stored and supplied scan JSON,
 * posts it, and hands the serialized result to the launch-page listener. playSound posts a
 * vibration through the handler and plays a voice through MediaPlayUtil. uploadLocInfo posts a
 * position built on BASE_API_URL and toasts at most one failure.
 */
package com.jalrimex.microbus.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalrimex.microbus.sdk.bean.BusInfoBean;
import com.jalrimex.microbus.sdk.bean.PlayVoiceBean;
import com.jalrimex.microbus.sdk.bean.base.HttpResult;
import com.jalrimex.microbus.sdk.http.helper.ApiHelper;
import com.jalrimex.microbus.sdk.http.impl.OnHttpListener;
import com.jalrimex.microbus.sdk.util.ForegroundObserver;
import com.jalrimex.microbus.sdk.util.MediaPlayUtil;
import com.jalrimex.microbus.sdk.util.ToastUtil;
import com.jalrimex.microbus.sdk.util.WeakHandler;
import com.jalrimex.microbus.sdk.util.badge.BadgeUtil;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MicroBusSdk {

    /**
     * A single shared listener: setting a new one replaces the old one. Results reach it only if
     * it is non-null when the response arrives.
     */
    private static OnLaunchPageListener mOnLaunchPageListener;

    public interface OnLaunchPageListener {
        void onLauchPage(String type, String json);

        void onLaunchResult(String data);
    }

    /**
     * Gates error toasts in uploadLocInfo. It starts true, and the first network or server failure
     * clears it. Nothing in this class sets it back, so later failures stay silent.
     */
    private static boolean showMsg = true;

    /**
     * playSound posts the vibration here instead of running it inline.
     */
    private static final WeakHandler mHandler = new WeakHandler();

    private static long exitTime;
    private static final long EXIT_APP_DELAY_TIME = 3000L;
    /**
     * Set by init before setForegroundObserver runs, because the observer's callback reads it to
     * reach the notification service.
     */
    public static Application mContext;

    /**
     * Base scan payload as a JSON object string. submitScanData copies its keys first, so keys in
     * the per-call scanJson override it.
     */
    public static String scanJson;

    private static OnNaviFinishListener onNaviFinishListener;
    private static OnLocCallbackListener onLocCallbackListener;

    public interface OnNaviFinishListener {
        void onFinish();
    }

    public interface OnLocCallbackListener {
        void callback(String result);
    }

    /**
     * The X5 setup runs on a new thread, so init returns without waiting for the web core to load.
     */
    public static void init(Application application) {
        MicroBusSdk.mContext = application;
        //app前后台切换监听
        setForegroundObserver();
        new Thread(() -> initX5Web(application)).start();
    }

    /**
     * 监听app前后台
     */
    private static void setForegroundObserver() {
        ForegroundObserver.init(mContext);
        ForegroundObserver.addObserver(new ForegroundObserver.Observer() {

            @Override
            public void onForeground(Activity activity) {

                //切换为前台时 清除通知
                NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels every notification this app has shown, so nothing stale remains once the
                // user is back in the app.
                mNotificationManager.cancelAll();
                //移除手机未读数量
                BadgeUtil.setBadgeNumber(mContext, null, 0);
            }

            @Override
            public void onBackground(Activity activity) {

            }
        });
    }

    private static void initX5Web(Application application) {
        // The callbacks only log. A false result from onViewInitFinished is not acted on here.
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d("app", " onViewInitFinished is " + b);
            }
        });

    }

    public static OnNaviFinishListener getOnNaviFinishListener() {
        return onNaviFinishListener;
    }

    public static void setOnNaviFinishListener(OnNaviFinishListener onNaviFinishListener) {
        MicroBusSdk.onNaviFinishListener = onNaviFinishListener;
    }

    public static OnLocCallbackListener getOnLocCallbackListener() {
        return onLocCallbackListener;
    }

    public static void setOnLocCallbackListener(OnLocCallbackListener onLocCallbackListener) {
        MicroBusSdk.onLocCallbackListener = onLocCallbackListener;
    }

    /**
     * 提交扫码数据，结果通过OnLaunchPageListener回调
     */
    public static void submitScanData(String qid, String scanJson) {
        try {
            Log.d("hyd", "submitScanData: " + qid + "\n" + scanJson + "\n" + MicroBusSdk.scanJson);

            Map<String, Object> stringObjectMap = new HashMap<>();

            // The stored MicroBusSdk.scanJson is loaded first and the parameter second, so the
            // parameter wins on a shared key; e.g. stored {"a":"x","b":"y"} plus {"b":"z"} sends
            // {"a":"x","b":"z"}.
            Gson g = new Gson();
            if (!StringUtils.isEmpty(MicroBusSdk.scanJson)) {
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                stringObjectMap.putAll(g.fromJson(MicroBusSdk.scanJson, type));
            }

            if (!StringUtils.isEmpty(scanJson)) {

                Type type1 = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> stringObjectMap1 = g.fromJson(scanJson, type1);
                stringObjectMap.putAll(stringObjectMap1);

            }

            String s = g.toJson(stringObjectMap);
            // Re-parsing with JSONObject means bad output throws JSONException. The catch below
            // absorbs it along with Gson parse errors, and in that case no request goes out and no
            // listener is called.
            JSONObject jsonObject = new JSONObject(s);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            // qid is passed as the whole request address, since ApiService marks that parameter
            // @Url. Success and failure both hand the serialized HttpResult to onLaunchResult, so
            // the listener must tell them apart from the result's contents.
            ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().submitScanData(qid, body), null, null, new OnHttpListener<HttpResult<Object>>() {
                @Override
                public void onSuccess(HttpResult<Object> result) {
                    MicroBusSdk.OnLaunchPageListener onLaunchPageListener = MicroBusSdk.getOnLaunchPageListener();
                    if (onLaunchPageListener != null) {
                        onLaunchPageListener.onLaunchResult(new Gson().toJson(result));
                    }
                }

                @Override
                public void onFailure(int code, String msg, HttpResult<Object> result) {
                    MicroBusSdk.OnLaunchPageListener onLaunchPageListener = MicroBusSdk.getOnLaunchPageListener();
                    if (onLaunchPageListener != null) {
                        onLaunchPageListener.onLaunchResult(new Gson().toJson(result));
                    }
                }
            });

        } catch (JSONException | JsonParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Both short overloads forward with type -1. This one also fixes playCount at 0.
     */
    public static synchronized void playSound(final Context context, String notifyVoiceUrl) {
        playSound(context, -1, 0, notifyVoiceUrl);
    }

    public static synchronized void playSound(final Context context, int playCount, String notifyVoiceUrl) {
        playSound(context, -1, playCount, notifyVoiceUrl);

    }

    /**
     * 震动一次并播放提示音
     */
    public static synchronized void playSound(final Context context, int type, int playCount, String notifyVoiceUrl) {
        // The vibration runs when the handler processes the post, while playback starts at once on
        // the calling thread. All playSound overloads are static synchronized, so concurrent calls
        // are serialized on the class lock.
        mHandler.post(() -> {
            //震动响一声
            vibrate(context);
        });
        PlayVoiceBean playVoiceBean = new PlayVoiceBean();
        playVoiceBean.setType(type);
        playVoiceBean.setUrl(notifyVoiceUrl);
        MediaPlayUtil.getInstance(context).play(context, playVoiceBean, playCount, true);
    }

    private static void vibrate(final Context context) {
        // The pattern holds off/on durations in milliseconds: no delay, then 1000 ms of vibration.
        // A repeat index of -1 plays it once.
        long[] pattern = {0, 1000};// 静止，震动。。。
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // On API 21 and up, the vibration carries notification usage and sonification content
        // attributes. Older versions use the overload without attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vibrator.vibrate(pattern, -1, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());
        } else
            vibrator.vibrate(pattern, -1);
    }


    public static void setOnLaunchPageListener(OnLaunchPageListener onLaunchPageListener) {
        mOnLaunchPageListener = onLaunchPageListener;
    }

    public static OnLaunchPageListener getOnLaunchPageListener() {
        return mOnLaunchPageListener;
    }


    /**
     * 上传当前位置，失败时只提示一次
     */
    public static void uploadLocInfo(Context context, double latitude, double longitude, BusInfoBean busInfo) {
        // Latitude and longitude are always attempted, and the bus fields only when busInfo is
        // non-null. If a put throws (e.g. a NaN coordinate makes JSONObject throw JSONException),
        // the catch logs it and the request still goes out with only the fields put before the
        // failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            if (busInfo != null) {

                jsonObject.put("busId", busInfo.getBusId());
                jsonObject.put("driverId", busInfo.getDriverId());
                jsonObject.put("driverName", busInfo.getDriverName());
                jsonObject.put("electronicFenceId", busInfo.getElectronicFenceId());
                jsonObject.put("licensePlateNumber", busInfo.getLicensePlateNumber());
                jsonObject.put("busCode", busInfo.getBusCode());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "/positioning/app-push";
        // BASE_API_URL is read at call time, so a later setEnvDebug changes where subsequent
        // uploads go.
        url = Constant.BASE_API_URL + url;

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The copy is needed because url is reassigned, and the lambda can capture only
        // effectively final locals.
        String finalUrl = url;
        ApiHelper.getInstance().sendRequest(
                () -> ApiHelper.getInstance().getApiService().submitAppLocInfo(finalUrl, requestBody),
                null,
                null,
                new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> httpResult) {


                    }

                    @Override
                    public void onNetError(String response) {
                        // The network-error text becomes the toast. showMsg is cleared even when
                        // context is null, so the single allowed message is spent without anything
                        // being shown.
                        super.onNetError(response);
                        if (showMsg) {
                            if (context != null)
                                ToastUtil.getmInstance(context).showShort(response);

                            showMsg = false;
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> result) {
                        // Same one-shot gate as the network-error path, here showing the server's
                        // message for a failed result.
                        if (showMsg) {

                            if (context != null)
                                ToastUtil.getmInstance(context).showShort(msg);

                            showMsg = false;

                        }
                    }
                }
        );
    }
}
