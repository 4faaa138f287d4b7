/*
 * Stand-in for the Taizhou transit-card recharge server that mybus.taizhouecard calls (under /MyBusPayTz:
 * CommomFunctionsForTZECard, system property tzecard.server = host:port). The card screen reads and writes the card
 * with the commands this server gives and sends it the card's answers, so the server does the card's side of the
 * work: GetCardCmd gives the read (SELECT the transport application, READ BINARY 0015, GET BALANCE), GetCardInfo
 * parses the answers into the card's number, type and balance; OrderNewReq opens a recharge order, which stays
 * unpaid (there is no payment here; only a test's own call, pay(), marks one paid); QueryOrder tells a tapped card of
 * its paid order, GetChargeCmd gives INITIALIZE FOR LOAD, GetMacV2 checks MAC1 and gives CREDIT FOR LOAD with MAC2,
 * SendResultV2 checks the TAC and books the load; GetCardRec, QueryOrder4, UpdateOrder (refund request) and
 * CardOrderQuery report on them. A load whose result never came back (MAC2 given, no SendResultV2) is "交易确认中":
 * CardOrderQuery asks for a tap (cmd 2), CardManager gives the balance read and CardManager2 books the load if the
 * card's balance holds it, else sets the order back to be written or refunded. Parameter names and values come DES-encrypted with BaseActivityTZECard.desKey
 * (the read command list comes plain) and so does every answer. Card keys: data/tzecard.json, by card number,
 * the card of stubs/card/tz_card.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TzECard extends Handler {

    static final String DES_KEY = "TZECARD8";
    private static final String AID = "A00000000386980701";
    private static final String TERMINAL;
    private static final long MAX_BALANCE;
    /** cards by card number: type, keys, the issuer's transaction records */
    private static final Map<String, JsonObject> CARDS;
    /** orders by biz_id: account, card_no, ord_amt (fen), paid, written, refund; during a write its session */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(1);

    static {
        JsonObject seed = JsonParser.parseReader(data("tzecard.json")).getAsJsonObject();
        TERMINAL = seed.get("terminal").getAsString();
        MAX_BALANCE = seed.get("maxBalance").getAsLong();
        CARDS = CardRecharge.cards(seed);
    }

    /** The payment notice, for a test's own call: the order is paid */
    public static void pay(String bizId) {
        ORDERS.get(bizId).addProperty("paid", true);
    }

    /** The last order placed for a card, for a test's own check */
    public static JsonObject lastOrder(String cardNo) {
        return CardRecharge.lastOrder(ORDERS, "card_no", "biz_id", cardNo);
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> encrypted, HttpExchange exchange) throws Exception {
        Map<String, String> p = CardRecharge.plain(DES_KEY, encrypted, true);
        JsonObject out = new JsonObject();
        switch (CardRecharge.op(path)) {
            case "GetCardCmd":
                out.addProperty("msg", "1");
                out.addProperty("info", "00A40400" + String.format("%02X", AID.length() / 2) + AID + ",00B0950000,805C000204");
                break;
            case "GetCardInfo":
                cardInfo(p, out);
                break;
            case "OrderNewReq":
                newOrder(p, out, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/MyBusPayTz/PayContorller/PayPage.pay");
                break;
            case "PayPage":
                return CardRecharge.payPage(encrypted.get("biz_id"));
            case "QueryOrder": {
                JsonObject order = toWrite(p.get("card_no"));
                if (order == null) {
                    return reply(out, "0", "没有待写卡的订单");
                }
                out.addProperty("msg", "-1");
                out.addProperty("info", order.get("ord_amt").getAsString());
                out.addProperty("biz_id", order.get("biz_id").getAsString());
                break;
            }
            case "GetChargeCmd": {
                JsonObject order = toWrite(p.get("card_no"));
                if (order == null || !order.get("ord_amt").getAsString().equals(p.get("ord_amt"))) {
                    return reply(out, "0", "没有待写卡的订单");
                }
                out.addProperty("msg", "1");
                out.addProperty("info", String.join(",", CardRecharge.loadCommands(
                        "00A40400" + String.format("%02X", AID.length() / 2) + AID, order.get("ord_amt").getAsLong(), TERMINAL)));
                break;
            }
            case "GetMacV2":
                mac2(p, out);
                break;
            case "SendResultV2":
                result(p, out);
                break;
            case "GetCardRec":
                records(p, out);
                break;
            case "QueryOrder4":
                userOrders(p, out);
                break;
            case "UpdateOrder": {
                JsonObject order = ORDERS.get(String.valueOf(p.get("biz_id")));
                if (order == null || !order.get("paid").getAsBoolean() || order.get("written").getAsBoolean() || order.has("time")
                        || !order.get("account").getAsString().equals(p.get("user_account"))) {
                    return reply(out, "0", "该订单不能申请退款");
                }
                order.addProperty("refund", true);
                return reply(out, "1", "退款申请已提交，请等待审核");
            }
            case "CardOrderQuery": {
                JsonObject order = ORDERS.get(String.valueOf(p.get("order_no")));
                if (order == null) {
                    return reply(out, "0", "订单不存在");
                }
                out.addProperty("msg", "1");
                out.addProperty("cmd", order.get("written").getAsBoolean() ? "1" : order.has("time") ? "2" : "3");
                out.addProperty("info", order.get("written").getAsBoolean() ? "已充值到卡" : "请在充值页面贴卡完成写卡");
                break;
            }
            case "CardManager": {
                JsonObject order = confirming(p);
                if (order == null) {
                    return reply(out, "0", "该订单无需确认");
                }
                out.addProperty("apdulist", "00A40400" + String.format("%02X", AID.length() / 2) + AID + ",805C000204");
                return reply(out, "1", "请重新贴卡");
            }
            case "CardManager2": {
                JsonObject order = confirming(p);
                String[] answers = String.valueOf(p.get("apdulist")).toUpperCase(Locale.US).split(",");
                if (order == null || answers.length != 2 || answers[1].length() != 12 || !answers[1].endsWith("9000")) {
                    return reply(out, "0", "读卡失败，请重试");
                }
                // the card holds the load when its balance is the one before the load and the amount
                if (Long.parseLong(answers[1].substring(0, 8), 16) == order.get("before").getAsLong() + order.get("ord_amt").getAsLong()) {
                    book(order);
                    return reply(out, "1", "充值已到卡，交易完成");
                }
                order.remove("time");
                return reply(out, "1", "卡片未充值成功，可重新贴卡写卡或申请退款");
            }
            default:
                return null;
        }
        return DesCbc.encrypt(DES_KEY, out.toString());
    }

    /** The read's answers: SELECT, 0015 (30 bytes: issuer, type, version, serial, dates), balance */
    private static void cardInfo(Map<String, String> p, JsonObject out) {
        String[] answers = String.valueOf(p.get("apdulist")).toUpperCase(Locale.US).split(",");
        if (answers.length != 3 || !answers[1].endsWith("9000") || answers[1].length() != 64 || !answers[2].endsWith("9000")
                || answers[2].length() != 12) {
            out.addProperty("msg", "0");
            return;
        }
        String file = answers[1];
        String cardNo = file.substring(20, 40);
        JsonObject card = CARDS.get(cardNo);
        if (card == null) {
            out.addProperty("msg", "0");
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("cardno", cardNo);
        info.addProperty("cardfaceno", cardNo.substring(cardNo.length() - 10));
        info.addProperty("cardtype", file.substring(16, 18));
        info.addProperty("cardstatus", "1");
        info.addProperty("cardsaledate", file.substring(40, 48));
        info.addProperty("cardvaldate", file.substring(48, 56));
        info.addProperty("cardbal", String.valueOf(Long.parseLong(answers[2].substring(0, 8), 16)));
        info.addProperty("maxsvamt", String.valueOf(MAX_BALANCE));
        out.addProperty("msg", "1");
        out.add("info", info);
    }

    private static void newOrder(Map<String, String> p, JsonObject out, String payPage) {
        JsonObject card = CARDS.get(String.valueOf(p.get("card_no")));
        long[] fen = CardRecharge.fen(p.get("ord_amt"), p.get("card_balance"));
        long amount = fen[0];
        long balance = fen[1];
        if (card == null || amount <= 0 || p.get("account") == null || p.get("account").isEmpty()) {
            reply(out, "0", card == null ? "请先贴卡读取卡片信息" : "充值金额不正确");
            return;
        }
        if (balance + amount >= MAX_BALANCE) {
            reply(out, "0", "卡金额最大不能超过1000");
            return;
        }
        String bizId = CardRecharge.orderNo("TZ", SEQUENCE);
        JsonObject order = new JsonObject();
        order.addProperty("biz_id", bizId);
        order.addProperty("account", p.get("account"));
        order.addProperty("card_no", p.get("card_no"));
        order.addProperty("ord_amt", String.valueOf(amount));
        order.addProperty("payType", String.valueOf(p.get("payType")));
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        order.addProperty("paid", false);
        order.addProperty("written", false);
        order.addProperty("refund", false);
        ORDERS.put(bizId, order);
        out.addProperty("msg", "1");
        out.addProperty("biz_id", bizId);
        // what the payment takes: the order string of the pay app (payType 1), or the page of the web pay
        out.addProperty("info", "1".equals(p.get("payType")) ? CardRecharge.payString(bizId, amount, p.get("card_no"))
                : payPage + "?biz_id=" + bizId);
    }

    /** INITIALIZE FOR LOAD's answer (the last of the list): MAC1 checked, CREDIT FOR LOAD with MAC2 given */
    private static void mac2(Map<String, String> p, JsonObject out) {
        JsonObject order = toWrite(p.get("card_no"));
        String[] answers = String.valueOf(p.get("apdulist")).toUpperCase(Locale.US).split(",");
        String init = answers[answers.length - 1];
        if (order == null || init.length() != 36 || !init.endsWith("9000")) {
            reply(out, "0", "发起充值请求失败");
            return;
        }
        String mac2 = CardRecharge.mac2(CARDS.get(order.get("card_no").getAsString()), order, order.get("ord_amt").getAsLong(), TERMINAL, init);
        if (mac2 == null) {
            reply(out, "0", "MAC1校验失败");
            return;
        }
        out.addProperty("msg", "1");
        out.addProperty("info", "805200000B" + order.get("time").getAsString() + mac2 + "08");
    }

    /** CREDIT FOR LOAD's answer: the TAC checked, the load booked */
    private static void result(Map<String, String> p, JsonObject out) {
        JsonObject order = ORDERS.get(String.valueOf(p.get("biz_id")));
        String answer = String.valueOf(p.get("apdulist")).toUpperCase(Locale.US);
        if (order == null || !order.has("time") || answer.length() != 12 || !answer.endsWith("9000")) {
            reply(out, "0", "写卡失败");
            return;
        }
        JsonObject card = CARDS.get(order.get("card_no").getAsString());
        long amount = order.get("ord_amt").getAsLong();
        if (!CardRecharge.tacRight(card, order, amount, TERMINAL, answer.substring(0, 8))) {
            reply(out, "0", "TAC校验失败");
            return;
        }
        book(order);
        reply(out, "1", "充值成功");
    }

    /** the load is on the card: the order is written and the load booked in the card's records */
    private static void book(JsonObject order) {
        JsonObject card = CARDS.get(order.get("card_no").getAsString());
        long amount = order.get("ord_amt").getAsLong();
        String time = order.get("time").getAsString();
        order.addProperty("written", true);
        JsonObject record = new JsonObject();
        record.addProperty("txnamt", String.format("%04X", amount));
        record.addProperty("txndate", time.substring(0, 8));
        record.addProperty("txntime", time.substring(8));
        record.addProperty("txntype", "5163");
        record.addProperty("txntypedesc", "充值");
        JsonArray records = new JsonArray();
        records.add(record);
        records.addAll(card.getAsJsonArray("records"));
        card.add("records", records);
    }

    /** the tapped card's paid order whose load's result never came back */
    private static JsonObject confirming(Map<String, String> p) {
        JsonObject order = ORDERS.get(String.valueOf(p.get("order_no")));
        return order != null && order.get("card_no").getAsString().equals(p.get("card_no")) && order.get("paid").getAsBoolean()
                && !order.get("written").getAsBoolean() && order.has("time") ? order : null;
    }

    private static void records(Map<String, String> p, JsonObject out) {
        JsonObject card = CARDS.get(String.valueOf(p.get("cardno")));
        if (card == null) {
            reply(out, "0", "卡号不正确");
            return;
        }
        JsonArray all = card.getAsJsonArray("records");
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("currpage", "1")));
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("recnumperpage", "20")));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            JsonObject row = all.get(i).getAsJsonObject().deepCopy();
            row.addProperty("index", String.valueOf(i + 1));
            rows.add(row);
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalnum", String.valueOf(all.size()));
        info.add("txndetail", rows);
        out.addProperty("msg", "1");
        out.add("info", info);
    }

    private static void userOrders(Map<String, String> p, JsonObject out) {
        JsonArray list = new JsonArray();
        for (JsonObject o : ORDERS.values()) {
            if (!o.get("account").getAsString().equals(p.get("user_account")) || !o.get("paid").getAsBoolean()) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("biz_id", o.get("biz_id").getAsString());
            row.addProperty("orderNo", o.get("biz_id").getAsString());
            row.addProperty("card_no", o.get("card_no").getAsString());
            row.addProperty("ord_amt", o.get("ord_amt").getAsString());
            row.addProperty("createTime", o.get("createTime").getAsString());
            row.addProperty("allStatus", o.get("written").getAsBoolean() ? "充值成功"
                    : o.get("refund").getAsBoolean() ? "退款审核中" : o.has("time") ? "交易确认中" : "可申请退款");
            list.add(row);
        }
        out.addProperty("msg", list.size() == 0 ? "-1" : "1");
        out.add("info", list);
    }

    /** the card's paid order that is not written yet and not being refunded */
    private static JsonObject toWrite(String cardNo) {
        return CardRecharge.toWrite(ORDERS, "card_no", cardNo);
    }

    private static String reply(JsonObject out, String msg, String info) {
        return CardRecharge.reply(DES_KEY, out, msg, info);
    }
}
