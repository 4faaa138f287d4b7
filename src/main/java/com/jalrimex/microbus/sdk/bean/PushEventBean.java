/*
 * Carries a url string and a back flag, defaulting to null and false; each setter returns this for
 * chaining.
 */
package com.jalrimex.microbus.sdk.bean;

public class PushEventBean {
    private String url;
    private boolean back;

    public String getUrl() {
        return url;
    }

    public PushEventBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public boolean isBack() {
        return back;
    }

    public PushEventBean setBack(boolean back) {
        this.back = back;
        return this;
    }
}
