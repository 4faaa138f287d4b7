/*
 * Stand-in for the custom-bus server of com.nordalix.mybus.custombus (CommomFunctionsForCustombus.SERVICE_ADDRESS):
 * one servlet address, the numbered "cmd" parameter names the operation. As the app sends them, every parameter name
 * and value is DES-encrypted (CustombusDES: DES/CBC/PKCS5Padding, the app's desKey, Base64) and so is the JSON answer.
 * Routes, runs (classes) with stations, dates and seats, passengers, orders with their states, coupons, points, bound
 * transit cards, collected routes and messages are kept in memory, seeded from data/custombus.json; each answer is
 * computed from the request. Placing an order takes seats on each of its dates and cancelling it returns them; a
 * full-price order, for which the app sends no ticketPrice, is priced as the buy screen shows it, a discount (a run's
 * rate for days bought, or points off) and a coupon are priced here. Monthly (student) runs sell trips by tiers. The
 * driver's scans board tickets; paid and used orders can be invoiced; enterprise demands are kept. Payment (WeChat,
 * Alipay) can't complete here: an order stays unpaid (orderStatus 0) until it is cancelled.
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
import java.util.Iterator;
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
    private final JsonArray integrals;
    private final JsonArray userIntegrals;
    private final JsonArray cards;
    private final JsonArray demands = new JsonArray();   // enterprise demand forms
    private final JsonArray invoices = new JsonArray();   // invoices asked: {phone, taitou, shuihao, delivery, amount}
    private final Map<String, JsonObject> students = new HashMap<>();   // a passenger's form of the last monthly order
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
        integrals = seed.getAsJsonArray("integrals");
        userIntegrals = seed.getAsJsonArray("userIntegrals");
        cards = seed.getAsJsonArray("cards");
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
            o.addProperty("dealTM", dates.get(0).getAsString() + " 00:00:00");
            if (o.has("rideOffsets")) {
                for (Map.Entry<String, JsonElement> r : o.getAsJsonObject("rideOffsets").entrySet()) {
                    o.getAsJsonObject("rides").add(day(Integer.parseInt(r.getKey())), r.getValue());
                }
            }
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
            case "131": return config(phone, p.get("cityCode"));
            case "170": return driver(phone);
            case "184": return ok("", "info", obj("hasVoucher", String.valueOf(!receivable(phone).isEmpty())));
            case "130": return notice(p);
            case "181": return ok("", "info", obj("isNeedRealName", config.get("isNeedRealName").getAsString()));
            case "122": return routeList(p);
            case "101": case "114": return classList(cmd, p);
            case "112": return discounts(p);
            case "102": return stations(p);
            case "145": return allStations();
            case "110": return runDates(p);
            case "154": return buyInfo(p);
            case "117": return merchant(p);
            case "104": case "118": case "174": return placeOrder(cmd, p);
            case "138": return placeMonthOrder(p);
            case "103": return orderList(p);
            case "113": return orderNum(phone);
            case "105": case "106": return orderDetail(p);
            case "119": case "139": return payOrder(p);
            case "107": return cancelOrder(p);
            case "158": return refund(p);
            case "148": return historyOrder(p);
            case "150": return invoiceOrders(p);
            case "151": return lastInvoice(phone);
            case "152": return askInvoice(p);
            case "125": case "115": return passengerList(cmd, phone);
            case "177": case "116": return savePassenger(p, null);
            case "178": case "124": return savePassenger(p, findPassenger(p.getOrDefault("passengerId", p.get("contactsId"))));
            case "153": return studentForm(p);
            case "180": return getPassenger(p);
            case "126": case "123": return deletePassenger(p);
            case "137": return upDownList(p);
            case "135": return checkTickets(p);
            case "133": return scanVehicle(p);
            case "108": case "132": return validate(p);
            case "136": return scanTicket(p);
            case "155": case "156": return trips(cmd, p);
            case "157": return studentRides(p);
            case "120": case "121": return busCard(cmd, p);
            case "128": case "129": return points(cmd, p);
            case "142": return demand(p);
            case "127": return vouchers(phone, p.get("usedFlag"));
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

    private JsonObject config(String phone, String cityCode) {
        JsonObject c = config.deepCopy();
        // 即时巴士 (item 4) only where the instant-bus server serves the city
        for (Iterator<JsonElement> i = c.getAsJsonArray("customItems").iterator(); i.hasNext(); ) {
            if ("4".equals(str(i.next(), "itemId")) && !InstantBus.serves(cityCode)) i.remove();
        }
        c.addProperty("status", 1);
        c.addProperty("desc", "");
        c.addProperty("driverFlag", isDriver(phone) ? 1 : 0);
        c.addProperty("unreadMessageStatus", !mine(messages, phone).isEmpty());
        c.addProperty("aesKey", "");
        return c;
    }

    private JsonObject driver(String phone) {
        JsonObject d = obj("custom", isDriver(phone));
        d.addProperty("yueche", Reservation.driver(phone) != null);   // the reservation and charter drivers
        d.addProperty("baoche", CharteredCar.driver(phone) != null);
        d.addProperty("jishi", InstantBus.driver(phone) != null);   // the company's instant-bus drivers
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

    /** routes whose start and end contain the asked points and whose name or stations hold the search word (point);
     * enterprise "1": none here. Labels joined */
    private JsonObject routeList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        List<String> labels = new ArrayList<>();
        if (!"1".equals(p.get("enterprise"))) {
            for (JsonElement e : routes) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "sPoint").contains(p.getOrDefault("startPoint", ""))
                        && str(r, "ePoint").contains(p.getOrDefault("endPoint", ""))
                        && (str(r, "routeName") + "," + str(r, "stations")).contains(p.getOrDefault("point", ""))) {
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
        for (String k : new String[]{"drivers", "seats", "discounts", "configs", "trips", "tripCost", "payments"}) r.remove(k);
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
        o.add("payments", c.has("payments") ? c.getAsJsonArray("payments") : config.getAsJsonArray("payments"));
        JsonArray configs = new JsonArray();
        JsonObject name = obj("itemType", 1);   // 乘车人姓名，必填
        name.addProperty("itemNeed", 2);
        name.addProperty("itemText", "乘车人");
        configs.add(name);
        o.add("classesConfigs", c.has("configs") ? c.getAsJsonArray("configs") : configs);
        o.add("path", new JsonArray());
        o.add("stationCost", new JsonArray());
        o.addProperty("payType", 1);
        o.addProperty("routePath", "0");
        o.addProperty("ifparticipation", 0);
        o.addProperty("classesPrompt", "");
        return o;
    }

    /** 145: the stations of every run, each name once */
    private JsonObject allStations() {
        JsonArray list = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonElement e : classes) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("stations")) {
                if (!names.contains(str(s, "stationName"))) {
                    names.add(str(s, "stationName"));
                    list.add(s);
                }
            }
        }
        return ok("", "data", list);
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

    /** a discount run's rates by days bought (the most days first); discountType 0 rates, 1 a price a day */
    private JsonObject discounts(Map<String, String> p) {
        JsonObject c = findClass(p.get("classesId"));
        if (c == null) return fail("班次不存在");
        JsonObject o = ok("", "data", c.has("discounts") ? c.getAsJsonArray("discounts") : new JsonArray());
        o.addProperty("discountType", num(c, "discountType"));
        return o;
    }

    /** the rate of the run's first discount that this many days reach, else the full price */
    private static double rate(JsonObject c, int days) {
        if (c.has("discounts")) {
            for (JsonElement d : c.getAsJsonArray("discounts")) {
                if (days >= d.getAsJsonObject().get("discountDays").getAsInt()) return d.getAsJsonObject().get("discountRate").getAsDouble();
            }
        }
        return 1;
    }

    /** what the buyer's points take off a ticket of this price: their worth, at most the ratio of the price */
    private double pointsOff(JsonObject c, String phone, double price) {
        JsonObject kind = byKey(integrals, "integralId", str(c, "integralId"));
        return kind == null ? 0 : Math.min(userPoints(phone, num(c, "integralId")) * kind.get("value").getAsDouble(),
                price * kind.get("ratio").getAsDouble());
    }

    private int userPoints(String phone, int integralId) {
        for (JsonObject u : mine(userIntegrals, phone)) if (num(u, "integralId") == integralId) return num(u, "userIntegral");
        return 0;
    }

    /** 128: a run's points kind (integralId) with the buyer's points; 129: the buyer's points of each kind */
    private JsonObject points(String cmd, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        JsonArray list = new JsonArray();
        for (JsonElement e : integrals) {
            JsonObject k = e.getAsJsonObject();
            if ("128".equals(cmd) && num(k, "integralId") != parseInt(p.get("integralId"))) continue;
            JsonObject i = k.deepCopy();
            i.addProperty("userIntegral", userPoints(phone, num(k, "integralId")));
            i.addProperty("idesc", String.format("每%d积分抵扣1元，最多抵扣票价的%d%%", Math.round(1 / k.get("value").getAsDouble()),
                    Math.round(k.get("ratio").getAsDouble() * 100)));
            if ("128".equals(cmd)) {
                i.addProperty("status", 1);
                i.addProperty("desc", "");
                return i;
            }
            if (num(i, "userIntegral") > 0) list.add(i);
        }
        return "128".equals(cmd) ? fail("该班次不支持积分抵扣") : ok("", "integrals", list);
    }

    /** 121: the buyer's bound transit card (the city's card type, none yet: 未绑定); 120 binds one (cardNum, cardType) */
    private JsonObject busCard(String cmd, Map<String, String> p) {
        String phone = p.getOrDefault("phoneNum", "");
        JsonObject card = mine(cards, phone).isEmpty() ? null : mine(cards, phone).get(0);
        if ("121".equals(cmd)) {
            JsonObject o = ok("", "cardType", card == null ? config.get("cardType").getAsString() : str(card, "cardType"));
            o.addProperty("cardNum", card == null ? "未绑定" : str(card, "cardNum"));
            return o;
        }
        String no = p.getOrDefault("cardNum", "");
        if (phone.isEmpty()) return fail("请先登录");
        if (!no.matches("\\d{8,20}")) return fail("卡号格式不正确");
        for (JsonElement e : cards) if (no.equals(str(e, "cardNum")) && !phone.equals(str(e, "phone"))) return fail("该卡已被其他用户绑定");
        if (card == null) {
            card = obj("phone", phone);
            cards.add(card);
        }
        card.addProperty("cardType", p.getOrDefault("cardType", config.get("cardType").getAsString()));
        card.addProperty("cardNum", no);
        return ok("绑定成功");
    }

    /** an enterprise's demand for a line: kept for the staff to call back */
    private JsonObject demand(Map<String, String> p) {
        for (String k : new String[]{"company", "connectName", "connectNum", "needNum", "startTM", "endTM", "lineInfo"}) {
            if (p.getOrDefault(k, "").trim().isEmpty()) return fail("缺少参数 " + k);
        }
        if (parseInt(p.get("needNum")) <= 0) return fail("乘车人数不正确");
        JsonArray lines;
        try {
            lines = JsonParser.parseString(p.get("lineInfo")).getAsJsonArray();
        } catch (Exception e) {
            lines = new JsonArray();
        }
        if (lines.size() == 0) return fail("请添加班次");
        JsonObject d = new Gson().toJsonTree(p).getAsJsonObject();
        d.add("lineInfo", lines);
        demands.add(d);
        return ok("提交成功，工作人员将联系" + p.get("connectName"));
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
        // a discount the buyer took is priced here: the run's rate for that many days (1), or points off each ticket (2)
        double price = p.containsKey("ticketPrice") ? parseDouble(p.get("ticketPrice")) : fare;
        if ("1".equals(p.get("isDiscount"))) price = fare * rate(c, dates.size());
        if ("2".equals(p.get("isDiscount"))) price = (fare / ticketNum - pointsOff(c, phone, fare / ticketNum)) * ticketNum;
        // a chosen coupon of the buyer comes off the price, at most its value, and is used up
        if (p.containsKey("voucherId")) {
            JsonObject coupon = null;
            for (JsonObject r : mine(received, phone)) if (str(r, "id").equals(p.get("voucherId")) && num(r, "usedFlag") == 0) coupon = r;
            if (coupon == null) return fail("代金券不可用");
            for (JsonElement e : coupons) {
                if (str(e, "id").equals(p.get("voucherId"))) price -= Math.min(parseDouble(p.get("voucherValue")), parseDouble(str(e, "value")));
            }
            coupon.addProperty("usedFlag", 1);
            order.addProperty("voucherId", p.get("voucherId"));
        }
        order.addProperty("ticketPrice", Math.round(Math.max(price, 0) * 100) / 100.0);
        order.addProperty("dealTM", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.addProperty("passengerId", p.getOrDefault("passengerId", ""));
        order.addProperty("remarks", p.getOrDefault("remarks", "").trim());
        order.addProperty("contacts", p.getOrDefault("contacts", phone));
        order.addProperty("orderStatus", 0);
        order.addProperty("payType", "104".equals(cmd) ? "0" : "118".equals(cmd) ? "1" : "4");
        order.add("rides", new JsonObject());
        orders.add(order);
        return payParams(order);
    }

    /**
     * 138, a monthly (student) run: the trips chosen (dateList: trip ids) for every running day from startDate to the end
     * of the sale, priced by the run's tier for that many trips; the passenger's form is kept for the next order (153)
     */
    private JsonObject placeMonthOrder(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        JsonObject c = findClass(p.get("classesId"));
        if (c == null || num(c, "monthType") != 1) return fail("班次不存在");
        if (p.getOrDefault("remarks", "").trim().isEmpty() && p.getOrDefault("passengerId", "").isEmpty()) {
            JsonObject o = fail("请添加乘车人");
            o.addProperty("status", 3);
            return o;
        }
        for (JsonObject o : mine(orders, phone)) {
            if (str(c, "classesId").equals(str(o, "classesId")) && num(o, "orderStatus") == 0) {
                JsonObject r = fail("您有该班次未支付的订单，请先支付或取消");
                r.addProperty("status", 111);
                return r;
            }
        }
        List<String> trips = new ArrayList<>();
        for (String t : p.getOrDefault("dateList", "").split(",")) if (byKey(c.getAsJsonArray("trips"), "tripId", t) != null) trips.add(t);
        JsonObject tier = byKey(c.getAsJsonArray("tripCost"), "chargeNum", String.valueOf(trips.size()));
        if (tier == null) return fail("请选择乘坐的趟次");
        String from = p.getOrDefault("startDate", "").isEmpty() ? str(c, "STime") : p.get("startDate");
        JsonArray dates = new JsonArray();
        for (String d : between(from, str(c, "ETime"))) {
            if (!runs(c, d)) continue;
            if (left(c, d) < 1) return fail(d + "的车票已售完");
            dates.add(d);
        }
        if (dates.size() == 0) return fail("没有可以购买的日期");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "CB" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", nextId++));
        order.addProperty("phone", phone);
        order.addProperty("classesId", str(c, "classesId"));
        order.addProperty("startNum", parseInt(p.get("startNum")));
        order.addProperty("endNum", parseInt(p.get("endNum")));
        order.add("dates", dates);
        order.addProperty("trips", String.join(",", trips));
        order.addProperty("ticketNum", 1);
        order.addProperty("ticketPrice", tier.get("chargeCost").getAsDouble());
        order.addProperty("dealTM", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.addProperty("passengerId", p.getOrDefault("passengerId", ""));
        order.addProperty("remarks", p.getOrDefault("remarks", "").trim());
        order.addProperty("contacts", p.getOrDefault("contactPhone", phone));
        order.addProperty("orderStatus", 0);
        order.addProperty("payType", p.getOrDefault("payType", "0"));
        order.add("rides", new JsonObject());
        orders.add(order);
        JsonObject form = new JsonObject();
        form.addProperty("sex", "2".equals(p.get("sex")) ? 1 : 0);
        for (String k : new String[]{"contactsGrade", "contactsClass", "contactPhone", "idCard", "idCardUrl", "icCard", "teacherPhone"}) {
            form.addProperty(k, p.getOrDefault(k, ""));
        }
        if (!p.getOrDefault("passengerId", "").isEmpty()) students.put(p.get("passengerId"), form);
        return payParams(order);
    }

    /** 153: the form last sent for the passenger (status 1), or none yet (status 2) */
    private JsonObject studentForm(Map<String, String> p) {
        JsonObject form = students.get(p.getOrDefault("passengerId", ""));
        if (form == null) {
            JsonObject o = ok("");
            o.addProperty("status", 2);
            return o;
        }
        JsonObject o = form.deepCopy();
        o.addProperty("status", 1);
        o.addProperty("desc", "");
        return o;
    }

    /** 156: a monthly run's trips (sold out when no seat is left on a running day), tiers and whether the whole sale
     * period is sold at once; 155: its trips for the driver, each with its direction (uod) */
    private JsonObject trips(String cmd, Map<String, String> p) {
        JsonObject c = findClass(p.get("classesId"));
        if (c == null || !c.has("trips")) return fail("该班次没有趟次");
        if ("155".equals(cmd)) return ok("", "trips", c.getAsJsonArray("trips"));
        boolean full = true;
        for (String d : between(str(c, "STime"), str(c, "ETime"))) full &= !runs(c, d) || left(c, d) <= 0;
        JsonArray list = new JsonArray();
        for (JsonElement t : c.getAsJsonArray("trips")) {
            JsonObject trip = t.getAsJsonObject().deepCopy();
            trip.addProperty("buyFlag", full ? 1 : 0);
            list.add(trip);
        }
        JsonObject o = ok("", "tripInfo", list);
        o.add("tripCost", c.getAsJsonArray("tripCost"));
        o.addProperty("ifAll", num(c, "ifAll"));
        o.addProperty("isCrowdFunding", "0");
        o.addProperty("fixedDateCost", "");
        return o;
    }

    /** 157: on a line (routeName), the rides today of the passengers the user bought for: who, where, which bus,
     * when and whether on (1) or off (2) the bus, or no ride yet (0) */
    private JsonObject studentRides(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject o : mine(orders, p.getOrDefault("phone", ""))) {
            JsonObject c = findClass(str(o, "classesId"));
            if (c == null || !str(c, "routeName").equals(p.get("routeName")) || num(o, "orderStatus") != 1 || !dates(o).contains(day(0))) continue;
            JsonObject ride = o.getAsJsonObject("rides").getAsJsonObject(day(0));
            boolean off = ride != null && ride.has("down"), on = ride != null && ride.has("up");
            JsonArray st = c.getAsJsonArray("stations");
            JsonObject s = obj("passenger", str(o, "remarks"));
            s.addProperty("station", on ? str(st.get(Math.min(num(o, off ? "endNum" : "startNum"), st.size() - 1)), "stationName") : "");
            s.addProperty("busNo", str(c, "devid"));
            s.addProperty("time", on ? str(ride, off ? "down" : "up") : "");
            JsonObject form = students.get(str(o, "passengerId"));
            s.addProperty("sex", form == null ? 0 : num(form, "sex") + 1);
            s.addProperty("upFlag", off ? 2 : on ? 1 : 0);
            list.add(s);
        }
        return ok("", "data", list);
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
        r.addProperty("monthType", num(c, "monthType"));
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
        // the ticket (105) finds today's ride by comparing the server's day with each rideDate
        if ("105".equals(p.get("cmd"))) out.addProperty("serverTime", day(0));
        return out;
    }

    /** 148: a past order: each day's state (used with its boarding and alighting times, refunded, or expired) */
    private JsonObject historyOrder(Map<String, String> p) {
        JsonObject o = mineOrder(p);
        if (o == null) return fail("订单不存在");
        JsonObject c = findClass(str(o, "classesId"));
        JsonObject base = orderBase(o, c);
        JsonObject out = ok("");
        for (String k : new String[]{"orderId", "classesName", "startStation", "endStation"}) out.add(k, base.get(k));
        out.addProperty("rideDate", String.join(",", dates(o)));
        out.addProperty("tickPrice", str(o, "ticketPrice"));
        out.addProperty("refundPhone", str(c.getAsJsonArray("drivers").get(0), "dphone"));
        out.add("routeInfo", findRoute(c.get("routeId").getAsInt()));
        JsonArray days = new JsonArray();
        for (String d : dates(o)) {
            JsonObject ride = o.getAsJsonObject("rides").getAsJsonObject(d);
            JsonObject day = obj("rideDate", d);
            int s = num(o, "orderStatus");
            day.addProperty("orderStatus", s == 2 || s == 7 ? 2 : ride != null && ride.has("up") ? 6 : 3);
            if (ride != null && ride.has("up")) day.addProperty("travelTime", d + " " + str(ride, "up"));
            if (ride != null && ride.has("down")) day.addProperty("getOffTime", d + " " + str(ride, "down"));
            if (ride == null) day.addProperty("expireTime", d + " " + str(c, "endTM"));
            days.add(day);
        }
        out.add("childOrders", days);
        return out;
    }

    /** 150: the buyer's paid and used orders not yet invoiced (invoiceStatus 0) or invoiced (1), a page at a time;
     * orderType 2 (instant bus) has none here */
    private JsonObject invoiceOrders(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : mine(orders, p.getOrDefault("phone", ""))) {
            int s = num(o, "orderStatus");
            if ((s == 1 || s == 6) && o.has("invoiced") == "1".equals(p.get("invoiceStatus")) && !"2".equals(p.get("orderType"))) found.add(o);
        }
        int size = Math.max(1, parseInt(p.getOrDefault("pageCount", "10"))), page = Math.max(1, parseInt(p.getOrDefault("pageNum", "1")));
        JsonArray list = new JsonArray();
        for (JsonObject o : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            JsonObject base = orderBase(o, findClass(str(o, "classesId")));
            JsonObject r = new JsonObject();
            for (String k : new String[]{"orderId", "merchantId", "startStation", "endStation", "ticketPrice"}) r.add(k, base.get(k));
            r.addProperty("dealTM", str(o, "dealTM"));
            list.add(r);
        }
        return ok("", "data", list);
    }

    /** 151: the title and delivery the buyer gave last */
    private JsonObject lastInvoice(String phone) {
        List<JsonObject> mine = mine(invoices, phone);
        if (mine.isEmpty()) return fail("");
        JsonObject o = mine.get(mine.size() - 1).deepCopy();
        o.addProperty("status", 1);
        o.addProperty("desc", "");
        return o;
    }

    /** 152: invoices the chosen orders (orderJson: per merchant, order ids joined) for the amount they come to */
    private JsonObject askInvoice(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        List<JsonObject> chosen = new ArrayList<>();
        double sum = 0;
        try {
            for (JsonElement m : JsonParser.parseString(p.getOrDefault("orderJson", "[]")).getAsJsonArray()) {
                for (String id : str(m, "orderIds").split(",")) {
                    if (id.isEmpty()) continue;
                    JsonObject o = findOrder(id);
                    int s = o == null ? 0 : num(o, "orderStatus");
                    if (o == null || !phone.equals(str(o, "phone")) || (s != 1 && s != 6) || o.has("invoiced")
                            || !str(m, "merchantId").equals(str(findClass(str(o, "classesId")), "merchantId"))) {
                        return fail("订单" + id + "不能开票");
                    }
                    chosen.add(o);
                    sum += o.get("ticketPrice").getAsDouble();
                }
            }
        } catch (IllegalStateException | com.google.gson.JsonSyntaxException e) {
            return fail("请选择开票的订单");
        }
        if (chosen.isEmpty()) return fail("请选择开票的订单");
        if (Math.abs(sum - parseDouble(p.get("invoiceAmount"))) > 0.005) return fail("开票金额与订单不符");
        if (p.getOrDefault("taitou", "").trim().isEmpty()) return fail("请输入发票抬头");
        JsonObject invoice = obj("phone", phone);
        for (String k : new String[]{"taitou", "shuihao", "contactPerson", "contactPhone", "contactAddress", "contactEmail", "invoiceAmount"}) {
            invoice.addProperty(k, p.getOrDefault(k, ""));
        }
        invoice.addProperty("invoiceType", parseInt(p.get("invoiceType")));
        invoices.add(invoice);
        for (JsonObject o : chosen) o.addProperty("invoiced", true);
        return ok("提交成功");
    }

    /** an unpaid order can be cancelled by its buyer: it goes, and its seats with it */
    private JsonObject cancelOrder(Map<String, String> p) {
        JsonObject o = mineOrder(p);
        if (o == null) return fail("订单不存在");
        if (num(o, "orderStatus") != 0) return fail("已支付的订单请申请退票");
        for (JsonObject r : mine(received, str(o, "phone"))) if (str(r, "id").equals(str(o, "voucherId"))) r.addProperty("usedFlag", 0);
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
            r.addProperty("contactsId", str(ps, "passengerId"));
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
        ps.addProperty("idCard", p.getOrDefault("idCard", p.getOrDefault("IdCard", "")));
        ps.addProperty("passengerPhone", p.getOrDefault("passengerPhone", p.getOrDefault("contacts", "")));
        // the contacts screen also sends the contact's sex and transit card
        ps.addProperty("contactsSex", p.getOrDefault("contactsSex", "0"));
        ps.addProperty("contactsCard", p.getOrDefault("contactsCard", ""));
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
                else ride.addProperty(board ? "up" : "down", now());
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

    /** 136, the driver scans a ticket's code (randomNum) on the run: its paid tickets of today there board */
    private JsonObject scanTicket(Map<String, String> p) {
        String code = p.getOrDefault("qrCode", ""), date = day(0);
        int boarded = 0, elsewhere = 0, done = 0;
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            String id = str(o, "orderId");
            if (code.isEmpty() || !id.endsWith(code) || num(o, "orderStatus") != 1 || !dates(o).contains(date)) continue;
            if (!str(o, "classesId").equals(p.get("classesId"))) {
                elsewhere++;
                continue;
            }
            JsonObject rides = o.getAsJsonObject("rides");
            if (rides.has(date) && rides.getAsJsonObject(date).has("up")) {
                done++;
                continue;
            }
            rides.add(date, obj("up", now()));
            boarded++;
        }
        return boarded > 0 ? ok("验票成功") : fail(done > 0 ? "该车票已验过" : elsewhere > 0 ? "不是本班次的车票" : "无效的车票");
    }

    /** tickets checked on the bus (orderList: order ids joined), boarding each for the day */
    private JsonObject validate(Map<String, String> p) {
        String date = p.getOrDefault("date", day(0));
        int done = 0;
        for (String id : p.getOrDefault("orderList", "").split(",")) {
            JsonObject o = findOrder(id);
            if (o == null || num(o, "orderStatus") != 1 || !dates(o).contains(date)) continue;
            JsonObject rides = o.getAsJsonObject("rides");
            if (!rides.has(date)) rides.add(date, obj("up", now()));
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

    /** the coupons a user took, only used or unused ones when usedFlag is asked */
    private JsonObject vouchers(String phone, String usedFlag) {
        JsonArray list = new JsonArray();
        for (JsonObject r : mine(received, phone)) {
            if (usedFlag != null && !usedFlag.equals(str(r, "usedFlag"))) continue;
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

    /** the time now, as a ride's boarding or alighting is noted */
    private static String now() {
        return new SimpleDateFormat("HH:mm").format(new Date());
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

    private static JsonObject byKey(JsonArray list, String key, String value) {
        for (JsonElement e : list == null ? new JsonArray() : list) if (str(e, key).equals(value)) return e.getAsJsonObject();
        return null;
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
