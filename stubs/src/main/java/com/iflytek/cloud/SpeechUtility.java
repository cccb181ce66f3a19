// Stand-in for the iFlytek speech SDK setup: accepts the app id.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static final SpeechUtility instance = new SpeechUtility();

    public static SpeechUtility createUtility(Context context, String params) {
        return instance;
    }
}
