// Stand-in for the device OS wrapper of the service manager (com.oplus.wrapper.os.ServiceManager).
package com.oplus.wrapper.os;

import android.os.IBinder;

public final class ServiceManager {
    private ServiceManager() {
    }

    public static IBinder getService(String name) {
        IBinder binder = android.os.ServiceManager.getService(name);
        // The host registers no binder for some system services ("activity"); the wrapper
        // interfaces answer in-process, so a local binder under that name stands for the service.
        return binder != null ? binder : new android.os.Binder(name);
    }
}
