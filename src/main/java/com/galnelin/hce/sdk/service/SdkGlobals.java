/*
 * Holds three mutable static fields shared process-wide, read and written through the class
 * itself.
 */
package com.galnelin.hce.sdk.service;

public class SdkGlobals {

  public static long interval = 1;
  public static String label = "";
  public static long startTime;
}
