/*
 * Empty marker event that requestToken posts after a successful token call.
 */
package com.nordalix.qdt.ridecode.bean.event;

public class DataReloadEvent {
}
