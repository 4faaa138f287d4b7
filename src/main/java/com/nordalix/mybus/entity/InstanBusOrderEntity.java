/*
 * Carries one bus order as flat data: route end points with coordinates, timing strings, seat and
 * passenger counts, price, order state and payment identifiers. There is no logic. Each getter
 * returns its field and each setter overwrites it, with ints reading 0 and Strings null until set.
 */
package com.nordalix.mybus.entity;

import java.io.Serializable;

/**
 * Every field is a String or an int, so an instance can go through Java serialization without
 * needing any other types to be serializable.
 */
public class InstanBusOrderEntity implements Serializable {

    /**
     * allNum, buyNum, needNum and rideNum are independent ints. No code here relates them, for
     * example by checking buyNum against needNum.
     */
    private int allNum;
    private String alipayTradeNo;
    private int buyNum;
    private String buyerEmail;
    private String checkTime;
    private String citycode;
    private String classesId;
    private String createTime;
    private String dealTime;
    private String departTime;
    /**
     * Coordinates are Strings, so any distance or map work needs parsing, and a null or malformed
     * value only fails at that point.
     */
    private String endLat;
    private String endLng;
    private String endPoint;
    private int needNum;
    private String oid;
    private String orderId;
    /**
     * orderState and payType are bare ints with no named constants here, so their meanings are
     * defined by the code that sets them.
     */
    private int orderState;
    private String payOrderId;
    private int payType;
    private String phone;
    private int rideNum;
    private String startLat;
    private String startLng;
    private String startPoint;
    private String subject;
    /**
     * An int with no unit stated here. With buyNum 2 and ticketPrice 15, a caller computing a
     * total gets 30 in that same unit.
     */
    private int ticketPrice;
    private String useTime;
    private String userId;
    private String wechatTradeNo;
    private String busNum;


    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getClassesId() {
        return classesId;
    }

    public void setClassesId(String classesId) {
        this.classesId = classesId;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getStartLng() {
        return startLng;
    }

    public void setStartLng(String startLng) {
        this.startLng = startLng;
    }

    public String getStartLat() {
        return startLat;
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getEndLng() {
        return endLng;
    }

    public void setEndLng(String endLng) {
        this.endLng = endLng;
    }

    /**
     * The accessor pair is spelled Endlat while the field is endLat, so bean-property lookup sees
     * the name endlat, unlike startLat whose accessors match. Renaming either side changes which
     * name callers and mappers must use.
     */
    public String getEndlat() {
        return endLat;
    }

    public void setEndlat(String endLat) {
        this.endLat = endLat;
    }

    public String getDepartTime() {
        return departTime;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public int getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(int ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public int getRideNum() {
        return rideNum;
    }

    public void setRideNum(int rideNum) {
        this.rideNum = rideNum;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getBusNum() {
        return busNum;
    }

    public void setBusNum(String busNum) {
        this.busNum = busNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getAlipayTradeNo() {
        return alipayTradeNo;
    }

    public void setAlipayTradeNo(String alipayTradeNo) {
        this.alipayTradeNo = alipayTradeNo;
    }

    public String getWechatTradeNo() {
        return wechatTradeNo;
    }

    public void setWechatTradeNo(String wechatTradeNo) {
        this.wechatTradeNo = wechatTradeNo;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getAllNum() {
        return allNum;
    }

    public void setAllNum(int allNum) {
        this.allNum = allNum;
    }

    public int getNeedNum() {
        return needNum;
    }

    public void setNeedNum(int needNum) {
        this.needNum = needNum;
    }
}
