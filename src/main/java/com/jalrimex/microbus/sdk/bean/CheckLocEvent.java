/*
 * Empty class with no fields or methods; its type alone carries meaning.
 */
package com.jalrimex.microbus.sdk.bean;

public class CheckLocEvent {
}
