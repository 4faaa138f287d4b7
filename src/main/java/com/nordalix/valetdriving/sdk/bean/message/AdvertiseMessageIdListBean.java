/*
 * Groups a hasFirst flag, one AdvertiseMessageBean and a list of AdvertiseMessageIdBean entries
 * behind plain getters and void setters. Unlike the event classes, these setters cannot be
 * chained.
 */
package com.nordalix.valetdriving.sdk.bean.message;

import java.util.List;

public class AdvertiseMessageIdListBean {

    private boolean hasFirst;
    private AdvertiseMessageBean advertiseMessage;
    /**
     * Null until setIds runs, so code that iterates it has to handle that case.
     */
    private List<AdvertiseMessageIdBean> ids;

    public List<AdvertiseMessageIdBean> getIds() {
        return ids;
    }

    public void setIds(List<AdvertiseMessageIdBean> ids) {
        this.ids = ids;
    }

    public boolean isHasFirst() {
        return hasFirst;
    }

    public void setHasFirst(boolean hasFirst) {
        this.hasFirst = hasFirst;
    }

    public AdvertiseMessageBean getAdvertiseMessage() {
        return advertiseMessage;
    }

    public void setAdvertiseMessage(AdvertiseMessageBean advertiseMessage) {
        this.advertiseMessage = advertiseMessage;
    }
}
