/*
 * Stand-in for the shipping-address service of mybus.myecard (MyCardRetorfitUtil.addressUrl, system property
 * mycard.address.server): each user's delivery addresses (by the user centre's access token). A request is
 * MyRequsetBodyEntityNew as JSON, whose "data" is the operation's JSON DES-encrypted with the app's key (as
 * DesCbcUtil does): address/list, address/update (a new address when addressId is empty, else a change to that
 * one) and address/delete. Answers are {result, message, data}, the list's data DES-encrypted the same way:
 * result 1 done, 0 refused, 1002 not logged in. Seeded from data/mycard_address.json, kept in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordalix.mybus.staticData.StaticData;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCardAddress extends Handler {

    private static final String[] FIELDS = {"receiverName", "receiverMobile", "province", "city", "district", "address"};
    /** the addresses, each with its userId */
    private final List<JsonObject> addresses = new ArrayList<>();
    private int nextId = 1;

    public MyCardAddress() {
        for (JsonElement e : JsonParser.parseReader(data("mycard_address.json")).getAsJsonObject().getAsJsonArray("addresses")) {
            addresses.add(e.getAsJsonObject());
            nextId = Math.max(nextId, e.getAsJsonObject().get("addressId").getAsInt() + 1);
        }
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> p, HttpExchange exchange) throws Exception {
        String userId = UserCenter.userIdOf(p.get("accessToken"));
        if (userId == null) {
            return result("1002", "请先登录", null);
        }
        String plain = p.get("data") == null ? null : DesCbc.decrypt(StaticData.ENKEY, p.get("data"));
        if (plain == null) {
            return result("0", "请求数据有误", null);
        }
        JsonObject request = JsonParser.parseString(plain).getAsJsonObject();
        String id = request.has("addressId") ? request.get("addressId").getAsString() : "";
        JsonObject address = null;
        for (JsonObject a : addresses) {
            if (a.get("userId").getAsString().equals(userId) && a.get("addressId").getAsString().equals(id)) {
                address = a;
            }
        }
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "list": {
                JsonArray list = new JsonArray();
                for (JsonObject a : addresses) {
                    if (a.get("userId").getAsString().equals(userId)) {
                        JsonObject shown = a.deepCopy();
                        shown.remove("userId");
                        list.add(shown);
                    }
                }
                return result("1", "", DesCbc.encrypt(StaticData.ENKEY, list.toString()));
            }
            case "update":
                if (id.isEmpty()) {
                    address = new JsonObject();
                    address.addProperty("userId", userId);
                    address.addProperty("addressId", String.valueOf(nextId++));
                    addresses.add(address);
                } else if (address == null) {
                    return result("0", "此地址不存在", null);
                }
                for (String field : FIELDS) {
                    address.add(field, request.get(field));
                }
                return result("1", "保存成功", null);
            case "delete":
                if (address == null) {
                    return result("0", "此地址不存在", null);
                }
                addresses.remove(address);
                return result("1", "删除成功", null);
            default:
                return null;
        }
    }

    private static String result(String result, String message, String data) {
        JsonObject out = new JsonObject();
        out.addProperty("result", result);
        out.addProperty("message", message);
        out.addProperty("data", data);
        return out.toString();
    }
}
