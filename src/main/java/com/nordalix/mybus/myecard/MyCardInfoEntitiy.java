/*
 * Plain bean for one bound card, with every field kept as the server sent it.
 */
package com.nordalix.mybus.myecard;

/**
 * 用户绑定的一张公交卡：卡名、卡号、卡面颜色（#RRGGBB）、可查记录（1 消费，2 充值，3 两者）、消费提醒（1 开，0 关）
 */
public class MyCardInfoEntitiy {

    private String cardName;
    private String cardNo;
    /**
     * Left as text; turning it into a color value is up to the caller.
     */
    private String color;
    /**
     * A String, so its codes are compared as text such as "3", not as numbers.
     */
    private String ifRecord;
    /**
     * A primitive int, so a reply without it reads 0, the off state.
     */
    private int notifyState;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIfRecord() {
        return ifRecord;
    }

    public void setIfRecord(String ifRecord) {
        this.ifRecord = ifRecord;
    }

    public int getNotifyState() {
        return notifyState;
    }

    public void setNotifyState(int notifyState) {
        this.notifyState = notifyState;
    }
}
