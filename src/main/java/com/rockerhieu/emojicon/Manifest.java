package com.rockerhieu.emojicon;

/**
 * Permission name strings exposed as compile-time constants for use in code.
 */
public final class Manifest {
  public static final class permission {
    /**
      * Permission to access Getui Service
     */
    public static final String GetuiService = "getui.permission.GetuiService";
  }
}
