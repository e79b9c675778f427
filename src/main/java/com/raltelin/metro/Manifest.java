/*
 * Defines one permission name as a string constant.
 */
package com.raltelin.metro;

public final class Manifest {
  public static final class permission {
    public static final String metro = "getui.permission.GetuiService.com.raltelin.metro";
  }
}
