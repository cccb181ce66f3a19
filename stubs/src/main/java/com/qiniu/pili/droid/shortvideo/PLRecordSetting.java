// Stand-in for the Qiniu PLDroidShortVideo SDK record settings.
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {
    private int displayMode;

    public int getDisplayMode() {
        return displayMode;
    }
}
