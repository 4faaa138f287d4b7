/*
 * Immutable event carrying one text message, fixed at construction.
 */
package com.nordalix.mybus.event;

/**
 * 古力金信息变化
 */
public class GuliInfoEvent {
    private final String message;

    public GuliInfoEvent(String message) {
        this.message = message;
    }
}
