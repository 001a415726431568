package theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/**
 * Reads colours from the theme of a context.
 */
object ColorResUtils {

    /**
     * The colour the context's theme gives [attr], whether the attribute holds a colour or a
     * colour resource; 0 when the theme does not define it.
     */
    @JvmStatic
    @ColorInt
    fun resolveColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}
