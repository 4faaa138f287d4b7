/*
 * Event holding whether the network is connected; its setter returns this, so the event can be
 * built in a chain.
 */
package com.nordalix.adclean.sdk.bean.event;

/**
 * 网络状态改变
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
