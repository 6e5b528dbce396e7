package com.welletec.textordie;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welletec.textordie";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "24.47.0";
  public static final int VERSION_CODE = 345;

}
