/*
 * Holds one mobile string, null until set; the setter returns this, so creation and assignment
 * chain.
 */
package com.nordalix.buscode.driver.sdk.bean;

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
