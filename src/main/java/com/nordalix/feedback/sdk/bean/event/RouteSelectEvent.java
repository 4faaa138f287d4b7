/*
 * Event carrying one RouteBean, null until setRouteBean is called, and the setter returns the
 * event for chaining.
 */
package com.nordalix.feedback.sdk.bean.event;

import com.nordalix.feedback.sdk.bean.feedback.RouteBean;

public class RouteSelectEvent {

    private RouteBean routeBean;

    public RouteSelectEvent setRouteBean(RouteBean routeBean) {
        this.routeBean = routeBean;
        return this;
    }

    public RouteBean getRouteBean() {
        return routeBean;
    }
}
