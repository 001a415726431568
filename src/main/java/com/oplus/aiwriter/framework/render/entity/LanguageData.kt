/*
 * Pairs a languageCode and an isRTL flag with the LanguageSource for that language.
 */
package com.oplus.aiwriter.framework.render.entity

data class LanguageData(
    val languageCode: String,
    val isRTL: Boolean,
    val languageSource: LanguageSource,
)
