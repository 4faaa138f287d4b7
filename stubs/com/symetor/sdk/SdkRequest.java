/*
 * Stand-in for the transaction base of the bank's mobile SDK (com.symetor.sdk, not served). A transaction's public
 * fields and its code (TXCODE) go as one JSON body to the bank's transaction server, the same one that the
 * shared-purse pay posts to (address: the system property ccbpay.server); the answer fills the response class, or,
 * when the bank refuses (SUCCESS "false"), comes as SdkException("<TXCODE>.<ERRCODE>", ERRMSG). The answer is
 * handed on from a worker thread. A request object is sent once, unless setCanRepeatSendRequest(true); after
 * cancel() its answer is dropped.
 */
package com.symetor.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class SdkRequest<T> {

    private final transient String txCode;
    private final transient Class<T> responseClass;
    private transient boolean canRepeatSendRequest;
    private transient boolean sent;
    private transient volatile boolean cancelled;

    protected SdkRequest(String txCode, Class<T> responseClass) {
        this.txCode = txCode;
        this.responseClass = responseClass;
    }

    public void setCanRepeatSendRequest(boolean canRepeatSendRequest) {
        this.canRepeatSendRequest = canRepeatSendRequest;
    }

    public void cancel() {
        cancelled = true;
    }

    public synchronized void send(final ResultListener<T> listener) {
        if (sent && !canRepeatSendRequest) {
            return;
        }
        sent = true;
        cancelled = false;
        final Gson gson = new Gson();
        final JsonObject body = gson.toJsonTree(this).getAsJsonObject();
        body.addProperty("TXCODE", txCode);
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    JsonObject answer = gson.fromJson(post(body.toString()), JsonObject.class);
                    if (answer.has("SUCCESS") && "false".equals(answer.get("SUCCESS").getAsString())) {
                        error = new SdkException(txCode + "." + answer.get("ERRCODE").getAsString(),
                                answer.get("ERRMSG").getAsString());
                    } else {
                        result = gson.fromJson(answer, responseClass);
                    }
                } catch (Exception e) {
                    error = new SdkException(txCode + ".", "网络连接失败，请稍后再试");
                }
                if (!cancelled) {
                    listener.onExecuted(result, error);
                }
            }
        }, "sdk-" + txCode).start();
    }

    private static String post(String json) throws Exception {
        String server = System.getProperty("ccbpay.server", "https://ibsbjstar.symetor.com.cn/CCBIS/ccbMain");
        HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toString("UTF-8");
    }
}
