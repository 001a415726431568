package com.oplus.aiwriter.subkit.mindmap

import android.content.Context
import android.os.Message
import android.util.Pair
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.subkit.mindmap.manager.MindMapKitManager
import com.oplus.aiwriter.utils.DialogUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.graphic.mindmap.mind.MindMapLayout
import com.oplus.graphic.mindmap.mind.ScaleCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MindMapFragment {
    
    /**
     * Clears the shared flag only on a false result; a confirm leaves it as the caller set it.
     */
    private class ExportDialogCallback(
        private val context: Context,
        private val shouldContinue: Ref.BooleanRef,
    ) : (Boolean) -> Unit {
        override fun invoke(isConfirm: Boolean) {
            // A false result shows the dialog and stops the export
            if (!isConfirm) {
                DialogUtils.showDialog(context)
                shouldContinue.element = false
            }
        }
    }

    private class ScaleTextHandler(
        private val fragment: MindMapFragment,
        looper: android.os.Looper,
    ) : android.os.Handler(looper) {
        override fun handleMessage(msg: Message) {
            KitLog.debug(TAG, "handleMessage ${msg.what}")
            // Only message code 1 hides the scale text; other codes are just logged.
            if (msg.what == 1) {
                fragment.getPanelBinding()?.mindMapLayout?.dismissScaleText()
            }
        }
    }

    private class ScaleListener(
        private val fragment: MindMapFragment,
        private val layout: MindMapLayout,
    ) : ScaleCallback {
        override fun computeFitScale(scale: Float): Pair<Float, Float> {
            KitLog.debug(TAG, "getScaleRange $scale")
            // The lower bound is the smaller of 0.2 and the fit scale, so a large map can still
            // zoom out to fit: scale 0.1 gives (0.1, 2.0), scale 0.5 gives (0.2, 2.0).
            return Pair(0.2f.coerceAtMost(scale), 2.0f)
        }

        override fun scaleBy(scaleFactor: Float) {
            KitLog.debug(TAG, "onScaleBegin, scaleFactor: $scaleFactor")
            // The bottom tip is hidden as soon as scaling starts so it does not overlap the scale
            // text.
            fragment.view?.findViewById<ConstraintLayout>(com.oplus.graphic.mindmap.R.id.bottom_tip_layout)?.visibility = View.GONE
        }

        override fun scaleUp(scaleFactor: Float) {
            KitLog.debug(TAG, "onScale, scaleFactor: $scaleFactor")
        }

        override fun scaleDown(scaleFactor: Float) {
            KitLog.debug(TAG, "onTapScaleEnd")
            fragment.view?.findViewById<ConstraintLayout>(com.oplus.graphic.mindmap.R.id.bottom_tip_layout)?.visibility = View.GONE
            layout.showScaleText()
            // After a tap scale ends, the scale text stays up longer (2000 ms) than after a direct
            // scaleTo (1000 ms).
            fragment.invokeScheduleMessage(2000L)
        }

        override fun scaleTo(scale: Float) {
            layout.showScaleText()
            fragment.invokeScheduleMessage(1000L)
        }
    }

    private class InitViewRefreshAction(
        private val fragment: MindMapFragment,
    ) : () -> Unit {
        override fun invoke() {
            fragment.refresh()
        }
    }

    private class CopyMindMapAction(
        private val fragment: MindMapFragment,
    ) : () -> Unit {
        override fun invoke() {
            fragment.invokeCopyMindMap()
        }
    }

    private class BottomContainerAction(
        private val fragment: MindMapFragment,
    ) : () -> Unit {
        override fun invoke() {
            fragment.getViewModel()?.setHasCopyOrExport(true)
        }
    }

    /**
     * If getExportOperate returns null, nothing is exported and no error is raised; the other
     * export helpers behave the same way.
     */
    private suspend fun exportDocument(cache: String, fileName: String) {
        getExportOperate()?.exportMindMapToDocument(
            cache,
            fileName,
            isSupportsFeature(),
            isFullProductFlag(),
        )
    }

    private suspend fun exportPdf(fileName: String) {
        getExportOperate()?.exportToPdf(getImageFile(), fileName)
    }

    private suspend fun exportGallery(fileName: String) {
        getExportOperate()?.saveToGallery(getImageFile(), fileName)
    }

    private suspend fun exportNote(url: String, fileName: String) {
        getExportOperate()?.exportToNote(getImageFile(), url, fileName)
    }

    private suspend fun buildExportFileName(context: Context, contentBean: PageContentBean?): String {
        return MindMapKitManager.getExportFileName(context, contentBean)
    }

    /**
     * The dialog is shown and dismissed on the caller's context, while the export itself runs on
     * the IO dispatcher so it does not block that context.
     */
    private suspend fun exportWithLoading(exportAction: suspend () -> Unit) {
        getTipsHelper()?.showRotatingDialog(R.string.kit_exporting)
        withContext(Dispatchers.IO) {
            exportAction()
        }
        getTipsHelper()?.dismissRotatingDialog()
    }

    companion object {
        private const val TAG = "MindMapFragment"
    }

}
