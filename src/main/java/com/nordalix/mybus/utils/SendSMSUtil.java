/*
 * Requests a verification code by posting the code type, mobile number and random code as JSON
 * encoded with DesCbcUtil to the user-center randCode endpoint, along with the app id and current
 * user token, and hands the parsed BaseEntity or the failure message back through ISMSReturn.
 */
package com.nordalix.mybus.utils;

import com.nordalix.mybus.staticData.UrlAddress;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.nordalix.mybus.entity.BaseEntity;
import com.nordalix.mybus.entity.SendSMSEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.StaticData;

import java.util.HashMap;
import java.util.Map;

public class SendSMSUtil {

    public static void SendSMS(Context context, String codeType, String mobile, String randCode, ISMSReturn ismsReturn) {

        final OkHttpUtils ok = OkHttpUtils.getInstance();
        SendSMSEntity sendSMSEntity = new SendSMSEntity();
        // An empty argument leaves the matching entity field unset instead of sending an empty
        // string.
        if (StringUtils.isNotEmpty(codeType)) {
            sendSMSEntity.setCodeType(codeType);
        }
        if (StringUtils.isNotEmpty(mobile)) {
            sendSMSEntity.setMobile(mobile);
        }
        if (StringUtils.isNotEmpty(randCode)) {
            sendSMSEntity.setRandCode(randCode);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("appId", StaticData.APPID);
        map.put("accessToken", HttpProcessor.userToken);
        try {
            String fastjson = JSON.toJSONString(sendSMSEntity);
            // If serialising or encoding throws, the exception is only printed and the request is
            // still sent without a data entry.
            map.put("data", DesCbcUtil.encode(StaticData.ENKEY, fastjson));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ok.getDataFromePostJson(UrlAddress.userCenterApi("/randCode"), map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String json) {
                Gson gson = new Gson();
                // The response is parsed with Gson even though the request body was built with
                // fastjson; ismsReturn must be non-null for either callback.
                BaseEntity baseEntity = gson.fromJson(json, BaseEntity.class);
                ismsReturn.returnInfo(baseEntity);
            }

            @Override
            public void onFailure(String msg) {
                ismsReturn.returnMsg(msg);
            }
        });
    }



    public interface ISMSReturn{
        void returnInfo(BaseEntity baseEntity);
        void returnMsg(String msg);
    }





}
