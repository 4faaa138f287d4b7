/*
 * Part of the stand-in for the app's servers (see StubServer): the national server (CommonFunctions.QuanGuo_Server),
 * which answers the news and ad commands (1010, all of them, NewsTitleUtil; 1012, the unread ones,
 * AutoReadNewsService) with the items of data/news.json that hold for the request's city (the "attachs" header names
 * it) or for every city (quanguo_flag 1): notices and messages (by newsType: "1" notices, "2" account notices, "3"
 * the helper's tips, "5" headlines; those with routeNames belong to these lines' screens) and the splash ad slots
 * (type "9"), each naming the ad network that fills it. The request's str1 lists the ids the app has read already; those are left out. Framing as the bus servlet: an int command, an int length and the
 * request; the answer an int 1, an int 1 (0 when there is nothing), an int length and a NewsVector.
 * Command 1011 answers one item with its content (NewsDetailsActivity); 77 and 151 are the advice box (Advices).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordalix.mybus.defines.CommonParam;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.NewsVector;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class QuanGuo extends Handler {


    private final List<JsonObject> items = new ArrayList<JsonObject>();
    /** NewsDetailsActivity's command: one item with its content */
    static final int NEWS_DETAIL = 1011;
    /** the advice box of AdviceActivity (commands 77 and 151) */
    private final Advices advices = new Advices();

    public QuanGuo() {
        for (JsonElement e : JsonParser.parseReader(data("news.json")).getAsJsonObject().getAsJsonArray("items")) {
            items.add(e.getAsJsonObject());
        }
    }

    @Override
    protected String answer(String path, Map<String, String> params, HttpExchange exchange) {
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] content = null;
        try {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            int cmd = in.readInt();
            byte[] request = new byte[in.readInt()];
            in.readFully(request);
            if (cmd == CommonDefs.HttpCmdType_New_Get_All || cmd == CommonDefs.HttpCmdType_Get_UnreadNews) {
                content = news(cityCode(exchange.getRequestHeaders().getFirst("attachs")),
                        GeneralParam.deserialize(request).getStr1());
            } else if (cmd == NEWS_DETAIL) {
                content = detail(CommonParam.deserialize(request).getId());
            } else if (cmd == Advices.SEND || cmd == Advices.LIST) {
                content = advices.answer(cmd, request,
                        UserCenter.userIdOf(attach(exchange.getRequestHeaders().getFirst("attachs"), "accessToken")));
            }
        } catch (Exception e) {
            content = null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        if (content == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(content.length);
            out.write(content);
        }
        byte[] body = bytes.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** The items for the city, less those read already (ids separated by commas) */
    byte[] news(String cityCode, String readIds) {
        List<String> read = Arrays.asList((readIds == null ? "" : readIds).split(","));
        Vector<NewsItem> answer = new Vector<NewsItem>();
        for (JsonObject o : items) {
            boolean national = o.get("quanguo_flag").getAsInt() == 1;
            if (!national && !o.get("citycode").getAsString().equals(cityCode)) {
                continue;
            }
            if (read.contains(o.get("id").getAsString())) {
                continue;
            }
            answer.add(item(o));
        }
        if (answer.isEmpty()) {
            return null;
        }
        NewsVector vector = new NewsVector();
        vector.setNewsVector(answer);
        return vector.serialize();
    }

    /** The item of that id, as NewsDetailsActivity reads it */
    byte[] detail(int id) {
        for (JsonObject o : items) {
            if (o.get("id").getAsInt() == id) {
                return item(o).serialize();
            }
        }
        return null;
    }

    /**
     * An item of news.json as a NewsItem: its kind of opening (imgtype: "2" opens its detail), its message category
     * (newsType) and the form of its row there (newsStyle: "1" notice, "2" notice with a picture, "3" headline, "4"
     * the helper's), the lines it is about (routeNames, comma-separated) and its start time, where the item names them
     */
    static NewsItem item(JsonObject o) {
        NewsItem item = new NewsItem();
        item.setId(o.get("id").getAsInt());
        item.setType(o.get("type").getAsString());
        item.setTitle(o.get("title").getAsString());
        item.setContent(o.get("content").getAsString());
        item.setClickurl(o.get("clickurl").getAsString());
        item.setThirdPartName(o.get("thirdPartName").getAsString());
        item.setQuanguo_flag(o.get("quanguo_flag").getAsInt() == 1 ? 1 : 0);
        item.setEcpm(o.get("ecpm").getAsInt());
        item.setIsAd(o.get("isAd").getAsInt());
        item.setImgtype(opt(o, "imgtype", "0"));
        item.setNewsType(opt(o, "newsType", ""));
        item.setNewsStyle(opt(o, "newsStyle", ""));
        item.setRouteNames(opt(o, "routeNames", ""));
        item.setStarttime(opt(o, "starttime", ""));
        return item;
    }

    private static String opt(JsonObject o, String key, String otherwise) {
        return o.has(key) ? o.get(key).getAsString() : otherwise;
    }

    /** A value of the "attachs" header (Base64 JSON), or null */
    static String attach(String attachs, String key) {
        try {
            JsonObject o = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(attachs),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            return o.has(key) ? o.get(key).getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The city code that the "attachs" header (Base64 JSON) names, without its underscores */
    static String cityCode(String attachs) {
        try {
            JsonObject o = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(attachs),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            return o.get("citycode").getAsString().replace("_", "");
        } catch (Exception e) {
            return "";
        }
    }
}
