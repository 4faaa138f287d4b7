/*
 * Carries a list of OrderInfoBean entries plus a closeDialog flag, each set through a setter that
 * returns this.
 */
package com.nordalix.valetdriving.sdk.bean;

import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;

import java.util.List;

/**
 * fileName：OrderNewEvent <br/>
 * describe: 接单，创建订单后  最新的几个订单eventBus<br/>
 */
public class OrderNewEvent {
    /**
     * The list reference is stored as given, so later changes the sender makes to that list show
     * through the getter; it is null until set.
     */
    private List<OrderInfoBean> orderInfoBeanList;

    public List<OrderInfoBean> getOrderInfoBeanList() {
        return orderInfoBeanList;
    }

    public OrderNewEvent setOrderInfoBeanList(List<OrderInfoBean> orderInfoBeanList) {
        this.orderInfoBeanList = orderInfoBeanList;
        return this;
    }

    /**
     * False by default when setCloseDialog is never called.
     */
    private boolean closeDialog;

    public boolean isCloseDialog() {
        return closeDialog;
    }

    public OrderNewEvent setCloseDialog(boolean closeDialog) {
        this.closeDialog = closeDialog;
        return this;
    }
}
