// Stand-in for the device OS wrapper of per-user settings (com.oplus.wrapper.provider.Settings):
// the framework's per-user secure settings.
package com.oplus.wrapper.provider;

import android.content.ContentResolver;

public final class Settings {
    private Settings() {
    }

    public static final class Secure {
        private Secure() {
        }

        public static String getStringForUser(ContentResolver resolver, String name, int userId) {
            return android.provider.Settings.Secure.getStringForUser(resolver, name, userId);
        }

        public static int getIntForUser(ContentResolver resolver, String name, int userId)
                throws android.provider.Settings.SettingNotFoundException {
            return android.provider.Settings.Secure.getIntForUser(resolver, name, userId);
        }
    }
}
