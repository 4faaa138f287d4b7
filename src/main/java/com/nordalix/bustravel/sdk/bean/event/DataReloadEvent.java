/*
 * Empty class with no state, so only its type tells it apart.
 */
package com.nordalix.bustravel.sdk.bean.event;

public class DataReloadEvent {
}
