package com.milaria.veryevent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.milaria.veryevent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "c_lmpyq";
  public static final int VERSION_CODE = 60;
  public static final String VERSION_NAME = "4.6.2";
}
