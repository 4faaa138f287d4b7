/*
 * Stores each user's card JSON under vcard_ plus the user id, and remembers the last saved user
 * under vcard_current. Saving a card makes it current and points the three static AppConfig fields
 * at the same parsed object, which the reader-command path shares. onDeactivated writes that
 * object back after a tap. The constructor restores the current card, so AppConfig is filled as
 * soon as the factory builds the instance.
 */
package com.galnelin.sdk.cardCos.galnelinAPI;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.apdu.HceCardUtil;
import com.galnelin.sdk.cardCos.common.AppConfig;
import com.galnelin.sdk.cardCos.common.TransactionRecorder;
import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.util.DeviceIdProvider;
import com.galnelin.sdk.cardCos.util.NumberUtils;
import com.galnelin.sdk.cardCos.util.PreferenceStore;

/**
 * 虚拟卡：云端下发的卡数据（JSON：卡号 cardId、逻辑卡号 logic、城市 city、状态 state、令牌 token、印刷号 imprint、
 * 起止日期 startDate/availDate，电子钱包基础信息 blc/oc/coc/lo/od/ulb/sl/ac/pn/cn，各应用 apps）按用户存于本地，
 * 装载后即是 AppConfig 中的当前卡；读卡器的指令交给 HceCardUtil 处理。
 */
class VCardCos implements CardCosAPI {

    /**
     * Key prefix; the full key is this prefix plus the user id.
     */
    private static final String CARD = "vcard_";
    private static final String CURRENT = "vcard_current";

    private final Context context;
    /**
     * Created once and used by the four reader-facing methods.
     */
    private final HceCardUtil hceCardUtil;

    VCardCos(Context context) {
        this.context = context;
        this.hceCardUtil = new HceCardUtil(context);
        // If no current user is saved, or that user's stored card fails to parse, AppConfig is
        // left as it was.
        load(PreferenceStore.getInstance(context).getString(CURRENT, ""));
    }

    @Override
    public int installCard(Context context, String userId, String cardData, CloudDataKey key) {
        JsonObject card = parse(cardData);
        // Returns 1 when the text is not a JSON object containing apps, or when the user id is
        // null or empty.
        if (card == null || TextUtils.isEmpty(userId)) {
            return 1;
        }
        save(userId, card);
        return 0;
    }

    @Override
    public int vUpdate(Context context, String userId, String cardData, CloudDataKey key) {
        JsonObject update;
        try {
            // Unlike parse, this does not require apps, so an update may carry only some keys.
            update = JsonParser.parseString(cardData).getAsJsonObject();
        } catch (Exception e) {
            update = null;
        }
        JsonObject card = stored(userId);
        // Needs both a valid update and an already installed card; updating a user with no stored
        // card returns 1.
        if (update == null || card == null) {
            return 1;
        }
        // Shallow merge: each top-level key in the update replaces the stored value whole. For
        // example, an update containing apps swaps the entire apps object instead of merging it
        // entry by entry.
        for (java.util.Map.Entry<String, JsonElement> e : update.entrySet()) {
            card.add(e.getKey(), e.getValue());
        }
        // Saving also makes this user current and reloads AppConfig from the merged card.
        save(userId, card);
        return 0;
    }

    @Override
    public VCard vQuery(Context context, String userId) {
        JsonObject card = stored(userId);
        if (card == null) {
            return null;
        }
        VCard vCard = new VCard();
        vCard.setCardId(text(card, "cardId"));
        vCard.setLogic(text(card, "logic"));
        vCard.setCity(text(card, "city"));
        vCard.setToken(text(card, "token"));
        vCard.setImprint(text(card, "imprint"));
        vCard.setCardStartDate(text(card, "startDate"));
        vCard.setCardAvailDate(text(card, "availDate"));
        // When present, state must be decimal text, or parseInt throws.
        vCard.setState(TextUtils.isEmpty(text(card, "state")) ? 0 : Integer.parseInt(text(card, "state")));
        // blc needs at least 8 characters, or substring throws. Only those first 8 are passed to
        // hexToInt.
        vCard.setBalance(TextUtils.isEmpty(text(card, "blc")) ? 0 : NumberUtils.hexToInt(text(card, "blc").substring(0, 8)));
        return vCard;
    }

    @Override
    public String vRecord(Context context, String userId, CloudDataKey key) {
        JsonObject record = new JsonObject();
        // With a null key, only userId and records are written.
        if (key != null) {
            record.addProperty("seqno", key.getSeqno());
            record.addProperty("txndate", key.getTxndate());
            record.addProperty("txntime", key.getTxntime());
        }
        record.addProperty("userId", userId);
        record.add("records", TransactionRecorder.load(context));
        return record.toString();
    }

    @Override
    public int vClean(Context context, String userId) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        store.remove(CARD + userId);
        // Clears the AppConfig fields only when the removed user is the current one. Removing
        // another user's card leaves the live card in place.
        if (userId != null && userId.equals(store.getString(CURRENT, ""))) {
            store.remove(CURRENT);
            AppConfig.config = null;
            AppConfig.cardInfo = null;
            AppConfig.tradeBaseInfoResult = null;
        }
        return 0;
    }

    @Override
    public int cleanRecode(Context context, String userId) {
        // Records are kept under one shared key, so this clears them whatever userId is passed.
        TransactionRecorder.clear(context);
        return 0;
    }

    @Override
    public String getCarInfo(Context context, String data, CloudDataKey key) {
        JsonObject info = new JsonObject();
        // Reads the in-memory current card, not the stored copy, so the result can differ from
        // storage until a save or onDeactivated writes it back. With no current card, only the key
        // fields and records are returned.
        JsonObject card = AppConfig.config;
        if (card != null) {
            for (String name : new String[]{"cardId", "logic", "city", "blc", "oc", "coc"}) {
                // Missing or non-primitive fields are written as empty strings.
                info.addProperty(name, text(card, name));
            }
        }
        if (key != null) {
            info.addProperty("seqno", key.getSeqno());
            info.addProperty("imei", key.getImei());
        }
        info.add("records", TransactionRecorder.load(context));
        return info.toString();
    }

    @Override
    public String getAndroidId(Context context) {
        return DeviceIdProvider.getDeviceId(context);
    }

    @Override
    public void processCommandApdu(Context context, String cityId, byte[] apdu, HceCallBack callBack) {
        hceCardUtil.processCommand(context, cityId, apdu, callBack);
    }

    @Override
    public String commandApdu(Context context, byte[] apdu) {
        return hceCardUtil.handleApdu(context, apdu);
    }

    @Override
    public int sendMac2(Context context, SocketMACInfo info, String mac) {
        return hceCardUtil.sendTradeResult(info, mac);
    }

    /** 一次刷卡结束：会话复位，交易后的卡数据写回本地 */
    @Override
    public void onDeactivated(Context context) {
        // Resets the session first; the current user's in-memory card is then written to that
        // user's key.
        hceCardUtil.deactivate(context);
        String userId = PreferenceStore.getInstance(context).getString(CURRENT, "");
        // Nothing is written when no card is loaded or no user is current.
        if (AppConfig.config != null && !TextUtils.isEmpty(userId)) {
            PreferenceStore.getInstance(context).put(CARD + userId, AppConfig.config.toString());
        }
    }

    private JsonObject stored(String userId) {
        return parse(PreferenceStore.getInstance(context).getString(CARD + userId, ""));
    }

    private void save(String userId, JsonObject card) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        store.put(CARD + userId, card.toString());
        store.put(CURRENT, userId);
        // load reads back what was just written, so AppConfig receives a freshly parsed object.
        load(userId);
    }

    /** 装载用户的卡为当前卡 */
    private void load(String userId) {
        JsonObject card = TextUtils.isEmpty(userId) ? null : stored(userId);
        if (card != null) {
            AppConfig.config = card;
            // All three fields point at one object. A change made through any of them is seen
            // through the others, and it is what onDeactivated saves.
            AppConfig.cardInfo = card;
            AppConfig.tradeBaseInfoResult = card;
        }
    }

    /** 卡数据须含 apps */
    private static JsonObject parse(String json) {
        try {
            JsonObject card = JsonParser.parseString(json).getAsJsonObject();
            // Text without apps is treated the same as unparseable text, so callers cannot tell
            // the two apart.
            return card.has("apps") ? card : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(JsonObject card, String name) {
        JsonElement e = card.get(name);
        // Objects, arrays, JSON null and absent keys all give an empty string.
        JsonPrimitive p = e != null && e.isJsonPrimitive() ? e.getAsJsonPrimitive() : null;
        return p == null ? "" : p.getAsString();
    }
}
