/*
 * Event object with one flag, false by default; the setter returns this, so one chained expression
 * builds it.
 */
package com.nordalix.bustravel.sdk.bean.commom;

public class RefreshEvent {

    private boolean closeRefresh;         //关闭刷新


    public boolean isCloseRefresh() {
        return closeRefresh;
    }

    public RefreshEvent setCloseRefresh(boolean closeRefresh) {
        this.closeRefresh = closeRefresh;
        return this;
    }

}
