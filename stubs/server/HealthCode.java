/*
 * Stand-in for the health-code (ride registration) server of mybus.healthcode (CommonfunctionForHealthCode.address,
 * the /TravelServer context): NumCar.do tells a scanned code's vehicle or station, its city, operator and the
 * registration form it asks (status 1; an unknown code is refused; status 3 for a code with no vehicle or station
 * bound yet, or a place that asks its visitors' real names), and binds a vehicle or station to a code (CMD 101);
 * TravelRecord.do keeps a registration (CMD 201; status 4 where the code asks a real name the phone has not given)
 * and lists the user's registrations, newest first (CMD 202); PassengerInfo.do keeps a phone's real name and ID card
 * and CheckUserInfo.do tells whether a phone gave them (status 1, else 2); BackfillServlet.do gives back the form a
 * phone filled in last, to fill the next form with. Every parameter name and value but versionId comes
 * AES/CBC encrypted as upper-case hex (AES_CBC_APP), and so does the JSON answer {status, msg, data}. Seeded from
 * data/healthcode.json, kept in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HealthCode extends Handler {

    /** the app's AES_CBC_APP key and IV */
    private static final byte[] KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "2345678901234567".getBytes(StandardCharsets.UTF_8);

    private final JsonArray codes = JsonParser.parseReader(data("healthcode.json")).getAsJsonObject().getAsJsonArray("codes");
    /** the registrations, oldest first */
    private final List<JsonObject> records = new ArrayList<>();
    /** the form each phone filled in last */
    private final Map<String, JsonObject> lastForms = new HashMap<>();
    /** the real names given, by phone */
    private final Map<String, String> realNames = new HashMap<>();

    @Override
    protected synchronized String answer(String path, Map<String, String> encrypted, HttpExchange exchange) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, String> e : encrypted.entrySet()) {
            p.put("versionId".equals(e.getKey()) ? e.getKey() : aes(Cipher.DECRYPT_MODE, e.getKey()),
                    "versionId".equals(e.getKey()) ? e.getValue() : aes(Cipher.DECRYPT_MODE, e.getValue()));
        }
        JsonObject out = new JsonObject();
        if (path.endsWith("/NumCar.do")) {
            JsonObject code = code(p.get("carNum"));
            if (code == null) {
                return reply(out, "0", "无法识别的二维码", null);
            }
            String bound = "1".equals(s(code, "codingType")) ? s(code, "carNo") : s(code, "stationNo");
            if ("101".equals(p.get("CMD"))) {
                String given = "1".equals(p.get("codingType")) ? s(p, "carNo") : s(p, "stationNo");
                if (!bound.isEmpty() || given.trim().isEmpty()) {
                    return reply(out, "0", bound.isEmpty() ? "请输入绑定信息" : "该二维码已绑定", null);
                }
                code.addProperty("1".equals(p.get("codingType")) ? "carNo" : "stationNo", given.trim());
                return reply(out, "1", "绑定成功", null);
            }
            boolean askName = "3".equals(s(code, "codingType")) && "1".equals(s(code, "register"));
            return reply(out, bound.isEmpty() || askName ? "3" : "1", "", code);
        }
        if (path.endsWith("/PassengerInfo.do")) {
            if (s(p, "name").trim().isEmpty() || !s(p, "idCard").matches("\\d{17}[\\dXx]")) {
                return reply(out, "0", "请输入正确的姓名和身份证号", null);
            }
            realNames.put(s(p, "phone"), p.get("name").trim());
            return reply(out, "1", "实名登记成功", null);
        }
        if (path.endsWith("/CheckUserInfo.do")) {
            return realNames.containsKey(s(p, "phone")) ? reply(out, "1", "", null) : reply(out, "2", "您尚未实名登记", null);
        }
        if (path.endsWith("/TravelRecord.do") && "201".equals(p.get("CMD"))) {
            JsonObject code = code(p.get("carNum"));
            if (code == null) {
                return reply(out, "0", "无法识别的二维码", null);
            }
            if ("1".equals(s(code, "register")) && !realNames.containsKey(s(p, "phone"))) {
                return reply(out, "4", "乘坐该车辆需先实名登记", null);
            }
            JsonObject record = new JsonObject();
            record.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            for (String key : new String[]{"carNo", "stationNo", "codingType"}) {
                record.add(key, code.get(key));
            }
            record.addProperty("phone", p.get("phone"));
            records.add(record);
            if (p.get("extendedInformation") != null && p.get("extendedInformation").startsWith("{")) {
                lastForms.put(p.get("phone"), JsonParser.parseString(p.get("extendedInformation")).getAsJsonObject());
            }
            return reply(out, "1", "您已登记乘车信息，请出示给司机查看", null);
        }
        if (path.endsWith("/TravelRecord.do") && "202".equals(p.get("CMD"))) {
            JsonArray list = new JsonArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).get("phone").getAsString().equals(p.get("phone"))) {
                    list.add(records.get(i));
                }
            }
            return reply(out, "1", "", list);
        }
        if (path.endsWith("/BackfillServlet.do")) {
            JsonObject form = lastForms.get(p.get("phone"));
            return form == null ? reply(out, "0", "没有登记过的信息", null) : reply(out, "1", "", form);
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String s(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private JsonObject code(String no) {
        for (JsonElement e : codes) {
            if (e.getAsJsonObject().get("no").getAsString().equals(no)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String reply(JsonObject out, String status, String msg, JsonElement data) throws Exception {
        out.addProperty("status", status);
        out.addProperty("msg", msg);
        if (data != null) {
            out.add("data", data);
        }
        return aes(Cipher.ENCRYPT_MODE, out.toString());
    }

    private static String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + bytes.length * 2 + "X", new BigInteger(1, bytes));
        }
        byte[] hex = new byte[text.length() / 2];
        for (int i = 0; i < hex.length; i++) {
            hex[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher.doFinal(hex), StandardCharsets.UTF_8);
    }
}
