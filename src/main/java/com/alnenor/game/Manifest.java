/*
 * Holds the custom permission name string declared under the app's package.
 */
package com.alnenor.game;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.alnenor.game.openadsdk.permission.TT_PANGOLIN";
  }
}
