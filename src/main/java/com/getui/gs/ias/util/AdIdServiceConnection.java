/*
 * Receives the binder from the advertising-ID service and reads the ID and the limit-tracking flag
 * through AdIdBinderProxy. It then reports onSuccess or onFailure and unbinds itself. Each of the
 * three steps has its own catch, so a failure in one does not skip the later ones.
 */
package com.getui.gs.ias.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AdIdServiceConnection implements ServiceConnection {

    final AdIdCallback callback;
    final Context context;

    AdIdServiceConnection(AdIdCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        AdIdInfo adInfo = null;
        try {
            AdIdBinderProxy proxy = new AdIdBinderProxy(iBinder);
            // Any exception while reading leaves adInfo null, and that null becomes an onFailure
            // call below.
            adInfo = new AdIdInfo(proxy.getAdId(), proxy.getLimitAdTracking(true));
        } catch (Exception exception) {
            Logger.log(exception.toString());
        }

        try {
            if (adInfo != null) {
                this.callback.onSuccess(adInfo);
            } else {
                this.callback.onFailure();
            }
        } catch (Exception exception) {
            Logger.log(exception.toString());
        }

        try {
            // Unbinding here makes the connection single-use, so a new lookup needs a new
            // connection.
            this.context.unbindService(this);
        } catch (Exception exception) {
            Logger.log(exception.toString());
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
