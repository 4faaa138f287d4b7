/*
 * Stand-in for the Huzhou public-bike server of mybus.huzhou (HuZhouPublicBikeActivity, system property
 * huzhou.bike.server = host:port), /bike/publicBikeServlet: the stations with their docks, the bikes there to borrow
 * and the free docks to return to (total less bikes). Parameter values come DES-encrypted with
 * HuZhouBaseActivityNews.desKey, and the JSON answer {status, desc, data} goes back encrypted the same way.
 * Seeded from the bikes of data/huzhou.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public class HuZhouBike extends Handler {

    /** the app's HuZhouBaseActivityNews.desKey */
    static final String DES_KEY = "HUZHOU88";

    private final JsonArray bikes = JsonParser.parseReader(data("huzhou.json")).getAsJsonObject().getAsJsonArray("bikes");

    @Override
    protected String answer(String path, Map<String, String> p, HttpExchange exchange) throws Exception {
        if (!path.endsWith("/publicBikeServlet")) {
            return null;
        }
        if (p.get("newVersion") == null || DesCbc.decrypt(DES_KEY, p.get("newVersion")) == null) {
            return DesCbc.encrypt(DES_KEY, HuZhouInfo.result(0, "请求参数有误", null));
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : bikes) {
            JsonObject station = e.getAsJsonObject();
            JsonObject shown = new JsonObject();
            for (String key : new String[]{"BIKE_ID", "SITE_NAME", "TOTAL_COUNT", "LEND_COUNT", "LAT", "LNG"}) {
                shown.addProperty(key, station.get(key).getAsString());
            }
            shown.addProperty("RENT_COUNT", String.valueOf(station.get("TOTAL_COUNT").getAsInt() - station.get("LEND_COUNT").getAsInt()));
            list.add(shown);
        }
        return DesCbc.encrypt(DES_KEY, HuZhouInfo.result(1, "", list));
    }
}
