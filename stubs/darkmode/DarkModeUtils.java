// Stand-in for the UI library's dark-mode helper (darkmode.DarkModeUtils): reads the night mode of
// a context's configuration and lets a view be darkened by the system.
package darkmode;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public final class DarkModeUtils {
    private DarkModeUtils() {
    }

    public static boolean isDarkMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isNightMode(Context context) {
        return isDarkMode(context);
    }

    public static void applyDarkMode(View view, boolean allow) {
        view.setForceDarkAllowed(allow);
    }
}
