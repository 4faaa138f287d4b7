/*
 * Plain record bean in which money and time stay as the server's text. type is a primitive int, so
 * a row whose JSON has no type, such as the trailing tip row, reads 0 and matches neither 1 nor 2.
 */
package com.nordalix.mybus.myecard;

/**
 * 一条卡记录：type 1 消费（线路 line）、2 充值，金额 money（元），时间 time；列表末尾的提示行只有 cardNo（提示文字）
 */
public class MyCardHistoryEntity {

    private String cardNo;
    /**
     * 0 here marks a row that is neither a consumption nor a top-up, such as the tip row.
     */
    private int type;
    private String line;
    private String money;
    private String time;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
