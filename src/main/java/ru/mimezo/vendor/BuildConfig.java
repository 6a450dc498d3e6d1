package ru.mimezo.vendor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.mimezo.vendor";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 50201;
  public static final String VERSION_NAME = "5.2.1";
}
