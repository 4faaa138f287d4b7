/*
 * Stand-in for the Wenzhou transit-card recharge server that mybus.wenzhouecard calls (under /MyBusPayWz:
 * CommomFunctionsForWZECard, system property wzecard.server = host:port). The screen reads the card's number and
 * balance itself; OrderNewReq opens a recharge order, which stays unpaid (there is no payment here; only a test's
 * own call, pay(), marks one paid); QueryOrder tells a tapped card of its paid order that is not written yet (the
 * refund screen asks it too). ChargeNew writes it in three steps (reqseq): 0 gives the command list (SELECT,
 * VERIFY, INITIALIZE FOR LOAD), 1 checks MAC1 in the card's answers and gives CREDIT FOR LOAD with MAC2, 2 checks
 * the TAC and books the load. OrderRefundReq refunds a paid order that was not written. Parameter values come
 * DES-encrypted with BaseActivityWZECard.desKey (names plain), and so does every answer. Card keys:
 * data/wzecard.json, by card number, the card of stubs/card/wz_card.json.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class WzECard extends Handler {

    static final String DES_KEY = "CHANGEME";
    private static final String TERMINAL;
    private static final long MAX_BALANCE;
    /** card keys by card number */
    private static final Map<String, JsonObject> CARDS;
    /** orders by orderid: account, cardno, txmamt (fen), paid, written, refund; during a write its session */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(1);

    static {
        JsonObject seed = JsonParser.parseReader(data("wzecard.json")).getAsJsonObject();
        TERMINAL = seed.get("terminal").getAsString();
        MAX_BALANCE = seed.get("maxBalance").getAsLong();
        CARDS = CardRecharge.cards(seed);
    }

    /** The payment notice, for a test's own call: the order is paid */
    public static void pay(String orderId) {
        ORDERS.get(orderId).addProperty("paid", true);
    }

    /** The last order placed for a card, for a test's own check */
    public static JsonObject lastOrder(String cardNo) {
        return CardRecharge.lastOrder(ORDERS, "cardno", "orderid", cardNo);
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> encrypted, HttpExchange exchange) throws Exception {
        Map<String, String> p = CardRecharge.plain(DES_KEY, encrypted, false);
        JsonObject out = new JsonObject();
        switch (CardRecharge.op(path)) {
            case "OrderNewReq":
                return newOrder(p, out, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/MyBusPayWz/PayContorller/PayPage.pay");
            case "PayPage":
                return CardRecharge.payPage(encrypted.get("orderid"));
            case "QueryOrder": {
                JsonObject order = toWrite(p.get("cardno"), p.get("account"));
                if (order == null) {
                    return reply(out, "0", "没有待写卡的订单");
                }
                out.addProperty("account", order.get("account").getAsString());
                out.addProperty("orderid", order.get("orderid").getAsString());
                out.addProperty("txmamt", order.get("txmamt").getAsString());
                out.addProperty("lstapdunum", "0");
                out.addProperty("lstapdulist", "");
                return reply(out, "1", "有待写卡的订单");
            }
            case "ChargeNew":
                return charge(p, out);
            case "OrderRefundReq": {
                JsonObject order = ORDERS.get(String.valueOf(p.get("orderid")));
                if (order == null || order != toWrite(p.get("cardno"), p.get("account"))) {
                    return reply(out, "-1", "该订单不能退款");
                }
                order.addProperty("refund", true);
                return reply(out, "0", "退款申请已受理，款项将原路退回");
            }
            default:
                return null;
        }
    }

    private static String newOrder(Map<String, String> p, JsonObject out, String payPage) {
        JsonObject card = CARDS.get(String.valueOf(p.get("cardno")));
        long[] fen = CardRecharge.fen(p.get("txmamt"), p.get("cardbal"));
        long amount = fen[0];
        long balance = fen[1];
        if (card == null || amount <= 0 || p.get("account") == null || p.get("account").isEmpty()) {
            return reply(out, "0", card == null ? "请先贴卡读取卡片信息" : "充值金额不正确");
        }
        if (balance + amount >= MAX_BALANCE) {
            return reply(out, "0", "卡金额最大不能超过1000");
        }
        String orderId = CardRecharge.orderNo("WZ", SEQUENCE);
        JsonObject order = new JsonObject();
        order.addProperty("orderid", orderId);
        order.addProperty("account", p.get("account"));
        order.addProperty("cardno", p.get("cardno"));
        order.addProperty("txmamt", String.valueOf(amount));
        order.addProperty("paid", false);
        order.addProperty("written", false);
        order.addProperty("refund", false);
        ORDERS.put(orderId, order);
        out.addProperty("orderid", orderId);
        // what the payment takes: the order string of the pay app (03), or the page of the web pay (04)
        return reply(out, "1", "03".equals(p.get("paypantype")) ? CardRecharge.payString(orderId, amount, p.get("cardno"))
                : payPage + "?orderid=" + orderId);
    }

    /** One step of the write, told apart by reqseq */
    private static String charge(Map<String, String> p, JsonObject out) {
        JsonObject order = ORDERS.get(String.valueOf(p.get("orderid")));
        if (order == null || order != toWrite(order.get("cardno").getAsString(), p.get("account"))) {
            return reply(out, "0", "没有待写卡的订单");
        }
        JsonObject card = CARDS.get(order.get("cardno").getAsString());
        long amount = order.get("txmamt").getAsLong();
        String[] answers = String.valueOf(p.get("lstapdulist")).toUpperCase(Locale.US).split(",");
        String answer = answers[answers.length - 1];
        out.addProperty("account", order.get("account").getAsString());
        out.addProperty("orderid", order.get("orderid").getAsString());
        switch (String.valueOf(p.get("reqseq"))) {
            case "0":
                out.addProperty("lstapdunum", "3");
                out.addProperty("lstapdulist", String.join(",", CardRecharge.loadCommands(CardRecharge.SELECT, amount, TERMINAL)));
                return reply(out, "1", "请写卡");
            case "1": {
                // INITIALIZE FOR LOAD's answer: balance, counter, key version, algorithm, random, MAC1
                if (answer.length() != 36 || !answer.endsWith("9000")) {
                    return reply(out, "0", "发起充值请求失败");
                }
                String mac2 = CardRecharge.mac2(card, order, amount, TERMINAL, answer);
                if (mac2 == null) {
                    return reply(out, "0", "MAC1校验失败");
                }
                out.addProperty("lstapdunum", "1");
                out.addProperty("lstapdulist", "805200000B" + order.get("time").getAsString() + mac2 + "08");
                return reply(out, "1", "请写卡");
            }
            case "2": {
                // CREDIT FOR LOAD's answer: the TAC over the new balance, counter, amount, terminal and time
                if (!order.has("time") || answer.length() != 12 || !answer.endsWith("9000")) {
                    return reply(out, "0", "写卡失败");
                }
                if (!CardRecharge.tacRight(card, order, amount, TERMINAL, answer.substring(0, 8))) {
                    return reply(out, "0", "TAC校验失败");
                }
                order.addProperty("written", true);
                return reply(out, "1", "充值成功");
            }
            default:
                return reply(out, "0", "请求不正确");
        }
    }

    /** the card's paid order, placed from this account, that is neither written nor refunded */
    private static JsonObject toWrite(String cardNo, String account) {
        return CardRecharge.toWrite(ORDERS, "cardno", cardNo, account);
    }

    private static String reply(JsonObject out, String msg, String info) {
        return CardRecharge.reply(DES_KEY, out, msg, info);
    }
}
