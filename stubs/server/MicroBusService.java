/*
 * Stand-in for the service server of com.jalrimex.microbus.sdk (Constant.BASE_API_URL, which the H5 portal hands to
 * the app through the bridge's baseUrl): it keeps the positions the app uploads (by bus, and by order while
 * navigating), the status of single orders, and for each driver token the passengers of the current line: their
 * boarding and alighting stations, in order, with the line's turning points. Confirming boarding (upCar) and
 * alighting (finish) moves a passenger on and the station list follows. Answers are HttpResult {code 0, msg, data}.
 * valetdriving.sdk's copies of these calls (at the server root) come here through ValetDriving, answered in its
 * own form {code 10000, message, data}.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MicroBusService extends Handler {

    private static final Gson GSON = new Gson();
    private static final Seed SEED = GSON.fromJson(data("microbus.json"), Seed.class);
    /** bus id (app uploads) or order id (navigation uploads) to the last position */
    private static final Map<String, Map<String, String>> POSITIONS = new LinkedHashMap<>();

    static final class Seed {
        List<Line> lines;
        Map<String, Integer> orders;
    }

    static final class Line {
        String token;
        List<Station> inflexions;
        List<Passenger> orders;
    }

    static final class Passenger {
        String orderSn;
        String userMobile;
        /** 2 waiting to board, 3 on board, 4 alighted */
        int status;
        Station up;
        Station down;
    }

    static final class Station {
        String stationName;
        String points;
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        return line(path, params, exchange, false);
    }

    /** The same calls at the server root, as valetdriving.sdk makes them */
    static String answerLine(String path, Map<String, String> params, HttpExchange exchange) {
        return line(path, params, exchange, true);
    }

    private static String line(String path, Map<String, String> params, HttpExchange exchange, boolean valet) {
        String[] p = path.replaceFirst("^/+", "").split("/");
        synchronized (MicroBusService.class) {
            Line line = null;
            for (Line l : SEED.lines) {
                if (l.token.equals(exchange.getRequestHeaders().getFirst("token"))) {
                    line = l;
                }
            }
            switch (p[0]) {
                case "positioning":
                    // app-push is keyed by the bus, {id}/push by the order being navigated
                    POSITIONS.put("app-push".equals(p[1]) ? params.get("busId") : p[1], params);
                    return result(valet, 0, "", null);
                case "orders-status":
                    Integer status = SEED.orders.get(p[1]);
                    return status == null ? result(valet, 1, "订单不存在", null) : result(valet, 0, "", status);
                case "driver-lines-process":
                case "driver-lines-points":
                    return result(valet, 0, "", stations(line));
                case "driver-orders":
                    Passenger passenger = passenger(line, p[1]);
                    if (passenger == null) {
                        return result(valet, 1, "订单不存在", null);
                    }
                    if ("upCar".equals(p[2]) && passenger.status == 2 || "finish".equals(p[2]) && passenger.status == 3) {
                        passenger.status++;
                        return result(valet, 0, "upCar".equals(p[2]) ? "乘客已上车" : "乘客已下车", null);
                    }
                    return result(valet, 1, "订单状态已变更", null);
                default:
                    return null;
            }
        }
    }

    /** The stations still to serve: boarding of waiting passengers, the turning points, alighting of those aboard or waiting */
    private static JsonArray stations(Line line) {
        JsonArray list = new JsonArray();
        if (line == null) {
            return list;
        }
        for (Passenger passenger : line.orders) {
            if (passenger.status == 2) {
                list.add(station(passenger.orderSn + "-up", passenger, passenger.up, "up_point"));
            }
        }
        if (list.size() > 0 || hasAboard(line)) {
            for (int i = 0; i < line.inflexions.size(); i++) {
                list.add(station(line.token + "-" + i, null, line.inflexions.get(i), "inflexion_point"));
            }
        }
        for (Passenger passenger : line.orders) {
            if (passenger.status == 2 || passenger.status == 3) {
                list.add(station(passenger.orderSn + "-down", passenger, passenger.down, "down_point"));
            }
        }
        // the first station is the one the bus is heading for
        if (list.size() > 0) {
            list.get(0).getAsJsonObject().addProperty("status", "1");
        }
        return list;
    }

    private static boolean hasAboard(Line line) {
        for (Passenger passenger : line.orders) {
            if (passenger.status == 3) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject station(String id, Passenger passenger, Station station, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("stationName", station.stationName);
        o.addProperty("points", station.points);
        o.addProperty("type", type);
        o.addProperty("status", "0");
        if (passenger != null) {
            o.addProperty("orderSn", passenger.orderSn);
            o.addProperty("orderStatus", String.valueOf(passenger.status));
            o.addProperty("userMobile", passenger.userMobile);
        }
        return o;
    }

    private static Passenger passenger(Line line, String orderSn) {
        if (line != null) {
            for (Passenger passenger : line.orders) {
                if (passenger.orderSn.equals(orderSn)) {
                    return passenger;
                }
            }
        }
        return null;
    }

    /** The last position uploaded for a bus or an order, as the app sent it */
    public static synchronized Map<String, String> position(String id) {
        return POSITIONS.get(id);
    }

    private static String result(boolean valet, int code, String msg, Object data) {
        JsonObject result = new JsonObject();
        // valetdriving.sdk counts 10000 as success and reads "message"; microbus.sdk 0 and "msg"
        result.addProperty("code", valet ? (code == 0 ? 10000 : 20001) : code);
        result.addProperty(valet ? "message" : "msg", msg);
        result.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return result.toString();
    }
}
