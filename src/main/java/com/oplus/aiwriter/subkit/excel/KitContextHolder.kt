/*
 * Keeps one process-wide, weakly held KitContext; each set replaces the old reference, and get
 * returns null if it was never set or has been collected.
 */
package com.oplus.aiwriter.subkit.excel

import com.oplus.aiwriter.runtimeinterface.KitContext
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

object KitContextHolder {
    private var contextRef: WeakReference<KitContext>? = null

    @JvmStatic
    fun setKitContext(kitContext: KitContext?) {
        contextRef = WeakReference(kitContext)
    }

    @JvmStatic
    fun getKitContext(): KitContext? {
        return contextRef?.get()
    }
}
