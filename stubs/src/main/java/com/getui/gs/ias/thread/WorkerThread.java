// Stand-in for the Getui GS/IAS SDK worker thread (missing from the in-tree part): a named HandlerThread.
package com.getui.gs.ias.thread;

import android.os.HandlerThread;

class WorkerThread extends HandlerThread {
    WorkerThread(WorkerQueue queue, String name) {
        super(name);
    }
}
