// Stand-in for the Getui push SDK: accepts every call; no push service runs, so nothing is ever delivered.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private boolean pushOn = true;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userPushService) {
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) {
        return true;
    }

    public void stopService(Context context) {
    }
}
