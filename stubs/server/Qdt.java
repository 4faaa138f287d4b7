/*
 * Stand-in for the Qingdao ride-code server that com.nordalix.qdt.ridecode calls (its ApiService under /qdt): an
 * access token by mobile, the ride-code account of that mobile with its balance (in fen), a QR ride code drawn for
 * it while the balance covers a ride, and its rides a page at a time. Seeded from data/qdt.json, kept in memory;
 * answers are HttpResult {code, msg, result}. Opening an account and recharging go through the WeChat mini program,
 * which can't run here: accounts stay as seeded. Point the SDK at it with QDTbusCodeSdk.setTestUrl(StubServer.start() + "/").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

public class Qdt extends Handler {

    static final int SUCCESS = 200;
    static final int FAILURE = 400;
    static final int TOKEN_INVALID = 401;
    static final int NOT_APPLY = 930;
    static final int BALANCE_INSUFFICIENT = 919;

    private static final int MIN_BALANCE;
    /** accounts by mobile */
    private static final Map<String, JsonObject> ACCOUNTS = new ConcurrentHashMap<>();
    /** mobiles by access token */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    static {
        JsonObject seed = JsonParser.parseReader(data("qdt.json")).getAsJsonObject();
        MIN_BALANCE = seed.get("minBalance").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            ACCOUNTS.put(e.getAsJsonObject().get("mobile").getAsString(), e.getAsJsonObject());
        }
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
        if ("/token".equals(path)) {
            String mobile = params.get("mobile");
            if (mobile == null || mobile.isEmpty()) {
                return result(FAILURE, "手机号不能为空", null);
            }
            String token = "qdt" + Long.toHexString(ThreadLocalRandom.current().nextLong());
            TOKENS.put(token, mobile);
            return result(SUCCESS, "成功", new JsonPrimitive(token));
        }
        String token = exchange.getRequestHeaders().getFirst("accessToken");
        String mobile = token == null ? null : TOKENS.get(token);
        if (mobile == null) {
            return result(TOKEN_INVALID, "登录已失效", null);
        }
        JsonObject account = ACCOUNTS.get(mobile);
        if (account == null) {
            return result(NOT_APPLY, "未开通乘车码", null);
        }
        int balance = account.get("balance").getAsInt();
        switch (path) {
            case "/balance": {
                JsonObject bean = new JsonObject();
                bean.addProperty("accountNo", account.get("accountNo").getAsString());
                bean.addProperty("accountBal", String.valueOf(balance));
                return result(SUCCESS, "成功", bean);
            }
            case "/ridingCode": {
                if (balance < MIN_BALANCE) {
                    return result(BALANCE_INSUFFICIENT, "余额不足，请先充值", null);
                }
                String randNum = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
                String content = account.get("accountNo").getAsString() + System.currentTimeMillis() / 1000 + randNum;
                JsonObject bean = new JsonObject();
                bean.addProperty("qrCodeMsg", qrPng(content));
                bean.addProperty("randNum", randNum);
                return result(SUCCESS, "成功", bean);
            }
            case "/records": {
                List<JsonObject> rides = new ArrayList<>();
                for (JsonElement e : account.getAsJsonArray("rides")) {
                    rides.add(e.getAsJsonObject());
                }
                rides.sort((a, b) -> b.get("txndatetime").getAsString().compareTo(a.get("txndatetime").getAsString()));
                int pageIndex = Math.max(1, parse(params.get("pageIndex"), 1));
                int pageSize = Math.max(1, parse(params.get("pageSize"), 10));
                JsonArray records = new JsonArray();
                for (int i = (pageIndex - 1) * pageSize; i < Math.min(rides.size(), pageIndex * pageSize); i++) {
                    records.add(rides.get(i).deepCopy());
                }
                JsonObject bean = new JsonObject();
                bean.add("records", records);
                return result(SUCCESS, "成功", bean);
            }
            default:
                return null;
        }
    }

    /** The ride code as the app shows it: a QR code of the content, as a Base64 PNG */
    private static String qrPng(String content) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String result(int code, String msg, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (result != null) {
            answer.add("result", result);
        }
        return answer.toString();
    }
}
