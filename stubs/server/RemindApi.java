/*
 * Stand-in for the reminder server of com.nordalix.remind.sdk (its ApiService: /remind, /remind-off, /blind-remind
 * and /custom-remind): it keeps in memory the reminders each client or mobile saved (one on-board, one off-board
 * and one guide reminder a client id; up to ten timed reminders a mobile) and answers each query, creation and
 * cancellation from them, as HttpResult {code, msg, data}. Point the SDK at it with
 * RemindSdk.setTestUrl(StubServer.start() + "/").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class RemindApi extends Handler {

    private static final int SUCCESS = 10000;
    /** the SDK shows "my reminders" for this code: the mobile has its ten timed reminders */
    private static final int CUSTOM_LIMIT = 10001;
    private static final int NOT_FOUND = 20001;
    private static final int BAD_REQUEST = 20002;
    private static final int MAX_CUSTOM_REMINDS = 10;

    /** on-board, off-board and guide reminders by context path, then by client id */
    private static final Map<String, Map<String, JsonObject>> reminds = new ConcurrentHashMap<>();
    private static final List<JsonObject> customReminds = new CopyOnWriteArrayList<>();
    private static final AtomicInteger remindIds = new AtomicInteger();

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
        String server = exchange.getHttpContext().getPath();
        String[] parts = path.replaceFirst("^/", "").split("/");
        if ("/custom-remind".equals(server)) {
            return custom(parts, params);
        }
        Map<String, JsonObject> byClient = reminds.computeIfAbsent(server, k -> new ConcurrentHashMap<>());
        switch (parts[0]) {
            case "create":
                if (isEmpty(params.get("clientId")) || isEmpty(params.get("lineName")) || isEmpty(params.get("stationName"))) {
                    return result(BAD_REQUEST, "请选择提醒的线路和站点", null);
                }
                JsonObject remind = fields(params);
                if ("/blind-remind".equals(server)) {
                    String endTime = endTime(params.get("startTime"), params.get("duration"));
                    if (endTime == null) {
                        return result(BAD_REQUEST, "请选择提醒时间", null);
                    }
                    remind.addProperty("endTime", endTime);
                }
                byClient.put(params.get("clientId"), remind);
                return result(SUCCESS, "设置成功", null);
            case "query":
                JsonObject saved = parts.length > 1 ? byClient.get(parts[1]) : null;
                return saved != null ? result(SUCCESS, "查询成功", saved) : result(NOT_FOUND, "暂无提醒", null);
            case "cancel":
                // POST /cancel {clientId} or DELETE /cancel/{clientId}
                String clientId = parts.length > 1 ? parts[1] : params.get("clientId");
                return clientId != null && byClient.remove(clientId) != null
                        ? result(SUCCESS, "已取消", null) : result(NOT_FOUND, "暂无提醒", null);
            case "cancel-sys":
                // only a reminder the system set is cancelled this way
                JsonObject system = parts.length > 1 ? byClient.get(parts[1]) : null;
                if (system != null && system.has("setType") && "system".equals(system.get("setType").getAsString())) {
                    byClient.remove(parts[1]);
                    return result(SUCCESS, "已取消", null);
                }
                return result(NOT_FOUND, "暂无系统提醒", null);
            default:
                return null;
        }
    }

    private String custom(String[] parts, Map<String, String> params) {
        switch (parts[0]) {
            case "create": {
                String mobile = params.get("mobile");
                if (isEmpty(mobile) || isEmpty(params.get("lineName")) || isEmpty(params.get("stationName"))) {
                    return result(BAD_REQUEST, "请选择提醒的线路和站点", null);
                }
                if (isEmpty(params.get("weeks")) || isEmpty(params.get("remindTime"))) {
                    return result(BAD_REQUEST, "请选择提醒时间", null);
                }
                long count = customReminds.stream().filter(r -> mobile.equals(text(r, "mobile"))).count();
                if (count >= MAX_CUSTOM_REMINDS) {
                    return result(CUSTOM_LIMIT, "定时提醒已达上限", null);
                }
                JsonObject remind = fields(params);
                remind.addProperty("remindId", String.valueOf(remindIds.incrementAndGet()));
                customReminds.add(remind);
                return result(SUCCESS, "设置成功", null);
            }
            case "query":
                if (parts.length == 1) {
                    // POST /query: the timed reminder set at one station of a line
                    for (JsonObject r : customReminds) {
                        if (matches(r, params, "mobile", "citycode", "lineName", "direction", "stationOrder", "stationName")) {
                            return result(SUCCESS, "查询成功", r);
                        }
                    }
                    return result(NOT_FOUND, "暂无提醒", null);
                }
                if (parts.length == 2) {
                    // GET /query/{mobile}: the cities where the mobile set timed reminders
                    Map<String, JsonObject> cities = new LinkedHashMap<>();
                    for (JsonObject r : customReminds) {
                        if (parts[1].equals(text(r, "mobile")) && !cities.containsKey(text(r, "citycode"))) {
                            JsonObject city = new JsonObject();
                            city.addProperty("citycode", text(r, "citycode"));
                            city.addProperty("cityname", text(r, "cityname"));
                            cities.put(text(r, "citycode"), city);
                        }
                    }
                    JsonArray list = new JsonArray();
                    cities.values().forEach(list::add);
                    return result(SUCCESS, "查询成功", list);
                }
                // GET /query/{mobile}/{citycode}
                JsonArray list = new JsonArray();
                for (JsonObject r : customReminds) {
                    if (parts[1].equals(text(r, "mobile")) && parts[2].equals(text(r, "citycode"))) {
                        list.add(r);
                    }
                }
                return result(SUCCESS, "查询成功", list);
            case "update":
                for (JsonObject r : customReminds) {
                    if (text(r, "remindId").equals(params.get("id"))) {
                        for (Map.Entry<String, JsonElement> e : fields(params).entrySet()) {
                            if (!"id".equals(e.getKey())) {
                                r.add(e.getKey(), e.getValue());
                            }
                        }
                        return result(SUCCESS, "修改成功", null);
                    }
                }
                return result(NOT_FOUND, "提醒不存在", null);
            case "cancel": {
                // id: one remind id, or several joined by ","
                List<String> ids = Arrays.asList(String.valueOf(params.get("id")).split(","));
                return removeCustom(r -> ids.contains(text(r, "remindId")));
            }
            case "cancelByLine":
                return removeCustom(r -> matches(r, params, "mobile", "citycode", "lineName", "direction"));
            default:
                return null;
        }
    }

    private String removeCustom(Predicate<JsonObject> which) {
        return customReminds.removeIf(which) ? result(SUCCESS, "已取消", null) : result(NOT_FOUND, "提醒不存在", null);
    }

    /** the reminder as sent, without the request's own timestamp and signature */
    private static JsonObject fields(Map<String, String> params) {
        JsonObject remind = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"sign".equals(e.getKey()) && !"timestamp".equals(e.getKey())) {
                remind.addProperty(e.getKey(), e.getValue());
            }
        }
        return remind;
    }

    private static boolean matches(JsonObject remind, Map<String, String> params, String... keys) {
        for (String key : keys) {
            if (!text(remind, key).equals(String.valueOf(params.get(key)))) {
                return false;
            }
        }
        return true;
    }

    /** startTime (yyyy-MM-dd HH:mm:ss) plus duration minutes, or null if either can't be read */
    private static String endTime(String startTime, String duration) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            long start = format.parse(startTime).getTime();
            return format.format(start + Long.parseLong(duration.trim()) * 60_000L);
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return result.toString();
    }
}
