/*
 * Declares a label text and a detail text, both resolved with a caller-supplied Context.
 */
package contracts

import android.content.Context

interface TextProvider {
    fun getLabelText(context: Context): String
    fun getDetailText(context: Context): String
}
