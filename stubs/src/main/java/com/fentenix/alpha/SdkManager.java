// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: the hub's context holder
// (nothing in the app initialises the hub, so it holds no context).
package com.fentenix.alpha;

import android.content.Context;

public class SdkManager {
    private static final SdkManager instance = new SdkManager();
    private Context context;

    public static SdkManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
