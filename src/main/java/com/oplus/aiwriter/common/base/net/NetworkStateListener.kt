/*
 * Single-method callback that receives a connectivity state as a boolean.
 */
package com.oplus.aiwriter.common.base.net

/**
 * 网络状态变化回调.
 */
interface NetworkStateListener {
    fun onNetworkStateChanged(isConnected: Boolean)
}
