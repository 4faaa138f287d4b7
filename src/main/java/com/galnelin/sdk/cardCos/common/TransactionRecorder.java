/*
 * Keeps a JSON array of offline trades in PreferenceStore. recordTrade appends a new entry, record
 * then fills in the post-trade fields on the last entry, load reads the whole array and clear
 * deletes it. Each write loads, changes and rewrites the full array. The two writers must
 * therefore run in order with no other append between them, or record completes the wrong entry.
 */
package com.galnelin.sdk.cardCos.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.model.UpdataCardSFI;
import com.galnelin.sdk.cardCos.util.CardContext;
import com.galnelin.sdk.cardCos.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本地交易记录：每笔脱机交易一条，存于 PreferenceStore 的 "TradeRecord"（JSON数组），
 * 与云端同步时随卡片记录上送，同步后清除
 */
public class TransactionRecorder {

    /**
     * Preference key for the serialized array, shared by load, both writers and clear.
     */
    private static final String KEY = "TradeRecord";

    /**
     * 新增一条记录：应用、设备、交易前余额（分）、交易中写入的文件和记录时间
     */
    public void recordTrade(Context context, int balanceBefore, JsonObject config, String deviceId, String aid,
                            List<UpdataCardSFI> list) {
        JsonObject record = new JsonObject();
        record.addProperty("aid", aid);
        record.addProperty("device", deviceId);
        record.addProperty("before", balanceBefore);
        JsonArray files = new JsonArray();
        // A null list stores an empty files array, so the files key is always present.
        if (list != null) {
            for (UpdataCardSFI sfi : list) {
                JsonObject file = new JsonObject();
                file.addProperty("sfi", sfi.getBinSFI());
                file.addProperty("data", sfi.getData());
                files.add(file);
            }
        }
        record.add("files", files);
        // Locale.US keeps the stamp in ASCII digits. The pattern yields 14 characters, from year
        // down to second.
        record.addProperty("time", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        JsonArray records = load(context);
        records.add(record);
        PreferenceStore.getInstance(context).put(KEY, records.toString());
    }

    /**
     * 补全最近一条记录：交易后的计数器和余额，以及交易类型、终端、日期时间
     */
    public void record(Context context, CardContext cardContext, JsonObject aidConfig, JsonObject config,
                       List<UpdataCardSFI> list, String aid, String preferredAid, JsonPrimitive counter, JsonPrimitive balance) {
        JsonArray records = load(context);
        // With no stored entry there is nothing to complete, so the trade details are dropped
        // without any error.
        if (records.size() == 0) {
            return;
        }
        JsonObject record = records.get(records.size() - 1).getAsJsonObject();
        // A null counter or balance is stored as an empty string, so both keys are always present.
        record.addProperty("counter", counter == null ? "" : counter.getAsString());
        record.addProperty("after", balance == null ? "" : balance.getAsString());
        record.addProperty("type", cardContext.getTradeType());
        // Uses the POS id, and falls back to the terminal number when the POS id is null or empty.
        record.addProperty("terminal", TextUtils.isEmpty(cardContext.getPosId()) ? cardContext.getTerminalNum() : cardContext.getPosId());
        record.addProperty("amount", cardContext.getTradeAmount());
        record.addProperty("date", cardContext.getTradeDate());
        record.addProperty("tradeTime", cardContext.getTradeTime());
        PreferenceStore.getInstance(context).put(KEY, records.toString());
    }

    public static JsonArray load(Context context) {
        String json = PreferenceStore.getInstance(context).getString(KEY, "");
        // An absent or empty value gives a fresh empty array. Non-empty text must parse as a JSON
        // array, otherwise Gson throws.
        return TextUtils.isEmpty(json) ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    public static void clear(Context context) {
        PreferenceStore.getInstance(context).remove(KEY);
    }
}
