package com.galnelin.hce.sdk.service;

/**
 * 加密存到本地的卡片记录与云端数据密钥（JSON）
 */
public class EncryptedPayload {
    private String cardRecord;
    private String keyJson;

    public String getCardRecord() {
        return cardRecord;
    }

    public void setCardRecord(String cardRecord) {
        this.cardRecord = cardRecord;
    }

    public String getKeyJson() {
        return keyJson;
    }

    public void setKeyJson(String keyJson) {
        this.keyJson = keyJson;
    }
}
