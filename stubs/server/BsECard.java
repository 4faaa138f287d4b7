/*
 * Stand-in for the Baoshan transit-card recharge server that mybus.baoshanecard calls (under /MyBusPayBs:
 * CommomFunctionsForBSECard, system property bsecard.server = host:port; the code's default names a fixed private
 * address, so StubServer.start() always sets it). order0010 opens a recharge order for the card the screen read and
 * gives the commands the card runs to start the load (SELECT, VERIFY, INITIALIZE FOR LOAD with this terminal),
 * with the terminal, application type, city code and trade number; the order stays unpaid (there is no payment
 * here, and the app goes no further than the load's first step). order5102 takes the load's step report and notes
 * it; for an unpaid order it answers that the load can't go on. Parameter values come DES-encrypted with
 * BaseActivityBSECard.desKey (names plain), and so does every answer. Terminal, city code and application type:
 * data/bsecard.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BsECard extends Handler {

    public static final String DES_KEY = "BSECARD8";
    private static final JsonObject SEED = JsonParser.parseReader(data("bsecard.json")).getAsJsonObject();
    /** orders by TRADENO: ACCOUNT, CADNO, MONEY (fen), paid, step (the last one reported) */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(1);

    /** The last order placed for a card, for a test's own check */
    public static JsonObject lastOrder(String cardNo) {
        return CardRecharge.lastOrder(ORDERS, "CADNO", "TRADENO", cardNo);
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> encrypted, HttpExchange exchange) throws Exception {
        Map<String, String> p = CardRecharge.plain(DES_KEY, encrypted, false);
        JsonObject out = new JsonObject();
        switch (CardRecharge.op(path)) {
            case "order0010":
                return newOrder(p, out);
            case "order5102": {
                JsonObject order = ORDERS.get(String.valueOf(p.get("TRADENO")));
                if (order == null || !order.get("CADNO").getAsString().equals(p.get("APPSID"))
                        || !order.get("ACCOUNT").getAsString().equals(p.get("ACCOUNT"))) {
                    return reply(out, "0", "订单不存在");
                }
                order.addProperty("step", String.valueOf(p.get("STEP")));
                return order.get("paid").getAsBoolean() ? reply(out, "1", "圈存初始化完成") : reply(out, "0", "订单未支付，不能充值");
            }
            default:
                return null;
        }
    }

    private static String newOrder(Map<String, String> p, JsonObject out) {
        long amount = CardRecharge.fen(p.get("MONEY"))[0];
        String cardNo = p.get("CADNO");
        if (cardNo == null || cardNo.isEmpty() || p.get("ACCOUNT") == null || p.get("ACCOUNT").isEmpty()) {
            return reply(out, "0", "请先贴卡读取卡片信息");
        }
        if (amount <= 0) {
            return reply(out, "0", "充值金额不正确");
        }
        String tradeNo = CardRecharge.orderNo("BS", SEQUENCE);
        String terminal = SEED.get("terminal").getAsString();
        JsonObject order = new JsonObject();
        order.addProperty("TRADENO", tradeNo);
        order.addProperty("ACCOUNT", p.get("ACCOUNT"));
        order.addProperty("CADNO", cardNo);
        order.addProperty("MONEY", String.valueOf(amount));
        order.addProperty("paid", false);
        ORDERS.put(tradeNo, order);
        JsonArray apdu = new JsonArray();
        for (String command : CardRecharge.loadCommands(CardRecharge.SELECT, amount, terminal)) {
            JsonObject a = new JsonObject();
            a.addProperty("DATAFLAG", "0");
            a.addProperty("APDUDATA", command);
            a.addProperty("RETSW", "9000");
            a.addProperty("ENCFLAG", "0");
            apdu.add(a);
        }
        out.addProperty("TERNO", terminal);
        out.addProperty("OPNO", SEED.get("opno").getAsString());
        out.addProperty("SCODE", SEED.get("scode").getAsString());
        out.addProperty("TRADENO", tradeNo);
        out.add("APDU", apdu);
        out.addProperty("zfinfo", CardRecharge.payString(tradeNo, amount, cardNo));
        return reply(out, "1", null);
    }

    private static String reply(JsonObject out, String msg, String info) {
        return CardRecharge.reply(DES_KEY, out, msg, info);
    }
}
