package com.miteren.kidsstorybook;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.miteren.storybook1";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "KidsStoryBook_Free_Google";
  public static final int VERSION_CODE = 900401;
  public static final String VERSION_NAME = "4.0.1";
}
