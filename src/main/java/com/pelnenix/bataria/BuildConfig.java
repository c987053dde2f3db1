package com.pelnenix.bataria;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.pelnenix.bataria";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "googleplay";
    public static final int VERSION_CODE = 445150;
    public static final String VERSION_NAME = "";
}
