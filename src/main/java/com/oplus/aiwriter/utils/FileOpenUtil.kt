/*
 * Opens an exported file for the user by one of two routes. The first sends ACTION_VIEW to the
 * documents reader package, with the file's size, modification time and path as extras. The second
 * opens a file manager at the Documents folder, trying two file manager packages in turn and
 * falling back to the system DocumentsUI picker. When neither file manager browse action resolves,
 * the file is handed to the system share sheet instead. isDocumentsReaderInstalled reports whether
 * the package that the first route targets is present.
 */
package com.oplus.aiwriter.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract

import androidx.core.net.toUri

import java.io.File

object FileOpenUtil {
    private const val DOCUMENT_APPLICATION = "andes.oplus.documentsreader"


    /**
     * Only the action is checked, with no package or data, so this tells whether any activity on
     * the device handles it.
     */
    @JvmStatic
    private fun isActionResolvable(
        context: Context, action: String
    ): Boolean {
        val intent = Intent(action)
        val activity = intent.resolveActivity(context.packageManager)
        return activity != null
    }


    @JvmStatic
    fun isDocumentsReaderInstalled(): Boolean {
        return PackageUtils.isPackageInstalled(DOCUMENT_APPLICATION)
    }

    @JvmStatic
    private fun buildOpenFileIntent(
        fileUri: Uri,
        mimeType: String,
        file: File,
        targetLocalFilePath: String
    ): Intent {
        // The extras let the reader show size and modification time and locate the file on disk
        // without querying the URI.
        return Intent().apply {
            setPackage(DOCUMENT_APPLICATION)
            action = Intent.ACTION_VIEW
            setDataAndType(fileUri, mimeType)
            putExtra("media-from", "from_file_manager")
            putExtra("file_size_key", file.length())
            putExtra("file_modify_key", file.lastModified())
            putExtra("file_absolute_path", targetLocalFilePath)
            // The grant flags pass read and write access to fileUri on to the reader, which
            // otherwise could not open a content URI it does not own.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
    }

    @JvmStatic
    private fun openFileManagerForDir(
        context: Context, dir: File
    ) {
        // Each attempt returns true only when the launch succeeded, so the next package or the
        // picker is tried only after a failure.
        if (tryOpenFileManager(
                context, "com.coloros.filemanager", dir
            )
        ) return
        if (tryOpenFileManager(
                context, "com.oneplus.filemanager", dir
            )
        ) return


        KitLog.debug("Export2DocumentUtils", "Using system DocumentsUI as fallback")
        openSystemDocumentsUi(context)
    }

    @JvmStatic
    private fun openSystemDocumentsUi(context: Context) {
        // The document id primary:Documents in the external storage provider points the picker's
        // starting location at the shared Documents folder.
        val documentsUiIntent: Uri =
            "content://com.android.externalstorage.documents/document/primary:${Environment.DIRECTORY_DOCUMENTS}".toUri()
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(
            DocumentsContract.EXTRA_INITIAL_URI, documentsUiIntent
        )
        // NEW_TASK is needed here because the context may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ActivityLauncher.startActivitySafely(context, intent, null)
    }


    // 打开文件的主要逻辑
    @JvmStatic
    fun openFileWithDocumentApp(
        context: Context,
        fileUri: Uri,
        path: String,
        mimeType: String
    ) {
        // When the path does not exist, the method logs and returns without trying any other way
        // to open the file.
        val file = File(path).takeIf { it.exists() } ?: run {
            KitLog.error("Export2DocumentUtils", "File not found: $path")
            return
        }
        val intent = buildOpenFileIntent(
            fileUri, mimeType, file, path
        )
        KitLog.debug(
            "Export2DocumentUtils",
            "Opening file with document app - size: ${file.length()}, modified: ${file.lastModified()}"
        )
        ActivityLauncher.startActivitySafely(context, intent, null)
    }

    @JvmStatic
    fun openFileWithoutDocumentApp(
        context: Context, fileUri: Uri, mimeType: String
    ) {
        KitLog.debug("Export2DocumentUtils", "Opening file without document app: $fileUri")
        // The oppo browse action is checked before the oplus one. Both labels lead to the same
        // openFileManager call and differ only in the log, while null sends the file to the share
        // sheet.
        val action = if (isActionResolvable(context,"oppo.filemanager.intent.action.BROWSER_FILE")) "oppo" else if (isActionResolvable(context,"oplus.intent.action.filemanager.BROWSER_FILE")) "export" else null
        when (action) {
            "oppo" -> {
                KitLog.debug("Export2DocumentUtils", "Using file manager action")
                openFileManager(context)
            }

            "export" -> {
                KitLog.debug("Export2DocumentUtils", "Using export file manager action")
                openFileManager(context)
            }

            else -> {
                KitLog.debug("Export2DocumentUtils", "Using system share action")
                shareFileWithSystem(context, fileUri, mimeType)
            }
        }
    }

    @JvmStatic
    private fun openFileManager(
        context: Context
    ) {
        try {
            // The catch covers both building the Documents path and every launch attempt that
            // follows, so any throwable stops the chain after being logged.
            val file =
                File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOCUMENTS)
            openFileManagerForDir(context, file)
        } catch (e: Throwable) {
            KitLog.errorWithThrowable("Export2DocumentUtils", "Failed to open file manager", e)
        }
    }

    @JvmStatic
    private fun shareFileWithSystem(
        context: Context, fileUri: Uri, mimeType: String
    ) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = mimeType
        intent.putExtra(Intent.EXTRA_STREAM, fileUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Resolving first means a device with no share target gets a log entry and no launch.
        if (intent.resolveActivity(context.packageManager) != null) {
            ActivityLauncher.startActivitySafely(context, intent, null)
        } else {
            KitLog.error("Export2DocumentUtils", "No activity found to handle share intent")
        }
    }

    @JvmStatic
    private fun tryOpenFileManager(
        context: Context, packageName: String, dir: File
    ): Boolean {
        // Uses the oppo browse action when it resolves, else the oplus one, whichever package is
        // targeted. CurrentDir tells the file manager where to open.
        val intent = Intent(
            if (isActionResolvable(context, "oppo.filemanager.intent.action.BROWSER_FILE")) "oppo.filemanager.intent.action.BROWSER_FILE"
            else "oplus.intent.action.filemanager.BROWSER_FILE"
        ).apply {
            // Pinning the package means the attempt fails when that package cannot handle the
            // chosen action, which triggers the next fallback in openFileManagerForDir.
            setPackage(packageName)
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("CurrentDir", dir.absolutePath)
        }
        // The Boolean from startActivitySafely drives the fallback order in openFileManagerForDir.
        return if (ActivityLauncher.startActivitySafely(context, intent, null)) {
            KitLog.debug("Export2DocumentUtils", "Successfully opened file manager: $packageName")
            true
        } else {
            KitLog.error("Export2DocumentUtils", "Failed to open file manager: $packageName")
            false
        }
    }
}
