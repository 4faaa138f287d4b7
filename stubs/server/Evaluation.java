/*
 * Stand-in for the evaluation server that mybus.evaluate calls (EvaluateActivity.EvaluateServerUrlPort, under
 * /evaluation): passengers rate a line (one to five stars, each with its labels, a comment and photos) and its
 * drivers (a few star items). GET /evaluations/{lineId}/data (a line's average and count, of one bus with busCode),
 * /v2/line-evaluations/{phone} (the star levels with this passenger's last choice checked), /line/{lineId}/relation
 * (the drivers on duty: each bus now on the line, as the bus servlet runs them, with a driver of the city's roster),
 * /v2/driver-evaluations/{phone} (the star items with this passenger's scores), /driver-evaluations/{driverId}/data
 * (a driver's average and the average of each item); POST /line-evaluations and /driver-evaluations (JSON) store a
 * passenger's evaluation, replacing the one before, for the phone that the client sends in its "phone" header.
 * Star levels, items, drivers and earlier driver ratings: data/evaluate.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Evaluation extends Handler {

    private static final JsonArray LINE_LEVELS;
    private static final JsonArray DRIVER_STARS;
    private static final JsonArray DRIVERS;
    /** line evaluations: phone, lineId, lineName, busCode, level, label, content, imgs (the submit names no city) */
    private static final List<JsonObject> LINE_EVALUATIONS = new ArrayList<>();
    /** driver evaluations: phone, driverId, levels (star id to level) */
    private static final List<JsonObject> DRIVER_EVALUATIONS = new ArrayList<>();
    /** the lines and buses of the cities, as the bus servlet runs them */
    private static final BusServlet BUSES = new BusServlet();

    static {
        JsonObject seed = JsonParser.parseReader(data("evaluate.json")).getAsJsonObject();
        LINE_LEVELS = seed.getAsJsonArray("lineLevels");
        DRIVER_STARS = seed.getAsJsonArray("driverStars");
        DRIVERS = seed.getAsJsonArray("drivers");
        for (JsonElement e : seed.getAsJsonArray("driverEvaluations")) {
            DRIVER_EVALUATIONS.add(e.getAsJsonObject());
        }
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> p, HttpExchange exchange) {
        String[] parts = path.split("/");
        String phone = exchange.getRequestHeaders().getFirst("phone");
        if ("POST".equals(exchange.getRequestMethod())) {
            if (phone == null || phone.isEmpty()) {
                return result(1, "请先登录");
            }
            if (path.equals("/line-evaluations")) {
                return submitLine(phone, p);
            }
            return path.equals("/driver-evaluations") ? submitDriver(phone, p) : null;
        }
        if (parts.length == 4 && parts[1].equals("evaluations") && parts[3].equals("data")) {
            return lineSummary(parts[2], p.get("busCode"));
        }
        if (parts.length == 4 && parts[1].equals("v2") && parts[2].equals("line-evaluations")) {
            return myLineEvaluation(parts[3], p.get("lineId"));
        }
        if (parts.length == 4 && parts[1].equals("line") && parts[3].equals("relation")) {
            return relation(parts[2], p.get("cityCode"));
        }
        if (parts.length == 4 && parts[1].equals("v2") && parts[2].equals("driver-evaluations")) {
            return myDriverEvaluation(parts[3], p.get("evaluationDriverId"));
        }
        if (parts.length == 4 && parts[1].equals("driver-evaluations") && parts[3].equals("data")) {
            return driverSummary(parts[2]);
        }
        return null;
    }

    private static String lineSummary(String lineId, String busCode) {
        int count = 0, sum = 0;
        for (JsonObject e : LINE_EVALUATIONS) {
            if (e.get("lineId").getAsString().equals(lineId) && (busCode == null || busCode.equals(str(e, "busCode")))) {
                count++;
                sum += e.get("level").getAsInt();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("average", count == 0 ? "0" : String.format(Locale.US, "%.1f", sum / (double) count));
        data.addProperty("count", count);
        return ok(data);
    }

    private static String myLineEvaluation(String phone, String lineId) {
        JsonObject mine = null;
        for (JsonObject e : LINE_EVALUATIONS) {
            if (e.get("phone").getAsString().equals(phone) && e.get("lineId").getAsString().equals(lineId)) {
                mine = e;
            }
        }
        List<String> labels = mine == null ? new ArrayList<>() : Arrays.asList(str(mine, "label").split(","));
        JsonArray evaluates = new JsonArray();
        for (int i = 0; i < LINE_LEVELS.size(); i++) {
            JsonObject level = LINE_LEVELS.get(i).getAsJsonObject();
            boolean chosen = mine != null && mine.get("level").getAsInt() == i + 1;
            JsonObject star = new JsonObject();
            star.addProperty("description", level.get("description").getAsString());
            star.addProperty("hasCheck", chosen);
            JsonArray titles = new JsonArray();
            for (JsonElement t : level.getAsJsonArray("titles")) {
                JsonObject title = new JsonObject();
                title.addProperty("title", t.getAsString());
                title.addProperty("hasCheck", chosen && labels.contains(t.getAsString()));
                titles.add(title);
            }
            star.add("titles", titles);
            evaluates.add(star);
        }
        JsonObject data = new JsonObject();
        data.add("evaluates", evaluates);
        data.addProperty("content", mine == null ? "" : str(mine, "content"));
        JsonArray imgs = new JsonArray();
        if (mine != null && !str(mine, "imgs").isEmpty()) {
            for (String img : str(mine, "imgs").split(",")) {
                imgs.add(img);
            }
        }
        data.add("imgs", imgs);
        return ok(data);
    }

    private static String submitLine(String phone, Map<String, String> p) {
        int level = parse(p.get("level"));
        if (level < 1 || level > LINE_LEVELS.size()) {
            return result(1, "请选择评价星级");
        }
        if (p.get("lineId") == null || p.get("lineId").isEmpty()) {
            return result(1, "缺少线路");
        }
        List<String> titles = new ArrayList<>();
        for (JsonElement t : LINE_LEVELS.get(level - 1).getAsJsonObject().getAsJsonArray("titles")) {
            titles.add(t.getAsString());
        }
        String label = p.getOrDefault("label", "");
        if (!titles.containsAll(Arrays.asList(label.split(",")))) {
            return result(1, "评价标签有误");
        }
        JsonObject e = new JsonObject();
        e.addProperty("phone", phone);
        e.addProperty("lineId", p.get("lineId"));
        e.addProperty("lineName", p.getOrDefault("lineName", ""));
        e.addProperty("busCode", p.getOrDefault("busCode", ""));
        e.addProperty("level", level);
        e.addProperty("label", label);
        e.addProperty("content", p.getOrDefault("content", ""));
        e.addProperty("imgs", p.getOrDefault("imgs", ""));
        LINE_EVALUATIONS.removeIf(old -> old.get("phone").getAsString().equals(phone)
                && old.get("lineId").getAsString().equals(p.get("lineId")));
        LINE_EVALUATIONS.add(e);
        return result(0, "评价成功");
    }

    private static String relation(String lineId, String cityCode) {
        JsonArray data = new JsonArray();
        for (BusServlet.City city : BUSES.cities) {
            if (!city.citycode.equals(cityCode)) {
                continue;
            }
            List<JsonObject> roster = new ArrayList<>();
            for (JsonElement d : DRIVERS) {
                if (d.getAsJsonObject().get("cityCode").getAsString().equals(cityCode)) {
                    roster.add(d.getAsJsonObject());
                }
            }
            for (BusServlet.Line line : city.lines) {
                if (roster.isEmpty() || !lineId.equals(String.valueOf(BusServlet.routeBean(city, line).getId()))) {
                    continue;
                }
                for (String upperOrDown : new String[]{"1", "2"}) {
                    for (BusServlet.Bus bus : BusServlet.buses(city, line, upperOrDown, System.currentTimeMillis())) {
                        JsonObject driver = roster.get(Math.floorMod(bus.number.hashCode(), roster.size())).deepCopy();
                        driver.remove("cityCode");
                        driver.addProperty("headImg", "");
                        driver.addProperty("busCode", bus.number);
                        driver.addProperty("lineId", lineId);
                        data.add(driver);
                    }
                }
            }
        }
        return ok(data);
    }

    private static String myDriverEvaluation(String phone, String driverId) {
        if (driver(driverId) == null) {
            return result(1, "司机不存在");
        }
        JsonObject mine = null;
        for (JsonObject e : DRIVER_EVALUATIONS) {
            if (e.get("phone").getAsString().equals(phone) && e.get("driverId").getAsString().equals(driverId)) {
                mine = e;
            }
        }
        JsonArray data = new JsonArray();
        for (JsonElement s : DRIVER_STARS) {
            JsonObject star = s.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", star.get("id").getAsString());
            item.addProperty("title", star.get("title").getAsString());
            JsonElement score = mine == null ? null : mine.getAsJsonObject("levels").get(star.get("id").getAsString());
            item.addProperty("score", score == null ? 0 : score.getAsDouble());
            item.addProperty("minLevel", 1);
            item.addProperty("maxLevel", star.getAsJsonArray("evaluates").size());
            item.addProperty("granularity", 1);
            JsonArray evaluates = new JsonArray();
            for (JsonElement t : star.getAsJsonArray("evaluates")) {
                JsonObject evaluate = new JsonObject();
                evaluate.addProperty("evaluate", t.getAsString());
                evaluates.add(evaluate);
            }
            item.add("evaluates", evaluates);
            data.add(item);
        }
        return ok(data);
    }

    private static String driverSummary(String driverId) {
        if (driver(driverId) == null) {
            return result(1, "司机不存在");
        }
        int count = 0;
        double all = 0;
        JsonArray evaluates = new JsonArray();
        for (JsonElement s : DRIVER_STARS) {
            String id = s.getAsJsonObject().get("id").getAsString();
            int n = 0;
            double sum = 0;
            for (JsonObject e : DRIVER_EVALUATIONS) {
                if (e.get("driverId").getAsString().equals(driverId) && e.getAsJsonObject("levels").has(id)) {
                    n++;
                    sum += e.getAsJsonObject("levels").get(id).getAsDouble();
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("title", s.getAsJsonObject().get("title").getAsString());
            item.addProperty("averageLevel", n == 0 ? 0 : round(sum / n));
            evaluates.add(item);
            all += n == 0 ? 0 : sum / n;
        }
        for (JsonObject e : DRIVER_EVALUATIONS) {
            if (e.get("driverId").getAsString().equals(driverId)) {
                count++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        data.addProperty("average", count == 0 ? 0 : round(all / DRIVER_STARS.size()));
        data.add("evaluates", evaluates);
        return ok(data);
    }

    private static String submitDriver(String phone, Map<String, String> p) {
        String driverId = p.get("evaluationDriverId");
        if (driver(driverId) == null) {
            return result(1, "司机不存在");
        }
        JsonArray stars = p.get("evaluationStars") == null ? new JsonArray()
                : JsonParser.parseString(p.get("evaluationStars")).getAsJsonArray();
        JsonObject levels = new JsonObject();
        for (JsonElement s : stars) {
            String id = str(s.getAsJsonObject(), "evaluationDriverStarsId");
            double level = s.getAsJsonObject().get("level").getAsDouble();
            JsonObject star = null;
            for (JsonElement d : DRIVER_STARS) {
                if (d.getAsJsonObject().get("id").getAsString().equals(id)) {
                    star = d.getAsJsonObject();
                }
            }
            if (star == null || level < 1 || level > star.getAsJsonArray("evaluates").size()) {
                return result(1, "评分有误");
            }
            levels.addProperty(id, level);
        }
        if (levels.size() != DRIVER_STARS.size()) {
            return result(1, "请对司机完整评价");
        }
        JsonObject e = new JsonObject();
        e.addProperty("phone", phone);
        e.addProperty("driverId", driverId);
        e.addProperty("lineId", p.getOrDefault("lineId", ""));
        e.addProperty("busCode", p.getOrDefault("busCode", ""));
        e.add("levels", levels);
        DRIVER_EVALUATIONS.removeIf(old -> old.get("phone").getAsString().equals(phone)
                && old.get("driverId").getAsString().equals(driverId));
        DRIVER_EVALUATIONS.add(e);
        return result(0, "评价成功");
    }

    private static JsonObject driver(String driverId) {
        for (JsonElement d : DRIVERS) {
            if (d.getAsJsonObject().get("driverId").getAsString().equals(driverId)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    private static String ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        o.add("data", data);
        return o.toString();
    }

    private static String result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o.toString();
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
