/*
 * Passes a rendered mind-map image to the host kit and then closes the kit, falling back to the
 * clipboard if the insert fails. The URI string is put in a Bundle under fileUri, the cached kit's
 * insertKitData method is invoked with it, and the returned isSuccess flag picks the branch. Both
 * branches call finishSelf(false); only the failure branch copies the URI and shows a toast asking
 * the user to paste.
 */
package com.oplus.aiwriter.subkit.mindmap

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.subkit.mindmap.manager.MindMapKitManager
import com.oplus.aiwriter.utils.KitLog

internal fun insertMindMap(appContext: Context, contentUri: Uri) {
    val contentBundle = Bundle()
    contentBundle.putString("fileUri", contentUri.toString())
    var bundle = MindMapKitManager.getCachedKit()?.invokeMethod("insertKitData", contentBundle)
    // A missing kit or a null result counts as a failure, so the URI is still copied to the
    // clipboard.
    if (bundle?.getBoolean("isSuccess") == true) {
        MindMapKitManager.getCachedKit()?.finishSelf(false) {
            KitLog.debug("MindMapFragment", "Insert Succeed")
        }
    } else {
        // Host refused the insert: put the image on the clipboard instead
        val clipData = ClipData.newUri(appContext.contentResolver, "MindMapImage", contentUri)
        with(appContext.getSystemService(ClipboardManager::class.java)) {
            setPrimaryClip(clipData)
            KitLog.debug("MindMapFragment", "primaryClip: $primaryClip")
        }
        MindMapKitManager.getCachedKit()?.finishSelf(false) {
            MindMapKitManager.showToast(
                appContext,
                appContext.getString(R.string.kit_copied_paste_manually)
            )
            KitLog.debug("MindMapFragment", "Insert Failed, Copy Succeed")
        }
    }
}
