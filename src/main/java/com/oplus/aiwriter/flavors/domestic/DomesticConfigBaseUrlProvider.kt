/*
 * Produces the configuration base URL by appending /ai-writer-config/ to the device's main host
 * address, or to a built-in host when that is null or blank. Both getters return the same value,
 * and no scheme is added.
 */
package com.oplus.aiwriter.flavors.domestic

import android.content.Context
import com.oplus.aiwriter.utils.AppFeatureUtils
import com.oplus.aiwriter.utils.KitLog
import contracts.TextProvider

class DomesticConfigBaseUrlProvider : TextProvider {
    private fun buildConfigUrl(context: Context): String {
        val host = AppFeatureUtils.getAppMainHostAddress(context).let {
            if (it.isNullOrBlank()) "api.writer-service.example" else it
        }
        return "$host/ai-writer-config/"
    }

    companion object {
        private const val TAG = "ApiDomainCheckerDomesticImpl"
    }

    override  fun getLabelText(context: Context): String {
        KitLog.debug(TAG, "getConfigBaseUrl：domestic.")
        return buildConfigUrl(context)
    }

    override fun getDetailText(context: Context): String {
        return buildConfigUrl(context)
    }
}
