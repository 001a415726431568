/*
 * Forwards each reported state into the callbackFlow's channel; trySend returns a failure instead
 * of suspending when the value cannot be sent.
 */
package com.oplus.aiwriter.common.base.net

import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.channels.ProducerScope

/**
 * 实际数据接收. 向 Flow 发射状态变化数据.
 */
class ProducerListener(private val producerScope: ProducerScope<Boolean>) : NetworkStateListener {
    override fun onNetworkStateChanged(isConnected: Boolean) {
        KitLog.debug("NetworkMonitor", "network change")
        producerScope.trySend(isConnected)
    }
}
