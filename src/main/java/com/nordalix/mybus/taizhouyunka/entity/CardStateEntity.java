/*
 * Carries a cloud card status reply. Text fields stay null when absent, while the int fields
 * default to 0.
 */
package com.nordalix.mybus.taizhouyunka.entity;

import java.io.Serializable;

/**
 * 云卡状态：code 1000 查询成功（sub_code card-not-exists 表示没有卡），card_no 卡号，balance 余额（分），status 卡状态（见 CardStaticData）
 */
public class CardStateEntity implements Serializable {

    private String code;
    private String msg;
    /**
     * A success code alone does not mean a card exists; sub_code must also be checked for
     * card-not-exists.
     */
    private String sub_code;
    private String sub_msg;
    private String card_no;
    /**
     * The balance is in fen as an int, so 1250 is 12.50 yuan. A missing balance reads as 0, the
     * same as an empty card.
     */
    private int balance;
    /**
     * Defaults to 0 when absent, so check code before trusting 0 as a real state.
     */
    private int status;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSub_code() {
        return sub_code;
    }

    public void setSub_code(String sub_code) {
        this.sub_code = sub_code;
    }

    public String getSub_msg() {
        return sub_msg;
    }

    public void setSub_msg(String sub_msg) {
        this.sub_msg = sub_msg;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
