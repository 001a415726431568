/*
 * Holds a fragment's polish result and sends it to the host. setPolishJson keeps the raw JSON and
 * parses it into a CopyContent, whose HTML is preferred when text falls back to the clipboard.
 * Insert and replace go through Bridges.subkit. insertOrReplaceSafelyToOneParty instead calls the
 * shared kit context on the IO scope and copies to the clipboard when the host reports no success.
 * showPolishSettings registers the activity receiver before opening the settings fragment, and
 * release unregisters it and clears the polish state.
 */
package com.oplus.aiwriter.subkit.zalsatra

import android.os.Bundle
import androidx.annotation.StringRes
import app.beans.SubKitBean
import app.bridge.Bridges
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.runtimeinterface.activity.ActivityResultPublisher
import com.oplus.aiwriter.runtimeinterface.activity.ActivityResultReceiver
import com.oplus.aiwriter.runtimeinterface.fragment.BaseFragment
import com.oplus.aiwriter.runtimeinterface.fragment.helper.TipsHelper
import com.oplus.aiwriter.subkit.zalsatra.manager.ZalsaTraSettingManager
import com.oplus.aiwriter.utils.ClipboardUtils
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.MarkdownUtils
import kotlinx.coroutines.launch

class ZalsaTraHelper(private val fragment: BaseFragment?) {
    companion object {
        private const val TAG = "ZalsaTraHelper"
    }

    private var activityReceiver: ActivityResultReceiver? = null

    fun setActivityReceiver(receiver: ActivityResultReceiver?) {
        this.activityReceiver = receiver
    }

    private var polishJson: String? = null
    /**
     * Returns null, not false, when no JSON has been set, so callers must handle null apart from a
     * non-blank result.
     */
    fun isPolishTextBlank() = polishJson?.isBlank()

    var copyContent: CopyContent? = null
        private set

    /**
     * Both fields are set together, so copyContent stays in step with polishJson until the next
     * call or clearPolishState.
     */
    fun setPolishJson(jsonStr: String) {
        polishJson = jsonStr
        copyContent = JsonUtils.toBean(
            JsonUtils.toJsonObject(jsonStr),
            CopyContent::class.java
        )
    }

    private fun clearPolishState() {
        polishJson = null
        copyContent = null
    }

    fun showPolishSettings(fromPanel: Boolean = true) {
        KitLog.debug(TAG, "showPolishSettings, fragmentCtx:$fragment, receiver:$activityReceiver")
        // Without a receiver nothing is registered and no fragment opens, so setActivityReceiver
        // must be called first.
        val receiver = activityReceiver ?: return
        ActivityResultPublisher.register(receiver)

        val args = Bundle()
        args.putBoolean("fromPanel", fromPanel)
        fragment?.openFragmentClass(ZalsaTraSettingFragment::class.java, args)
    }

    fun insertPolishText(callback: (() -> Unit)? = null) {
        KitLog.debug(TAG, "insertPolishText")
        // The callback runs as soon as the bridge call returns, whatever the host did with the
        // request.
        Bridges.subkit.function(SubKitBean(0, "polish", "insert"))
        callback?.invoke()
    }

    fun replacePolishText(callback: (() -> Unit)? = null) {
        KitLog.debug(TAG, "replacePolishText")
        Bridges.subkit.function(SubKitBean(0, "polish", "replace"))
        callback?.invoke()
    }

    private fun copyToClipboard(content: String, callback: (() -> Unit)?) {
        fragment?.context?.let {
            val plainText = MarkdownUtils.markdownToPlainText(content)
            // The clipboard HTML comes from the stored CopyContent when it has one, and only
            // otherwise from converting content, so it may not match content.
            val htmlText = copyContent?.contentHTML ?: MarkdownUtils.markdownToHtml(content)
            ClipboardUtils.copyHtmlToClipboard(it, plainText, htmlText)
            // A given callback replaces the toast, and with no callback the user is told to paste
            // manually. Nothing happens at all when the fragment has no context.
            callback.takeIf { it != null }?.invoke() ?: run {
                showToast(R.string.kit_copied_paste_manually)
            }
        }
    }

    private fun showToast(@StringRes resId: Int) {
        KitLog.debug(TAG, "showToast, fragmentCtx:${fragment?.context}")
        fragment?.context?.let {
            TipsHelper(it).showToastResource(resId)
        }
    }

    fun insertOrReplaceSafelyToOneParty(methodName: String, content: String, callback: (() -> Unit)? = null) {
        AppContextProvider.ioScope.launch {
            val kitContext = ZalsaTraSettingManager.kitContext
            // The kit is asked to finish before the method is invoked on that same context.
            kitContext?.finishSelf(false)
            runCatching {
                val result = kitContext
                    ?.invokeMethod(methodName, Bundle().apply { putString("text", content) })
                // A missing kit context, a null result or an absent key all count as failure and
                // lead to the clipboard copy.
                val isSuccess = result?.getBoolean("isSuccess", false) ?: false
                KitLog.debug(TAG, "insertOrReplace result : isSuccess=${isSuccess}")
                // The host did not take the text, so leave it on the clipboard instead.
                if (!isSuccess) {
                    copyToClipboard(content, callback)
                }
            }.onFailure {
                // Exceptions are only logged, and no clipboard fallback runs on this path.
                KitLog.error(TAG, "InsertFirstPartyDataFailed")
            }
        }
    }

    fun release() {
        activityReceiver.takeIf { it != null }?.let {
            ActivityResultPublisher.unregister(it)
        }
        clearPolishState()
    }
}
