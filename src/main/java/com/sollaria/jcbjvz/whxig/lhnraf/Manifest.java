/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.sollaria.jcbjvz.whxig.lhnraf;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.qjwafw.ntqwi.ojaihw.xskden.permission.C2D_MESSAGE";
  }
}
