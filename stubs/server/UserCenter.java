/*
 * Part of the stand-in for the app's servers (see StubServer): the user centre (UniversalHttpUtil's
 * uc.busapp.example), seeded from data/usercenter.json: its accounts and the tokens it has issued. At every start
 * LoginActivity checks a saved token with /api/auth; a token that the user centre does not hold is refused
 * (result 0) and the app logs the user out.
 *
 * The account calls: /api/login (phone and password, or phone and an SMS code it issued), /api/randCode (issues or
 * checks a code), /api/userInfo, /api/updateUser (nickname, gender, birthday, photo, password, the WeChat account
 * that a WeChat code authorised) and /api/logout; their "data" parameter and answer are DES-encrypted with the app's
 * key, as DesCbcUtil does. The older registration
 * interface (CommonFunctions.USERCENTERURL + "register2", "resetPwd2", "modifyInfo2"; SMS_RAND_URL ?mobile=&type=)
 * sends Base64 JSON and answers returnCode "000000". An SMS code is 4 digits; no SMS is sent, tests read it with issuedCode(phone).
 * The user info carries the registration time and the membership that the ad-free membership server (AdClean) holds
 * for the phone or, without one there, that the account was seeded with ("vipEnd", its last day): the days it has
 * left (negative once it has ended); no call here makes a membership.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordalix.mybus.staticData.StaticData;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UserCenter extends Handler {

    /** phone -> the SMS code last issued to it */
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    /** the user centre of the running server: the other servers ask it whose an access token is */
    private static volatile UserCenter running;

    /** token -> the account it was issued to */
    final Map<String, JsonObject> tokens = new ConcurrentHashMap<String, JsonObject>();
    /** phone -> account; an account holds the MD5 of its password ("passwordMd5") */
    final Map<String, JsonObject> users = new ConcurrentHashMap<String, JsonObject>();
    private final AtomicInteger nextId = new AtomicInteger(20001);
    private final Random random = new Random();

    public UserCenter() {
        JsonObject root = JsonParser.parseReader(data("usercenter.json")).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            user.addProperty("passwordMd5", md5(user.get("password").getAsString()));
            user.remove("password");
            users.put(user.get("phone").getAsString(), user);
            for (JsonElement token : user.getAsJsonArray("tokens")) {
                tokens.put(token.getAsString(), user);
            }
        }
        running = this;
    }

    /** The user id that an access token was issued to, or null */
    static String userIdOf(String token) {
        return field(token, "userId");
    }

    /** The phone of the user that an access token was issued to, or null */
    static String phoneOf(String token) {
        return field(token, "phone");
    }

    private static String field(String token, String name) {
        JsonObject user = running == null || token == null ? null : running.tokens.get(token);
        return user == null ? null : user.get(name).getAsString();
    }

    /** The nickname of the account of the phone if the password is its password, else null */
    static String nicknameIfPassword(String phone, String password) {
        JsonObject user = running == null || phone == null || password == null ? null : running.users.get(phone);
        return user == null || !user.has("passwordMd5") || !user.get("passwordMd5").getAsString().equals(md5(password))
                ? null : user.get("nickname").getAsString();
    }

    /** The SMS code last issued to the phone, or null */
    public static String issuedCode(String phone) {
        return CODES.get(phone);
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        if (!path.endsWith("register2") && !path.endsWith("resetPwd2") && !path.endsWith("modifyInfo2")) {
            super.handle(exchange);
            return;
        }
        // the older interface: a Base64 JSON body and a Base64 JSON answer
        String answer;
        try {
            JsonObject request = JsonParser.parseString(new String(Base64.getDecoder().decode(
                    read(exchange.getRequestBody()).trim()), StandardCharsets.UTF_8)).getAsJsonObject();
            answer = (path.endsWith("register2") ? register(request)
                    : path.endsWith("resetPwd2") ? resetPassword(request) : modifyInfo(request)).toString();
        } catch (Exception e) {
            answer = old("999999", "请求格式错误").toString();
        }
        byte[] out = Base64.getEncoder().encode(answer.getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
        if ("/api/auth".equals(path)) {
            JsonObject answer = new JsonObject();
            String token = params.get("accessToken");
            boolean valid = token != null && tokens.containsKey(token);
            answer.addProperty("result", valid ? 1 : 0);
            answer.addProperty("message", valid ? "ok" : "token invalid");
            return answer.toString();
        }
        if (path.endsWith("randcode")) {
            // the older SMS interface: ?mobile=...&type=reg|reset|modify
            String phone = params.get("mobile");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return old("999999", "手机号码不正确").toString();
            }
            if ("reg".equals(params.get("type")) && users.containsKey(phone)) {
                return old("999999", "该手机号已注册").toString();
            }
            issue(phone);
            return old("000000", "验证码已发送").toString();
        }
        JsonObject data = params.get("data") == null ? new JsonObject()
                : JsonParser.parseString(decrypt(params.get("data"))).getAsJsonObject();
        if ("/api/login".equals(path)) {
            return login(data).toString();
        }
        if ("/api/randCode".equals(path)) {
            return randCode(data).toString();
        }
        JsonObject user = params.get("accessToken") == null ? null : tokens.get(params.get("accessToken"));
        if ("/api/logout".equals(path)) {
            tokens.remove(String.valueOf(params.get("accessToken")));
            return result(1, "已退出登录", null).toString();
        }
        if ("/api/userInfo".equals(path) || "/api/updateUser".equals(path)) {
            if (user == null) {
                // OkHttpUtils.checkLogin turns 1002 into an OutLoginEvent
                return result(1002, "登录信息已过期，请重新登录", null).toString();
            }
            if ("/api/userInfo".equals(path)) {
                return result(1, "ok", info(user, params.get("accessToken"))).toString();
            }
            return update(user, data, params.get("accessToken")).toString();
        }
        return null;
    }

    private JsonObject login(JsonObject data) {
        String phone = str(data, "mobile");
        JsonObject user = users.get(phone);
        if ("sms".equals(str(data, "loginType"))) {
            if (!checkCode(phone, str(data, "randCode"))) {
                return result(0, "验证码错误", null);
            }
            if (user == null) {
                // 未注册的手机号自动创建账号
                user = newUser(phone, null, phone.substring(0, 3) + "****" + phone.substring(7));
            }
        } else if (user == null) {
            return result(0, "该手机号未注册", null);
        } else if (!user.has("passwordMd5") || !user.get("passwordMd5").getAsString().equals(md5(str(data, "password")))) {
            return result(0, "手机号或密码错误", null);
        }
        return result(1, "登录成功", tokenData(issueToken(user)));
    }

    private JsonObject randCode(JsonObject data) {
        String phone = str(data, "mobile");
        if ("resetCheck".equals(str(data, "codeType"))) {
            return checkCode(phone, str(data, "randCode")) ? result(1, "验证通过", null) : result(0, "验证码错误", null);
        }
        if (!phone.matches("1\\d{10}")) {
            return result(0, "手机号码不正确", null);
        }
        if ("reset".equals(str(data, "codeType")) && !users.containsKey(phone)) {
            return result(0, "该手机号未注册", null);
        }
        issue(phone);
        return result(1, "验证码已发送", null);
    }

    private JsonObject update(JsonObject user, JsonObject data, String token) {
        String type = str(data, "updateType");
        if ("nickName".equals(type)) {
            String name = str(data, "nickName");
            if (name.isEmpty() || name.length() > 12) {
                return result(0, "昵称不符合要求", null);
            }
            user.addProperty("nickname", name);
        } else if ("gender".equals(type)) {
            user.addProperty("gender", data.get("gender").getAsInt());
        } else if ("birthday".equals(type)) {
            user.addProperty("birthday", str(data, "birthday"));
        } else if ("profile".equals(type)) {
            user.addProperty("profile", str(data, "profile"));
        } else if ("password".equals(type)) {
            if (user.has("passwordMd5") && !user.get("passwordMd5").getAsString().equals(md5(str(data, "oldPassword")))) {
                return result(0, "原密码错误", null);
            }
            user.addProperty("passwordMd5", md5(str(data, "newPassword")));
            return result(1, "密码修改成功", tokenData(token));
        } else if ("wechat".equals(type)) {
            // the code WeChat gave the app stands for the WeChat account it authorised: bound to this user (WxInfoEntity)
            user.addProperty("wechatOpenId", "wx-open-" + md5(str(data, "wechatCode")).substring(0, 12));
            user.addProperty("wechatName", user.get("nickname").getAsString());
            JsonObject wx = new JsonObject();
            wx.addProperty("openId", user.get("wechatOpenId").getAsString());
            wx.addProperty("wechatName", user.get("wechatName").getAsString());
            return result(1, "绑定成功", wx.toString());
        } else {
            return result(0, "不支持的修改", null);
        }
        return result(1, "修改成功", null);
    }

    /** register2: mobile is Base64, password the MD5, randcode one this centre issued */
    private JsonObject register(JsonObject request) {
        String phone = new String(Base64.getDecoder().decode(str(request, "mobile")), StandardCharsets.UTF_8);
        if (!phone.matches("1\\d{10}")) {
            return old("999999", "手机号码不正确");
        }
        if (users.containsKey(phone)) {
            return old("999999", "该手机号已注册");
        }
        if (!checkCode(phone, str(request, "randcode"))) {
            return old("999999", "验证码错误");
        }
        JsonObject user = newUser(phone, str(request, "password"), str(request, "cnname"));
        JsonObject answer = old("000000", "注册成功");
        JsonObject data = new JsonObject();
        data.addProperty("userId", user.get("userId").getAsString());
        answer.add("data", data);
        return answer;
    }

    /** resetPwd2: a new password (MD5, twice) for a registered phone, with a code issued to it */
    private JsonObject resetPassword(JsonObject request) {
        String phone = new String(Base64.getDecoder().decode(str(request, "mobile")), StandardCharsets.UTF_8);
        JsonObject user = users.get(phone);
        if (user == null) {
            return old("999999", "该手机号未注册");
        }
        if (!str(request, "password").equals(str(request, "password2"))) {
            return old("999999", "2次输入的密码不一致");
        }
        if (!checkCode(phone, str(request, "randcode"))) {
            return old("999999", "验证码错误");
        }
        user.addProperty("passwordMd5", str(request, "password"));
        return old("000000", "密码已重置");
    }

    /** modifyInfo2: the name and sex of a registered phone, with a code issued to it */
    private JsonObject modifyInfo(JsonObject request) {
        String phone = new String(Base64.getDecoder().decode(str(request, "mobile")), StandardCharsets.UTF_8);
        JsonObject user = users.get(phone);
        if (user == null) {
            return old("999999", "该手机号未注册");
        }
        if (!checkCode(phone, str(request, "randcode"))) {
            return old("999999", "验证码错误");
        }
        user.addProperty("nickname", str(request, "cnname"));
        user.addProperty("gender", Integer.parseInt(str(request, "sex")));
        return old("000000", "资料已修改");
    }

    private JsonObject newUser(String phone, String passwordMd5, String nickname) {
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("userId", String.valueOf(nextId.getAndIncrement()));
        user.addProperty("nickname", nickname);
        user.addProperty("regTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (passwordMd5 != null) {
            user.addProperty("passwordMd5", passwordMd5);
        }
        users.put(phone, user);
        return user;
    }

    /** UserInfoEntity.DataBean */
    private String info(JsonObject user, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", user.get("userId").getAsString());
        o.addProperty("userId", user.get("userId").getAsString());
        o.addProperty("mobile", user.get("phone").getAsString());
        o.addProperty("accessToken", token);
        o.addProperty("nickName", user.get("nickname").getAsString());
        o.addProperty("profile", user.has("profile") ? user.get("profile").getAsString() : "");
        o.addProperty("gender", user.has("gender") ? user.get("gender").getAsInt() : 0);
        o.addProperty("birthday", user.has("birthday") ? user.get("birthday").getAsString() : "");
        o.addProperty("hasPassword", user.has("passwordMd5") ? 1 : 0);
        o.addProperty("checked", 1);
        o.addProperty("regTime", user.get("regTime").getAsString());
        String vipEnd = AdClean.expireDate(user.get("phone").getAsString());
        if (vipEnd == null && user.has("vipEnd")) {
            vipEnd = user.get("vipEnd").getAsString();
        }
        if (vipEnd != null) {
            JsonObject vip = new JsonObject();
            vip.addProperty("daysLeft", ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(vipEnd)));
            o.add("vip", vip);
        }
        // a WeChat account bound before (the grain-gold withdrawal pays to it)
        if (user.has("wechatOpenId")) {
            o.addProperty("hasWechat", 1);
            o.addProperty("openId", user.get("wechatOpenId").getAsString());
            o.addProperty("wechatName", user.get("wechatName").getAsString());
        }
        return o.toString();
    }

    private String issueToken(JsonObject user) {
        String token = "tk-" + user.get("userId").getAsString() + "-" + Long.toHexString(random.nextLong());
        tokens.put(token, user);
        return token;
    }

    private static String tokenData(String token) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        return o.toString();
    }

    private void issue(String phone) {
        CODES.put(phone, String.format("%04d", random.nextInt(10000)));
    }

    /** A code is good once: a used or wrong code is refused */
    private static boolean checkCode(String phone, String code) {
        return code != null && !code.isEmpty() && CODES.remove(phone, code);
    }

    /** The answer of the DES interface: result, message and the encrypted data */
    private static JsonObject result(int result, String message, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        if (data != null) {
            o.addProperty("data", encrypt(data));
        }
        return o;
    }

    private static JsonObject old(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", code);
        o.addProperty("returnMsg", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** DES/CBC with the app's key and the IV 1..8, Base64, as DesCbcUtil */
    private static Cipher des(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(StaticData.ENKEY.getBytes(StandardCharsets.UTF_8), "DES"),
                new IvParameterSpec(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
        return cipher;
    }

    static String decrypt(String data) throws Exception {
        return new String(des(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    static String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
