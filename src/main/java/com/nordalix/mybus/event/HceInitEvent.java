/*
 * Immutable event whose message is set once in the constructor and read back through getMessage.
 */
package com.nordalix.mybus.event;

/**
 * 需要初始化 HCE（openhce）
 */
public class HceInitEvent {
    private final String message;

    public HceInitEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
