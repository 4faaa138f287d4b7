/*
 * Carries the fields of a request payload (operation type, source id, price id, pay mode, coupon
 * code and a creation time) with getters and setters, and is Serializable. Only ctime is filled
 * when an instance is built; the other fields stay null until set.
 */
package com.nordalix.mybus.uservip;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserVipRequestDataEntity implements Serializable {

    private String opType;
    private String sourceId;
    private String priceId;
    private String payMode;
    private String couponCode;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    /**
     * Each new instance stamps ctime with the device's current time in the default time zone, in
     * yyyy-MM-dd HH:mm:ss form with a 24-hour clock; setCtime can overwrite it.
     */
    public UserVipRequestDataEntity() {
        Date date = new Date();//获取时间对象
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//日期时间格式化类
        ctime = simpleDateFormat.format(date);
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    //接口请求参数时间
    private String ctime;
}
