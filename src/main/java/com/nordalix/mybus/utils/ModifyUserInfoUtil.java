/*
 * Sends a user profile update to the user center. The profile is serialized to JSON, DES-CBC
 * encoded with the app key, and posted together with the app id and the current access token. The
 * JSON reply is parsed with Gson and handed to the caller's IModifyReturn, while transport
 * failures reach the caller only as a message string.
 */
package com.nordalix.mybus.utils;

import com.nordalix.mybus.staticData.UrlAddress;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.nordalix.mybus.entity.ModifyReturnEntity;
import com.nordalix.mybus.entity.ModifyUserInfo;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.StaticData;

import java.util.HashMap;
import java.util.Map;

public class ModifyUserInfoUtil {
    /**
     * Callback pair for one update: returnInfo gets the parsed reply and returnMsg gets the
     * failure text.
     */
    public interface IModifyReturn {
        public void returnInfo(ModifyReturnEntity modifyReturnEntity);
        public void returnMsg(String msg);
    }

    public static void upDataUserInfo(Context context, ModifyUserInfo modifyUserInfo, IModifyReturn iModifyReturn) {
        final IModifyReturn callback = iModifyReturn;
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

        Map<String, Object> map = new HashMap<>();
        map.put("appId", StaticData.APPID);
        map.put("accessToken", HttpProcessor.userToken);
        try {
            // If encoding throws, the request is still posted, just without a data field.
            map.put("data", DesCbcUtil.encode(StaticData.ENKEY, JSON.toJSONString(modifyUserInfo)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        okHttpUtils.getDataFromePostJson(UrlAddress.userCenterApi("/updateUser"), map,
                new OkHttpUtils.OnCallback() {

                    @Override
                    public void callback(String result) {
                        ModifyReturnEntity modifyReturnEntity = new Gson().fromJson(result, ModifyReturnEntity.class);
                        callback.returnInfo(modifyReturnEntity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        callback.returnMsg(msg);
                    }
                });
    }
}
