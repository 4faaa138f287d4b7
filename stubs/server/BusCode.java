/*
 * Stand-in for the ride-code server that com.nordalix.buscode.sdk calls (its ApiService under /api): accounts by
 * access token (or by the phone of the user the user centre issued the token to), ride codes issued per user with an
 * SM2 key and an expiry, and the user's rides. Seeded from data/buscode.json, kept in memory. The driver server (BusCodeDriver) checks scanned codes and records rides here.
 * WeChat signing and payment can't complete here: contracts stay as seeded and rides stay unpaid.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusCode extends Handler {

    static final int SUCCESS = 10000;
    static final int TOKEN_INVALID = 10002;
    static final int FAILURE = 10001;
    /** 暂时无法开通 */
    static final int NOT_ALLOWED = 10004;
    /** a ride code stays valid this long after it is issued */
    static final long CODE_VALID_MILLIS = 2 * 24 * 3600 * 1000L;

    private static final ECDomainParameters SM2;
    private static final byte[] SM2_USER_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
    private static final JsonObject CONFIG;
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    /** every code issued, current or not, by its id */
    private static final Map<String, Code> CODES = new HashMap<>();
    private static final List<Ride> RIDES = new ArrayList<>();
    private static int codeSeq = 1000;
    private static int rideSeq = 5000;

    static final class Account {
        String token;
        String mobile;
        boolean opened;
        boolean contract;
        Code code;
    }

    static final class Code {
        String codeId;
        Account account;
        BigInteger privateKey;
        ECPoint publicKey;
        long issuedAt;
        long expiresAt;
    }

    static final class Ride {
        String orderId;
        String orderNo;
        Account account;
        String lineNo;
        String amount;
        String orderType;
        String scanTime;
        String payTime;
    }

    static {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        SM2 = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN());
        JsonObject seed = JsonParser.parseReader(data("buscode.json")).getAsJsonObject();
        CONFIG = seed.getAsJsonObject("config");
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            Account account = new Gson().fromJson(e, Account.class);
            ACCOUNTS.put(account.token, account);
        }
        for (JsonElement e : seed.getAsJsonArray("codes")) {
            JsonObject o = e.getAsJsonObject();
            Code code = new Code();
            code.codeId = o.get("codeId").getAsString();
            code.account = byMobile(o.get("mobile").getAsString());
            code.privateKey = new BigInteger(1, Base64.getDecoder().decode(o.get("privateKey").getAsString()));
            code.publicKey = SM2.getG().multiply(code.privateKey).normalize();
            code.issuedAt = parseTime(o.get("issuedAt").getAsString());
            code.expiresAt = parseTime(o.get("expiresAt").getAsString());
            code.account.code = code;
            CODES.put(code.codeId, code);
        }
        for (JsonElement e : seed.getAsJsonArray("rides")) {
            JsonObject o = e.getAsJsonObject();
            Ride ride = newRide(byMobile(o.get("mobile").getAsString()), o.get("lineNo").getAsString(),
                    o.get("amount").getAsString(), o.get("scanTime").getAsString());
            ride.orderType = o.get("orderType").getAsString();
            ride.payTime = o.get("payTime").isJsonNull() ? null : o.get("payTime").getAsString();
        }
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        synchronized (BusCode.class) {
            if ("/config".equals(path)) {
                return result(SUCCESS, "", CONFIG);
            }
            Account account = byToken(params.get("accessToken"));
            if (account == null) {
                return result(TOKEN_INVALID, "登录已失效，请重新登录", null);
            }
            switch (path) {
                case "/state":
                    return state(account, params);
                case "/qrCode":
                    return qrCode(account);
                case "/contract":
                    return contract(account);
                case "/record":
                    return records(account, params);
                case "/recordDetail":
                    return recordDetail(account, params);
                case "/pay":
                    return pay(account, params);
                default:
                    return null;
            }
        }
    }

    /** 乘车码状态；带 open=true 时为开通 */
    private String state(Account account, Map<String, String> params) {
        if (Boolean.parseBoolean(params.get("open")) && !account.opened) {
            if (!CONFIG.get("allowNew").getAsBoolean()) {
                return result(NOT_ALLOWED, "暂时无法开通", null);
            }
            account.opened = true;
        }
        JsonObject data = new JsonObject();
        data.addProperty("opened", String.valueOf(account.opened));
        data.addProperty("available", "true");
        return result(SUCCESS, "", data);
    }

    /** 当前乘车码，没有或已过期时签发新码 */
    private String qrCode(Account account) {
        if (!account.opened) {
            return result(FAILURE, "未开通乘车码", null);
        }
        long now = System.currentTimeMillis();
        if (account.code == null || now >= account.code.expiresAt) {
            issue(account, now);
        }
        Code code = account.code;
        JsonObject qr = new JsonObject();
        qr.addProperty("qrCode", Base64.getEncoder().encodeToString(code.codeId.getBytes(StandardCharsets.US_ASCII)));
        qr.addProperty("qrPirCode", Base64.getEncoder().encodeToString(unsigned32(code.privateKey)));
        qr.addProperty("refCount", "20");
        qr.addProperty("createdTime", code.issuedAt);
        qr.addProperty("scanCount", String.valueOf(countRides(account, code.issuedAt)));
        JsonObject data = new JsonObject();
        data.addProperty("available", "true");
        data.addProperty("isOnline", "true");
        data.addProperty("contractFlag", String.valueOf(account.contract));
        Ride unpaid = null;
        for (Ride ride : RIDES) {
            if (ride.account == account && ride.payTime == null) {
                unpaid = ride;
            }
        }
        data.addProperty("waitOrderFlag", String.valueOf(unpaid != null));
        if (unpaid != null) {
            JsonObject wait = new JsonObject();
            wait.addProperty("order_no", unpaid.orderNo);
            wait.addProperty("id", unpaid.orderId);
            wait.addProperty("scan_time", unpaid.scanTime);
            data.add("waitOrder", wait);
        }
        data.add("qrCodeData", qr);
        return result(SUCCESS, "", data);
    }

    private static void issue(Account account, long now) {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(SM2, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        Code code = new Code();
        code.codeId = String.format("BC%08d", ++codeSeq);
        code.account = account;
        code.privateKey = ((ECPrivateKeyParameters) pair.getPrivate()).getD();
        code.publicKey = ((ECPublicKeyParameters) pair.getPublic()).getQ();
        code.issuedAt = now;
        code.expiresAt = now + CODE_VALID_MILLIS;
        account.code = code;
        CODES.put(code.codeId, code);
    }

    /** 微信免密签约：返回预签约 id，签约无法在这里完成，contractFlag 不变 */
    private String contract(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("pre_entrustweb_id", "pre-" + account.mobile + "-" + System.currentTimeMillis());
        data.addProperty("document_url", CONFIG.get("rideCodeAgreement").getAsString());
        data.addProperty("desc", "开通微信免密支付");
        return result(SUCCESS, "", data);
    }

    /** 乘车记录，新的在前，每页 10 条；recordTime 为 yyyy-MM 时只取该月 */
    private String records(Account account, Map<String, String> params) {
        String month = params.get("recordTime");
        int page = Math.max(1, parseInt(params.get("pageIndex"), 1));
        List<Ride> mine = new ArrayList<>();
        for (Ride ride : RIDES) {
            if (ride.account == account && (month == null || month.isEmpty() || ride.scanTime.startsWith(month))) {
                mine.add(ride);
            }
        }
        mine.sort((a, b) -> b.scanTime.compareTo(a.scanTime));
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(mine.size(), page * 10); i++) {
            records.add(toJson(mine.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(mine.size()));
        data.add("records", records);
        return result(SUCCESS, "", data);
    }

    private String recordDetail(Account account, Map<String, String> params) {
        Ride ride = findRide(account, params.get("orderNo"));
        return ride == null ? result(FAILURE, "订单不存在", null) : result(SUCCESS, "", toJson(ride));
    }

    /** 待支付订单的微信预支付参数；支付结果只能由微信回调，这里不会变为已支付 */
    private String pay(Account account, Map<String, String> params) {
        Ride ride = findRide(account, params.get("orderNo"));
        if (ride == null) {
            return result(FAILURE, "订单不存在", null);
        }
        if (ride.payTime != null) {
            return result(FAILURE, "订单已支付", null);
        }
        // Unlike WeChat Pay, which issues the prepayId from its own order API and expects the sign
        // made with the merchant key, this stub fills a fixed appId and partnerId, a prepayId
        // built from the order number and a string hashCode as the sign, so WeChat can't take a
        // payment with these values.
        JsonObject data = new JsonObject();
        data.addProperty("appId", "wx-buscode");
        data.addProperty("partnerId", "buscode-partner");
        data.addProperty("prepayId", "prepay-" + ride.orderNo);
        data.addProperty("nonceStr", Long.toHexString(new SecureRandom().nextLong()));
        data.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("packageValue", "Sign=WXPay");
        data.addProperty("sign", Integer.toHexString((ride.orderNo + ride.amount).hashCode()));
        return result(SUCCESS, "", data);
    }

    /**
     * Checks a ride code as the bus reads it: the code id, a 4-byte time, 0x15 and the 64-byte SM2 signature of the
     * id and time, made with the key issued for that id. Returns the code, or throws with the refusal message.
     */
    static Code checkRideCode(byte[] content) {
        int n = content.length;
        if (n < 70 || content[n - 65] != 0x15) {
            throw new IllegalArgumentException("无效二维码");
        }
        byte[] signed = Arrays.copyOfRange(content, 0, n - 65);
        Code code = CODES.get(new String(signed, 0, signed.length - 4, StandardCharsets.ISO_8859_1));
        if (code == null) {
            throw new IllegalArgumentException("无效二维码");
        }
        SM2Signer signer = new SM2Signer();
        signer.init(false, new ParametersWithID(new ECPublicKeyParameters(code.publicKey, SM2), SM2_USER_ID));
        if (!signer.verifySignature(signed, new BigInteger(1, Arrays.copyOfRange(content, n - 64, n - 32)),
                new BigInteger(1, Arrays.copyOfRange(content, n - 32, n)))) {
            throw new IllegalArgumentException("无效二维码");
        }
        if (System.currentTimeMillis() >= code.expiresAt) {
            throw new IllegalArgumentException("乘车码已过期");
        }
        if (!code.account.opened) {
            throw new IllegalArgumentException("乘车码未开通");
        }
        return code;
    }

    /** A ride taken with a ride code: unpaid until WeChat reports the payment */
    static Ride recordRide(Account account, String lineNo, String amount) {
        Ride ride = newRide(account, lineNo, amount, formatTime(System.currentTimeMillis()));
        ride.orderType = account.contract ? "2" : "1";
        return ride;
    }

    static Account byToken(String token) {
        Account account = token == null ? null : ACCOUNTS.get(token);
        // the app's own sign-in: the user centre's token stands for that user's ride-code account
        String phone = account == null ? UserCenter.phoneOf(token) : null;
        for (Account a : ACCOUNTS.values()) {
            if (phone != null && phone.equals(a.mobile)) {
                account = a;
            }
        }
        return account;
    }

    private static Ride newRide(Account account, String lineNo, String amount, String scanTime) {
        Ride ride = new Ride();
        ride.orderId = String.valueOf(++rideSeq);
        ride.orderNo = "BCO" + scanTime.substring(0, 10).replace("-", "") + ride.orderId;
        ride.account = account;
        ride.lineNo = lineNo;
        ride.amount = amount;
        ride.scanTime = scanTime;
        RIDES.add(ride);
        return ride;
    }

    private static Ride findRide(Account account, String orderNo) {
        for (Ride ride : RIDES) {
            if (ride.account == account && ride.orderNo.equals(orderNo)) {
                return ride;
            }
        }
        return null;
    }

    private static int countRides(Account account, long since) {
        int count = 0;
        for (Ride ride : RIDES) {
            if (ride.account == account && parseTime(ride.scanTime) >= since) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject toJson(Ride ride) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", ride.orderId);
        o.addProperty("orderNo", ride.orderNo);
        o.addProperty("lineNo", ride.lineNo);
        o.addProperty("amount", ride.amount);
        o.addProperty("orderType", ride.orderType);
        o.addProperty("createdTime", ride.scanTime);
        o.addProperty("scanTime", ride.scanTime);
        o.addProperty("payTime", ride.payTime);
        return o;
    }

    private static Account byMobile(String mobile) {
        for (Account account : ACCOUNTS.values()) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        throw new IllegalStateException("no account " + mobile);
    }

    private static byte[] unsigned32(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[32];
        System.arraycopy(bytes, Math.max(0, bytes.length - 32), out, Math.max(0, 32 - bytes.length), Math.min(32, bytes.length));
        return out;
    }

    static String result(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        o.add("data", data);
        return o.toString();
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }
}
