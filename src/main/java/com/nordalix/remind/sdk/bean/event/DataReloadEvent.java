/*
 * Event with no fields, so its type alone carries the message.
 */
package com.nordalix.remind.sdk.bean.event;

public class DataReloadEvent {

    public DataReloadEvent() {

    }


}
