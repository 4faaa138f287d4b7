/*
 * Carries one request or reply of the cloud card platform as string fields plus a list of
 * VfcCardInfo. PayRequester turns it into JSON with Gson, and PledgePayCallback and
 * CardSyncCallback rebuild it from the reply. Gson uses the field names as JSON keys, so renaming
 * a field, including the underscored ones, changes the wire format. Gson's default settings leave
 * null fields out of the request. The reply's code and msg have no field here: the callbacks read
 * them from the raw JSON first, and decoding drops them.
 */
package com.galnelin.hce.sdk.model;

import java.util.List;

/**
 * 押金支付与卡数据同步的请求和应答（JSON）：商户、用户、城市、流水与日期时间、设备、云卡数据等
 */
public class PledgePayInfo {
    /**
     * instid, mchntid, mch_userid and city are the fields that HceSdk.updateCardData fills in for
     * the pledge payment; the remaining fields are set elsewhere or come back in the reply.
     */
    private String instid;
    private String mchntid;
    private String mch_userid;
    private String mch_username;
    private String city;
    private String defaultcity;
    private String whitecitylist;
    private String chnltype;
    private String imei;
    private String mobiletype;
    private String queryType;
    private String cardapptype;
    private String token;
    private String isneeddata;
    private String sdk_info;
    private String cloudCardno;
    private String vcardno;
    private String vfcCardType;
    private String consumeAmt;
    private String goods_body;
    private String goods_detail;
    /**
     * syssesq, txndate and txntime are independent strings. Nothing here keeps them consistent,
     * unlike the key built by CloudDataKeyParamInfo, where date and time are cut from the sequence
     * number.
     */
    private String syssesq;
    private String txndate;
    private String txntime;
    /**
     * PayRequester adds its own "attach" key holding the serialized AttachInfo. That key replaces
     * any value set here in the request body.
     */
    private String attach;
    private String cloudCard;
    private String vfcCard;
    /**
     * Decoded element by element into VfcCardInfo, so the reply's objects must use that class's
     * field names as keys.
     */
    private List<VfcCardInfo> querylist;

    public String getInstid() {
        return instid;
    }

    public void setInstid(String instid) {
        this.instid = instid;
    }

    public String getMchntid() {
        return mchntid;
    }

    public void setMchntid(String mchntid) {
        this.mchntid = mchntid;
    }

    public String getMch_userid() {
        return mch_userid;
    }

    public void setMch_userid(String mch_userid) {
        this.mch_userid = mch_userid;
    }

    public String getMch_username() {
        return mch_username;
    }

    public void setMch_username(String mch_username) {
        this.mch_username = mch_username;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDefaultcity() {
        return defaultcity;
    }

    public void setDefaultcity(String defaultcity) {
        this.defaultcity = defaultcity;
    }

    public String getWhitecitylist() {
        return whitecitylist;
    }

    public void setWhitecitylist(String whitecitylist) {
        this.whitecitylist = whitecitylist;
    }

    public String getChnltype() {
        return chnltype;
    }

    public void setChnltype(String chnltype) {
        this.chnltype = chnltype;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMobiletype() {
        return mobiletype;
    }

    public void setMobiletype(String mobiletype) {
        this.mobiletype = mobiletype;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getCardapptype() {
        return cardapptype;
    }

    public void setCardapptype(String cardapptype) {
        this.cardapptype = cardapptype;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsneeddata() {
        return isneeddata;
    }

    public void setIsneeddata(String isneeddata) {
        this.isneeddata = isneeddata;
    }

    public String getSdk_info() {
        return sdk_info;
    }

    public void setSdk_info(String sdk_info) {
        this.sdk_info = sdk_info;
    }

    public String getCloudCardno() {
        return cloudCardno;
    }

    public void setCloudCardno(String cloudCardno) {
        this.cloudCardno = cloudCardno;
    }

    public String getVcardno() {
        return vcardno;
    }

    public void setVcardno(String vcardno) {
        this.vcardno = vcardno;
    }

    public String getVfcCardType() {
        return vfcCardType;
    }

    public void setVfcCardType(String vfcCardType) {
        this.vfcCardType = vfcCardType;
    }

    public String getConsumeAmt() {
        return consumeAmt;
    }

    public void setConsumeAmt(String consumeAmt) {
        this.consumeAmt = consumeAmt;
    }

    public String getGoods_body() {
        return goods_body;
    }

    public void setGoods_body(String goods_body) {
        this.goods_body = goods_body;
    }

    public String getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(String goods_detail) {
        this.goods_detail = goods_detail;
    }

    public String getSyssesq() {
        return syssesq;
    }

    public void setSyssesq(String syssesq) {
        this.syssesq = syssesq;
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

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getCloudCard() {
        return cloudCard;
    }

    public void setCloudCard(String cloudCard) {
        this.cloudCard = cloudCard;
    }

    public String getVfcCard() {
        return vfcCard;
    }

    public void setVfcCard(String vfcCard) {
        this.vfcCard = vfcCard;
    }

    /**
     * The accessors do no copying or checks. getQuerylist returns the stored list itself, so
     * changes made through it show up here.
     */
    public List<VfcCardInfo> getQuerylist() {
        return querylist;
    }

    public void setQuerylist(List<VfcCardInfo> querylist) {
        this.querylist = querylist;
    }
}
