/*
 * Parameters passed with cloud card operations. VCardCos copies seqno, txndate and txntime into
 * vRecord output, and seqno and imei into getCarInfo output. citycode is not read by VCardCos.
 */
package com.galnelin.sdk.cardCos.model;

/**
 * 云卡数据密钥参数：城市、设备标识、流水号与交易日期时间，写卡和记录卡数据时一并交给卡片
 */
public class CloudDataKey {
    private String citycode;
    private String imei;
    private String seqno;
    private String txndate;
    private String txntime;

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getTxndate() {
        return txndate;
    }

    public void setTxndate(String txndate) {
        this.txndate = txndate;
    }

    public String getTxntime() {
        return txntime;
    }

    public void setTxntime(String txntime) {
        this.txntime = txntime;
    }
}
