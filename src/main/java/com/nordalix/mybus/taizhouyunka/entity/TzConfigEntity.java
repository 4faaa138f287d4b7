/*
 * Carries the cloud card configuration reply with every field kept as text; it is Serializable, so
 * it can be passed between pages.
 */
package com.nordalix.mybus.taizhouyunka.entity;

import java.io.Serializable;

/**
 * 云卡配置：code 1000 成功，协议与帮助页地址，最低余额（分），可选充值金额（分，逗号分隔）
 */
public class TzConfigEntity implements Serializable {

    private String code;
    private String msg;
    private String protocol_url;
    private String help_url;
    /**
     * The minimum balance in fen as text: "200" means 2.00 yuan once parsed.
     */
    private String leastAmt;
    /**
     * Comma-separated fen values: "1000,2000,5000" splits into three options of 10, 20 and 50
     * yuan. An empty or missing string yields no usable option.
     */
    private String recharge_amts;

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

    public String getProtocol_url() {
        return protocol_url;
    }

    public void setProtocol_url(String protocol_url) {
        this.protocol_url = protocol_url;
    }

    public String getHelp_url() {
        return help_url;
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public String getLeastAmt() {
        return leastAmt;
    }

    public void setLeastAmt(String leastAmt) {
        this.leastAmt = leastAmt;
    }

    public String getRecharge_amts() {
        return recharge_amts;
    }

    public void setRecharge_amts(String recharge_amts) {
        this.recharge_amts = recharge_amts;
    }
}
