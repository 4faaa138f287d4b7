/*
 * Stand-in for the online-booking server that com.nordalix.mybus.dbbc calls (CommomFunctionsForCarpoolBus.SERVICE_ADDRESS,
 * here <StubServer>/CarpoolServer/api): the city's services, passengers' charter, chauffeur and rental requests, drivers
 * going on and off line, taking a request through arrival, start and end, and settling its price. Each request is a form
 * whose "cmd" (301 to 308) names the operation; answers are {status (1 = done), desc, data}. Seeded from data/booking.json
 * ("carpool"), kept in memory. A request goes to a driver who is on line and free, at once or when one comes on line.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Carpool extends Handler {

    // request states: waiting for a driver, taken, cancel asked, cancelled, finished, driver arrived, trip started
    static final int WAITING = 0, TAKEN = 1, CANCEL_ASKED = 2, CANCELLED = 3, FINISHED = 4, ARRIVED = 6, STARTED = 7;
    // driver states: off line, on line and free, on line with a request, barred
    static final int OFF = 0, FREE = 1, BUSY = 2;

    private static final JsonObject SEED = JsonParser.parseReader(data("booking.json")).getAsJsonObject().getAsJsonObject("carpool");
    private static final List<JsonObject> DRIVERS = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> ORDERS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger SEQ = new AtomicInteger();

    static {
        for (JsonElement e : SEED.getAsJsonArray("drivers")) {
            DRIVERS.add(e.getAsJsonObject().deepCopy());
        }
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
        String missing = missing(params, "cmd", "cityCode", "phone");
        if (missing != null) {
            return result(0, "缺少参数 " + missing, null);
        }
        JsonObject config = CharteredCar.byKey(SEED.getAsJsonArray("configs"), "cityCode", params.get("cityCode"));
        if (config == null) {
            return result(0, "该城市暂未开通在线约车", null);
        }
        JsonObject driver = null;
        for (JsonObject d : DRIVERS) {
            if (d.get("phone").getAsString().equals(params.get("phone"))) {
                driver = d;
            }
        }
        synchronized (ORDERS) {
            switch (params.get("cmd")) {
                case "301":
                    return config(config, driver);
                case "302":
                    return orders("phone", params.get("phone"), params.get("needType"));
                case "303":
                    return release(params);
                case "304":
                    return driver == null ? result(0, "您不是约车司机", null) : orders("driverPhone", params.get("phone"), params.get("needType"));
                case "305":
                    return online(driver, params);
                case "306":
                    return step(driver, params);
                case "307":
                    return cancel(params);
                case "308":
                    return settle(driver, params);
                default:
                    return result(0, "未知命令", null);
            }
        }
    }

    private String config(JsonObject config, JsonObject driver) {
        JsonObject answer = resultObject(1, "成功");
        for (String field : new String[]{"charteredService", "drivingService", "rentService"}) {
            answer.add(field, config.get(field));
        }
        answer.addProperty("driverFlag", driver == null ? 0 : 1);
        answer.addProperty("driverState", driver == null ? 0 : driver.get("driverState").getAsInt());
        return answer.toString();
    }

    /** a tab of a passenger's or a driver's requests: "0" waiting, "1" under way, "4" finished */
    private String orders(String owner, String phone, String tab) {
        JsonArray data = new JsonArray();
        for (int i = ORDERS.size() - 1; i >= 0; i--) {
            JsonObject order = ORDERS.get(i);
            int state = state(order);
            boolean inTab = "0".equals(tab) ? state == WAITING : "4".equals(tab) ? state == FINISHED
                    : state == TAKEN || state == CANCEL_ASKED || state == ARRIVED || state == STARTED;
            if (phone.equals(CharteredCar.str(order, owner)) && inTab) {
                data.add(order);
            }
        }
        return result(1, "成功", data);
    }

    private String release(Map<String, String> params) {
        int needType = (int) num(params.get("needType"));
        String missing = missing(params, "needType", "goDate", "getupAddress", "contactPerson", "contactPhone");
        if (missing == null && needType != 2) {
            missing = missing(params, "arriveAddress");
        }
        if (missing == null && needType == 8) {
            missing = missing(params, "rideNumber");
        }
        if (missing != null) {
            return result(0, "缺少参数 " + missing, null);
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "DJ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + SEQ.incrementAndGet());
        order.addProperty("phone", params.get("phone"));
        order.addProperty("userPhone", params.get("phone"));
        order.addProperty("cityCode", params.get("cityCode"));
        order.addProperty("needType", needType);
        order.addProperty("rideNumber", (int) num(params.get("rideNumber")));
        order.addProperty("getupLat", num(params.get("getupLat")));
        order.addProperty("getupLng", num(params.get("getupLng")));
        order.addProperty("arriveLat", num(params.get("arriveLat")));
        order.addProperty("arriveLng", num(params.get("arriveLng")));
        for (String field : new String[]{"goDate", "getupAddress", "arriveAddress", "contactPerson", "contactPhone", "remarks"}) {
            order.addProperty(field, params.getOrDefault(field, ""));
        }
        order.addProperty("releaseDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.addProperty("orderStatus", WAITING);
        ORDERS.add(order);
        for (JsonObject driver : DRIVERS) {
            if (driver.get("driverState").getAsInt() == FREE) {
                take(driver, order);
                break;
            }
        }
        return result(1, "发布成功", null);
    }

    /** a driver on line takes the oldest waiting request; off line only while free */
    private String online(JsonObject driver, Map<String, String> params) {
        if (driver == null) {
            return result(0, "您不是约车司机", null);
        }
        int state = driver.get("driverState").getAsInt();
        if (state != (int) num(params.get("onlineFlag")) || state > FREE) {
            return result(0, "司机状态已改变，请刷新", null);
        }
        driver.addProperty("driverState", state == OFF ? FREE : OFF);
        if (state == OFF) {
            for (JsonObject order : ORDERS) {
                if (state(order) == WAITING) {
                    take(driver, order);
                    break;
                }
            }
        }
        return result(1, "成功", null);
    }

    /** the driver's steps on a request: arrived (6) after taking it, started (7) after arriving, finished (4) */
    private String step(JsonObject driver, Map<String, String> params) {
        JsonObject order = find(params.get("orderId"));
        if (driver == null || order == null || !driver.get("phone").getAsString().equals(CharteredCar.str(order, "driverPhone"))) {
            return result(0, "订单不存在", null);
        }
        int to = (int) num(params.get("orderStatus"));
        int from = to == ARRIVED ? TAKEN : to == STARTED ? ARRIVED : to == FINISHED ? STARTED : -1;
        if (state(order) != from) {
            return result(0, "订单状态已改变，请刷新", null);
        }
        order.addProperty("orderStatus", to);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (to == STARTED) {
            order.addProperty("startTime", now);
            order.addProperty("startMillis", System.currentTimeMillis());
        } else if (to == FINISHED) {
            order.addProperty("finishTime", now);
            order.addProperty("costTime", (System.currentTimeMillis() - order.get("startMillis").getAsLong()) / 60000);
            driver.addProperty("driverState", FREE);
        }
        return result(1, "成功", null);
    }

    /** a waiting request is cancelled at once; one a driver has taken waits for review */
    private String cancel(Map<String, String> params) {
        JsonObject order = find(params.get("orderId"));
        if (order == null || !params.get("phone").equals(order.get("phone").getAsString())) {
            return result(0, "订单不存在", null);
        }
        int state = state(order);
        if (state == WAITING) {
            order.addProperty("orderStatus", CANCELLED);
        } else if (state == TAKEN) {
            order.addProperty("orderStatus", CANCEL_ASKED);
        } else {
            return result(0, "当前订单不能取消", null);
        }
        return result(1, "成功", null);
    }

    private String settle(JsonObject driver, Map<String, String> params) {
        JsonObject order = find(params.get("orderId"));
        if (driver == null || order == null || state(order) != FINISHED
                || !driver.get("phone").getAsString().equals(CharteredCar.str(order, "driverPhone"))) {
            return result(0, "订单不存在", null);
        }
        double price = num(params.get("totalPrice"));
        if (price <= 0) {
            return result(0, "请输入订单金额", null);
        }
        order.addProperty("totalPrice", price);
        order.addProperty("payStatus", 0);
        return result(1, "成功", null);
    }

    private static void take(JsonObject driver, JsonObject order) {
        order.addProperty("orderStatus", TAKEN);
        order.addProperty("driverPhone", driver.get("phone").getAsString());
        order.addProperty("driverName", driver.get("name").getAsString());
        order.addProperty("carNum", driver.get("carNum").getAsString());
        driver.addProperty("driverState", BUSY);
    }

    private static JsonObject find(String orderId) {
        for (JsonObject order : ORDERS) {
            if (order.get("orderId").getAsString().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    private static int state(JsonObject order) {
        return order.get("orderStatus").getAsInt();
    }

    private static String missing(Map<String, String> params, String... names) {
        for (String name : names) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                return name;
            }
        }
        return null;
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonObject resultObject(int status, String desc) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("desc", desc);
        return answer;
    }

    private static String result(int status, String desc, JsonElement data) {
        JsonObject answer = resultObject(status, desc);
        if (data != null) {
            answer.add("data", data);
        }
        return answer.toString();
    }
}
