package com.chartboost.mediation.vungleadapter;

public final class BuildConfig {

  /** The name of the library package. */
  public static final String LIBRARY_PACKAGE_NAME = "com.chartboost.mediation.vungleadapter";

  /** Whether the library is a debug build. */
  public static final boolean DEBUG = false;

  /** The library build type. */
  public static final String BUILD_TYPE = "release";

  /** The library flavor. */
  public static final String FLAVOR = "remote";

  /** The library version. */
  public static final String CHARTBOOST_MEDIATION_VUNGLE_ADAPTER_VERSION = "4.6.12.1.4";
}
