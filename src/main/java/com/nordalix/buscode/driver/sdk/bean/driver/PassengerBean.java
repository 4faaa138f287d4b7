/*
 * A passenger's contact phone and party size. Both are strings and can only be read through
 * getters.
 */
package com.nordalix.buscode.driver.sdk.bean.driver;

/**
 * 上车或下车的乘客：联系电话和同行人数
 */
public class PassengerBean {

    private String phone;
    private String passengerNumber;

    public String getPhone() {
        return phone;
    }

    public String getPassengerNumber() {
        return passengerNumber;
    }
}
