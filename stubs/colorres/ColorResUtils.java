// Stand-in for the UI library's colour helper (colorres.ColorResUtils): the colour a theme
// attribute of the context resolves to, 0 when the theme lacks it.
package colorres;

import android.content.Context;
import android.util.TypedValue;

public final class ColorResUtils {
    private ColorResUtils() {
    }

    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    public static int getColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    public static int resolveColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }
}
