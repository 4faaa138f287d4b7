/*
 * Stand-in for the Taizhou cloud-card platforms that mybus.taizhouyunka calls (under /tzyunka/old and /tzyunka/new:
 * UrlAddress.TAIZHOU_BASE_URL, the Taizhou public-transport card, and TAIZHOU_NEW_BASE_URL, the interconnection
 * card). Each keeps its users' cards in memory (seeded from data/tzyunka.json): /config, /queryVCard, /applyVCard
 * (opens a card for the mobile, with the holder's name and ID number), /requestQRCode (a ride code for a card in
 * use with at least leastAmt on it), /applyRecharge (opens an order, which stays unpaid: there is no payment here;
 * only a test's own call, pay(), credits one), /queryRecords (recharge orders or rides of a month), /closeVCard and
 * /cancelCloseVCard (refund requested, withdrawn). The form is signed as OkHttpUtils signs it: MD5 of the non-empty
 * "key=value" pairs in key order joined with "&", then "&saltKey=" and the timeStamp.
 */
package server;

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
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TzYunka extends Handler {

    private static final int STATE_NORMAL = 1;
    private static final int STATE_CARD_REFUNDING = 2;
    private static final int STATE_CARD_REFUNDED = 8;

    private static final JsonObject CONFIG;
    /** the cards of each platform ("old", "new") by mobile */
    private static final Map<String, Map<String, JsonObject>> CARDS = new ConcurrentHashMap<>();
    private static final List<JsonObject> RIDES = new ArrayList<>();
    /** recharge orders by trade number: card_no, amount (fen), order_status (0 unpaid, 1 done), pay_time */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(1);

    static {
        JsonObject seed = JsonParser.parseReader(data("tzyunka.json")).getAsJsonObject();
        CONFIG = seed.getAsJsonObject("config");
        for (Map.Entry<String, JsonElement> platform : seed.getAsJsonObject("cards").entrySet()) {
            Map<String, JsonObject> cards = new ConcurrentHashMap<>();
            for (JsonElement e : platform.getValue().getAsJsonArray()) {
                cards.put(e.getAsJsonObject().get("mobile").getAsString(), e.getAsJsonObject());
            }
            CARDS.put(platform.getKey(), cards);
        }
        for (JsonElement e : seed.getAsJsonArray("rides")) {
            RIDES.add(e.getAsJsonObject());
        }
    }

    /** The payment notice, for a test's own call: the order is paid and its amount credited to the card */
    public static void pay(String tradeNo) {
        JsonObject order = ORDERS.get(tradeNo);
        order.addProperty("order_status", 1);
        order.addProperty("pay_time", now());
        JsonObject card = cardNo(order.get("card_no").getAsString());
        card.addProperty("balance", card.get("balance").getAsInt() + order.get("amount").getAsInt());
    }

    /** The recharge orders of a card, for a test's own check */
    public static List<JsonObject> ordersOf(String cardNo) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : ORDERS.values()) {
            if (o.get("card_no").getAsString().equals(cardNo)) {
                list.add(o);
            }
        }
        return list;
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> p, HttpExchange exchange) throws Exception {
        String[] parts = path.split("/", 3);
        if (parts.length < 3 || !CARDS.containsKey(parts[1])) {
            return null;
        }
        Map<String, JsonObject> cards = CARDS.get(parts[1]);
        String op = parts[2];
        if (!signOf(p).equalsIgnoreCase(String.valueOf(p.get("sign")))) {
            return fail("sign-error", "签名错误").toString();
        }
        JsonObject card = p.get("mobile") == null ? null : cards.get(p.get("mobile"));
        switch (op) {
            case "config": {
                JsonObject out = ok("");
                for (Map.Entry<String, JsonElement> e : CONFIG.entrySet()) {
                    out.add(e.getKey(), e.getValue());
                }
                return out.toString();
            }
            case "queryVCard":
                if (card == null) {
                    return fail("card-not-exists", "您还没有开通乘车码").toString();
                }
                JsonObject state = ok("");
                state.addProperty("card_no", card.get("card_no").getAsString());
                state.addProperty("balance", card.get("balance").getAsInt());
                state.addProperty("status", card.get("status").getAsInt());
                return state.toString();
            case "applyVCard":
                return apply(cards, card, p).toString();
            case "requestQRCode":
                return qrCode(card, p).toString();
            case "applyRecharge":
                return recharge(card, p).toString();
            case "queryRecords":
                return records(card, p).toString();
            case "closeVCard":
                if (card == null || card.get("status").getAsInt() != STATE_NORMAL) {
                    return fail("status-error", "当前卡状态不能退卡").toString();
                }
                card.addProperty("status", STATE_CARD_REFUNDING);
                return closed(card).toString();
            case "cancelCloseVCard":
                if (card == null || card.get("status").getAsInt() != STATE_CARD_REFUNDING) {
                    return fail("status-error", "没有正在进行的退卡").toString();
                }
                card.addProperty("status", STATE_NORMAL);
                return closed(card).toString();
            default:
                return null;
        }
    }

    private static JsonObject apply(Map<String, JsonObject> cards, JsonObject card, Map<String, String> p) {
        String name = p.get("name");
        String certNo = p.get("certNo");
        if (name == null || name.trim().isEmpty() || certNo == null || !certNo.matches("\\d{17}[\\dXx]")) {
            return fail("param-error", "请填写正确的姓名和身份证号");
        }
        if (card != null && card.get("status").getAsInt() != STATE_CARD_REFUNDED) {
            return fail("card-exists", "您已开通乘车码");
        }
        JsonObject opened = new JsonObject();
        opened.addProperty("mobile", p.get("mobile"));
        opened.addProperty("card_no", String.format("3310%012d", SEQUENCE.getAndIncrement() + 1000));
        opened.addProperty("name", name.trim());
        opened.addProperty("balance", 0);
        opened.addProperty("status", STATE_NORMAL);
        cards.put(p.get("mobile"), opened);
        return ok("开通成功");
    }

    private static JsonObject qrCode(JsonObject card, Map<String, String> p) {
        if (card == null || !card.get("card_no").getAsString().equals(p.get("cardNo"))) {
            return fail("card-not-exists", "卡号不正确");
        }
        int status = card.get("status").getAsInt();
        if (status != STATE_NORMAL) {
            return fail("status-error", "当前卡状态不能乘车");
        }
        if (card.get("balance").getAsInt() < Integer.parseInt(CONFIG.get("leastAmt").getAsString())) {
            return fail("balance-low", "余额不足，请先充值");
        }
        // the code a bus reader checks: card number, time and a digest over both
        String body = card.get("card_no").getAsString() + "|" + now();
        JsonObject out = ok("");
        out.addProperty("qrcode_content", Base64.getEncoder().encodeToString(
                (body + "|" + md5(body).substring(0, 8)).getBytes(StandardCharsets.ISO_8859_1)));
        return out;
    }

    private static JsonObject recharge(JsonObject card, Map<String, String> p) {
        int amount;
        try {
            amount = Integer.parseInt(p.get("amt"));
        } catch (Exception e) {
            amount = 0;
        }
        if (card == null || !card.get("card_no").getAsString().equals(p.get("cardNo"))) {
            return fail("card-not-exists", "卡号不正确");
        }
        if (amount <= 0 || !("," + CONFIG.get("recharge_amts").getAsString() + ",").contains("," + amount + ",")) {
            return fail("amt-error", "充值金额不正确");
        }
        String tradeNo = "TZ" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format("%04d", SEQUENCE.getAndIncrement());
        JsonObject order = new JsonObject();
        order.addProperty("trade_no", tradeNo);
        order.addProperty("out_trade_no", "");
        order.addProperty("card_no", card.get("card_no").getAsString());
        order.addProperty("amount", String.valueOf(amount));
        order.addProperty("order_status", 0);
        order.addProperty("pay_time", now());
        ORDERS.put(tradeNo, order);
        JsonObject out = ok("");
        out.addProperty("pay_parameters", "app_id=cloudcard&method=alipay.trade.app.pay&out_trade_no=" + tradeNo
                + "&total_amount=" + String.format(Locale.US, "%.2f", amount / 100.0) + "&subject=" + card.get("card_no").getAsString());
        return out;
    }

    private static JsonObject records(JsonObject card, Map<String, String> p) {
        if (card == null || !card.get("card_no").getAsString().equals(p.get("cardNo"))) {
            return fail("card-not-exists", "卡号不正确");
        }
        String month = p.get("month") == null ? "" : p.get("month");
        boolean recharge = "recharge".equals(p.get("type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : recharge ? new ArrayList<>(ORDERS.values()) : RIDES) {
            String time = o.get(recharge ? "pay_time" : "ride_time").getAsString();
            if (o.get("card_no").getAsString().equals(card.get("card_no").getAsString()) && time.startsWith(month)) {
                rows.add(o);
            }
        }
        rows.sort((a, b) -> b.get(recharge ? "pay_time" : "ride_time").getAsString()
                .compareTo(a.get(recharge ? "pay_time" : "ride_time").getAsString()));
        int offset = p.get("offset") == null ? 0 : Integer.parseInt(p.get("offset"));
        int limit = p.get("limit") == null ? rows.size() : Integer.parseInt(p.get("limit"));
        JsonArray record = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            record.add(rows.get(i));
        }
        JsonObject out = ok("");
        out.add("record", record);
        return out;
    }

    private static JsonObject closed(JsonObject card) {
        JsonObject out = ok("");
        out.addProperty("close_date", now());
        out.addProperty("biz_no", card.get("card_no").getAsString());
        return out;
    }

    private static JsonObject cardNo(String cardNo) {
        for (Map<String, JsonObject> cards : CARDS.values()) {
            for (JsonObject c : cards.values()) {
                if (c.get("card_no").getAsString().equals(cardNo)) {
                    return c;
                }
            }
        }
        throw new IllegalArgumentException(cardNo);
    }

    private static JsonObject ok(String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", "1000");
        out.addProperty("msg", msg);
        return out;
    }

    private static JsonObject fail(String subCode, String subMsg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", "2000");
        out.addProperty("msg", subMsg);
        out.addProperty("sub_code", subCode);
        out.addProperty("sub_msg", subMsg);
        return out;
    }

    private static String signOf(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign") || e.getValue() == null || e.getValue().isEmpty()) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb + "&saltKey=" + p.get("timeStamp"));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
