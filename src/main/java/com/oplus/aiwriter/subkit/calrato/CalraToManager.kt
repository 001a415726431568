package com.oplus.aiwriter.subkit.calrato

import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.utils.KitLog
import java.lang.ref.WeakReference

/**
 * Holds what the reply-suggestion kit shares between its application, panel and view model: the
 * runtime's [KitContext] and the panel on screen.
 */
object CalraToManager {
    private const val TAG = "CalraToManager"

    /**
     * The runtime's context for the current start; replaced on each update.
     */
    var currServiceProxy: KitContext? = null
        /**
         * Only setKitContext writes it, so every change is logged.
         */
        private set

    /**
     * Held weakly so the manager does not keep a destroyed panel alive; panelFragment turns null
     * once it is collected.
     */
    private var panelRef: WeakReference<CalraToPanelFragment>? = null

    /**
     * The panel on screen, null once it is destroyed.
     */
    val panelFragment: CalraToPanelFragment?
        get() = panelRef?.get()

    /**
     * The calling app's package (the kit id of the context), empty without a context.
     */
    val callerPackage: String
        get() = currServiceProxy?.getKitId() ?: ""

    @JvmStatic
    fun getKitContext(): KitContext? = currServiceProxy

    @JvmStatic
    fun setKitContext(kitContext: KitContext?) {
        KitLog.debug(TAG, "setKitContext: $kitContext")
        currServiceProxy = kitContext
    }

    @JvmStatic
    fun setPanelFragment(fragment: CalraToPanelFragment?) {
        // Null drops the reference entirely.
        panelRef = fragment?.let { WeakReference(it) }
    }
}
