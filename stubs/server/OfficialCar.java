/*
 * Stand-in for the official-car server that com.nordalix.mybus.gongwuyongche calls (CommonFunctionForOfficialCar.ADDRESS_URL,
 * here <StubServer>/OfficialCarServer/api): requests for a car, their dispatch to a driver, the driver's mission steps and
 * the fees worked out at its end, passengers' orders, invoice headers and invoices. Each request is a form whose "cmd"
 * names the operation; answers are {status (1 = done), msg, ...}. Seeded from data/booking.json ("officialcar"), kept in
 * memory. The dispatch office's part is played at once: a new request goes to the driver with the fewest open missions.
 * Online payment can't complete here (no Alipay or WeChat merchant), so finished orders stay unpaid. Command 17 lists
 * the car models with their billing rules by mode.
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

public class OfficialCar extends Handler {

    // order states: waiting for dispatch, heading to pickup, passenger to board, on the way, finished, cancelled
    static final int WAITING = 0, DISPATCHED = 1, BOARDING = 2, ON_THE_WAY = 3, FINISHED = 4, CANCELLED = 5;
    /** open requests a passenger may have at once */
    static final int ORDER_LIMIT = 5;

    private static final JsonObject SEED = JsonParser.parseReader(data("booking.json")).getAsJsonObject().getAsJsonObject("officialcar");
    private static final List<JsonObject> ORDERS = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> INVOICES = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> BATCHES = new CopyOnWriteArrayList<>();
    private static final AtomicInteger SEQ = new AtomicInteger(100);

    static {
        for (JsonElement e : SEED.getAsJsonArray("invoices")) {
            INVOICES.add(e.getAsJsonObject().deepCopy());
        }
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
        String cmd = params.getOrDefault("cmd", "");
        switch (cmd) {
            case "1":
                return release(params);
            case "2":
                return passengerOrders(params);
            case "3":
                return orderInfo(params);
            case "4":
                return cancel(params);
            case "5":
                return pay(params);
            case "6":
                return driverOrders(params);
            case "7":
                return nextState(params);
            case "8":
                return complete(params);
            case "9":
                return location(params);
            case "10":
                return invoices(params);
            case "11":
            case "12":
                return saveInvoice(params, "12".equals(cmd));
            case "13":
                return deleteInvoice(params);
            case "14":
                return sendInvoice(params);
            case "15":
                return invoiceHistory(params);
            case "16":
                return invoiceDetail(params);
            case "17":
                return models();
            default:
                return result(0, "未知命令 " + cmd);
        }
    }

    private String release(Map<String, String> params) {
        String missing = missing(params, "cityCode", "phone", "departureTime", "cModeId", "modeType", "contacts", "contactNum", "cause");
        int mode = (int) num(params.get("modeType"));
        if (missing == null && mode != 4) {
            missing = missing(params, "startPoint", "endPoint");
        }
        if (missing == null && (mode == 1 || mode == 3)) {
            missing = missing(params, "number");
        }
        if (missing != null) {
            return result(0, "缺少参数 " + missing);
        }
        JsonObject billing = billing(num(params.get("cModeId")));
        if (billing == null || billing.get("modeType").getAsInt() != mode) {
            return result(0, "用车模式不存在");
        }
        int open = 0;
        for (JsonObject order : ORDERS) {
            if (params.get("phone").equals(order.get("phone").getAsString()) && state(order) < FINISHED) {
                open++;
            }
        }
        if (open >= ORDER_LIMIT) {
            return result(2, "订单上限（" + ORDER_LIMIT + "个）");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "GW" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + SEQ.incrementAndGet());
        for (String field : new String[]{"cityCode", "phone", "number", "startPoint", "startLat", "startLng", "endPoint",
                "endLat", "endLng", "departureTime", "modelName", "cModeId", "contacts", "contactNum", "remarks", "cause",
                "modeType", "billingType"}) {
            order.addProperty(field, params.getOrDefault(field, ""));
        }
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.addProperty("payState", "0");
        order.addProperty("invoiceStatus", "0");
        order.add("gpsInfo", new JsonArray());
        JsonObject driver = freeDriver();
        if (driver == null) {
            order.addProperty("orderState", String.valueOf(WAITING));
        } else {
            order.addProperty("orderState", String.valueOf(DISPATCHED));
            order.addProperty("driverNum", driver.get("phone").getAsString());
            order.addProperty("driverName", driver.get("name").getAsString());
            JsonObject car = new JsonObject();
            car.addProperty("carNum", driver.get("carNum").getAsString());
            car.addProperty("carName", driver.get("carName").getAsString());
            order.add("carInfo", car);
        }
        ORDERS.add(order);
        return result(1, "发布成功");
    }

    /** the passenger's orders of a tab: "0" waiting, "3" under way (1 to 3), "4" finished, by payState and billingType */
    private String passengerOrders(Map<String, String> params) {
        String missing = missing(params, "phone", "orderState");
        if (missing != null) {
            return result(0, "缺少参数 " + missing);
        }
        int tab = (int) num(params.get("orderState"));
        List<JsonObject> found = new ArrayList<>();
        for (int i = ORDERS.size() - 1; i >= 0; i--) {
            JsonObject order = ORDERS.get(i);
            int state = state(order);
            if (params.get("phone").equals(order.get("phone").getAsString())
                    && (tab == WAITING ? state == WAITING : tab == ON_THE_WAY ? state >= DISPATCHED && state <= ON_THE_WAY : state == tab)
                    && (!params.containsKey("payState") || params.get("payState").equals(order.get("payState").getAsString()))
                    && (!params.containsKey("billingType") || params.get("billingType").equals(order.get("billingType").getAsString()))) {
                found.add(order);
            }
        }
        return list(found, params);
    }

    /** the driver's missions: "1" under way (1 to 3), "2" finished */
    private String driverOrders(Map<String, String> params) {
        String missing = missing(params, "phone", "orderState");
        if (missing != null) {
            return result(0, "缺少参数 " + missing);
        }
        boolean finished = "2".equals(params.get("orderState"));
        List<JsonObject> found = new ArrayList<>();
        for (int i = ORDERS.size() - 1; i >= 0; i--) {
            JsonObject order = ORDERS.get(i);
            int state = state(order);
            if (params.get("phone").equals(CharteredCar.str(order, "driverNum"))
                    && (finished ? state == FINISHED : state >= DISPATCHED && state <= ON_THE_WAY)) {
                found.add(order);
            }
        }
        return list(found, params);
    }

    private String orderInfo(Map<String, String> params) {
        JsonObject order = order(params);
        if (order == null) {
            return result(0, "订单不存在");
        }
        List<JsonObject> one = new ArrayList<>();
        one.add(order);
        return list(one, params);
    }

    private String cancel(Map<String, String> params) {
        JsonObject order = order(params);
        if (order == null) {
            return result(0, "订单不存在");
        }
        if (state(order) > DISPATCHED) {
            return result(0, "用车已开始，不能取消");
        }
        order.addProperty("orderState", String.valueOf(CANCELLED));
        return result(1, "取消成功");
    }

    /** the driver moves a mission one step on (1 to 2, 2 to 3); finishing goes through cmd 8 */
    private String nextState(Map<String, String> params) {
        JsonObject order = order(params);
        if (order == null) {
            return result(0, "订单不存在");
        }
        int to = (int) num(params.get("orderState"));
        if (to != state(order) + 1 || to > ON_THE_WAY) {
            return result(0, "订单状态已改变，请刷新");
        }
        order.addProperty("orderState", String.valueOf(to));
        if (to == ON_THE_WAY) {
            order.addProperty("startTime", System.currentTimeMillis());
        }
        return result(1, "成功");
    }

    /**
     * The driver finishes a mission on the way: the car fee of its mode (with the unit fee for the kilometres past the
     * mode's), the driver's fee, and the bridge, parking and service fees entered, all in fen.
     */
    private String complete(Map<String, String> params) {
        String missing = missing(params, "orderId", "distance");
        JsonObject order = order(params);
        if (missing != null || order == null) {
            return result(0, missing != null ? "缺少参数 " + missing : "订单不存在");
        }
        if (state(order) != ON_THE_WAY) {
            return result(0, "行程尚未开始");
        }
        JsonObject billing = billing(num(CharteredCar.str(order, "cModeId")));
        double km = num(params.get("distance"));
        long carFee = (long) num(CharteredCar.str(billing, "carFee"));
        long driverFee = (long) num(CharteredCar.str(billing, "dirverFee"));
        if (billing.has("useTime1") && km > billing.get("distance").getAsDouble()) {
            carFee = billing.get("carFee1").getAsLong();
            driverFee = billing.get("dirverFee1").getAsLong();
        }
        double included = billing.has("useTime1") && km > billing.get("distance").getAsDouble()
                ? billing.get("distance1").getAsDouble() : num(CharteredCar.str(billing, "distance"));
        if (billing.has("unitFee") && km > included) {
            carFee += Math.round((km - included) * billing.get("unitFee").getAsLong());
        }
        long bridge = (long) num(params.get("bridgeFee")), parking = (long) num(params.get("parkingFee"));
        long service = (long) num(params.get("serviceFee"));
        order.addProperty("distance", params.get("distance"));
        order.addProperty("bridgeFee", String.valueOf(bridge));
        order.addProperty("parkingFee", String.valueOf(parking));
        order.addProperty("serviceFee", String.valueOf(service));
        order.addProperty("driverFee", String.valueOf(driverFee));
        order.addProperty("totalFee", String.valueOf(carFee + driverFee + bridge + parking + service));
        long minutes = order.has("startTime") ? (System.currentTimeMillis() - order.get("startTime").getAsLong()) / 60000 : 0;
        order.addProperty("costTime", minutes / 60 + "小时" + minutes % 60 + "分钟");
        order.addProperty("orderState", String.valueOf(FINISHED));
        return result(1, "任务完成");
    }

    private String location(Map<String, String> params) {
        JsonObject order = order(params);
        if (order == null || missing(params, "lat", "lng") != null) {
            return result(0, "参数有误");
        }
        JsonObject point = new JsonObject();
        point.addProperty("lat", num(params.get("lat")));
        point.addProperty("lng", num(params.get("lng")));
        order.getAsJsonArray("gpsInfo").add(point);
        return result(1, "成功");
    }

    private String pay(Map<String, String> params) {
        String missing = missing(params, "orderIdList", "payType");
        if (missing != null) {
            return result(0, "缺少参数 " + missing);
        }
        for (String id : params.get("orderIdList").split(",")) {
            JsonObject order = find(ORDERS, "orderId", id.trim());
            if (order == null || state(order) != FINISHED || !"0".equals(order.get("payState").getAsString())) {
                return result(0, "订单 " + id + " 无需支付");
            }
        }
        return result(0, "暂无法在线支付，订单仍为待支付");
    }

    /** the car models, each with its billing rules by mode */
    private String models() {
        JsonObject answer = resultObject(1, "成功");
        answer.add("data", SEED.getAsJsonArray("models"));
        return answer.toString();
    }

    /** the phone's invoice headers, personal ("0") or company ("1"); "2" (the personal bills) asks for both */
    private String invoices(Map<String, String> params) {
        String missing = missing(params, "phone");
        if (missing != null) {
            return result(0, "缺少参数 " + missing);
        }
        JsonArray data = new JsonArray();
        for (JsonObject invoice : INVOICES) {
            if (params.get("phone").equals(invoice.get("phone").getAsString())
                    && (!params.containsKey("personal") || "2".equals(params.get("personal"))
                    || params.get("personal").equals(invoice.get("personal").getAsString()))) {
                data.add(invoice);
            }
        }
        JsonObject answer = resultObject(1, "成功");
        answer.add("data", data);
        return answer.toString();
    }

    private String saveInvoice(Map<String, String> params, boolean edit) {
        boolean company = "1".equals(params.get("personal"));
        String missing = missing(params, "iName", "contactName", "contactPhone", "contactAddress", "contactEmail");
        if (missing == null) {
            missing = edit ? missing(params, "cid") : missing(params, "phone");
        }
        if (missing == null && company) {
            missing = missing(params, "companyName", "iTaxnum");
        }
        if (missing != null) {
            return result(0, "缺少参数 " + missing);
        }
        JsonObject invoice = edit ? find(INVOICES, "cid", params.get("cid")) : new JsonObject();
        if (invoice == null) {
            return result(0, "抬头不存在");
        }
        if (!edit) {
            invoice.addProperty("cid", String.valueOf(SEQ.incrementAndGet()));
            invoice.addProperty("phone", params.get("phone"));
            INVOICES.add(invoice);
        }
        for (String field : new String[]{"personal", "companyName", "iName", "iTaxnum", "iAddress", "iPhone", "iBank",
                "iBankAccount", "contactName", "contactPhone", "contactAddress", "contactEmail"}) {
            if (params.containsKey(field)) {
                invoice.addProperty(field, params.get(field));
            }
        }
        return result(1, "成功");
    }

    private String deleteInvoice(Map<String, String> params) {
        JsonObject invoice = find(INVOICES, "cid", params.get("cid"));
        if (invoice == null) {
            return result(0, "抬头不存在");
        }
        INVOICES.remove(invoice);
        return result(1, "删除成功");
    }

    /** invoices paid orders to a header: they are marked invoiced and a batch records them */
    private String sendInvoice(Map<String, String> params) {
        String missing = missing(params, "orderIds", "cid", "invoiceType");
        if (missing != null) {
            return result(0, "缺少参数 " + missing);
        }
        JsonObject invoice = find(INVOICES, "cid", params.get("cid"));
        if (invoice == null) {
            return result(0, "抬头不存在");
        }
        List<JsonObject> orders = new ArrayList<>();
        long total = 0;
        for (String id : params.get("orderIds").split(",")) {
            JsonObject order = find(ORDERS, "orderId", id.trim());
            if (order == null || !"1".equals(order.get("payState").getAsString()) || !"0".equals(order.get("invoiceStatus").getAsString())) {
                return result(0, "订单 " + id + " 不可开票");
            }
            orders.add(order);
            total += (long) num(order.get("totalFee").getAsString());
        }
        for (JsonObject order : orders) {
            order.addProperty("invoiceStatus", "1");
        }
        JsonObject batch = new JsonObject();
        batch.addProperty("batchId", "FP" + SEQ.incrementAndGet());
        batch.addProperty("phone", invoice.get("phone").getAsString());
        batch.addProperty("totalFee", total);
        batch.addProperty("invoiceType", (int) num(params.get("invoiceType")));
        batch.addProperty("personal", (int) num(invoice.get("personal").getAsString()));
        batch.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        batch.addProperty("orderNum", String.valueOf(orders.size()));
        batch.add("header", invoice.deepCopy());
        BATCHES.add(batch);
        return result(1, "申请成功");
    }

    private String invoiceHistory(Map<String, String> params) {
        String missing = missing(params, "phone");
        if (missing != null) {
            return result(0, "缺少参数 " + missing);
        }
        JsonArray rows = new JsonArray();
        int size = Math.max(1, (int) num(params.get("pageCount")));
        int from = (Math.max(1, (int) num(params.get("pageNum"))) - 1) * size, index = 0;
        for (int i = BATCHES.size() - 1; i >= 0; i--) {
            if (params.get("phone").equals(BATCHES.get(i).get("phone").getAsString()) && index++ >= from && rows.size() < size) {
                rows.add(BATCHES.get(i));
            }
        }
        JsonObject answer = resultObject(1, "成功");
        answer.add("list", rows);
        return answer.toString();
    }

    private String invoiceDetail(Map<String, String> params) {
        JsonObject batch = find(BATCHES, "batchId", params.get("batchId"));
        if (batch == null) {
            return result(0, "开票记录不存在");
        }
        JsonObject header = batch.getAsJsonObject("header");
        JsonObject answer = resultObject(1, "成功");
        answer.add("personal", batch.get("personal"));
        answer.add("invoiceType", batch.get("invoiceType"));
        answer.add("totalFee", batch.get("totalFee"));
        answer.add("createTime", batch.get("createTime"));
        answer.add("orderNum", batch.get("orderNum"));
        answer.addProperty("invoiceId", "");
        answer.addProperty("company", CharteredCar.str(header, "companyName"));
        answer.addProperty("invoiceTitle", CharteredCar.str(header, "iName"));
        answer.addProperty("taxNum", CharteredCar.str(header, "iTaxnum"));
        answer.addProperty("registerAddress", CharteredCar.str(header, "iAddress"));
        answer.addProperty("registerPhone", CharteredCar.str(header, "iPhone"));
        answer.addProperty("buyerBankName", CharteredCar.str(header, "iBank"));
        answer.addProperty("buyerBankAccount", CharteredCar.str(header, "iBankAccount"));
        answer.addProperty("receiverName", CharteredCar.str(header, "contactName"));
        answer.addProperty("receiverPhone", CharteredCar.str(header, "contactPhone"));
        answer.addProperty("mailAddress", CharteredCar.str(header, "contactAddress"));
        answer.addProperty("emailAddress", CharteredCar.str(header, "contactEmail"));
        return answer.toString();
    }

    /** the driver with the fewest missions under way */
    private static JsonObject freeDriver() {
        JsonObject best = null;
        int fewest = Integer.MAX_VALUE;
        for (JsonElement e : SEED.getAsJsonArray("drivers")) {
            int open = 0;
            for (JsonObject order : ORDERS) {
                if (e.getAsJsonObject().get("phone").getAsString().equals(CharteredCar.str(order, "driverNum"))
                        && state(order) >= DISPATCHED && state(order) <= ON_THE_WAY) {
                    open++;
                }
            }
            if (open < fewest) {
                fewest = open;
                best = e.getAsJsonObject();
            }
        }
        return best;
    }

    private static JsonObject billing(double cModeId) {
        for (JsonElement model : SEED.getAsJsonArray("models")) {
            JsonObject billing = CharteredCar.byId(model.getAsJsonObject().getAsJsonArray("data"), "cModeId", cModeId);
            if (billing != null) {
                return billing;
            }
        }
        return null;
    }

    private static String list(List<JsonObject> found, Map<String, String> params) {
        int size = params.containsKey("pageCount") ? Math.max(1, (int) num(params.get("pageCount"))) : found.size();
        int from = (Math.max(1, (int) num(params.get("pageNum"))) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            data.add(found.get(i));
        }
        JsonObject answer = resultObject(1, "成功");
        answer.add("data", data);
        return answer.toString();
    }

    private static JsonObject order(Map<String, String> params) {
        return find(ORDERS, "orderId", params.get("orderId"));
    }

    private static int state(JsonObject order) {
        return (int) num(order.get("orderState").getAsString());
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

    private static JsonObject resultObject(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static String result(int status, String msg) {
        return resultObject(status, msg).toString();
    }
}
