/*
 * Carries one mobile-number string through a setter that returns this for chaining; getMobile
 * returns null until it is set.
 */
package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：LoginEventBean <br/>
 * describe: 登录获取到手机号后发送eventBus给podule【无缝监听】<br/>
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
