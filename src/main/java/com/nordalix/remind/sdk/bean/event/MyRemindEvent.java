/*
 * Refresh event for the reminder page: RemindSdk posts it plain, or with routeError true from
 * notifyRouteError.
 */
package com.nordalix.remind.sdk.bean.event;

/**
 * 刷新我的提醒页面
 */

public class MyRemindEvent {

    private boolean routeError ;

    public boolean isRouteError() {
        return routeError;
    }

    public MyRemindEvent setRouteError(boolean routeError) {
        this.routeError = routeError;
        return this;
    }
}
