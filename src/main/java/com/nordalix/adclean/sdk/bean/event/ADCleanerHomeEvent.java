/*
 * Event holding a refresh flag; setRefresh returns this, so the event can be built and posted in
 * one expression.
 */
package com.nordalix.adclean.sdk.bean.event;

public class ADCleanerHomeEvent {

    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }

    public ADCleanerHomeEvent setRefresh(boolean refresh) {
        this.refresh = refresh;
        return this;
    }
}
