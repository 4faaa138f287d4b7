/*
 * Stand-in for com.tool.model.AttachInfo of the cloud-card vendor's tool jar (not served): the attach field of
 * a pledge payment, read from JSON with Gson.
 */
package com.tool.model;

public class AttachInfo {

    private String whiteUserFlag;

    public String getWhiteUserFlag() {
        return whiteUserFlag;
    }
}
