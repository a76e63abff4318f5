package com.chartboost.mediation.googlebiddingadapter;

public final class BuildConfig {

  /**
   * The name of the library package.
   */
  public static final String LIBRARY_PACKAGE_NAME = "com.chartboost.mediation.googlebiddingadapter";

  /**
   * Whether the library is a debug build.
   */
  public static final boolean DEBUG = false;

  /**
   * The library flavor.
   */
  public static final String FLAVOR = "remote";

  /**
   * The library build type.
   */
  public static final String BUILD_TYPE = "release";

  /**
   * The library version.
   */
  public static final String CHARTBOOST_MEDIATION_GOOGLE_BIDDING_ADAPTER_VERSION = "4.22.2.0.0";

}
