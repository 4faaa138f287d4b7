/*
 * Part of the stand-in for the national server (QuanGuo): the advice box of AdviceActivity. Command 77 takes an
 * Advice and keeps it for the user that the request's access token names (UserCenter); command 151 answers a page
 * of that user's advice with the replies, newest page first (GeneralParam int1 the page from 0, int2 its size),
 * each page newest first, as AdviceActivity puts each row it reads above the rows before it. The back office's
 * replies are seeded in data/advice.json. A reply counts as new until a page of 151 lists it;
 * the bus servlet's command 153 asks how many a user has (newReplies).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordalix.mybus.defines.Advice;
import com.nordalix.mybus.defines.AdviceAndReply;
import com.nordalix.mybus.defines.AdviceAndReplyVector;
import com.nordalix.mybus.defines.GeneralParam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

class Advices {

    static final int SEND = 77, LIST = 151;

    /** user id -> the user's advice, oldest first */
    private final Map<String, List<AdviceAndReply>> byUser = new ConcurrentHashMap<String, List<AdviceAndReply>>();
    private int nextId = 1;
    /** the ids of the advice whose reply a page of 151 has listed */
    private final Set<Integer> readReplies = ConcurrentHashMap.newKeySet();
    /** the advice box of the running national server */
    private static volatile Advices running;

    Advices() {
        running = this;
        for (JsonElement e : JsonParser.parseReader(Handler.data("advice.json")).getAsJsonObject().getAsJsonArray("advice")) {
            JsonObject o = e.getAsJsonObject();
            AdviceAndReply a = new AdviceAndReply();
            a.id = nextId++;
            a.from_type = 1;
            a.advice_type = o.get("type").getAsString();
            a.advice_content = o.get("content").getAsString();
            a.advice_time = o.get("time").getAsString();
            a.advice_reply = o.get("reply").getAsString();
            a.reply_time = o.get("replyTime").getAsString();
            list(o.get("userId").getAsString()).add(a);
        }
    }

    private List<AdviceAndReply> list(String userId) {
        List<AdviceAndReply> list = byUser.get(userId);
        if (list == null) {
            list = new ArrayList<AdviceAndReply>();
            byUser.put(userId, list);
        }
        return list;
    }

    /** The answer content of a command, or null when the user is unknown or nothing matches */
    synchronized byte[] answer(int cmd, byte[] request, String userId) {
        if (userId == null) {
            return null;
        }
        List<AdviceAndReply> list = list(userId);
        if (cmd == SEND) {
            Advice advice = Advice.deserialize(request);
            if (advice.getContent().trim().isEmpty() && advice.getUpload_images().isEmpty()) {
                return null;
            }
            AdviceAndReply a = new AdviceAndReply();
            a.id = nextId++;
            a.from_type = advice.getFrom_type();
            a.advice_type = advice.getAdvice_type();
            a.advice_content = advice.getContent();
            a.upload_images = advice.getUpload_images();
            a.advice_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            list.add(a);
            return a.serialize();
        }
        GeneralParam page = GeneralParam.deserialize(request);
        int size = page.getInt2() > 0 ? page.getInt2() : 10;
        int end = list.size() - page.getInt1() * size;
        if (end <= 0) {
            return null;
        }
        AdviceAndReplyVector vector = new AdviceAndReplyVector();
        vector.setTotal_count(list.size());
        vector.setAdviceAndReplyVector(new Vector<AdviceAndReply>(list.subList(Math.max(0, end - size), end)));
        Collections.reverse(vector.getAdviceAndReplyVector());
        for (AdviceAndReply a : vector.getAdviceAndReplyVector()) {
            readReplies.add(a.id);
        }
        return vector.serialize();
    }

    /** How many replies to the user's advice no page of 151 has listed yet */
    static int newReplies(String userId) {
        Advices advices = running;
        return advices == null ? 0 : advices.unread(userId);
    }

    private synchronized int unread(String userId) {
        int n = 0;
        for (AdviceAndReply a : list(userId)) {
            n += a.advice_reply.isEmpty() || readReplies.contains(a.id) ? 0 : 1;
        }
        return n;
    }
}
