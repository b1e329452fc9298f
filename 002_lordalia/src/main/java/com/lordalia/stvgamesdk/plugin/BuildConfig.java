package com.lordalia.stvgamesdk.plugin;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.lordalia.calabash";
  public static final Boolean TVDEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "hlsg2";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
