// Stand-in for the device-identifier SDK (stdid.StdIdHelper). This host has no device identifier
// service: the SDK reports itself unsupported and every id is empty.
package stdid;

import android.content.Context;

public final class StdIdHelper {
    /** One looked-up identifier. */
    public static final class Id {
        private final String value;

        Id(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private static boolean initialized;

    private StdIdHelper() {
    }

    public static void initSdk(Context context) {
        initialized = context != null;
    }

    public static boolean isSupported() {
        return false;
    }

    public static Id getId(Context context, int kind) {
        return new Id("");
    }

    /** 0 when the SDK was initialised, -1 otherwise. */
    public static int getCheckResult(Context context) {
        return initialized ? 0 : -1;
    }
}
