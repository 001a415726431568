/*
 * Reads two identifier strings from an optional TextProvider, which init hands to
 * AppFeatureHub.ComponentBinder.bind. Both getters return empty text while the provider is null.
 */
package app.identity

import android.content.Context
import annotations.KeepAnnotation
import contracts.TextProvider

object ClientIdentity {

    @KeepAnnotation
    private var identityProvider: TextProvider? = null

    @JvmStatic
    fun getPrimaryId(context: Context): String = identityProvider?.getLabelText(context) ?: ""

    @JvmStatic
    fun getSecondaryId(context: Context): String = identityProvider?.getDetailText(context) ?: ""

    init {
        AppFeatureHub.ComponentBinder.bind(this)
    }
}
