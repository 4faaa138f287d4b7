/*
 * Part of the stand-in for the app's servers (see StubServer): what the transit-card recharge servers (TzECard,
 * WzECard, XnECard, BsECard) share: parameters and answers DES-wrapped under the app's key, the cards of their seed,
 * their orders, and the server's side of a card's load (the commands that start it, MAC1 checked and MAC2 given,
 * the TAC checked).
 */
package server;

import card.TransitCard;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class CardRecharge {

    /** SELECT of the transport application */
    static final String SELECT = "00A4040005A0000006320101050000";

    private CardRecharge() {
    }

    /** the cards of a seed by card number: keys (loadKey, tacKey) and what else the server keeps of them */
    static Map<String, JsonObject> cards(JsonObject seed) {
        Map<String, JsonObject> cards = new ConcurrentHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            cards.put(e.getAsJsonObject().get("cardno").getAsString(), e.getAsJsonObject());
        }
        return cards;
    }

    /** the parameters as the app meant them: values DES under its key, names too when told (a plain one stays) */
    static Map<String, String> plain(String desKey, Map<String, String> encrypted, boolean names) {
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, String> e : encrypted.entrySet()) {
            String key = names ? DesCbc.decrypt(desKey, e.getKey()) : null;
            String value = DesCbc.decrypt(desKey, e.getValue());
            p.put(key == null ? e.getKey() : key, value == null ? e.getValue() : value);
        }
        return p;
    }

    /** the operation a request's path names: its last part, without .pay */
    static String op(String path) {
        return path.substring(path.lastIndexOf('/') + 1).replace(".pay", "");
    }

    /** the answer with its msg and info (when there is one), DES under the app's key */
    static String reply(String desKey, JsonObject out, String msg, String info) {
        out.addProperty("msg", msg);
        if (info != null) {
            out.addProperty("info", info);
        }
        try {
            return DesCbc.encrypt(desKey, out.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** amounts in fen, all 0 when one of them is no number */
    static long[] fen(String... values) {
        long[] fen = new long[values.length];
        try {
            for (int i = 0; i < values.length; i++) {
                fen[i] = Long.parseLong(values[i]);
            }
        } catch (NumberFormatException e) {
            return new long[values.length];
        }
        return fen;
    }

    /** a new order's number: the server's letters, the time and a sequence */
    static String orderNo(String prefix, AtomicLong sequence) {
        return prefix + TransitCard.now() + String.format("%04d", sequence.getAndIncrement());
    }

    /** what the pay app takes to pay an order */
    static String payString(String orderNo, long amount, String cardNo) {
        return "out_trade_no=" + orderNo + "&total_amount=" + String.format(Locale.US, "%.2f", amount / 100.0) + "&subject=" + cardNo;
    }

    /** the web pay's page: no payment is taken here, the order stays unpaid */
    static String payPage(String orderNo) {
        return "<html><body>暂不支持在线支付，订单 " + orderNo + " 未支付</body></html>";
    }

    /** The last order placed for a card (order numbers grow with time), for a test's own check */
    static JsonObject lastOrder(Map<String, JsonObject> orders, String cardField, String noField, String cardNo) {
        JsonObject last = null;
        for (JsonObject o : orders.values()) {
            if (o.get(cardField).getAsString().equals(cardNo)
                    && (last == null || o.get(noField).getAsString().compareTo(last.get(noField).getAsString()) > 0)) {
                last = o;
            }
        }
        return last;
    }

    /** the card's paid order that is neither written nor being refunded; placed from the account, when one is given */
    static JsonObject toWrite(Map<String, JsonObject> orders, String cardField, String cardNo, String... account) {
        for (JsonObject o : orders.values()) {
            if (o.get(cardField).getAsString().equals(cardNo) && (account.length == 0 || o.get("account").getAsString().equals(account[0]))
                    && o.get("paid").getAsBoolean() && !o.get("written").getAsBoolean()
                    && !(o.has("refund") && o.get("refund").getAsBoolean())) {
                return o;
            }
        }
        return null;
    }

    /** the load's commands: SELECT, VERIFY (the PIN) and INITIALIZE FOR LOAD of this amount at this terminal */
    static String[] loadCommands(String select, long amount, String terminal) {
        return new String[]{select, "0020000003123456", "805000020B01" + String.format("%08X", amount) + terminal + "10"};
    }

    /**
     * The card's answer to INITIALIZE FOR LOAD (balance, counter, key version, algorithm, random, MAC1) for the order's
     * amount at this terminal: null when MAC1 is wrong, else MAC2 over amount, terminal and time, with the balance
     * before, the counter and that time noted on the order.
     */
    static String mac2(JsonObject card, JsonObject order, long amount, String terminal, String init) {
        long before = Long.parseLong(init.substring(0, 8), 16);
        String counter = init.substring(8, 12);
        byte[] sessionKey = TransitCard.tripleDes(TransitCard.hex(card.get("loadKey").getAsString()),
                TransitCard.hex(init.substring(16, 24) + counter + "8000"));
        if (!TransitCard.mac(sessionKey, String.format("%08X%08X", before, amount) + "02" + terminal).equals(init.substring(24, 32))) {
            return null;
        }
        String time = TransitCard.now();
        order.addProperty("before", before);
        order.addProperty("counter", counter);
        order.addProperty("time", time);
        return TransitCard.mac(sessionKey, String.format("%08X", amount) + "02" + terminal + time);
    }

    /** whether the card's TAC is right: over the new balance, counter, amount, terminal and time noted on the order */
    static boolean tacRight(JsonObject card, JsonObject order, long amount, String terminal, String tac) {
        byte[] key = TransitCard.hex(card.get("tacKey").getAsString());
        byte[] tacKey = new byte[8];
        for (int i = 0; i < 8; i++) {
            tacKey[i] = (byte) (key[i] ^ key[i + 8]);
        }
        return tac.equals(TransitCard.mac(tacKey, String.format("%08X", order.get("before").getAsLong() + amount)
                + order.get("counter").getAsString() + String.format("%08X", amount) + "02" + terminal
                + order.get("time").getAsString()));
    }
}
