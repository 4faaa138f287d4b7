/*
 * Reports ad events to a statistics server. sendADStatistic fills a StatisticRequest with fixed
 * version and OS codes, the scene and event enum ids, the caller's values and a millisecond
 * timestamp, then signs it. It posts the request as JSON through a Retrofit client that is built
 * once and shared. The call runs on the IO scheduler and its outcome is only logged on the main
 * thread, so callers get no result back and failures never reach them. getMD5 is a separate helper
 * that returns a hex digest.
 */
package com.nordalix.pddsdk.adstatistic;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ADStatistic {
    public static String TAG = "ADStatistic";
    public static int STATISTIC_VERSION = 1;
    private static int OS_ANDROID = 1;
    private static int OS_IOS = 2;
    private static Retrofit retrofit = null;
    /**
     * The base URL comes from the "adstatistic.server" system property, which is read once when
     * the class loads.
     */
    private static String server = System.getProperty("adstatistic.server", "https://adstatistic.example");

    public static Retrofit getRetrofit(){
        // The client is built on the first call and reused after that, so the base URL is fixed
        // from that point on.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(server)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /*
    定义接口需要返回的数据
     */
    interface ADStatisticInterface {
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("statistic")
        Observable<StatisticResponse> sendStatistRequest(@Body StatisticRequest request);
    }


    public static void sendADStatistic(@Nullable String traceId, int reqIndex, @Nullable String adv_id, STATISTIC_SCENE scene, STATISTIC_TYPE type, @NonNull String third, @NonNull String target, int price, @Nullable String aud) {
        try {
            //创建请求数据
            final StatisticRequest request = new StatisticRequest();
            request.setVersion(STATISTIC_VERSION);
            request.setOs(OS_ANDROID);
            request.setPkgName(traceId);
            request.setScene(scene.getValue());
            request.setType(type.getValue());
            request.setThirdName(third);
            request.setPosId(target);
            request.setPrice(price);
            request.setExternal(aud);
            request.setTime(System.currentTimeMillis());    //到毫秒的时间
            // The sign is taken after every other field is set, so moving this line earlier could
            // leave fields it reads still unset.
            request.setSign(request.createSign());           //签名

            Observable<StatisticResponse> response = getRetrofit().create(ADStatisticInterface.class).sendStatistRequest(request);
            // The network work runs on the IO scheduler, and the callbacks below run on the
            // Android main thread, so they need its looper.
            response.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<StatisticResponse>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, scene + " " + type.description + " " + third + " " + target + " " + price + " 统计完成");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed report is only logged: there is no retry and nothing is
                            // passed back to the caller.
                            Log.d(TAG, scene + " " + type.description + " " + third + " " + target + " " + price + " 统计失败", e);
                        }

                        @Override
                        public void onNext(StatisticResponse statisticResponse) {
                            // The response is turned back into JSON only so it can be logged.
                            String rest = new Gson().toJson(statisticResponse);
                            Log.d(TAG, scene + " " + type.description + " " + third + " " + target + " " + price + " 统计完成返回结果：" + rest);
                        }

                    });
        } catch (Exception e) {
            // Exceptions thrown while the request is built or started end here, such as a null
            // scene or type failing on getValue. They are printed and swallowed, while network
            // errors arrive through onError instead.
            e.printStackTrace();
        }
    }

    public static String getMD5(String content) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(content.getBytes("utf-8"));
            byte[] ret = digest.digest();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < ret.length; i++) {
                // Single-digit hex values are zero-padded so that each byte gives two characters.
                // For example, 0x0A becomes "0a", and byte -1 masks to 255 and becomes "ff". A
                // 16-byte digest therefore yields 32 lowercase characters.
                if (Integer.toHexString(0xFF & ret[i]).length() == 1) {
                    buf.append("0").append(Integer.toHexString(0xFF & ret[i]));
                } else
                    buf.append(Integer.toHexString(0xFF & ret[i]));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            // On failure the method returns an empty string instead of throwing, so callers cannot
            // tell that apart from a real digest without checking for it.
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * 统计类别
     */
    public enum STATISTIC_SCENE {
        /**
         * getValue returns this number, and it is what the request carries as its scene.
         */
        SPLASH(1), INTERSTITIAL(2), FEED(3), REWARD(4);

        private final int id;

        STATISTIC_SCENE(int type) {
            this.id = type;
        }

        public int getValue() {
            return id;
        }
    }

    public enum STATISTIC_TYPE {
        /**
         * The number is sent as the request type, and the description is used only in the log
         * messages.
         */
        REQUEST_FILLED(1, "有填充"),
        REQUEST_UNFILLED(2, "未填充"),
        SHOW(3, "曝光"),
        CLICK(4, "点击"),
        SHOW_FAIL(5, "曝光失败"),
        REQUEST_ERROR(6, "请求失败"),
        REQUEST_WIN(7, "竞胜上报");

        private final int id;
        private final String description;

        STATISTIC_TYPE(int type, String description) {
            this.id = type;
            this.description = description;
        }

        public int getValue() {
            return id;
        }
    }
}
