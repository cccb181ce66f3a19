/*
 * A lazily created singleton around a private SharedPreferences file named "properties", opened
 * from the application context. getProperty returns null for unknown keys, and setProperty writes
 * asynchronously through apply.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;

/**
 * Small key/value store of app-wide properties, kept across launches.
 */
public class PropertiesConfig {

    private static PropertiesConfig instance;

    private final SharedPreferences prefs;

    private PropertiesConfig() {
        prefs = ZalvoTiaApplication.appContext.getSharedPreferences("properties", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized PropertiesConfig getInstance() {
        if (instance == null) {
            instance = new PropertiesConfig();
        }
        return instance;
    }

    public String getProperty(String key) {
        return prefs.getString(key, null);
    }

    public void setProperty(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
