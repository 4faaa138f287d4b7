/*
 * Serializable mutable record for one ad source entry: the source's name and id, bid values,
 * status codes and the loaded ad object, which is kept as an untyped Object. Every field has a
 * default, so a new instance returns empty strings rather than null and an ecpm of -1 until set.
 * Serializing an instance throws NotSerializableException if adObject holds a non-Serializable
 * object.
 */
package com.nordalix.mybus.utils;

import java.io.Serializable;

public class DialogAdEntity implements Serializable {
    //数据源name
    private String thirdName = "";
    //数据源id
    private String thirdId = "";
    //竞价成功后的ecpm
    private int ecpm = -1;
    //数据源对象
    private Object adObject = null;
    //当前item加载广告的状态
    private int readAdStatus = 0;
    //已竞价广告的ecpm
    private int readedECPM = 0;
    //竞价失败原因
    private int biddingLossReason = 0;
    /**
     * Defaults to 0; this class only reads and writes it through the getter and setter.
     */
    private int statistic = 0;

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public int getEcpm() {
        return ecpm;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public Object getAdObject() {
        return adObject;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public int getReadAdStatus() {
        return readAdStatus;
    }

    public void setReadAdStatus(int readAdStatus) {
        this.readAdStatus = readAdStatus;
    }

    public int getReadedECPM() {
        return readedECPM;
    }

    public void setReadedECPM(int readedECPM) {
        this.readedECPM = readedECPM;
    }

    public int getBiddingLossReason() {
        return biddingLossReason;
    }

    public void setBiddingLossReason(int biddingLossReason) {
        this.biddingLossReason = biddingLossReason;
    }

    public int getStatistic() {
        return statistic;
    }

    public void setStatistic(int statistic) {
        this.statistic = statistic;
    }
}
