/*
 * Reads Android system properties by reflecting on the hidden android.os.SystemProperties class
 * and its static get(String) method. It reads either one key at a time or a map over a fixed list
 * of keys. Failures are logged and turned into an empty string or a partial map instead of an
 * exception.
 */
package com.ishumei.device;

import android.content.Context;

import com.ishumei.util.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;

public class SystemProperties {

    private static SystemProperties instance = null;

    public static SystemProperties getInstance() {
        if (instance == null) {
            synchronized (SystemProperties.class) {
                if (instance == null) {
                    instance = new SystemProperties();
                }
            }
        }
        return instance;
    }

    public String getSystemProperty(String key) {
        String value = "";

        try {
            // The class is not part of the public SDK, so it is looked up by name through the
            // class loader that loaded Context.
            Class<?> spClz = Context.class.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class);
            method.setAccessible(true);
            // get is static, so the target passed to invoke is ignored; a null result is mapped to
            // an empty string below.
            value = (String) method.invoke(spClz, key);
        } catch (Exception e) {
            Logger.d("SystemProperties", "getSystemProperty " + key + " failed: " + e);
            return value;
        }

        return value == null ? "" : value;
    }

    public HashMap<String, String> getSystemPropertyMap() {
        HashMap<String, String> map = new HashMap<>();

        try {
            Class<?> spClz = Context.class.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class);

            String[] keys = new String[]{
                    "ro.debuggable",
                    "ro.serialno",
                    "ro.boot.hardware",
                    "ro.boot.serialno",
                    "ro.kernel.qemu",
                    "ro.kernel.androidboot.hardware",
                    "ro.product.device",
                    "ro.build.tags",
                    "ro.build.date.utc",
                    "gsm.network.type",
                    "gsm.sim.state",
                    "gsm.device.sn",
                    "persist.sys.country",
                    "persist.sys.language",
                    "sys.usb.state",
                    "net.dns1",
                    "net.hostname",
                    "net.eth0.gw",
                    "net.gprs.local-ip"};

            String value;
            method.setAccessible(true);
            // Only non-empty values are stored, so an absent key means unset or empty; an
            // exception partway through stops the loop and returns the entries gathered so far.
            for (String key : keys) {
                value = (String) method.invoke(spClz, key);
                if (value != null && !value.isEmpty()) {
                    map.put(key, value);
                }
            }

        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        return map;
    }
}
