/*
 * Holds one jsonLocat string, the same shape as NavEventBean; setJsonLocat returns this.
 */
package com.jalrimex.microbus.sdk.bean;

public class RouteEventBean {
    private String jsonLocat;

    public String getJsonLocat() {
        return jsonLocat;
    }

    public RouteEventBean setJsonLocat(String jsonLocat) {
        this.jsonLocat = jsonLocat;
        return this;
    }
}
