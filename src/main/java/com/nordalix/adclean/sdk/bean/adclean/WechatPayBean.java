/*
 * Payment parameters returned by the order call, exposed only through getters so the host app can
 * pass them on to WeChat Pay. Every field is a string, including the timestamp.
 */
package com.nordalix.adclean.sdk.bean.adclean;

/**
 * 微信支付下单返回的参数，由宿主 app 交给微信发起支付
 */
public class WechatPayBean {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String packageValue;
    private String timeStamp;
    private String sign;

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

    public String getPackageValue() {
        return packageValue;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
