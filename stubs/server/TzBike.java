/*
 * Stand-in for the Taizhou public-bike server of mybus.taizhouecard (TZPublicBikeActivity, system property
 * tzbike.server = host:port), /CustomBusManage/SGAPI/PublicBicycle.jhtml: the stations with their docks (bikecount)
 * and the bikes there to borrow (kejie); the rest of the docks are free to return to. Plain form and plain JSON
 * {status, desc, data}. Seeded from data/tzbike.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public class TzBike extends Handler {

    private final JsonArray stations = JsonParser.parseReader(data("tzbike.json")).getAsJsonObject().getAsJsonArray("stations");

    @Override
    protected String answer(String path, Map<String, String> p, HttpExchange exchange) {
        if (!path.endsWith("/SGAPI/PublicBicycle.jhtml")) {
            return null;
        }
        if (!"1".equals(p.get("newVersion"))) {
            return HuZhouInfo.result(0, "请求参数有误", null);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : stations) {
            JsonObject station = e.getAsJsonObject();
            JsonObject shown = new JsonObject();
            shown.add("netname", station.get("netname"));
            shown.addProperty("bikecount", station.get("docks").getAsString());
            shown.addProperty("kejie", String.valueOf(Math.min(station.get("bikes").getAsInt(), station.get("docks").getAsInt())));
            shown.add("lat", station.get("lat"));
            shown.add("lng", station.get("lng"));
            list.add(shown);
        }
        return HuZhouInfo.result(1, "", list);
    }
}
