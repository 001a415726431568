/*
 * Decides whether a sub kit may start for a calling package and reports the result through the
 * optional callback. Availability is checked first, then the minimum word limit;
 * isCheckingKitAvailable is reset before each return. Only when both checks pass is the kit's
 * state changed to STARTED.
 */
package com.oplus.aiwriter.runtime

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.sdk.IState
import com.oplus.aiwriter.track.common.TrackCode
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.CoroutineScope

internal class StartSubKitAction(
    private val context: Context,
    private val callPackage: String,
    private val toKitName: String,
    private val args: Bundle?,
    private val callback: ((Boolean) -> Unit)?
) {
    suspend fun invoke(
        scope: CoroutineScope,
    ) {
        val kitAvailable = KitRunningTimeManager.checkKitAvailable(
            context, scope, callPackage, toKitName, args
        )
        KitLog.debug("KitRunningTimeManager", "checkKitAvailable: $kitAvailable")
        if (!kitAvailable) {
            KitRunningTimeManager.isCheckingKitAvailable = false
            callback?.invoke(false)
            return
        }
        val tooFewWords = KitRunningTimeManager.checkMinKitLimitWords(callPackage, toKitName)
        KitLog.debug(
            "KitRunningTimeManager",
            "checkMinKitLimitWords: $tooFewWords, callPackage: $callPackage, toKitName: $toKitName"
        )
        // Reset here, before the branch, so both the too-few-words path and the success path leave
        // the flag cleared.
        KitRunningTimeManager.isCheckingKitAvailable = false
        if (tooFewWords) {
            callback?.invoke(false)
            // Only a caller that matches the pending panel's package gets the kit finished; any
            // other caller only receives false.
            if (callPackage == KitRunningTimeManager.pendingKitPanelInfo?.packageName) {
                // The toast and the TOO_FEW_WORDS error report are not run here: they are passed
                // to finishSelf as its block.
                KitRunningTimeManager.finishSelf(toKitName, true) {
                    KitRunningTimeManager.showToast(
                        context, R.string.too_few_words
                    )
                    KitRunningTimeManager.reportKitError(toKitName, TrackCode.TOO_FEW_WORDS)
                }
            }
            return
        }
        // The callback gets true before the STARTED state change is published.
        callback?.invoke(true)
        KitRunningTimeManager.onKitStateChange(
            toKitName, IState.STARTED.value, callPackage = callPackage
        )
    }
}
