/*
 * Stand-in for the car-reservation server that com.nordalix.mybus.reservationcar calls (UrlAddress.RESERVATION_CAR_BASE_URL,
 * here <StubServer>/reservation, set by the system property mybus.reservation): the city's service area, the cars a trip
 * can book and their price, orders and their steps, the driver's positions and the car's track. Answers are
 * {code (0 = done), msg, data}. Seeded from data/booking.json ("reservation"), kept in memory. A new order waits to be
 * confirmed (state 0) as the dispatch office would leave it; online payment can't complete here (no Alipay or WeChat
 * merchant), so an order due for payment stays unpaid.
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Reservation extends Handler {

    // order states, as the detail screens show them
    static final int CREATED = 0, CONFIRMED = 1, ON_TRIP = 2, TO_PAY = 3, PAID = 4, DONE = 5, USER_CANCELLED = 8;

    private static final JsonObject SEED = JsonParser.parseReader(data("booking.json")).getAsJsonObject().getAsJsonObject("reservation");
    private static final List<JsonObject> ORDERS = new CopyOnWriteArrayList<>();
    /** uploaded positions: {orderId, type, lat, lng, time} */
    private static final List<JsonObject> POSITIONS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger SEQ = new AtomicInteger();

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String[] parts = path.replaceAll("^/+", "").split("/");
        switch (parts[0]) {
            case "city-info":
                return cityInfo(parts.length > 1 ? parts[1] : "");
            case "cars":
                if (parts.length > 2) {
                    return track(params);
                }
                return cars(parts.length > 1 ? parts[1] : "", params);
            case "orders":
                if (parts.length == 1) {
                    return "POST".equals(method) ? createOrder(params) : orders(params);
                }
                JsonObject order = find(parts[1]);
                if (order == null) {
                    return result(1, "订单不存在", null);
                }
                if (parts.length == 2) {
                    return result(0, "成功", order);
                }
                return step(order, parts[2], params);
            case "pay":
                return pay(params);
            case "positionings":
            case "re-positionings":
                return position(params);
            default:
                return null;
        }
    }

    private String cityInfo(String cityCode) {
        JsonObject city = CharteredCar.byKey(SEED.getAsJsonArray("cities"), "cityCode", cityCode);
        return city == null ? result(1, "该城市暂未开通约车服务", null) : result(0, "成功", city);
    }

    /** the city's cars with the price of this trip: start fee, per kilometre and per minute, in fen */
    private String cars(String cityCode, Map<String, String> params) {
        String missing = missing(params, "minute", "distance", "lat", "lng");
        if (missing != null) {
            return result(1, "缺少参数 " + missing, null);
        }
        if (!inArea(cityCode, num(params.get("lat")), num(params.get("lng")))) {
            return result(1, "起点不在服务范围内", null);
        }
        double km = num(params.get("distance")) / 1000;
        JsonArray cars = new JsonArray();
        for (JsonElement e : SEED.getAsJsonArray("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (car.get("cityCode").getAsString().equals(cityCode)) {
                JsonObject row = car.deepCopy();
                row.addProperty("price", (int) Math.round(car.get("startFee").getAsInt() + km * car.get("kmFee").getAsInt()
                        + num(params.get("minute")) * car.get("minuteFee").getAsInt()));
                cars.add(row);
            }
        }
        return result(0, "成功", cars);
    }

    private String createOrder(Map<String, String> params) {
        String missing = missing(params, "cityCode", "phone", "carId", "startPoint", "startLat", "startLng", "endPoint",
                "endLat", "endLng", "departTime", "estiPrice");
        if (missing != null) {
            return result(1, "缺少参数 " + missing, null);
        }
        JsonObject car = CharteredCar.byId(SEED.getAsJsonArray("cars"), "carId", num(params.get("carId")));
        if (car == null) {
            return result(1, "车型不存在", null);
        }
        if (!inArea(params.get("cityCode"), num(params.get("startLat")), num(params.get("startLng")))) {
            return result(1, "起点不在服务范围内", null);
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "YC" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + SEQ.incrementAndGet());
        for (String field : new String[]{"cityCode", "phone", "startPoint", "startLat", "startLng", "endPoint", "endLat",
                "endLng", "departTime"}) {
            order.addProperty(field, params.get(field));
        }
        order.addProperty("carId", car.get("carId").getAsInt());
        order.addProperty("carName", car.get("carName").getAsString());
        order.addProperty("customerPhone", car.get("customerPhone").getAsString());
        order.addProperty("estiPrice", (int) num(params.get("estiPrice")));
        order.addProperty("payType", car.get("payType").getAsInt());
        order.addProperty("orderState", CREATED);
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        ORDERS.add(order);
        return result(0, "成功", null);
    }

    /** one page of the orders of a passenger (phone) or a driver (driverPhone), newest first */
    private String orders(Map<String, String> params) {
        String owner = params.containsKey("driverPhone") ? "driverPhone" : "phone";
        String missing = missing(params, owner);
        if (missing != null) {
            return result(1, "缺少参数 " + missing, null);
        }
        List<JsonObject> found = new ArrayList<>();
        for (int i = ORDERS.size() - 1; i >= 0; i--) {
            if (params.get(owner).equals(CharteredCar.str(ORDERS.get(i), owner))) {
                found.add(ORDERS.get(i));
            }
        }
        int size = Math.max(1, (int) num(params.get("pageSize")));
        int from = (Math.max(1, (int) num(params.get("pageNum"))) - 1) * size;
        JsonArray records = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            records.add(found.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        return result(0, "成功", page);
    }

    /** cancel (passenger, before the trip), start, end (the end price: the estimate) and write-off (driver) */
    private String step(JsonObject order, String action, Map<String, String> params) {
        synchronized (order) {
            int state = order.get("orderState").getAsInt();
            switch (action) {
                case "cancel":
                    if (!params.getOrDefault("phone", "").equals(CharteredCar.str(order, "phone"))) {
                        return result(1, "不是您的订单", null);
                    }
                    if (state != CREATED && state != CONFIRMED) {
                        return result(1, "当前订单不能取消", null);
                    }
                    order.addProperty("orderState", USER_CANCELLED);
                    return result(0, "订单已取消", null);
                case "start":
                    return driverStep(order, params, state == CONFIRMED, ON_TRIP);
                case "end":
                    if (state == ON_TRIP) {
                        order.addProperty("endPrice", order.get("estiPrice").getAsInt());
                    }
                    return driverStep(order, params, state == ON_TRIP, TO_PAY);
                case "write-off":
                    return driverStep(order, params, state == PAID, DONE);
                default:
                    return null;
            }
        }
    }

    private static String driverStep(JsonObject order, Map<String, String> params, boolean allowed, int to) {
        if (!params.getOrDefault("phone", "").equals(CharteredCar.str(order, "driverPhone"))) {
            return result(1, "不是您的订单", null);
        }
        if (!allowed) {
            return result(1, "当前订单状态不能进行此操作", null);
        }
        order.addProperty("orderState", to);
        return result(0, "成功", null);
    }

    private String pay(Map<String, String> params) {
        String missing = missing(params, "orderId", "payType");
        if (missing != null) {
            return result(1, "缺少参数 " + missing, null);
        }
        JsonObject order = find(params.get("orderId"));
        if (order == null || order.get("orderState").getAsInt() != TO_PAY) {
            return result(1, "订单当前无需支付", null);
        }
        return result(1, "暂无法在线支付，订单仍为待支付", null);
    }

    private String position(Map<String, String> params) {
        String missing = missing(params, "orderId", "lat", "lng");
        if (missing != null) {
            return result(1, "缺少参数 " + missing, null);
        }
        JsonObject point = new JsonObject();
        for (String field : new String[]{"orderId", "type", "lat", "lng", "time"}) {
            point.addProperty(field, params.getOrDefault(field, ""));
        }
        POSITIONS.add(point);
        return result(0, "成功", null);
    }

    /** the positions uploaded for an order (path: from startTM to endTM; point: the last one) */
    private String track(Map<String, String> params) {
        JsonArray points = new JsonArray();
        for (JsonObject point : POSITIONS) {
            double time = num(CharteredCar.str(point, "time"));
            if (point.get("orderId").getAsString().equals(params.get("orderId"))
                    && (!params.containsKey("startTM") || time >= num(params.get("startTM")) && time <= num(params.get("endTM")))) {
                points.add(point);
            }
        }
        if (!params.containsKey("startTM") && points.size() > 1) {
            JsonElement last = points.get(points.size() - 1);
            points = new JsonArray();
            points.add(last);
        }
        return result(0, "成功", points);
    }

    /** whether the point lies inside one of the city's fences (ray casting) */
    private static boolean inArea(String cityCode, double lat, double lng) {
        JsonObject city = CharteredCar.byKey(SEED.getAsJsonArray("cities"), "cityCode", cityCode);
        if (city == null) {
            return false;
        }
        for (JsonElement fence : city.getAsJsonArray("fenceList")) {
            JsonArray p = fence.getAsJsonObject().getAsJsonArray("pointList");
            boolean inside = false;
            for (int i = 0, j = p.size() - 1; i < p.size(); j = i++) {
                double yi = p.get(i).getAsJsonObject().get("lat").getAsDouble(), xi = p.get(i).getAsJsonObject().get("lng").getAsDouble();
                double yj = p.get(j).getAsJsonObject().get("lat").getAsDouble(), xj = p.get(j).getAsJsonObject().get("lng").getAsDouble();
                if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                    inside = !inside;
                }
            }
            if (inside) {
                return true;
            }
        }
        return false;
    }

    static JsonObject driver(String phone) {
        return CharteredCar.byKey(SEED.getAsJsonArray("drivers"), "phone", phone);
    }

    private static JsonObject find(String orderId) {
        for (JsonObject order : ORDERS) {
            if (order.get("orderId").getAsString().equals(orderId)) {
                return order;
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

    private static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String result(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer.toString();
    }
}
