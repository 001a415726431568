// Stand-in for the device OS build information (com.oplus.os.OplusBuild): the OS API level and
// release name, from the OS's build properties when set, otherwise those of Android itself.
package com.oplus.os;

import android.os.Build;
import android.os.SystemProperties;

public final class OplusBuild {
    private OplusBuild() {
    }

    public static int getOplusOSVERSION() {
        return VERSION.SDK_VERSION;
    }

    public static final class VERSION {
        public static final int SDK_VERSION =
                SystemProperties.getInt("ro.build.version.oplus.api", Build.VERSION.SDK_INT);
        public static final String RELEASE =
                SystemProperties.get("ro.build.version.oplusrom", Build.VERSION.RELEASE);

        private VERSION() {
        }
    }
}
