/*
 * A ViewModel base that keeps the application context and builds its ClientManager lazily through
 * a subclass hook on first use. Readiness is checked through the manager's checkReady. The nested
 * factory returns whatever createViewModel builds, whatever class is requested.
 */
package com.oplus.aiwriter.runtimeinterface.fragment

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager

abstract class BaseViewModel<C>(ctx: Context, private val kitName: String)
    : ViewModel() {

    /**
     * The application context is kept instead of the given one, so the view model never holds an
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    protected val appContext: Context = ctx.applicationContext

    protected val clientManager by lazy {
        createClientManager()
    }

    abstract fun createClientManager(): ClientManager<C>

    protected suspend fun isClientReady(): Boolean {
        // Comparing with true also treats a null result as not ready.
        return clientManager.checkReady() == true
    }

    abstract class KitViewModelFactory(
        private val context: Context,
        private val kitName: String
    ) : ViewModelProvider.Factory {

        abstract fun createViewModel(): BaseViewModel<*>

        @Suppress("UNCHECKED_CAST")
        final override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not consulted, so callers must request the type createViewModel
            // actually returns.
            val viewModel = createViewModel() as T
            return viewModel
        }
    }

}
