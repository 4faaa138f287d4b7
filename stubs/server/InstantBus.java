/*
 * Stand-in for the instant-bus server that com.nordalix.mybus.instantBus calls (UrlAddress.JSBUSURL, here
 * <StubServer>/CustomBusJS/Api/...): the city's settings and areas, the runs passengers start or join, the price of a
 * ride, tickets and the driver's runs. Each request is a form whose names and values are DES under the app's key
 * (DesCbc); each answer is {result, message, data: DES(json)}. Seeded from data/booking.json ("instant"), kept in memory.
 * A run is arranged (a bus and its driver) once its paid riders reach the number needed. Online payment can't complete
 * here (no Alipay or WeChat merchant): a ticket order is kept unpaid and the answer says so, so no ticket is issued.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class InstantBus extends Handler {

    // run states: collecting riders, arranged (bus and driver), ended
    static final int COLLECTING = 1, ARRANGED = 3, ENDED = 4;
    // ticket states: unpaid, waiting for the run to be arranged, arranged, used, refunded
    static final int UNPAID = 0, WAITING = 1, TICKET_ARRANGED = 2, USED = 3, REFUNDED = 6;
    static final int PAGE_ROWS = 20;

    private static final JsonObject SEED = JsonParser.parseReader(data("booking.json")).getAsJsonObject().getAsJsonObject("instant");
    private static final String KEY = SEED.get("desKey").getAsString();
    private static final List<JsonObject> RUNS = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> ORDERS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger SEQ = new AtomicInteger();

    static {
        for (JsonElement e : SEED.getAsJsonArray("classes")) {
            JsonObject run = e.getAsJsonObject().deepCopy();
            // the seeded runs leave at their hour today, or tomorrow once that hour has passed
            Calendar depart = Calendar.getInstance();
            depart.set(Calendar.HOUR_OF_DAY, run.get("departHour").getAsInt());
            depart.set(Calendar.MINUTE, 0);
            depart.set(Calendar.SECOND, 0);
            if (depart.getTimeInMillis() < System.currentTimeMillis()) {
                depart.add(Calendar.DATE, 1);
            }
            run.addProperty("departTime", format(depart));
            RUNS.add(run);
            settle(run);
        }
    }

    @Override
    protected String answer(String path, Map<String, String> encrypted, HttpExchange exchange) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> e : encrypted.entrySet()) {
            String name = DesCbc.decrypt(KEY, e.getKey());
            String value = DesCbc.decrypt(KEY, e.getValue());
            if (name == null || value == null) {
                return fail("请求数据有误");
            }
            params.put(name, value);
        }
        String missing = missing(params, "citycode");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject config = CharteredCar.byKey(SEED.getAsJsonArray("configs"), "citycode", params.get("citycode"));
        if (config == null) {
            return fail("即将开放服务,敬请期待！");
        }
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "config":
                return config(config, params);
            case "areaList":
                return areas(config);
            case "classesList":
                return runs(params);
            case "classesById":
                return run(params);
            case "priceCompute":
                return price(config, params);
            case "addClasses":
                return addRun(config, params);
            case "makeOrder":
                return makeOrder(config, params);
            case "orderList":
                return tickets(params);
            case "orderDetails":
                return ticket(params);
            case "cancelOrder":
                return cancel(params);
            case "driverClasses":
                return driverRuns(params);
            case "endClasses":
                return endRun(params);
            default:
                return null;
        }
    }

    private String config(JsonObject config, Map<String, String> params) throws Exception {
        JsonObject answer = new JsonObject();
        for (String field : new String[]{"limitMin", "startTime", "endTime", "limitBuy", "limitDis", "limitDisMax", "payType"}) {
            answer.add(field, config.get(field));
        }
        boolean driver = driver(params.get("phone")) != null;
        answer.addProperty("driverFlag", driver ? 1 : 0);
        answer.addProperty("info", driver ? "即时巴士" : "");
        return ok(answer);
    }

    /** the areas as the area tabs read them: quoted names joined with commas, "全部" first */
    private String areas(JsonObject config) throws Exception {
        StringBuilder text = new StringBuilder("\"全部\"");
        for (JsonElement area : config.getAsJsonArray("areas")) {
            text.append(",\"").append(area.getAsString()).append('"');
        }
        return ok(text.toString());
    }

    /** the runs still open in the city: in an area (all for "全部"), or whose start or end holds pointKey */
    private String runs(Map<String, String> params) throws Exception {
        String area = params.get("area");
        String key = params.get("pointKey");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject run : RUNS) {
            int state = run.get("classesState").getAsInt();
            if (run.get("citycode").getAsString().equals(params.get("citycode")) && (state == COLLECTING || state == ARRANGED)
                    && (area == null || area.isEmpty() || "全部".equals(area) || area.equals(run.get("area").getAsString()))
                    && (key == null || key.isEmpty() || run.get("startPoint").getAsString().contains(key)
                    || run.get("endPoint").getAsString().contains(key))) {
                found.add(run);
            }
        }
        int page = Math.max(1, intOf(params.get("pageNum")));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_ROWS; i < found.size() && i < page * PAGE_ROWS; i++) {
            rows.add(found.get(i));
        }
        return ok(rows);
    }

    private String run(Map<String, String> params) throws Exception {
        String missing = missing(params, "classesId");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject run = find(RUNS, "classesId", params.get("classesId"));
        return run == null ? fail("班次不存在") : ok(run);
    }

    /** a ride's price in fen: the start price, and the unit price for each kilometre past the third */
    private String price(JsonObject config, Map<String, String> params) throws Exception {
        String missing = missing(params, "distance");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        return ok(new JsonPrimitive(String.valueOf(unitPrice(config, intOf(params.get("distance"))))));
    }

    private String addRun(JsonObject config, Map<String, String> params) throws Exception {
        String missing = missing(params, "startPoint", "startLat", "startLng", "endPoint", "endLat", "endLng", "departTime",
                "userId", "distance");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        int distance = intOf(params.get("distance"));
        if (distance * 1000 < config.get("limitDis").getAsInt() || distance * 1000 > config.get("limitDisMax").getAsInt()) {
            return fail("行程不满足发车条件，请重新选择！");
        }
        JsonObject run = new JsonObject();
        run.addProperty("classesId", "JS" + (2000 + SEQ.incrementAndGet()));
        for (String field : new String[]{"citycode", "startPoint", "startLat", "startLng", "endPoint", "endLat", "endLng",
                "departTime"}) {
            run.addProperty(field, params.get(field));
        }
        run.addProperty("area", params.get("area") == null ? "" : params.get("area"));
        run.addProperty("distance", distance);
        run.addProperty("buyNum", 0);
        RUNS.add(run);
        settle(run);
        JsonObject answer = new JsonObject();
        answer.addProperty("classesId", run.get("classesId").getAsString());
        return ok(answer);
    }

    /** a ticket order for riders on a run; the price must be the run's unit price times the riders */
    private String makeOrder(JsonObject config, Map<String, String> params) throws Exception {
        String missing = missing(params, "classesId", "rideNum", "ticketPrice", "userId", "phone", "payType");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject run = find(RUNS, "classesId", params.get("classesId"));
        if (run == null || run.get("classesState").getAsInt() != COLLECTING && run.get("classesState").getAsInt() != ARRANGED) {
            return fail("班次已停止售票");
        }
        int riders = intOf(params.get("rideNum"));
        if (riders < 1 || riders > config.get("limitBuy").getAsInt()) {
            return fail("每单最多购买" + config.get("limitBuy").getAsInt() + "张");
        }
        if (run.get("buyNum").getAsInt() + riders > run.get("allNum").getAsInt()) {
            return fail("余票不足");
        }
        // the app works the price out in yuan as a double, so a fen either way is its rounding
        if (Math.abs(intOf(params.get("ticketPrice")) - run.get("unitPrice").getAsInt() * riders) > 1) {
            return fail("票价有误，请刷新后重试");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "JO" + System.currentTimeMillis() + SEQ.incrementAndGet());
        for (String field : new String[]{"citycode", "classesId", "userId", "phone"}) {
            order.addProperty(field, params.get(field));
        }
        order.addProperty("rideNum", riders);
        order.addProperty("ticketPrice", intOf(params.get("ticketPrice")));
        order.addProperty("payType", intOf(params.get("payType")));
        order.addProperty("orderState", UNPAID);
        order.addProperty("createTime", format(Calendar.getInstance()));
        ORDERS.add(order);
        return fail("暂无法在线支付，订单" + order.get("orderId").getAsString() + "未支付");
    }

    /** the user's tickets of a tab: 1 waiting, 2 arranged, 3 the rest (used, refunded), each with its run's details */
    private String tickets(Map<String, String> params) throws Exception {
        String missing = missing(params, "userId", "searchType");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        int tab = intOf(params.get("searchType"));
        JsonArray rows = new JsonArray();
        for (JsonObject order : ORDERS) {
            int state = order.get("orderState").getAsInt();
            if (order.get("userId").getAsString().equals(params.get("userId")) && state != UNPAID
                    && (tab == 1 ? state == WAITING : tab == 2 ? state == TICKET_ARRANGED : state > TICKET_ARRANGED)) {
                rows.add(withRun(order));
            }
        }
        return ok(rows);
    }

    private String ticket(Map<String, String> params) throws Exception {
        String missing = missing(params, "orderId");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject order = find(ORDERS, "orderId", params.get("orderId"));
        if (order == null || order.get("orderState").getAsInt() == UNPAID) {
            return fail("订单不存在");
        }
        JsonObject details = withRun(order);
        details.addProperty("QRcode", order.get("orderId").getAsString());
        return ok(details);
    }

    /** a waiting ticket is cancelled and refunded, and its riders leave the run */
    private String cancel(Map<String, String> params) throws Exception {
        String missing = missing(params, "orderId");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject order = find(ORDERS, "orderId", params.get("orderId"));
        if (order == null || order.get("orderState").getAsInt() != WAITING) {
            return fail("已安排发车的订单无法取消");
        }
        order.addProperty("orderState", REFUNDED);
        JsonObject run = find(RUNS, "classesId", order.get("classesId").getAsString());
        run.addProperty("buyNum", run.get("buyNum").getAsInt() - order.get("rideNum").getAsInt());
        return okMessage("订单已取消，款项将原路退回");
    }

    /** the arranged runs of the driver with this phone */
    private String driverRuns(Map<String, String> params) throws Exception {
        String missing = missing(params, "phone");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject driver = driver(params.get("phone"));
        JsonArray rows = new JsonArray();
        for (JsonObject run : RUNS) {
            if (driver != null && run.get("classesState").getAsInt() == ARRANGED
                    && params.get("phone").equals(CharteredCar.str(run, "driverPhone"))) {
                JsonObject row = run.deepCopy();
                row.addProperty("company", driver.get("company").getAsString());
                rows.add(row);
            }
        }
        return ok(rows);
    }

    /** the driver ends the run: its arranged tickets are used */
    private String endRun(Map<String, String> params) throws Exception {
        String missing = missing(params, "classesId", "phone");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject run = find(RUNS, "classesId", params.get("classesId"));
        if (run == null || run.get("classesState").getAsInt() != ARRANGED || !params.get("phone").equals(CharteredCar.str(run, "driverPhone"))) {
            return fail("班次不可收车");
        }
        run.addProperty("classesState", ENDED);
        for (JsonObject order : ORDERS) {
            if (order.get("classesId").getAsString().equals(run.get("classesId").getAsString())
                    && order.get("orderState").getAsInt() == TICKET_ARRANGED) {
                order.addProperty("orderState", USED);
            }
        }
        return okMessage("收车成功");
    }

    /** fills a run's derived fields: seats, riders needed, price, check time, and its state from the riders it has */
    private static void settle(JsonObject run) {
        JsonObject config = CharteredCar.byKey(SEED.getAsJsonArray("configs"), "citycode", run.get("citycode").getAsString());
        run.addProperty("allNum", config.get("allNum").getAsInt());
        run.addProperty("needNum", config.get("needNum").getAsInt());
        run.addProperty("unitPrice", unitPrice(config, run.get("distance").getAsInt()));
        try {
            Calendar check = Calendar.getInstance();
            check.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(run.get("departTime").getAsString()));
            check.add(Calendar.MINUTE, -config.get("limitMin").getAsInt());
            run.addProperty("checkTime", format(check));
        } catch (Exception e) {
            run.addProperty("checkTime", run.get("departTime").getAsString());
        }
        boolean arranged = run.get("buyNum").getAsInt() >= config.get("needNum").getAsInt() && run.has("busNum");
        run.addProperty("classesState", arranged ? ARRANGED : COLLECTING);
    }

    private static int unitPrice(JsonObject config, int km) {
        return config.get("startPrice").getAsInt() + Math.max(0, km - 3) * config.get("unitPrice").getAsInt();
    }

    private static JsonObject withRun(JsonObject order) {
        JsonObject row = order.deepCopy();
        JsonObject run = find(RUNS, "classesId", order.get("classesId").getAsString());
        for (String field : new String[]{"startPoint", "startLat", "startLng", "endPoint", "endLat", "endLng", "departTime",
                "checkTime", "buyNum", "allNum", "needNum", "busNum"}) {
            if (run.has(field)) {
                row.add(field, run.get(field));
            }
        }
        return row;
    }

    /** whether the city has the instant bus: its settings are seeded */
    static boolean serves(String citycode) {
        return CharteredCar.byKey(SEED.getAsJsonArray("configs"), "citycode", citycode) != null;
    }

    static JsonObject driver(String phone) {
        return phone == null ? null : CharteredCar.byKey(SEED.getAsJsonArray("drivers"), "phone", phone);
    }

    private static JsonObject find(List<JsonObject> list, String field, String value) {
        for (JsonObject o : list) {
            if (value != null && value.equals(CharteredCar.str(o, field))) {
                return o;
            }
        }
        return null;
    }

    private static String missing(Map<String, String> params, String... names) {
        for (String name : names) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty() || "null".equals(value)) {
                return name;
            }
        }
        return null;
    }

    private static int intOf(String text) {
        try {
            return (int) Math.ceil(Double.parseDouble(text));
        } catch (Exception e) {
            return 0;
        }
    }

    private static String format(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    private static String ok(Object data) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.addProperty("message", "成功");
        answer.addProperty("data", DesCbc.encrypt(KEY, data instanceof JsonElement ? data.toString() : String.valueOf(data)));
        return answer.toString();
    }

    private static String okMessage(String message) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.addProperty("message", message);
        answer.addProperty("data", "");
        return answer.toString();
    }

    private static String fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.addProperty("message", message);
        answer.addProperty("data", "");
        return answer.toString();
    }
}
