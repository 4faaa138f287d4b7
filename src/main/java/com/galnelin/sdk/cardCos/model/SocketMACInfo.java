/*
 * Mutable bean with one string per trade element. It is handed to HceCallBack.onMacSocket and
 * later passed back with the computed MAC to sendMac2. No setter checks length or format.
 */
package com.galnelin.sdk.cardCos.model;

/**
 * 需由后台计算MAC的消费信息：交易要素与读卡器发来的原始指令，经WebSocket上送
 */
public class SocketMACInfo {
    private String cardNo;
    private String city;
    private String posid;
    private String tradeAmt;
    private String offlineNum;
    private String tradeType;
    /**
     * trade_type and tradeType are separate fields with separate accessors. Setting one leaves the
     * other unchanged, so producer and consumer must agree on which one is filled.
     */
    private String trade_type;
    /**
     * Kept as given; nothing here ties it to the random value in CardContext or MacData.
     */
    private String random;
    private String aid;
    /**
     * Raw command text, kept alongside the separate elements so the receiver has both.
     */
    private String apduStr;
    private String mac1;
    /**
     * trade_date and trade_time are free-form strings, kept apart from tradeType and trade_type.
     */
    private String trade_date;
    private String trade_time;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPosid() {
        return posid;
    }

    public void setPosid(String posid) {
        this.posid = posid;
    }

    public String getTradeAmt() {
        return tradeAmt;
    }

    public void setTradeAmt(String tradeAmt) {
        this.tradeAmt = tradeAmt;
    }

    public String getOfflineNum() {
        return offlineNum;
    }

    public void setOfflineNum(String offlineNum) {
        this.offlineNum = offlineNum;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getApduStr() {
        return apduStr;
    }

    public void setApduStr(String apduStr) {
        this.apduStr = apduStr;
    }

    public String getMac1() {
        return mac1;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    public String getTrade_date() {
        return trade_date;
    }

    public void setTrade_date(String trade_date) {
        this.trade_date = trade_date;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public void setTrade_time(String trade_time) {
        this.trade_time = trade_time;
    }
}
