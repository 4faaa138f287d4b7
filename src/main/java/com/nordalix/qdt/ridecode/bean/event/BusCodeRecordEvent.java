/*
 * Empty marker event whose type alone carries the meaning.
 */
package com.nordalix.qdt.ridecode.bean.event;

public class BusCodeRecordEvent {
}
