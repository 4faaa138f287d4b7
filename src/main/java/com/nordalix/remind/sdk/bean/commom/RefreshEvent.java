/*
 * Event holding one closeRefresh flag, false by default; its setter returns the same instance for
 * chaining.
 */
package com.nordalix.remind.sdk.bean.commom;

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
