package com.cydaren.reactapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.visitorlando.destinationapp";
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE = "com.cydaren.reactapp";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "5.0.6";
}
