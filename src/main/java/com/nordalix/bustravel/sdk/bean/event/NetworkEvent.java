/*
 * Event object with one connection flag, false until set; the setter returns this for chaining.
 */
package com.nordalix.bustravel.sdk.bean.event;

/**
 * des 消息事情
 */
public class NetworkEvent {

    private boolean connect;         //是否连接

    public boolean isConnect() {
        return connect;
    }

    public NetworkEvent setConnect(boolean connect) {
        this.connect = connect;
        return this;
    }

}
