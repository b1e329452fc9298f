package com.xy51.box.container;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lordalia.sango2";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "hlsg2";
    public static final int VERSION_CODE = 2528;
    public static final String VERSION_NAME = "2.5.2.8";
}
