/*
 * Event carrying a connect flag that is false by default, and setConnect returns the event for
 * chaining.
 */
package com.nordalix.feedback.sdk.bean.event;

/***
 * 网络连接事件
 */
public class NetworkEvent {
    private boolean connect;

    public boolean isConnect() {
        return connect;
    }

    public NetworkEvent setConnect(boolean connect) {
        this.connect = connect;
        return this;
    }
}
