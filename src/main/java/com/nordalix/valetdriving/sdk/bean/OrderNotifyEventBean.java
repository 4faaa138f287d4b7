/*
 * Carries a notify flag and an int mode taken from the values listed at the type field, with
 * chaining setters.
 */
package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：OrderNotifyEventBean <br/>
 * describe: 订单消息free,eventBus<br/>
 */
public class OrderNotifyEventBean {
    private boolean notify;
    //type=0 不动模式
    //type=1 震动模式
    //type=2 静音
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

    /**
     * Any int is accepted; values outside 0 to 2 are not rejected here.
     */
    public OrderNotifyEventBean setType(int type) {
        this.type = type;
        return this;
    }
}
