package com.ixvavel.sixninexiu.common.util;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;

/**
 * A live-room part that listens on the app's message bus: it registers for the actions its
 * initFilter adds when it is built, if it asks to, and receives them in onReceive.
 */
public class ReceiverBaseFragment implements Broadcaster.ReceiverCallback {

    protected BroadcastReceiver receiver;

    public ReceiverBaseFragment() {
        if (shouldRegister() || isRegisterBusEvent()) {
            MessageBus.init();
            receiver = MessageBus.getInstance().getBus().createReceiver(this);
            IntentFilter filter = new IntentFilter();
            initFilter(filter);
            MessageBus.getInstance().getBus().register(receiver, filter);
        }
    }

    @Override
    public void onReceive(String action, int type, Bundle data) {
    }

    public void initFilter(IntentFilter filter) {
    }

    /**
     * Called by a part when it is done with the bus (the room closes).
     */
    public void onEvent() {
    }

    public boolean shouldRegister() {
        return false;
    }

    public boolean isRegisterBusEvent() {
        return false;
    }
}
