/*
 * Builds the web addresses of three agreement pages: third-party info, privacy and user agreement.
 * Each address is a base address, a page path, and a query with the brand code, type=0 and the
 * locale; the privacy page also carries a stored agreement version. The base address, brand and
 * locale are read again on every call, so changes take effect at once, while getDefaultText
 * supplies an empty string.
 */
package com.oplus.aiwriter.flavors.domestic

import android.content.Context
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.utils.AppFeatureUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.aiwriter.utils.SystemUtils
import contracts.ContextStringProvider
import java.util.Locale

class DomesticAgreementUrlCreator : ContextStringProvider {
    override fun getTitleText(context: Context): String {
        val webUrl = resolveBaseUrl(context) + "/aiwriter-protocol/thirdPartyInfo?${brandParam()}&type=0${languageParam()}"
        return webUrl
    }

    override fun getSubtitle(context: Context): String {
        val webUrl = resolveBaseUrl(context) +
            "/aiwriter-protocol/privacy?${brandParam()}&type=0${versionParam()}${languageParam()}"
        return webUrl
    }

    override fun getHint(context: Context): String {
        val webUrl = resolveBaseUrl(context) + "/aiwriter-protocol/agreement?${brandParam()}&type=0${languageParam()}"
        return webUrl
    }

    override fun getDefaultText(context: Context): String {
        return ""
    }

    /**
     * 协议页面的基础地址，缺少协议头时补上 https://
     */
    private fun resolveBaseUrl(context: Context): String {
        val mainAddress = AppFeatureUtils.getAppMainAddressWithProtocol(context)
        return if (!mainAddress.isNullOrEmpty()) {
            if (mainAddress.startsWith("https://") || mainAddress.startsWith("http://")) {
                mainAddress
            } else {
                "https://$mainAddress"
            }
        } else baseUrl
    }

    private fun brandParam(): String {
        val brand = SystemUtils.getBrand().lowercase()
        // Matching ignores case; any other brand yields an empty string, so no brand field is
        // sent.
        return when {
            brand.equals("OPPO", true) -> "brand=0"
            brand.equals("OnePlus", true) -> "brand=1"
            brand.equals("realme", true) -> "brand=2"
            else -> ""
        }
    }

    private fun languageParam(): String {
        // An empty country still leaves the hyphen, e.g. language zh with no country gives
        // &lang=zh-.
        val language = "&lang=${Locale.getDefault().language}-${Locale.getDefault().country}"
        KitLog.debug(TAG, "getLanguage:$language")
        return language
    }

    private fun versionParam(): String {
        // Reads from the application context rather than the caller's context; a null or empty
        // stored value adds nothing.
        val agreementVersion = PreferenceUtils.getValue(AppContextProvider.appContext, "agreement_update_version", "")
        return if (!agreementVersion.isNullOrEmpty()) {
            "&version=$agreementVersion"
        } else {
            ""
        }
    }

    companion object {
        private const val TAG = "AgreementUrlCreatorDomesticImpl"
        private val baseUrl = StringBuilder()
            .append("https://")
            .append("api.").append("writer-service.").append("example")
            .toString()
    }
}
