/*
 * Tracks whether the active network has validated internet access and reports changes to one
 * listener at a time. A callbackFlow reads the current state, emits it, then installs a
 * ProducerListener. Installing that listener registers a connectivity broadcast receiver and a
 * default-network callback. Each of these re-checks capabilities on the main scope and forwards
 * only changed values. Closing the flow removes the listener and unregisters both sources. The
 * flow is shared with a replay of one and stays active for ten seconds after the last subscriber
 * leaves.
 */
package com.oplus.aiwriter.common.base.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.provider.Settings
import android.view.View
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitSnackBar
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.utils.ActivityLauncher
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

object NetworkMonitor {
    /**
     * Keeps the register and unregister calls paired, so neither runs twice in a row.
     */
    private var isReceiverRegistered = false
    private var listener: NetworkStateListener? = null
    /**
     * MainScope, so the re-checks from the receiver and callback run on the main dispatcher, and
     * the shared flow lives here too.
     */
    private var scope: CoroutineScope = MainScope()
    /**
     * Starts true, so a first check finding no connection counts as a change, while a connected
     * first check is logged as "same".
     */
    private var isConnected: Boolean = true

    private val networkBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent is ignored and capabilities are re-read, so both sources go through one
            // check and duplicate events collapse in dispatchConnectState.
            scope.launch {
                val networkState = hasInternetCapability()
                dispatchConnectState(networkState)
            }
        }
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities,
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            // The passed capabilities are not used; the active network is queried again instead.
            scope.launch {
                val networkState = hasInternetCapability()
                dispatchConnectState(networkState)
            }
        }
    }

    /*
    * 传递网络连接是否正常状态的flow
    */
    private val networkConnectStatusFlow: Flow<Boolean> = callbackFlow {
        KitLog.debug("NetworkMonitor", "start networkConnectStatusFlow")
        // Seeds isConnected with the emitted value, so later dispatches compare against what
        // collectors already hold.
        isConnected = hasInternetCapability()
        trySend(isConnected)
        // This only takes effect when no listener is set; shareIn keeps a single upstream
        // collection at a time.
        setNetworkChangeListener(listener = ProducerListener(this@callbackFlow))

        awaitClose {
            KitLog.debug("NetworkMonitor", "close networkConnectStatusFlow")
            // Clearing the listener also unregisters both sources, so nothing dispatches into a
            // closed channel.
            setNetworkChangeListener(null)
        }
    }

    // stateIn或shareIn返回的SharedFlow对象，就能被多次订阅且不会触发上游流的独立执行
    private val sharedConnectStatusFlow: SharedFlow<Boolean> = networkConnectStatusFlow.shareIn(
        scope, // coroutineScope
        SharingStarted.WhileSubscribed(10000), // started
        1 // replay
    )

    private fun getConnectivityManager(): ConnectivityManager {
        return AppContextProvider.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Besides returning the state, this pushes it through dispatchConnectState; e.g. with
     * isConnected true and a check returning false, the listener receives false and the call
     * returns false.
     */
    @JvmStatic
    fun checkConnected() : Boolean {
        val currentNetworkState = hasInternetCapability()
        // feed current state to the listener.
        dispatchConnectState(currentNetworkState)
        return currentNetworkState
    }

    /** Other name callers use for checkConnected. */
    fun isNetworkAvailable() = checkConnected()

    @JvmStatic
    private fun hasInternetCapability(): Boolean {
        val connectivityManager = getConnectivityManager()
        // With no active network, the capabilities are null and the result is false.
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // VALIDATED requires the system to have confirmed internet reachability, not just an
        // attached link.
        return networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            ?: false
    }

    @JvmStatic
    private fun dispatchConnectState(isConnectedNew: Boolean) {
        // Only real transitions reach the listener; repeated values are just logged.
        if (isConnected != isConnectedNew) {
            isConnected = isConnectedNew
            KitLog.debug("NetworkMonitor", "onConnectStateChanged: to $isConnectedNew")
            listener?.onNetworkStateChanged(isConnectedNew)
        } else {
            KitLog.debug("NetworkMonitor", "onConnectStateChanged: same")
        }
    }

    /**
     * 设置网络状态变化监听，与Flow一起使用.
     * @param listener 监听不为空，则开始监听网络状态变化；空则停止监听
     */
    @JvmStatic
    private fun setNetworkChangeListener(listener: NetworkStateListener?) {
        KitLog.debug("NetworkMonitor", "setNetworkChangeListener: $listener")
        // Only null-to-listener and listener-to-null transitions act; swapping one listener for
        // another, or null for null, is ignored.
        if (listener == null && this.listener != null) {
            unregisterReceivers()
            this.listener = null
        } else if (listener != null && this.listener == null) {
            this.listener = listener
            registerReceivers()
        }
    }

    @JvmStatic
    fun showNetworkErrorTip(context: Context) {
        val networkStatusTip = context.resources.getString(R.string.error_network_connection)
        val networkSetting = context.resources.getString(R.string.setting)

        KitSnackBar(context, networkStatusTip, networkSetting).apply {
            // The snackbar action opens the system settings screen.
            setOnActionListener { view ->
                openSystemSettings(context, view)
            }

            show()
        }
    }

    private fun openSystemSettings(context: Context, view: View) {
        Intent(Settings.ACTION_SETTINGS).apply {
            // NEW_TASK lets the launch work from a non-activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }.let { intent ->
            KitLog.debug(
                "NetworkMonitor",
                "Jump to system setting page, " +
                        ActivityLauncher.launch(context, intent, null)
            )
        }
    }

    private fun registerReceivers() {
        // Repeated calls return early while both sources are registered.
        if (isReceiverRegistered) return

        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        AppContextProvider.appContext.registerReceiver(networkBroadcastReceiver, intentFilter)
        getConnectivityManager().registerDefaultNetworkCallback(networkCallback)
        isReceiverRegistered = true
    }

    private fun unregisterReceivers() {
        if (!isReceiverRegistered) return

        // Unregisters in the reverse order of registration.
        getConnectivityManager().unregisterNetworkCallback(networkCallback)
        AppContextProvider.appContext.unregisterReceiver(networkBroadcastReceiver)
        isReceiverRegistered = false
    }
}
