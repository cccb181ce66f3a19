// Stand-in for the Getui GS/IAS SDK settings holder (missing from the in-tree part): plain static fields.
package com.getui.gs.ias.core;

import android.content.Context;

public class Config {
    public static Context context;
    public static boolean debug;
    public static String sid;
    public static String etype;
    public static String aesKey;
    public static long keyExpireTime;
    public static String channel;
    public static String version;
    public static String cid;
    public static String keyExchangeUrl;
}
