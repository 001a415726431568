/*
 * KitContextImpl serves one caller package and KIT name: it collects and caches page content,
 * writes generated text back into the host page, and hands lifecycle and method calls to
 * KitRunningTimeManager. getPageContent fills pageContentBean and reuses it until finishSelf or
 * clearCacheData resets it, or until a different KIT name is requested. In sell mode it then
 * overlays the display text onto the cached bean. insertText and replaceText both go through
 * startInsertOrReplace, which finishes the current KIT first and writes only in that finish
 * callback; a failed write copies the content to the clipboard and shows a toast.
 */
package com.oplus.aiwriter.runtime

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitConfig
import com.oplus.aiwriter.common.base.KitToast
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.configmanager.KitConfigInfoManager
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.framework.cache.statisticsdick.StatisticsManager
import com.oplus.aiwriter.framework.collect.KitContentManager
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.utils.BundleUtils
import com.oplus.aiwriter.utils.ClipboardUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray

/**
 * [KitContext] 的实现。
 *
 * 保存调用方身份信息（调用包名、KIT 名称、业务组件名），并负责：
 *
 * - **页面内容采集**：通过 [KitExtractUtil] 获取并缓存当前页面内容。
 * - **文本输出**：通过 [KitContentManager] 插入或替换文本，失败时复制到剪贴板并提示。
 * - **运行时管理**：通过 [KitRunningTimeManager] 结束、切换 KIT 及转发方法调用。
 * - **规则查询**：通过 [KitConfigInfoManager] 查询 KIT 规则与插入黑名单。
 * - **统计**：按页面内容类型记录采集统计。
 */
class KitContextImpl(
    var kitName: String,
    var callPackage: String,
    var businessComponentName: ComponentName?,
) : KitContext {

    /**
     * Application context from AppContextProvider, used for rule lookups, the blacklist check, the
     * clipboard and toast strings.
     */
    private val context: Context = AppContextProvider.appContext
    /**
     * Created on the first insert or replace, so a context that never writes text never builds a
     * KitContentManager.
     */
    private val kitContentManager: KitContentManager by lazy {
        KitContentManager(context)
    }

    /**
     * Written by getPageContent, finishSelf and clearCacheData, and read again inside the
     * coroutine that trackExtractData launches, so the field is volatile.
     */
    @Volatile
    private var pageContentBean: PageContentBean? = null

    override suspend fun getKitRuleInfo(forceKitName: String?): List<KitRuleInfo>? {
        // Bounds the rule lookup to 3000 ms; on timeout this returns null instead of throwing, the
        // same result the caller sees for a null lookup.
        return withTimeoutOrNull(3000L) {
            KitLog.debug(
                TAG,
                "getKitRuleInfo forceKitName:$forceKitName kitName:$kitName"
            )
            // A non-null forceKitName wins; null falls back to this context's kitName.
            KitConfigInfoManager.getRules(context, forceKitName ?: kitName)
        }
    }

    override fun getCurrentKitName(): String = kitName

    override fun getKitId(): String = callPackage

    override fun getComponentName(): ComponentName? = businessComponentName

    override fun getResultArray(): JSONArray? {
        return KitRunningTimeManager.getExtractData()
    }

    override fun isSupported(): Boolean {
        return KitRunningTimeManager.checkDispatchBackEventToRemote()
    }

    override suspend fun getPageContent(bundle: Bundle?, kitName: String): PageContentBean? {
        KitLog.debug(
            TAG,
            "getContentFromAllChannel, kitContext KitName: ${this.kitName}, " +
                    "request kitName: $kitName, " +
                    "pageContentBean: $pageContentBean"
        )
        // 无缓存或请求的 KIT 与当前 KIT 不同时重新采集页面内容
        if (pageContentBean == null || kitName != this.kitName) {
            // The length limit is only attached when content is actually collected; cache hits
            // skip it.
            val bundleWithLimit = addMaxDataSourceLength(kitName, bundle)
            pageContentBean =
                KitExtractUtil.getPageContent(callPackage, kitName, bundleWithLimit)
        }
        // Runs on every call, cache hits included, so each request records statistics again.
        trackExtractData()
        // also edits the cached bean in place, so sell-mode changes stay in pageContentBean for
        // later calls until the cache is cleared.
        return pageContentBean?.also { pageContent ->
            // 售卖模式下使用传入的展示文本作为页面内容
            if (BundleUtils.isSellMode(bundle) && bundle != null) {
                bundle.getString(BUNDLE_KEY_DISPLAY_APP_TEXT)?.let { displayAppText ->
                    // aiCalraTo 不替换页面文本
                    if (kitName != KIT_NAME_AI_REPLY_CHAT) {
                        // Except for aiCalraTo, text is replaced. pageTextData and the "text"
                        // entry of oplusContent are still overwritten for every KIT.
                        pageContent.setText(displayAppText)
                    }
                    // Replaces the whole pageTextData with a one-element array holding only the
                    // display text.
                    pageContent.pageTextData = JSONArray().put(displayAppText)
                    // Reuses the existing oplusContent bundle, keeping its other keys, or creates
                    // one when it is null.
                    pageContent.oplusContent =
                        (pageContent.oplusContent ?: Bundle()).apply {
                            putString("text", displayAppText)
                        }
                    KitLog.debug(TAG, "pageContentBean in sell mode: $pageContent")
                }
            }
        }
    }

    /**
     * A null kitName falls back to this context's kitName when finishing.
     */
    override fun finishSelf(
        isErrorExit: Boolean,
        kitName: String?,
        callback: (() -> Unit)?,
    ) {
        KitLog.info(TAG, "$kitName finishSelf, $isErrorExit")
        // Errors from the manager are logged and swallowed, so the cache reset below always runs.
        try {
            KitRunningTimeManager
                .finishSelf(kitName ?: this.kitName, isErrorExit, callback)
        } catch (e: Throwable) {
            KitLog.error(TAG, "finishSelf error, $e")
        }
        // Dropping the cache makes the next getPageContent collect fresh content.
        pageContentBean = null
    }

    override suspend fun checkEnabled(): Boolean {
        if (!KitExtractUtil.isSupportInsertText()) {
            return false
        }
        // 当前界面在插入黑名单中时不支持插入
        val actName = businessComponentName?.className ?: ""
        // True only when insertion is supported and the (callPackage, activity) pair is not
        // blacklisted.
        return !KitConfigInfoManager.isInsertBlacklisted(
            context, callPackage, actName
        ).also {
            KitLog.debug(
                TAG,
                "isInsertBlacklist, isInBlacklist:$it,callPackage:$callPackage,actName:$actName"
            )
        }
    }

    override fun switchKit(
        fromKitName: String,
        toKitName: String,
        callPackage: String,
        callback: ((Boolean) -> Unit)?,
    ) {
        KitLog.debug(TAG, "createSubKitApplication, from=($fromKitName) -> to=($toKitName)")
        // Uses the callPackage parameter, which shadows the property of the same name.
        KitRunningTimeManager
            .startSubKit(fromKitName, toKitName, callPackage, callback)
    }

    override fun insertText(
        content: String,
        title: String?,
        oldText: String?,
        selectBundle: Bundle?,
        callback: ((Boolean) -> Unit)?,
    ) {
        KitLog.debug(TAG, "insertText: $content")
        startInsertOrReplace(
            isInsert = true,
            content = content,
            title = title,
            oldText = oldText,
            selectBundle = selectBundle,
            callback = callback
        )
    }

    override fun replaceText(
        content: String,
        title: String?,
        oldText: String?,
        selectBundle: Bundle?,
        callback: ((Boolean) -> Unit)?,
    ) {
        KitLog.debug(TAG, "replaceText: $content")
        startInsertOrReplace(
            isInsert = false,
            content = content,
            title = title,
            oldText = oldText,
            selectBundle = selectBundle,
            callback = callback
        )
    }

    override fun onError(code: Int, msg: String?) {
        KitRunningTimeManager.notifyKitError(kitName, code, msg)
    }

    override suspend fun getScreenShot(context: Context, callPackage: String): String? {
        val screenShot = KitScreenShotUtil.getScreenShot()
        KitLog.debug(TAG, "getScreenShot: $screenShot")
        return screenShot
    }

    /**
     * Forwards with this context's stored package and KIT name; the manager's result is returned
     * as is.
     */
    override fun invokeMethod(methodName: String, bundle: Bundle): Bundle? {
        return KitRunningTimeManager
            .forwardKitMethod(callPackage, kitName, methodName, bundle)
    }

    /**
     * 清理缓存的页面内容。
     */
    fun clearCacheData() {
        KitLog.debug(TAG, "clearCacheData, callPackage: $callPackage, kitName: $kitName")
        // Same reset as in finishSelf, but without finishing the KIT.
        pageContentBean = null
    }

    override fun toString(): String {
        return "KitContextImpl(" +
                "callPackage=$callPackage, " +
                "kitName=$kitName, " +
                "businessComponentName=${businessComponentName}, " +
                "pageContentBean!= null: ${pageContentBean != null})"
    }

    /**
     * 按页面内容类型记录数据采集统计。
     */
    private fun trackExtractData() {
        // Fire-and-forget: pageContentBean is read when the coroutine runs, not when it is
        // launched, so a reset in between skips the content statistics.
        AppContextProvider.defaultScope.launch {
            // Note packages are counted even when no content was collected.
            if (PackageUtils.isNotePackage(callPackage)) {
                StatisticsManager.saveData(StatisticsManager.Model.NOTE_CONTENT, "")
            }
            if (pageContentBean == null) return@launch
            // One request can record both image and text or document statistics.
            if (pageContentBean?.extractImageData != null) {
                StatisticsManager.saveData(StatisticsManager.Model.IMAGE_CONTENT, "")
            }
            val text = pageContentBean?.text
            if (text != null) {
                // Text flagged isUri counts as document content; any other text counts as plain
                // text.
                if (text.isUri) {
                    StatisticsManager.saveData(StatisticsManager.Model.DOCOMENT_CONTENT, "")
                } else {
                    StatisticsManager.saveData(StatisticsManager.Model.TEXT_CONTENT, "")
                }
            }
        }
    }

    /**
     * 为允许的调用包名写入 maxDataSourceLength 参数。
     *
     * 上限取自该 KIT 的字数限制配置，未配置时为 [Int.MAX_VALUE]。
     *
     * @param kitName 当前请求的 KIT 名称
     * @param bundle 原始 Bundle
     * @return 携带 [BUNDLE_KEY_MAX_DATA_SOURCE_LENGTH] 的 Bundle，或原 Bundle（非允许包名时）
     */
    private fun addMaxDataSourceLength(
        kitName: String,
        bundle: Bundle?,
    ): Bundle? {
        // Packages that are not allowed get their bundle back untouched, which may be null.
        if (!PackageUtils.isAllowedPackage(callPackage)) return bundle
        // A non-null bundle is modified in place, so the caller's bundle carries the limit key
        // afterwards.
        val argument = bundle ?: Bundle()
        val maxDataSourceLength =
            KitConfig.kitCharacterLimits[kitName] ?: Int.MAX_VALUE
        argument.putInt(BUNDLE_KEY_MAX_DATA_SOURCE_LENGTH, maxDataSourceLength)
        return argument
    }

    private fun insertOrReplaceErr(content: String) {
        // Clipboard copy and toast are posted to the main scope.
        AppContextProvider.mainScope.launch {
            KitLog.error(TAG, "insertOrReplaceErr")
            ClipboardUtils.copyTextToClipboard(context, content)
            KitToast.makeText(
                context,
                context.resources.getString(R.string.kit_copied_paste_manually),
                1
            ).show()
        }
    }

    private fun startInsertOrReplace(
        isInsert: Boolean,
        content: String,
        title: String?,
        oldText: String?,
        selectBundle: Bundle?,
        callback: ((Boolean) -> Unit)?,
    ) {
        KitLog.debug(TAG, "startInsertOrReplace: $content")
        // 先结束当前 KIT，结束后延迟 200ms 再执行插入/替换
        KitRunningTimeManager
            .finishSelf(kitName, false) {
                AppContextProvider
                    .mainScope
                    .launch {
                        // Waits 200 ms after the KIT has finished before writing into the page.
                        delay(200)
                        KitLog.debug(TAG, "startInsertOrReplace start")
                        // 失败时将内容复制到剪贴板并提示用户手动粘贴
                        val resultHandler: (Boolean) -> Unit = {
                            callback?.invoke(it)
                            if (!it) {
                                // The caller's callback runs first, then a false result falls back
                                // to the clipboard copy and toast.
                                insertOrReplaceErr(content)
                            }
                        }
                        // Both branches pass the same arguments and result handler; only the
                        // manager method differs.
                        if (isInsert) {
                            kitContentManager.insertText(
                                content, title, oldText, selectBundle, resultHandler
                            )
                        } else {
                            kitContentManager.replaceText(
                                content, title, oldText, selectBundle, resultHandler
                            )
                        }
                    }
            }
    }

    companion object {
        private const val TAG = "KitContextImpl"
        private const val BUNDLE_KEY_MAX_DATA_SOURCE_LENGTH = "maxDataSourceLength"
        private const val BUNDLE_KEY_DISPLAY_APP_TEXT = "display_app_text"
        /**
         * The only KIT name whose page text is not replaced in sell mode.
         */
        private const val KIT_NAME_AI_REPLY_CHAT = "aiCalraTo"
    }
}
