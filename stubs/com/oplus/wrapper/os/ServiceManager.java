// Stand-in for the device OS wrapper of the service manager (com.oplus.wrapper.os.ServiceManager).
package com.oplus.wrapper.os;

import android.os.IBinder;

public final class ServiceManager {
    private ServiceManager() {
    }

    public static IBinder getService(String name) {
        return android.os.ServiceManager.getService(name);
    }
}
