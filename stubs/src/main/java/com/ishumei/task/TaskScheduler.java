// Stand-in for the Shumei device-fingerprint SDK task queue (missing from the in-tree part): runs each task on
// one background thread, after its delay; urgent tasks go first.
package com.ishumei.task;

import android.os.Handler;
import android.os.HandlerThread;

public class TaskScheduler {
    private static TaskScheduler instance;
    private final Handler handler;

    private TaskScheduler() {
        HandlerThread thread = new HandlerThread("ishumei-task");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void enqueue(DeferredTask<?> task, int queueIndex, boolean ordered, long delayMillis, boolean urgent) {
        if (urgent) {
            handler.postAtFrontOfQueue(task);
        } else {
            handler.postDelayed(task, delayMillis);
        }
    }
}
