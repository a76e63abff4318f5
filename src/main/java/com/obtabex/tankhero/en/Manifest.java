/*
 * Holds one permission name string as a constant for code to reference.
 */
package com.obtabex.tankhero.en;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE=
      "com.obtabex.tankhero.en.permission.C2D_MESSAGE";
  }
}
