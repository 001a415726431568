/*
 * Supplies the system settings search with raw index rows, each opening one of this app's settings
 * pages. queryRawData builds a MatrixCursor whose columns are the raw indexable columns plus a
 * trailing screenTitleAlias column. It fills the cursor through one add…Row helper per page; each
 * helper writes rank, title, key, screen-title path, keywords, intent action and target package.
 * Screen titles and keywords are resolved against the provider's own context, while row titles use
 * the app-wide context. Two rows appear only when featureConfig reports support, and the whole
 * query yields null in child system mode.
 */
package com.oplus.aiwriter.entrance.search

import android.database.Cursor
import android.database.MatrixCursor
import androidx.core.content.ContextCompat
import AppFeatureHub.ComponentBinder
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.ComponentInitializer
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.SystemUtils
import com.oplus.wrapper.provider.SearchIndexablesContract
import contracts.FeatureConfig
import annotations.KeepAnnotation
import searchprovider.KitSortable

/**
 * Description 建议提供给系统搜索的跳转入口
 */
class AiWriterSearchIndexProvider : KitSortable(), ComponentInitializer.ComponentContext {

    /**
     * Stays null unless something outside this class assigns it; queryRawData treats null the same
     * as unsupported and leaves out the license and personal-info rows.
     */
    @KeepAnnotation
    private var featureConfig: FeatureConfig? = null

    init {
        // Runs during construction, before onCreate, so anything bound here is in place by the
        // time a query arrives.
        ComponentBinder.bind(this)
    }

    companion object {
        private const val TAG = "AiWriterSearchIndexProvider"

        /**
         * A value of 0 means not yet resolved; a nonzero value assigned from outside is returned
         * as-is by resolveKitAiResId instead of R.string.kit_ai.
         */
        var kitAiResId = 0

        /**
         * Same rule as kitAiResId: 0 means unset, and any nonzero value wins over
         * R.string.app_name.
         */
        var appNameResId = 0

        // Resource ids are cached on first use
        fun resolveAppNameResId(): Int = appNameResId.takeIf { it != 0 } ?: R.string.app_name.also {
            appNameResId = it
        }

        /**
         * Example: with kitAiResId at 0, the first call stores R.string.kit_ai and returns it;
         * later calls take the takeIf branch and return the stored id.
         */
        fun resolveKitAiResId(): Int = kitAiResId.takeIf { it != 0 } ?: R.string.kit_ai.also {
            kitAiResId = it
        }
    }

    /**
     * The rows all share one layout: an array as wide as the cursor's columns, with only the set
     * indices filled. Every other cell, including the appended screenTitleAlias column, stays
     * null.
     */
    private fun addMainSettingRow(cursor: MatrixCursor, dataColumnsSize: Int) {
        val defaultResIds = intArrayOf(
            resolveKitAiResId(),
            resolveAppNameResId())
        val mainSetRow = arrayOfNulls<Any>(dataColumnsSize)
        // Every row built in this class uses the same rank, 2, so no entry is ranked above
        // another.
        mainSetRow[SearchIndexablesContract.COLUMN_INDEX_RAW_RANK] = 2
        mainSetRow[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = ContextCompat.getString(
            AppContextProvider.appContext, resolveAppNameResId())
        mainSetRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] = "ai_kit_setting"
        // The screen-title path and the keywords come from the same two ids, so they hold the same
        // names joined by different separators.
        mainSetRow[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = getScreenTitles(
            defaultResIds)
        mainSetRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = getKeyWords(
            defaultResIds)
        mainSetRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] =
            "com.oplus.aiwriter.entrance.action.SETTING"
        mainSetRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] =
            "com.oplus.aiwriter"
        cursor.addRow(mainSetRow)
    }

    /**
     * Builds the row for the about page, one level below the app name in the screen-title path.
     */
    private fun addAboutRow(cursor: MatrixCursor, dataColumnsSize: Int) {
        val defaultResIds = intArrayOf(
            resolveKitAiResId(),
            resolveAppNameResId(),
            R.string.activity_about_title)
        val privacyRow = arrayOfNulls<Any>(dataColumnsSize)
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_RANK] = 2
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = ContextCompat.getString(
            AppContextProvider.appContext,R.string.activity_about_title)
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] = "ai_kit_setting_about"
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = getScreenTitles(
            defaultResIds)
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = getKeyWords(defaultResIds)
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] =
            "com.oplus.aiwriter.entrance.action.ABOUT"
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] =
            "com.oplus.aiwriter"
        cursor.addRow(privacyRow)
    }

    /**
     * Unlike the main and about rows, this row uses only the page's own title as keywords, not the
     * whole path.
     */
    private fun addSupportAppRow(cursor: MatrixCursor, dataColumnsSize: Int) {
        val defaultResIds = intArrayOf(
            resolveKitAiResId(),
            resolveAppNameResId(),
            R.string.setting_supported_applications)
        val supportAppRow = arrayOfNulls<Any>(dataColumnsSize)
        supportAppRow[SearchIndexablesContract.COLUMN_INDEX_RAW_RANK] = 2
        supportAppRow[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = ContextCompat.getString(
            AppContextProvider.appContext, R.string.setting_supported_applications)
        supportAppRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] = "ai_kit_support_app"
        supportAppRow[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = getScreenTitles(
            defaultResIds)
        // Keywords here are a single string with no separator, because only one id is passed.
        supportAppRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = getKeyWords(
            intArrayOf(R.string.setting_supported_applications))
        supportAppRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] =
            "com.oplus.aiwriter.entrance.action.SUPPORT_APP"
        supportAppRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] =
            "com.oplus.aiwriter"
        cursor.addRow(supportAppRow)
    }

    /**
     * In licenseName, index 3 is setting_code_license. The title and keywords use only that id,
     * while the screen-title path runs through all four names, placing the page under the privacy
     * title.
     */
    private fun addLicenseRow(cursor: MatrixCursor, dataColumnsSize: Int) {
        val licenseName = arrayOf(
            resolveKitAiResId(),
            resolveAppNameResId(),
            R.string.setting_privacy_title,
            R.string.setting_code_license
        ).toIntArray(); val accessibilityRow = arrayOfNulls<Any>(dataColumnsSize)
        accessibilityRow[SearchIndexablesContract.COLUMN_INDEX_RAW_RANK] = 2
        accessibilityRow[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = ContextCompat.getString(
            AppContextProvider.appContext,licenseName[3])
        accessibilityRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] =
            "setting_code_license"
        accessibilityRow[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = getScreenTitles(
            licenseName)
        accessibilityRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = getKeyWords(
            intArrayOf(licenseName[3]))
        accessibilityRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] =
            "com.oplus.aiwriter.entrance.action.OPEN_SOURCE"
        accessibilityRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] =
            "com.oplus.aiwriter"
        cursor.addRow(accessibilityRow)
    }

    /**
     * Builds the row for the personal-info list; queryRawData adds it only when featureConfig
     * reports support.
     */
    private fun addPersonalInfoRow(cursor: MatrixCursor, dataColumnsSize: Int) {
        val defaultResIds = intArrayOf(
            resolveKitAiResId(),
            resolveAppNameResId(),
            R.string.kit_personal_info_express_list)
        val privacyRow = arrayOfNulls<Any>(dataColumnsSize)
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_RANK] = 2
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = ContextCompat.getString(
            AppContextProvider.appContext, R.string.kit_personal_info_express_list)
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] =
            "personal_information_list_switch"
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = getScreenTitles(
            defaultResIds)
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = getKeyWords(defaultResIds)
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] =
            "com.oplus.aiwriter.entrance.action.PERSONALINFO"
        privacyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] =
            "com.oplus.aiwriter"
        cursor.addRow(privacyRow)
    }

    /**
     * Same shape as addLicenseRow: index 3, personal_privacy_policy, gives the title and keywords,
     * and the four-name path sits under the privacy title.
     */
    private fun addPrivacyPolicyRow(cursor: MatrixCursor, dataColumnsSize: Int) {
        val privacyPolicyName = arrayOf(
            resolveKitAiResId(),
            resolveAppNameResId(),
            R.string.setting_privacy_title,
            R.string.personal_privacy_policy,
        ).toIntArray(); val privacyPolicyRow = arrayOfNulls<Any>(dataColumnsSize)
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_RANK] = 2
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = ContextCompat.getString(
            AppContextProvider.appContext,privacyPolicyName[3])
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] =
            "key_personal_information_protection_policy"
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = getScreenTitles(
            privacyPolicyName)
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = getKeyWords(
            intArrayOf(privacyPolicyName[3]))
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] =
            "com.oplus.aiwriter.entrance.action.AGREEMENT"
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] =
            "com.oplus.aiwriter"
        cursor.addRow(privacyPolicyRow)
    }

    /**
     * The path here ends at the privacy title itself, so index 2 serves as both the title and the
     * only keyword.
     */
    private fun addPrivacySwitchRow(cursor: MatrixCursor, dataColumnsSize: Int) {
        val privacySwitchName = arrayOf(
            resolveKitAiResId(),
            resolveAppNameResId(),
            R.string.setting_privacy_title).toIntArray()
        val privacyPolicyRow = arrayOfNulls<Any>(dataColumnsSize)
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_RANK] = 2
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = ContextCompat.getString(
            AppContextProvider.appContext,privacySwitchName[2])
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] =
            "privacy_switch"
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = getScreenTitles(
            privacySwitchName)
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = getKeyWords(
            intArrayOf(privacySwitchName[2]))
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] =
            "com.oplus.aiwriter.entrance.action.PRIVACYPOLICYSELECT"
        privacyPolicyRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] =
            "com.oplus.aiwriter"
        cursor.addRow(privacyPolicyRow)
    }

    /**
     * Joins the resolved strings with commas; for ids resolving to A and B the result is "A,B". If
     * the provider context is null, the result is an empty string and no lookup happens.
     */
    private fun getKeyWords(resId: IntArray): String {
        val context = context ?: return ""
        return resId.joinToString(separator = ",") { ContextCompat.getString(context, it) }
    }

    /**
     * Like getKeyWords, but joins with semicolons, so the same ids give "A;B". A null provider
     * context likewise yields an empty string.
     */
    private fun getScreenTitles(resId: IntArray): String {
        val context = context ?: return ""
        return resId.joinToString(separator = ";") { ContextCompat.getString(context, it) }
    }

    override fun queryRawData(projection: Array<out String>?): Cursor? {
        KitLog.debug(TAG, "queryRawData")
        // Child system mode returns null before any cursor is built, so no rows from this app are
        // offered to search.
        if (SystemUtils.isChildSystemMode(AppContextProvider.appContext)) {
            KitLog.info(TAG, "isChildSystemMode, return null")
            return null
        }

        // Any exception while building the cursor is logged and turned into a null result, so the
        // caller never sees a partly filled cursor.
        return runCatching {
            // screenTitleAlias is appended at the end, so the positions of the raw columns, and
            // the COLUMN_INDEX constants the row helpers use, stay valid. The cursor has one
            // column more than the raw set.
            val columns = SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.asList()
                .toMutableList()
                .apply { add("screenTitleAlias") }
                .toTypedArray()

            // Rows are added in this fixed order. The result is five rows, or seven when the
            // feature check passes.
            MatrixCursor(columns).also {
                addMainSettingRow(it, columns.size)
                addAboutRow(it, columns.size)
                addSupportAppRow(it, columns.size)
                // Comparing with true folds a null featureConfig and a false result into the same
                // skip.
                if (true == featureConfig?.isSupported()) {
                    addLicenseRow(it, columns.size)
                    addPersonalInfoRow(it, columns.size)
                }
                addPrivacyPolicyRow(it, columns.size)
                addPrivacySwitchRow(it, columns.size)
            }
        }.onFailure {
            KitLog.errorWithThrowable(TAG, "queryRawData error: ${it.message}", it)
        }.getOrNull()
    }

    /**
     * Returns no cursor, so no XML-based entries are offered.
     */
    override fun queryXmlResources(projection: Array<out String>?): Cursor? = null

    /**
     * Returns no cursor, so no keys are marked as excluded from search.
     */
    override fun queryNonIndexableKeys(projection: Array<out String>?): Cursor? {
        KitLog.debug(TAG, "queryNonIndexableKeys")
        return null
    }

    override fun onCreate(): Boolean {
        // Runs the shared component initialization on this provider; returning true reports that
        // creation succeeded.
        ComponentInitializer.initialize(this)
        return true
    }
}
