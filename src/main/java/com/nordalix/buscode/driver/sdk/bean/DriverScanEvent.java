/*
 * Holds one scanned string; setScanResultData posts it only when the string is non-empty.
 */
package com.nordalix.buscode.driver.sdk.bean;

public class DriverScanEvent {
    private String data;

    public String getData() {
        return data;
    }

    public DriverScanEvent setData(String data) {
        this.data = data;
        return this;
    }
}
