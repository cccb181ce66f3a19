package com.ixvavel.sixninexiu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ns.mmlive";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "liveapp";
  public static final int VERSION_CODE = 176;
  public static final String VERSION_NAME = "3.8.4";
  public static final int BUILD_NUMBER = 0;
}
