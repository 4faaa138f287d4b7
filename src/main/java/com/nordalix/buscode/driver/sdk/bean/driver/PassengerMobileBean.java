/*
 * Response data of getPassengerMobileData: one PassengerBean list for boarding users and one for
 * alighting users, each null until set.
 */
package com.nordalix.buscode.driver.sdk.bean.driver;

import java.util.List;

public class PassengerMobileBean {
    /**
     * 手机号数组
     */
    private List<PassengerBean> getOnUsers, getOfUsers;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<PassengerBean> getGetOnUsers() {
        return getOnUsers;
    }

    public void setGetOnUsers(List<PassengerBean> getOnUsers) {
        this.getOnUsers = getOnUsers;
    }

    public List<PassengerBean> getGetOfUsers() {
        return getOfUsers;
    }

    public void setGetOfUsers(List<PassengerBean> getOfUsers) {
        this.getOfUsers = getOfUsers;
    }
}
