package com.jalnero.atrance.enfr.free;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalnero.atrance.enfr.free";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.9804";
  public static final int VERSION_CODE = 200009804;
}
