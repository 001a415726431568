package kitcontext

import com.oplus.aiwriter.runtimeinterface.KitContext
import contracts.ConfigProvider
import annotations.KeepAnnotation
import AppFeatureHub.ComponentBinder

/**
 * The running kit's [KitContext], set by the kit application, read by its fragments and view
 * models; also the security business id of the kit's AI requests.
 */
object KitContextAccessor {

    @Volatile
    private var kitContext: KitContext? = null

    @KeepAnnotation
    private var securityInfo: ConfigProvider? = null

    @JvmStatic
    fun getKitContext(): KitContext? = kitContext

    @JvmStatic
    fun setKitContext(context: KitContext?) {
        kitContext = context
    }

    /** The id of the bound security config, as the other kits put into their requests. */
    @JvmStatic
    fun securityBizId(): String {
        if (securityInfo == null) {
            ComponentBinder.bind(this)
        }
        return securityInfo?.id.orEmpty()
    }
}
