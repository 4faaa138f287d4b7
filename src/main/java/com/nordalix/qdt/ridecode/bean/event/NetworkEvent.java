/*
 * Event carrying whether the network is connected. The setter returns this for chaining.
 */
package com.nordalix.qdt.ridecode.bean.event;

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
