/*
 * Entry point to call once before using the SDK: it sets up Fresco, then builds the repository
 * singleton from the device's Android ID and the caller's credentials.
 */
package com.sylario.sdk;

import android.app.Application;
import android.provider.Settings;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

public class Sylario {
    public static void init(Application application, String ticket, String sdkappid, String secret) {
        Fresco.initialize(application, ServerAddress.fresco(application));

        String mac = Settings.System.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        SylarioRepository.initialize(mac, ticket, sdkappid, secret);
    }
}
