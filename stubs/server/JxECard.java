/*
 * Stand-in for the Jiangxi transit-card servers that the mybus ecard screens call (under /jxecard):
 * - /hepay: the recharge session of the wallet pay (CommonFunctions.Jx_Ecard_HePay_ServerPort): opens an order for
 *   the card, which stays unpaid (there is no wallet payment here; only a test's own call, pay(), marks one paid);
 * - /api (CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api"): optype 04 lists the card's paid orders not yet
 *   written to it and with no load underway (MAC2 given, the card's TAC not yet in), 01 checks the card's MAC1 and
 *   answers MAC2 for a paid order, 03 checks the TAC and marks the order written, 02 takes a failed write (the order
 *   stays to be written);
 * - /MyBusActivityInterface: the recharge campaign (isenro, enroll, drawing: an enrolled card draws a prize once,
 *   as an order already paid);
 * - /bind (CommomFunctionsForECard.SERVICE_ADDRESS): the user's bound cards, parameter names and values DES-encrypted
 *   with BaseActivityECard.desKey and so is the answer (cmd 1 list, 2 bind, 3 delete, 4 change, 5 find).
 * The card keys (data/jxecard.json, by card number) are the issuer's, the same card as stubs/card/jx_sim_card.json.
 * Signed requests (sign = MD5 of the other values in key order, joined with "=;") are checked.
 */
package server;

import card.TransitCard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class JxECard extends Handler {

    static final String DES_KEY = "YOUR_KEY";
    private static final String TERMINAL;
    private static final int PRIZE;
    /** card keys by card number */
    private static final Map<String, JsonObject> CARDS = new ConcurrentHashMap<>();
    /** orders by order number: cardid, cost (fen), phone, paid, loaded, createdate; after MAC2 also the load's data */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    /** bound cards: phone -> card number -> holder's name */
    private static final Map<String, Map<String, String>> BINDINGS = new ConcurrentHashMap<>();
    private static final Set<String> ENROLLED = ConcurrentHashMap.newKeySet();
    private static final Set<String> DRAWN = ConcurrentHashMap.newKeySet();
    private static final AtomicLong SEQUENCE = new AtomicLong(1);

    static {
        JsonObject seed = JsonParser.parseReader(data("jxecard.json")).getAsJsonObject();
        TERMINAL = seed.get("terminal").getAsString();
        PRIZE = seed.get("campaignPrize").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            CARDS.put(e.getAsJsonObject().get("cardid").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("bindings")) {
            JsonObject b = e.getAsJsonObject();
            bindingsOf(b.get("phone").getAsString()).put(b.get("ecardNo").getAsString(), b.get("name").getAsString());
        }
    }

    /** The wallet's payment notice, for a test's own call: the order is paid */
    public static void pay(String orderId) {
        ORDERS.get(orderId).addProperty("paid", true);
    }

    /** The orders opened for a card, for a test's own check */
    public static List<JsonObject> ordersOf(String cardid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : ORDERS.values()) {
            if (o.get("cardid").getAsString().equals(cardid)) {
                list.add(o);
            }
        }
        return list;
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
        if (path.startsWith("/bind")) {
            return DesCbc.encrypt(DES_KEY, bind(plain(params)).toString());
        }
        JsonObject out = new JsonObject();
        if (params.containsKey("sign") && !signOf(params).equalsIgnoreCase(params.get("sign"))) {
            out.addProperty("status", "0");
            out.addProperty("result", "0");
            out.addProperty("desc", "签名错误");
            out.addProperty("msg", "签名错误");
            return out.toString();
        }
        if (path.startsWith("/hepay")) {
            openOrder(params, out);
        } else if (path.startsWith("/api")) {
            api(params, out);
        } else if (path.startsWith("/MyBusActivityInterface")) {
            campaign(params, out);
        } else {
            return null;
        }
        return out.toString();
    }

    /** A recharge of cost yuan to the card: a new order, unpaid, and the wallet's session for it */
    private static void openOrder(Map<String, String> p, JsonObject out) {
        String cardid = p.get("cardid");
        int cost;
        try {
            cost = Integer.parseInt(p.get("cost"));
        } catch (Exception e) {
            cost = 0;
        }
        if (cost <= 0 || cardid == null || !CARDS.containsKey(cardid) || isEmpty(p.get("phone"))) {
            out.addProperty("status", "0");
            out.addProperty("desc", cost <= 0 ? "充值金额不正确" : isEmpty(p.get("phone")) ? "请先登录" : "该卡不能在线充值");
            return;
        }
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String orderId = now + String.format("%04d", SEQUENCE.getAndIncrement());
        JsonObject order = new JsonObject();
        order.addProperty("orderid", orderId);
        order.addProperty("cardid", cardid);
        order.addProperty("cost", cost * 100);
        order.addProperty("phone", p.get("phone"));
        order.addProperty("createdate", now);
        order.addProperty("paid", false);
        order.addProperty("loaded", false);
        ORDERS.put(orderId, order);
        out.addProperty("status", "1");
        out.addProperty("orderId", orderId);
        out.addProperty("sessionId", "S" + orderId);
        out.addProperty("devId", "JX" + cardid.substring(cardid.length() - 8));
        out.addProperty("orderTimestamp", now);
        out.addProperty("mobileNo", p.get("phone"));
        out.addProperty("orderSignData", md5(orderId + "|" + cost * 100 + "|" + cardid));
    }

    private static void api(Map<String, String> p, JsonObject out) {
        String optype = String.valueOf(p.get("optype"));
        switch (optype) {
            case "04": {
                JsonArray orders = new JsonArray();
                for (JsonObject o : ORDERS.values()) {
                    if (o.get("cardid").getAsString().equals(p.get("cardid")) && o.get("paid").getAsBoolean()
                            && !o.get("loaded").getAsBoolean() && !o.has("posseq")) {
                        JsonObject row = new JsonObject();
                        row.addProperty("orderid", o.get("orderid").getAsString());
                        row.addProperty("cardid", o.get("cardid").getAsString());
                        row.addProperty("cost", o.get("cost").getAsString());
                        row.addProperty("createdate", o.get("createdate").getAsString());
                        row.addProperty("recharged", "0");
                        orders.add(row);
                    }
                }
                out.add("orders", orders);
                return;
            }
            case "01":
                mac2(p, out);
                return;
            case "02":
                if (ORDERS.containsKey(p.get("orderid"))) {
                    ORDERS.get(p.get("orderid")).remove("posseq");
                }
                out.addProperty("result", ORDERS.containsKey(p.get("orderid")) ? "1" : "0");
                return;
            case "03":
                confirm(p, out);
                return;
            default:
                out.addProperty("result", "0");
                out.addProperty("msg", "不支持的操作");
        }
    }

    /** INITIALIZE FOR LOAD's answer checked (MAC1), the load's MAC2 given for the paid order */
    private static void mac2(Map<String, String> p, JsonObject out) {
        JsonObject order = ORDERS.get(p.get("orderid"));
        JsonObject card = CARDS.get(p.get("cardid"));
        String amt = p.get("amt");
        String error = null;
        if (order == null || card == null || !order.get("cardid").getAsString().equals(p.get("cardid"))) {
            error = "无效的订单";
        } else if (!order.get("paid").getAsBoolean()) {
            error = "订单未支付";
        } else if (order.get("loaded").getAsBoolean()) {
            error = "订单已充值";
        } else if (amt == null || amt.length() != 32 || Long.parseLong(amt.substring(16, 24)) != order.get("cost").getAsLong()) {
            error = "充值金额与订单不符";
        }
        if (error == null) {
            long amount = order.get("cost").getAsLong();
            long before = Long.parseLong(amt.substring(24, 32));
            int counter = Integer.parseInt(p.get("cardseq"));
            byte[] sessionKey = TransitCard.tripleDes(TransitCard.hex(card.get("loadKey").getAsString()),
                    TransitCard.hex(p.get("rand") + String.format("%04X", counter) + "8000"));
            String mac1 = TransitCard.mac(sessionKey, String.format("%08X", before) + String.format("%08X", amount) + "02" + TERMINAL);
            if (!mac1.equalsIgnoreCase(p.get("mac1"))) {
                error = "MAC1校验失败";
            } else {
                String reqtime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
                String posseq = String.format("%08d", SEQUENCE.getAndIncrement());
                order.addProperty("posseq", posseq);
                order.addProperty("reqtime", reqtime);
                order.addProperty("before", before);
                order.addProperty("counter", counter);
                out.addProperty("result", "1");
                out.addProperty("mac2", TransitCard.mac(sessionKey, String.format("%08X", amount) + "02" + TERMINAL + reqtime));
                out.addProperty("reqtime", reqtime);
                out.addProperty("posseq", posseq);
                return;
            }
        }
        out.addProperty("result", "0");
        out.addProperty("msg", error);
    }

    /** The card's TAC of the load checked: the order is written */
    private static void confirm(Map<String, String> p, JsonObject out) {
        JsonObject order = ORDERS.get(p.get("orderid"));
        if (order == null || !order.has("posseq") || !order.get("posseq").getAsString().equals(p.get("posseq"))) {
            out.addProperty("result", "0");
            out.addProperty("msg", "无效的订单");
            return;
        }
        byte[] key = TransitCard.hex(CARDS.get(order.get("cardid").getAsString()).get("tacKey").getAsString());
        byte[] tacKey = new byte[8];
        for (int i = 0; i < 8; i++) {
            tacKey[i] = (byte) (key[i] ^ key[i + 8]);
        }
        long amount = order.get("cost").getAsLong();
        String tac = TransitCard.mac(tacKey, String.format("%08X", order.get("before").getAsLong() + amount)
                + String.format("%04X", order.get("counter").getAsInt()) + String.format("%08X", amount) + "02"
                + TERMINAL + order.get("reqtime").getAsString());
        if (!tac.equalsIgnoreCase(p.get("tac"))) {
            out.addProperty("result", "0");
            out.addProperty("msg", "TAC校验失败");
            return;
        }
        order.addProperty("loaded", true);
        out.addProperty("result", "1");
    }

    private static void campaign(Map<String, String> p, JsonObject out) {
        String card = p.get("cardno");
        String isdo = String.valueOf(p.get("isdo"));
        if ("isenro".equals(isdo)) {
            out.addProperty("isenro", String.valueOf(ENROLLED.contains(card)));
            out.addProperty("drawer", String.valueOf(DRAWN.contains(card) ? 0 : PRIZE));
            out.addProperty("msg", DRAWN.contains(card) ? "您已领取过活动赠费" : "");
        } else if ("enroll".equals(isdo)) {
            boolean ok = CARDS.containsKey(card) && !isEmpty(p.get("phone"));
            if (ok) {
                ENROLLED.add(card);
            }
            out.addProperty("userstate", String.valueOf(ok));
            out.addProperty("msg", ok ? "报名成功" : "该卡不能参加活动");
        } else if ("drawing".equals(isdo)) {
            if (ENROLLED.contains(card) && DRAWN.add(card)) {
                String orderId = "HD" + String.format("%08d", SEQUENCE.getAndIncrement());
                JsonObject order = new JsonObject();
                order.addProperty("orderid", orderId);
                order.addProperty("cardid", card);
                order.addProperty("cost", PRIZE);
                order.addProperty("phone", p.get("phone"));
                order.addProperty("createdate", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
                order.addProperty("paid", true);
                order.addProperty("loaded", false);
                ORDERS.put(orderId, order);
                out.addProperty("drawer", String.valueOf(PRIZE));
                out.addProperty("orderno", orderId);
            } else {
                out.addProperty("drawer", "0");
                out.addProperty("orderno", "");
            }
        }
    }

    private static JsonObject bind(Map<String, String> p) {
        JsonObject out = new JsonObject();
        String phone = p.get("phone");
        if (isEmpty(phone)) {
            out.addProperty("status", 0);
            out.addProperty("desc", "请先登录");
            return out;
        }
        Map<String, String> cards = bindingsOf(phone);
        switch (String.valueOf(p.get("cmd"))) {
            case "1": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> e : cards.entrySet()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("ecardNo", e.getKey());
                    c.addProperty("name", e.getValue());
                    list.add(c);
                }
                out.addProperty("status", 1);
                out.add("data", list);
                return out;
            }
            case "2":
                if (isEmpty(p.get("code")) || isEmpty(p.get("name"))) {
                    return status(out, 0, "请输入卡号和姓名");
                }
                if (cards.containsKey(p.get("code"))) {
                    return status(out, 0, "该卡已绑定");
                }
                cards.put(p.get("code"), p.get("name"));
                return status(out, 1, "绑定成功");
            case "3":
                return cards.remove(p.get("code")) != null ? status(out, 1, "删除成功") : status(out, 0, "没有绑定该卡");
            case "4":
                if (cards.remove(p.get("oldcode")) == null || isEmpty(p.get("newcode"))) {
                    return status(out, 0, "没有绑定该卡");
                }
                cards.put(p.get("newcode"), p.get("name"));
                return status(out, 1, "修改成功");
            case "5":
                if (cards.containsKey(p.get("cardno"))) {
                    out.addProperty("name", cards.get(p.get("cardno")));
                    return status(out, 1, "");
                }
                return status(out, 2, "未绑定");
            default:
                return status(out, 0, "不支持的操作");
        }
    }

    private static JsonObject status(JsonObject out, int status, String desc) {
        out.addProperty("status", status);
        out.addProperty("desc", desc);
        return out;
    }

    /** the bind servlet's parameters as the app meant them: names and values are DES under the app's key */
    private static Map<String, String> plain(Map<String, String> encrypted) {
        Map<String, String> p = new TreeMap<>();
        for (Map.Entry<String, String> e : encrypted.entrySet()) {
            String key = DesCbc.decrypt(DES_KEY, e.getKey());
            String value = DesCbc.decrypt(DES_KEY, e.getValue());
            p.put(key == null ? e.getKey() : key, value == null ? e.getValue() : value);
        }
        return p;
    }

    private static Map<String, String> bindingsOf(String phone) {
        return BINDINGS.computeIfAbsent(phone, k -> new ConcurrentHashMap<>());
    }

    /** MD5 of the non-empty values (sign left out) in key order, joined with "=;" */
    private static String signOf(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign") || isEmpty(e.getValue()) || e.getValue().trim().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("=;");
            }
            sb.append(e.getValue());
        }
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
