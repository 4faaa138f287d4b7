/*
 * Calls the user-center API and keeps the app's login session, held in static fields of
 * HttpProcessor, in step with it. getUserInfo posts the token with DES-encrypted device details.
 * On a successful result, it decrypts the returned profile, can copy it into the session, persists
 * it with PreParam.Save and broadcasts the token locally. authToken checks the stored token; when
 * the server rejects it, it calls againLogin, which clears and persists the session, shows a toast
 * and can open the login screen. outLoginToService asks the server to log out and ignores the
 * reply.
 */
package com.nordalix.mybus.utils;

import com.nordalix.mybus.staticData.UrlAddress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.nordalix.mybus.SelectCityActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.entity.BaseEntity;
import com.nordalix.mybus.entity.DeviceInfo;
import com.nordalix.mybus.entity.LoginEntity;
import com.nordalix.mybus.entity.UserInfoEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.staticData.StaticData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class UniversalHttpUtil {
    /**
     * One-shot flag: the next getUserInfo call marks its device info for exchange and resets the
     * flag, so later calls do not ask again until it is set anew.
     */
    public static boolean needRefreshToken = false;

    public UniversalHttpUtil() {
    }

    /**
     * Results arrive only through the network callback. Failures reach returnMsg with the server
     * message, a fixed text when the reply cannot be parsed, or the failure text.
     */
    public void getUserInfo(Context ctx, final String token, final boolean updateUserAccount, final UniversalHttpUtil.IUniversalReturn iUniversalReturn) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAppCode("" + SoftwareVersionControl.getLocalVerCode());
        deviceInfo.setAppVersion(SoftwareVersionControl.getLocalVerName());

        // The device id is reused across calls. When none is stored, a random UUID is made, put
        // into HttpProcessor and saved, so the same id is sent later. Exceptions while collecting
        // device details are ignored, keeping the fields set so far; deviceId stays empty if the
        // exception comes before the id is read.
        String deviceId = "";
        try {
            deviceInfo.setModel(PhoneInfoUtils.getSystemModel());
            deviceInfo.setBrand(PhoneInfoUtils.getDeviceBrand());
            deviceInfo.setOsVersion(PhoneInfoUtils.getSystemVersion());
            deviceInfo.setDeviceName(PhoneInfoUtils.getBuleName(ctx));
            deviceId = HttpProcessor.deviceId;
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                HttpProcessor.deviceId = deviceId;
                PreParam.Save(ctx);
            }
        } catch (Exception e) {

        }


        deviceInfo.setDeviceId(deviceId);
        //取一次值之后就会变成false
        if (needRefreshToken) {
            deviceInfo.setExchange(true);
            needRefreshToken = false;
        }

        params.put("appId", StaticData.APPID);
        params.put("accessToken", token);
        String data = null;
        try {
            // Device info travels as JSON encrypted with StaticData.ENKEY; if encoding throws,
            // "data" is sent as null.
            data = DesCbcUtil.encode(StaticData.ENKEY, JSON.toJSONString(deviceInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("data", data);
        okHttpUtils.getDataFromePostJson(UrlAddress.userCenterApi("/userInfo"), params, new OkHttpUtils.OnCallback() {
            public void callback(String data) {
                UserInfoEntity infoEntity = null;
                try {
                    infoEntity = new Gson().fromJson(data, UserInfoEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String currUid = HttpProcessor.userToken;
                if (infoEntity != null) {
                    // Result 1 means success; the data field is encrypted with the same key and
                    // decrypts to the profile JSON.
                    if (infoEntity.getResult() == 1) {
                        String decrdata = infoEntity.getData();
                        decrdata = DesCbcUtil.decryptDES(decrdata, StaticData.ENKEY);
                        UserInfoEntity.DataBean dataBean = new Gson().fromJson(decrdata, UserInfoEntity.DataBean.class);
                        String uid = dataBean.getUid();
                        // When updating, the response's token replaces the session token only if
                        // it is non-empty; otherwise the token that was sent is kept. A null user
                        // id is stored as "". The fields are saved before the rec_access_token
                        // broadcast goes out.
                        if (updateUserAccount) {
                            HttpProcessor.userPhone = dataBean.getMobile();
                            HttpProcessor.userToken = StringUtils.isNotEmpty(dataBean.getAccessToken()) ? dataBean.getAccessToken() : token;
                            HttpProcessor.userName = dataBean.getNickName();
                            HttpProcessor.userHeader = dataBean.getProfile();
                            HttpProcessor.userId = dataBean.getUserId() == null ? "" : dataBean.getUserId();
                            HttpProcessor.checked = dataBean.getChecked();
                            HttpProcessor.sex = dataBean.getGender() + "";
                            HttpProcessor.birthday = dataBean.getBirthday() + "";
                            PreParam.Save(ctx);
                            Intent intent = new Intent("rec_access_token");
                            intent.putExtra("accessToken", HttpProcessor.userToken);
                            intent.putExtra("mobile", HttpProcessor.userPhone);
                            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                        }

                        // The reward account is updated with the profile uid only when the reward
                        // SDK passes its init check and TTAdRewardUtil reports it is initialised.
                        if (ApplicationInitUtil.checkInitRewardSdk() && TTAdRewardUtil.init) {
                            TTAdRewardUtil.updateRewardAccount(true, true, uid);
                        }
                        // Passes the raw response text, not the decrypted profile.
                        iUniversalReturn.returnInfo(data);
                    } else {
                        if (okHttpUtils != null) {
                            // Any other result is handed to checkLogin with the raw reply and then
                            // reported through returnMsg.
                            okHttpUtils.checkLogin(data, null);
                        }
                        iUniversalReturn.returnMsg(infoEntity.getMessage());
                    }
                } else {
                    iUniversalReturn.returnMsg("请求错误，请稍后再试");
                }

            }

            public void onFailure(String error) {
                iUniversalReturn.returnMsg(error);
            }
        });
    }


    /**
     * Does nothing without an activity or a stored token. Only a parsed reply whose result is not
     * 1 logs the user out; onFailure is empty, so network errors keep the session. againLogin runs
     * on the UI thread because it shows a toast and may open the login screen.
     */
    public static void authToken(Activity context, Boolean isShow) {
        Activity activity = (Activity) new WeakReference(context).get();
        if (activity == null) {
            return;
        } else {
            if (StringUtils.isNotEmpty(HttpProcessor.userToken)) {
                Map<String, Object> params = new HashMap();
                params.put("appId", StaticData.APPID);
                params.put("accessToken", HttpProcessor.userToken);
                OkHttpUtils.getInstance().getDataFromePostJson(UrlAddress.userCenterApi("/auth"), params, new OkHttpUtils.OnCallback() {
                    public void callback(String data) {
                        BaseEntity baseEntity = new Gson().fromJson(data, BaseEntity.class);
                        if (baseEntity != null && baseEntity.getResult() != 1) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    UniversalHttpUtil.againLogin(activity, "登录信息已过期，请重新登录", isShow);
                                }
                            });
                        }

                    }

                    public void onFailure(String error) {
                    }
                });
            }
        }
    }

    /**
     * Returns early when the activity is null or checkUserLogin reports no logged-in user.
     */
    public static void againLogin(Activity mContext, String title, boolean isShow) {

        // 重新登录
        if (mContext == null) {
            return;
        }
        if (!HttpProcessor.checkUserLogin()) {
            return;
        }
        try {
            // The phone number is posted on EventBus before the session is cleared, since clearing
            // follows; errors while posting are ignored.
            if (!TextUtils.isEmpty(HttpProcessor.userPhone)) {
                MessageEvent messageEvent = new MessageEvent(CommonFunctions.HasGetUserID_Broadcast);
                messageEvent.setStr1(HttpProcessor.userPhone);
                EventBus.getDefault().post(messageEvent);
            }
        } catch (Exception e) {
        }

        // The old token is kept so that, after clearing, reReadAllNews runs only when the token
        // actually changed.
        String oldId = HttpProcessor.userToken;
        HttpProcessor.setPersnalInfoNull();
        PreParam.Save(mContext);
        ToastUtil.show(title);
        if (isShow) {
            CommonFunctions.dispalyRegisterAndLogin(mContext);
        }
        if (!(HttpProcessor.userToken).equalsIgnoreCase(oldId)) {
            SelectCityActivity.reReadAllNews();
        }
    }

    /**
     * Reads HttpProcessor.userToken at call time, so it must run before the session is cleared to
     * log out that token. The payload is an empty LoginEntity encrypted like the other requests,
     * and both the reply and any failure are ignored.
     */
    public static void outLoginToService() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap();
        params.put("appId", StaticData.APPID);
        params.put("accessToken", HttpProcessor.userToken);
        LoginEntity loginEntity = new LoginEntity();
        try {
            params.put("data", DesCbcUtil.encode(StaticData.ENKEY, JSON.toJSONString(loginEntity)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        okHttpUtils.getDataFromePostJson(UrlAddress.userCenterApi("/logout"), params, new OkHttpUtils.OnCallback() {
            public void callback(String data) {
            }

            public void onFailure(String error) {
            }
        });
    }

    /**
     * Callback for getUserInfo: returnInfo receives the raw success response and returnMsg an
     * error text.
     */
    public interface IUniversalReturn {
        void returnInfo(String info);

        void returnMsg(String msg);
    }
}
