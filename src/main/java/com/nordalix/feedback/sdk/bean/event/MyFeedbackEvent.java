/*
 * Event carrying one string id, set through a chainable setter.
 */
package com.nordalix.feedback.sdk.bean.event;

public class MyFeedbackEvent {

    private String id;

    public String getId() {
        return id;
    }

    public MyFeedbackEvent setId(String id) {
        this.id = id;
        return this;
    }
}
