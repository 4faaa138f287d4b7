package com.jalrimex.microbus.sdk.bean;

/**
 * fileName：OrderStationDataBean <br/>
 * describe: 线路站点(上车点 / 拐点 / 下车点)<br/>
 */
public class OrderStationDataBean {
    private String id;
    // 订单号
    private String orderSn;
    // 站点名称
    private String stationName;
    // 站点坐标 "lng,lat"
    private String points;
    // up_point / inflexion_point / down_point
    private String type;
    // 1：当前站点
    private String status;
    // 订单状态 2：待上车 3：待下车
    private String orderStatus;
    // electronic：电子客票行程
    private String travelType;
    // 乘客手机号
    private String userMobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTravelType() {
        return travelType;
    }

    public void setTravelType(String travelType) {
        this.travelType = travelType;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
