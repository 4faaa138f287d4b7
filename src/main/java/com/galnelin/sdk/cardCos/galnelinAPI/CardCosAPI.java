/*
 * Entry points for a locally stored virtual card. Lifecycle calls return 0 on success, the record
 * and sync calls return JSON text, and the APDU methods answer a card reader either through a
 * callback or by returning the response directly.
 */
package com.galnelin.sdk.cardCos.galnelinAPI;

import android.content.Context;

import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;

/**
 * 虚拟卡接口：装卡、更新、查询、清卡、交易记录，以及卡模拟时处理读卡器发来的指令
 */
public interface CardCosAPI {

    /** 装载云端卡数据，0 成功 */
    int installCard(Context context, String userId, String cardData, CloudDataKey key);

    /** 用云端数据更新本地卡，0 成功 */
    int vUpdate(Context context, String userId, String cardData, CloudDataKey key);

    /** 本地卡信息，无卡时为 null */
    VCard vQuery(Context context, String userId);

    /** 本地交易记录（JSON） */
    String vRecord(Context context, String userId, CloudDataKey key);

    /** 清除本地卡，0 成功 */
    int vClean(Context context, String userId);

    /** 清除本地交易记录，0 成功 */
    int cleanRecode(Context context, String userId);

    /** 卡片当前数据（余额、计数器、最近交易），用于与云端同步 */
    String getCarInfo(Context context, String data, CloudDataKey key);

    /**
     * Device identifier; the shown implementation returns ANDROID_ID or a saved random fallback.
     */
    String getAndroidId(Context context);

    /** 处理一条指令，应答经 HostApduService 回给读卡器，结果经 callBack 回调 */
    void processCommandApdu(Context context, String cityId, byte[] apdu, HceCallBack callBack);

    /** 处理一条指令，直接返回应答（十六进制） */
    String commandApdu(Context context, byte[] apdu);

    /** 后台算出的消费MAC回给读卡器 */
    int sendMac2(Context context, SocketMACInfo info, String mac);

    void onDeactivated(Context context);
}
