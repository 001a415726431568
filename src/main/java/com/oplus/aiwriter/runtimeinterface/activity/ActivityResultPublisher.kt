/*
 * Routes result bundles by name to registered receivers, holding each one through a weak reference
 * so that registering does not keep it alive. register skips a receiver that is already in the
 * list. dispatch calls every live receiver whose name matches the given one. unregister removes
 * the first entry that holds the receiver.
 */
package com.oplus.aiwriter.runtimeinterface.activity

import android.os.Bundle
import com.oplus.aiwriter.utils.KitLog
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object ActivityResultPublisher {
    /**
     * The copy-on-write list lets dispatch iterate while receivers register or unregister, even
     * from inside onReceive.
     */
    private val receivers = CopyOnWriteArrayList<WeakReference<ActivityResultReceiver>>()

    @JvmStatic
    fun dispatch(receiverName: String, bundle: Bundle) {
        for (wr in receivers) {
            val receiver = wr.get()
            if (receiver != null && receiver.getReceiverName() == receiverName) {
                receiver.onReceive(bundle)
            }
        }
    }


    @JvmStatic
    fun register(receiver: ActivityResultReceiver) {
        // 以下判断防止重复注册
        for (wr in receivers) {
            if (wr.get() == receiver) {
                return
            }
        }
        KitLog.debug(TAG, "registerReceiver,receiver:$receiver")
        receivers.add(WeakReference<ActivityResultReceiver>(receiver))
    }

    @JvmStatic
    fun unregister(receiver: ActivityResultReceiver) {
        for (wr in receivers) {
            if (wr.get() == receiver) {
                KitLog.debug(TAG, "unregisterReceiver,receiver:$receiver")
                receivers.remove(wr)
                break
            }
        }
    }

    private const val TAG = "ActivityResultPublisher"
}
