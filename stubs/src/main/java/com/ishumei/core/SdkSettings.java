// Stand-in for the Shumei device-fingerprint SDK defaults (missing from the in-tree part): no hosts, no key.
package com.ishumei.core;

public class SdkSettings {
    public static String[] defaultHosts = new String[0];
    public static String defaultAppKey = null;
}
