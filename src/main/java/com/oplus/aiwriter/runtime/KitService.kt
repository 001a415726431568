package com.oplus.aiwriter.runtime

import android.app.NotificationManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.IBinder
import com.oplus.aiwriter.common.base.BaseService
import com.oplus.aiwriter.entrance.entry.EntranceManager
import com.oplus.aiwriter.entrance.entry.InputEntranceManager
import com.oplus.aiwriter.entrance.utils.CrashHandler
import com.oplus.aiwriter.entrance.utils.DallaTorInputMethodManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.NotificationUtil
import dallator.IKitCallback
import dallator.IKitService

/**
 * The kit service other apps bind: its binder is the server side of [IKitService] and hands each
 * call to [KitRunningTimeManager]; kit state, errors and calls go back through the
 * [IKitCallback] a caller registers. Unbinding recycles the kits.
 */
class KitService : BaseService() {

    /**
     * Binder calls arrive on binder threads. Each is handed on unchanged, with this service as the
     * context wherever the manager takes one.
     */
    private val binder = object : IKitService.Stub() {
        override fun initKitApp() {
            KitRunningTimeManager.initKitApp(this@KitService)
        }

        override fun registerCallback(callPackage: String, callback: IKitCallback) {
            KitRunningTimeManager.registerCallback(callPackage, callback)
        }

        override fun unRegisterCallback(callPackage: String) {
            KitRunningTimeManager.unRegisterCallback(callPackage)
        }

        override fun createKit(callPackage: String, kitName: String) {
            KitRunningTimeManager.createKit(this@KitService, callPackage, kitName, false)
        }

        override fun startKit(callPackage: String, kitName: String, bundle: Bundle?) {
            KitRunningTimeManager.startKit(this@KitService, callPackage, kitName, bundle)
        }

        override fun callKit(callPackage: String, kitName: String, methodName: String, bundle: Bundle?): Bundle? {
            return KitRunningTimeManager.callKit(this@KitService, callPackage, kitName, methodName, bundle)
        }

        override fun stopKit(callPackage: String, kitName: String) {
            KitRunningTimeManager.stopKit(callPackage, kitName)
        }

        override fun destroyKit(callPackage: String, kitName: String) {
            KitRunningTimeManager.destroyKit(callPackage, kitName)
        }

        // kitName may be null here and is passed on as is.
        override fun getKitState(kitName: String?): Int {
            return KitRunningTimeManager.getKitState(kitName)
        }

        override fun getMetaDataInfo(callPackage: String, featureName: String): String? {
            return KitRunningTimeManager.getMetaDataInfo(callPackage, featureName)
        }

        override fun startMonitoring() {
            KitRunningTimeManager.startMonitoring()
        }

        override fun stopMonitoring() {
            KitRunningTimeManager.stopMonitoring()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // A crash in this process recycles the kits before it is reported.
        CrashHandler.init {
            KitRunningTimeManager.recycleKitApp(this)
        }
        // While the service is bound, keyboard shows and hides bring up or dismiss the bubble.
        DallaTorInputMethodManager.addObserver(TAG, object : DallaTorInputMethodManager.InputMethodObserver {
            override fun onVisibilityChanged(isVisible: Boolean) {
                EntranceManager.handleOnVisibilityChanged(this@KitService, isVisible)
            }
        }, this)
        InputEntranceManager.setInputEntranceEnabled(this)
        // While the service lives its notification is shown (id 1, which removeKitNotification
        // cancels); it leads to the app's settings page.
        NotificationUtil.createKitNotification(this)?.let {
            // A null from createKitNotification means nothing is posted.
            getSystemService(NotificationManager::class.java).notify(1, it)
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        KitLog.info(TAG, "onBind, intent: $intent")
        // A bind from the input method's entrance refreshes the entrance it shows.
        if (InputEntranceManager.isInputEntranceAction(intent?.action)) {
            InputEntranceManager.refreshInputEntrance()
        }
        // Every bind gets the same binder whatever its action; the action only decides the
        // entrance refresh.
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        KitLog.info(TAG, "onUnbind, intent: $intent")
        // Kits are recycled, with the unbinding intent, before the entrance handles the unbind.
        KitRunningTimeManager.recycleKitApp(this, intent)
        EntranceManager.handleUnbindService(this)
        // The base class's answer decides whether a later bind calls onRebind.
        return super.onUnbind(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The entrance is given the application context, not this service.
        EntranceManager.onConfigurationChanged(applicationContext, newConfig)
    }

    override fun onDestroy() {
        // This undoes what onCreate set up: the crash handler, the input-method observer under the
        // same TAG key, and the notification. All of it happens before the base class is
        // destroyed.
        KitLog.info(TAG, "onDestroy")
        CrashHandler.recycle()
        DallaTorInputMethodManager.removeObserver(TAG)
        NotificationUtil.removeKitNotification(this)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "KitService"
    }
}
