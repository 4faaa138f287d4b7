/*
 * Holds the payment reply for a reservation order: the inherited base fields plus one data block.
 * The class offers getters but no setters, so nothing here changes the values once they are
 * filled.
 */
package com.nordalix.mybus.reservationcar.entity;

/**
 * 支付订单的返回: 支付宝的订单串, 或微信支付的参数(mwebUrl 为 H5 支付地址)
 */
public class ReservationPayEntity extends ReservationBaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * One block carries both payment forms. appId through sign are read together to start one
     * payment, while orderStr and mwebUrl each stand alone. Any field missing from the reply stays
     * null.
     */
    public static class DataBean {
        private String orderStr;
        private String mwebUrl;
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        /**
         * timeStamp and packageValue are kept as strings, so they are passed on exactly as
         * received, with no numeric conversion.
         */
        private String timeStamp;
        private String packageValue;
        private String sign;

        public String getOrderStr() {
            return orderStr;
        }

        public String getMwebUrl() {
            return mwebUrl;
        }

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getSign() {
            return sign;
        }
    }
}
