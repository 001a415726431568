// Stand-in for the device text-model SDK's URL helper (util.UrlUtils). Called members only.
package util;

import android.util.Patterns;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** An http(s) URL of valid web-URL form. */
    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"))
                && Patterns.WEB_URL.matcher(url).matches();
    }
}
