/*
 * Field-less marker type; its class alone identifies the message.
 */
package com.nordalix.ad.sdk.bean;

public class DataReloadEvent {
}
