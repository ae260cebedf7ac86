package com.sec.android.app.wallpaperchooser;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sec.android.app.wallpaperchooser";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "KFHD";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "";
  // Fields from product flavor: KFHD
  public static final String FLAVOR_overlay = "K";
  public static final String FLAVOR_resolution = "FHD";
}
