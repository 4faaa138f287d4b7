/*
 * Holds one string with a getter only; nothing here sets or checks it.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 离线乘车码：二维码串
 */
public class TjQrcodeEntity {
    private String QRCodeStr;

    public String getQRCodeStr() {
        return QRCodeStr;
    }
}
