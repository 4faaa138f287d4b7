/*
 * Carries a single connected flag, set through a setter that returns the event itself.
 */
package com.nordalix.buscode.sdk.bean.event;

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
