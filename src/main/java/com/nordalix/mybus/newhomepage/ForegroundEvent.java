/*
 * Declares an empty event type with no fields or methods.
 */
package com.nordalix.mybus.newhomepage;

public class ForegroundEvent {

}
