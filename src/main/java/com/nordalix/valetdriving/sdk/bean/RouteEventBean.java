/*
 * Carries one route location payload string in jsonLocat, the same shape as NavEventBean, with a
 * setter that returns this.
 */
package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：RouteEventBean <br/>
 * describe: 寻轿行程 路线地址点eventBus<br/>
 */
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
