/*
 * Stand-in for the Xianning transit-card recharge server that mybus.xianningecard calls (under /MyBusPayXn:
 * CommomFunctionsForXNECard, system property xnecard.server = host:port). The screen reads the card itself and runs
 * INITIALIZE FOR LOAD on it; OrderNewReq opens a recharge order and gives the pay app's order string with the keys
 * the app signs it with (a key pair made at start), or, when the card has a paid order not written yet, that order
 * (msg 0); orders stay unpaid (there is no payment here; only a test's own call, pay(), marks one paid). QueryOrder
 * tells a tapped card of that order, Order8002 checks MAC1 in the card's INITIALIZE FOR LOAD answer and gives MAC2
 * with its date and time, Order8090 checks the TAC of a write the app reports done and books the load. Parameter
 * values come DES-encrypted with BaseActivityXNECard.desKey (names plain), and so does every answer. Card keys:
 * data/xnecard.json, by card number, the card of stubs/card/xn_card.json.
 */
package server;

import card.TransitCard;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class XnECard extends Handler {

    static final String DES_KEY = "XNECARD8";
    /** the terminal number that the app's INITIALIZE FOR LOAD names */
    private static final String TERMINAL = "000000000000";
    private static final long MAX_BALANCE;
    private static final KeyPair SIGNING;
    /** card keys by card number */
    private static final Map<String, JsonObject> CARDS = new ConcurrentHashMap<>();
    /** orders by orderNo: account, card_number, cost (fen), paid, written; during a write its session */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(1);

    static {
        JsonObject seed = JsonParser.parseReader(data("xnecard.json")).getAsJsonObject();
        MAX_BALANCE = seed.get("maxBalance").getAsLong();
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            CARDS.put(e.getAsJsonObject().get("cardno").getAsString(), e.getAsJsonObject());
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            SIGNING = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payment notice, for a test's own call: the order is paid */
    public static void pay(String orderNo) {
        ORDERS.get(orderNo).addProperty("paid", true);
    }

    /** The last order placed for a card, for a test's own check */
    public static JsonObject lastOrder(String cardNo) {
        JsonObject last = null;
        for (JsonObject o : ORDERS.values()) {
            if (o.get("card_number").getAsString().equals(cardNo)
                    && (last == null || o.get("orderNo").getAsString().compareTo(last.get("orderNo").getAsString()) > 0)) {
                last = o;
            }
        }
        return last;
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> encrypted, HttpExchange exchange) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, String> e : encrypted.entrySet()) {
            String value = DesCbc.decrypt(DES_KEY, e.getValue());
            p.put(e.getKey(), value == null ? e.getValue() : value);
        }
        JsonObject out = new JsonObject();
        switch (path.substring(path.lastIndexOf('/') + 1).replace(".pay", "")) {
            case "OrderNewReq":
                return newOrder(p, out);
            case "QueryOrder": {
                JsonObject order = toWrite(p.get("cardNumber"));
                if (order == null) {
                    return reply(out, "-1", "没有待写卡的订单");
                }
                out.addProperty("orderNo", order.get("orderNo").getAsString());
                out.addProperty("cost", order.get("cost").getAsString());
                return reply(out, "0", "有待写卡的订单");
            }
            case "Order8002":
                return mac2(p, out);
            case "Order8090":
                return result(p, out);
            default:
                return null;
        }
    }

    private static String newOrder(Map<String, String> p, JsonObject out) throws Exception {
        String cardNo = String.valueOf(p.get("card_number"));
        JsonObject pending = toWrite(cardNo);
        if (pending != null) {
            // a paid order that is not on the card yet: the app writes it first
            out.addProperty("orderNo", pending.get("orderNo").getAsString());
            out.addProperty("cost", pending.get("cost").getAsString());
            return reply(out, "0", "有待写卡的订单");
        }
        long amount;
        long balance;
        try {
            amount = Long.parseLong(p.get("costMoney"));
            balance = Long.parseLong(p.get("oldMount"));
        } catch (Exception e) {
            amount = 0;
            balance = 0;
        }
        if (!CARDS.containsKey(cardNo) || amount <= 0 || p.get("account") == null || p.get("account").isEmpty()) {
            return reply(out, "-1", !CARDS.containsKey(cardNo) ? "该卡不支持手机充值" : "充值金额不正确");
        }
        if (balance + amount >= MAX_BALANCE) {
            return reply(out, "-1", "卡金额最大不能超过800");
        }
        String orderNo = "XN" + TransitCard.now() + String.format("%04d", SEQUENCE.getAndIncrement());
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("account", p.get("account"));
        order.addProperty("card_number", cardNo);
        order.addProperty("cost", String.valueOf(amount));
        order.addProperty("paid", false);
        order.addProperty("written", false);
        ORDERS.put(orderNo, order);
        // the pay app's order string, signed by the app with the key it is given
        out.addProperty("orderNo", orderNo);
        out.addProperty("privateStr", Base64.getEncoder().encodeToString(SIGNING.getPrivate().getEncoded()));
        out.addProperty("pubilcStr", Base64.getEncoder().encodeToString(SIGNING.getPublic().getEncoded()));
        return reply(out, "1", "out_trade_no=\"" + orderNo + "\"&subject=\"" + cardNo + "\"&total_fee=\""
                + String.format(Locale.US, "%.2f", amount / 100.0) + "\"");
    }

    /** INITIALIZE FOR LOAD's answer (balance, counter, key version, algorithm, random, MAC1): MAC1 checked, MAC2 given */
    private static String mac2(Map<String, String> p, JsonObject out) {
        JsonObject order = ORDERS.get(String.valueOf(p.get("orderNo")));
        String init = String.valueOf(p.get("str8050")).toUpperCase(Locale.US);
        if (order == null || order != toWrite(order.get("card_number").getAsString()) || init.length() != 32) {
            return reply(out, "-1", "没有待写卡的订单");
        }
        JsonObject card = CARDS.get(order.get("card_number").getAsString());
        long amount = order.get("cost").getAsLong();
        long before = Long.parseLong(init.substring(0, 8), 16);
        String counter = init.substring(8, 12);
        byte[] sessionKey = TransitCard.tripleDes(TransitCard.hex(card.get("loadKey").getAsString()),
                TransitCard.hex(init.substring(16, 24) + counter + "8000"));
        if (!TransitCard.mac(sessionKey, String.format("%08X%08X", before, amount) + "02" + TERMINAL).equals(init.substring(24, 32))) {
            return reply(out, "-1", "MAC1校验失败");
        }
        String time = TransitCard.now();
        order.addProperty("before", before);
        order.addProperty("counter", counter);
        order.addProperty("time", time);
        out.addProperty("orderNo", order.get("orderNo").getAsString());
        out.addProperty("datetime", time);
        out.addProperty("MAC2", TransitCard.mac(sessionKey, String.format("%08X", amount) + "02" + TERMINAL + time));
        return reply(out, "1", "请写卡");
    }

    /** The write's report: status 02 with the TAC over the new balance, counter, amount, terminal and time */
    private static String result(Map<String, String> p, JsonObject out) {
        JsonObject order = ORDERS.get(String.valueOf(p.get("orderNo")));
        String tac = String.valueOf(p.get("TAC")).toUpperCase(Locale.US);
        if (order == null || !order.has("time") || !"02".equals(p.get("status")) || tac.length() != 8) {
            // a failed write leaves the order to be written on the next tap
            return reply(out, "-1", "写卡失败");
        }
        JsonObject card = CARDS.get(order.get("card_number").getAsString());
        byte[] key = TransitCard.hex(card.get("tacKey").getAsString());
        byte[] tacKey = new byte[8];
        for (int i = 0; i < 8; i++) {
            tacKey[i] = (byte) (key[i] ^ key[i + 8]);
        }
        long amount = order.get("cost").getAsLong();
        if (!tac.equals(TransitCard.mac(tacKey, String.format("%08X", order.get("before").getAsLong() + amount)
                + order.get("counter").getAsString() + String.format("%08X", amount) + "02" + TERMINAL
                + order.get("time").getAsString()))) {
            return reply(out, "-1", "TAC校验失败");
        }
        order.addProperty("written", true);
        return reply(out, "1", "充值成功");
    }

    /** the card's paid order that is not written yet */
    private static JsonObject toWrite(String cardNo) {
        for (JsonObject o : ORDERS.values()) {
            if (o.get("card_number").getAsString().equals(cardNo) && o.get("paid").getAsBoolean() && !o.get("written").getAsBoolean()) {
                return o;
            }
        }
        return null;
    }

    private static String reply(JsonObject out, String msg, String info) {
        out.addProperty("msg", msg);
        out.addProperty("info", info);
        try {
            return DesCbc.encrypt(DES_KEY, out.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
