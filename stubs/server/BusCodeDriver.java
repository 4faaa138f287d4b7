/*
 * Stand-in for the driver server that com.nordalix.buscode.driver.sdk calls: drivers, buses with their vehicle
 * codes, lines with their stations, and runs (classes). A scanned vehicle code gives the bus's line; a passenger's
 * ride code scanned during a run boards that passenger at the current station (a second scan alights them), checked
 * and recorded as a ride by the ride-code server (BusCode). The current station is the one nearest to the position
 * the driver reports. Seeded from data/buscode_driver.json, kept in memory; the token header names the account (a
 * ride-code token, or the user centre's for the account of its phone, as BusCode takes them).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusCodeDriver extends Handler {

    /** the driver server's paths; other servers share the /driver prefix */
    public static final String[] PATHS = {"/driver/info", "/driver/operate/", "/driver/scan-code/",
            "/route/change-direction", "/classes/start-operation", "/classes/stop-operation", "/bus/arrive-station",
            "/station/people-number-statistics/", "/station/get-on-of-user/"};

    private static final int SUCCESS = 10000;
    private static final int FAILURE = 10001;
    private static final int TOKEN_INVALID = 99997;
    /** 启程失败：车辆未绑定车牌 */
    private static final int ORDER_ABNORMAL = 20004;

    private static final Seed SEED;
    private static final List<Run> RUNS = new ArrayList<>();
    private static long classesSeq = 1000;

    static final class Seed {
        List<Driver> drivers;
        List<Bus> buses;
        List<Route> routes;
    }

    static final class Driver {
        String driverId;
        String driverName;
        String driverPhone;
        String fleetName;
        String cityCode;
    }

    static final class Bus {
        String codeId;
        String busId;
        String routeInnerId;
        String direction;
    }

    static final class Route {
        String routeInnerId;
        String routeName;
        String fare;
        String loopStatus;
        List<Station> stations;
    }

    static final class Station {
        String stationName;
        double lat;
        double lng;
    }

    static final class Run {
        long classesId;
        Driver driver;
        Route route;
        String direction;
        String busId;
        List<Station> stations;
        int current;
        boolean active = true;
        final List<Trip> trips = new ArrayList<>();
    }

    /** one passenger's ride in a run: boarding and alighting station indexes (-1 while on board) */
    static final class Trip {
        BusCode.Account account;
        int on;
        int off = -1;
    }

    static {
        SEED = new Gson().fromJson(data("buscode_driver.json"), Seed.class);
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        synchronized (BusCode.class) {
            BusCode.Account account = BusCode.byToken(exchange.getRequestHeaders().getFirst("token"));
            if (account == null) {
                return BusCode.result(TOKEN_INVALID, "登录已失效，请重新登录", null);
            }
            Driver driver = null;
            for (Driver d : SEED.drivers) {
                if (d.driverPhone.equals(account.mobile)) {
                    driver = d;
                }
            }
            if (driver == null) {
                return BusCode.result(FAILURE, "您还不是司机，无法使用司机端", null);
            }
            String context = exchange.getHttpContext().getPath();
            String[] parts = exchange.getRequestURI().getRawPath().substring(context.length()).split("/");
            switch (context) {
                case "/driver/info":
                    return driver.driverPhone.equals(params.get("driverPhone"))
                            ? BusCode.result(SUCCESS, "", new Gson().toJsonTree(driver))
                            : BusCode.result(FAILURE, "未查询到司机信息", null);
                case "/driver/operate/":
                    Run running = activeRun(driver);
                    return BusCode.result(SUCCESS, "", running == null ? null : operate(running.route, running.direction,
                            running.busId, running));
                case "/driver/scan-code/":
                    return scan(driver, decode(parts[0]));
                case "/route/change-direction":
                    return changeDirection(params);
                case "/classes/start-operation":
                    return start(driver, params);
                case "/classes/stop-operation":
                    return stop(driver, params);
                case "/bus/arrive-station":
                    return arrive(driver, params);
                case "/station/people-number-statistics/":
                    return statistics(driver, parts[0], BusCode.parseInt(parts[1], 0));
                case "/station/get-on-of-user/":
                    return passengers(driver, parts[0], BusCode.parseInt(parts[1], 0));
                default:
                    return null;
            }
        }
    }

    /** A vehicle code gives the bus's line; a ride code boards (or alights) its passenger on the driver's run */
    private String scan(Driver driver, byte[] code) {
        String text = new String(code, StandardCharsets.ISO_8859_1);
        for (Bus bus : SEED.buses) {
            if (bus.codeId.equals(text)) {
                return BusCode.result(SUCCESS, "", operate(route(bus.routeInnerId), bus.direction, bus.busId, null));
            }
        }
        BusCode.Code rideCode;
        try {
            rideCode = BusCode.checkRideCode(code);
        } catch (IllegalArgumentException e) {
            return BusCode.result(FAILURE, e.getMessage(), null);
        }
        Run run = activeRun(driver);
        if (run == null) {
            return BusCode.result(FAILURE, "请先开始本次运行", null);
        }
        for (Trip trip : run.trips) {
            if (trip.account == rideCode.account && trip.off < 0) {
                trip.off = run.current;
                return BusCode.result(SUCCESS, "下车成功", null);
            }
        }
        Trip trip = new Trip();
        trip.account = rideCode.account;
        trip.on = run.current;
        run.trips.add(trip);
        BusCode.recordRide(rideCode.account, run.route.routeName, run.route.fare);
        return BusCode.result(SUCCESS, "乘车成功", null);
    }

    private String changeDirection(Map<String, String> params) {
        Route route = route(params.get("routeInnerId"));
        if (route == null) {
            return BusCode.result(FAILURE, "线路不存在", null);
        }
        JsonObject data = operate(route, params.get("direction"), params.get("busId"), null);
        if (!"1".equals(route.loopStatus) && "2".equals(params.get("direction"))) {
            data.add("stations", new JsonArray());
        }
        return BusCode.result(SUCCESS, "", data);
    }

    private String start(Driver driver, Map<String, String> params) {
        Route route = route(params.get("routeInnerId"));
        if (route == null || !driver.driverId.equals(params.get("driverId"))) {
            return BusCode.result(FAILURE, "启程失败，线路或司机信息有误", null);
        }
        String busId = params.get("busId");
        if (busId == null || busId.isEmpty() || "null".equals(busId)) {
            return BusCode.result(ORDER_ABNORMAL, "启程失败，项目司机未绑定车牌信息", null);
        }
        if (activeRun(driver) != null) {
            return BusCode.result(FAILURE, "当前有未结束的运行", null);
        }
        Run run = new Run();
        run.classesId = ++classesSeq;
        run.driver = driver;
        run.route = route;
        run.direction = "2".equals(params.get("direction")) ? "2" : "1";
        run.busId = busId;
        run.stations = stations(route, run.direction);
        run.current = nearest(run, params, 0);
        RUNS.add(run);
        JsonObject data = new JsonObject();
        data.addProperty("classesId", run.classesId);
        return BusCode.result(SUCCESS, "", data);
    }

    /** 结束运营：车上的乘客在当前站下车 */
    private String stop(Driver driver, Map<String, String> params) {
        Run run = run(driver, params.get("classesId"));
        if (run == null || !run.active) {
            return BusCode.result(FAILURE, "没有进行中的运行", null);
        }
        run.current = nearest(run, params, run.current);
        for (Trip trip : run.trips) {
            if (trip.off < 0) {
                trip.off = run.current;
            }
        }
        run.active = false;
        return BusCode.result(SUCCESS, "", null);
    }

    /** 到站：离司机位置最近的站，不往回走 */
    private String arrive(Driver driver, Map<String, String> params) {
        Run run = run(driver, params.get("classesId"));
        if (run == null) {
            return BusCode.result(FAILURE, "没有该班次", null);
        }
        if (run.active) {
            run.current = nearest(run, params, run.current);
        }
        JsonObject station = new JsonObject();
        station.addProperty("stationName", run.stations.get(run.current).stationName);
        station.addProperty("stationOrder", String.valueOf(run.current + 1));
        return BusCode.result(SUCCESS, "", station);
    }

    /** 每站上下车人数和车上人数，到 stationOrder 为止 */
    private String statistics(Driver driver, String classesId, int stationOrder) {
        Run run = run(driver, classesId);
        if (run == null) {
            return BusCode.result(FAILURE, "没有该班次", null);
        }
        JsonArray list = new JsonArray();
        int onBoard = 0;
        for (int i = 0; i < Math.min(stationOrder, run.stations.size()); i++) {
            int on = 0;
            int off = 0;
            for (Trip trip : run.trips) {
                on += trip.on == i ? 1 : 0;
                off += trip.off == i ? 1 : 0;
            }
            onBoard += on - off;
            JsonObject o = new JsonObject();
            o.addProperty("stationOrder", String.valueOf(i + 1));
            o.addProperty("getOnNumber", String.valueOf(on));
            o.addProperty("getOfNumber", String.valueOf(off));
            o.addProperty("allNumber", String.valueOf(onBoard));
            list.add(o);
        }
        return BusCode.result(SUCCESS, "", list);
    }

    /** 某站上车、下车的乘客手机号和人数 */
    private String passengers(Driver driver, String classesId, int stationOrder) {
        Run run = run(driver, classesId);
        if (run == null) {
            return BusCode.result(FAILURE, "没有该班次", null);
        }
        Map<String, Integer> on = new LinkedHashMap<>();
        Map<String, Integer> off = new LinkedHashMap<>();
        for (Trip trip : run.trips) {
            if (trip.on == stationOrder - 1) {
                on.merge(trip.account.mobile, 1, Integer::sum);
            }
            if (trip.off == stationOrder - 1) {
                off.merge(trip.account.mobile, 1, Integer::sum);
            }
        }
        JsonObject data = new JsonObject();
        data.add("getOnUsers", users(on));
        data.add("getOfUsers", users(off));
        return BusCode.result(SUCCESS, "", data);
    }

    private static JsonArray users(Map<String, Integer> counts) {
        JsonArray users = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("phone", e.getKey());
            o.addProperty("passengerNumber", String.valueOf(e.getValue()));
            users.add(o);
        }
        return users;
    }

    private static JsonObject operate(Route route, String direction, String busId, Run run) {
        JsonObject o = new JsonObject();
        if (run != null) {
            o.addProperty("classesId", String.valueOf(run.classesId));
        }
        o.addProperty("routeInnerId", route.routeInnerId);
        o.addProperty("routeName", route.routeName);
        o.addProperty("direction", direction);
        o.addProperty("busId", busId);
        o.addProperty("loopStatus", route.loopStatus);
        JsonArray stations = new JsonArray();
        List<Station> list = run != null ? run.stations : stations(route, direction);
        for (int i = 0; i < list.size(); i++) {
            JsonObject s = new JsonObject();
            s.addProperty("stationName", list.get(i).stationName);
            s.addProperty("stationOrder", String.valueOf(i + 1));
            stations.add(s);
        }
        o.add("stations", stations);
        return o;
    }

    /** 下行（2）为上行站点倒序 */
    private static List<Station> stations(Route route, String direction) {
        List<Station> list = new ArrayList<>(route.stations);
        if ("2".equals(direction)) {
            Collections.reverse(list);
        }
        return list;
    }

    /** the station nearest to driverLat/driverLng at or after index from; "0.0" (no fix) keeps from */
    private static int nearest(Run run, Map<String, String> params, int from) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(params.get("driverLat"));
            lng = Double.parseDouble(params.get("driverLng"));
        } catch (RuntimeException e) {
            return from;
        }
        if (lat == 0 && lng == 0) {
            return from;
        }
        int best = from;
        for (int i = from; i < run.stations.size(); i++) {
            Station s = run.stations.get(i);
            Station b = run.stations.get(best);
            if (Math.hypot(s.lat - lat, s.lng - lng) < Math.hypot(b.lat - lat, b.lng - lng)) {
                best = i;
            }
        }
        return best;
    }

    private static Run activeRun(Driver driver) {
        for (Run run : RUNS) {
            if (run.driver == driver && run.active) {
                return run;
            }
        }
        return null;
    }

    private static Run run(Driver driver, String classesId) {
        for (Run run : RUNS) {
            if (run.driver == driver && String.valueOf(run.classesId).equals(classesId)) {
                return run;
            }
        }
        return null;
    }

    private static Route route(String routeInnerId) {
        for (Route route : SEED.routes) {
            if (route.routeInnerId.equals(routeInnerId)) {
                return route;
            }
        }
        return null;
    }

    /** percent-decodes one raw path segment to its bytes (a ride code is binary; '+' stays '+') */
    private static byte[] decode(String segment) {
        byte[] utf8 = segment.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < utf8.length; i++) {
            if (utf8[i] == '%' && i + 2 < utf8.length) {
                out.write(Integer.parseInt(segment.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(utf8[i]);
            }
        }
        // the client sent each character of the code as UTF-8; back to one byte a character
        return new String(out.toByteArray(), StandardCharsets.UTF_8).getBytes(StandardCharsets.ISO_8859_1);
    }
}
