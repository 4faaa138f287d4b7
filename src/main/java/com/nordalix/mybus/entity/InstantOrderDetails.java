/*
 * Holds one bus ride order as plain get/set properties: route and stop coordinates, timing, price
 * and rider count, state, user contact, and payment references for two providers. No method
 * computes or checks anything, and every getter returns the field as last set. Being Serializable,
 * the whole record can pass through Java serialization. String fields start as null and int fields
 * as 0 until set, so callers must handle both.
 */
package com.nordalix.mybus.entity;

import java.io.Serializable;

public class InstantOrderDetails implements Serializable {
    private String oid;
    private String citycode;
    private String orderId;

    private String classesId;          //线路ID
    private String startPoint; //起点
    /**
     * Coordinates are kept as text, not numbers; nothing here parses or range-checks them, so a
     * caller that computes distances must parse them itself and handle null or malformed input.
     */
    private String startLng   ;//起点坐标 经度
    private String startLat    ;//起点坐标 纬度

    private String endPoint     ;//终点点
    private String endLng   ;//终点坐标 经度
    private String endLat    ;//终点坐标 纬度
    /**
     * All time fields are plain strings with no format enforced here, so ordering or comparing
     * them depends on whatever format the writer used.
     */
    private String departTime   ;//预约乘车时间

    private String createTime   ;//创建时间
    private String dealTime   ;//操作时间
    private String useTime     ;//坐车时间
    private String payOrderId   ;//微信订单号

    /**
     * Ticket price, rider count and state are ints that no setter bounds, so negative or zero
     * values are stored as given.
     */
    private int ticketPrice;//票价
    private int rideNum     ;//人数
    private int orderState  ;//订单状态

    private String busNum     ;//车牌号
    private String userId     ;//用户ID
    private String phone      ;//用户手机号

    /**
     * Because an int defaults to 0, a new instance reports 0, the WeChat code, until setPayType is
     * called.
     */
    private int payType;//0微信 1支付宝
    private String QRcode      ;//二维码
    /**
     * Each provider has its own trade number field, and nothing links them to payType, so both may
     * be set at once or both left null.
     */
    private String alipayTradeNo      ;//支付宝支付单号
    private String wechatTradeNo      ;//微信支付单号
    private String buyerEmail      ;//支付宝支付时用户的邮箱
    private String subject      ;//支付宝支付时的标题
    /**
     * Per the notes on these counters, allNum minus buyNum gives the unpaid count, e.g. allNum 5
     * and buyNum 3 leave 2 unpaid; the class keeps no such invariant, so an allNum below buyNum is
     * accepted.
     */
    private int buyNum;//已购买数
    private int allNum;//已购买数+未支付数
    private int needNum;//生成车票个数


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
     * These accessors spell the property endlat with a lowercase l while the field is endLat;
     * tools that map beans by accessor name see endlat, so renaming either side changes the mapped
     * key.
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

    /**
     * Under JavaBeans naming, an accessor suffix starting with two capitals keeps its case, so
     * this property is seen as QRcode.
     */
    public String getQRcode() {
        return QRcode;
    }

    public void setQRcode(String QRcode) {
        this.QRcode = QRcode;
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
