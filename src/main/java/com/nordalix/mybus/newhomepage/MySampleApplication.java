/*
 * Declares an empty class with no fields or methods.
 */
package com.nordalix.mybus.newhomepage;

public class MySampleApplication {
}
