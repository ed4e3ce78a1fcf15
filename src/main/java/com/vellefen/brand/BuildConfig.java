package com.vellefen.brand;

public final class BuildConfig {
    public static final String BUILD_TYPE = "_miui";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String PACKAGE_NAME = "com.vellefen.brand";
    public static final int VERSION_CODE = 140;
    public static final String VERSION_NAME = "";
}
