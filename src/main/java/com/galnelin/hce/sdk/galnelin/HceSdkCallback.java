/*
 * Empty default bodies let a caller override only the results it needs; HceSdk reports issuing
 * through onCode.
 */
package com.galnelin.hce.sdk.galnelin;

/**
 * SDK操作的结果：onCode 给出结果码和说明，onComplete 给出完成时的数据；按需覆写
 */
public abstract class HceSdkCallback {

    public void onCode(String code, String msg) {
    }

    public void onComplete(Object response) {
    }
}
