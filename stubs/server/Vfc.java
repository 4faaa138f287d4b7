/*
 * Stand-in for the cloud-card platform that com.galnelin.hce.sdk's PayRequester posts to (under /vfc): the deposit
 * payment that issues a virtual card (/pledgePay) and the sync of the card's offline trades (/syncConsume). Users
 * and the card template come from data/vfc.json. A user on the white list (whiteUserFlag 1) pays no deposit and is
 * issued a card at once; anyone else would have to pay the deposit, and there is no payment here: the answer is
 * "unpaid" (code 105). A sync books the trades that the phone reports against the platform's copy of the card and
 * answers with that copy. The card's H5 page (/card.html, data/vfc_card.html, which HceWebActivity opens) calls the
 * app's bridge to issue the card in the asked user's city, show the card and go to the consume screen. Point the SDK
 * at it with -Dvfc.server=StubServer.start() + "/vfc".
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

public class Vfc extends Handler {

    private static final JsonObject TEMPLATE;
    private static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    /** issued cards by user */
    private static final Map<String, JsonObject> CARDS = new ConcurrentHashMap<>();

    static {
        JsonObject seed = JsonParser.parseReader(data("vfc.json")).getAsJsonObject();
        TEMPLATE = seed.getAsJsonObject("card");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            // the user's place on the platform: the card issued to the user is numbered the template's plus it
            e.getAsJsonObject().addProperty("no", USERS.size());
            USERS.put(e.getAsJsonObject().get("userId").getAsString(), e.getAsJsonObject());
        }
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws IOException {
        if ("/card.html".equals(path)) {
            // the card's H5 page for the user asked (userid)
            JsonObject user = USERS.get(String.valueOf(params.get("userid")));
            try (BufferedReader reader = new BufferedReader(data("vfc_card.html"))) {
                return reader.lines().collect(Collectors.joining("\n"))
                        .replace("{{city}}", user == null ? "" : user.get("city").getAsString());
            }
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            out.addProperty(e.getKey(), e.getValue());
        }
        JsonObject user = USERS.get(String.valueOf(params.get("mch_userid")));
        if (user == null) {
            return result(out, "101", "用户不存在");
        }
        String userId = user.get("userId").getAsString();
        if ("/pledgePay".equals(path)) {
            if (!"1".equals(user.get("whiteUserFlag").getAsString())) {
                return result(out, "105", "押金未支付");
            }
            JsonObject card = CARDS.get(userId);
            if (card == null) {
                // the template's card number, wherever the card carries it, becomes the user's own
                String cardNo = TEMPLATE.get("cardId").getAsString();
                card = JsonParser.parseString(TEMPLATE.toString().replace(cardNo,
                        String.valueOf(Long.parseLong(cardNo) + user.get("no").getAsInt()))).getAsJsonObject();
                card.addProperty("city", user.get("city").getAsString());
                card.addProperty("token", Long.toHexString(ThreadLocalRandom.current().nextLong()));
                CARDS.put(userId, card);
            }
            JsonObject vfcCard = new JsonObject();
            vfcCard.addProperty("cardNo", card.get("cardId").getAsString());
            vfcCard.addProperty("cloudCardNo", card.get("logic").getAsString());
            vfcCard.addProperty("cardCity", card.get("city").getAsString());
            JsonObject attach = new JsonObject();
            attach.addProperty("whiteUserFlag", "1");
            out.addProperty("city", card.get("city").getAsString());
            out.addProperty("cloudCard", card.toString());
            out.addProperty("vfcCard", vfcCard.toString());
            out.addProperty("attach", attach.toString());
            out.addProperty("whitecitylist", user.get("city").getAsString());
            return result(out, "000000", "成功");
        }
        if ("/syncConsume".equals(path)) {
            JsonObject card = CARDS.get(userId);
            if (card == null) {
                return result(out, "106", "未发卡");
            }
            long balance = Long.parseLong(card.get("blc").getAsString(), 16);
            int counter = Integer.parseInt(card.get("oc").getAsString(), 16);
            JsonObject records = JsonParser.parseString(String.valueOf(params.get("records"))).getAsJsonObject();
            for (JsonElement e : records.getAsJsonArray("records")) {
                JsonObject trade = e.getAsJsonObject();
                if (trade.has("amount") && trade.has("counter")) {
                    balance -= Long.parseLong(trade.get("amount").getAsString(), 16);
                    counter = Math.max(counter, Integer.parseInt(trade.get("counter").getAsString(), 16));
                }
            }
            card.addProperty("blc", String.format("%08X", balance));
            card.addProperty("oc", String.format("%04X", counter));
            out.addProperty("cloudCard", card.toString());
            return result(out, "000000", "成功");
        }
        return null;
    }

    /** The card's H5 page (card.html) is HTML */
    @Override
    protected String contentType(String path) {
        return path.endsWith("/card.html") ? "text/html;charset=utf-8" : super.contentType(path);
    }

    private static String result(JsonObject out, String code, String msg) {
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out.toString();
    }
}
