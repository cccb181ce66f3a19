// Stand-in for the Shumei device-fingerprint SDK network probe (missing from the in-tree part): the wlan0
// hardware address, or "" when it cannot be read.
package com.ishumei.device;

import java.net.NetworkInterface;

public class NetworkProbe {
    private static final NetworkProbe instance = new NetworkProbe();

    public static NetworkProbe getInstance() {
        return instance;
    }

    public String getMacAddress() {
        try {
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
