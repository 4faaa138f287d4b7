/*
 * Stand-in for the Huzhou city-information server of mybus.huzhou (HuZhouBaseActivityNews.huzhou_server, system
 * property huzhou.server = host:port), under /HuZhouInfo: newsServlet (cmd 100: the news of a newsType, newest
 * first; cmd 101: one item's page by id), jiaoTongServlet (the traffic notices, newest first), roadInfoServlet (the
 * roads of a type, area, cgd or section, with their mean speed and the congestion level that speed gives) and
 * stationServlet (type all: the long-distance destinations; type class: the runs to one destination, whose name
 * comes URL-encoded). Parameters are a plain form; answers are {status, desc, data}, status 1 done, 0 refused.
 * Seeded from data/huzhou.json, which HuZhouBike shares.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuZhouInfo extends Handler {

    private final JsonObject seed = JsonParser.parseReader(data("huzhou.json")).getAsJsonObject();

    @Override
    protected String answer(String path, Map<String, String> p, HttpExchange exchange) throws Exception {
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "newsServlet":
                if ("101".equals(p.get("cmd"))) {
                    for (JsonElement e : seed.getAsJsonArray("news")) {
                        if (e.getAsJsonObject().get("id").getAsString().equals(p.get("id"))) {
                            JsonObject item = e.getAsJsonObject().deepCopy();
                            item.addProperty("status", 1);
                            return item.toString();
                        }
                    }
                    return result(0, "该资讯不存在", null);
                }
                return result(1, "", newestFirst(select("news", "newsType", p.get("newsType"))));
            case "jiaoTongServlet":
                return result(1, "", newestFirst(select("jiaoTong", null, null)));
            case "roadInfoServlet": {
                JsonArray roads = seed.getAsJsonObject("roads").getAsJsonArray(p.get("type"));
                if (roads == null) {
                    return result(0, "没有该类路况", null);
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : roads) {
                    int speed = e.getAsJsonObject().get("speed").getAsInt();
                    JsonObject road = new JsonObject();
                    road.add("name", e.getAsJsonObject().get("name"));
                    road.addProperty("speed", String.valueOf(speed));
                    road.addProperty("level", speed >= 40 ? "畅通" : speed >= 30 ? "基本畅通" : speed >= 20 ? "轻度拥堵"
                            : speed >= 10 ? "中度拥堵" : "严重拥堵");
                    list.add(road);
                }
                return result(1, "", list);
            }
            case "stationServlet":
                if ("all".equals(p.get("type"))) {
                    return result(1, "", seed.getAsJsonArray("cities"));
                }
                String end = p.get("endStation") == null ? null : URLDecoder.decode(p.get("endStation"), "UTF-8");
                JsonArray runs = new JsonArray();
                select("classes", "endStation", end).forEach(runs::add);
                return result(1, "", runs);
            default:
                return null;
        }
    }

    /** the seeded items of a list whose field has the value (all of them when field is null) */
    private List<JsonObject> select(String list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (field == null || e.getAsJsonObject().get(field).getAsString().equals(value)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static JsonArray newestFirst(List<JsonObject> items) {
        items.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        return list;
    }

    static String result(int status, String desc, JsonArray data) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("desc", desc);
        if (data != null) {
            out.add("data", data);
        }
        return out.toString();
    }
}
