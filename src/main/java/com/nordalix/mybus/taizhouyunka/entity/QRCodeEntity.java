/*
 * Carries a ride QR code reply; it is Serializable, so it can be passed between pages.
 */
package com.nordalix.mybus.taizhouyunka.entity;

import java.io.Serializable;

/**
 * 乘车码：code 1000 成功，qrcode_content 为 Base64 的二维码内容
 */
public class QRCodeEntity implements Serializable {

    private String code;
    private String msg;
    /**
     * Base64 text, which must be decoded to bytes before the code image is drawn; it is meaningful
     * only when code is "1000".
     */
    private String qrcode_content;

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

    public String getQrcode_content() {
        return qrcode_content;
    }

    public void setQrcode_content(String qrcode_content) {
        this.qrcode_content = qrcode_content;
    }
}
