package com.galnelin.sdk.cardCos.util;

/**
 * 是否由手机自身读卡（读卡器模式）。读卡器模式下卡模拟不做消费交易；本模块只做卡模拟，不开读卡器模式。
 */
public class NfcSupport {

    public static boolean isSupported() {
        return false;
    }
}
