/*
 * One write-only body serves every card operation: the constructor fixes pkgName from the Context,
 * and each setter fills one field for the chosen opType. There are no getters, because Gson reads
 * the fields by reflection. The Gson behind GsonConverterFactory.create() leaves null fields out,
 * so only the fields a caller set are sent, plus pkgName and notifyState.
 */
package com.nordalix.mybus.myecard;

import android.content.Context;

/**
 * 公交卡服务的请求体（JSON）：opType 为操作（list、balance、record、unbind、notify、appeal、login），
 * 其余为该操作用到的字段；pkgName 为客户端包名
 */
public class MyRequsetBodyEntity {

    private String pkgName;
    private String accessToken;
    private String cityCode;
    private String opType;
    private String cardNo;
    private String cardName;
    private String phone;
    private String realName;
    private String identityCard;
    private String lineNo;
    private String useTime;
    private String cardImg;
    private String ifRecord;
    /**
     * A primitive int, so it is always written, as 0 when never set.
     */
    private int notifyState;
    private String searcType;

    /**
     * A Context is required up front, so pkgName is set before any other field.
     */
    public MyRequsetBodyEntity(Context context) {
        pkgName = context.getPackageName();
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public void setIfRecord(String ifRecord) {
        this.ifRecord = ifRecord;
    }

    public void setNotifyState(int notifyState) {
        this.notifyState = notifyState;
    }

    public void setSearcType(String searcType) {
        this.searcType = searcType;
    }
}
