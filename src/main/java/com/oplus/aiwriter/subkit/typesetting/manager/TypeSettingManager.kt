/*
 * Process-wide holder for the embedded type-setting fragment and the current KitContext, plus a
 * toast helper that callers on any thread can use.
 */
package com.oplus.aiwriter.subkit.typesetting.manager

import android.content.Context
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitToast
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.subkit.typesetting.TypeSettingEmbeddedFragment
import com.oplus.aiwriter.utils.KitLog
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

object TypeSettingManager {
    @JvmStatic
    var embeddedFragment: TypeSettingEmbeddedFragment? = null
    /**
     * Held weakly so the context can be collected; kitContext then reads null, as it does before
     * setKitContext is called.
     */
    private var kitContextRef: WeakReference<KitContext>? = null

    @JvmStatic
    val kitContext: KitContext?
        get() = kitContextRef?.get()

    @JvmStatic
    fun setKitContext(kitCtx: KitContext) {
        kitContextRef = WeakReference(kitCtx)
    }

    @JvmStatic
    fun showToast(context: Context, message: String?) {
        KitLog.debug("TypesettingManager", "showToast:$message")
        // Posts to the main scope so callers off the main thread can show it; a null message shows
        // as empty.
        AppContextProvider.mainScope.launch {
            KitToast.makeText(context, message ?: "").show()
        }
    }
}
