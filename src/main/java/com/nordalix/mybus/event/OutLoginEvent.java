/*
 * Immutable event carrying one text message, fixed at construction.
 */
package com.nordalix.mybus.event;

/**
 * 登录失效，服务端返回的提示
 */
public class OutLoginEvent {
    private final String message;

    public OutLoginEvent(String message) {
        this.message = message;
    }
}
