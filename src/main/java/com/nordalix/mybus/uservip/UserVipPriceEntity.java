/*
 * Holds one price option as plain values: string id, type, description, title and source id, plus
 * int fields newLimit, priceAct, priceBook and autoRenewal. Each field has a getter and setter,
 * and the class is Serializable so a selected option can be passed as a whole.
 */
package com.nordalix.mybus.uservip;

import java.io.Serializable;

public class UserVipPriceEntity implements Serializable {

    private String priceId;
    private String priceType;
    private String priceDesc;
    private int newLimit;
    private String priceTitle;
    private String sourceId;
    private int priceAct;
    private int priceBook;
    /**
     * The explicit 0 matches what an int field holds anyway, so an instance that never has
     * setAutoRenewal called reads 0, as the other int fields do.
     */
    private int autoRenewal = 0;// 是否自动续费，默认0

    public int getAutoRenewal() {
        return autoRenewal;
    }

    public void setAutoRenewal(int autoRenewal) {
        this.autoRenewal = autoRenewal;
    }

    public String getPriceTitle() {
        return priceTitle;
    }

    public void setPriceTitle(String priceTitle) {
        this.priceTitle = priceTitle;
    }

    public int getNewLimit() {
        return newLimit;
    }

    public void setNewLimit(int newLimit) {
        this.newLimit = newLimit;
    }

    public int getPriceAct() {
        return priceAct;
    }

    public void setPriceAct(int priceAct) {
        this.priceAct = priceAct;
    }

    public int getPriceBook() {
        return priceBook;
    }

    public void setPriceBook(int priceBook) {
        this.priceBook = priceBook;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
