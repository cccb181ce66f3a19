// Stand-in for the Shumei device-fingerprint SDK native info (missing from the in-tree part): no native
// library here, so no SDK info.
package com.ishumei.dfp;

public class SMSDK {
    public static String getSdkInfo(boolean encrypted) {
        return null;
    }
}
