package com.galnelin.sdk.cardCos.common;

import com.google.gson.JsonObject;
import com.galnelin.sdk.cardCos.util.MacData;

/**
 * 当前装载的卡片数据，写卡（装卡、更新）时设置：
 * config 是整张卡（apps 下按AID存各应用），cardInfo、tradeBaseInfoResult 指向同一份数据，
 * 其中 blc/oc/lo/od/ulb/sl/ac 等是电子钱包的交易基础信息
 */
public class AppConfig {
    public static JsonObject config;
    public static JsonObject cardInfo;
    public static JsonObject tradeBaseInfoResult;
    /** 应用锁定状态（应用锁定/解锁指令设置） */
    public static boolean verifyState;
    /** 最近一笔脱机交易的MAC/TAC，同时存于 PreferenceStore 的 "ListMac" */
    public static MacData macData;
}
