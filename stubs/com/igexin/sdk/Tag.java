/*
 * Stand-in for com.igexin.sdk.Tag, the Getui push SDK's tag (vendor-hosted, not served): a name the app
 * subscribes to; with no push service it goes nowhere.
 */
package com.igexin.sdk;

public class Tag {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
