/*
 * Uploads user information gathered after a QR scan to the user-center "/qrcode" endpoint. The
 * entity is serialized to JSON and DES-CBC encoded with the shared key, then posted together with
 * the app id and the current access token. Failed requests are re-sent recursively until the retry
 * budget runs out.
 */
package com.nordalix.mybus.sweepcode;

import com.alibaba.fastjson.JSON;
import com.nordalix.mybus.entity.UpdataInfoEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class SweepInfoUpdata {

    /**
     * 上传扫码后的用户信息
     * @param entity
     * @param retryCount
     */
    public static void updataInfo(final UpdataInfoEntity entity,final int retryCount){

        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("appId", StaticData.APPID);
        map.put("accessToken", HttpProcessor.userToken);
        String strjson = null ;
        try {
            // If encoding throws, strjson stays null and the request is still posted with a null
            // "data" field.
            strjson = DesCbcUtil.encode(StaticData.ENKEY, JSON.toJSONString(entity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("data",strjson);

        okHttpUtils.getDataFromePostJson(UrlAddress.userCenterApi("/qrcode"), map, new OkHttpUtils.OnCallback() {
            // A successful reply is ignored; nothing is parsed or reported.
            @Override
            public void callback(String result) {
            }

            @Override
            public void onFailure(String errStr) {

                // Each failure rebuilds and re-posts the whole request with the count lowered by
                // one, so retryCount 2 allows at most three attempts in total.
                if (retryCount > 0){
                    updataInfo(entity,retryCount - 1);
                }
            }
        });

    }

}
