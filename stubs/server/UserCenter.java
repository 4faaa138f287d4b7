/*
 * Part of the stand-in for the app's servers (see StubServer): the user centre (UniversalHttpUtil's
 * uc.busapp.example), seeded from data/usercenter.json: its accounts and the tokens it has issued. At every start
 * LoginActivity checks a saved token with /api/auth; a token that the user centre does not hold is refused
 * (result 0) and the app logs the user out.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserCenter extends Handler {

    /** token -> the account it was issued to */
    final Map<String, JsonObject> tokens = new ConcurrentHashMap<String, JsonObject>();

    public UserCenter() {
        JsonObject root = JsonParser.parseReader(data("usercenter.json")).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            for (JsonElement token : user.getAsJsonArray("tokens")) {
                tokens.put(token.getAsString(), user);
            }
        }
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        if ("/api/auth".equals(path)) {
            JsonObject answer = new JsonObject();
            String token = params.get("accessToken");
            boolean valid = token != null && tokens.containsKey(token);
            answer.addProperty("result", valid ? 1 : 0);
            answer.addProperty("message", valid ? "ok" : "token invalid");
            return answer.toString();
        }
        return null;
    }
}
