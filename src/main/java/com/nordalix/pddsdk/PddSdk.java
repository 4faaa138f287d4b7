/*
 * Static client that turns stored app and device settings into a JSON bid request, posts it
 * through a shared Retrofit service, and reports the reply to a PddSdkCallback on the main thread.
 * init must run before requestPddAd, and its values live in static fields that every later request
 * reads. getRetrofit builds one Retrofit instance on first use, with the RxJava call adapter and
 * the Gson converter, so service calls come back as Observables. getMD5 supplies the hashed device
 * id that is sent next to the raw one.
 */
package com.nordalix.pddsdk;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 拼多多广告请求客户端
 */
public class PddSdk {

    public static final String TAG = "PddSdk";
    private static String adx_id;
    private static String sub_channel;
    private static String adx_secret;
    private static String appName;
    private static String pkgName;
    private static String version;
    private static String oaid;
    private static String userAgent;
    private static Retrofit retrofit;
    /**
     * Set only by init, and requestPddAd refuses to send anything while it is false.
     */
    private static boolean hasInit = false;
    /**
     * Read only when getRetrofit first builds the instance, so a change made after that first call
     * does not reach the cached Retrofit.
     */
    public static String pddserver = "https://dsp.pinduoduo.com/api/dsp/bid/";

    /**
     * 初始化
     */
    public static void init(String adx_id, String sub_channel, String adx_secret, String appName,
                            String pkgName, String version, String oaid, String userAgent) {
        // Each argument is stored as given with no checks, and a second call overwrites the first;
        // hasInit is set last.
        PddSdk.adx_id = adx_id;
        PddSdk.sub_channel = sub_channel;
        PddSdk.adx_secret = adx_secret;
        PddSdk.appName = appName;
        PddSdk.pkgName = pkgName;
        PddSdk.version = version;
        PddSdk.oaid = oaid;
        PddSdk.userAgent = userAgent;
        hasInit = true;
    }

    public static void requestPddAd(String tagId, List<String> templateIds, PddSdkCallback listener) {
        // Without init the listener gets loadFail at once, on the caller's thread, and no request
        // is sent.
        if (!hasInit) {
            if (listener != null) {
                listener.loadFail(new Exception("PddSdk must init first!"));
            }
            return;
        }
        String sub_channel = PddSdk.sub_channel;
        String adx_id = PddSdk.adx_id;
        // Stripping the four dashes turns the 36-character UUID text into a 32-character hex id,
        // done the same way for the impression id.
        String request_id = UUID.randomUUID().toString().replaceAll("-", "");
        Imp imp = new Imp();
        imp.setId(UUID.randomUUID().toString().replaceAll("-", ""));
        imp.setTagid(tagId);
        // Fixed floor of 1 and a 640x960 slot; the device block below repeats the same fixed size.
        imp.setBidfloor(1);
        imp.setH(960);
        imp.setW(640);
        imp.setSupport_deeplink(true);
        List<Template> templates = new ArrayList<>();
        // One Template per id, in the caller's order; templateIds must be non-null, and an empty
        // list sends an impression with no templates.
        for (String templateId : templateIds) {
            Template template = new Template();
            template.setTemplate_id(templateId);
            templates.add(template);
        }
        imp.setTemplates(templates);

        // Content types 1 and 2 are both offered, and PddSplashView handles both the same way on a
        // click fallback.
        List<Integer> content_type = new ArrayList<>();
        content_type.add(1);
        content_type.add(2);
        imp.setContent_type(content_type);
        List<Imp> imps = new ArrayList<>();
        imps.add(imp);

        Device device = new Device();
        device.setOaid(oaid);
        device.setOaid_md5(getMD5(oaid));
        device.setUa(userAgent);
        device.setModel(android.os.Build.MODEL);
        device.setMake(android.os.Build.BRAND);
        device.setOs("android");
        device.setH(960);
        device.setW(640);
        App app = new App();
        app.setName(appName);
        app.setBundle(pkgName);
        app.setVersion(version);

        BidRequest bidRequest = new BidRequest();
        bidRequest.setAdx_id(adx_id);
        bidRequest.setRequest_id(request_id);
        bidRequest.setImp(imps);
        bidRequest.setDevice(device);
        bidRequest.setApp(app);

        // create makes a new service proxy on each call, while the Retrofit instance behind it is
        // shared.
        PDDADInterface pddadInterface = getRetrofit().create(PDDADInterface.class);
        // sub_channel travels as a query parameter, not in the body. subscribeOn(io) runs the HTTP
        // call off the main thread and observeOn(mainThread) delivers every callback on the UI
        // thread, so listeners may touch views.
        pddadInterface.requestSplash(sub_channel, bidRequest)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BidResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "拼多多广告加载完成");

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures, non-2xx HTTP replies and JSON parse errors all arrive
                        // here and go to loadFail.
                        Log.d(TAG, "拼多多广告加载失败");
                        if (listener != null) {
                            listener.loadFail(e);
                        }

                    }

                    @Override
                    public void onNext(BidResponse response) {
                        // The response is serialized again only to write it to the debug log.
                        Gson gson = new Gson();
                        String res = gson.toJson(response);
                        Log.d(TAG, "拼多多广告加载完成返回：" + res);
                        // An nbr of 0 is treated as success; any other value goes to noAd with the
                        // whole response, so the caller can read the code.
                        if (response.getNbr() == 0) {
                            if (listener != null) {
                                listener.loadSuccess(response);
                            }
                        } else {
                            if (listener != null) {
                                listener.noAd(response);
                            }
                        }

                    }
                });


    }


    public static Retrofit getRetrofit() {
        // Relative paths such as mrk_union resolve against pddserver, which Retrofit requires to
        // end with '/'.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(pddserver)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

    /**
     * AES算法加密
     */
    static String encryptAes(String password, String text) {
        String encryptStr = "";
        try {
            // 参数1:算法/模式/填充
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // 创建AES秘钥
            SecretKeySpec keySpec = new SecretKeySpec(password.getBytes(), "AES");
            // 对加密进行初始化
            // 参数1:opmode, 操作模式, Cipher类有四个常量表示:ENCRYPT_MODE加密模式/DECRYPT_MODE解密模式/WRAP_MODE包装模式/UNWRAP_MODE拆包模式
            // 参数2:key, 秘钥 -> 需要传递Key
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            // 调用Cipher的doFinal, 对数据进行加密/解密操作
            byte[] result = cipher.doFinal(text.getBytes());

            encryptStr = Base64.encodeToString(result, Base64.DEFAULT);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptStr;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or an empty string if MD5 or
     * UTF-8 is unavailable; str must be non-null, because a NullPointerException is not caught.
     */
    public static String getMD5(String str) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes("UTF-8"));
            byte[] bytes = md.digest();
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"). toHexString
                // drops leading zeros, so 0x0A gives "a", which becomes "0a", keeping two digits
                // per byte.
                if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                    buffer.append("0").append(Integer.toHexString(0xFF & bytes[i]));
                } else {
                    buffer.append(Integer.toHexString(0xFF & bytes[i]));
                }
            }
            //得到MD5摘要的十六进制字符串
            result = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }

        return result;
    }

    interface PDDADInterface {

        @POST("mrk_union")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<BidResponse> requestSplash(@Query("sub_channel") String client_id, @Body BidRequest request);

        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST()
        Observable<NotifyResponse> notifyClick(@Url String url);

        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST()
        Observable<NotifyResponse> notifyShow(@Url String url);

        @GET()
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<NotifyResponse> notifyWin(@Url String url);
    }


}
