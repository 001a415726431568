/*
 * Decides whether an agreement-update popup should be shown and reports the popup type through
 * Callback2, where -1 means no dialog. checkUpdate runs in a coroutine on the default scope. It
 * first checks the user-statement switch and a once-per-day date stored in preferences. It then
 * fetches the popup config within a 3-second limit and compares its version with the stored one.
 * An accepted version is held in pendingVersion and is written to preferences only by
 * saveNewVersion, while saveUpdateDate records the day separately. Callers must invoke both after
 * handling a result for later checks to skip it.
 */
package com.oplus.aiwriter.runtime

import android.content.Context
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.PopupConfigProxy
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.aiwriter.utils.TimeUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

object AgreementUpdateHelper {

    /** Receives the popup type to show, or -1 when no dialog is needed. */
    interface Callback2 {
        fun onResult(type: Int)
    }

    /**
     * Holds the version from the last accepted config until saveNewVersion persists it; it starts
     * empty.
     */
    private var pendingVersion: String? = ""

    @JvmStatic
    fun isVersionSaved(newVersion: String): Boolean = matchesSavedVersion(newVersion)

    @JvmStatic
    fun needShowDialog(): Boolean = checkNeedShowDialog()

    @JvmStatic
    suspend fun requestAgreement(context: Context?, callback: Callback2) {
        requestAgreementData(context, callback)
    }

    @JvmStatic
    fun setPendingVersion(version: String?) {
        pendingVersion = version
    }

    @JvmStatic
    fun checkUpdate(context: Context?, callback: Callback2) {
        // The callback runs inside the launched coroutine, after checkUpdate itself has already
        // returned.
        AppContextProvider.defaultScope.launch {
            if (!needShowDialog()) {
                callback.onResult(-1)
                return@launch
            }
            requestAgreement(context, callback)
        }
    }

    @JvmStatic
    private fun isUserStatementEnabled(): Boolean {
        return PreferenceUtils.getValue(AppContextProvider.appContext, "user_statement_switch_state", false)
    }

    @JvmStatic
    private fun isAgreementCheckedToday(): Boolean {
        val lastDate = PreferenceUtils.getValue(
            AppContextProvider.appContext,
            "check_agreement_update_day",
            ""
        )
        // No stored date means no check has been recorded yet, so the daily gate stays open.
        if (lastDate.isEmpty()) {
            return false
        }
        // Only day-level strings are compared, so the gate reopens as soon as the calendar day
        // changes.
        return lastDate == TimeUtils.formatCurrentDate("yyyyMMdd")
    }

    @JvmStatic
    private fun matchesSavedVersion(newVersion: String): Boolean {
        val lastVersion = PreferenceUtils.getValue(
            AppContextProvider.appContext,
            "agreement_update_version",
            ""
        )
        // An empty version from the config counts as already saved, so no dialog is offered for
        // it.
        if (newVersion.isEmpty()) {
            return true
        }
        return lastVersion == newVersion
    }

    @JvmStatic
    private fun checkNeedShowDialog(): Boolean {
        val statementEnabled = isUserStatementEnabled()
        KitLog.debug("AgreementUpdateHelper", "needShowDialog-check usernote state:$statementEnabled")
        // With the switch off, no dialog is needed whatever date is stored.
        if (!statementEnabled) {
            return false
        }
        val checkedToday = isAgreementCheckedToday()
        KitLog.debug("AgreementUpdateHelper", "needShowDialog-check today is send a request:$checkedToday")
        return !checkedToday
    }

    @JvmStatic
    private suspend fun requestAgreementData(context: Context?, callback: Callback2) {
        KitLog.debug("AgreementUpdateHelper", "--requestData--context:$context")
        if (context == null) {
            KitLog.debug("AgreementUpdateHelper", "--requestData--context is empty")
            callback.onResult(-1)
            return
        }

        // If getPopupConfig takes longer than 3000 ms, withTimeout throws
        // TimeoutCancellationException and no result reaches the callback.
        withTimeout(3000) {
            val popupConfig = PopupConfigProxy.getPopupConfig(context)
            KitLog.debug("AgreementUpdateHelper", "--requestData--config:$popupConfig")

            if (popupConfig == null) {
                callback.onResult(-1)
                return@withTimeout
            }

            // Destructures the config by component order into its version and popup type.
            val (version, intValue) = popupConfig

            if (intValue == -1) {
                callback.onResult(-1)
                KitLog.debug("AgreementUpdateHelper", "--requestData--return by intValue:$intValue")
                return@withTimeout
            }

            // For example, a stored "3" and a config version "3" yield -1, while a config version
            // "4" continues to the callback.
            if (isVersionSaved(version)) {
                callback.onResult(-1)
                KitLog.debug("AgreementUpdateHelper", "--requestData--return by version:$version")
                return@withTimeout
            }

            // Remember the new version; it is persisted later by saveNewVersion
            setPendingVersion(version)
            KitLog.debug("AgreementUpdateHelper", "--requestData--callback  intValue:$intValue")
            callback.onResult(intValue)
        }
    }

    @JvmStatic
    fun saveUpdateDate() {
        KitLog.debug("AgreementUpdateHelper", "saveAgreementUpdateDate  save a new date")
        PreferenceUtils.putValue(
            AppContextProvider.appContext,
            "check_agreement_update_day",
            TimeUtils.formatCurrentDate("yyyyMMdd")
        )
    }

    @JvmStatic
    fun saveNewVersion() {
        KitLog.debug("AgreementUpdateHelper", "saveNewVersion save a data:$pendingVersion")
        PreferenceUtils.putValue(
            AppContextProvider.appContext,
            "agreement_update_version",
            pendingVersion
        )
    }

}
