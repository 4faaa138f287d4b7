/*
 * Mutable bean for one ride order, filled from API responses and used both as a list row and as
 * the detail result. All values are strings as received. getItemType marks it as a record entry in
 * lists that are mixed with month group beans.
 */
package com.nordalix.buscode.sdk.bean.buscode;

/**
 * 一条乘车记录。payTime 为空表示未支付
 */
public class RecordItemBean implements BaseCodeRecordBean {

    /**
     * Separate from orderNo. BusCodeRecordModel sends its detail and payment arguments under the
     * key orderNo, not orderId.
     */
    private String orderId;
    /**
     * 订单编号
     */
    private String orderNo;
    /**
     * 线路名称
     */
    private String lineNo;
    /**
     * 金额（元）
     */
    private String amount;
    /**
     * 创建时间 yyyy-MM-dd HH:mm:ss，列表分组时改为 yyyy-MM
     */
    private String createdTime;
    /**
     * 分组前的完整创建时间
     */
    private String time;
    /**
     * 乘车（扫码）时间
     */
    private String scanTime;
    /**
     * 支付时间
     */
    private String payTime;
    /**
     * 扣款方式 1 微信支付 2 微信免密支付
     */
    private String orderType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getLineNo() {
        return lineNo;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    /**
     * Stored as a string, so any arithmetic or comparison needs parsing by the caller.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScanTime() {
        return scanTime;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    /**
     * Compared as a string code, so "1" and 1 are not interchangeable.
     */
    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * TYPE_RECORD comes from BaseCodeRecordBean and differs from the TYPE_DATE that month group
     * beans return, so an adapter can pick the row layout from it.
     */
    @Override
    public int getItemType() {
        return TYPE_RECORD;
    }
}
