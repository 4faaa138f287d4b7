/*
 * One order as Gson reads it, with getters only. Every scalar arrives as a String, including
 * states, coordinates, distance and fees, so callers parse before computing and must allow null
 * for any absent key. The order being viewed is shared through a static field of
 * CommonFunctionForOfficialCar between the detail and fee pages.
 */
package com.nordalix.mybus.gongwuyongche;

import java.util.List;

/**
 * 一个公务用车订单(费用单位为分, 以字符串给出)
 */
public class OrderEntity_OfficialCar {
    private String orderId;
    /**
     * States are kept as the server's text, so compare them as strings, not numbers.
     */
    private String orderState;
    private String payState;
    private String invoiceStatus;
    private String modeType;
    private String billingType;
    private String createTime;
    private String departureTime;
    private String startPoint;
    /**
     * Latitude and longitude as text; MapUtil's navigation methods take doubles, so parse first,
     * e.g. "39.9" to 39.9.
     */
    private String startLat;
    private String startLng;
    private String endPoint;
    private String endLat;
    private String endLng;
    private String contactNum;
    private String driverName;
    private String driverNum;
    private String distance;
    private String costTime;
    /**
     * Fee strings are in fen, e.g. "2500" is 25.00 yuan.
     */
    private String bridgeFee;
    private String parkingFee;
    private String serviceFee;
    private String driverFee;
    private String totalFee;
    /**
     * Null when the JSON has no carInfo object.
     */
    private CarInfo carInfo;
    /**
     * Track points in the order the JSON lists them; null when absent.
     */
    private List<GPSInfoEntitiy_OfficialCar> gpsInfo;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getPayState() {
        return payState;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public String getModeType() {
        return modeType;
    }

    public String getBillingType() {
        return billingType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getStartLat() {
        return startLat;
    }

    public String getStartLng() {
        return startLng;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getEndLat() {
        return endLat;
    }

    public String getEndLng() {
        return endLng;
    }

    public String getContactNum() {
        return contactNum;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverNum() {
        return driverNum;
    }

    public String getDistance() {
        return distance;
    }

    public String getCostTime() {
        return costTime;
    }

    public String getBridgeFee() {
        return bridgeFee;
    }

    public String getParkingFee() {
        return parkingFee;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public String getDriverFee() {
        return driverFee;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public List<GPSInfoEntitiy_OfficialCar> getGpsInfo() {
        return gpsInfo;
    }

    /**
     * 派出的车辆
     */
    public static class CarInfo {
        /**
         * Plate and name as text; the class is static so Gson can build it with no enclosing
         * order.
         */
        private String carNum;
        private String carName;

        public String getCarNum() {
            return carNum;
        }

        public String getCarName() {
            return carName;
        }
    }
}
