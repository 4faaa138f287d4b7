/*
 * Declares an empty public class with no fields or methods.
 */
package com.nordalix.mybus.defines;

public class SoundUtil {
}
