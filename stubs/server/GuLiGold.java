/*
 * Stand-in for the grain-gold (谷粒金) reward server of mybus.guligold (UrlAddress.GULI_BASE_URL and
 * MaintTabUtil's sign-in, system property mybus.guligold): each user's grain gold, the daily sign-in with its
 * streak, the sign-in calendar of a month, the nine boxes of the day, and withdrawals to the bound WeChat account.
 * The user is the one whose token (header "token", issued by UserCenter) the request carries; an unknown token is
 * answered 99997, as the app expects of an expired login. Answers are {code, message, data}, code "10000" done.
 * A second sign-in on the same day, a box opened twice, a withdrawal beyond the gold or the tier's count are
 * refused with a message. A withdrawal takes its gold at once and stays applied for (cashStatus "0"): no money
 * moves. Seeded from data/guligold.json (each user's gold and earlier withdrawals, newest first), kept in memory; a
 * user not seeded starts with no gold. Under /bus-app/grain-gold it also answers the Mine tab's count
 * (PersonalCenterFragment, the API host of system property mybus.api), as {result "1", data: the gold}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class GuLiGold extends Handler {

    private final JsonObject seed = JsonParser.parseReader(data("guligold.json")).getAsJsonObject();
    private final Map<String, User> users = new HashMap<>();
    private long nextId = 1;

    /** one user's gold, sign-ins (by date), today's opened boxes (order -> id, prize) and withdrawals */
    private static final class User {
        int gold;
        final TreeMap<LocalDate, int[]> signs = new TreeMap<>();
        LocalDate boxDay;
        final Map<Integer, int[]> boxes = new HashMap<>();
        final List<JsonObject> withdrawals = new ArrayList<>();
        final Map<String, Integer> tierUsed = new HashMap<>();
    }

    public GuLiGold() {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User user = user(e.getAsJsonObject().get("userId").getAsString());
            user.gold = e.getAsJsonObject().get("goldGl").getAsInt();
            if (e.getAsJsonObject().has("withdrawals")) {
                for (JsonElement w : e.getAsJsonObject().getAsJsonArray("withdrawals")) {
                    user.withdrawals.add(w.getAsJsonObject());
                }
            }
        }
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> p, HttpExchange exchange) {
        String op = path.startsWith("/") ? path.substring(1) : path;
        if ("task-user/un-login-home".equals(op)) {
            return result("10000", "", home(new User()));
        }
        if ("task-id/generate-id".equals(op)) {
            JsonObject data = new JsonObject();
            data.addProperty("taskId", "VT" + nextId++);
            return result("10000", "", data);
        }
        String userId = UserCenter.userIdOf(exchange.getRequestHeaders().getFirst("token"));
        if (userId == null) {
            return result("99997", "登录已失效，请重新登录", null);
        }
        User user = user(userId);
        LocalDate today = LocalDate.now();
        if (!today.equals(user.boxDay)) {
            user.boxDay = today;
            user.boxes.clear();
        }
        switch (op) {
            case "task-user/login-home":
                return result("10000", "", home(user));
            case "task-user/user-grain-gold": {
                if ("/bus-app/grain-gold".equals(exchange.getHttpContext().getPath())) {
                    // the Mine tab's count, asked of the app's API host (system property mybus.api) in its form
                    JsonObject count = new JsonObject();
                    count.addProperty("result", "1");
                    count.addProperty("data", user.gold);
                    return count.toString();
                }
                JsonObject data = new JsonObject();
                data.addProperty("goldGl", user.gold);
                data.addProperty("amount", amount(user.gold));
                return result("10000", "", data);
            }
            case "sign-in/sign-in":
                return signIn(user, today);
            case "sign-in/sign-in-calendar":
                return calendar(user, today, p.get("monthTime"));
            case "gem-box/list":
                return boxes(user);
            case "gem-box/open":
                return openBox(user, p.get("prizeOrd"));
            case "cash-record/config":
                return tiers(user);
            case "cash-record/withdraw":
                return withdraw(user, p.get("openId"), p.get("amount"));
            case "cash-record/record":
                return records(user, p.get("pageNum"), p.get("pageSize"));
            default:
                return null;
        }
    }

    private User user(String userId) {
        User user = users.get(userId);
        if (user == null) {
            user = new User();
            users.put(userId, user);
        }
        return user;
    }

    /** GuLiTaskEntity: the gold, what it is worth, and today's tasks */
    private JsonObject home(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("goldGl", user.gold);
        data.addProperty("amount", amount(user.gold));
        data.addProperty("doubleNum", seed.get("doubleNum").getAsInt());
        boolean signed = user.signs.containsKey(LocalDate.now());
        JsonArray tasks = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("todayTasks")) {
            JsonObject task = e.getAsJsonObject().deepCopy();
            boolean done = "sign".equals(task.get("taskTag").getAsString()) ? signed : !user.boxes.isEmpty();
            task.addProperty("isFulfil", done ? "1" : "0");
            task.addProperty("isReceive", done ? "1" : "0");
            tasks.add(task);
        }
        data.add("todayTaskList", tasks);
        JsonObject taskUser = new JsonObject();
        taskUser.addProperty("goldGl", user.gold);
        taskUser.addProperty("prizeRate", seed.get("goldPerYuan").getAsString());
        JsonArray taskUsers = new JsonArray();
        taskUsers.add(taskUser);
        data.add("taskUser", taskUsers);
        return data;
    }

    /** the streak day that a sign-in on this date makes, and its prize */
    private int joinDay(User user, LocalDate day) {
        int[] before = user.signs.get(day.minusDays(1));
        return before == null ? 1 : before[1] + 1;
    }

    private int signPrize(int joinDay) {
        JsonArray prizes = seed.getAsJsonArray("signPrizes");
        return prizes.get((joinDay - 1) % prizes.size()).getAsInt();
    }

    private String signIn(User user, LocalDate today) {
        if (user.signs.containsKey(today)) {
            return result("20001", "今天已经签到过了", null);
        }
        int joinDay = joinDay(user, today);
        int prize = signPrize(joinDay);
        user.signs.put(today, new int[]{(int) nextId++, joinDay, prize});
        user.gold += prize;
        JsonObject data = new JsonObject();
        data.addProperty("prizeNum", prize);
        data.addProperty("joinDay", joinDay);
        data.addProperty("goldGl", user.gold);
        return result("10000", "签到成功", data);
    }

    /** SignCalendarEntity: one entry a day of the month (yyyy-MM); days to come show the prize the streak would give */
    private String calendar(User user, LocalDate today, String month) {
        LocalDate first;
        try {
            first = LocalDate.parse(month + "-01");
        } catch (Exception e) {
            return result("20002", "月份有误", null);
        }
        JsonArray list = new JsonArray();
        boolean all = true;
        int comingJoin = joinDay(user, today);
        for (LocalDate day = first; day.getMonthValue() == first.getMonthValue(); day = day.plusDays(1)) {
            int[] sign = user.signs.get(day);
            all &= sign != null;
            int joinDay = sign != null ? sign[1] : day.isBefore(today) ? 1 : comingJoin + (int) (day.toEpochDay() - today.toEpochDay());
            JsonObject o = new JsonObject();
            o.addProperty("id", sign == null ? 0 : sign[0]);
            o.addProperty("obtainId", sign == null ? 0 : sign[0]);
            o.addProperty("signTime", day.toString());
            o.addProperty("weekDay", String.valueOf(day.getDayOfWeek().getValue()));
            o.addProperty("joinDay", joinDay);
            o.addProperty("prizeNum", sign != null ? sign[2] : signPrize(joinDay));
            o.addProperty("isDouble", "0");
            o.addProperty("isRepair", "0");
            o.addProperty("isAdded", "0");
            list.add(o);
        }
        JsonObject last = list.get(list.size() - 1).getAsJsonObject();
        last.addProperty("isMy", all ? "1" : "0");
        last.addProperty("myLq", "0");
        JsonObject data = new JsonObject();
        data.addProperty("myNum", seed.get("fullMonthPrize").getAsInt());
        data.add("listSignIn", list);
        return result("10000", "", data);
    }

    /** GuLiBoxListEntity: today's nine boxes (id 0 while closed) and what the n-th opened one gives */
    private String boxes(User user) {
        JsonArray list = new JsonArray();
        JsonArray seeded = seed.getAsJsonArray("boxes");
        for (int i = 0; i < seeded.size(); i++) {
            JsonObject box = seeded.get(i).getAsJsonObject().deepCopy();
            int[] opened = user.boxes.get(i + 1);
            box.addProperty("prizeOrd", i + 1);
            box.addProperty("id", opened == null ? 0 : opened[0]);
            box.addProperty("prizeNum", opened == null ? 0 : opened[1]);
            list.add(box);
        }
        JsonObject data = new JsonObject();
        data.add("gemBoxList", list);
        data.add("gemBoxNum", seed.getAsJsonArray("boxPrizes"));
        return result("10000", "", data);
    }

    /** opens a box: the n-th box opened today gives boxPrizes[n-1]; the last one adds the bonus */
    private String openBox(User user, String ord) {
        int prizeOrd;
        try {
            prizeOrd = Integer.parseInt(ord);
        } catch (Exception e) {
            prizeOrd = 0;
        }
        JsonArray prizes = seed.getAsJsonArray("boxPrizes");
        if (prizeOrd < 1 || prizeOrd > seed.getAsJsonArray("boxes").size()) {
            return result("20003", "宝箱不存在", null);
        }
        if (user.boxes.containsKey(prizeOrd)) {
            return result("20004", "宝箱已打开", null);
        }
        int prize = prizes.get(user.boxes.size()).getAsInt();
        user.boxes.put(prizeOrd, new int[]{(int) nextId++, prize});
        user.gold += prize;
        JsonObject data = new JsonObject();
        data.addProperty("prizeNum", prize);
        data.addProperty("addedNum", 0);
        if (user.boxes.size() == prizes.size()) {
            JsonObject bonus = seed.getAsJsonObject("boxBonus");
            user.gold += bonus.get("addedNum").getAsInt();
            data = bonus.deepCopy();
        }
        return result("10000", "", data);
    }

    /** the withdrawal tiers, with how many times this user may still take each */
    private String tiers(User user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("tiers")) {
            JsonObject tier = e.getAsJsonObject().deepCopy();
            int used = user.tierUsed.getOrDefault(tier.get("money").getAsString(), 0);
            tier.addProperty("num", String.valueOf(tier.get("num").getAsInt() - used));
            list.add(tier);
        }
        return result("10000", "", list);
    }

    /** amount in fen: the tier of that money, paid with its gold; the application stays pending */
    private String withdraw(User user, String openId, String amount) {
        if (openId == null || openId.isEmpty()) {
            return result("20005", "请先绑定微信", null);
        }
        JsonObject tier = null;
        for (JsonElement e : seed.getAsJsonArray("tiers")) {
            String money = e.getAsJsonObject().get("money").getAsString().replace("元", "");
            if (new BigDecimal(money).movePointRight(2).toBigInteger().toString().equals(amount)) {
                tier = e.getAsJsonObject();
            }
        }
        if (tier == null) {
            return result("20006", "提现金额有误", null);
        }
        String money = tier.get("money").getAsString();
        int used = user.tierUsed.getOrDefault(money, 0);
        if (used >= tier.get("num").getAsInt()) {
            return result("20007", "该金额的提现次数已用完", null);
        }
        int cost = tier.get("prizeNum").getAsInt();
        if (user.gold < cost) {
            return result("20008", "谷粒金不足", null);
        }
        user.gold -= cost;
        user.tierUsed.put(money, used + 1);
        JsonObject record = new JsonObject();
        record.addProperty("cashNum", amount);
        record.addProperty("prizeNum", String.valueOf(cost));
        record.addProperty("cashStatus", "0");
        record.addProperty("openId", openId);
        record.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        user.withdrawals.add(0, record);
        return result("10000", "提现申请已提交", record);
    }

    /** WithdrawGuliItem: a page of the user's withdrawals, newest first */
    private String records(User user, String pageNum, String pageSize) {
        int page = Math.max(1, Integer.parseInt(pageNum == null ? "1" : pageNum));
        int size = Math.max(1, Integer.parseInt(pageSize == null ? "20" : pageSize));
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, user.withdrawals.size()); i++) {
            records.add(user.withdrawals.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        return result("10000", "", data);
    }

    private String amount(int gold) {
        return new BigDecimal(gold).divide(new BigDecimal(seed.get("goldPerYuan").getAsInt()), 2, RoundingMode.DOWN).toPlainString();
    }

    private static String result(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o.toString();
    }
}
