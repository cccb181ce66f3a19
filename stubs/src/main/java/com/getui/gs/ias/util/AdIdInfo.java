// Stand-in for the Getui GS/IAS SDK advertising-id result (missing from the in-tree part).
package com.getui.gs.ias.util;

public class AdIdInfo {
    public final String adId;
    public final boolean limitAdTracking;

    public AdIdInfo(String adId, boolean limitAdTracking) {
        this.adId = adId;
        this.limitAdTracking = limitAdTracking;
    }
}
