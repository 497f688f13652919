package cn.zaldarix.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.zaldarix.wuhan";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "WU_HAN";
    public static final int VERSION_CODE = 20;
    public static final String VERSION_NAME = "0.830704";
}
