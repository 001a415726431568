package com.oplus.aiwriter.subkit.ppt.generate

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitToast
import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.framework.render.entity.PPTGenerateBean
import com.oplus.aiwriter.framework.render.entity.PptGenerateCache
import com.oplus.aiwriter.framework.render.manager.WebViewRenderManager
import com.oplus.aiwriter.subkit.ppt.template.ChangePPTTemplateFragment
import kotlinx.coroutines.Dispatchers

internal class GeneratePPTFragment {
    private lateinit var binding: KitFragmentGeneratePptBinding

    private val pptRequestListener = object : DataRequestListener {
        override fun onRequestStart() {
            KitLogger.i(KtModel.TAG, "start request")
            showLoadingDialog()
            viewModel?.done = false
        }

        override fun onRequestSuccess(msg: String) {
            KitLogger.d(KtModel.TAG, "onRequestSuccess")
            // The label, button state and done flag are set together on the main dispatcher, so
            // done turns true only after checkButtonState. cachePreview and the isRequesting reset
            // run right away without waiting for this block.
            submit(Dispatchers.Main) {
                positivelabelRequest.value = true
                checkButtonState()
                viewModel?.done = true
            }
            cachePreview()
            viewModel?.isRequesting = false
        }

        override fun onRequestFail(errorCode: Int, errorMsg: String) {
            KitLogger.i(KtModel.TAG, "onRequestFail")
            // The screen is released on failure before the error is handled.
            setKeepScreenOn(false)
            handleErrorCode(errorCode)
            viewModel?.isRequesting = false
            hideLoadingDialog()
        }

        override fun onRequestCancel() {
            KitLogger.e(KtModel.TAG, "onRequestCancel")
            setKeepScreenOn(false)
            // Cancelling returns status to WAITING and restores the generate label, so the next
            // tap starts a fresh request.
            viewModel?.status?.setValue(Status.WAITING)
            binding.containerBottom.changeRightButtonText(generatePPTString)
            viewModel?.isRequesting = false
            viewModel?.done = false
            hideLoadingDialog()
        }

        override fun onSceneRequesting(scene: String, inputCount: Int) {
            // Requests with fewer than two inputs get a count of 2 and all others get 1, so
            // inputCount 0 or 1 gives 2 and 3 gives 1. The same count drives both the label and
            // the panel status.
            val leftCount = if (inputCount < 2) 2 else 1
            val sceneString = if (scene == Scene.EDIT.value) changePageString else generatePPTString
            updateLabelAndRightButtonText(leftCount, sceneString)
            updatePPTPanelStatus(leftCount)
            viewModel?.isRequesting = true
        }

        override fun onRequestLimit(hasOperateEffectiveOn: Boolean) {
            KitToast(AppContextProvider.appContext, KitID.KIT_PPT, "onRequestLimit").show()
        }
    }
    public override fun onPause() {
        super.onPause()
        binding.webRenderContainer.onPause()
    }
    private fun requestPanelData() {
        val request = PPTGenerateBean(GeneratePptStatus.POINT_PANEL)
        val bundle = Bundle()
        bundle.putString(KitConstant.KIT_DATA,
            com.oplus.aiwriter.framework.render.utils.JsonUtil.pojoToJson(request))
        renderManager?.sendInstruction(DallaTorNativeInstruction.IFRAME_MESSAGE.value, bundle)
        viewModel?.requestPPT()
    }
    private fun initStatus() = viewModel?.run {
        pptIframeMsg.value = KitConstant.KIT_PPT
        getData()?.also {
            // Falls back to "0" when the setting is absent or SettingManager has no instance.
            val modelType = SettingManager.instance()?.getString(SettingKey.CHAT_CLOUD_MODEL, "0") ?: "0"
            viewModel?.initStatus(SystemUtil.isNetWorkAvailable(this), it.generateFrom, modelType)
            renderManager?.sendInstruction(DallaTorNativeInstruction.SELECT_PPT_PLAYER.value, PPTGenerateBean(2))
            // Point panel data is not requested when generation starts from FROM_PPT_SIDE.
            if (it.generateFrom != GenerateFrom.FROM_PPT_SIDE) {
                requestPanelData()
            }
            // The && short-circuit means requestPPT runs only when generateFrom is not
            // FROM_PPT_SIDE_FROM_TEST. Its result is ignored.
            it.generateFrom != GenerateFrom.FROM_PPT_SIDE_FROM_TEST && requestPPT()
        }

        // This runs even when getData returns null, so the resident function is recorded on every
        // init.
        SettingManager.instance()
            ?.putString(SettingKey.RESIDENT_FUNCTION, "ppt", SettingKey.SETTING_PUT_RESIDENT_SYNC)
    }
    private fun updatePPTRequestPersistentUI(showCancelBtn: Boolean) {

        // The cancel button and wait message are always shown opposite the two export buttons, so
        // only one group is visible at a time.
        if (showCancelBtn) {
            binding.btnCancel.visibility = View.VISIBLE
            binding.btnExportPPT.visibility = View.GONE
            binding.btnExportPDF.visibility = View.GONE
            binding.tvWaitMessage.visibility = View.VISIBLE
        } else {
            binding.btnCancel.visibility = View.GONE
            binding.btnExportPPT.visibility = View.VISIBLE
            binding.btnExportPDF.visibility = View.VISIBLE
            binding.tvWaitMessage.visibility = View.GONE
        }
    }

    @SuppressLint("AutoDispose")
    private fun cachePreview() {
        val cacheBean = viewModel?.generatedBeans?.let {
            PptGenerateCache(it)
        }
        // The preview cache and the follow-up bean are sent only when generatedBeans is non-null.
        // checkExporting runs in either case.
        cacheBean?.apply {
            renderManager?.sendInstruction(DallaTorNativeInstruction.SET_PPT_PREVIEW_CACHE.value, this)
            sendGenerateBean(PPTGenerateBean(3))
        }
        checkExporting()
    }

    private fun resetKeepScreenOn() {
        setKeepScreenOn(false)
        // A pending export result is shown once and then cleared, so a later reset does not repeat
        // its toast.
        previousExportState?.let {
            showPdfExportResult(it)
            previousExportState = null
        }
    }
    private fun showPdfExportResult(exportFormat: PDFExportState) {
        setKeepScreenOn(false)
        hideLoadingDialog()
        // A toast appears only when errMsg is non-null. The loading dialog is hidden either way.
        exportFormat.errMsg?.also {
            KitToast.makeText(AppContextProvider.appContext, it, 0).show()
        }
    }
    private inner class ExportMenuListener(private val index: Int) : Function1<Boolean, Unit> {
        override fun invoke(confirmed: Boolean) {
            // Dismissing the menu does nothing. Index 0 starts the PPT export and any other index
            // starts the PDF export.
            if (!confirmed) {
                return
            } else if (index == 0) {
                startPptExport()
            } else {
                startPdfExport()
            }
        }
    }
    private inner class BottomContainerListener : Function1<Boolean, Unit> {
        override fun invoke(confirmed: Boolean) {
            if (!confirmed) {
                return
            }
            // The template screen is added without being put on the back stack.
            val bundle = Bundle()
            bundle.putBoolean("from_outline", false)
            bundle.putBoolean("is_add_to_backstack", false)
            bundle.putString("fragment_transaction_type", "add")
            openFragmentClass(ChangePPTTemplateFragment::class.java, bundle)
        }
    }

    private fun onPptDownloadDone() {
        setKeepScreenOn(false)
    }
    private fun exportToPDF(fileName: String) {
        val exportFileBean = com.oplus.aiwriter.framework.render.entity.ExportFileBean(
            fileName, com.oplus.aiwriter.framework.render.constants.ExportFile.PDF.type
        )
        renderManager?.sendInstruction(
            DallaTorNativeInstruction.EXPORT_FILE.value, exportFileBean
        )
    }
    private suspend fun requestPptData() {
        viewModel?.requestPPT()
    }
    // Resets the panel to its initial state before requesting again.
    private suspend fun restartPanelRequest() {
        sendGenerateBean(PPTGenerateBean(0))
        viewModel?.requestPPT()
    }
}
