package kitcontext

import AppFeatureHub
import annotations.KeepAnnotation
import com.oplus.aiwriter.runtimeinterface.KitContext
import contracts.ConfigProvider
import java.lang.ref.WeakReference

/**
 * Holds the correction kit's context, set by CorrectionApplication and read by its panel, view
 * model and insert helpers, and the security biz id its requests carry.
 */
object KitContextAccessor {

    @KeepAnnotation
    private var securityProvider: ConfigProvider? = null

    /**
     * Held weakly so this singleton does not keep the host's context alive.
     */
    private var kitContextRef: WeakReference<KitContext>? = null

    init {
        AppFeatureHub.ComponentBinder.bind(this)
    }

    @JvmStatic
    fun getKitContext(): KitContext? = kitContextRef?.get()

    @JvmStatic
    fun setKitContext(kitContext: KitContext) {
        kitContextRef = WeakReference(kitContext)
    }

    /**
     * The id of the flavour's security config, or null when no flavour provides one.
     */
    @JvmStatic
    fun securityBizId(): String? = securityProvider?.id
}
