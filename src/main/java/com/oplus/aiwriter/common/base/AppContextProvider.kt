/*
 * Holds one themed application Context and three app-wide coroutine scopes. initAppContext must
 * run on the main thread before appContext is read, because the getter throws until a context is
 * stored.
 */
package com.oplus.aiwriter.common.base

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.annotation.MainThread
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AppContextProvider {
    private var _appContext: Context? = null

    /**
     * Throws UninitializedPropertyAccessException instead of returning null while no context is
     * stored.
     */
    val appContext: Context
        get() = _appContext ?: throw UninitializedPropertyAccessException("appContext")
    // 应用全局协程Scope
    val mainScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Each scope has its own SupervisorJob, so one failing child coroutine does not cancel its
     * siblings.
     */
    val defaultScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val ioScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * 初始化 appContext
     */
    @MainThread
    fun initAppContext(appContext: Context) {
        // Only the first call stores a context, and later calls change nothing. The stored value
        // is the theme wrapper, not the context passed in.
        if (!isContextInitialized) {
            KitLog.e("ContextProvider", "initContextIfNeeded... $appContext")
            // 使用应用主题包装 Context，并交给 COUI 主题处理
            val contextThemeWrapper = ContextThemeWrapper(appContext, R.style.AppTheme)
            contextThemeWrapper.setTheme(R.style.AppTheme)
            com.garberex.appcompat.theme.a_2.i().b(contextThemeWrapper)
            _appContext = contextThemeWrapper
        }
    }

    val isContextInitialized: Boolean get() = _appContext != null
}
