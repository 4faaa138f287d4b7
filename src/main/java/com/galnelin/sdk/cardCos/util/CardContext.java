/*
 * Mutable holder for one offline trade. TransactionRecorder.record reads the trade type, POS id or
 * terminal number, amount, date and time from it. Values stay as strings set by the caller, and no
 * setter validates or converts them. Two accessors reach existing fields under other names.
 */
package com.galnelin.sdk.cardCos.util;

/**
 * 一笔脱机交易的要素，交易指令处理完后交给写卡流程（ContactProcessor、CardDataUpdater）更新卡片数据
 */
public class CardContext {
    private String appId;
    private String cardId;
    private String cardNo;
    /** 01 电子现金，02 电子钱包 */
    private String cardType;
    /**
     * Kept as text; no unit or format is enforced here.
     */
    private String balance;
    /**
     * Also returned by getTerminalNo. TransactionRecorder uses it only when posId is null or
     * empty.
     */
    private String terminalNum;
    private String traceNum;
    /**
     * Takes priority over terminalNum when the terminal is recorded.
     */
    private String posId;
    private String tradeType;
    /**
     * tradeType, tradeKind and tradeCategory are independent fields; only tradeType is written to
     * the local trade record.
     */
    private String tradeKind;
    private String tradeCategory;
    private String tradeAmount;
    private String tradeDate;
    private String tradeTime;
    private String tradeSequence;
    private String random;
    /**
     * random and randomNum are separate fields, and setting one does not update the other.
     */
    private String randomNum;
    private String offlineNum;
    private String mac1;
    /**
     * macData has its own mac1, offTac and verifyData. The two copies are independent, and nothing
     * here keeps them in step.
     */
    private String tac;
    private String offTac;
    private String verifyData;
    /**
     * Held by reference, so the caller and this object share the same MacData.
     */
    private MacData macData;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTerminalNum() {
        return terminalNum;
    }

    public void setTerminalNum(String terminalNum) {
        this.terminalNum = terminalNum;
    }

    public String getTraceNum() {
        return traceNum;
    }

    public void setTraceNum(String traceNum) {
        this.traceNum = traceNum;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getTradeKind() {
        return tradeKind;
    }

    public void setTradeKind(String tradeKind) {
        this.tradeKind = tradeKind;
    }

    public String getTradeCategory() {
        return tradeCategory;
    }

    public void setTradeCategory(String tradeCategory) {
        this.tradeCategory = tradeCategory;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradeSequence() {
        return tradeSequence;
    }

    public void setTradeSequence(String tradeSequence) {
        this.tradeSequence = tradeSequence;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public String getOfflineNum() {
        return offlineNum;
    }

    public void setOfflineNum(String offlineNum) {
        this.offlineNum = offlineNum;
    }

    public String getMac1() {
        return mac1;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    public String getTac() {
        return tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public String getOffTac() {
        return offTac;
    }

    public void setOffTac(String offTac) {
        this.offTac = offTac;
    }

    public String getVerifyData() {
        return verifyData;
    }

    public void setVerifyData(String verifyData) {
        this.verifyData = verifyData;
    }

    public MacData getMacData() {
        return macData;
    }

    public void setMacData(MacData macData) {
        this.macData = macData;
    }

    /**
     * Writes cardType, so setEdType and setCardType overwrite the same value.
     */
    public void setEdType(String edType) {
        this.cardType = edType;
    }

    /**
     * Same result as getTerminalNum.
     */
    public String getTerminalNo() {
        return terminalNum;
    }
}
