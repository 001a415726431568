// Stand-in for the device OS feature list (com.oplus.content.OplusFeatureConfigManager): the
// features the package manager reports as system features.
package com.oplus.content;

import android.app.Application;
import android.content.pm.PackageManager;

import stubsupport.DeviceWindows;

public class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        Application app = DeviceWindows.app();
        PackageManager pm = app == null ? null : app.getPackageManager();
        return pm != null && pm.hasSystemFeature(name);
    }
}
