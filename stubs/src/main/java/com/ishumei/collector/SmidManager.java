// Stand-in for the Shumei device-fingerprint SDK device-id holder (missing from the in-tree part). The Shumei
// servers that issue the id are not reachable here: the id is the device's Android id.
package com.ishumei.collector;

import com.ishumei.device.SettingsInfo;

public class SmidManager {
    private static final SmidManager instance = new SmidManager();
    private String smid;

    public static SmidManager getInstance() {
        return instance;
    }

    public void prepare() {
        if (smid == null || smid.isEmpty()) {
            smid = SettingsInfo.getInstance().getAndroidId();
        }
    }

    public String getSmid() {
        return smid;
    }
}
