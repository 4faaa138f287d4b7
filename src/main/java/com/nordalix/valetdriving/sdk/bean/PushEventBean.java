/*
 * Carries a route url string and a back flag for a received push, filled by setters that return
 * this.
 */
package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：PushEventBean <br/>
 * describe: 收到极光推送eventBus<br/>
 */
public class PushEventBean {
    //url路由地址
    private String url;
    //back 在首页 是否需要返回上一层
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

    /**
     * back starts false, so an event built only with setUrl does not ask to go back.
     */
    public PushEventBean setBack(boolean back) {
        this.back = back;
        return this;
    }
}
