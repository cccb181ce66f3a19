// Stand-in for the Getui GS/IAS SDK advertising-id lookup task (missing from the in-tree part): binds the
// service off the main thread and reports failure when it cannot be bound.
package com.getui.gs.ias.util;

import android.content.Context;

class AdIdTask implements Runnable {
    private final Context context;
    private final AdIdCallback callback;

    AdIdTask(Context context, AdIdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!AdIdFetcher.bindAdIdService(context, callback) && callback != null) {
            callback.onFailure();
        }
    }
}
