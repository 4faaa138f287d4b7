/*
 * Bean for offline trade MAC state. getCount, getMac, and getOffTradeType with setOffTradeType
 * read or write the same fields as their longer-named counterparts, so either name may be used.
 */
package com.galnelin.sdk.cardCos.util;

/**
 * 脱机交易的MAC/TAC与计数器，保存在卡片数据的 edTa/epTa 下，也以 "ListMac" 存于本地
 */
public class MacData {
    private String offCnt;
    private String offMac;
    private String offTac;
    /**
     * Written by both setTradeType and setOffTradeType; the later call wins.
     */
    private String tradeType;
    private String verifyData;
    /**
     * mac1 and offMac are separate fields, and getMac returns offMac, not mac1.
     */
    private String mac1;
    private String random;
    private String head;
    /**
     * Separate from offCnt; nothing here links the two counters.
     */
    private String oc;

    public String getOffCnt() {
        return offCnt;
    }

    public void setOffCnt(String offCnt) {
        this.offCnt = offCnt;
    }

    /** 同 getOffCnt */
    public String getCount() {
        return offCnt;
    }

    public String getOffMac() {
        return offMac;
    }

    public void setOffMac(String offMac) {
        this.offMac = offMac;
    }

    /** 同 getOffMac */
    public String getMac() {
        return offMac;
    }

    public String getOffTac() {
        return offTac;
    }

    public void setOffTac(String offTac) {
        this.offTac = offTac;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    /** 同 getTradeType */
    public String getOffTradeType() {
        return tradeType;
    }

    public void setOffTradeType(String offTradeType) {
        this.tradeType = offTradeType;
    }

    public String getVerifyData() {
        return verifyData;
    }

    public void setVerifyData(String verifyData) {
        this.verifyData = verifyData;
    }

    public String getMac1() {
        return mac1;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getOc() {
        return oc;
    }

    public void setOc(String oc) {
        this.oc = oc;
    }
}
