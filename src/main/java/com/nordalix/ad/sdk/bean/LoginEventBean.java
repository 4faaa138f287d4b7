package com.nordalix.ad.sdk.bean;

/**
 * Message carrying a mobile number; the setter returns this for chaining.
 */
public class LoginEventBean {

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public LoginEventBean setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
