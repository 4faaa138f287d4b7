/*
 * Event wrapping a list of BusInfoBean that RemindSdk.setOffBusData posts on the default EventBus.
 * The setter keeps the list it is given, so later changes to that list show through the event.
 */
package com.nordalix.remind.sdk.bean.event;

import com.nordalix.remind.sdk.bean.remind.BusInfoBean;

import java.util.List;

public class OffBusListEvent {

    private List<BusInfoBean> busInfoBeanList;

    public List<BusInfoBean> getBusInfoBeanList() {
        return busInfoBeanList;
    }

    public OffBusListEvent setBusInfoBeanList(List<BusInfoBean> busInfoBeanList) {
        this.busInfoBeanList = busInfoBeanList;
        return this;
    }

}
