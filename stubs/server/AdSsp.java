/*
 * Stand-in for the own ad server (ssp.adsdk, /union/sdk/get_ads) of com.nordalix.ad.sdk. An ad service is not
 * rebuilt: every well-formed request is answered with no fill (success code, a request id and no seats), in the
 * envelope the SDK parses (code, message, reqId, seats); a request without a slot id gets an error code.
 * Point the SDK at it with NordaLixAdSdk.setEnvDebug(true, StubServer.start() + "/").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AdSsp extends Handler {

    /** The answer codes of the SDK's HttpConstant: success, and a refused request */
    static final int SUCCESS = 10000;
    static final int BAD_REQUEST = 40001;

    private static final AtomicInteger requests = new AtomicInteger();

    /** The "data" object of the last ad request, as the server got it */
    public static volatile JsonObject lastRequest;

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        if (!"/sdk/get_ads".equals(path)) {
            return null;
        }
        JsonObject answer = new JsonObject();
        String data = params.get("data");
        JsonObject request = data == null ? null : JsonParser.parseString(data).getAsJsonObject();
        JsonObject slotInfo = request == null || !request.has("slotInfo") ? null : request.getAsJsonObject("slotInfo");
        if (slotInfo == null || !slotInfo.has("slotId") || slotInfo.get("slotId").getAsString().isEmpty()) {
            answer.addProperty("code", BAD_REQUEST);
            answer.addProperty("message", "slotId is required");
            return answer.toString();
        }
        lastRequest = request;
        answer.addProperty("code", SUCCESS);
        answer.addProperty("message", "no fill");
        answer.addProperty("reqId", slotInfo.get("slotId").getAsString() + "-" + requests.incrementAndGet());
        answer.add("seats", new JsonArray());
        return answer.toString();
    }
}
