// Stand-in for the Getui GS/IAS SDK client of Google's advertising-id service (missing from the in-tree part):
// that service is not available here, so every read fails.
package com.getui.gs.ias.util;

import android.os.IBinder;
import android.os.RemoteException;

class AdIdBinderProxy {
    AdIdBinderProxy(IBinder binder) {
    }

    String getAdId() throws RemoteException {
        throw new RemoteException("advertising id service unavailable");
    }

    boolean getLimitAdTracking(boolean defaultValue) throws RemoteException {
        throw new RemoteException("advertising id service unavailable");
    }
}
