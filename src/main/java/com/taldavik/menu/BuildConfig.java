package com.taldavik.menu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taldavik.menu";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2404101;
  public static final String VERSION_NAME = "24.0.4.101";
}
