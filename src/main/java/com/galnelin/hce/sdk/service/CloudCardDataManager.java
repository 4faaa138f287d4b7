package com.galnelin.hce.sdk.service;

import android.content.Context;

import com.fenvovio.tool.util.CardCosHelper;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.storage.CardInfoManager;
import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.tool.retain.SPrefUtil;

/**
 * 本机云卡数据：装卡、更新、查询、清除，都经卡片接口（CardCosHelper）进行
 */
public class CloudCardDataManager {

    public static VCardInfo getCardInfo(Context context, String userId) {
        return CardCosHelper.queryCard(context, userId);
    }

    /** 装载云卡，成功后加密保存卡片记录和用户信息；返回0表示成功 */
    public static int loadCloudCard(Context context, String userId, String cloudCard, CloudDataKey key) {
        int code = CardCosHelper.installCard(context, userId, cloudCard, key);
        if (code == 0) {
            new CardInfoManager().initCloudDataKey(context, "0");
        }
        return code;
    }

    /** 用云端数据更新本机卡；返回0表示成功 */
    public static int updateCloudCard(Context context, String userId, String cloudCard, CloudDataKey key) {
        int code = CardCosHelper.updateCard(context, userId, cloudCard, key);
        if (code == 0) {
            CardCosHelper.cleanRecord(context, userId);
        }
        return code;
    }

    public static String getToken(Context context, String userId) {
        VCardInfo info = CardCosHelper.queryCard(context, userId);
        return info == null || info.getToken() == null ? "" : info.getToken();
    }

    /** 本机卡的当前数据与未同步的交易，随请求上送 */
    public static String getSdkInfo(Context context, String userId, CloudDataKey key) {
        return CardCosHelper.readCarInfo(context, userId, key);
    }

    public static void removeUserCard(Context context, String userId) {
        CardCosHelper.cleanVCard(context, userId);
    }

    /** 清除保存的卡号、逻辑卡号和城市 */
    public static void clearPrefs(SPrefUtil prefs) {
        prefs.setValue("cardLogic", "");
        prefs.setValue("cityid", "");
        prefs.setValue("", "");
    }

    /** 清除本机保存的用户信息和交易记录 */
    public static void clearData(Context context) {
        CardInfoManager.clearCardInfo(context);
        CardCosHelper.cleanRecord(context, "");
    }
}
