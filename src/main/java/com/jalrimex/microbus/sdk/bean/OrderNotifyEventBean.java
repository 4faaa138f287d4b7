/*
 * Carries a notify flag and an int type, defaulting to false and 0; both setters return this, so
 * they chain in one expression.
 */
package com.jalrimex.microbus.sdk.bean;

public class OrderNotifyEventBean {
    private boolean notify;
    private int type;

    public boolean isNotify() {
        return notify;
    }

    public OrderNotifyEventBean setNotify(boolean notify) {
        this.notify = notify;
        return this;
    }

    public int getType() {
        return type;
    }

    public OrderNotifyEventBean setType(int type) {
        this.type = type;
        return this;
    }
}
