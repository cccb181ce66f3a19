/*
 * A process-wide singleton that holds one Broadcaster. init must run before getInstance, which
 * returns null until then. Repeated init calls keep the first instance. The post overloads forward
 * to send, filling in DEFAULT_TYPE and a null bundle when they are left out.
 */
package com.ixvavel.sixninexiu.broadcast;

import android.os.Bundle;

/**
 * 消息总线
 *
 */

public class MessageBus {
    private static MessageBus instance;
    private Broadcaster bus = null;

    private MessageBus() {
        if (bus == null) {
            bus = new Broadcaster();
        }
    }

    public static void init() {
        if (instance == null) {
            instance = new MessageBus();
        }
    }

    public static MessageBus getInstance() {
        return instance;
    }

    public Broadcaster getBus() {
        return bus;
    }

    public  void post(String action, int type, Bundle bundle) {
        bus.send(action, type, bundle);
    }

    public  void post(String action, Bundle bundle) {
        bus.send(action, Broadcaster.DEFAULT_TYPE, bundle);
    }

    public  void post(String action) {
        post(action, Broadcaster.DEFAULT_TYPE, null);
    }
}
