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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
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
    private static final Map<String, JsonObject> CARDS;
    /** orders by orderNo: account, card_number, cost (fen), paid, written; during a write its session */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(1);

    static {
        JsonObject seed = JsonParser.parseReader(data("xnecard.json")).getAsJsonObject();
        MAX_BALANCE = seed.get("maxBalance").getAsLong();
        CARDS = CardRecharge.cards(seed);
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
        return CardRecharge.lastOrder(ORDERS, "card_number", "orderNo", cardNo);
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> encrypted, HttpExchange exchange) throws Exception {
        Map<String, String> p = CardRecharge.plain(DES_KEY, encrypted, false);
        JsonObject out = new JsonObject();
        switch (CardRecharge.op(path)) {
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
        long[] fen = CardRecharge.fen(p.get("costMoney"), p.get("oldMount"));
        long amount = fen[0];
        long balance = fen[1];
        if (!CARDS.containsKey(cardNo) || amount <= 0 || p.get("account") == null || p.get("account").isEmpty()) {
            return reply(out, "-1", !CARDS.containsKey(cardNo) ? "该卡不支持手机充值" : "充值金额不正确");
        }
        if (balance + amount >= MAX_BALANCE) {
            return reply(out, "-1", "卡金额最大不能超过800");
        }
        String orderNo = CardRecharge.orderNo("XN", SEQUENCE);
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
        String mac2 = CardRecharge.mac2(CARDS.get(order.get("card_number").getAsString()), order, order.get("cost").getAsLong(), TERMINAL, init);
        if (mac2 == null) {
            return reply(out, "-1", "MAC1校验失败");
        }
        out.addProperty("orderNo", order.get("orderNo").getAsString());
        out.addProperty("datetime", order.get("time").getAsString());
        out.addProperty("MAC2", mac2);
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
        if (!CardRecharge.tacRight(CARDS.get(order.get("card_number").getAsString()), order, order.get("cost").getAsLong(), TERMINAL, tac)) {
            return reply(out, "-1", "TAC校验失败");
        }
        order.addProperty("written", true);
        return reply(out, "1", "充值成功");
    }

    /** the card's paid order that is not written yet */
    private static JsonObject toWrite(String cardNo) {
        return CardRecharge.toWrite(ORDERS, "card_number", cardNo);
    }

    private static String reply(JsonObject out, String msg, String info) {
        return CardRecharge.reply(DES_KEY, out, msg, info);
    }
}
