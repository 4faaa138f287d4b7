/*
 * Holds one boolean, false by default; the setter returns this, so it chains.
 */
package com.nordalix.buscode.driver.sdk.bean;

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
