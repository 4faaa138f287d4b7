/*
 * Fieldless class; an instance carries nothing beyond its type.
 */
package com.nordalix.buscode.driver.sdk.bean;

public class NetChangeEvent {
}
