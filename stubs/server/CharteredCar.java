/*
 * Stand-in for the charter server that com.nordalix.mybus.charteredcar calls (CharteredCarInterface under
 * CommonfunForCharteresCar.addressUrl, here <StubServer>/CustomBusBC/api/): the city's services, cars and prices, charter,
 * rental and chauffeur orders, their driver's steps and invoices. Each request is {data: DES(json)} and each answer
 * {status, message, data: DES(json)} with the app's charter key (DesCbc). Seeded from data/booking.json ("charter",
 * with an order already given to its driver), orders kept in memory. A new order waits for review (state 0) as the
 * back office would leave it; online payment can't complete here (no Alipay or WeChat merchant), so an order due for
 * payment stays unpaid.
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CharteredCar extends Handler {

    // order states, as the order list shows them
    static final int REVIEW = 0, DEPOSIT = 1, WAIT_CAR = 2, ON_TRIP = 3, BALANCE = 4, WRITE_OFF = 5, DONE = 6, CANCELLED = 9;

    private static final JsonObject SEED = JsonParser.parseReader(data("booking.json")).getAsJsonObject().getAsJsonObject("charter");
    private static final String KEY = SEED.get("desKey").getAsString();
    /** orders by id, in the order they were made */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    private static final List<String> ORDER_IDS = new ArrayList<>();
    /** the last invoice details by phone */
    private static final Map<String, JsonObject> LAST_INVOICE = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger();

    static {
        // orders the back office has already given a driver, leaving departDay days from today
        for (JsonElement e : SEED.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject().deepCopy();
            order.add("carInfo", car((int) num(order, "carId"), 0));
            order.addProperty("departTime", CustomBus.day(order.remove("departDay").getAsInt()) + " 09:00");
            ORDERS.put(str(order, "orderId"), order);
            ORDER_IDS.add(str(order, "orderId"));
        }
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) throws Exception {
        String data = params.get("data");
        String json = data == null ? null : DesCbc.decrypt(KEY, data);
        if (json == null) {
            return fail("请求数据有误");
        }
        JsonObject req = JsonParser.parseString(json).getAsJsonObject();
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "getCityConfig":
                return cityConfig(req);
            case "getCarList":
                return carList(req);
            case "getCarDetails":
                return carDetails(req);
            case "estimatedPrice":
                return estimatedPrice(req);
            case "createOrderNew":
                return createOrder(req);
            case "getOrderNewList":
                return orderList(req, "phone");
            case "getDriverOrderListNew":
                return orderList(req, "driverPhone");
            case "getOrderDetailsNew":
            case "getDriverOrderDetailsNew":
                return orderDetails(req);
            case "cancelOrderNew":
                return step(req, CANCELLED, REVIEW, DEPOSIT);
            case "payOrderNew":
                return payOrder(req);
            case "driverStartService":
                return step(req, ON_TRIP, WAIT_CAR);
            case "driverEndService":
                return step(req, BALANCE, ON_TRIP);
            case "completeOrder":
                return step(req, DONE, BALANCE);
            case "driverWriteOffOrder":
                return step(req, DONE, WRITE_OFF);
            case "getInvoicingOrderList":
                return invoicingOrders(req);
            case "orderInvoicing":
                return invoicing(req);
            case "getLastTimeInvoiceInfo":
                return lastInvoice(req);
            default:
                return null;
        }
    }

    private String cityConfig(JsonObject req) throws Exception {
        String missing = missing(req, "cityCode");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject city = city(str(req, "cityCode"));
        return city == null ? fail("该城市暂未开通服务") : ok(city);
    }

    private String carList(JsonObject req) throws Exception {
        String missing = missing(req, "cityCode", "carType");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonArray cars = new JsonArray();
        for (JsonElement e : SEED.getAsJsonArray("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (str(car, "cityCode").equals(str(req, "cityCode")) && num(car, "carType") == num(req, "carType")) {
                cars.add(car);
            }
        }
        return ok(cars);
    }

    private String carDetails(JsonObject req) throws Exception {
        String missing = missing(req, "carId");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject car = car((int) num(req, "carId"), 0);
        return car == null ? fail("车型不存在") : ok(car);
    }

    /** price = lowest price within the lowest kilometres, plus the over price for each started over-kilometre step */
    private String estimatedPrice(JsonObject req) throws Exception {
        String missing = missing(req, "billingId", "distance");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject billing = billing((int) num(req, "billingId"));
        if (billing == null) {
            return fail("计费规则不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("price", price(billing, num(req, "distance")));
        result.addProperty("priceMsg", billing.get("billingMsg").getAsString());
        return ok(result);
    }

    private String createOrder(JsonObject req) throws Exception {
        String missing = missing(req, "cityCode", "phone", "carType", "departTime", "contactPerson", "contactPhone");
        int carType = (int) num(req, "carType");
        if (missing == null) {
            if (carType == 1) {
                missing = missing(req, "carId", "startPoint", "endPoint", "rideNum");
            } else if (carType == 2) {
                missing = missing(req, "carId", "pickupId", "serviceTimeId");
            } else {
                missing = missing(req, "drivingType", "startPoint", num(req, "drivingType") == 1 ? "endPoint" : "serviceTimeId");
            }
        }
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject city = city(str(req, "cityCode"));
        if (city == null || num(city, carType == 1 ? "chartered" : carType == 2 ? "rentalCar" : "driving") != 1) {
            return fail("该城市暂未开通该服务");
        }
        JsonObject order = req.deepCopy();
        int estiPrice = 0;
        if (carType != 3) {
            JsonObject car = car((int) num(req, "carId"), carType);
            if (car == null) {
                return fail("车型不存在");
            }
            order.add("carInfo", car);
            if (carType == 1) {
                JsonObject billing = billing((int) num(req, "billingId"));
                if (billing != null) {
                    estiPrice = price(billing, num(req, "distance") / 1000);
                }
            }
        }
        if (carType == 2) {
            JsonObject pickup = byId(city.getAsJsonArray("rentalCarPickups"), "pickupId", num(req, "pickupId"));
            JsonObject time = byId(city.getAsJsonArray("rentalCarServiceTimes"), "serviceTimeId", num(req, "serviceTimeId"));
            if (pickup == null || time == null) {
                return fail("取车点或用车时长不存在");
            }
            order.add("pickupInfo", pickup);
            order.add("serviceTimeInfo", time);
            estiPrice = (int) (order.getAsJsonObject("carInfo").get("hourPrice").getAsInt() * num(time, "serviceTime") / 60);
        } else if (carType == 3 && num(req, "drivingType") != 1) {
            JsonObject time = byId(city.getAsJsonArray("drivingServiceTimes"), "serviceTimeId", num(req, "serviceTimeId"));
            if (time == null) {
                return fail("代驾时长不存在");
            }
            order.add("serviceTimeInfo", time);
        }
        String orderId = "BC" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + SEQ.incrementAndGet();
        order.addProperty("orderId", orderId);
        order.addProperty("orderState", REVIEW);
        order.addProperty("estiPrice", estiPrice);
        order.addProperty("earnestPrice", city.get("earnestPrice").getAsInt());
        order.addProperty("payStyle", 1);
        order.addProperty("invoiceStatus", 0);
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        synchronized (ORDER_IDS) {
            ORDERS.put(orderId, order);
            ORDER_IDS.add(orderId);
        }
        return ok(null);
    }

    /** one page of the orders whose field (phone or driverPhone) is the request's phone, newest first, in the asked
     * orderState (every state for -1, or for 0, which the driver's list sends as it sets none) */
    private String orderList(JsonObject req, String owner) throws Exception {
        String missing = missing(req, "phone");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        List<JsonObject> found = new ArrayList<>();
        synchronized (ORDER_IDS) {
            for (int i = ORDER_IDS.size() - 1; i >= 0; i--) {
                JsonObject order = ORDERS.get(ORDER_IDS.get(i));
                if (str(order, owner).equals(str(req, "phone"))
                        && (num(req, "carType") <= 0 || num(order, "carType") == num(req, "carType"))
                        && (num(req, "orderState") <= 0 || num(order, "orderState") == num(req, "orderState"))) {
                    found.add(order);
                }
            }
        }
        return ok(page(found, req));
    }

    private String orderDetails(JsonObject req) throws Exception {
        String missing = missing(req, "orderId");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject order = ORDERS.get(str(req, "orderId"));
        return order == null ? fail("订单不存在") : ok(order);
    }

    /** moves an order to state `to` when it is in one of the states `from` */
    private String step(JsonObject req, int to, int... from) throws Exception {
        String missing = missing(req, "orderId");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject order = ORDERS.get(str(req, "orderId"));
        if (order == null) {
            return fail("订单不存在");
        }
        synchronized (order) {
            int state = (int) num(order, "orderState");
            for (int f : from) {
                if (state == f) {
                    order.addProperty("orderState", to);
                    if (to == BALANCE) {
                        order.addProperty("endPrice", Math.max(0, num(order, "estiPrice") - num(order, "earnestPrice")));
                    }
                    if (to == DONE) {
                        order.addProperty("ticketPrice", (int) Math.max(num(order, "estiPrice"), num(order, "earnestPrice")));
                    }
                    return ok(null);
                }
            }
        }
        return fail("当前订单状态不能进行此操作");
    }

    private String payOrder(JsonObject req) throws Exception {
        String missing = missing(req, "orderId");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        JsonObject order = ORDERS.get(str(req, "orderId"));
        if (order == null) {
            return fail("订单不存在");
        }
        int state = (int) num(order, "orderState");
        if (state != DEPOSIT && state != BALANCE) {
            return fail("订单当前无需支付");
        }
        return fail("暂无法在线支付，订单仍为待支付");
    }

    /** completed orders of the phone with a price, not yet invoiced (invoiceStatus 0) or invoiced (1) */
    private String invoicingOrders(JsonObject req) throws Exception {
        String missing = missing(req, "phone");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        List<JsonObject> found = new ArrayList<>();
        synchronized (ORDER_IDS) {
            for (String id : ORDER_IDS) {
                JsonObject order = ORDERS.get(id);
                if (str(order, "phone").equals(str(req, "phone")) && num(order, "orderState") == DONE
                        && num(order, "ticketPrice") > 0 && num(order, "invoiceStatus") == num(req, "invoiceStatus")) {
                    found.add(order);
                }
            }
        }
        return ok(page(found, req));
    }

    private String invoicing(JsonObject req) throws Exception {
        String missing = missing(req, "phone", "orderIds", "taitou", "contactPerson", "contactPhone", "invoiceType");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        List<JsonObject> orders = new ArrayList<>();
        for (String id : str(req, "orderIds").split(",")) {
            JsonObject order = ORDERS.get(id.trim());
            if (order == null || !str(order, "phone").equals(str(req, "phone")) || num(order, "orderState") != DONE
                    || num(order, "invoiceStatus") != 0) {
                return fail("订单 " + id + " 不可开票");
            }
            orders.add(order);
        }
        for (JsonObject order : orders) {
            order.addProperty("invoiceStatus", 1);
        }
        LAST_INVOICE.put(str(req, "phone"), req);
        return ok(null);
    }

    private String lastInvoice(JsonObject req) throws Exception {
        String missing = missing(req, "phone");
        if (missing != null) {
            return fail("缺少参数 " + missing);
        }
        return ok(LAST_INVOICE.get(str(req, "phone")));
    }

    private static JsonArray page(List<JsonObject> found, JsonObject req) {
        int size = num(req, "pageSize") > 0 ? (int) num(req, "pageSize") : 10;
        int from = (Math.max(1, (int) num(req, "pageNum")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    private static int price(JsonObject billing, double km) {
        double over = Math.max(0, km - billing.get("lowestKilometer").getAsDouble());
        double steps = Math.ceil(over / billing.get("overKilometer").getAsDouble());
        return (int) Math.round((billing.get("lowestPrice").getAsInt() + steps * billing.get("overPrice").getAsInt())
                * billing.get("discount").getAsDouble());
    }

    static JsonObject driver(String phone) {
        return byKey(SEED.getAsJsonArray("drivers"), "phone", phone);
    }

    private static JsonObject city(String cityCode) {
        return byKey(SEED.getAsJsonArray("cities"), "cityCode", cityCode);
    }

    private static JsonObject car(int carId, int carType) {
        JsonObject car = byId(SEED.getAsJsonArray("cars"), "carId", carId);
        return car != null && (carType == 0 || num(car, "carType") == carType) ? car : null;
    }

    private static JsonObject billing(int billingId) {
        for (JsonElement e : SEED.getAsJsonArray("cars")) {
            JsonObject billing = byId(e.getAsJsonObject().getAsJsonArray("billings"), "billingId", billingId);
            if (billing != null) {
                return billing;
            }
        }
        return null;
    }

    static JsonObject byId(JsonArray array, String field, double id) {
        for (JsonElement e : array) {
            if (num(e.getAsJsonObject(), field) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject byKey(JsonArray array, String field, String key) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), field).equals(key)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** the first field that is absent, empty or 0 (the app sends unset numbers as 0) */
    static String missing(JsonObject req, String... fields) {
        for (String field : fields) {
            JsonElement e = req.get(field);
            if (e == null || e.isJsonNull() || e.getAsString().trim().isEmpty()
                    || (e.getAsJsonPrimitive().isNumber() && e.getAsDouble() == 0)) {
                return field;
            }
        }
        return null;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String ok(JsonElement data) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("message", "成功");
        answer.addProperty("data", data == null || data.isJsonNull() ? "" : DesCbc.encrypt(KEY, data.toString()));
        return answer.toString();
    }

    private static String fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", message);
        answer.addProperty("data", "");
        return answer.toString();
    }
}
