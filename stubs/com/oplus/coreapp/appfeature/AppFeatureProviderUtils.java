// Stand-in for the device OS's app-feature provider (com.oplus.coreapp.appfeature): feature values
// are read from Settings.Global under the feature name, so a setting on this machine (or a test)
// can point e.g. com.oplus.aiwriter.main_host_address at a local server.
package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;
import android.provider.Settings;

public final class AppFeatureProviderUtils {
    private AppFeatureProviderUtils() {
    }

    public static String getString(ContentResolver resolver, String name, String def) {
        String value = Settings.Global.getString(resolver, name);
        return value != null ? value : def;
    }

    public static boolean getBoolean(ContentResolver resolver, String name, boolean def) {
        String value = Settings.Global.getString(resolver, name);
        return value != null ? "true".equalsIgnoreCase(value) || "1".equals(value) : def;
    }
}
