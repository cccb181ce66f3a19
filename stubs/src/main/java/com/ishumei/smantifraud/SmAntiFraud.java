// Stand-in for the Shumei device-fingerprint SDK entry, SmAntiFraud (create, getDeviceId; SmOption.setOrganization).
// No Shumei server here: the id is the local one of SmidManager.
package com.ishumei.smantifraud;

import android.content.Context;

import com.ishumei.collector.SmidManager;
import com.ishumei.core.AppContextHolder;

public class SmAntiFraud {

    public static class SmOption {
        public void setOrganization(String organization) {
        }
    }

    public static boolean create(Context context, SmOption option) {
        AppContextHolder.context = context.getApplicationContext();
        SmidManager.getInstance().prepare();
        return true;
    }

    public static String getDeviceId() {
        return SmidManager.getInstance().getSmid();
    }
}
