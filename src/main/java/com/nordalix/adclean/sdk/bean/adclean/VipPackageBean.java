/*
 * Describes one purchasable package as it comes from the server, with every value kept as a
 * String, plus a local boolean select flag. Getters and setters store and return values unchanged,
 * with no parsing, trimming or validation. Numeric-looking fields such as days and monthCount
 * therefore stay text, and callers must parse them and handle empty or null values themselves.
 */
package com.nordalix.adclean.sdk.bean.adclean;

public class VipPackageBean {

    /**
     * <p>
     * 自动续费标识
     */
    private String autoRenewal;

    /**
     * <p>
     * 天数
     */
    private String days;

    /**
     * <pre>
     * 月数
     * </pre>
     */
    private String monthCount;

    /**
     * <p>
     * 是否有限制
     */
    private String newLimit;

    private String priceAct;

    private String priceBook;

    /**
     * <p>
     * 描述
     */
    private String priceDesc;

    /**
     * <p>
     * 套餐ID
     */
    private String priceId;

    /**
     * <p>
     * 标题
     */
    private String priceTitle;

    /**
     * <p>
     * 套餐类型
     */
    private String priceType;

    private String sourceId;

    /**
     * The only non-String field; it is false until setSelect is called, so a freshly built package
     * starts unselected.
     */
    private boolean select;

    public String getAutoRenewal() {
        return autoRenewal;
    }

    public void setAutoRenewal(String autoRenewal) {
        this.autoRenewal = autoRenewal;
    }

    public String getDays() {
        return days;
    }

    /**
     * Stored unchanged; an empty or non-numeric value is kept as is.
     */
    public void setDays(String days) {
        this.days = days;
    }

    public String getNewLimit() {
        return newLimit;
    }

    public void setNewLimit(String newLimit) {
        this.newLimit = newLimit;
    }

    public String getPriceAct() {
        return priceAct;
    }

    public void setPriceAct(String priceAct) {
        this.priceAct = priceAct;
    }

    public String getPriceBook() {
        return priceBook;
    }

    public void setPriceBook(String priceBook) {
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

    public String getPriceTitle() {
        return priceTitle;
    }

    public void setPriceTitle(String priceTitle) {
        this.priceTitle = priceTitle;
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

    public boolean isSelect() {
        return select;
    }

    /**
     * Each instance keeps its own flag; this setter does not clear select on any other package.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getMonthCount() {
        return monthCount;
    }

    /**
     * Stored as text like the other counts; no check ties it to days.
     */
    public void setMonthCount(String monthCount) {
        this.monthCount = monthCount;
    }
}
