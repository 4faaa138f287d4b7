/*
 * Holds one winning ad from a bid response and sends its tracking reports. Fields are filled
 * through the setters and read by the display code; the class is Serializable so a whole Bid can
 * travel as an Intent extra. notifyWin, notifyShow and notifyClick each check and then set their
 * own flag before building Retrofit calls from PddSdk, so a repeated call on the same object
 * returns at once. Requests run on the io scheduler, and their results are only logged on the
 * Android main thread.
 */
package com.nordalix.pddsdk;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 广告中标  正常字段说明，请按照OPENRTB协议约定
 */

public class Bid implements Serializable {
    private String id;    //竞价ID  正常OPENTRB字段
    private String adid;   //adx的广告id
    private String nurl;      //竞胜通知的URL
    /**
     * Each URL in this list gets its own impression request in notifyShow, after price
     * substitution.
     */
    private List<String> iurl;  //曝光通知URL
    /**
     * Each URL in this list gets its own click request in notifyClick, used as is.
     */
    private List<String> curl; //点击通知URL
    private String click_url; //点击跳转地址
    private int content_type;   //1 链接 2 H5
    private String deeplink_url;  //deeplink的跳转地址
    private String app_name;  //应用名称
    private String app_bundle; //应用包名
    private int adType;
    /**
     * Creative data; the interstitial screen reads duration, size, video URL and image URLs from
     * it.
     */
    private Adm adm;
    private String impid; //对于bid请求中的impid     正常OPENRTB字段
    private String tagid; //tagid   正常OPENTRB字段
    private String pdd_adid; //广告id
    /**
     * Integer price that notifyWin and notifyShow encrypt into the %%PRICE%% placeholder.
     */
    private int price;     //CPM  正常OPENTRB字段
    private String template_id;
    /**
     * Expected to hold JSON that the interstitial screen parses into Ext for its app info line.
     */
    private String ext;   //广告附加字段
    /**
     * Once-only guards for the three reports. They start false and each is set true by its notify
     * method; the setters can clear them, which would let a report be sent again.
     */
    private boolean showed = false;
    private boolean clicked = false;
    private boolean wined = false;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImpid() {
        return impid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPdd_adid() {
        return pdd_adid;
    }

    public void setPdd_adid(String pdd_adid) {
        this.pdd_adid = pdd_adid;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getNurl() {
        return nurl;
    }

    public void setNurl(String nurl) {
        this.nurl = nurl;
    }

    public List<String> getIurl() {
        return iurl;
    }

    public void setIurl(List<String> iurl) {
        this.iurl = iurl;
    }

    public List<String> getCurl() {
        return curl;
    }

    public void setCurl(List<String> curl) {
        this.curl = curl;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public String getDeeplink_url() {
        return deeplink_url;
    }

    public void setDeeplink_url(String deeplink_url) {
        this.deeplink_url = deeplink_url;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_bundle() {
        return app_bundle;
    }

    public void setApp_bundle(String app_bundle) {
        this.app_bundle = app_bundle;
    }

    public Adm getAdm() {
        return adm;
    }

    public void setAdm(Adm adm) {
        this.adm = adm;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isWined() {
        return wined;
    }

    public void setWined(boolean wined) {
        this.wined = wined;
    }


    /**
     * 竞胜通知
     *
     * @param activity
     */
    public void notifyWin(Activity activity) {
        // The flag is set before the request is sent, so a failed win notice is not retried by a
        // later call.
        if (wined) return;
        wined = true;
        // The %%PRICE%% placeholder in nurl is replaced with the encrypted price string. nurl must
        // be non-null, since no try block surrounds this call. Subscribing starts the request, and
        // the subscription is not kept, so it is never cancelled from here.
        PddSdk.getRetrofit().create(PddSdk.PDDADInterface.class).notifyWin(nurl.replaceAll("%%PRICE%%", PddSdk.encryptAes("PRICE_AES_KEY_16", "" + price)))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NotifyResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; nothing reaches the caller.
                        Log.d(PddSdk.TAG, "上报竞胜请求失败", e);
                    }

                    @Override
                    public void onNext(NotifyResponse notifyResponse) {
                        Log.d(PddSdk.TAG, "上报竞胜请求成功：" + new Gson().toJson(notifyResponse));
                    }
                });
    }

    /**
     * 上报点击
     *
     * @param activity
     */
    public void notifyClick(Activity activity) {
        // A null curl list throws inside the try and is caught below. Because the flag is already
        // set, later calls still return at once.
        if (clicked) return;
        clicked = true;
        try {
            PddSdk.PDDADInterface pddadInterface = PddSdk.getRetrofit().create(PddSdk.PDDADInterface.class);
            // Each URL gets an independent request, so one failing URL does not stop the others,
            // and they may finish in any order. url is final so the anonymous Subscriber can
            // capture it for its log lines.
            for (final String url : curl) {
                pddadInterface.notifyClick(url)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<NotifyResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d(PddSdk.TAG, "上报点击请求失败" + url, e);
                            }

                            @Override
                            public void onNext(NotifyResponse notifyResponse) {
                                Log.d(PddSdk.TAG, "上报点击请求成功：" + url + "    " + new Gson().toJson(notifyResponse));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上报曝光
     *
     * @param activity
     */
    public void notifyShow(Activity activity) {
        // Same once-only rule as notifyClick; a null iurl is caught below with showed already
        // true.
        if (showed) return;
        showed = true;
        try {
            PddSdk.PDDADInterface pddadInterface = PddSdk.getRetrofit().create(PddSdk.PDDADInterface.class);
            for (String iu : iurl) {
                // The price is encrypted again for each URL, and every impression URL gets the
                // same substituted value.
                final String url = iu.replaceAll("%%PRICE%%", PddSdk.encryptAes("PRICE_AES_KEY_16", "" + price));
                pddadInterface.notifyShow(url)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<NotifyResponse>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d(PddSdk.TAG, "上报曝光请求失败：" + url, e);
                            }

                            @Override
                            public void onNext(NotifyResponse notifyResponse) {
                                Log.d(PddSdk.TAG, "上报曝光请求成功：" + url + "    " + new Gson().toJson(notifyResponse));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
