/*
 * Stand-in for the problem-report server of com.nordalix.feedback.sdk (its ApiService: /question-type,
 * /question-element, /search, /ad-config, /activity and /user-feedback). The question types, each type's form
 * elements, the ads and activities are seeded from data/feedback.json; the lines and stations that search finds and a
 * line's stations (line-station) are the asked city's, from the bus servlet's data/bus.json; the reports
 * users submit are kept in memory by mobile, with their review status, the reply and the user's verdict. Answers are
 * HttpResult {code, msg, data}. POST /user-feedback/reply {id, status, processingResult} is the back office's reply
 * (status 1 to be handled, 2 handled, -1 rejected), which the app never calls. Point the SDK at it with
 * FeedbackSdk.setTestUrl(StubServer.start() + "/").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class FeedbackApi extends Handler {

    private static final int SUCCESS = 10000;
    private static final int NOT_FOUND = 20001;
    private static final int BAD_REQUEST = 20002;

    private static final JsonObject SEED = JsonParser.parseReader(data("feedback.json")).getAsJsonObject();
    /** the cities' lines and stations, as the bus servlet holds them (bus.json) */
    private static final BusServlet BUSES = new BusServlet();
    private static final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    private static final AtomicInteger reportIds = new AtomicInteger();

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
        String server = exchange.getHttpContext().getPath();
        String[] parts = path.replaceFirst("^/", "").split("/");
        switch (server) {
            case "/question-type":
                return result(SUCCESS, "查询成功", SEED.get("questionTypes"));
            case "/ad-config":
                return result(SUCCESS, "查询成功", ofCity(SEED.getAsJsonArray("ads"), params.get("cityCode")));
            case "/activity":
                return result(SUCCESS, "查询成功", ofCity(SEED.getAsJsonArray("activities"), params.get("cityCode")));
            case "/question-element":
                if ("list".equals(parts[0]) && parts.length > 1) {
                    JsonElement elements = SEED.getAsJsonObject("elements").get(parts[1]);
                    return elements != null ? result(SUCCESS, "查询成功", elements) : result(NOT_FOUND, "问题类型不存在", null);
                }
                if ("line-station".equals(parts[0])) {
                    BusServlet.Line line = line(text(params, "cityName"), text(params, "lineName"));
                    if (line == null) {
                        return result(NOT_FOUND, "未找到该线路", null);
                    }
                    JsonArray stations = new JsonArray();
                    int order = 0;
                    for (BusServlet.Stop stop : BusServlet.stops(line, text(params, "direction"))) {
                        JsonObject station = new JsonObject();
                        station.addProperty("stationName", stop.name);
                        station.addProperty("latitude", String.valueOf(stop.lat));
                        station.addProperty("longitude", String.valueOf(stop.lng));
                        station.addProperty("stationOrder", String.valueOf(++order));
                        stations.add(station);
                    }
                    return result(SUCCESS, "查询成功", stations);
                }
                return null;
            case "/search":
                return search(parts[0], text(params, "cityName"), text(params, "keyword"));
            case "/user-feedback":
                return userFeedback(parts, params);
            default:
                return null;
        }
    }

    private String search(String what, String cityName, String keyword) {
        if (keyword.isEmpty()) {
            return result(BAD_REQUEST, "请输入关键字", null);
        }
        JsonArray found = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        BusServlet.City city = city(cityName);
        for (BusServlet.Line line : city == null ? new ArrayList<BusServlet.Line>() : city.lines) {
            for (String direction : new String[]{"1", "2"}) {
                List<BusServlet.Stop> stops = BusServlet.stops(line, direction);
                if ("route".equals(what) && line.name.contains(keyword)) {
                    JsonObject route = new JsonObject();
                    route.addProperty("lineName", line.name);
                    route.addProperty("direction", direction);
                    route.addProperty("to", stops.get(stops.size() - 1).name);
                    found.add(route);
                } else if ("station".equals(what)) {
                    for (BusServlet.Stop stop : stops) {
                        if (stop.name.contains(keyword) && seen.add(stop.name)) {
                            JsonObject station = new JsonObject();
                            station.addProperty("stationName", stop.name);
                            found.add(station);
                        }
                    }
                }
            }
        }
        return result(SUCCESS, "查询成功", found);
    }

    private String userFeedback(String[] parts, Map<String, String> params) {
        switch (parts[0]) {
            case "add": {
                String mobile = text(params, "mobile");
                JsonObject type = questionType(text(params, "questionTypeId"));
                if (mobile.isEmpty() || type == null) {
                    return result(BAD_REQUEST, "请选择问题类型", null);
                }
                JsonArray content = params.get("content") == null ? new JsonArray()
                        : JsonParser.parseString(params.get("content")).getAsJsonArray();
                // a report needs more than the question type's own title (the type "0" answer)
                boolean answered = false;
                for (JsonElement answer : content) {
                    answered |= !"0".equals(text(answer.getAsJsonObject(), "type"))
                            && !text(answer.getAsJsonObject(), "value").isEmpty();
                }
                if (!answered) {
                    return result(BAD_REQUEST, "请填写反馈内容", null);
                }
                JsonObject report = new JsonObject();
                report.addProperty("id", String.valueOf(reportIds.incrementAndGet()));
                report.addProperty("mobile", mobile);
                report.addProperty("cityCode", text(params, "cityCode"));
                report.addProperty("questionTypeId", text(params, "questionTypeId"));
                report.addProperty("name", type.get("name").getAsString());
                report.addProperty("parentName", type.has("parentName") ? type.get("parentName").getAsString()
                        : type.get("name").getAsString());
                report.addProperty("status", "0");
                report.addProperty("readStatus", "1");
                report.addProperty("solve", "");
                report.addProperty("processingResult", "");
                report.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                report.add("content", content);
                reports.add(0, report);
                return result(SUCCESS, "提交成功", null);
            }
            case "list": {
                // status "" lists all of the mobile's reports
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject report : reports) {
                    if (text(report, "mobile").equals(text(params, "mobile"))
                            && (text(params, "status").isEmpty() || text(report, "status").equals(text(params, "status")))) {
                        mine.add(report);
                    }
                }
                int pageSize = Math.max(1, toInt(params.get("pageSize"), 10));
                int from = Math.max(0, (toInt(params.get("pageNum"), 1) - 1) * pageSize);
                JsonArray records = new JsonArray();
                for (JsonObject report : mine.subList(Math.min(from, mine.size()), Math.min(from + pageSize, mine.size()))) {
                    JsonObject record = report.deepCopy();
                    record.remove("content");
                    records.add(record);
                }
                JsonObject page = new JsonObject();
                page.addProperty("total", String.valueOf(mine.size()));
                page.add("records", records);
                return result(SUCCESS, "查询成功", page);
            }
            case "detail": {
                JsonObject report = report(parts.length > 1 ? parts[1] : null);
                if (report == null) {
                    return result(NOT_FOUND, "反馈不存在", null);
                }
                // opening the detail reads the reply
                report.addProperty("readStatus", "1");
                return result(SUCCESS, "查询成功", report);
            }
            case "read-status": {
                int unread = 0;
                for (JsonObject report : reports) {
                    if (text(report, "mobile").equals(text(params, "mobile")) && "0".equals(text(report, "readStatus"))) {
                        unread++;
                    }
                }
                JsonObject count = new JsonObject();
                count.addProperty("unreadCount", unread);
                return result(SUCCESS, "查询成功", count);
            }
            case "delete": {
                JsonObject report = report(parts.length > 1 ? parts[1] : null);
                // only a report still waiting for review can be withdrawn
                if (report == null || !"0".equals(text(report, "status"))) {
                    return result(BAD_REQUEST, "该反馈已受理，不能删除", null);
                }
                reports.remove(report);
                return result(SUCCESS, "删除成功", null);
            }
            case "solve-situation": {
                JsonObject report = report(params.get("id"));
                String solve = text(params, "solve");
                if (report == null || !("2".equals(text(report, "status")) || "3".equals(text(report, "status")))) {
                    return result(BAD_REQUEST, "该反馈尚未处理", null);
                }
                if (!"1".equals(solve) && !"0".equals(solve)) {
                    return result(BAD_REQUEST, "请选择是否解决", null);
                }
                report.addProperty("solve", solve);
                report.addProperty("noSolveReason", text(params, "noSolveReason"));
                if ("1".equals(solve)) {
                    report.addProperty("status", "3");
                }
                return result(SUCCESS, "感谢您的评价", null);
            }
            case "reply": {
                JsonObject report = report(params.get("id"));
                if (report == null) {
                    return result(NOT_FOUND, "反馈不存在", null);
                }
                report.addProperty("status", text(params, "status"));
                report.addProperty("processingResult", text(params, "processingResult"));
                report.addProperty("readStatus", "0");
                return result(SUCCESS, "已回复", null);
            }
            default:
                return null;
        }
    }

    /** a question type (a category's child, with the category's name as parentName, or a category itself) */
    private static JsonObject questionType(String id) {
        for (JsonElement e : SEED.getAsJsonArray("questionTypes")) {
            JsonObject category = e.getAsJsonObject();
            if (id.equals(text(category, "id"))) {
                return category;
            }
            for (JsonElement c : category.getAsJsonArray("children")) {
                if (id.equals(text(c.getAsJsonObject(), "id"))) {
                    JsonObject child = c.getAsJsonObject().deepCopy();
                    child.add("parentName", category.get("name"));
                    return child;
                }
            }
        }
        return null;
    }

    /** The line of that name in the bus servlet's city of that name, or null */
    private static BusServlet.Line line(String cityName, String lineName) {
        BusServlet.City city = city(cityName);
        return city == null ? null : BusServlet.line(city, lineName);
    }

    /** The bus servlet's city of that name, or null */
    private static BusServlet.City city(String cityName) {
        for (BusServlet.City city : BUSES.cities) {
            if (city.cityname.equals(cityName)) {
                return city;
            }
        }
        return null;
    }

    private static JsonObject report(String id) {
        for (JsonObject report : reports) {
            if (text(report, "id").equals(id)) {
                return report;
            }
        }
        return null;
    }

    private static JsonArray ofCity(JsonArray items, String cityCode) {
        JsonArray ofCity = new JsonArray();
        for (JsonElement e : items) {
            String city = text(e.getAsJsonObject(), "cityCode");
            if (city.isEmpty() || city.equals(cityCode)) {
                ofCity.add(e);
            }
        }
        return ofCity;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static String text(Map<String, String> params, String key) {
        return params.get(key) == null ? "" : params.get(key).trim();
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("result", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return result.toString();
    }
}
