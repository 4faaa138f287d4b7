/*
 * Stand-in for the SIM transit-card wallet server that com.pelriro.sjwht's HttpManager posts to (one address, the
 * JSON body's "tag" names the operation; under /wht). It knows the keys of the cards it issued (data/sjwht.json,
 * by card number, the same cards as stubs/card) and keeps orders in memory. Activation: tag 12 gives the validity
 * dates, tags 23 and 25 (with a Command) the MAC of a file write, keyed by the card's line protection key and the
 * card's random, tags 24 and 26 confirm. Recharge: tag 29 opens an order, which stays unpaid (there is no wallet
 * payment here; only a test's own call, pay(), marks one paid); tag 30 reports its state; tag 22 takes a paid order
 * for loading, 24 queries it, 28 gives the terminal, 25 checks the card's MAC1 and answers MAC2, 26 checks the TAC.
 * Point the code at it with AppConst.SERVER_URL = StubServer.start() + "/wht/service" (or -Dsjwht.server=...).
 */
package server;

import card.TransitCard;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Sjwht extends Handler {

    private static final String TERM_NO;
    private static final int VALID_YEARS;
    /** card keys by card number */
    private static final Map<String, JsonObject> CARDS = new ConcurrentHashMap<>();
    /** wallet orders by order number: amount (fen), paid, recharge order number, loaded */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(1);

    static {
        JsonObject seed = JsonParser.parseReader(data("sjwht.json")).getAsJsonObject();
        TERM_NO = seed.get("termNo").getAsString();
        VALID_YEARS = seed.get("validYears").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            CARDS.put(e.getAsJsonObject().get("cardNo").getAsString(), e.getAsJsonObject());
        }
    }

    /** The wallet's payment notice, for a test's own call: the order is paid */
    public static void pay(String orderNo) {
        ORDERS.get(orderNo).addProperty("paid", true);
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
        String tag = params.get("tag");
        JsonObject out = new JsonObject();
        out.addProperty("tag", tag);
        String error;
        switch (tag == null ? "" : tag) {
            case "12":
                error = activate(params, out);
                break;
            case "23":
                error = params.containsKey("Command") ? fileMac(params, out)
                        : params.containsKey("pay_order_no") ? cancel(params.get("pay_order_no")) : "不支持按卡片信息取MAC";
                break;
            case "24":
            case "30":
                error = params.containsKey("pay_order_no") || params.containsKey("order_no")
                        ? queryOrder(params.containsKey("order_no") ? params.get("order_no") : params.get("pay_order_no"), out)
                        : cardOf(params.get("data0015")) == null && !params.containsKey("sequence") ? "卡片未登记" : null;
                break;
            case "25":
                error = params.containsKey("Command") ? fileMac(params, out) : recharge(params, out);
                break;
            case "26":
                error = params.containsKey("tac") ? confirmRecharge(params) : null;
                break;
            case "22":
                error = payNotice(params.get("pay_order_no"), out);
                break;
            case "28":
                error = rechargeApply(params.get("recharge_order_no"), out);
                break;
            case "29":
                error = createOrder(params, out);
                break;
            default:
                error = "不支持的请求";
        }
        out.addProperty("result", error == null ? "00" : "01");
        out.addProperty("description", error == null ? "成功" : error);
        return out.toString();
    }

    /** The card of a file 0015 (its card number is bytes 13 to 20), or null */
    private static JsonObject cardOf(String file0015) {
        return file0015 == null || file0015.length() < 40 ? null : CARDS.get(file0015.substring(24, 40));
    }

    private static String activate(Map<String, String> params, JsonObject out) {
        if (cardOf(params.get("data0015")) == null) {
            return "卡片未登记";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        out.addProperty("StartTime", format.format(calendar.getTime()));
        calendar.add(Calendar.YEAR, VALID_YEARS);
        out.addProperty("EndTime", format.format(calendar.getTime()));
        return null;
    }

    /** The MAC of a file write: retail MAC with the line protection key, the card's random as the IV */
    private static String fileMac(Map<String, String> params, JsonObject out) {
        JsonObject card = cardOf(params.get("data0015"));
        String random = params.get("CardRand");
        if (card == null) {
            return "卡片未登记";
        }
        if (random == null || random.length() != 8) {
            return "卡片随机数有误";
        }
        out.addProperty("DicMAC", TransitCard.retailMac(TransitCard.hex(card.get("lineKey").getAsString()),
                TransitCard.hex(random + "00000000"), params.get("Command")));
        out.addProperty("AuthSeq", String.format("%012d", SEQUENCE.getAndIncrement()));
        out.addProperty("LimitedAuthSeq", String.format("%012d", SEQUENCE.getAndIncrement()));
        return null;
    }

    private static String createOrder(Map<String, String> params, JsonObject out) {
        long amount;
        try {
            amount = Long.parseLong(params.get("trademoney"));
        } catch (Exception e) {
            return "金额有误";
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Calendar.getInstance().getTime())
                + String.format("%06d", SEQUENCE.getAndIncrement());
        JsonObject order = new JsonObject();
        order.addProperty("amount", amount);
        order.addProperty("phonenum", params.get("phonenum"));
        order.addProperty("paid", false);
        ORDERS.put(orderNo, order);
        out.addProperty("order_no", orderNo);
        out.addProperty("orderinfo", "order_no=" + orderNo + "&total_amount=" + amount);
        return null;
    }

    private static String cancel(String orderNo) {
        JsonObject order = orderNo == null ? null : ORDERS.get(orderNo);
        if (order == null || order.get("paid").getAsBoolean()) {
            return order == null ? "订单不存在" : "订单已支付";
        }
        ORDERS.remove(orderNo);
        return null;
    }

    private static String queryOrder(String orderNo, JsonObject out) {
        JsonObject order = orderNo == null ? null : ORDERS.get(orderNo);
        if (order == null) {
            return "订单不存在";
        }
        out.addProperty("order_no", orderNo);
        out.addProperty("status", order.get("paid").getAsBoolean() ? "1" : "0");
        if (order.has("recharge_order_no")) {
            out.addProperty("recharge_order_no", order.get("recharge_order_no").getAsString());
        }
        return null;
    }

    private static String payNotice(String orderNo, JsonObject out) {
        JsonObject order = orderNo == null ? null : ORDERS.get(orderNo);
        if (order == null || !order.get("paid").getAsBoolean()) {
            return "订单未支付";
        }
        if (!order.has("recharge_order_no")) {
            order.addProperty("recharge_order_no", "R" + orderNo);
        }
        out.addProperty("recharge_order_no", order.get("recharge_order_no").getAsString());
        return null;
    }

    private static JsonObject loadOrder(String rechargeOrderNo) {
        for (JsonObject order : ORDERS.values()) {
            if (order.has("recharge_order_no") && order.get("recharge_order_no").getAsString().equals(rechargeOrderNo)) {
                return order;
            }
        }
        return null;
    }

    private static String rechargeApply(String rechargeOrderNo, JsonObject out) {
        JsonObject order = rechargeOrderNo == null ? null : loadOrder(rechargeOrderNo);
        if (order == null || order.has("loaded")) {
            return order == null ? "充值订单不存在" : "订单已圈存";
        }
        out.addProperty("recharge_order_no", rechargeOrderNo);
        out.addProperty("term_no", TERM_NO);
        return null;
    }

    /** Checks MAC1 with the session key of the card's load key, then answers MAC2 for the credit */
    private static String recharge(Map<String, String> params, JsonObject out) {
        JsonObject card = CARDS.get(String.valueOf(params.get("card_no")));
        JsonObject order = loadOrder(params.get("recharge_order_no"));
        if (card == null) {
            return "卡片未登记";
        }
        if (order == null || order.has("loaded")) {
            return order == null ? "充值订单不存在" : "订单已圈存";
        }
        String amount = String.format("%08X", order.get("amount").getAsLong());
        String term = params.get("term_no");
        byte[] sessionKey = TransitCard.tripleDes(TransitCard.hex(card.get("loadKey").getAsString()),
                TransitCard.hex(params.get("random") + String.format("%04X", Integer.parseInt(params.get("online_counter"))) + "8000"));
        String mac1 = TransitCard.mac(sessionKey, String.format("%08X", Long.parseLong(params.get("balance"))) + amount + "02" + term);
        if (!mac1.equalsIgnoreCase(params.get("mac1"))) {
            return "MAC1校验失败";
        }
        String loadTime = TransitCard.now();
        order.addProperty("online_counter", params.get("online_counter"));
        order.addProperty("term_no", term);
        order.addProperty("load_time", loadTime);
        out.addProperty("recharge_order_no", params.get("recharge_order_no"));
        out.addProperty("money", String.valueOf(order.get("amount").getAsLong()));
        out.addProperty("wht_id", "W" + params.get("recharge_order_no"));
        out.addProperty("term_no", term);
        out.addProperty("sequence", String.format("%012d", SEQUENCE.getAndIncrement()));
        out.addProperty("card_no", params.get("card_no"));
        out.addProperty("load_time", loadTime);
        out.addProperty("mac2", TransitCard.mac(sessionKey, amount + "02" + term + loadTime));
        out.addProperty("apply_msg_id", String.format("%012d", SEQUENCE.getAndIncrement()));
        return null;
    }

    /** Checks the card's TAC over the new balance and the load, then books the order as loaded */
    private static String confirmRecharge(Map<String, String> params) {
        JsonObject card = CARDS.get(String.valueOf(params.get("card_no")));
        JsonObject order = loadOrder(params.get("recharge_order_no"));
        if (card == null || order == null || !order.has("load_time")) {
            return "充值订单不存在";
        }
        byte[] key = TransitCard.hex(card.get("tacKey").getAsString());
        byte[] tacKey = new byte[8];
        for (int i = 0; i < 8; i++) {
            tacKey[i] = (byte) (key[i] ^ key[i + 8]);
        }
        String tac = TransitCard.mac(tacKey, String.format("%08X", Long.parseLong(params.get("after_bal")))
                + String.format("%04X", Integer.parseInt(order.get("online_counter").getAsString()))
                + String.format("%08X", order.get("amount").getAsLong()) + "02" + order.get("term_no").getAsString()
                + order.get("load_time").getAsString());
        if (!tac.equalsIgnoreCase(params.get("tac"))) {
            return "TAC校验失败";
        }
        order.addProperty("loaded", true);
        return null;
    }
}
