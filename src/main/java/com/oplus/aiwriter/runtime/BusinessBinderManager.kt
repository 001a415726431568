/*
 * Keeps one BinderCallbackWrap per calling package in a concurrent map and routes kit calls, state
 * changes and errors to the IKitCallback held in it. handleKitCall tries the registered callback
 * first and falls back to a content provider published by the calling package.
 * registerBinderCallback and refreshBinderCallbackWrap both create wraps with putIfAbsent, so
 * either may run first; a refresh can create a wrap with no callback that a later registration
 * fills in. For a documents reader package, a repeat registration either rejects the new callback
 * while the kit panel is in the foreground or force-stops the old one before replacing it.
 */
package com.oplus.aiwriter.runtime

import dallator.IKitCallback
import android.annotation.SuppressLint
import android.content.ContentProviderClient
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.sdk.IState
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

object BusinessBinderManager {

    private const val TAG = "BusinessBinderManager"

    /**
     * Keyed by calling package name; each wrap carries that package's callback, kit names and
     * timestamps.
     */
    private val binderCallbackMap = ConcurrentHashMap<String, BinderCallbackWrap>()

    @JvmStatic
    fun handleKitCall(callPackage: String, kitName: String, method: String, bundle: Bundle?): Bundle? {
        val wrap = getBinderCallbackWrap(callPackage)
        // The refresh time is only updated when a wrap already exists for the package.
        wrap?.refreshTime = System.currentTimeMillis()
        val kitCallback = wrap?.callBack
        KitLog.debug(TAG, "onKitCall, kitName: $kitName, method: $method, callback: $kitCallback")
        if (kitCallback != null) {
            runCatching {
                // The return is non-local because runCatching is inline, so a null result from the
                // callback is returned as is. Only a thrown exception leads to the provider
                // fallback.
                return kitCallback.onKitCall(kitName, method, bundle)
            }.onFailure {
                KitLog.error(TAG, "onKitCall error, $it")
            }
        }
        // Falls back to the caller's kit provider when no callback is registered or the callback call failed
        return callKitProvider(callPackage, kitName, method, bundle)
    }

    @JvmStatic
    fun notifyKitStateChange(kitName: String, state: Int, callPackage: String) {
        // Runs on the IO scope so the caller does not wait, with a 5000 ms limit on the whole
        // notification.
        AppContextProvider.ioScope.launch {
            KitLog.debug(TAG, "kitName: $kitName, state: $state, callPackage: $callPackage")
            withTimeout(5000) {
                try {
                    // Map keys are unique, so at most one entry matches: the one for callPackage,
                    // and only if its kit set contains kitName.
                    binderCallbackMap.forEach { (callPackageName, binderCallbackWrap) ->
                        if (binderCallbackWrap.kitNameSet?.contains(kitName) == true && callPackage == callPackageName) {
                            KitLog.debug(TAG, "callBack onKitStateChange, kitName: $kitName, state: $state")
                            binderCallbackWrap.callBack?.onKitStateChange(kitName, state)
                        }
                    }
                } catch (ex: Throwable) {
                    KitLog.error(TAG, "onKitStateChange, $ex")
                }
            }
        }
    }

    /**
     * Unlike state changes, this runs on the calling thread and reaches every package using the
     * kit. Each callback has its own try, so one failure does not stop the rest.
     */
    @JvmStatic
    fun notifyKitError(kitName: String, code: Int, errorMsg: String?) {
        binderCallbackMap.forEach { (_, binderCallbackWrap) ->
            if (binderCallbackWrap.kitNameSet?.contains(kitName) == true) {
                KitLog.debug(TAG, "kitName: $kitName, code: $code, errorMsg: $errorMsg")
                try {
                    binderCallbackWrap.callBack?.onKitError(kitName, code, errorMsg)
                } catch (ex: Throwable) {
                    KitLog.error(TAG, "onKitError error, $ex")
                }
            }
        }
    }

    @JvmStatic
    @Throws(RemoteException::class)
    fun registerBinderCallback(callPackage: String, callback: IKitCallback) {
        KitLog.debug(TAG, "registerBinderCallback, callPackage: $callPackage, callback: $callback")
        val wrap = binderCallbackMap[callPackage]
        if (wrap != null) {
            if (PackageUtils.isDocumentsReaderPackage(callPackage)) {
                if (KitRunningTimeManager.isKitPanelOnForeground()) {
                    KitLog.info(TAG, "isKitPanelOnForeground, force stop new bind connect")
                    // The new callback is stopped and the existing wrap keeps its old callback
                    // unchanged.
                    callback.onForceStop()
                    KitRunningTimeManager.showToast(AppContextProvider.appContext, R.string.kit_is_running_in_split_mode)
                    return
                }
                // The old callback is told to stop before it is overwritten below.
                forceStopBinderCallback(wrap)
            }
            wrap.callBack = callback
            wrap.refreshTime = System.currentTimeMillis()
        } else {
            val newWrap = BinderCallbackWrap(
                callBack = callback,
                createTime = System.currentTimeMillis()
            )
            // Another thread may have inserted a wrap since the lookup above; in that case the
            // winner is updated instead, which keeps its kit names.
            val existing = binderCallbackMap.putIfAbsent(callPackage, newWrap)
            if (existing != null) {
                existing.callBack = callback
                existing.refreshTime = System.currentTimeMillis()
            }
        }
    }

    @JvmStatic
    fun refreshBinderCallbackWrap(callPackage: String, kitName: String) {
        // Packages that are not allowed never get a wrap from this path.
        if (!PackageUtils.isAllowedPackage(callPackage)) return
        KitLog.debug(TAG, "refreshBinderWrapMap, callPackage: $callPackage, kitName: $kitName")
        // The insert only takes effect when no wrap is present, so concurrent first calls for one
        // package share a single wrap.
        if (binderCallbackMap[callPackage] != null) {
            binderCallbackMap[callPackage]?.let {
                it.refreshTime = System.currentTimeMillis()
                it.kitNameSet?.add(kitName)
            }
        } else {
            KitLog.debug(TAG, "binderCallbackMap[callPackage] is null")
            val newWrap = BinderCallbackWrap(
                callBack = null,
                createTime = System.currentTimeMillis()
            )
            binderCallbackMap.putIfAbsent(callPackage, newWrap)
            // Reads the map again so the kit name lands on whichever wrap won the insert.
            binderCallbackMap[callPackage]?.kitNameSet?.add(kitName)
        }
    }

    @JvmStatic
    fun removeBinderCallback(callPackage: String) {
        binderCallbackMap.remove(callPackage)
    }

    @JvmStatic
    fun getCallPackageCount(): Int {
        return binderCallbackMap.keys.size
    }

    @JvmStatic
    fun getBinderCallbackWraps(): MutableCollection<BinderCallbackWrap> {
        // This is a live view of the map, so later changes to the map show through it.
        return binderCallbackMap.values
    }

    @JvmStatic
    fun clearBinderCallbacks() {
        binderCallbackMap.clear()
    }

    @JvmStatic
    fun getCallPackages(): MutableSet<String> {
        // This is a live key view; removing a key from it also removes that package's wrap.
        return binderCallbackMap.keys
    }

    @JvmStatic
    fun getBinderCallbackWrap(callPackage: String): BinderCallbackWrap? {
        return binderCallbackMap[callPackage]
    }

    @JvmStatic
    fun forceStopBinderCallback(binderCallbackWrap: BinderCallbackWrap) {
        KitLog.debug(TAG, "onForceStop...")
        try {
            val callBack = binderCallbackWrap.callBack
            if (callBack != null) {
                KitLog.debug(TAG, "onForceStop callback: $callBack")
                // Falls back to an empty kit name when no panel is pending.
                val kitName = KitRunningTimeManager.pendingKitPanelInfo?.kitName ?: ""
                // DESTROYED is sent before onForceStop. If it throws, onForceStop is skipped and
                // the error is only logged.
                callBack.onKitStateChange(kitName, IState.DESTROYED.value)
                callBack.onForceStop()
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "onForceStop error, $e")
        }
    }

    @SuppressLint("Recycle")
    fun callKitProvider(callPackage: String, kitName: String, method: String, bundle: Bundle?): Bundle? {
        var result: Bundle? = null
        var providerClient: ContentProviderClient? = null
        try {
            val uri = Uri.parse("content://$callPackage.kitsdk.provider")
            val contentResolver = AppContextProvider.appContext.contentResolver
            // An unstable client is used so that the provider process dying does not take this
            // process down with it.
            providerClient = contentResolver?.acquireUnstableContentProviderClient(uri)
            if (providerClient != null) {
                KitLog.debug(TAG, "provider call: callPackage: $callPackage, kitName: $kitName, method: $method, bundle: $bundle")
                result = providerClient.call(method, kitName, bundle)
            }
        } catch (ex: RemoteException) {
            KitLog.error(TAG, "onKitCall error, $ex")
        } finally {
            providerClient?.close()
        }
        return result
    }
}
