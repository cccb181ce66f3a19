/*
 * Starts advertising-ID lookups. fetchAsync runs an AdIdTask on a new thread. bindAdIdService
 * binds to the advertising-ID service, and the result reaches the callback through
 * AdIdServiceConnection.
 */
package com.getui.gs.ias.util;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

public class AdIdFetcher {

    public static void fetchAsync(Context context, AdIdCallback callback) {
        new Thread(new AdIdTask(context, callback)).start();
    }

    public static boolean bindAdIdService(Context context, AdIdCallback callback) {
        // Returns false without calling the callback when it runs on the main thread, when the
        // context or callback is null, or when the package checked below is not installed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        } else if (context == null) {
            return false;
        } else if (callback == null) {
            return false;
        } else {
            try {
                context.getPackageManager().getPackageInfo("com.android.vending", 0);
            } catch (Exception e) {
                return false;
            }

            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            // The connection unbinds itself after its first callback.
            return context.bindService(intent, new AdIdServiceConnection(callback, context), Context.BIND_AUTO_CREATE);
        }
    }
}
