/*
 * Event holding one int state, 0 until set, whose setter returns the instance for chaining.
 */
package com.nordalix.remind.sdk.bean.event;

/**
 * 通知栏开关
 */

public class NotifyStateEvent {

    private int state;


    public int getState() {
        return state;
    }

    public NotifyStateEvent setState(int state) {
        this.state = state;
        return this;
    }
}
