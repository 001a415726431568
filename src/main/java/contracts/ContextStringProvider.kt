/*
 * Declares four display strings (title, subtitle, hint and default text), each resolved with a
 * Context passed by the caller.
 */
package contracts

import android.content.Context

/**
 *
 * @FileName:  [ContextStringProvider]
 */
interface ContextStringProvider {
    fun getTitleText(context: Context): String
    fun getSubtitle(context: Context): String
    fun getHint(context: Context): String
    fun getDefaultText(context: Context): String
}
