/*
 * Stand-in for the ad-free membership server that com.nordalix.adclean.sdk calls (/api/userInfo and /api/vip): the
 * users by access token (the user centre's token stands for the user of its phone) with their membership's expiry
 * (days left computed against today), the membership packages, and purchase orders. Requests and answers carry their data DES-encrypted with the host's meta-data KEY,
 * as the SDK's RequestParamGenerate and ResponseResultHelper do; answers are HttpResult {result, msg, data}.
 * Payment goes through Alipay or WeChat, which can't complete here: every order stays unpaid and no membership
 * changes, except through grant(), which only a test calls. Seeded from data/adclean.json, kept in memory.
 * Point the SDK at it with ADCleanerSdk.setTestUrl(StubServer.start() + "/").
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
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AdClean extends Handler {

    static final int SUCCESS = 1;
    static final int FAILURE = 0;
    static final int NOT_LOGGED_IN = 1001;
    static final int TOKEN_INVALID = 1002;

    private static final JsonObject SEED = JsonParser.parseReader(data("adclean.json")).getAsJsonObject();
    private static final String KEY = SEED.get("key").getAsString();
    /** users by access token; "expireDate" (yyyy-MM-dd) is set for those who ever had a membership */
    private static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    /** purchase orders by order number */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger ORDER_SEQ = new AtomicInteger(1000);

    static {
        for (JsonElement e : SEED.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            if (user.has("expireInDays")) {
                user.addProperty("expireDate", LocalDate.now().plusDays(user.remove("expireInDays").getAsInt()).toString());
            }
            USERS.put(user.get("accessToken").getAsString(), user);
        }
    }

    /** A test's own grant of membership days (from today, or from the expiry while it runs) */
    public static void grant(String accessToken, int days) {
        JsonObject user = USERS.get(accessToken);
        LocalDate from = LocalDate.now();
        if (user.has("expireDate") && LocalDate.parse(user.get("expireDate").getAsString()).isAfter(from)) {
            from = LocalDate.parse(user.get("expireDate").getAsString());
        }
        user.addProperty("expireDate", from.plusDays(days).toString());
    }

    /** The last day of the membership of the user of this phone (the user centre shows it), or null if none */
    static String expireDate(String phone) {
        for (JsonObject user : USERS.values()) {
            if (phone.equals(user.get("mobile").getAsString()) && user.has("expireDate")) {
                return user.get("expireDate").getAsString();
            }
        }
        return null;
    }

    /** An order's state as the server holds it: "unpaid" until a payment is confirmed, which can't happen here */
    public static String orderStatus(String orderNo) {
        JsonObject order = ORDERS.get(orderNo);
        return order == null ? null : order.get("status").getAsString();
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
        String token = params.get("accessToken");
        JsonObject request = params.get("data") == null ? new JsonObject()
                : JsonParser.parseString(decrypt(params.get("data"))).getAsJsonObject();
        switch (exchange.getHttpContext().getPath()) {
            case "/api/userInfo": {
                JsonObject user = user(token);
                if (user == null) {
                    return result(token == null || token.isEmpty() ? NOT_LOGGED_IN : TOKEN_INVALID, "请先登录", null);
                }
                JsonObject info = new JsonObject();
                info.addProperty("profile", user.get("profile").getAsString());
                info.addProperty("nickName", user.get("nickName").getAsString());
                info.addProperty("mobile", user.get("mobile").getAsString());
                if (user.has("expireDate")) {
                    LocalDate expireDate = LocalDate.parse(user.get("expireDate").getAsString());
                    JsonObject vip = new JsonObject();
                    vip.addProperty("expireDate", expireDate.toString());
                    vip.addProperty("daysLeft", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), expireDate)));
                    vip.addProperty("vipType", user.has("vipType") ? user.get("vipType").getAsString() : "");
                    info.add("vip", vip);
                }
                return result(SUCCESS, "成功", info);
            }
            case "/api/vip":
                return vip(request, token);
            default:
                return null;
        }
    }

    private static String vip(JsonObject request, String token) throws Exception {
        String opType = string(request, "opType");
        if ("listPrice".equals(opType)) {
            JsonArray prices = new JsonArray();
            for (JsonElement e : SEED.getAsJsonArray("prices")) {
                if (e.getAsJsonObject().get("sourceId").getAsString().equals(string(request, "sourceId"))) {
                    prices.add(e);
                }
            }
            return result(SUCCESS, "成功", prices);
        }
        if (!"pay".equals(opType)) {
            return result(FAILURE, "不支持的操作", null);
        }
        JsonObject user = user(token);
        if (user == null) {
            return result(TOKEN_INVALID, "请先登录", null);
        }
        JsonObject price = null;
        for (JsonElement e : SEED.getAsJsonArray("prices")) {
            if (e.getAsJsonObject().get("priceId").getAsString().equals(string(request, "priceId"))) {
                price = e.getAsJsonObject();
            }
        }
        if (price == null) {
            return result(FAILURE, "套餐不存在", null);
        }
        String payMode = string(request, "payMode");
        if (!"wechat".equals(payMode) && !"alipay".equals(payMode)) {
            return result(FAILURE, "不支持的支付方式", null);
        }
        String orderNo = "VIP" + ORDER_SEQ.incrementAndGet();
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("accessToken", token);
        order.addProperty("priceId", price.get("priceId").getAsString());
        order.addProperty("amount", price.get("priceAct").getAsString());
        order.addProperty("payMode", payMode);
        order.addProperty("status", "unpaid");
        ORDERS.put(orderNo, order);

        JsonObject pay = new JsonObject();
        if ("alipay".equals(payMode)) {
            pay.addProperty("payContent", "out_trade_no=" + orderNo + "&total_amount=" + order.get("amount").getAsString()
                    + "&subject=" + price.get("priceTitle").getAsString());
        } else {
            JsonObject wechat = SEED.getAsJsonObject("wechat");
            pay.addProperty("appId", wechat.get("appId").getAsString());
            pay.addProperty("partnerId", wechat.get("partnerId").getAsString());
            pay.addProperty("prepayId", orderNo);
            pay.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
            pay.addProperty("packageValue", "Sign=WXPay");
            pay.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("sign", md5(pay.toString()));
        }
        return result(SUCCESS, "成功", pay);
    }

    /** The user of an access token; the user centre's token stands for the user of its phone (one without a membership if none) */
    private static JsonObject user(String token) {
        String phone = token == null || USERS.containsKey(token) ? null : UserCenter.phoneOf(token);
        if (phone != null) {
            JsonObject user = new JsonObject();
            user.addProperty("mobile", phone);
            user.addProperty("nickName", "");
            user.addProperty("profile", "");
            for (JsonObject seeded : USERS.values()) {
                if (phone.equals(seeded.get("mobile").getAsString())) {
                    user = seeded;
                }
            }
            USERS.put(token, user);
        }
        return token == null ? null : USERS.get(token);
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : null;
    }

    private static String result(int code, String msg, JsonElement data) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", code);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.addProperty("data", encrypt(data.toString()));
        }
        return answer.toString();
    }

    /** DES/CBC/PKCS5Padding with the SDK's IV 1..8, Base64, as the SDK's DesCbcUtil */
    private static Cipher des(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DES"),
                new IvParameterSpec(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
        return cipher;
    }

    private static String decrypt(String data) throws Exception {
        return new String(des(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }
}
