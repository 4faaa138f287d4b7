package com.nordalix.buscode.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.nordalix.buscode.sdk";
  public static final String BUILD_TYPE = "release";
}
