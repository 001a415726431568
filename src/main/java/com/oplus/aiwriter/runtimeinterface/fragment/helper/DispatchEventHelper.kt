/*
 * Delivers synthetic MotionEvents to a KitContext away from the caller's thread. One process-wide
 * instance owns a dedicated HandlerThread. dispatch queues each event there, so deliveries run one
 * at a time in the order they were posted.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.helper

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.MotionEvent
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.utils.KitLog

class DispatchEventHelper private constructor() {

    /**
     * A null kitContext is logged and the event is dropped without being queued.
     */
    fun dispatch(kitContext: KitContext?, mockEvent: MotionEvent) {
        if (kitContext == null) {
            KitLog.warn(TAG, "post task, kitContext is null!")
            return
        }
        handler.post {
            postMockEvent(mockEvent, kitContext)
        }
    }

    companion object {

        private const val TAG = "DispatchEventHelper"
        private const val EVENT_METHOD = "event_method"

        /**
         * Built on the first getInstance call with synchronized lazy init, so the thread starts at
         * that moment.
         */
        private val singleInstance: DispatchEventHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DispatchEventHelper()
        }

        fun getInstance(): DispatchEventHelper = singleInstance

        /**
         * Runs on the handler thread: it wraps the event in a Bundle under the key event and calls
         * the kit's event_method with it.
         */
        private fun postMockEvent(mockEvent: MotionEvent, kitContext: KitContext) {
            val bundle = Bundle()
            bundle.putParcelable("event", mockEvent)
            kitContext.invokeMethod(EVENT_METHOD, bundle)
        }
    }

    /**
     * Started during construction so its looper exists before the Handler below is built from it;
     * these two properties must keep this order.
     */
    private val thread = HandlerThread("Dispatch-Event-Thread").apply { start() }
    private val handler = Handler(thread.looper)

}
