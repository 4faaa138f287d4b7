/*
 * Order response carrying fields for both payment paths: orderStr for Alipay, and appId through
 * sign or mwebUrl for WeChat Pay. Fields the server does not send stay null, so which ones are
 * non-null shows which path the response serves.
 */
package com.nordalix.mybus.entity;

/**
 * 下单的返回: 支付宝的订单串, 或微信支付的参数(mwebUrl 为 H5 支付地址)
 */
public class InstantOrderPay {
    private String orderId;
    private String orderStr;
    private String mwebUrl;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    /**
     * WeChat calls this parameter package, and package is a Java keyword, so it cannot be the
     * field name.
     */
    private String packageValue;
    private String sign;

    public String getOrderId() {
        return orderId;
    }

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
