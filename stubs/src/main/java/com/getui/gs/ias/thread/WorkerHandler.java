// Stand-in for the Getui GS/IAS SDK worker handler (missing from the in-tree part): runs posted tasks on the
// worker looper.
package com.getui.gs.ias.thread;

import android.os.Handler;
import android.os.Looper;

class WorkerHandler extends Handler {
    WorkerHandler(WorkerQueue queue, Looper looper) {
        super(looper);
    }
}
