/*
 * Stand-in for the driver server of com.nordalix.valetdriving.sdk (its ApiService, under the root of
 * Constant.BASE_URL): drivers sign in and out, waiting orders are offered in the order hall to the signed-in drivers
 * of their company, and the driver who accepts an order moves it on: 2 waiting, 3 accepted, 4 to the pickup,
 * 5 arrived, 6 driving, 7 at the destination, 8 paid offline; 10 cancelled by the driver with a reason. Accepting an
 * order that another driver holds is refused. Order messages are written as orders change, platform notices come from
 * the seed. The request's "token" header names the signed-in app user (bound to a driver by /driver/login).
 * Answers are HttpResult {code, message, data}. The bus-line calls that the SDK shares with com.jalrimex.microbus.sdk
 * (/driver-lines-*, /driver-orders/*, /positioning/*, /orders-status/*) go to MicroBusService.
 * Point the SDK at it with Constant.BASE_URL = StubServer.start() + "/".
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ValetDriving extends Handler {

    /** the path roots the SDK's ApiService uses (longer contexts of other servers win, e.g. /driver/info) */
    public static final String[] PATHS = {"/driver", "/order", "/cancel-reason", "/advertise-message", "/positioning"};

    private static final int SUCCESS = 10000;
    private static final int FAILURE = 20001;
    private static final int ORDER_TAKEN = 20002;
    private static final int NOT_SIGNED = 20003;
    private static final int ORDER_ABNORMAL = 20004;
    /** how far from the destination (metres) the driver may end a trip */
    private static final double ARRIVE_RANGE = 1000;

    private static final Gson GSON = new Gson();
    private static final Seed SEED = GSON.fromJson(data("valet.json"), Seed.class);
    private static final Map<String, Driver> DRIVERS = new LinkedHashMap<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    /** app token to driver id, bound when the driver's phone logs in */
    private static final Map<String, String> SESSIONS = new LinkedHashMap<>();
    private static final List<Message> MESSAGES = new ArrayList<>();
    /** driver id to the last position the driver uploaded */
    private static final Map<String, JsonObject> TRACKS = new LinkedHashMap<>();
    private static int messageSeq;

    static final class Seed {
        List<Driver> drivers;
        List<Order> orders;
        Map<String, List<JsonObject>> cancelReasons;
        List<JsonObject> advertiseMessages;
    }

    static final class Driver {
        String id;
        String driverName;
        String driverPhone;
        String avatarUrl;
        String companyId;
        String companyName;
        String acceptStatus;
    }

    static final class Order {
        String orderNo;
        String companyId;
        String status;
        String driverId;
        String origin;
        String originLngLat;
        String destination;
        String destinationLngLat;
        String setOutTime;
        String createTime;
        String dispatchTime;
        String finishTime;
        String busType;
        String vicariousCallStatus;
        String phone;
        String vicariousCallPhone;
        String realPrice;
        String payType;
        String overrunTime;
        String cancelReason;
        List<Map<String, String>> routePaths;
    }

    static final class Message {
        String id;
        transient String driverId;
        transient boolean read;
        String title;
        String content;
        String createTime;
        String orderNo;
    }

    static {
        for (Driver driver : SEED.drivers) {
            DRIVERS.put(driver.id, driver);
        }
        for (Order order : SEED.orders) {
            ORDERS.put(order.orderNo, order);
        }
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
        String full = exchange.getRequestURI().getPath();
        if (full.startsWith("/driver-lines-") || full.startsWith("/driver-orders/") || full.startsWith("/positioning/")
                || full.startsWith("/orders-status/")) {
            return MicroBusService.answerLine(full, params, exchange);
        }
        String[] p = full.substring(1).split("/");
        String method = exchange.getRequestMethod();
        synchronized (ValetDriving.class) {
            Driver me = DRIVERS.get(SESSIONS.get(exchange.getRequestHeaders().getFirst("token")));
            switch (p[0]) {
                case "driver":
                    if ("login".equals(p[1])) {
                        return login(params, exchange.getRequestHeaders().getFirst("token"));
                    } else if ("sign-in".equals(p[1]) || "sign-out".equals(p[1])) {
                        return sign(params.get("driverId"), "sign-in".equals(p[1]));
                    } else if ("orders".equals(p[1])) {
                        return myOrders(params);
                    } else if (p.length > 2 && "new-orders".equals(p[2])) {
                        return result(SUCCESS, "", waiting(DRIVERS.get(p[1])));
                    }
                    return null;
                case "order":
                    return order(p, params, method, me);
                case "cancel-reason":
                    List<JsonObject> reasons = SEED.cancelReasons.get(p[2]);
                    return result(SUCCESS, "", reasons == null ? new ArrayList<>() : reasons);
                case "driver-message":
                    return "count".equals(p[1]) ? messageCount(p[2]) : messageList(params);
                case "driver-track":
                    TRACKS.put(params.get("driverId"), GSON.toJsonTree(params).getAsJsonObject());
                    return result(SUCCESS, "", null);
                case "advertise-message":
                    return advertise(p, params);
                default:
                    return null;
            }
        }
    }

    private String login(Map<String, String> params, String token) {
        for (Driver driver : DRIVERS.values()) {
            if (driver.driverPhone.equals(params.get("driverPhone"))) {
                if (token != null) {
                    SESSIONS.put(token, driver.id);
                }
                return result(SUCCESS, "", driver);
            }
        }
        return result(FAILURE, "您还不是代驾司机", null);
    }

    private String sign(String driverId, boolean in) {
        Driver driver = DRIVERS.get(driverId);
        if (driver == null) {
            return result(FAILURE, "司机不存在", null);
        }
        driver.acceptStatus = in ? "1" : "0";
        return result(SUCCESS, in ? "签到成功" : "签退成功", null);
    }

    /** Waiting orders of the driver's company, offered to the driver: only a signed-in driver gets any */
    private List<Order> waiting(Driver driver) {
        List<Order> list = new ArrayList<>();
        if (driver == null || "0".equals(driver.acceptStatus)) {
            return list;
        }
        for (Order order : ORDERS.values()) {
            if ("2".equals(order.status) && order.companyId.equals(driver.companyId)) {
                list.add(offer(order, driver));
            }
        }
        return list;
    }

    /** A copy of a waiting order that names the driver it is offered to */
    private static Order offer(Order order, Driver driver) {
        Order copy = GSON.fromJson(GSON.toJson(order), Order.class);
        copy.driverId = driver == null ? null : driver.id;
        return copy;
    }

    private static int status(Order order) {
        return Integer.parseInt(order.status);
    }

    private String order(String[] p, Map<String, String> params, String method, Driver me) {
        if ("receivingHall".equals(p[1])) {
            Driver driver = DRIVERS.get(params.get("driverId"));
            if ("waitAccept".equals(params.get("orderType"))) {
                return result(SUCCESS, "", waiting(driver));
            }
            List<Order> list = new ArrayList<>();
            for (Order order : ORDERS.values()) {
                if (driver != null && driver.id.equals(order.driverId) && status(order) >= 3 && status(order) <= 7) {
                    list.add(order);
                }
            }
            return result(SUCCESS, "", list);
        }
        if ("in-progress".equals(p[1])) {
            JsonObject data = new JsonObject();
            data.addProperty("inProgressFlag", "false");
            for (Order order : ORDERS.values()) {
                if (p[2].equals(order.driverId) && status(order) >= 3 && status(order) <= 7) {
                    data.addProperty("inProgressFlag", "true");
                    data.addProperty("orderNo", order.orderNo);
                }
            }
            return result(SUCCESS, "", data);
        }
        // the step calls name the order in the path or in the body
        Order order = ORDERS.get(p.length > 2 ? p[1] : params.get("orderNo"));
        if (order == null) {
            return result(FAILURE, "订单不存在", null);
        }
        String step = p.length > 2 ? p[2] : p[1];
        if ("details".equals(step)) {
            return result(SUCCESS, "", "2".equals(order.status) ? offer(order, me) : order);
        }
        if ("driver-accept".equals(step)) {
            Driver driver = DRIVERS.get(p.length > 3 ? p[3] : null);
            if (driver == null || "0".equals(driver.acceptStatus)) {
                return result(NOT_SIGNED, "请先签到", null);
            }
            if (!"2".equals(order.status)) {
                return result(ORDER_TAKEN, driver.id.equals(order.driverId) ? "订单已接单" : "订单已被其他司机接单", null);
            }
            order.driverId = driver.id;
            order.dispatchTime = now();
            return move(order, 3, "接单成功，请按时前往起点");
        }
        // every other step belongs to the driver holding the order
        if (me == null || !me.id.equals(order.driverId)) {
            return result(ORDER_TAKEN, "订单状态已变更", null);
        }
        switch (step) {
            case "driver-set-out":
                return status(order) == 3 ? move(order, 4, "正在前往起点") : changed();
            case "driver-arrive":
                return status(order) == 4 ? move(order, 5, "已到达起点，请等待乘客上车") : changed();
            case "set-out":
                return status(order) == 5 ? move(order, 6, "行程开始，正在前往终点") : changed();
            case "arrive":
                if (status(order) != 6) {
                    return changed();
                }
                if (distance(params.get("lng"), params.get("lat"), order.destinationLngLat) > ARRIVE_RANGE) {
                    return result(ORDER_ABNORMAL, "当前位置距离终点较远", null);
                }
                return move(order, 7, "已到达终点，请向乘客收款");
            case "arrive_abnormal":
                return status(order) == 6 ? move(order, 7, "行程已提前结束，请向乘客收款") : changed();
            case "offline-finish":
                if (status(order) != 7) {
                    return changed();
                }
                order.payType = "1";
                order.finishTime = now();
                return move(order, 8, "乘客已线下支付，订单已完成");
            case "driver-cancel":
                if (status(order) < 3 || status(order) > 5) {
                    return result(FAILURE, "当前订单不可取消", null);
                }
                String reason = params.get("cancelReason");
                if (reason == null || reason.isEmpty()) {
                    return result(FAILURE, "请选择取消原因", null);
                }
                order.cancelReason = reason;
                return move(order, 10, "订单已取消：" + reason);
            default:
                return null;
        }
    }

    private String move(Order order, int status, String note) {
        order.status = String.valueOf(status);
        Message message = new Message();
        message.id = "M" + (++messageSeq);
        message.driverId = order.driverId;
        message.title = "订单" + order.orderNo;
        message.content = note;
        message.createTime = now();
        message.orderNo = order.orderNo;
        MESSAGES.add(0, message);
        return result(SUCCESS, "", null);
    }

    private String changed() {
        return result(ORDER_TAKEN, "订单状态已变更", null);
    }

    /** The driver's accepted orders, newest first, one page of {current, size} */
    private String myOrders(Map<String, String> params) {
        List<Order> mine = new ArrayList<>();
        for (Order order : ORDERS.values()) {
            if (order.driverId != null && order.driverId.equals(params.get("driverId")) && status(order) >= 3) {
                mine.add(0, order);
            }
        }
        return result(SUCCESS, "", page(mine, params));
    }

    private String messageCount(String driverId) {
        int unread = 0;
        Message latest = null;
        for (Message message : MESSAGES) {
            if (message.driverId.equals(driverId)) {
                latest = latest == null ? message : latest;
                unread += message.read ? 0 : 1;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(unread));
        data.add("message", GSON.toJsonTree(latest));
        return result(SUCCESS, "", data);
    }

    /** The driver's order messages, newest first; a listed message counts as read */
    private String messageList(Map<String, String> params) {
        List<Message> mine = new ArrayList<>();
        for (Message message : MESSAGES) {
            if (message.driverId.equals(params.get("driverId"))) {
                mine.add(message);
            }
        }
        JsonObject page = page(mine, params);
        for (Message message : mine) {
            message.read = true;
        }
        return result(SUCCESS, "", page);
    }

    private String advertise(String[] p, Map<String, String> params) {
        if (p.length > 2 && "details".equals(p[2])) {
            for (JsonObject message : SEED.advertiseMessages) {
                if (message.get("id").getAsString().equals(p[1])) {
                    return result(SUCCESS, "", message);
                }
            }
            return result(FAILURE, "公告不存在", null);
        }
        // list and count: the notices of one company
        List<JsonObject> company = new ArrayList<>();
        String companyId = "count".equals(p[1]) ? p[2] : params.get("companyId");
        for (JsonObject message : SEED.advertiseMessages) {
            if (message.get("companyId").getAsString().equals(companyId)) {
                company.add(message);
            }
        }
        if ("list".equals(p[1])) {
            return result(SUCCESS, "", page(company, params));
        }
        if ("count".equals(p[1])) {
            JsonObject data = new JsonObject();
            data.addProperty("hasFirst", !company.isEmpty());
            data.add("advertiseMessage", company.isEmpty() ? null : company.get(0));
            JsonArray ids = new JsonArray();
            for (JsonObject message : company) {
                JsonObject id = new JsonObject();
                id.add("id", message.get("id"));
                id.add("expirationTime", message.get("expirationTime"));
                ids.add(id);
            }
            data.add("ids", ids);
            return result(SUCCESS, "", data);
        }
        return null;
    }

    private static JsonObject page(List<?> all, Map<String, String> params) {
        int current = Math.max(1, parse(params.get("current"), 1));
        int size = Math.max(1, parse(params.get("size"), 10));
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            records.add(GSON.toJsonTree(all.get(i)));
        }
        page.add("records", records);
        return page;
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    /** Metres between a position and a "lng,lat" point (haversine) */
    static double distance(String lng, String lat, String lngLat) {
        try {
            String[] to = lngLat.split(",");
            double lat1 = Math.toRadians(Double.parseDouble(lat));
            double lat2 = Math.toRadians(Double.parseDouble(to[1]));
            double dLat = lat2 - lat1;
            double dLng = Math.toRadians(Double.parseDouble(to[0]) - Double.parseDouble(lng));
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        } catch (Exception e) {
            return Double.MAX_VALUE;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String result(int code, String message, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return result.toString();
    }
}
