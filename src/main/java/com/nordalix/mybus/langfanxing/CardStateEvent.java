/*
 * Event object carrying one message string, set only in the constructor; it exposes no getter.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 廊坊公交钱包银行卡绑定状态变化（banding）
 */
public class CardStateEvent {
    private final String message;

    public CardStateEvent(String message) {
        this.message = message;
    }
}
