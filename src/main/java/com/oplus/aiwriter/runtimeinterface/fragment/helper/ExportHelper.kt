/*
 * Exports generated text into a file or image, a PDF, a Word document or a note, and copies it to
 * the clipboard. Most paths first parse the text into CopyContent on the IO dispatcher through
 * buildExportText. Success or failure then dismisses the rotating dialog through dismissLoading
 * and tells ExportCallback about success. A Snackbar follows after 300 ms, and its action opens
 * the result. The caller is expected to call showLoading before an export, because each result
 * path only dismisses the dialog. All these paths share tipsHelper, so the dialog that is shown is
 * the same one that is dismissed. noteAppConfig chooses the note package for both saving and
 * jumping.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.helper

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import annotations.KeepAnnotation
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.configmanager.utils.filterEmoji
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.framework.render.manager.PdfBase64Exporter
import com.oplus.aiwriter.framework.render.utils.HtmlDocExporter
import com.oplus.aiwriter.utils.ActivityLauncher
import com.oplus.aiwriter.utils.ClipboardUtils
import com.oplus.aiwriter.utils.DialogUtils
import com.oplus.aiwriter.utils.ExportToPdfUtil
import com.oplus.aiwriter.utils.FileOpenUtil
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.MarkdownUtils
import com.oplus.aiwriter.utils.NoteExporter
import com.oplus.aiwriter.utils.PackageUtils
import contracts.NameProvider
import AppFeatureHub
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 功能：处理导出与复制逻辑
 */
class ExportHelper(
    private val context: Context,
    private val fragment: Fragment,
    private val fileKitName: String,
    private val callPackName: String,
    private val callback: ExportCallback?
) {
    /**
     * Holds the dialog that asks the user to install the note app, not the rotating progress
     * dialog; dismissDialog closes it and clears it.
     */
    private var loadingDialog: AlertDialog? = null
    private val resources = context.resources
    /**
     * Gives the note app package name; when it is null, exportToNote and jumpToNote both fall back
     * to "com.coloros.note".
     */
    @KeepAnnotation
    private var noteAppConfig: NameProvider? = null

    /**
     * Created on first use and then shared, so showLoading and dismissLoading work on the same
     * rotating dialog.
     */
    private val tipsHelper: TipsHelper by lazy { TipsHelper(context) }

    /**
     * A single exporter serves every exportAsFile call; each call submits new data and replaces
     * its callback.
     */
    private val generateFileManager by lazy { PdfBase64Exporter(context) }

    init {
        // Runs during construction, so the binding is done before any export method can run.
        AppFeatureHub.ComponentBinder.bind(this)
    }

    /**
     * Called only on success; failures are reported to the user by toast and never reach this
     * callback.
     */
    interface ExportCallback {
        fun onExportSuccess()
        fun onCopySuccess()
    }

    companion object

    /**
     * Returns false and runs onNotExist only when the package is not installed; when it is
     * installed, onNotExist is not called.
     */
    private fun isInstallApp(packName: String, onNotExist: () -> Unit): Boolean {
        if (!PackageUtils.isPackageInstalled(packName)) {
            onNotExist.invoke()
            return false
        }
        return true
    }




    /**
     * 创建便签未安装提示弹窗
     */
    private fun createLoadingDialog(){
        // Despite its name, this shows the install prompt; the dialog is kept so dismissDialog can
        // close it later.
        loadingDialog = DialogUtils.showNeedInstallDialog(context)
    }

    /**
     * 关闭loading
     */
    fun dismissDialog() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // Cleared even when the dialog was not showing, so a second call does nothing.
        loadingDialog = null
    }

    fun dismissLoading() {
        // Starts its own Main coroutine, so callers already on IO can call it directly. The dialog
        // closes 300 ms later, unless the fragment's lifecycle scope is cancelled first.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            KitLog.debug("ExportHelper", "dialog dismissLoading $tipsHelper")
            delay(300)
            tipsHelper.dismissRotatingDialog()
        }
    }

    /**
     * Cleans the text with cleanJson and then parses it as CopyContent off the main thread; the
     * result can be null, and every caller treats missing fields as empty.
     */
    private suspend fun buildExportText(generateText: String): CopyContent? = withContext(Dispatchers.IO) {
        val data = JsonUtils.cleanJson(generateText)
        JsonUtils.parse(data, CopyContent::class.java)
    }

    /**
     * 导出图片/文本文件
     */
    fun exportAsFile(generateText: String) {
        KitLog.debug("ExportHelper", "export as file")
        generateFileManager.apply {
            // Data is submitted before the callback is set; the callback reads the exporter
            // through this@apply to open the file.
            submitData(generateText)
            setCallback(object : PdfBase64Exporter.ExportCallback {
                override fun onError(error: String) {
                    KitLog.debug("ExportHelper", "generateFileFailed")
                    dismissLoading()
                    tipsHelper.showToast(error)
                }

                override fun onSuccess(uri: Uri, fileType: String, fileName: String) {
                    KitLog.debug("ExportHelper", "generateFileSuccess")
                    dismissLoading()
                    this@ExportHelper.callback?.onExportSuccess()
                    // Only "image/png" gets the picture tip; every other type gets the documents
                    // tip.
                    val tip = if (fileType == "image/png") {
                        context.resources.getString(R.string.kit_exported_to_pic)
                    } else {
                        context.resources.getString(R.string.kit_export_to_documents)
                    }

                    // Uses the same 300 ms delay as dismissLoading, which was launched just before
                    // this coroutine.
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        delay(300)
                        tipsHelper.showSnackBar(
                            message = tip,
                            actionText = context.resources.getString(R.string.kit_export_check),
                            actionClickListener = {
                                openExportedFile(fileType, uri, this@apply, fileName, it)
                            }
                        )
                    }
                }
            })
        }
    }

    private fun openExportedFile(
        fileType: String,
        uri: Uri,
        fileManager: PdfBase64Exporter,
        fileName: String,
        view: View
    ) {
        // PNG results open through ACTION_VIEW; the second assignment ORs CLEAR_TOP onto NEW_TASK
        // rather than replacing it.
        if (fileType == "image/png") {
            Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, fileType)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                flags = flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }.also { intent ->
                ActivityLauncher.launch(fileManager.context, intent, null)
            }
        } else {
            // Other types open through FileOpenUtil, with the chosen method depending on whether a
            // documents reader is installed.
            val shouldSaveToPath = FileOpenUtil.isDocumentsReaderInstalled()
            val downloadPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            // The path is built from the public Documents directory and the exported file name. It
            // is only used when FileOpenUtil.isDocumentsReaderInstalled() is true.
            var filePath = File("$downloadPath/$fileName").absolutePath
            if (shouldSaveToPath) {
                FileOpenUtil.openFileWithDocumentApp(fileManager.context, uri, filePath, fileType)
            } else {
                FileOpenUtil.openFileWithoutDocumentApp(fileManager.context, uri, fileType)
            }
        }
    }

    /**
     * 导出为平台pdf格式
     */
    fun exportAsPdf(generateText: String, title: String) {
        KitLog.debug("ExportHelper", "export as pdf")

        // Parsing and the empty-content check run on the IO dispatcher inside the fragment's
        // lifecycle scope.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val data = buildExportText(generateText)
            // 优先用contentMarkdown，为空时用finishMarkdown
            var text = data?.contentMarkdown?.takeIf { it.isNotEmpty() }
                ?: data?.finishMarkdown
                ?: ""
            // For example, an empty contentMarkdown and a null finishMarkdown give "", so the
            // export stops here with the dialog dismissed and a failure toast.
            if (text.isEmpty()) {
                dismissLoading()
                KitLog.error("ExportHelper", "export as pdf failed: markdown content is empty")
                tipsHelper.showToastResource(R.string.export_failed)
                return@launch
            }
            // A new ExportToPdfUtil is built for each call; its callbacks dismiss the loading
            // dialog on both success and error.
            ExportToPdfUtil(context).exportPdf(fileKitName, text, title,
                object : ExportToPdfUtil.PdfExportCallback {
                    override fun onSuccess(uri: Uri) {
                        dismissLoading()
                        KitLog.debug("ExportHelper", "export as pdf success, uri=$uri")
                        callback?.onExportSuccess()
                        
                        // When the URI has no last segment, the title is used, so "Report" becomes
                        // "Report.pdf"; openPdf joins this name to the public Documents directory.
                        val fileName = uri.lastPathSegment ?: "${title}.pdf"
                        fragment.lifecycleScope.launch(Dispatchers.Main) {
                            delay(300)
                            tipsHelper.showSnackBar(
                                message = resources.getString(R.string.kit_export_to_documents),
                                actionText = resources.getString(R.string.kit_export_check),
                                actionClickListener = {
                                    openPdf(fileName, uri, it)
                                }
                            )
                        }
                    }

                    override fun onError(error: String) {
                        dismissLoading()
                        KitLog.error("ExportHelper", "export as pdf failed: $error")
                        tipsHelper.showToastResource(R.string.export_failed)
                    }
                })
        }
    }

    /**
     * Open PDF file
     */
    private fun openPdf(fileName: String, uri: Uri, view: View) {
        val shouldSaveToPath = FileOpenUtil.isDocumentsReaderInstalled()
        val downloadPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        // Builds the path with File(parent, name), so the name is resolved inside Documents.
        val filePath = File(downloadPath, fileName).absolutePath
        if (shouldSaveToPath) {
            FileOpenUtil.openFileWithDocumentApp(context, uri, filePath, "application/pdf")
        } else {
            FileOpenUtil.openFileWithoutDocumentApp(context, uri, "application/pdf")
        }
    }

    /**
     * 导出为平台word格式
     */
    fun exportAsWord(generateText: String, title: String) {
        KitLog.debug("ExportHelper", "export as word")

        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val data = buildExportText(generateText)
            // Joins the main HTML and the closing HTML with a double break; when parsing returns
            // null, only "<br><br>" is exported.
            HtmlDocExporter(context).exportHtml(
                fileKitName,
                data?.contentHTML.orEmpty() + "<br><br>" + data?.finishHTML.orEmpty(),
                title,
                object : HtmlDocExporter.ExportListener {
                    override fun onError(error: String) {
                        // 完成弹窗
                        dismissLoading()
                        KitLog.error("ExportHelper", "export as word fail!")
                        tipsHelper.showToastResource(R.string.export_failed)
                    }

                    override fun onSuccess(uri: Uri?, filePath: String) {
                        // 完成弹窗
                        dismissLoading()
                        // A null URI ends the export silently after the dialog is dismissed: there
                        // is no callback, no toast and no Snackbar.
                        uri ?: return
                        KitLog.debug("ExportHelper", "export as word success, uri=$uri")
                        callback?.onExportSuccess()
                        val docUri = uri
                        showDocumentSnackBar(
                            R.string.kit_export_to_documents,
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                            docUri,
                            filePath
                        )
                    }
                })
        }
    }

    /**
     * 导出为便签格式
     */
    fun exportToNote(generateText: String, url: String, title: String) {
        KitLog.debug("ExportHelper", "export to note")

        fragment.lifecycleScope.launch(Dispatchers.IO) {
            // Unlike the other exports, this dismisses the loading dialog before any work,
            // including the install check.
            dismissLoading()

            val pkgName = noteAppConfig?.name ?: "com.coloros.note"
            // When the note app is missing, the install dialog is created on the main scope
            // because this coroutine runs on IO. The export then stops.
            val isExist = isInstallApp(pkgName) {
                AppContextProvider.mainScope.launch {
                    createLoadingDialog()
                }
            }
            if (!isExist) return@launch

            val data = buildExportText(generateText)
            // Reads an integer meta-data flag from the note package. A value of 1 or more sends
            // raw markdown; anything lower sends HTML.
            val noteMetaData = PackageUtils.getIntMetaData(context, pkgName, "markdown_export_support")
            val contentInHtml = if (noteMetaData >= 1) {
                data?.contentMarkdown
            } else {
                // A blank url adds no attachment block; otherwise the url becomes the src of a
                // file input inside a media-attachment div.
                val imgPart = if (url.isBlank()) "" else "<div class=\"media-attachment\"><input type=\"file\" src=\"${url}\" /></div>"
                "<div>${data?.contentHTML.orEmpty()}</div><br>${imgPart}"
            }

            // noteMetaData is passed along so the saver receives the same format choice that was
            // used to build the content.
            val localId = NoteExporter.saveToNote(
                context,
                fileKitName,
                contentInHtml,
                title,
                url,
                noteMetaData
            )

            // A null or blank local id counts as failure; only a non-blank id triggers the
            // callback and the Snackbar that jumps to the note.
            if (localId.isNullOrBlank()) {
                tipsHelper.showToastResource(R.string.export_failed)
                return@launch
            } else {
                callback?.onExportSuccess()
                showNoteSnackBar(localId)
            }
        }
    }

    /**
    * 复制到剪贴板
    */
    fun copyClipboard(generateText:String, kitName:String, component: ComponentName?) {
        // Unlike the exports, copying never touches the loading dialog.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val pkgName = component?.packageName
            KitLog.debug(
                "ExportHelper",
                "copyClipboard pkgName:${pkgName} className:${component?.className}"
            )
            val data = buildExportText(generateText)
            // Converts the markdown into plain text, which is then emoji-filtered with the
            // caller's component before it is copied next to the HTML.
            val markdown = MarkdownUtils.markdownToPlainText(data?.contentMarkdown, kitName)
            // Any Throwable from the copy becomes a failure toast, so onCopySuccess runs only when
            // the copy returns normally.
            try {
                ClipboardUtils.copyHtmlToClipboard(context, markdown?.filterEmoji(component), data?.contentHTML)
                // 成功返回
                callback?.onCopySuccess()
                tipsHelper.showToastResource(R.string.ai_kit_content_copied)
            } catch (e: Throwable) {
                tipsHelper.showToastResource(R.string.copy_fail)
            }
        }
    }

    /**
     * 弹出SnackBar
     */
    fun showDocumentSnackBar(
        resId: Int,
        mimeType:String,
        docUri: Uri,
        filePath:String
    ) {
        // Public, so other callers can reuse it; it waits 300 ms like the other success paths
        // before showing the Snackbar.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            tipsHelper.showSnackBar(
                message = resources.getString(resId),
                actionText = resources.getString(R.string.kit_export_check),
                actionClickListener = {
                    val docMimeType = mimeType
                    openDocument(filePath, docUri, docMimeType, it)
                }
            )
        }
    }

    private fun openDocument(
        filePath: String,
        docUri: Uri,
        docMimeType: String,
        it: View?
    ) {
        val shouldSaveToPath = FileOpenUtil.isDocumentsReaderInstalled()
        val downloadPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        // Only the file name is kept from filePath, and its directory is replaced, so
        // "/cache/a.docx" is opened as Documents/a.docx.
        val fileName = File(filePath).name
        val savePath = File(downloadPath, fileName).absolutePath
        if (shouldSaveToPath) {
            FileOpenUtil.openFileWithDocumentApp(
                this@ExportHelper.context,
                docUri,
                savePath,
                docMimeType
            )
        } else {
            FileOpenUtil.openFileWithoutDocumentApp(this@ExportHelper.context, docUri, docMimeType)
        }
    }

    /**
     * 显示Loading
     */
    fun showLoading() {
        // Launches on Main so it can be called from any thread; the dialog text is the exporting
        // string.
        this@ExportHelper.fragment.lifecycleScope.launch(Dispatchers.Main) {
            KitLog.debug("ExportHelper", "dialog showLoading $tipsHelper")
            tipsHelper.showRotatingDialog(R.string.kit_exporting)
        }
    }

    /**
     * 弹出SnackBar
     */
    private fun showNoteSnackBar(localId: String?) {
        // Passes the local id on to jumpToNote, which opens that note.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            tipsHelper.showSnackBar(
                message = resources.getString(R.string.kit_exported_to_note),
                actionText = resources.getString(R.string.kit_export_check),
                actionClickListener = {
                    jumpToNote(localId, it)
                }
            )
        }
    }

    private fun jumpToNote(localId: String?, view: View) {
        // Targets the note app by action and package; the extras carry the caller's package, the
        // note id and the detail type.
        Intent("action.nearme.note.textnote").apply {
            var pkgName = noteAppConfig?.name ?: "com.coloros.note"
            setPackage(pkgName) // 便签的包名
            putExtra("from_package", context.packageName) // 调起来源的包名
            putExtra("guid", localId)
            putExtra("NoteDetailType", 1)
            putExtra("dallator_to_note", true) // 标志从AiKit跳转过去的
            // Sets the flags to CLEAR_TOP alone, replacing any earlier flags.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }.apply {
            // Only ActivityNotFoundException is caught, and it is just logged, so a missing note
            // activity gives the user no message.
            try {
                ActivityLauncher.launch(context, this, null)
                KitLog.debug("ExportHelper", "snack bar click jump to note")
            } catch (e: ActivityNotFoundException) {
                KitLog.debug("ExportHelper", "No Application available to view")
            }
        }
    }
}
