/*
 * Applies a completed purchase to the in-memory card JSON. It picks the purse: appInfo for cash,
 * AppConfig.tradeBaseInfoResult for the wallet. It lowers the purse balance, raises its offline
 * counter, shifts a new entry into the transaction record slots and stores the MAC/TAC proof and
 * the changed files. It then hands everything to TransactionRecorder and the HceCallBack. appInfo
 * and the AppConfig objects are changed in place, so callers holding them see the new values.
 */
package com.galnelin.sdk.cardCos.apdu;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.common.AppConfig;
import com.galnelin.sdk.cardCos.common.TransactionRecorder;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;
import com.galnelin.sdk.cardCos.model.UpdataCardSFI;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;
import com.galnelin.sdk.cardCos.util.CardContext;
import com.galnelin.sdk.cardCos.util.DeviceIdProvider;
import com.galnelin.sdk.cardCos.util.MacData;
import com.galnelin.sdk.cardCos.util.NumberUtils;
import com.galnelin.sdk.cardCos.util.PreferenceStore;

import java.util.ArrayList;

/**
 * 消费成功后写卡（ApduDispatcher 处理的应用）：扣余额、脱机计数器加一、交易记录文件0x18新增一条、
 * 保存本笔MAC/TAC（供取交易认证）与交易中写入的文件，再回调交易结果。电子现金（01）的余额与计数器在应用数据中，
 * 电子钱包（02）的在交易基础信息中。返回0表示已写卡。
 */
class ContactProcessor {

    private Context context;

    ContactProcessor(Context context) {
        this.context = context;
    }

    int process(CardContext cardContext, String appId, JsonObject appInfo, ArrayList<UpdataCardSFI> sfiList, HceCallBack callBack) {
        // Returns -1 without touching any data when the card context, the application data or the
        // trade amount is missing.
        if (cardContext == null || appInfo == null || TextUtils.isEmpty(cardContext.getTradeAmount())) {
            return -1;
        }
        // Any category other than "01" is handled as the electronic wallet.
        boolean cash = "01".equals(cardContext.getTradeCategory());
        JsonObject purse = cash ? appInfo : AppConfig.tradeBaseInfoResult;
        String balanceKey = cash ? "ED_BALANCE" : "blc";
        String counterKey = cash ? "ED_OFF_CNT" : "oc";
        String overdraftKey = cash ? "ED_OVERDRAFT_AMT" : "od";
        // For the wallet, tradeBaseInfoResult is null until card data has been written, which also
        // ends here with -1.
        if (purse == null || purse.getAsJsonPrimitive(balanceKey) == null || purse.getAsJsonPrimitive(counterKey) == null) {
            return -1;
        }
        // Only the first 8 hex digits of the stored balance count. For example, balance "000003E8"
        // (1000) and amount "00000064" (100) give 900, which is stored as "00000384".
        long before = NumberUtils.hexToLong(purse.get(balanceKey).getAsString().substring(0, 8));
        long after = before - NumberUtils.hexToLong(cardContext.getTradeAmount());
        // The counter is read before it is raised, so the record entry and the MAC proof below
        // carry the pre-purchase value, while the purse gets the incremented one.
        String counter = purse.get(counterKey).getAsString();
        purse.addProperty(balanceKey, String.format("%08X", after));
        purse.addProperty(counterKey, NumberUtils.longToHex(NumberUtils.hexToLong(counter) + 1));

        // 交易记录文件0x18：最近一条在前，最多10条
        for (int i = 10; i > 1; i--) {
            JsonPrimitive older = appInfo.getAsJsonPrimitive("BIN_FILE_18_" + NumberUtils.padTo("" + (i - 1), 2));
            if (older != null) {
                appInfo.addProperty("BIN_FILE_18_" + NumberUtils.padTo("" + i, 2), older.getAsString());
            }
        }
        JsonPrimitive overdraft = purse.getAsJsonPrimitive(overdraftKey);
        String od = overdraft == null ? "000000" : overdraft.getAsString();
        // The overdraft is kept to 6 characters: a longer value keeps its last 6, and a shorter
        // one goes through NumberUtils.padTo.
        od = od.length() > 6 ? od.substring(od.length() - 6) : NumberUtils.padTo(od, 6);
        // The new entry joins the old counter, overdraft, amount, trade type, POS id, date and
        // time in that order, with no separators.
        appInfo.addProperty("BIN_FILE_18_01", counter + od + cardContext.getTradeAmount() + cardContext.getTradeType()
                + cardContext.getPosId() + cardContext.getTradeDate() + cardContext.getTradeTime());

        // 本笔交易的MAC/TAC，取交易认证时按计数器核对
        MacData macData = cardContext.getMacData();
        if (macData != null) {
            JsonObject proof = new JsonObject();
            proof.addProperty("OFF_CNT", counter);
            proof.addProperty("OFF_MAC", macData.getOffMac());
            proof.addProperty("OFF_TAC", macData.getOffTac());
            proof.addProperty("OFF_TRADE_TYPE", macData.getTradeType());
            // Trade type "05" stores the proof under edTa and any other type under epTa. A later
            // transaction of the same kind replaces it.
            appInfo.add("05".equals(cardContext.getTradeType()) ? "edTa" : "epTa", proof);
            AppConfig.macData = macData;
            // The same MacData is kept in two places: AppConfig.macData in memory and
            // PreferenceStore under "ListMac".
            PreferenceStore.getInstance(context).put("ListMac", new Gson().toJson(macData));
        }
        if (sfiList != null) {
            for (UpdataCardSFI sfi : sfiList) {
                // Entries without a file name are skipped, and names are uppercased before being
                // used as keys.
                if (!TextUtils.isEmpty(sfi.getBinSFI())) {
                    appInfo.addProperty(sfi.getBinSFI().toUpperCase(), sfi.getData());
                }
            }
        }

        TransactionRecorder recorder = new TransactionRecorder();
        // recordTrade gets the balance from before the purchase, while record gets the purse's
        // updated counter and balance.
        recorder.recordTrade(context, (int) before, AppConfig.config, DeviceIdProvider.getDeviceId(context), appId, sfiList);
        recorder.record(context, cardContext, appInfo, AppConfig.config, sfiList, appId, appId,
                purse.getAsJsonPrimitive(counterKey), purse.getAsJsonPrimitive(balanceKey));

        UpdateRecordInfo info = new UpdateRecordInfo();
        JsonPrimitive file15 = appInfo.getAsJsonPrimitive("BIN_FILE_15");
        if (file15 != null) {
            info.setBinSFI_15(file15.getAsString());
        }
        info.setUpdataCardSFIList(sfiList);
        if (callBack != null) {
            // The balances before and after are narrowed from long to int for the callback.
            // Without a callback, the data is still written and 0 is returned.
            callBack.onSuccess(0, (int) before, (int) after, info);
        }
        return 0;
    }
}
