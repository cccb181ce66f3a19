// Stand-in for an unknown third-party activity tracker (analytics): it accepts the call and records nothing.
package com.thirdparty.sdk;

import android.app.Activity;

public class ActivityTracker {
    public static void track(Activity activity) {
    }
}
