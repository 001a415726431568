// Stand-in for the device's app-feature store reader
// (com.oplus.coreapp.appfeature.AppFeatureProviderUtils): app features are system-wide key/values,
// read here from the global settings through the given resolver.
package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;
import android.provider.Settings;

public final class AppFeatureProviderUtils {
    private AppFeatureProviderUtils() {
    }

    public static String getString(ContentResolver resolver, String key, String def) {
        String value = resolver == null ? null : Settings.Global.getString(resolver, key);
        return value == null ? def : value;
    }

    public static boolean getBoolean(ContentResolver resolver, String key, boolean def) {
        String value = getString(resolver, key, null);
        return value == null ? def : ("true".equalsIgnoreCase(value) || "1".equals(value));
    }

    /** The boolean feature under the obfuscated name callers use. */
    public static boolean c(ContentResolver resolver, String key, boolean def) {
        return getBoolean(resolver, key, def);
    }
}
