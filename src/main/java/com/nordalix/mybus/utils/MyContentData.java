/*
 * Empty serializable marker type with no fields or behavior.
 */
package com.nordalix.mybus.utils;

import java.io.Serializable;

public class MyContentData implements Serializable
{
}
