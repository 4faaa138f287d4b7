/*
 * Saves the outcome of a card transaction into the shared AppConfig.config JSON and then reports
 * it through HceCallBack. updateCardRecord is the single entry point and calls the private helpers
 * in a fixed order. It raises the offline counter, writes the new balance, pushes a new entry onto
 * the BIN_FILE_18 history, stores the SFI data, records the trade and balance, and saves MAC data.
 * Each helper writes into aidConfig and puts it back under "apps" keyed by preferredAid, so later
 * steps read what earlier steps wrote.
 */
package com.galnelin.sdk.cardCos.command;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.common.AppConfig;
import com.galnelin.sdk.cardCos.common.TransactionRecorder;
import com.galnelin.sdk.cardCos.util.CardContext;
import com.galnelin.sdk.cardCos.util.DeviceIdProvider;
import com.galnelin.sdk.cardCos.util.MacData;
import com.galnelin.sdk.cardCos.util.NumberUtils;
import com.galnelin.sdk.cardCos.util.PreferenceStore;
import com.galnelin.sdk.cardCos.model.UpdataCardSFI;
import com.galnelin.sdk.cardCos.model.UpdateRecordInfo;
import com.galnelin.sdk.cardCos.galnelinAPI.HceCallBack;

import java.util.ArrayList;

public class CardDataUpdater {
    private Context context;
    public CardDataUpdater(Context context){
        this.context = context;
    }

    /**
     * Returns the new balance string it stored, or "" when cardContext is null, its balance is
     * empty, or any step throws (the exception is printed and swallowed).
     */
    private String updateBalance(CardContext cardContext, String preferredAid, com.google.gson.JsonObject aidConfig){
        if(cardContext != null &&  !TextUtils.isEmpty(cardContext.getBalance())){
            try {
                String cardType = cardContext.getCardType();
                String newBalance = "";
                if ("".equals(preferredAid)) {
                    if ("01".equals(cardType)) {//ED
                        newBalance = aidConfig.getAsJsonPrimitive("ED_BALANCE").getAsString();
                    } else {
                        newBalance = AppConfig.config.getAsJsonPrimitive("").getAsString();
                    }
                } else {
                    newBalance = aidConfig.getAsJsonPrimitive("").getAsString();
                }
                // The stored value is the configured balance minus the card context balance, both
                // converted by NumberUtils. For example, configured 500 and card 200 give
                // toHex(300), left-padded with "0" to 8 characters by padLeft.
                int newB = NumberUtils.toInt(newBalance);
                int oldB = NumberUtils.toInt(cardContext.getBalance());
                newBalance = NumberUtils.toHex(newB - oldB);
                newBalance = NumberUtils.padLeft(newBalance, 8, "0");
                JsonObject apps;
                if ("".equals(preferredAid)) {
                    if ("01".equals(cardType)) {//ED
                        aidConfig.addProperty("ED_BALANCE", newBalance);
                        apps = AppConfig.config.getAsJsonObject("apps");
                        apps.add(preferredAid, aidConfig);
                    } else {
                        // In this case the balance goes onto the root config and the method
                        // returns early, without writing aidConfig back into "apps".
                        AppConfig.config.addProperty("", newBalance);
                        return newBalance;
                    }
                } else {
                    if ("01".equals(cardType)) {//ED
                        aidConfig.addProperty("ED_BALANCE", newBalance);
                        apps = AppConfig.config.getAsJsonObject("apps");
                        apps.add(preferredAid, aidConfig);
                    } else {
                        aidConfig.addProperty("", newBalance);
                        apps = AppConfig.config.getAsJsonObject("apps");
                        apps.add(preferredAid, aidConfig);
                    }
                }
                AppConfig.config.add("apps", apps);
                return newBalance;
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return  "";
    }

    /**
     * Runs after updateBalance, so the balance primitive it reads already holds the value just
     * written. The counter it reads is the one updateCardRecord has just incremented.
     */
    private void saveBalanceRecord(CardContext cardContext, String preferredAid, com.google.gson.JsonObject aidConfig, ArrayList<UpdataCardSFI> list){
        TransactionRecorder recorder = new TransactionRecorder();
        JsonPrimitive rsEn = null;
        JsonPrimitive rsBa = null;
        String cardType = cardContext.getCardType();
        if ("01".equals(cardType)){//ED
            rsEn = aidConfig.getAsJsonPrimitive("ED_OFF_CNT");//脱机交易计数器
        } else {
            rsEn = aidConfig.getAsJsonPrimitive("");
        }
        if ("".equals(preferredAid)) {
            if ("01".equals(cardType)) {
                rsBa = aidConfig.getAsJsonPrimitive("ED_BALANCE");//余额
            } else {
                rsBa = AppConfig.config.getAsJsonPrimitive("");
            }
        } else {
            if ("01".equals(cardType)) {//ED
                rsBa = aidConfig.getAsJsonPrimitive("ED_BALANCE");//余额
            } else {
                rsBa = aidConfig.getAsJsonPrimitive("");
            }
        }
        // preferredAid is passed for two parameters; the primitives may be null when their keys
        // are absent.
        recorder.record(context, cardContext, aidConfig, AppConfig.config, list , preferredAid, preferredAid, rsEn, rsBa);
    }



    /**
     * Each non-null entry with a non-empty SFI is stored in aidConfig under the upper-cased SFI
     * with its data, so a later entry with the same SFI replaces an earlier one. Exceptions are
     * printed and swallowed.
     */
    private void saveSfiRecords(String preferredAid, com.google.gson.JsonObject aidConfig, ArrayList<UpdataCardSFI> list){
            try {
                if (list != null) {
                    for (int i=0; i < list.size(); i++){
                        UpdataCardSFI updataCardSFI = list.get(i);
                        if (updataCardSFI != null) {
                            String sfi = updataCardSFI.getBinSFI();
                            if (!TextUtils.isEmpty(sfi)) {
                                String data = updataCardSFI.getData();
                                aidConfig.addProperty(sfi.toUpperCase(), data);
                                JsonObject apps = AppConfig.config.getAsJsonObject("apps");
                                apps.add(preferredAid, aidConfig);
                                AppConfig.config.add("apps", apps);
                            }
                        }
                    }
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
    }
    /**
     * Keeps a ten-entry history in BIN_FILE_18_01..10, with the newest entry in 01.
     */
    private void updateBinFile18(CardContext cardContext, String preferredAid, com.google.gson.JsonObject aidConfig){
        // Counting down from 10 to 2 copies 09→10, then 08→09, and so on, so each value is moved
        // before it is overwritten and the old 10 is dropped. Entries 01–09 must already exist, or
        // getAsString is called on null.
        for(int i = 10; i > 1; i--){
            aidConfig.addProperty("BIN_FILE_18_"+NumberUtils.padTo(""+i,2),
                    aidConfig.getAsJsonPrimitive("BIN_FILE_18_"+NumberUtils.padTo(""+(i-1),2)).getAsString());
        }

        JsonPrimitive number = null;
        JsonPrimitive overdraftAmount = null;
        String cardType = cardContext.getCardType();
        if ("01".equals(cardType)){//ED
            number = aidConfig.getAsJsonPrimitive("ED_OFF_CNT");//脱机交易计数器
        } else {
            number = aidConfig.getAsJsonPrimitive("");
        }
        if ("".equals(preferredAid)) {
            if ("01".equals(cardType)) {
                overdraftAmount = aidConfig.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
            } else {
                overdraftAmount = AppConfig.config.getAsJsonPrimitive("");
            }
        } else {
            if ("01".equals(cardType)) {//ED
                overdraftAmount = aidConfig.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
            } else {
                overdraftAmount = aidConfig.getAsJsonPrimitive("");
            }
        }

        String updata = "";
        if(number != null) updata = number.getAsString();
        if(overdraftAmount != null) {
            String temp = overdraftAmount.getAsString();
            // Keeps six characters of the overdraft amount: the last six of an 8-character value,
            // so "00001234" gives "001234", otherwise the first six.
            if (temp.length() == 8) {
                temp = temp.substring(2, 8);
            } else {
                temp = temp.substring(0, 6);
            }
            updata = updata + temp;
        }
        // The new entry is the counter, then the overdraft part, then the card context's balance,
        // terminal number, trade type, date and time, joined with no separators.
        aidConfig.addProperty("BIN_FILE_18_01", updata + cardContext.getBalance() + cardContext.getTerminalNo()
                + cardContext.getTradeType() + cardContext.getTradeDate() + cardContext.getTradeTime());
        JsonObject apps = AppConfig.config.getAsJsonObject("apps");
        apps.add(preferredAid, aidConfig);
        AppConfig.config.add("apps", apps);
    }

    /**
     * Returns 0 after onSuccess once every step has run, or -1 if an exception escapes. In that
     * case the callback is not called, and anything already written to AppConfig.config stays
     * there.
     */
    public  int updateCardRecord(CardContext cardContext,
                                 String preferredAid,
                                 com.google.gson.JsonObject aidConfig,
                                 ArrayList<UpdataCardSFI> list,
                                 HceCallBack callBack
    ){
        //C. 保存卡参数到本地
        try {
            String cardType = cardContext.getCardType();
            String counterKey;
            String newNum;
            // Card type "01" uses the ED counter key. The incremented count is stored as
            // NumberUtils.toHex output padded by padTo to 4, before any other step, so the history
            // entry and balance record both see the new count.
            if ("01".equals(cardType)){//ED
                int sum = NumberUtils.toInt(aidConfig.getAsJsonPrimitive("ED_OFF_CNT").getAsString()) + 1;
                counterKey = "ED_OFF_CNT";
                newNum = NumberUtils.toHex(sum);
            } else {
                int sum = NumberUtils.toInt(aidConfig.getAsJsonPrimitive("").getAsString()) + 1;
                counterKey = "";
                newNum = NumberUtils.toHex(sum);
            }
            aidConfig.addProperty(counterKey, NumberUtils.padTo(newNum,4));
            JsonObject apps = AppConfig.config.getAsJsonObject("apps");
            apps.add(preferredAid, aidConfig);
            AppConfig.config.add("apps", apps);

            // Captured before updateBalance runs, so onSuccess gets the balance as it was before
            // the update alongside the updated value.
            int curBalance = NumberUtils.toInt(cardContext.getBalance());
            //更新余额
            String newBalance =  updateBalance(cardContext, preferredAid, aidConfig);
            int updateAfter = NumberUtils.toInt(newBalance);
            //更新文件0x18
            updateBinFile18(cardContext, preferredAid, aidConfig);
            //更新sfis的值
            saveSfiRecords(preferredAid, aidConfig, list);
            //保存交易记录到本地
            TransactionRecorder recorder = new TransactionRecorder();
            String deviceId = DeviceIdProvider.getDeviceId(context);
            // The trade record gets the pre-update balance and the device id from
            // DeviceIdProvider.
            recorder.recordTrade(context, curBalance, AppConfig.config, deviceId, preferredAid, list);
            saveBalanceRecord(cardContext, preferredAid, aidConfig, list);
            MacData macData = cardContext.getMacData();
            // MAC data is optional: without it nothing is saved to the MAC log, AppConfig.macData
            // is left as it is, and nothing is written to the preference store.
            if (macData != null) {
                //保存 MAC日志
                JsonObject temp;
                String macKey;
                if ("01".equals(cardType)){//ED
                    temp = new JsonObject();
                    temp.addProperty("OFF_CNT", macData.getCount());
                    temp.addProperty("OFF_MAC", macData.getMac());
                    temp.addProperty("", macData.getRandom());
                    temp.addProperty("OFF_TRADE_TYPE", macData.getTradeType());
                    macKey = "";
                } else {
                    temp = new JsonObject();
                    temp.addProperty("OFF_CNT", macData.getCount());
                    temp.addProperty("OFF_MAC", macData.getMac());
                    temp.addProperty("", macData.getRandom());
                    temp.addProperty("OFF_TRADE_TYPE", macData.getTradeType());
                    macKey = "";
                }
                aidConfig.add(macKey, temp);
                apps = AppConfig.config.getAsJsonObject("apps");
                apps.add(preferredAid, aidConfig);
                AppConfig.config.add("apps", apps);
                // Kept in the static AppConfig.macData and also written to the PreferenceStore as
                // Gson JSON under "ListMac".
                AppConfig.macData = macData;
                PreferenceStore store = PreferenceStore.getInstance(context);
                store.put("ListMac", new Gson().toJson(AppConfig.macData));
            }
            // Gets BIN_FILE_15 only when that key exists and the SFI list only when it is
            // non-null. Failures here are printed and do not stop the success callback.
            UpdateRecordInfo info = new UpdateRecordInfo();
            try{
                if (aidConfig != null) {
                    JsonPrimitive js = aidConfig.getAsJsonPrimitive("BIN_FILE_15");
                    if (js != null) {
                        info.setBinSFI_15(js.getAsString());//当前卡片的SFI信息(字符串)
                    }
                    if (list != null) {
                        info.setUpdataCardSFIList(list);//更新卡片的SFI信息
                    }
                }
                new Gson();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // Parameters: status 0, balance before, balance after (updateAfter, converted from
            // updateBalance's result), and the record info.
            callBack.onSuccess(0, curBalance, updateAfter, info);
            return 0;
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

}
