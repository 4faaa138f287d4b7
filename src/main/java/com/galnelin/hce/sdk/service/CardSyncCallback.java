/*
 * Handles the OkHttp reply to a consumption sync. A transport failure becomes code "-1". A reply
 * whose code is not "000000" passes its code and msg on. A successful reply is decoded into
 * PledgePayInfo and given to HceCardUtil.updateConsume together with the same ResultCallback.
 */
package com.galnelin.hce.sdk.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galnelin.hce.sdk.model.PledgePayInfo;
import com.tool.util.ResultCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 卡数据同步的应答：成功时用平台记账后的云卡数据更新本机卡（HceCardUtil.updateConsume）
 */
class CardSyncCallback implements Callback {

    private final HceCardUtil hceCardUtil;
    private final Context context;
    private final ResultCallback callback;
    private final String token;

    CardSyncCallback(HceCardUtil hceCardUtil, Context context, ResultCallback callback, String token) {
        this.hceCardUtil = hceCardUtil;
        this.context = context;
        this.callback = callback;
        this.token = token;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onFailure("-1", "网络连接失败");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A response body can be read only once, so it is copied into a string first. A missing
        // body becomes "", which then fails parsing and is reported as "-1".
        String body = response.body() == null ? "" : response.body().string();
        // The try also covers updateConsume, so an exception thrown there is reported as a bad
        // reply. OkHttp calls these methods on its own worker thread, not the main thread.
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            // A reply without a code key is treated as code "-1", and a missing msg becomes an
            // empty message.
            String code = json.has("code") ? json.get("code").getAsString() : "-1";
            if (!"000000".equals(code)) {
                callback.onFailure(code, json.has("msg") ? json.get("msg").getAsString() : "");
                return;
            }
            hceCardUtil.updateConsume(new Gson().fromJson(json, PledgePayInfo.class), callback);
        } catch (Exception e) {
            callback.onFailure("-1", "应答有误");
        }
    }
}
