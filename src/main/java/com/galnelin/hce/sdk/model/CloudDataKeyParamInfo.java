/*
 * Builds a new CloudDataKey on each call from the saved city, the Android id read through
 * CardCosHelper and a freshly generated sequence number.
 */
package com.galnelin.hce.sdk.model;

import android.content.Context;

import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.tool.retain.SPrefUtil;
import com.tool.util.SeqNoUtil;
import com.fenvovio.tool.util.CardCosHelper;

/**
 * 当前用户的云端数据密钥参数
 */
public class CloudDataKeyParamInfo {

    /**
     * 城市取自本地设置，设备标识取卡片接口的设备号，流水号以日期时间开头
     */
    public static CloudDataKey getCloudDataKeyObject(Context context) {
        // The date and time fields are cut from this same sequence number, so all three agree. It
        // must have at least 14 characters, or substring throws.
        String seqno = SeqNoUtil.generate(20, 0);
        CloudDataKey key = new CloudDataKey();
        // Empty when no city has been saved yet, for example before updateCardData has run.
        key.setCitycode(SPrefUtil.getInstance(context).getValue("cityid", ""));
        key.setImei(CardCosHelper.readAndroidId(context));
        key.setSeqno(seqno);
        key.setTxndate(seqno.substring(0, 8));
        key.setTxntime(seqno.substring(8, 14));
        return key;
    }
}
