/*
 * Stand-in for the bus-travel server that com.nordalix.bustravel.sdk calls (its ApiService under /bus-travel): the
 * cities with themed trips, each city's banners and trips a page at a time, and the count of each banner's or
 * trip's openings (exposure). Seeded from data/bustravel.json, kept in memory; answers are HttpResult {code, msg,
 * data}. Point the SDK at it with BusTravelSdk.setTestUrl(StubServer.start() + "/").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BusTravel extends Handler {

    static final int SUCCESS = 10000;
    static final int SERVER_ERROR = 99999;

    static final JsonObject SEED = JsonParser.parseReader(data("bustravel.json")).getAsJsonObject();
    /** openings by banner or trip id */
    static final Map<String, AtomicInteger> EXPOSURES = new ConcurrentHashMap<>();

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        if ("/city-info".equals(path)) {
            return result(SUCCESS, "成功", SEED.getAsJsonArray("cities"));
        }
        if ("/list".equals(path)) {
            String cityCode = params.get("cityCode");
            int pageNum = Math.max(1, parse(params.get("pageNum"), 1));
            int pageSize = Math.max(1, parse(params.get("pageSize"), 10));
            JsonArray trips = ofCity(SEED.getAsJsonArray("trips"), cityCode);
            JsonArray records = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(trips.size(), pageNum * pageSize); i++) {
                records.add(trips.get(i));
            }
            JsonObject busTravel = new JsonObject();
            busTravel.addProperty("total", String.valueOf(trips.size()));
            busTravel.add("records", records);
            JsonObject home = new JsonObject();
            home.add("rotation", ofCity(SEED.getAsJsonArray("rotations"), cityCode));
            home.add("busTravel", busTravel);
            return result(SUCCESS, "成功", home);
        }
        if (path.startsWith("/exposure/")) {
            String id = path.substring("/exposure/".length());
            if (!exists(SEED.getAsJsonArray("rotations"), id) && !exists(SEED.getAsJsonArray("trips"), id)) {
                return result(SERVER_ERROR, "内容不存在", null);
            }
            EXPOSURES.computeIfAbsent(id, k -> new AtomicInteger()).incrementAndGet();
            return result(SUCCESS, "成功", null);
        }
        return null;
    }

    private static JsonArray ofCity(JsonArray items, String cityCode) {
        JsonArray matching = new JsonArray();
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("cityCode").getAsString().equals(cityCode)) {
                matching.add(e);
            }
        }
        return matching;
    }

    private static boolean exists(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String result(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer.toString();
    }
}
