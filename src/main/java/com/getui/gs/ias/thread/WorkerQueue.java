/*
 * Runs posted Runnables on a single background HandlerThread. getInstance creates one shared
 * instance the first time it is called. The constructor starts the thread before it asks for the
 * thread's Looper, and each task then runs on that thread when its delay has passed.
 */
package com.getui.gs.ias.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.getui.gs.ias.util.Logger;

public class WorkerQueue {
    private static volatile WorkerQueue instance;

    private HandlerThread thread;
    private Handler handler;

    public WorkerQueue() {
        thread = new WorkerThread(this, "GS-IAS-2.2.4.0");
        thread.start();
        // getLooper waits until the started thread has prepared its looper, which is why start
        // must be called first.
        handler = new WorkerHandler(this, thread.getLooper());
    }

    /**
     * Double-checked creation on a volatile field. Construction starts a thread, so only one
     * instance should be built.
     */
    public static WorkerQueue getInstance() {
        if (instance == null) {
            synchronized (WorkerQueue.class) {
                if (instance == null) {
                    instance = new WorkerQueue();
                }
            }
        }
        return instance;
    }

    public void post(final Runnable runnable) {
        // A zero delay puts the task behind any tasks that are already due.
        postDelayed(runnable, 0);
    }

    public void postDelayed(final Runnable runnable, long delayMillis) {
        try {
            if (handler != null) {
                handler.postDelayed(runnable, delayMillis);
            }
        } catch (Throwable t) {
            // Failures while posting are logged and the task is dropped, so the caller sees no
            // exception.
            Logger.log(t);
        }
    }
}
