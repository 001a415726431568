/*
 * Named callback target: ActivityResultPublisher passes a Bundle to it when the dispatched name
 * equals getReceiverName.
 */
package com.oplus.aiwriter.runtimeinterface.activity

import android.os.Bundle

interface ActivityResultReceiver {
    fun getReceiverName(): String
    fun onReceive(bundle: Bundle)
}
