package com.sylario.sdk;

import android.app.Application;
import android.provider.Settings;

import com.facebook.drawee.backends.pipeline.Fresco;

public class Sylario {
    public static void init(Application application, String ticket, String sdkappid, String secret) {
        Fresco.initialize(application);

        String mac = Settings.System.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        SylarioRepository.initialize(mac, ticket, sdkappid, secret);
    }
}
