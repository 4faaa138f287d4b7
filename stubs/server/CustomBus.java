/*
 * Stand-in for the custom-bus server of com.nordalix.mybus.custombus (CommomFunctionsForCustombus.SERVICE_ADDRESS):
 * one servlet address, the numbered "cmd" parameter names the operation. As the app sends them, every parameter name
 * and value is DES-encrypted (CustombusDES: DES/CBC/PKCS5Padding, the app's desKey, Base64) and so is the JSON answer.
 * Routes, runs (classes) with stations, dates and seats, passengers, orders with their states, coupons, collected
 * routes and messages are kept in memory, seeded from data/custombus.json; each answer is computed from the request.
 * Placing an order takes seats on each of its dates and cancelling it returns them; a full-price order, for which the
 * app sends no ticketPrice, is priced as the buy screen shows it. Payment (WeChat, Alipay) can't complete here: an
 * order stays unpaid (orderStatus 0) until it is cancelled.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CustomBus extends Handler {

    /** the app's CommomFunctionsForCustombus.desKey */
    static final String DES_KEY = "CHANGEME";
    private static final byte[] IV = {1, 2, 3, 4, 5, 6, 7, 8};

    private final JsonObject config;
    private final JsonArray routes;
    private final JsonArray classes;
    private final JsonArray passengers;
    private final JsonArray orders;
    private final JsonArray coupons;
    private final JsonArray collections;
    private final JsonArray messages;
    private final JsonArray received = new JsonArray();   // coupons users took: {phone, id, usedFlag}
    private final Map<String, String> faces = new HashMap<>();
    private int nextId = 1;

    public CustomBus() {
        JsonObject seed = JsonParser.parseReader(data("custombus.json")).getAsJsonObject();
        config = seed.getAsJsonObject("config");
        routes = seed.getAsJsonArray("routes");
        classes = seed.getAsJsonArray("classes");
        passengers = seed.getAsJsonArray("passengers");
        orders = seed.getAsJsonArray("orders");
        coupons = seed.getAsJsonArray("coupons");
        collections = seed.getAsJsonArray("collections");
        messages = seed.getAsJsonArray("messages");
        // sale period from today; seeded orders ride on days counted from today
        for (JsonElement e : classes) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("STime", day(0));
            c.addProperty("ETime", day(c.get("saleDays").getAsInt() - 1));
        }
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            JsonArray dates = new JsonArray();
            for (JsonElement d : o.getAsJsonArray("dayOffsets")) dates.add(day(d.getAsInt()));
            o.add("dates", dates);
            o.add("rides", new JsonObject());
        }
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> encrypted, HttpExchange exchange) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, String> e : encrypted.entrySet()) p.put(plain(e.getKey()), plain(e.getValue()));
        JsonObject out = handle(p.get("cmd") == null ? "" : p.get("cmd"), p);
        if (!out.has("serverTime")) {
            out.addProperty("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        return des(out.toString(), true);
    }

    private JsonObject handle(String cmd, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        switch (cmd) {
            case "131": return config(phone);
            case "170": return driver(phone);
            case "184": return ok("", "info", obj("hasVoucher", String.valueOf(!receivable(phone).isEmpty())));
            case "130": return notice(p);
            case "181": return ok("", "info", obj("isNeedRealName", config.get("isNeedRealName").getAsString()));
            case "122": return routeList(p);
            case "101": case "114": return classList(cmd, p);
            case "102": return stations(p);
            case "110": return runDates(p);
            case "154": return buyInfo(p);
            case "117": return merchant(p);
            case "104": case "118": case "174": return placeOrder(cmd, p);
            case "103": return orderList(p);
            case "113": return orderNum(phone);
            case "105": case "106": return orderDetail(p);
            case "119": case "139": return payOrder(p);
            case "107": return cancelOrder(p);
            case "158": return refund(p);
            case "125": case "115": return passengerList(cmd, phone);
            case "177": case "116": return savePassenger(p, null);
            case "178": case "124": return savePassenger(p, findPassenger(p.get("passengerId")));
            case "180": return getPassenger(p);
            case "126": case "123": return deletePassenger(p);
            case "137": return upDownList(p);
            case "135": return checkTickets(p);
            case "133": return scanVehicle(p);
            case "108": case "132": return validate(p);
            case "127": return vouchers(phone);
            case "182": return ok("", "info", receivable(phone));
            case "183": return receiveCoupon(p);
            case "159": return collected(phone);
            case "160": return userMessages(phone);
            case "190": case "194": case "195": return face(p, true);
            case "191": case "196": case "192": case "193": return face(p, false);
            default: return fail("该功能暂未开通");
        }
    }

    // ---- config, notices, routes and runs ----

    private JsonObject config(String phone) {
        JsonObject c = config.deepCopy();
        c.addProperty("status", 1);
        c.addProperty("desc", "");
        c.addProperty("driverFlag", isDriver(phone) ? 1 : 0);
        c.addProperty("unreadMessageStatus", !mine(messages, phone).isEmpty());
        c.addProperty("aesKey", "");
        return c;
    }

    private JsonObject driver(String phone) {
        JsonObject d = obj("custom", isDriver(phone));
        d.addProperty("yueche", false);
        d.addProperty("baoche", false);
        d.addProperty("jishi", false);
        return d;
    }

    private boolean isDriver(String phone) {
        for (JsonElement e : classes) if (phone.equals(str(e, "driverPhone"))) return true;
        return false;
    }

    /** noticeType 0 is the notice under the title (status 2), 1 the notice shown before buying (status 1) */
    private JsonObject notice(Map<String, String> p) {
        boolean buying = "1".equals(p.get("noticeType"));
        JsonObject o = ok("", "content", config.get(buying ? "buyNotice" : "notice").getAsString());
        o.addProperty("status", buying ? 1 : 2);
        o.addProperty("nid", "1");
        return o;
    }

    /** routes whose start and end contain the asked points (enterprise "1": none here), labels joined */
    private JsonObject routeList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        List<String> labels = new ArrayList<>();
        if (!"1".equals(p.get("enterprise"))) {
            for (JsonElement e : routes) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "sPoint").contains(p.getOrDefault("startPoint", ""))
                        && str(r, "ePoint").contains(p.getOrDefault("endPoint", ""))) {
                    list.add(r);
                    for (String l : str(r, "labels").split(",")) if (!l.isEmpty() && !labels.contains(l)) labels.add(l);
                }
            }
        }
        JsonObject o = ok("", "data", list);
        o.addProperty("labelList", String.join(",", labels));
        return o;
    }

    /** 101: the runs of a route (by routeId, else by name); 114: the runs a driver drives. seatNum: seats left today */
    private JsonObject classList(String cmd, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : classes) {
            JsonObject c = e.getAsJsonObject();
            boolean match = "114".equals(cmd) ? p.getOrDefault("phone", "").equals(str(c, "driverPhone"))
                    : (p.get("routeId") != null && !"0".equals(p.get("routeId")) ? p.get("routeId").equals(str(c, "routeId"))
                    : str(c, "routeName").equals(p.get("routeName")));
            if (match) list.add(run(c));
        }
        return ok("", "data", list);
    }

    private JsonObject run(JsonObject c) {
        JsonObject r = c.deepCopy();
        r.remove("stations");
        r.remove("drivers");
        r.remove("seats");
        r.addProperty("startStation", str(first(c), "stationName"));
        r.addProperty("endStation", str(last(c), "stationName"));
        r.addProperty("seatNum", left(c, day(0)));
        r.addProperty("buyTimes", sold(str(c, "classesId"), day(0)));
        return r;
    }

    private JsonObject stations(Map<String, String> p) {
        JsonObject c = findClass(p.get("classesId"));
        if (c == null) return fail("班次不存在");
        JsonObject o = ok("", "data", c.getAsJsonArray("stations"));
        o.add("drivers", c.getAsJsonArray("drivers"));
        o.add("payments", config.getAsJsonArray("payments"));
        JsonArray configs = new JsonArray();
        JsonObject name = obj("itemType", 1);   // 乘车人姓名，必填
        name.addProperty("itemNeed", 2);
        name.addProperty("itemText", "乘车人");
        configs.add(name);
        o.add("classesConfigs", configs);
        o.add("path", new JsonArray());
        o.add("stationCost", new JsonArray());
        o.addProperty("payType", 1);
        o.addProperty("routePath", "0");
        o.addProperty("ifparticipation", 0);
        o.addProperty("classesPrompt", "");
        return o;
    }

    /** the days of a month (yyyy-MM): flag 0 runs with leftTicket seats, 1 sold out, 2 no run */
    private JsonObject runDates(Map<String, String> p) {
        JsonObject c = findClass(p.get("classesId"));
        if (c == null) return fail("班次不存在");
        JsonArray days = new JsonArray();
        for (String d : monthDays(p.getOrDefault("month", ""))) {
            JsonObject day = obj("date", d);
            int left = left(c, d);
            day.addProperty("flag", !runs(c, d) ? 2 : left <= 0 ? 1 : 0);
            day.addProperty("leftTicket", Math.max(left, 0));
            days.add(day);
        }
        return ok("", "data", days);
    }

    private JsonObject buyInfo(Map<String, String> p) {
        JsonObject c = findClass(p.get("classesId"));
        if (c == null) return fail("班次不存在");
        JsonArray days = new JsonArray();
        for (String d : between(str(c, "STime"), str(c, "ETime"))) {
            JsonObject day = obj("date", d);
            day.addProperty("buyTicketNum", sold(str(c, "classesId"), d));
            day.addProperty("leftTicket", left(c, d));
            day.addProperty("flag", runs(c, d) ? 0 : 2);
            days.add(day);
        }
        return ok("", "data", days);
    }

    /** the merchant's Alipay settings: none here (no keys), so the app uses the order string it is given */
    private JsonObject merchant(Map<String, String> p) {
        JsonObject o = ok("");
        for (String k : new String[]{"alipayAppid", "alipayPartner", "alipaySeller", "alipayPrivate", "alipayPrivate2", "alipayPublic"}) {
            o.addProperty(k, "");
        }
        return o;
    }

    // ---- orders ----

    /** 104 Alipay, 118 WeChat, 174 bank: checks the run, dates, seats and passenger, then keeps an unpaid order */
    private JsonObject placeOrder(String cmd, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (phone.isEmpty()) return fail("请先登录");
        JsonObject c = findClass(p.get("classesId"));
        if (c == null) return fail("班次不存在");
        if (p.getOrDefault("remarks", "").trim().isEmpty() && p.getOrDefault("passengerId", "").isEmpty()) {
            JsonObject o = fail("请添加乘车人");
            o.addProperty("status", 3);
            return o;
        }
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (phone.equals(str(o, "phone")) && str(c, "classesId").equals(str(o, "classesId")) && num(o, "orderStatus") == 0) {
                JsonObject r = fail("您有该班次未支付的订单，请先支付或取消");
                r.addProperty("status", 111);
                return r;
            }
        }
        int ticketNum = Math.max(1, parseInt(p.get("ticketNum")));
        if (ticketNum > num(c, "mostNum")) return fail("每次最多购买" + num(c, "mostNum") + "张");
        List<String> dates = new ArrayList<>();
        for (String d : p.getOrDefault("dateList", "").split(",")) if (!d.isEmpty()) dates.add(d);
        if (dates.isEmpty()) return fail("请选择购买的车票日期");
        for (String d : dates) {
            if (!runs(c, d)) return fail(d + "没有发车");
            if (left(c, d) < ticketNum) return fail(d + "的车票已售完");
        }
        JsonObject order = new JsonObject();
        String orderId = "CB" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", nextId++);
        order.addProperty("orderId", orderId);
        order.addProperty("phone", phone);
        order.addProperty("classesId", str(c, "classesId"));
        order.addProperty("startNum", parseInt(p.get("startNum")));
        order.addProperty("endNum", parseInt(p.get("endNum")));
        JsonArray ds = new JsonArray();
        dates.forEach(ds::add);
        order.add("dates", ds);
        order.addProperty("ticketNum", ticketNum);
        // a full-price run (isDiscount 0) sends no ticketPrice: the buy screen's total, the alighting station's price
        // (no charging stations or distance tiers here) at least leastPrice, times days, tickets and contacts
        JsonArray st = c.getAsJsonArray("stations");
        double fare = Math.max(parseDouble(str(st.get(Math.min(parseInt(p.get("endNum")), st.size() - 1)), "price")),
                parseDouble(str(c, "leastPrice"))) * dates.size() * ticketNum * p.getOrDefault("contacts", phone).split(",").length;
        order.addProperty("ticketPrice", p.containsKey("ticketPrice") ? parseDouble(p.get("ticketPrice")) : fare);
        order.addProperty("passengerId", p.getOrDefault("passengerId", ""));
        order.addProperty("remarks", p.getOrDefault("remarks", "").trim());
        order.addProperty("contacts", p.getOrDefault("contacts", phone));
        order.addProperty("orderStatus", 0);
        order.addProperty("payType", "104".equals(cmd) ? "0" : "118".equals(cmd) ? "1" : "4");
        order.add("rides", new JsonObject());
        orders.add(order);
        return payParams(order);
    }

    /** what the app hands to the payment SDK; no merchant key signs it here, so payment can't complete */
    private JsonObject payParams(JsonObject order) {
        String orderId = str(order, "orderId");
        JsonObject o = ok("下单成功");
        o.addProperty("orderId", orderId);
        o.addProperty("payoutTM", config.get("payoutTM").getAsString());
        o.addProperty("orderStr", "out_trade_no=" + orderId + "&total_amount=" + str(order, "ticketPrice"));
        o.addProperty("appId", "");
        o.addProperty("partnerId", "");
        o.addProperty("prepayId", "prepay_" + orderId);
        o.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
        o.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("packageValue", "Sign=WXPay");
        o.addProperty("sign", "");
        o.addProperty("mwebUrl", "");
        o.addProperty("ccbWebUrl", "");
        return o;
    }

    /** 119 / 139: pay an unpaid order again (same parameters as placing it) */
    private JsonObject payOrder(Map<String, String> p) {
        JsonObject o = mineOrder(p);
        if (o == null) return fail("订单不存在");
        if (num(o, "orderStatus") != 0) return fail("订单已支付");
        return payParams(o);
    }

    /** orderStatus "0" unpaid, "1" paid, else history (refunded 2, expired 3, finished 6, refunding 7) */
    private JsonObject orderList(Map<String, String> p) {
        String which = p.getOrDefault("orderStatus", "0");
        JsonArray list = new JsonArray();
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            int s = num(o, "orderStatus");
            boolean wanted = "0".equals(which) ? s == 0 : "1".equals(which) ? s == 1 : s == 2 || s == 3 || s == 6 || s == 7;
            if (p.getOrDefault("phone", "").equals(str(o, "phone")) && wanted) list.add(orderRow(o));
        }
        return ok("", "data", list);
    }

    private JsonObject orderNum(String phone) {
        int paid = 0, unpaid = 0;
        for (JsonElement e : orders) {
            if (!phone.equals(str(e, "phone"))) continue;
            if (num(e.getAsJsonObject(), "orderStatus") == 0) unpaid++;
            if (num(e.getAsJsonObject(), "orderStatus") == 1) paid++;
        }
        JsonObject o = ok("");
        o.addProperty("payNum", paid);
        o.addProperty("unPayNum", unpaid);
        return o;
    }

    /** one order in a list: rideDate holds the number of days, validDate the days */
    private JsonObject orderRow(JsonObject o) {
        JsonObject c = findClass(str(o, "classesId"));
        JsonObject r = orderBase(o, c);
        List<String> dates = dates(o);
        r.addProperty("rideDate", String.valueOf(dates.size()));
        r.addProperty("validDate", String.join(",", dates));
        return r;
    }

    private JsonObject orderBase(JsonObject o, JsonObject c) {
        JsonObject r = new JsonObject();
        JsonArray st = c.getAsJsonArray("stations");
        JsonObject from = st.get(Math.min(num(o, "startNum"), st.size() - 1)).getAsJsonObject();
        JsonObject to = st.get(Math.min(num(o, "endNum"), st.size() - 1)).getAsJsonObject();
        for (String k : new String[]{"orderId", "classesId", "remarks", "passengerId", "orderStatus"}) r.add(k, o.get(k));
        r.addProperty("classesName", str(c, "classesName"));
        r.addProperty("routeName", str(c, "routeName"));
        r.addProperty("merchantId", str(c, "merchantId"));
        r.addProperty("devid", str(c, "devid"));
        r.addProperty("startStation", str(from, "stationName"));
        r.addProperty("endStation", str(to, "stationName"));
        r.addProperty("startTM", str(from, "arriveTm"));
        r.addProperty("endTM", str(to, "arriveTm"));
        r.addProperty("ticketNum", str(o, "ticketNum"));
        r.addProperty("ticketPrice", o.get("ticketPrice").getAsDouble());
        r.addProperty("ticketBuyer", str(o, "phone"));
        r.addProperty("payoutTM", config.get("payoutTM").getAsString());
        r.addProperty("refundPrice", o.get("ticketPrice").getAsDouble() / Math.max(1, dates(o).size()));
        r.addProperty("counterFee", c.get("counterFee").getAsDouble());
        r.addProperty("monthType", 0);
        r.addProperty("orderType", 0);
        r.addProperty("randomNum", str(o, "orderId").substring(str(o, "orderId").length() - 4));
        return r;
    }

    /** one entry a day of the order, with the route, the passengers and the payment methods */
    private JsonObject orderDetail(Map<String, String> p) {
        JsonObject o = mineOrder(p);
        if (o == null) return fail("订单不存在");
        JsonObject c = findClass(str(o, "classesId"));
        JsonArray days = new JsonArray();
        for (String d : dates(o)) {
            JsonObject r = orderBase(o, c);
            r.addProperty("rideDate", d);
            JsonObject ride = o.getAsJsonObject("rides").getAsJsonObject(d);
            if (num(o, "orderStatus") == 1 && ride != null && ride.has("up")) r.addProperty("orderStatus", 6);
            days.add(r);
        }
        JsonObject out = ok("", "data", days);
        out.add("order", orderRow(o));
        out.add("routeInfo", findRoute(c.get("routeId").getAsInt()));
        out.add("payments", config.getAsJsonArray("payments"));
        out.addProperty("payType", 1);
        out.addProperty("contacts", str(o, "contacts"));
        out.addProperty("contactsname", str(o, "remarks"));
        out.addProperty("codeDate", day(0));
        out.addProperty("refundPhone", str(c.getAsJsonArray("drivers").get(0), "dphone"));
        return out;
    }

    /** an unpaid order can be cancelled by its buyer: it goes, and its seats with it */
    private JsonObject cancelOrder(Map<String, String> p) {
        JsonObject o = mineOrder(p);
        if (o == null) return fail("订单不存在");
        if (num(o, "orderStatus") != 0) return fail("已支付的订单请申请退票");
        orders.remove(o);
        return ok("订单已取消");
    }

    /** a paid order's chosen days are refunded (the order is refunding, 7, while days remain it is still paid) */
    private JsonObject refund(Map<String, String> p) {
        JsonObject o = mineOrder(p);
        if (o == null) return fail("订单不存在");
        if (num(o, "orderStatus") != 1) return fail("该订单不能退票");
        List<String> asked = Arrays.asList(p.getOrDefault("dateList", "").split(","));
        JsonArray keep = new JsonArray();
        for (String d : dates(o)) if (!asked.contains(d)) keep.add(d);
        if (keep.size() == dates(o).size()) return fail("请选择退票日期");
        if (keep.size() == 0) o.addProperty("orderStatus", 7); else o.add("dates", keep);
        return ok("退票申请已提交");
    }

    // ---- passengers ----

    private JsonObject passengerList(String cmd, String phone) {
        JsonArray list = new JsonArray();
        for (JsonObject ps : mine(passengers, phone)) {
            JsonObject r = ps.deepCopy();
            r.addProperty("contacts", str(ps, "passengerPhone"));   // the older contacts screen
            r.addProperty("contactsName", str(ps, "passengerName"));
            list.add(r);
        }
        return ok("", "125".equals(cmd) ? "info" : "data", list);
    }

    private JsonObject savePassenger(Map<String, String> p, JsonObject ps) {
        String name = p.getOrDefault("passengerName", p.getOrDefault("contactsName", "")).trim();
        if (name.isEmpty()) return fail("请输入乘车人姓名");
        if ("1".equals(config.get("isNeedRealName").getAsString()) && p.getOrDefault("idCard", "").trim().isEmpty()
                && p.containsKey("passengerName")) {
            return fail("请输入证件号码");
        }
        if (ps == null) {
            ps = new JsonObject();
            ps.addProperty("phone", p.getOrDefault("phone", ""));
            ps.addProperty("passengerId", "p" + (100 + nextId++));
            ps.addProperty("faceStatus", 0);
            passengers.add(ps);
        }
        ps.addProperty("passengerName", name);
        ps.addProperty("idCard", p.getOrDefault("idCard", ""));
        ps.addProperty("passengerPhone", p.getOrDefault("passengerPhone", p.getOrDefault("contacts", "")));
        return ok("保存成功");
    }

    private JsonObject getPassenger(Map<String, String> p) {
        JsonObject ps = findPassenger(p.get("passengerId"));
        return ps == null ? fail("乘车人不存在") : ok("", "info", ps);
    }

    private JsonObject deletePassenger(Map<String, String> p) {
        JsonObject ps = findPassenger(p.getOrDefault("passengerId", p.get("contactsId")));
        if (ps == null) return fail("乘车人不存在");
        passengers.remove(ps);
        return ok("删除成功");
    }

    // ---- driver ----

    /** for a run and a day: per station, the paid passengers boarding (status 1 once on) and alighting (1 while on) */
    private JsonObject upDownList(Map<String, String> p) {
        JsonObject c = findClass(p.get("classesId"));
        if (c == null) return fail("班次不存在");
        String date = p.getOrDefault("rideDate", day(0));
        JsonArray list = new JsonArray();
        int all = 0;
        JsonArray st = c.getAsJsonArray("stations");
        for (int i = 0; i < st.size(); i++) {
            JsonArray up = new JsonArray(), down = new JsonArray();
            for (JsonObject o : riding(c, date)) {
                JsonObject ride = o.getAsJsonObject("rides").getAsJsonObject(date);
                boolean on = ride != null && ride.has("up"), off = ride != null && ride.has("down");
                JsonObject who = obj("orderId", str(o, "orderId"));
                who.addProperty("passenger", str(o, "remarks"));
                who.addProperty("phone", str(o, "contacts"));
                if (num(o, "startNum") == i) {
                    who.addProperty("status", on ? 1 : 0);
                    up.add(who);
                } else if (num(o, "endNum") == i) {
                    who.addProperty("status", on && !off ? 1 : 0);
                    down.add(who);
                }
            }
            all += up.size();
            JsonObject s = obj("stationName", str(st.get(i), "stationName"));
            s.addProperty("upNum", up.size());
            s.addProperty("downNum", down.size());
            s.add("upData", up);
            s.add("downData", down);
            list.add(s);
        }
        JsonObject o = ok("", "list", list);
        o.addProperty("allNum", all);
        return o;
    }

    /** type 1 boards, 2 alights the given paid orders of the run on that day */
    private JsonObject checkTickets(Map<String, String> p) {
        String date = p.getOrDefault("rideDate", day(0));
        boolean board = "1".equals(p.get("type"));
        JsonArray success = new JsonArray(), error = new JsonArray();
        for (String id : p.getOrDefault("orderIds", "").split(",")) {
            if (id.isEmpty()) continue;
            JsonObject o = findOrder(id);
            String msg = null;
            if (o == null || !str(o, "classesId").equals(p.get("classesId"))) msg = "不是本班次的车票";
            else if (num(o, "orderStatus") != 1 || !dates(o).contains(date)) msg = "车票无效";
            else {
                JsonObject rides = o.getAsJsonObject("rides");
                if (!rides.has(date)) rides.add(date, new JsonObject());
                JsonObject ride = rides.getAsJsonObject(date);
                if (board ? ride.has("up") : !ride.has("up") || ride.has("down")) msg = board ? "已上车" : "未上车";
                else ride.addProperty(board ? "up" : "down", true);
            }
            if (msg == null) success.add(id);
            else {
                JsonObject err = obj("orderId", id);
                err.addProperty("msg", str(o, "remarks") + id + "：" + msg);
                error.add(err);
            }
        }
        JsonObject o = ok("", "success", success);
        o.add("error", error);
        return o;
    }

    /** a passenger scans the vehicle's code ("no"): the passenger's paid tickets of that vehicle for today */
    private JsonObject scanVehicle(Map<String, String> p) {
        String no = p.getOrDefault("no", "");
        JsonArray list = new JsonArray();
        JsonObject vehicle = null;
        for (JsonElement e : classes) {
            JsonObject c = e.getAsJsonObject();
            if (!no.equals(str(c, "devid"))) continue;
            vehicle = c;
            for (JsonObject o : riding(c, day(0))) if (p.getOrDefault("phone", "").equals(str(o, "phone"))) list.add(orderRow(o));
        }
        if (vehicle == null) return fail("无效的车辆二维码");
        if (list.size() > 0) return ok("", "data", list);
        JsonObject route = findRoute(vehicle.get("routeId").getAsInt());
        JsonObject o = ok("您没有本车今天的车票");
        o.addProperty("status", 2);
        o.addProperty("notype", 1);
        for (String k : new String[]{"routeName", "payStyle", "realName", "realDir"}) o.add(k, route.get(k));
        return o;
    }

    /** tickets checked on the bus (orderList: order ids joined), boarding each for the day */
    private JsonObject validate(Map<String, String> p) {
        String date = p.getOrDefault("date", day(0));
        int done = 0;
        for (String id : p.getOrDefault("orderList", "").split(",")) {
            JsonObject o = findOrder(id);
            if (o == null || num(o, "orderStatus") != 1 || !dates(o).contains(date)) continue;
            JsonObject rides = o.getAsJsonObject("rides");
            if (!rides.has(date)) rides.add(date, obj("up", true));
            done++;
        }
        return done > 0 ? ok("验票成功") : fail("车票无效");
    }

    // ---- coupons, collections, messages, faces ----

    private JsonArray receivable(String phone) {
        JsonArray list = new JsonArray();
        for (JsonElement e : coupons) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            boolean taken = false;
            for (JsonElement r : received) taken |= phone.equals(str(r, "phone")) && str(c, "id").equals(str(r, "id"));
            c.addProperty("isReceive", String.valueOf(taken));
            c.addProperty("drawFlag", String.valueOf(!taken));
            c.addProperty("causeDate", day(0));
            c.addProperty("expiryDate", day(c.get("dayValid").getAsInt()));
            if (!taken) list.add(c);
        }
        return list;
    }

    private JsonObject receiveCoupon(Map<String, String> p) {
        for (JsonElement e : receivable(p.getOrDefault("phone", ""))) {
            if (str(e, "id").equals(p.get("id")) || str(e, "activityId").equals(p.get("activityId"))) {
                JsonObject r = obj("phone", p.getOrDefault("phone", ""));
                r.addProperty("id", str(e, "id"));
                r.addProperty("usedFlag", 0);
                received.add(r);
                return ok("领取成功");
            }
        }
        return fail("优惠券已领完");
    }

    private JsonObject vouchers(String phone) {
        JsonArray list = new JsonArray();
        for (JsonObject r : mine(received, phone)) {
            for (JsonElement e : coupons) {
                if (!str(e, "id").equals(str(r, "id"))) continue;
                JsonObject v = obj("voucherId", str(r, "id"));
                for (String k : new String[]{"voucherName", "voucherDesc", "value"}) v.add(k, e.getAsJsonObject().get(k));
                v.addProperty("limitPrice", parseDouble(str(e, "limitPrice")));
                v.addProperty("usedFlag", num(r, "usedFlag"));
                v.addProperty("causeDate", day(0));
                v.addProperty("expiryDate", day(e.getAsJsonObject().get("dayValid").getAsInt()));
                list.add(v);
            }
        }
        return ok("", "data", list);
    }

    private JsonObject collected(String phone) {
        JsonArray list = new JsonArray();
        for (JsonObject c : mine(collections, phone)) list.add(findRoute(c.get("routeId").getAsInt()));
        return ok("", "data", list);
    }

    private JsonObject userMessages(String phone) {
        JsonArray list = new JsonArray();
        mine(messages, phone).forEach(list::add);
        return ok("", "data", list);
    }

    /** face photos kept by passenger: the upload ones store it, the others answer whether one is there */
    private JsonObject face(Map<String, String> p, boolean upload) {
        String id = p.getOrDefault("passengerId", "");
        JsonObject o = ok("");
        if (upload) {
            if (p.getOrDefault("face", "").isEmpty()) {
                o.addProperty("code", "0001");
                o.addProperty("desc", "照片为空");
                return o;
            }
            faces.put(id, p.get("face"));
        }
        o.addProperty("code", "0000");
        o.addProperty("cardCode", faces.containsKey(id) ? "1" : "0");
        return o;
    }

    // ---- seats and dates ----

    private List<JsonObject> riding(JsonObject c, String date) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (str(c, "classesId").equals(str(o, "classesId")) && num(o, "orderStatus") == 1 && dates(o).contains(date)) list.add(o);
        }
        return list;
    }

    /** seats taken on a day: tickets of the unpaid and paid orders riding that day */
    private int sold(String classesId, String date) {
        int n = 0;
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            int s = num(o, "orderStatus");
            if (classesId.equals(str(o, "classesId")) && (s == 0 || s == 1) && dates(o).contains(date)) n += num(o, "ticketNum");
        }
        return n;
    }

    private int left(JsonObject c, String date) {
        return num(c, "seats") - sold(str(c, "classesId"), date);
    }

    /** a day of the sale period that is not one of the run's days off */
    private boolean runs(JsonObject c, String date) {
        if (date.compareTo(str(c, "STime")) < 0 || date.compareTo(str(c, "ETime")) > 0
                || Arrays.asList(str(c, "unRunDates").split(",")).contains(date)) return false;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            int week = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;   // Monday 1 .. Sunday 7
            return !Arrays.asList(str(c, "unRunWeek").split(",")).contains(String.valueOf(week));
        } catch (Exception e) {
            return false;
        }
    }

    private static List<String> monthDays(String month) {
        List<String> list = new ArrayList<>();
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM").parse(month));
            int m = cal.get(Calendar.MONTH);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            while (cal.get(Calendar.MONTH) == m) {
                list.add(f.format(cal.getTime()));
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    private static List<String> between(String from, String to) {
        List<String> list = new ArrayList<>();
        for (int i = 0; list.isEmpty() || list.get(list.size() - 1).compareTo(to) < 0; i++) {
            String d = dayFrom(from, i);
            if (d == null) break;
            list.add(d);
        }
        return list;
    }

    static String day(int offset) {
        return dayFrom(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), offset);
    }

    private static String dayFrom(String from, int offset) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(f.parse(from));
            cal.add(Calendar.DAY_OF_MONTH, offset);
            return f.format(cal.getTime());
        } catch (Exception e) {
            return null;
        }
    }

    private static List<String> dates(JsonObject o) {
        List<String> list = new ArrayList<>();
        for (JsonElement d : o.getAsJsonArray("dates")) list.add(d.getAsString());
        return list;
    }

    // ---- lookups and JSON ----

    private JsonObject findClass(String id) {
        for (JsonElement e : classes) if (str(e, "classesId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject findRoute(int id) {
        for (JsonElement e : routes) if (e.getAsJsonObject().get("routeId").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private JsonObject findOrder(String id) {
        for (JsonElement e : orders) if (str(e, "orderId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** the order of the request, if it is the caller's */
    private JsonObject mineOrder(Map<String, String> p) {
        JsonObject o = findOrder(p.get("orderId"));
        return o != null && str(o, "phone").equals(p.getOrDefault("phone", "")) ? o : null;
    }

    private JsonObject findPassenger(String id) {
        for (JsonElement e : passengers) if (str(e, "passengerId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static List<JsonObject> mine(JsonArray list, String phone) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) if (phone.equals(str(e, "phone"))) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject first(JsonObject c) {
        return c.getAsJsonArray("stations").get(0).getAsJsonObject();
    }

    private static JsonObject last(JsonObject c) {
        JsonArray st = c.getAsJsonArray("stations");
        return st.get(st.size() - 1).getAsJsonObject();
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static int num(JsonObject o, String key) {
        return parseInt(str(o, key));
    }

    private static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, new Gson().toJsonTree(value));
        return o;
    }

    private static JsonObject ok(String desc, String key, Object value) {
        JsonObject o = ok(desc);
        o.add(key, value instanceof JsonElement ? (JsonElement) value : new Gson().toJsonTree(value));
        return o;
    }

    private static JsonObject ok(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("desc", desc);
        return o;
    }

    private static JsonObject fail(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("desc", desc);
        return o;
    }

    /** a parameter as the app meant it (one that isn't encrypted stays as it is) */
    private static String plain(String text) {
        try {
            return des(text, false);
        } catch (Exception e) {
            return text;
        }
    }

    /** the app's parameter encryption: DES/CBC/PKCS5Padding with the fixed IV 1..8, Base64 */
    static String des(String text, boolean encrypt) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"), new IvParameterSpec(IV));
        if (encrypt) return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
