/*
 * Requests one ad for a slot from the server and reports the outcome through two listeners.
 * getAdData fills a slot description, and getCommonParams adds app, device and user details. The
 * result is wrapped as a JSON body holding a data object and an sdkVersion field, which ApiHelper
 * sends. On success, the first ad of the first seat is stamped with the response's request id,
 * handed to the result listener, and then announced through the ad listener. Every failure path
 * reports Constant.ERROR_CODE to the ad listener only, and either listener may be null.
 */
package com.nordalix.ad.sdk;

import android.content.Context;
import android.os.SystemClock;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.nordalix.ad.sdk.bean.ad.AdBean;
import com.nordalix.ad.sdk.bean.ad.AdRequestBean;
import com.nordalix.ad.sdk.bean.ad.AdResultBean;
import com.nordalix.ad.sdk.bean.ad.AppBean;
import com.nordalix.ad.sdk.bean.ad.DeviceBean;
import com.nordalix.ad.sdk.bean.ad.GeoBean;
import com.nordalix.ad.sdk.bean.ad.SlotInfoBean;
import com.nordalix.ad.sdk.bean.ad.UserBean;
import com.nordalix.ad.sdk.bean.base.HttpResult;
import com.nordalix.ad.sdk.core.Constant;
import com.nordalix.ad.sdk.http.api.ApiService;
import com.nordalix.ad.sdk.http.helper.ApiHelper;
import com.nordalix.ad.sdk.impl.AdListener;
import com.nordalix.ad.sdk.impl.OnAdResultListener;
import com.nordalix.ad.sdk.util.SystemUtil;
import com.nordalix.common.sdk.http.impl.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class AdPresenter {
    private Context mContext;
    private final AdListener adListener;
    /**
     * Receives the parsed AdBean so the owning ad object can keep it. It is called before
     * adListener.onAdLoaded, so the ad is already stored by the time onAdLoaded fires.
     */
    private final OnAdResultListener onAdResultListener;

    public AdPresenter(Context context, AdListener adListener, OnAdResultListener onAdResultListener) {
        this.mContext = context;
        this.adListener = adListener;
        this.onAdResultListener = onAdResultListener;
    }

    /**
     * slotType is a numeric kind sent as it is: the feed ad passes 2 and the interstitial passes
     * 4. Width and height are the requested size, which callers have already replaced with
     * defaults when they are not positive.
     */
    public void getAdData(String slotId, int slotType, int width, int height) {
        JSONObject jsonObject = new JSONObject();
        // Any exception while building the request is printed, and the request is still sent,
        // possibly with an empty JSON body.
        try {
            AdRequestBean adRequestBean = new AdRequestBean();
            SlotInfoBean slotInfo = new SlotInfoBean();
            slotInfo.setSlotId(slotId);
            slotInfo.setSlotType(slotType);
            slotInfo.setWidth(width);
            slotInfo.setHeight(height);
            adRequestBean.setSlotInfo(slotInfo);

            getCommonParams(jsonObject, adRequestBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The whole envelope, shaped like {"data":{...},"sdkVersion":"1"}, is sent as an
        // application/json body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), String.valueOf(jsonObject.toString()));


        // The service call is passed to ApiHelper as a lambda instead of being invoked here, and
        // its result comes back through the OnHttpListener below.
        ApiHelper.getInstance().sendRequest(() ->
                        ApiHelper.getInstance()
                                .getApiService(ApiService.class)
                                .getAdsData(requestBody), null, null,
                new OnHttpListener<HttpResult<List<AdResultBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<AdResultBean>> result) {
                        // A null result counts as a failure even though the transport itself
                        // succeeded.
                        if (result == null) {
                            if (adListener != null) {
                                adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                            }
                            return;
                        }

                        // Only seats.get(0).getAds().get(0) is used, and any other seats or ads in
                        // the response are ignored. A null or empty seat list, or an empty ad list
                        // in the first seat, ends in onAdFailedToLoad.
                        List<AdResultBean> adResultBeans = result.getSeats();
                        if (!CollectionUtils.isEmpty(adResultBeans)) {
                            List<AdBean> adBeans = adResultBeans.get(0).getAds();
                            if (!CollectionUtils.isEmpty(adBeans)) {
                                AdBean adBean = adBeans.get(0);
                                // The response-level request id is copied onto the ad before the
                                // ad is passed on.
                                adBean.setReqId(result.getReqId());
                                // The result listener runs first, so a caller's onAdLoaded can
                                // immediately show the stored ad.
                                if (onAdResultListener != null)
                                    onAdResultListener.onAdLoaded(adBean);
                                if (adListener != null) {
                                    adListener.onAdLoaded();
                                }
                            } else {
                                if (adListener != null) {
                                    adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                                }
                            }
                        } else {
                            if (adListener != null) {
                                adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                            }
                        }

                    }

                    // The server's own errorCode and errorMsg are not passed on; the listener
                    // always receives Constant.ERROR_CODE.
                    @Override
                    public void onFailure(int errorCode, String errorMsg, HttpResult<List<AdResultBean>> result) {
                        if (adListener != null) {
                            adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                        }
                    }

                    @Override
                    public void onNetError() {
                        // The base handler runs first, and then the failure is reported like any
                        // other.
                        super.onNetError();
                        if (adListener != null) {
                            adListener.onAdFailedToLoad(Constant.ERROR_CODE);
                        }
                    }
                });
    }

    private AdBean generate() {
        AdBean adBean = new AdBean();
        adBean.setTemplateId("5");
        adBean.setActionText("点击或摇动跳转至详情页或第三方应用");
        adBean.setActionType("h5");
        adBean.setDeeplink("https://www.baidu.com");

        List<AdBean.ImageBean> imageBeanList = new ArrayList<>();
        AdBean.ImageBean imageBean = new AdBean.ImageBean();
        imageBean.setUrl("https://trk.bid-algorix.cn/static/img/alx_640_960.png");
        imageBean.setW(640);
        imageBean.setH(960);
        imageBeanList.add(imageBean);

        AdBean.VideoBean videoBean = new AdBean.VideoBean();
        videoBean.setUrl("https://v9-default.365yg.com/d49715a3a6fe08f0db9ce58be03c64bc/65e53a91/video/tos/cn/tos-cn-ve-15-alinc2/1b0162306464420cb2120a439de48538/?a=2011&ch=0&cr=0&dr=0&net=5&cd=0%7C0%7C0%7C0&cv=1&br=1324&bt=1324&cs=0&ds=4&ft=4zenzjjM9-px8Zq8ZmCArzAu9cAeObbJNLr6m9l1smoag3&mime_type=video_mp4&qs=0&rc=MzRoOGkzOjw8Z2Q1PGU0NkBpandkdTc6ZnJwOzMzNGkzM0AwMjRfLTVeNjQxLzYtYy1hYSMzby1lcjRvajJgLS1kLS9zcw%3D%3D&btag=e00010000&cquery=&dy_q=1709517933&l=202403041005332E67C286FBD85BA80D37");
        videoBean.setDuration("29");
        videoBean.setW(1080);
        videoBean.setH(1920);

        adBean.setVideo(videoBean);
        adBean.setImages(imageBeanList);
        return adBean;
    }

    /**
     * Fills the app, device and user sections on adRequestBean, serialises the bean with Gson, and
     * stores it under "data". Any exception is printed and swallowed, so a failure part-way can
     * leave jsonObject empty.
     */
    private void getCommonParams(JSONObject jsonObject, AdRequestBean adRequestBean) {
        try {
            AppBean appBean = new AppBean();
            // APP_ID, EXT, UA and OAID are read from static fields of Constant. EXT, LAT and LNG
            // are written there by the ad classes' loadAd just before each request.
            appBean.setAppId(Constant.APP_ID);
            appBean.setBundle(AppUtils.getAppPackageName());
            appBean.setVersion(AppUtils.getAppVersionCode() + "");
            appBean.setName(AppUtils.getAppName());
            appBean.setExt(Constant.EXT);
            adRequestBean.setApp(appBean);

            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setUa(Constant.UA);
            deviceBean.setHeight(ScreenUtils.getScreenHeight());
            deviceBean.setWidth(ScreenUtils.getScreenWidth());
            deviceBean.setPpi(ScreenUtils.getScreenDensityDpi());
            deviceBean.setDensity(ScreenUtils.getScreenDensity());
            deviceBean.setIdfa("");
            deviceBean.setOaid(Constant.OAID);
            deviceBean.setImei("");
            deviceBean.setAndroidId(DeviceUtils.getAndroidID());
            deviceBean.setMac(DeviceUtils.getMacAddress());
            // getIPAddress(true) asks for an IPv4 address and getIPAddress(false) for an IPv6
            // address.
            deviceBean.setIp(NetworkUtils.getIPAddress(true));
            deviceBean.setIpv6(NetworkUtils.getIPAddress(false));
            deviceBean.setMake(DeviceUtils.getManufacturer());
            deviceBean.setModel(DeviceUtils.getModel());
            deviceBean.setOs("android");
            deviceBean.setOsv(DeviceUtils.getSDKVersionCode() + "");
            // Maps the connection type to a code: wifi 1, 2G 2, 3G 3, 4G 4, 5G 5, and anything
            // else 0. getNetworkType is called again for each comparison; on 4G, for example, it
            // is evaluated four times before 4 is chosen.
            int network = (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) ? 1 :
                    (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_2G) ? 2 :
                            (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) ? 3 :
                                    (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) ? 4 :
                                            (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) ? 5 : 0;
            deviceBean.setNetwork(network);
            // The carrier code, 1 to 4, comes from the first of four operator-name substrings that
            // the current operator name contains, checked in order. If none matches, the code is
            // 0.
            int carrier = NetworkUtils.getNetworkOperatorName().contains("移动") ? 1 :
                    NetworkUtils.getNetworkOperatorName().contains("联通") ? 2 :
                            NetworkUtils.getNetworkOperatorName().contains("电信") ? 3 :
                                    NetworkUtils.getNetworkOperatorName().contains("网通") ? 4 : 0;
            deviceBean.setCarrier(carrier);
            GeoBean geoBean = new GeoBean();
            geoBean.setLat(Constant.LAT);
            geoBean.setLon(Constant.LNG);
            deviceBean.setGeo(geoBean);
            deviceBean.setBootMark(SystemUtil.getBootMark());
            deviceBean.setUpdateMark(SystemUtil.getUpdateMark());
            // bootTime is milliseconds since boot from elapsedRealtime. updateTime is the current
            // wall-clock time in milliseconds. Both are sent as strings.
            deviceBean.setBootTime(SystemClock.elapsedRealtime() + "");
            deviceBean.setUpdateTime(System.currentTimeMillis() + "");
            deviceBean.setAgVersion("");
            deviceBean.setHmsVersion("");
            adRequestBean.setDevice(deviceBean);

            UserBean userBean = new UserBean();
            // The user fields are fixed: gender is "0", and age and keywords are empty.
            userBean.setGender("0");
            userBean.setAge("");
            userBean.setKeywords("");
            adRequestBean.setUser(userBean);

            // The Gson output is parsed back so that data nests as a JSON object and not as an
            // escaped string.
            jsonObject.put("data", new JSONObject(new Gson().toJson(adRequestBean)));
            jsonObject.put("sdkVersion", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
