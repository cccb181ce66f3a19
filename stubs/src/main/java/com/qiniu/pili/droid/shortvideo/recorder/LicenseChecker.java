// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): the licence check. No licence here:
// it always refuses.
package com.qiniu.pili.droid.shortvideo.recorder;

class LicenseChecker {
    private static final LicenseChecker instance = new LicenseChecker();

    static LicenseChecker getInstance() {
        return instance;
    }

    boolean isAuthorized() {
        return false;
    }
}
