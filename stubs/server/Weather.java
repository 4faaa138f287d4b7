/*
 * Stand-in for the weather server that com.nordalix.bustravel.sdk asks for a city's weather (GET
 * /WxBusServer/api/weather?CITYNAME=...): the current weather of the cities in data/bustravel.json, as
 * {status, msg, info}; status 1 when the city is known. Point the SDK at it with the system property
 * bustravel.weather.url = StubServer.start() + "/WxBusServer/api/weather".
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public class Weather extends Handler {

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        if (!"/api/weather".equals(path)) {
            return null;
        }
        JsonObject answer = new JsonObject();
        String cityName = params.get("CITYNAME");
        for (JsonElement e : BusTravel.SEED.getAsJsonArray("weather")) {
            JsonObject weather = e.getAsJsonObject();
            if (weather.get("cityName").getAsString().equals(cityName)) {
                JsonObject info = weather.deepCopy();
                info.remove("cityName");
                answer.addProperty("status", 1);
                answer.addProperty("msg", "成功");
                answer.add("info", info);
                return answer.toString();
            }
        }
        answer.addProperty("status", 0);
        answer.addProperty("msg", "暂无该城市天气");
        return answer.toString();
    }
}
