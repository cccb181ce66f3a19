// Stand-in for the Alibaba feedback SDK. Its feedback page is server-hosted and not reachable here: opening it
// does nothing.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;

public class FeedbackAPI {
    public static Context mContext;

    public static void init(Application application, String appKey) {
        mContext = application;
    }

    public static void openFeedbackActivity() {
    }

    public static void cleanActivity() {
    }
}
