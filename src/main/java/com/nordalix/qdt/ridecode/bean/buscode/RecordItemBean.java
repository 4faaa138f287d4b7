/*
 * Plain data holder for one transaction record row, made of six string fields with getters and
 * setters. getItemType always returns TYPE_RECORD, so a list mixing these with date rows can tell
 * them apart by type. Nothing here parses, validates or formats the values.
 */
package com.nordalix.qdt.ridecode.bean.buscode;

public class RecordItemBean implements BaseCodeRecordBean{
    /**
     * Amounts and date-times are kept as strings exactly as set, so any arithmetic or date
     * handling must parse them first.
     */
    private String txndatetime;
    private String txnamt;
    private String txnid;
    private String actuamt;
    private String linecode;
    /**
     * time is independent of txndatetime; neither is derived from the other here.
     */
    private String time;

    public String getTxndatetime() {
        return txndatetime;
    }

    public void setTxndatetime(String txndatetime) {
        this.txndatetime = txndatetime;
    }

    public String getTxnamt() {
        return txnamt;
    }

    public void setTxnamt(String txnamt) {
        this.txnamt = txnamt;
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public String getActuamt() {
        return actuamt;
    }

    public void setActuamt(String actuamt) {
        this.actuamt = actuamt;
    }

    public String getLinecode() {
        return linecode;
    }

    public void setLinecode(String linecode) {
        this.linecode = linecode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int getItemType() {
        return TYPE_RECORD;
    }
}
