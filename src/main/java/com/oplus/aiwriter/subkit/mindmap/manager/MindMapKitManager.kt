/*
 * Remembers the current KitContext through a weak reference, builds a page title from the
 * first-party app title with a fallback to that kit's package label, and shows toasts through a
 * shared coroutine scope. The fallback in buildPageTitle only works after setCachedKit has run and
 * while the kit is still reachable.
 */
package com.oplus.aiwriter.subkit.mindmap.manager

import android.content.Context
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitToast
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * Mind Map Kit 管理类
 */
object MindMapKitManager {
    private var kitRef: WeakReference<KitContext>? = null
    
    /**
     * 构建页面标题
     */
    @JvmStatic
    fun buildPageTitle(context: Context, pageContent: PageContentBean): String {
        var appTitle = pageContent.firstPartyAppTitle ?: ""
        // Keeps at most the first 20 characters, so a 25-character title becomes its first 20;
        // null and empty titles fall through to the package label below.
        appTitle = appTitle.take(20)
        var appName = appTitle
        if (appTitle.isEmpty()) {
            val kitId = getCachedKit()?.getKitId() ?: ""
            appName = PackageUtils.getPackageLabel(context, kitId)
        }
        return appName
    }

    @JvmStatic
    fun getCachedKit(): KitContext? = kitRef?.get()
    
    @JvmStatic
    fun setCachedKit(context: KitContext) {
        kitRef = WeakReference(context)
    }
    
    @JvmStatic
    fun showToast(context: Context, message: String?) {
        KitLog.debug("MindMapKitManager", "showToast:$message")
        // The toast is shown inside a coroutine on the shared scope rather than directly; a null
        // message shows an empty toast.
        AppContextProvider.mainScope.launch {
            KitToast.makeText(context, message?: "").show()
        }
    }
}
