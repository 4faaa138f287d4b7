/*
 * Stand-in for com.symetor.qrcodesdk.maker.CCBQRCodeMaker, the bank's ride-code SDK (not served), which makes the
 * prepaid card's codes: online from the bank's code service, offline from keys the bank hands to the device. Neither
 * can be had here, so both answer "not available": no code (null).
 */
package com.symetor.qrcodesdk.maker;

public class CCBQRCodeMaker {

    private static final CCBQRCodeMaker INSTANCE = new CCBQRCodeMaker();

    public static CCBQRCodeMaker getInstance() {
        return INSTANCE;
    }

    public String getOnLineQRCodeStr(String plainText) {
        return null;
    }

    public String getOutLineQRCodeStr(String mobileNo) {
        return null;
    }
}
