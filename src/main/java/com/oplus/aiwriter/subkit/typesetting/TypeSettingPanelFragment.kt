/*
 * Shows a typesetting result in a web panel and lets the user export it, or insert or replace it
 * in the calling app. After onContainerReady inflates the layout, setupPanelListener wires the
 * operation bar, and updateInsertUiState decides off the main thread whether to show the insert
 * controls or the export button. An insert or replace click sends GET_PAGE_CONTENT to the render
 * manager, tagged with a click name. The page's answer comes back through onExtraJsCallback, which
 * parses a CopyContent and hands it to dispatchOperation. dispatchOperation either finishes the
 * kit and invokes a host method, copying to the clipboard if that fails, or calls insertText or
 * replaceText on TypeSettingManager.kitContext.
 */
package com.oplus.aiwriter.subkit.typesetting

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWebPanelFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.runtimeinterface.fragment.helper.ExportType
import com.oplus.aiwriter.subkit.typesetting.manager.TypeSettingManager
import com.oplus.aiwriter.subkit.typesetting.widget.TypeSettingButtonPanelOperationBar
import com.oplus.aiwriter.utils.ClipboardUtils
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.MarkdownUtils
import com.oplus.aiwriter.utils.PackageUtils
import databinding.TypeSettingPanelBinding
import app.databundle.DataBundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.oplus.aiwriter.utils.BundleUtils

class TypeSettingPanelFragment : BaseWebPanelFragment<TypeSettingViewModel, TypeSettingViewModel.Factory>() {
    /**
     * Stays null until onContainerReady runs, so the progress and stop-button getters return null
     * before then.
     */
    private var binding: TypeSettingPanelBinding? = null

    override fun getProgressView(): View? = binding?.progressView

    override fun getStopButton(): View? = binding?.stopButton

    override fun getPanelEventTarget(): com.oplus.aiwriter.runtimeinterface.KitContext? = TypeSettingManager.kitContext

    override fun viewModelClass(): Class<TypeSettingViewModel> = TypeSettingViewModel::class.java

    override fun createViewModelConfig(context: Context): TypeSettingViewModel.Factory {
        return TypeSettingViewModel.Factory(context, getKitName())
    }

    override fun getFragmentType(): KitFragmentType = KitFragmentType.PANEL_RESULT

    override fun getKitName(): String = "typeSetting"

    /**
     * Always returns true. Code 500004 and a failure before any text was generated both show a
     * toast and close the panel. Any other error keeps the partial text and offers a retry
     * snackbar.
     */
    override fun shouldHandleError(errorCode: Int): Boolean {
        if (super.shouldHandleError(errorCode)) return true
        KitLog.debug(TAG, "dealErrorCode, errorCode:$errorCode")
        // 内容不支持排版
        if (errorCode == 500004) {
            tipsHelper?.showToastResource(R.string.kit_content_not_supported_type_setting)
            close(true)
            return true
        } else if (viewModel?.getGeneratedText().isNullOrEmpty()) {
            tipsHelper?.showToastResource(R.string.network_connected_exception)
            close(true)
            return true
        }
        tipsHelper?.showSnackBar(
            getString(R.string.network_connected_exception),
            getString(R.string.try_again_button)
        ) { onRetryClick() }
        return true
    }

    /**
     * Without a kit context no page content is loaded and null is returned.
     */
    override suspend fun loadPageContent(): PageContentBean? {
        val context = TypeSettingManager.kitContext ?: return null
        val bundle: Bundle? = arguments
        val kitName: String = getKitName()
        return context.getPageContent(bundle, kitName)
    }

    private fun onRetryClick() {
        startGenerate(true, true)
    }

    /**
     * Opens the same export menu as the operation bar's export button, anchored on the toolbar
     * icon. It does nothing if that icon is absent.
     */
    override fun onExportIconClick() {
        KitLog.debug(TAG, "click export button")
        val anchorView: View = this.exportButton ?: return
        val iconName = getString(R.string.type_setting)
        showExportMenu(anchorView, iconName, "typesetting", ExportType.of(ExportType.WORD, ExportType.PDF, ExportType.NOTE))
    }

    override fun onContainerReady(container: FrameLayout) {
        super.onContainerReady(container)
        // Must come before setupPanelListener, which reads binding to reach the operation bar and
        // stop button.
        binding = TypeSettingPanelBinding.inflate(layoutInflater, container, true)
        setupPanelListener()
    }

    override fun setupToolbar(toolbar: COUIToolbar) {
        toolbar.title = resources.getString(R.string.type_setting)
    }

    private fun setupPanelListener() {
        // Launched before the binding check below. The coroutine reads binding later, on the main
        // thread.
        updateInsertUiState()
        val panelBinding: TypeSettingPanelBinding = this.binding ?: return
        val operationBar = panelBinding.operationBar
        if (operationBar != null) {
            operationBar.setOnExportButtonClickListener { onExportClick(operationBar) }
            operationBar.setOnInsertButtonClickListener { onInsertClick() }
            operationBar.setOnReplaceButtonClickListener { onReplaceClick() }
        }
        val stopButtonView: View? = binding?.stopButton?.mainFloatingButton
        stopButtonView?.contentDescription = getString(R.string.kit_stop)
    }

    private fun updateInsertUiState() {
        lifecycleScope.launch(Dispatchers.IO) {
            val targetPackage: String = TypeSettingManager.kitContext?.getKitId() ?: ""
            // For an allowed package outside a third-party operation, support comes from the
            // fragment arguments. Otherwise it asks the kit context, and a missing context means
            // unsupported.
            val isSupported = if (PackageUtils.isAllowedPackage(targetPackage) && !isThirdPartyOperation()) {
                BundleUtils.getBooleanArg(arguments)
            } else {
                TypeSettingManager.kitContext?.checkEnabled() ?: false
            }
            KitLog.debug(TAG, "isSupportInsertAndUpdateUI :$isSupported,from $targetPackage")
            withContext(Dispatchers.Main) {
                val operationBar = binding?.operationBar
                // Export and insert are mutually exclusive: the export button shows only when
                // insert is unsupported.
                showExportButton(!isSupported)
                operationBar?.setInsertSupported(isSupported)
            }
        }
    }

    private fun onExportClick(operationBar: TypeSettingButtonPanelOperationBar) {
        val anchorView = operationBar.exportButton
        val iconName = getString(R.string.type_setting)
        showExportMenu(anchorView, iconName, "typesetting", ExportType.of(ExportType.WORD, ExportType.PDF, ExportType.NOTE))
    }

    private fun onInsertClick() {
        requestHtmlContent(JS_CLICK_INSERT)
    }

    private fun onReplaceClick() {
        requestHtmlContent(JS_CLICK_REPLACE)
    }

    private fun requestHtmlContent(clickName: String?) {
        KitLog.debug(TAG, "requestHtmlContent, type: $clickName")
        // The payload is empty. The click name travels with the instruction and returns as
        // clickName in onExtraJsCallback, which is how the reply is matched to the button.
        renderManager?.sendInstruction(DallaTorNativeInstruction.GET_PAGE_CONTENT.value, "", clickName)
    }

    /**
     * Replies to other instructions are ignored. copyContent can be null if parsing fails, and
     * later steps then fall back to empty text.
     */
    override fun onExtraJsCallback(ins: String, jsonStr: String, clickName: String?) {
        KitLog.debug(TAG, "onJsBridgeCallback")
        val obj = JsonUtils.parse(jsonStr)
        val copyContent: CopyContent? =
            JsonUtils.fromJson(obj, CopyContent::class.java)
        if (ins == DallaTorNativeInstruction.GET_PAGE_CONTENT.value) {
            AppContextProvider.mainScope.launch {
                // A click name other than the two constants launches the coroutine but performs no
                // operation.
                if (clickName == JS_CLICK_INSERT) {
                    dispatchOperation(copyContent, "insertKitData")
                } else if (clickName == JS_CLICK_REPLACE) {
                    dispatchOperation(copyContent, "replaceKitData")
                }
            }
        }
    }

    /**
     * 通用操作处理：插入或替换
     */
    private fun dispatchOperation(copyContent: CopyContent?, methodName: String) {
        // If the fragment has no context, it returns before either path runs, so nothing is
        // inserted or copied. For example, an allowed package with a third-party operation still
        // goes to doThirdPartyOperation.
        val targetPackage: String = TypeSettingManager.kitContext?.getKitId() ?: ""
        val context: Context = context ?: return
        // 白名单包名：非第三方操作时走第一方逻辑
        if (PackageUtils.isAllowedPackage(targetPackage) ) {
            if(isThirdPartyOperation()) doThirdPartyOperation(copyContent, methodName);
            else doFirstPartyOperation(context, copyContent, methodName)
        } else {
            // 其他包名走第三方逻辑
            doThirdPartyOperation(copyContent, methodName)
        }
    }

    /**
     * 处理第一方的插入/替换操作，失败时复制到剪贴板
     */
    private fun doFirstPartyOperation(context: Context, copyContent: CopyContent?, methodName: String) {
        // The insert or replace runs inside the finishSelf callback, using the context captured
        // before the kit finishes.
        TypeSettingManager.kitContext?.finishSelf(
            isErrorExit = false,
            callback = {
                val text = copyContent?.contentMarkdown ?: ""
                val param = DataBundle("", text, "")
                val msg = Bundle().apply { putString("text", param.text) }
                val result: Bundle? = TypeSettingManager.kitContext?.invokeMethod(methodName, msg)
                if (result?.getBoolean("isSuccess") == true) {
                    KitLog.debug(TAG, "First Party $methodName Succeed")
                } else {
                    val plainText = MarkdownUtils.markdownToPlainText(copyContent?.contentMarkdown)
                    // Copies both the plain-text form and the raw markdown, so the user can paste
                    // manually after the toast.
                    ClipboardUtils.copyHtmlToClipboard(context, plainText, copyContent?.contentMarkdown)
                    KitLog.debug(TAG, "First Party Copy")
                    TypeSettingManager.showToast(context, context.getString(R.string.kit_copied_paste_manually))
                }
            }
        )
    }

    /**
     * 第三方 Kit 调用插入/替换
     */
    private fun doThirdPartyOperation(copyContent: CopyContent?, methodName: String) {
        KitLog.debug(TAG, "Third Party $methodName Succeed")
        // The third-party path receives plain text converted from markdown rather than the
        // markdown itself.
        val plainText: String? = MarkdownUtils.markdownToPlainText(copyContent?.contentMarkdown)
        // Any method name other than insertKitData is treated as a replace. The original selection
        // arguments are passed so the host can place the text.
        if (methodName == "insertKitData") {
            TypeSettingManager.kitContext?.insertText(plainText ?: "", selectBundle = arguments)
        } else {
            TypeSettingManager.kitContext?.replaceText(plainText ?: "", selectBundle = arguments)
        }
    }

    /**
     * The two click names are sent to the render side and matched again when its reply arrives, so
     * both ends must use the same values.
     */
    companion object {
        private const val TAG = "TypeSettingPanelFragment"
        private const val JS_CLICK_INSERT = "clickInsert"
        private const val JS_CLICK_REPLACE = "clickReplace"
    }
}
