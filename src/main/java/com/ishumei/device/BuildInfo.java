package com.ishumei.device;

import android.os.Build;

import com.ishumei.log.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

public class BuildInfo {
    private static BuildInfo instance = null;

    public static BuildInfo getInstance() {
        if (instance == null) {
            synchronized (BuildInfo.class) {
                if (instance == null)
                    instance = new BuildInfo();
            }
        }
        return instance;
    }
    public HashMap<String, String> getBuildInfo() {
        HashMap<String, String> BuildInfos = new HashMap<String, String>();
        try {
            Class<?> BuildClass = Build.class;
            Field[] Fields = BuildClass.getDeclaredFields();
            for (Field f : Fields) {
                f.setAccessible(true);
                String name = f.getName().toLowerCase(Locale.ROOT);
                if ("board,device,hardware,model,serial,band,brand,display,manufacturer,product,fingerprint,cpu_abi,cpu_abi2".contains(name)) {
                    BuildInfos.put(name,f.get(null).toString());
                }
            }
        } catch (Exception e) {
            Logger.error("Build-Info", "get build info failed: " + e.getMessage());
        }
        return BuildInfos;
    }
}
