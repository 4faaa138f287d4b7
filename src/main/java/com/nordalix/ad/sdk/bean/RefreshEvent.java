package com.nordalix.ad.sdk.bean;

/**
 * Message with one flag, closeRefresh, which is false unless set; the setter returns this for
 * chaining.
 */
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
