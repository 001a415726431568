// Stand-in for the UI library's theme-attribute helper (themeattr.ThemeAttrUtils): a colour
// attribute of the context's theme as "#AARRGGBB", null when the theme lacks it.
package themeattr;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeAttrUtils {
    private ThemeAttrUtils() {
    }

    public static String getColorString(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return null;
        }
        int color = value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
        return String.format("#%08X", color);
    }
}
