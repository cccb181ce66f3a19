// Stand-in for the Shumei device-fingerprint SDK entry (SmAntiFraud; obfuscated names kept): create(context,
// option) is a(..), getDeviceId() is a(). No Shumei server here: the id is the local one of SmidManager.
package com.ishumei.g;

import android.content.Context;

import com.ishumei.collector.SmidManager;
import com.ishumei.core.AppContextHolder;

public class b_2 {

    /** SmOption: d(String) sets the organization. */
    public static class b_3 {
        public void d(String organization) {
        }
    }

    public static boolean a(Context context, b_3 option) {
        AppContextHolder.context = context.getApplicationContext();
        SmidManager.getInstance().prepare();
        return true;
    }

    public static String a() {
        return SmidManager.getInstance().getSmid();
    }
}
