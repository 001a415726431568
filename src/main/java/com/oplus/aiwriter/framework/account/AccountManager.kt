package com.oplus.aiwriter.framework.account

import android.content.Context
import annotations.KeepAnnotation
import com.oplus.aiwriter.utils.KitLog
import contracts.LoginRequirement
import AppFeatureHub

/**
 * The account side of a kit start: a flavour that needs a signed-in account (its
 * [LoginRequirement]) needs an account on the device.
 */
object AccountManager {

    private const val TAG = "AccountManager"

    @KeepAnnotation
    private var loginRequirement: LoginRequirement? = null

    init {
        // Runs on first access to this object, before isLogin or isAccountAvailable can run.
        AppFeatureHub.ComponentBinder.bind(this)
    }

    /**
     * True when an account is signed in on the device.
     */
    @JvmStatic
    fun isLogin(context: Context): Boolean {
        // Any account visible to this app counts, whatever its type.
        val accounts = android.accounts.AccountManager.get(context).accounts
        KitLog.debug(TAG, "isLogin, accounts: ${accounts.size}")
        return accounts.isNotEmpty()
    }

    /**
     * True when no sign-in is required, or an account is signed in.
     */
    @JvmStatic
    fun isAccountAvailable(context: Context): Boolean {
        // When no requirement is bound, sign-in counts as not required.
        val isLoginRequired = loginRequirement?.isLoginRequired ?: false
        KitLog.debug(TAG, "isAccountAvailable, isLoginRequired: $isLoginRequired")
        return !isLoginRequired || isLogin(context)
    }
}
