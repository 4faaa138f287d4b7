/*
 * Stand-in for com.g.gysdk.GYResponse, Getui's one-tap login SDK (not served): the user id a call gives and
 * its message (JSON text).
 */
package com.g.gysdk;

public class GYResponse {

    private final String gyuid;
    private final String msg;

    GYResponse(String gyuid, String msg) {
        this.gyuid = gyuid;
        this.msg = msg;
    }

    public String getGyuid() {
        return gyuid;
    }

    public String getMsg() {
        return msg;
    }
}
