/*
 * Stand-in for the ad statistics server of com.nordalix.pddsdk.adstatistic.ADStatistic (POST statistic): it
 * counts each reported event by scene and type in memory and answers with the count so far. Point the code at
 * it with the system property adstatistic.server = StubServer.start() (read where ADStatistic defines its server).
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdStatistic extends Handler {

    private static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        JsonObject answer = new JsonObject();
        if (params.get("scene") == null || params.get("type") == null || params.get("sign") == null) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "scene, type and sign are required");
            return answer.toString();
        }
        int count = counts.merge(params.get("scene") + "/" + params.get("type"), 1, Integer::sum);
        answer.addProperty("code", 0);
        answer.addProperty("msg", "recorded " + count);
        return answer.toString();
    }
}
