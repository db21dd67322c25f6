package com.lorveno.multiple_media_picker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorveno.multiple_media_picker";
  public static final String BUILD_TYPE = "release";
}
