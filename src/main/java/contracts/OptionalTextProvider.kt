/*
 * Declares a text resolved with a Context, whose result may be null.
 */
package contracts

import android.content.Context

interface OptionalTextProvider {
    fun getOptionalText(context: Context): String?
}
