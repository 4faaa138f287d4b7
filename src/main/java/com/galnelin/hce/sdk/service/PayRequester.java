package com.galnelin.hce.sdk.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenvovio.tool.util.CardCosHelper;
import com.galnelin.hce.sdk.galnelin.ConfigLogUtil;
import com.galnelin.hce.sdk.model.PledgePayInfo;
import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.tool.model.AttachInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 云卡平台的请求：押金支付（成功时平台下发云卡数据）和卡消费数据同步。报文是 PledgePayInfo 的JSON，
 * attach 随附；应答同为 PledgePayInfo 加结果码 code（"000000" 成功）和说明 msg。
 */
class PayRequester {

    /** 云卡平台地址 */
    static String serverUrl = System.getProperty("vfc.server", "https://vfc.example/vfc");

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String TAG = "PayRequester";

    private final Context context;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    PayRequester(Context context) {
        this.context = context;
    }

    void requestPledgePay(PledgePayInfo pledgePayInfo, AttachInfo attachInfo, Callback callback) {
        post("/pledgePay", body(pledgePayInfo, attachInfo), callback);
    }

    /** 同步本机卡的消费：上送未同步的交易记录，平台以其记账后的卡数据应答 */
    void syncConsumeData(PledgePayInfo pledgePayInfo, AttachInfo attachInfo, String userId, CloudDataKey key, Callback callback) {
        JsonObject body = body(pledgePayInfo, attachInfo);
        body.addProperty("records", CardCosHelper.recordCard(context, userId, key));
        post("/syncConsume", body, callback);
    }

    private static JsonObject body(PledgePayInfo pledgePayInfo, AttachInfo attachInfo) {
        Gson gson = new Gson();
        JsonObject body = gson.toJsonTree(pledgePayInfo).getAsJsonObject();
        body.addProperty("attach", gson.toJson(attachInfo));
        return body;
    }

    private void post(String path, JsonObject body, Callback callback) {
        ConfigLogUtil.d(TAG, path + " " + body);
        Request request = new Request.Builder().url(serverUrl + path)
                .post(RequestBody.create(JSON, body.toString())).build();
        client.newCall(request).enqueue(callback);
    }
}
