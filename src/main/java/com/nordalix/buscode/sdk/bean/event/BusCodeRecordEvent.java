/*
 * Carries no data; only its type tells it apart from other events.
 */
package com.nordalix.buscode.sdk.bean.event;

public class BusCodeRecordEvent {
}
