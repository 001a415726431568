/*
 * Handles mind-map drawing and node events for a MindMapFragment, working through its view model,
 * bottom bindings and export fields. A completed draw syncs nodes once generation has finished,
 * exports a bitmap to the cache on the IO dispatcher, pushes the tracker timeline and sets panel
 * state 3. Init shows the generated data and then starts generation. A draw error finishes the kit
 * with a toast. A node click sends a review request and forwards the node, asking the user first
 * when the document is in adapt status.
 */
package com.oplus.aiwriter.subkit.mindmap

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import dialog.AlertDialogBuilder
import app.bridge.Bridges
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.subkit.mindmap.manager.MindMapKitManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TimeUtils
import com.oplus.graphic.mindmap.callback.MindEventCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MindMapFragmentMindEventCallback(
    private val fragment: MindMapFragment
) : MindEventCallback {

    override fun onDrawComplete() {
        KitLog.debug("MindMapFragment", "onDrawComplete")
        val viewModel = fragment.getViewModel()
        // Nodes are copied into the view model only after generation is marked finished; a null
        // view model skips this step.
        if (viewModel?.isFinished == true) {
            fragment.syncNodesToViewModel()
        }
        // Export the drawn map in the background while the buttons are disabled
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                fragment.bottomBinding?.buttonPanelOperationBar?.setButtonEnable(false)
                fragment.bottomBinding?.secondaryOperationBar?.setCopyButtonEnable(false)
            }
            // Passes 100 * 1024 * 1024 = 104,857,600 as the first argument; a null manager leaves
            // image null, and that null still reaches saveBitmapToCache.
            val image = fragment.mindMapManager?.getExportBitmap(
                100 * 1024 * 1024, false
            )
            fragment.imageFile = fragment.exportOperate?.saveBitmapToCache(image)
            // The buttons are re-enabled on the main thread only after imageFile has been
            // assigned, so while they are usable, imageFile holds this draw's result.
            withContext(Dispatchers.Main) {
                fragment.bottomBinding?.buttonPanelOperationBar?.setButtonEnable(true)
                fragment.bottomBinding?.secondaryOperationBar?.setCopyButtonEnable(true)
            }
        }
        // This runs as soon as the export is launched, without waiting for it, so finishTime marks
        // when drawing completed, not when the export did.
        fragment.getViewModel()?.tracker?.apply {
            finishTime = TimeUtils.currentTimestamp()
            function = fragment.getKitName()
            Bridges.subkit.pushTimeLine(this)
        }
        fragment.updatePanelState(3)
    }

    override fun onDrawError() {
        KitLog.debug("MindMapFragment", "onDrawError")
        // With no attached context, the method returns without finishing the kit.
        val context = fragment.context?.applicationContext ?: return
        MindMapKitManager.getCachedKit()?.finishSelf(true) {
            MindMapKitManager.showToast(
                context,
                context.getString(R.string.network_connected_exception)
            )
        }
    }

    override fun onDrawStart() {
        KitLog.debug("MindMapFragment", "onDrawStart")
    }

    override fun onDrawStop() {
        KitLog.debug("MindMapFragment", "onDrawStop")
        val viewModel = fragment.getViewModel()
        if (viewModel?.isFinished == true) {
            fragment.syncNodesToViewModel()
        }
        // Unlike onDrawComplete, a stop triggers no export and no tracker push.
        fragment.updateIndexAhead()
        fragment.updatePanelState(3)
    }

    override fun onInit() {
        KitLog.debug("MindMapFragment", "onInit")
        fragment.showGeneratedData()
        // The first generation runs as soon as the view is ready, not as a retry, and may show a
        // cached result.
        fragment.startGenerate(isRetry = false, ignoreCache = false)
    }

    override fun onNodeClick(clickArray: Array<String>, index: Int) {
        KitLog.debug("MindMapFragment", "onNodeClick")
        // The review request is sent on every click, before any dialog, but only when the fragment
        // returns a non-null bean.
        val subKitBean = fragment.createSubFunctionRequest("original_text_review")
        subKitBean?.apply { Bridges.subkit.function(this) }
        val viewModel = fragment.getViewModel()
        // In adapt status, the node is forwarded only if the user confirms; cancel drops the
        // click.
        if (viewModel?.documentStatus == "adapt") {
            KitLog.debug("MindMapFragment", "showDialog")
            // With no context, the click is dropped even though the review request has already
            // been sent.
            val context = fragment.context ?: return
            AlertDialogBuilder(context).run {
                setTitle(context.getString(R.string.mind_map_exit_adapter_screen_title))
                setMessage(context.getString(R.string.mind_map_exit_adapter_screen_content))
                setPositiveButton(R.string.privacy_statement_btn_exit_text) { _, _ ->
                    fragment.sendNodeInfo(clickArray)
                }
                setNegativeButton(R.string.cancel_copy_writing) { _, _ ->
                    // do nothing
                }
                show()
            }
        } else {
            fragment.sendNodeInfo(clickArray)
        }
    }

    override fun onNodeClickForAdaptScreen(clickArray: Array<String>, index: Int) {
        KitLog.debug("MindMapFragment", "onNodeClickForAdaptScreen")
    }

    override fun onScreenShot(bitmap: Bitmap?) {
        KitLog.debug("MindMapFragment", "bitmap: $bitmap")
    }
}
