// Stand-in for the Shumei device-fingerprint SDK context holder (missing from the in-tree part).
package com.ishumei.core;

import android.content.Context;

public class AppContextHolder {
    public static Context context;
}
