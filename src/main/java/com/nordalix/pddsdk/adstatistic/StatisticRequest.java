/*
 * Carries one ad statistics report whose fields are filled through setters and whose sign is
 * derived from the other fields. createSign reads the values present when it runs, so it must come
 * after the other setters, and its result then goes to setSign; changing a field afterwards leaves
 * sign stale.
 */
package com.nordalix.pddsdk.adstatistic;

/**
 * 广告统计请求，由 Gson 按字段名序列化
 */
public class StatisticRequest {
    private int version;  //统计版本
    private int os;  //1 android 2 ios
    private String pkgName;
    private int scene;  //STATISTIC_SCENE
    private int type;  //STATISTIC_TYPE
    private String thirdName;  //广告平台
    private String posId;  //广告位ID
    private int price;
    private String external;
    private long time;  //毫秒时间戳
    private String sign;

    /**
     * 签名：除 sign 外各字段按声明顺序以 "&" 连接后的 MD5
     */
    public String createSign() {
        // Ints print in decimal and a null string becomes the text "null", e.g. version 1 and os 1
        // give a string starting "1&1&".
        return ADStatistic.getMD5(version + "&" + os + "&" + pkgName + "&" + scene + "&" + type + "&" + thirdName
                + "&" + posId + "&" + price + "&" + external + "&" + time);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
