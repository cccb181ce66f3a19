// Stand-in for the Shumei device-fingerprint SDK hash helper (missing from the in-tree part): hex MD5.
package com.ishumei.util;

import java.security.MessageDigest;

public class HashUtils {
    public static String md5(String value) {
        if (value == null) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
