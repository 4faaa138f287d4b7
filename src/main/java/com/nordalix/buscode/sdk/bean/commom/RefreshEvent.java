/*
 * Carries one closeRefresh flag; its setter returns the event so it can be built and set in one
 * expression.
 */
package com.nordalix.buscode.sdk.bean.commom;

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
