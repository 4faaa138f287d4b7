/*
 * Stand-in for the internet-ticket server that mybus.internetticket calls (one address,
 * CommomFunctionsForInternetTicket.SERVICE_ADDRESS, under /InternetTicket; the form's cmd names the operation). Each
 * user's account (by userId; a user it has not seen gets an empty one) keeps a balance and its records
 * (data/internetticket.json, amounts in fen): createUser (opens the account, status 1), balanceInquiries,
 * getRefundFlag (status 1: refunds not open),
 * buyTicket (takes the fare and gives a ride code, refused when the balance is short), getRecord (recharges,
 * dealType 1, or ride deductions, dealType 2, newest first, 20 a page) and recharge (opens an order for WeChat Pay,
 * which stays unpaid: there is no payment here; only a test's own call, pay(), credits one).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class InternetTicket extends Handler {

    private static final int PAGE_SIZE = 20;
    private static final int FARE;
    private static final boolean REFUND_OPEN;
    /** accounts by userId: balance (fen), records (dealType, dealDesc, dealTM, money in fen), oldest first */
    private static final Map<String, JsonObject> ACCOUNTS = new ConcurrentHashMap<>();
    /** recharge orders by order number: userId, money (fen), paid */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(1);

    static {
        JsonObject seed = JsonParser.parseReader(data("internetticket.json")).getAsJsonObject();
        FARE = seed.get("fare").getAsInt();
        REFUND_OPEN = seed.get("refundOpen").getAsBoolean();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            ACCOUNTS.put(e.getAsJsonObject().get("userId").getAsString(), e.getAsJsonObject());
        }
    }

    /** The payment notice, for a test's own call: the order is paid and its money credited */
    public static synchronized void pay(String orderNo) {
        JsonObject order = ORDERS.get(orderNo);
        if (order.get("paid").getAsBoolean()) {
            return;
        }
        order.addProperty("paid", true);
        JsonObject account = account(order.get("userId").getAsString());
        int money = order.get("money").getAsInt();
        account.addProperty("balance", account.get("balance").getAsInt() + money);
        account.getAsJsonArray("records").add(record(1, "微信充值", money));
    }

    /** The recharge orders of a user, for a test's own check */
    public static synchronized JsonArray ordersOf(String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject o : ORDERS.values()) {
            if (o.get("userId").getAsString().equals(userId)) {
                list.add(o);
            }
        }
        return list;
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> p, HttpExchange exchange) {
        if (!"/service".equals(path)) {
            return null;
        }
        String cmd = String.valueOf(p.get("cmd"));
        String userId = p.get("userId");
        if (userId == null || userId.isEmpty()) {
            return status(0, "请先登录").toString();
        }
        JsonObject account = account(userId);
        int balance = account.get("balance").getAsInt();
        switch (cmd) {
            case "createUser":
                return status(1, "").toString();
            case "balanceInquiries": {
                JsonObject out = status(1, "");
                out.addProperty("balance", yuan(balance));
                return out.toString();
            }
            case "getRefundFlag":
                return (REFUND_OPEN ? status(0, "") : status(1, "暂不支持退款")).toString();
            case "buyTicket": {
                if (balance < FARE) {
                    return status(0, "余额不足，请先充值").toString();
                }
                account.addProperty("balance", balance - FARE);
                account.getAsJsonArray("records").add(record(2, "乘车扣款", FARE));
                JsonObject out = status(1, "已扣款" + yuan(FARE) + "元，余额" + yuan(balance - FARE) + "元");
                out.addProperty("ticketCode", String.format(Locale.US, "IT%08d-%s-%s-%s", SEQUENCE.getAndIncrement(),
                        userId, p.get("cityCode"), new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())));
                return out.toString();
            }
            case "getRecord":
                return records(account, p).toString();
            case "recharge":
                return recharge(userId, p).toString();
            default:
                return status(0, "不支持的操作").toString();
        }
    }

    private static JsonObject records(JsonObject account, Map<String, String> p) {
        int dealType = parse(p.get("dealType"));
        int page = Math.max(1, parse(p.get("pageNum")));
        JsonArray all = account.getAsJsonArray("records");
        JsonArray data = new JsonArray();
        int skipped = 0;
        for (int i = all.size() - 1; i >= 0 && data.size() < PAGE_SIZE; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (r.get("dealType").getAsInt() != dealType || skipped++ < (page - 1) * PAGE_SIZE) {
                continue;
            }
            JsonObject row = r.deepCopy();
            row.addProperty("money", yuan(r.get("money").getAsInt()));
            data.add(row);
        }
        JsonObject out = status(1, "");
        out.add("data", data);
        return out;
    }

    /** opens an unpaid order and gives what the app hands to WeChat Pay; no merchant key signs it */
    private static JsonObject recharge(String userId, Map<String, String> p) {
        int money = parse(p.get("money"));
        if (money <= 0) {
            return status(0, "充值金额有误");
        }
        String orderNo = String.format(Locale.US, "ITR%08d", SEQUENCE.getAndIncrement());
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("userId", userId);
        order.addProperty("money", money * 100);
        order.addProperty("paid", false);
        ORDERS.put(orderNo, order);
        JsonObject out = status(1, "下单成功");
        out.addProperty("appId", "");
        out.addProperty("partnerId", "");
        out.addProperty("prepayId", "prepay_" + orderNo);
        out.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
        out.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        out.addProperty("packageValue", "Sign=WXPay");
        out.addProperty("sign", "");
        return out;
    }

    private static JsonObject account(String userId) {
        return ACCOUNTS.computeIfAbsent(userId, id -> {
            JsonObject a = new JsonObject();
            a.addProperty("userId", id);
            a.addProperty("balance", 0);
            a.add("records", new JsonArray());
            return a;
        });
    }

    private static JsonObject record(int dealType, String desc, int money) {
        JsonObject r = new JsonObject();
        r.addProperty("dealType", dealType);
        r.addProperty("dealDesc", desc);
        r.addProperty("dealTM", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        r.addProperty("money", money);
        return r;
    }

    private static JsonObject status(int status, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("desc", desc);
        return o;
    }

    private static String yuan(int fen) {
        return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
