/*
 * Pairs an int executeType with a free-form extra string and only stores both, with executeType 0
 * and extra null until set.
 */
package com.nordalix.mybus.entity;

import java.io.Serializable;

public class SecretData implements Serializable {
    private int executeType;
    private String extra;

    public int getExecuteType() {
        return executeType;
    }

    public void setExecuteType(int executeType) {
        this.executeType = executeType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
