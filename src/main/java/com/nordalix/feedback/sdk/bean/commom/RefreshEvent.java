/*
 * Event carrying one closeRefresh flag, whose setter returns the event for chaining.
 */
package com.nordalix.feedback.sdk.bean.commom;

public class RefreshEvent {

    private boolean closeRefresh;

    public boolean isCloseRefresh() {
        return closeRefresh;
    }

    public RefreshEvent setCloseRefresh(boolean closeRefresh) {
        this.closeRefresh = closeRefresh;
        return this;
    }
}
