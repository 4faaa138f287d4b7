/*
 * Immutable event carrying one status text, fixed at construction.
 */
package com.nordalix.mybus.event;

/**
 * 乘车卡绑定状态变化（banding / unBanding）
 */
public class BusCardStateEvent {
    private final String message;

    public BusCardStateEvent(String message) {
        this.message = message;
    }
}
