/*
 * Carries one order's details as text: names and "lng,lat" coordinates for both ends, the time of
 * each stage, who booked and for whom, the amount paid and the recorded route. Every scalar field
 * is a String, so price, seconds and coordinates must be parsed by the caller, and any field not
 * set stays null. The nested OrderPathBean holds one route point with longitude and latitude in
 * separate strings, unlike the combined origin and destination strings.
 */
package com.nordalix.valetdriving.sdk.bean.order;

import java.util.List;

/**
 * fileName：OrderInfoBean <br/>
 * describe: 订单信息<br/>
 */
public class OrderInfoBean {
    // 订单号
    private String orderNo;
    // 订单状态 见 CommonConstant ORDER_*
    private String status;
    // 接单司机
    private String driverId;
    // 起点
    private String origin;
    // 起点坐标 "lng,lat"
    private String originLngLat;
    // 终点
    private String destination;
    // 终点坐标 "lng,lat"
    private String destinationLngLat;
    // 出发时间
    private String setOutTime;
    // 下单时间
    private String createTime;
    // 派单时间
    private String dispatchTime;
    // 完成(支付)时间
    private String finishTime;
    // 车型
    private String busType;
    // 1：本人下单 2：代叫
    private String vicariousCallStatus;
    // 下单手机号
    private String phone;
    // 代叫手机号
    private String vicariousCallPhone;
    // 实付金额(分)
    private String realPrice;
    // 1：线下支付
    private String payType;
    // 起点等待超时(秒)
    private String overrunTime;
    // 取消原因
    private String cancelReason;
    // 行程轨迹
    private List<OrderPathBean> routePaths;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Compare against the ORDER_* values with the constant on the left of equals, so a status that
     * was never set gives false instead of a NullPointerException.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Split on the comma before use, longitude first: "116.40,39.90" gives longitude 116.40 and
     * latitude 39.90, which is the reverse of the common lat,lng order.
     */
    public String getOriginLngLat() {
        return originLngLat;
    }

    public void setOriginLngLat(String originLngLat) {
        this.originLngLat = originLngLat;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationLngLat() {
        return destinationLngLat;
    }

    public void setDestinationLngLat(String destinationLngLat) {
        this.destinationLngLat = destinationLngLat;
    }

    public String getSetOutTime() {
        return setOutTime;
    }

    public void setSetOutTime(String setOutTime) {
        this.setOutTime = setOutTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDispatchTime() {
        return dispatchTime;
    }

    public void setDispatchTime(String dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    /**
     * Only "1" and "2" are documented; with "2", the person riding is reached at
     * vicariousCallPhone and phone belongs to whoever placed the order.
     */
    public String getVicariousCallStatus() {
        return vicariousCallStatus;
    }

    public void setVicariousCallStatus(String vicariousCallStatus) {
        this.vicariousCallStatus = vicariousCallStatus;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVicariousCallPhone() {
        return vicariousCallPhone;
    }

    public void setVicariousCallPhone(String vicariousCallPhone) {
        this.vicariousCallPhone = vicariousCallPhone;
    }

    /**
     * The amount is in fen: "1990" means 19.90 yuan, so parse it and divide by 100 before showing
     * it as money.
     */
    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    /**
     * Only "1", offline payment, is documented; any other value or null has no meaning given here.
     */
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * The value is in seconds: "300" means five minutes of waiting past the allowed time at the
     * start point.
     */
    public String getOverrunTime() {
        return overrunTime;
    }

    public void setOverrunTime(String overrunTime) {
        this.overrunTime = overrunTime;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    /**
     * Points in list order trace the trip; the list is null until set and may be empty, so check
     * it before drawing.
     */
    public List<OrderPathBean> getRoutePaths() {
        return routePaths;
    }

    public void setRoutePaths(List<OrderPathBean> routePaths) {
        this.routePaths = routePaths;
    }

    /**
     * 行程轨迹点
     */
    public static class OrderPathBean {
        /**
         * Each coordinate is its own string here, so each is parsed separately instead of split
         * from one field.
         */
        private String lng;
        private String lat;

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }
    }
}
