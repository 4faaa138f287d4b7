/*
 * Event carrying one closeRefresh flag. The setter returns this, so an event can be built and
 * posted in one expression.
 */
package com.nordalix.qdt.ridecode.bean.commom;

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
