package com.ixvavel.sixninexiu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class PushConfig {

  public static final class GetuiConfig {
    /**
     * The permission string ends with the application ID and must change if that ID changes.
     */
    public static final String PERMISSION_GETUI = "getui.permission.GetuiService.com.ns.mmlive";
  }
}
