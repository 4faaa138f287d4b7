/*
 * Part of the stand-in for the app's servers (see StubServer): the update server of CommonFunctions.UPDATE_SERVER,
 * which publishes the version JSON (mybus_ver.json) that SoftwareVersionControl reads at every start: the latest
 * version, the ad SDKs to start, the tab bar and Mine entries, the lock-screen live card ("lock_info_show": its
 * kind, and in displaycitys the cities that have it), the line screen's arrival analysis ("shikebiao_fenxi", the
 * page ArrivalAnalysis serves on this server) and "cityinitparam", the cities with the bus server that
 * answers for each. The published settings are seeded from data/update.json; the cities are bus.json's, and
 * point at the server that took the request. The app reads the file as GB2312, so the answer is plain ASCII
 * (JSON \\u escapes).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public class UpdateServer extends Handler {

    /** The file name that CommonFunctions.getUpdate_VerJson names */
    static final String VER_JSON = "/mybus_ver.json";

    private final JsonObject published = JsonParser.parseReader(data("update.json")).getAsJsonObject();
    private final BusServlet busServlet = new BusServlet();

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        if (!VER_JSON.equals(path)) {
            return null;
        }
        JsonObject ver = published.deepCopy();
        // the arrival-analysis page (shikebiao_fenxi) is served beside the version JSON
        JsonObject fenxi = ver.getAsJsonObject("shikebiao_fenxi");
        fenxi.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                + fenxi.get("url").getAsString());
        ver.add("cityinitparam", busServlet.cityInitParams(exchange.getLocalAddress().getAddress().getHostAddress(),
                exchange.getLocalAddress().getPort()));
        JsonArray answer = new JsonArray();
        answer.add(ver);
        return ascii(answer.toString());
    }

    /** Non-ASCII characters as JSON \\u escapes */
    static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
