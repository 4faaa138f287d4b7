/*
 * Stand-in for the my-card service of mybus.myecard (MyCardRetorfitUtil.cardUrl, system property mycard.server): the
 * transit cards bound to each user (by the user centre's access token), with their balance and their ride and
 * recharge records. Requests are MyRequsetBodyEntity as JSON, under card/<op>: list (the cards of the request's
 * city), balance, record (searcType 1 rides, 2 recharges, the last three months, newest first), unbind, notify (the
 * consumption reminder on or off), login (the sign-in the home screen makes for city 023) and appeal (a card bound
 * to another user moves to the one who names a ride of its records: the line and the day). Answers are
 * {result, message, data}: result 1 done, 0 refused, 1002 not logged in. Seeded from data/mycard.json, kept in
 * memory; a record's time is its daysAgo before now. Money is kept in fen and answered in yuan.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MyCard extends Handler {

    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    /** the bound cards; each holds its userId, cityCode, balance (fen) and records (time in ms) */
    private final List<JsonObject> cards = new ArrayList<>();

    public MyCard() {
        long now = System.currentTimeMillis();
        for (JsonElement e : JsonParser.parseReader(data("mycard.json")).getAsJsonObject().getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            for (JsonElement r : card.getAsJsonArray("records")) {
                r.getAsJsonObject().addProperty("at", now - r.getAsJsonObject().get("daysAgo").getAsLong() * DAY);
            }
            cards.add(card);
        }
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> p, HttpExchange exchange) {
        String userId = UserCenter.userIdOf(p.get("accessToken"));
        if (userId == null) {
            return result("1002", "请先登录", null);
        }
        String op = path.substring(path.lastIndexOf('/') + 1);
        if ("list".equals(op)) {
            JsonArray list = new JsonArray();
            for (JsonObject card : cards) {
                if (card.get("userId").getAsString().equals(userId) && card.get("cityCode").getAsString().equals(p.get("cityCode"))) {
                    JsonObject shown = new JsonObject();
                    for (String key : new String[]{"cardName", "cardNo", "color", "ifRecord", "notifyState"}) {
                        shown.add(key, card.get(key));
                    }
                    list.add(shown);
                }
            }
            return result("1", "", list);
        }
        if ("login".equals(op)) {
            return result("1", "登录成功", null);
        }
        if ("appeal".equals(op)) {
            return appeal(userId, p);
        }
        JsonObject card = null;
        for (JsonObject c : cards) {
            if (c.get("userId").getAsString().equals(userId) && c.get("cardNo").getAsString().equals(p.get("cardNo"))) {
                card = c;
            }
        }
        if (card == null) {
            return result("0", "未找到此卡", null);
        }
        switch (op) {
            case "balance":
                return result("1", "", new JsonPrimitive(yuan(card.get("balance").getAsLong())));
            case "record":
                return result("1", "", records(card, p.get("searcType")));
            case "unbind":
                cards.remove(card);
                return result("1", "解绑成功", null);
            case "notify":
                card.addProperty("notifyState", Integer.parseInt(p.get("notifyState")));
                return result("1", "设置成功", null);
            default:
                return null;
        }
    }

    /** the card is the appellant's once one of its rides was on the line and the day named (lineNo, useTime) */
    private String appeal(String userId, Map<String, String> p) {
        for (JsonObject card : cards) {
            if (!card.get("cardNo").getAsString().equals(p.get("cardNo"))) {
                continue;
            }
            if (card.get("userId").getAsString().equals(userId)) {
                return result("0", "此卡已绑定在您的账号下", null);
            }
            String line = String.valueOf(p.get("lineNo")).replace("路", "");
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            for (JsonElement e : card.getAsJsonArray("records")) {
                JsonObject r = e.getAsJsonObject();
                if (r.has("line") && r.get("line").getAsString().equals(line)
                        && day.format(new Date(r.get("at").getAsLong())).equals(p.get("useTime"))) {
                    card.addProperty("userId", userId);
                    card.addProperty("cityCode", String.valueOf(p.get("cityCode")));
                    return result("1", "申诉成功，此卡已绑定到您的账号", null);
                }
            }
            return result("0", "申诉未通过：该卡在所选日期没有此线路的乘车记录", null);
        }
        return result("0", "未找到此卡", null);
    }

    /** the card's records of one type within three months, newest first */
    private static JsonArray records(JsonObject card, String type) {
        List<JsonObject> found = new ArrayList<>();
        long since = System.currentTimeMillis() - 90 * DAY;
        for (JsonElement e : card.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("type").getAsString().equals(type) && r.get("at").getAsLong() >= since) {
                found.add(r);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("at").getAsLong(), a.get("at").getAsLong()));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        JsonArray list = new JsonArray();
        for (JsonObject r : found) {
            JsonObject shown = new JsonObject();
            shown.add("cardNo", card.get("cardNo"));
            shown.add("type", r.get("type"));
            if (r.has("line")) {
                shown.add("line", r.get("line"));
            }
            shown.addProperty("money", yuan(r.get("money").getAsLong()));
            shown.addProperty("time", format.format(new Date(r.get("at").getAsLong())));
            list.add(shown);
        }
        return list;
    }

    private static String yuan(long fen) {
        return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
    }

    private static String result(String result, String message, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("result", result);
        out.addProperty("message", message);
        if (data != null) {
            out.add("data", data);
        }
        return out.toString();
    }
}
