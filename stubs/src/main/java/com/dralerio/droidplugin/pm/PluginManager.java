// Stand-in for DroidPlugin's plugin manager (moved package). No plugin host service runs here: it never
// connects, installs nothing and knows no plugin packages.
package com.dralerio.droidplugin.pm;

import android.content.pm.PackageInfo;
import android.os.RemoteException;

public class PluginManager {
    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return false;
    }

    public int installPackage(String filepath, int flags) throws RemoteException {
        throw new RemoteException("plugin host not connected");
    }

    public void deletePackage(String packageName, int flags) throws RemoteException {
        throw new RemoteException("plugin host not connected");
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws RemoteException {
        return null;
    }
}
