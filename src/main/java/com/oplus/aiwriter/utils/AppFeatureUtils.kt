/*
 * Reads app feature settings through AppFeatureProviderUtils on the given context's content
 * resolver and memoizes them in fields of this singleton, so only the first call for each setting
 * reaches the provider. The host address is shared by getAppMainHostAddress and
 * getAppMainAddressWithProtocol: whichever runs first fills mainHostAddressCache, and the other
 * reuses it. Sell-mode detection is not cached and queries two feature sources on every call.
 */
package com.oplus.aiwriter.utils

import android.content.Context

import com.oplus.coreapp.appfeature.AppFeatureProviderUtils

import feature.SystemFeatureProvider

import kotlin.jvm.JvmStatic

object AppFeatureUtils {
    private const val AI_WRITERFLOAT_CLOSE_INPUTIME = "com.oplus.aiwriter.closeInputService"
    private const val AI_WRITER_MAIN_ADDRESS = "com.oplus.aiwriter.main_host_address"
    /**
     * Holds the raw host value from the provider, which may be empty; null means it has not been
     * read yet. Nothing in this object clears it, so later changes to the setting are not seen.
     */
    private var mainHostAddressCache: String? = null
    /**
     * Holds the negated close-input setting; it is null until isInputMethodExtractSupported first
     * runs.
     */
    private var inputMethodExtractCache:Boolean? = null

    @JvmStatic
    fun getAppMainHostAddress(context: Context): String {
        // The value is copied to a local so the null check can smart-cast it; an empty string
        // cached by an earlier read also counts as cached and is returned unchanged.
        val cached = mainHostAddressCache
        if (cached != null) {
            KitLog.debug("AppFeatureUtils", "getAppMainHostAddress not null return: $cached")
            return cached
        }
        // Passes an empty default and caches whatever comes back, including an empty string.
        return AppFeatureProviderUtils.getString(context.contentResolver, AI_WRITER_MAIN_ADDRESS, "").also {
            KitLog.debug("AppFeatureUtils", "getAppMainHostAddress after getString: $it")
            mainHostAddressCache = it
        }
    }

    @JvmStatic
    fun getAppMainAddressWithProtocol(context: Context): String? {
        if (mainHostAddressCache != null) {
            KitLog.debug("AppFeatureUtils", "getAppMainAddressWithProtocol not null return: $mainHostAddressCache")
            return when {
                mainHostAddressCache.isNullOrBlank() -> ""
                !mainHostAddressCache!!.startsWith("https://") && !mainHostAddressCache!!.startsWith("http://") -> "https://$mainHostAddressCache"
                else -> mainHostAddressCache
            }
        }
        // Fills the cache, then applies the same normalization as the cached branch; a null from
        // getString also maps to an empty string.
        mainHostAddressCache = AppFeatureProviderUtils.getString(context.contentResolver, AI_WRITER_MAIN_ADDRESS, "")
        KitLog.debug("AppFeatureUtils", "getAppMainAddressWithProtocol after getString: $mainHostAddressCache")
        return when {
            mainHostAddressCache.isNullOrBlank() -> ""
            !mainHostAddressCache!!.startsWith("https://") && !mainHostAddressCache!!.startsWith("http://") -> "https://$mainHostAddressCache"
            else -> mainHostAddressCache
        }
    }

    @JvmStatic
    fun isSellModeDevice(context: Context): Boolean {
        // True if either the system feature provider or PackageManager reports a sell-mode
        // feature.
        return SystemFeatureProvider.getInstance(context).hasFeature("oplus.software.pms_sellmode") ||
                context.packageManager.hasSystemFeature("oppo.specialversion.exp.sellmode")
    }

    @JvmStatic
    fun isInputMethodExtractSupported(context: Context): Boolean {
        if(inputMethodExtractCache!=null){
            KitLog.debug("AppFeatureUtils", "isSupportInputMethodExtract not null return: $inputMethodExtractCache")
        }else{
            // The stored flag means the input service is closed, so support is its negation; the
            // false default makes extraction supported when nothing is stored.
            val closeInputService = AppFeatureProviderUtils.getBoolean(context.contentResolver, AI_WRITERFLOAT_CLOSE_INPUTIME, false)
            inputMethodExtractCache = !closeInputService
            KitLog.debug("AppFeatureUtils", "isSupportInputMethodExtract after getBoolean: $inputMethodExtractCache")
        }
        // Both branches leave the cache set, so the true fallback only guards against null.
        return inputMethodExtractCache ?: true
    }
}
