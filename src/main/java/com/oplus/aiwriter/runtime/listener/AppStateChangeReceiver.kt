/*
 * Turns the system's close-system-dialogs broadcast into an onDismiss call when its reason is the
 * home key or the recent-apps key. The receiver registers itself against the given context and
 * keeps that context so unregisterReceiver can remove it later. receiverTag records whether it is
 * registered, which makes repeated register calls do nothing. Errors in either direction are
 * caught and logged.
 */
package com.oplus.aiwriter.runtime.listener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.SystemVersionUtils

/**
 * 当监听系统home键和多任务按键点击弹起后的处理函数
 * @property onDismiss Function0<Unit>
 * @property context Context
 */
class AppStateChangeReceiver(private val onDismiss: () -> Unit) : BroadcastReceiver() {

    /**
     * Volatile so a value written by one thread is seen by another thread calling register or
     * unregister.
     */
    @Volatile
    private var receiverTag = false

    private var context: Context? = null

    companion object {
        private const val TAG = "AppStateChangeReceiver"
        private const val SYSTEM_DIALOG_REASON_KEY = "reason"
        private const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
        private const val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"
    }

    override fun onReceive(context: Context, intent: Intent) {
        KitLog.debug(TAG, "onReceive action: ${intent.action}")
        when (intent.action) {
            Intent.ACTION_CLOSE_SYSTEM_DIALOGS -> {
                // A broadcast without a reason extra is ignored.
                val reason: String = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY) ?: return
                // 监听到Home键和多任务键被点击调用退出
                if (SYSTEM_DIALOG_REASON_HOME_KEY == reason
                    || SYSTEM_DIALOG_REASON_RECENT_APPS == reason
                ) {
                    KitLog.info(TAG, "reason: $reason")
                    onDismiss.invoke()
                }
            }
        }
    }

    fun registerReceiver(context: Context) {
        kotlin.runCatching {
            if (!receiverTag) {
                KitLog.debug(TAG, "registerAppStateChangeReceiver")
                val filter = IntentFilter()
                filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                this.context = context
                // Android 12 and later get the exported flag passed explicitly; older versions use
                // the two-argument form.
                if (SystemVersionUtils.isAndroid12OrLater()) {
                    context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED)
                } else {
                    context.registerReceiver(this, filter)
                }
                // Set only after registration returns; if registerReceiver throws, the flag stays
                // false and a later call can retry.
                receiverTag = true
            }
        }.onFailure {
            KitLog.error(TAG, "registerReceiver failed: ${it.localizedMessage}")
        }
    }

    fun unregisterReceiver() {
        kotlin.runCatching {
            if (receiverTag) {
                KitLog.debug(TAG, "unregisterReceiver")
                context?.unregisterReceiver(this)
            }
            // Cleared even when nothing was registered, but left true if unregisterReceiver
            // throws, because runCatching skips the rest of the block.
            receiverTag = false
        }.onFailure {
            KitLog.error(TAG, "unregisterReceiver failed: ${it.localizedMessage}")
        }
    }
}
