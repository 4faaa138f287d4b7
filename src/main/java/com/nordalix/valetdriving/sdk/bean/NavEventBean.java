/*
 * Carries one route location payload as a string in jsonLocat, with a setter that returns this;
 * the value is null until set.
 */
package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：NavEventBean <br/>
 * describe: 行程路线控制点<br/>
 */
public class NavEventBean {
    private String jsonLocat;

    public String getJsonLocat() {
        return jsonLocat;
    }

    public NavEventBean setJsonLocat(String jsonLocat) {
        this.jsonLocat = jsonLocat;
        return this;
    }
}
