/*
 * Callback contract between the render layer and its host. Only undo, redo and submitData must be
 * implemented. Every other method has a default that does nothing or returns an empty string, so
 * implementers override only the hooks they need.
 */
package app.render

import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.framework.render.entity.PPTEditMenuPositionData
import com.oplus.aiwriter.framework.render.entity.PageIndex
import com.oplus.aiwriter.framework.render.entity.ToastType

interface RenderBridge {

    fun undo()

    fun redo()

    fun handleData(data: String?) {

    }

    fun submitData(data: String?)

    fun trackAction(ins: String, jsonStr: String, clickName: String?) {

    }

    fun getLanguage(): String {
        return ""
    }

    fun showToast(toastType: ToastType?) {

    }
    fun getSessionId(): String {
        return ""
    }

    fun log(logMsg: String?) {

    }

    fun goToPage(pageIndex: PageIndex) {

    }

    fun showEditMenu(positionData: PPTEditMenuPositionData) {

    }

    fun getSelectedText(): String {
        return ""
    }

    fun copyContent(copyContent: CopyContent) {

    }

    fun refresh() {}

    fun onWebReady() {}

    fun finish() {}

    fun reset() {}

    fun close() {}
}
