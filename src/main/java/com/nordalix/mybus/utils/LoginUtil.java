/*
 * Sends one login request to the user-center /login endpoint and reports the result on the
 * activity's UI thread. The LoginEntity is serialized with fastjson, encrypted by DesCbcUtil with
 * StaticData.ENKEY, and posted under the key data next to appId. The response text goes to
 * returnInfo, and the failure text goes to returnMsg.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.nordalix.mybus.entity.LoginEntity;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.staticData.UrlAddress;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心登录：登录信息 DES 加密后提交，返回的内容（TokenEntity 的 json）交给调用方
 */
public class LoginUtil {

    public interface IUniversalReturn {
        void returnInfo(String info);

        void returnMsg(String msg);
    }

    public static void login(final Activity activity, LoginEntity entity, final IUniversalReturn iUniversalReturn) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", StaticData.APPID);
        // If encryption throws, the exception is only printed and the request is still sent, with
        // appId but no data field.
        try {
            params.put("data", DesCbcUtil.encode(StaticData.ENKEY, JSON.toJSONString(entity)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().getDataFromePostJson(UrlAddress.userCenterApi("/login"), params, new OkHttpUtils.OnCallback() {
            public void callback(final String data) {
                // Both outcomes are posted to the activity's UI thread, so iUniversalReturn can
                // update views directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iUniversalReturn.returnInfo(data);
                    }
                });
            }

            public void onFailure(final String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iUniversalReturn.returnMsg(error);
                    }
                });
            }
        });
    }
}
