/*
 * Starts the system translation app, either as a screen-translation foreground service or as a
 * text-translation panel activity. Both public entry points build their Intent through
 * getTranslateIntent. It picks an installed translate package, checks split-screen support when
 * the device is in split screen, and then checks the package's metadata flag for the requested
 * mode. When a check fails it reports the reason and returns null, so nothing is launched. Launch
 * exceptions are caught and logged.
 */
package com.oplus.aiwriter.subkit.mainpage.util

import android.content.Context
import android.content.Intent
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitSnackBar
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.fragment.helper.TipsHelper
import com.oplus.aiwriter.utils.ActionDispatcher
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.ScreenUtils
import kotlinx.coroutines.launch

object JumpTranslateUtil {
    private const val TAG = "JumpTranslateUtil"
    /**
     * This metadata key and the next must hold an integer of at least 1 in the translate package
     * for that mode to be supported.
     */
    private const val METADATA_SCREEN_TRANSLATE = "support_screen_translation"
    private const val METADATA_TEXT_TRANSLATE_PANEL = "support_text_translation_panel"
    private const val EXTRA_FROM_PACKAGE = "extra_from_package"
    /**
     * When both translate packages are installed, findTranslatePackage prefers PKG_FIRST.
     */
    private const val PKG_FIRST = "com.oplus.translate"
    private const val PKG_SECOND = "com.coloros.translate"
    private const val PANEL_TRANSLATE_ACTION = "oplus.intent.action.GLOBAL_TRANSLATION_PANEL"
    private const val PANEL_EXTRA_SOURCE = "extra_source"

    @JvmStatic
    private fun getTranslateIntent(context: Context, isPanel: Boolean, selectedText: String?): Intent? {
        val pkg = findTranslatePackage()
        if (pkg == null) {
            KitLog.error(TAG, "getIntent pkg is null")
            // The snackbar is posted on the main scope, and the method returns null without
            // waiting for it.
            AppContextProvider.mainScope.launch {
                KitSnackBar(
                    context,
                    context.getString(R.string.kit_translate_not_found),
                    context.getString(R.string.kit_export_check)
                )
                    .setOnActionListener {
                        // The action opens the recovery app list using the application context
                        // rather than the caller's context.
                        ActionDispatcher.openRecoverAppList(AppContextProvider.appContext)
                    }
                    .show()
            }
            return null
        }
        if (ScreenUtils.isInSplitScreen()) {
            val supportSplitScreen = PackageUtils.getIntMetaData(context, pkg, "support_split_screen")
            // Any value below 1 counts as unsupported in split screen and shows a toast.
            if (supportSplitScreen < 1) {
                KitLog.error(TAG, "getIntent not support")
                TipsHelper(context).showToastResource( R.string.kit_translate_sence_not_support)
                return null
            }
        }
        // isPanel selects the text-panel key; otherwise the screen-translation key is read.
        val supportMetaData = if (isPanel) METADATA_TEXT_TRANSLATE_PANEL else METADATA_SCREEN_TRANSLATE
        val supported = PackageUtils.getIntMetaData(context, pkg, supportMetaData)
        if (supported >= 1) {
            val intent = Intent()
            intent.putExtra(EXTRA_FROM_PACKAGE, "com.oplus.aiwriter")
            intent.`package` = pkg
            if (isPanel) {
                intent.action = PANEL_TRANSLATE_ACTION
                intent.putExtra(PANEL_EXTRA_SOURCE, selectedText)
                // NEW_TASK lets startActivity launch the panel from a non-Activity context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            } else {
                // The screen mode takes an action with a type extra and no flags, because it is
                // started as a service.
                intent.action = "oplus.intent.action.GLOBAL_TRANSLATION"
                intent.putExtra("type", 1)
            }
            KitLog.debug(TAG, "getIntent success")
            return intent
        }
        KitLog.error(TAG, "getIntent not Support pkg:$pkg supportMetaData:$supportMetaData")
        return null
    }

    @JvmStatic
    private fun findTranslatePackage(): String? {
        // Conditions are checked from top to bottom, so the first installed package wins.
        return when {
            PackageUtils.isPackageInstalled(PKG_FIRST) -> PKG_FIRST
            PackageUtils.isPackageInstalled(PKG_SECOND) -> PKG_SECOND
            else -> null
        }
    }

    @JvmStatic
    fun startScreenTranslate(context: Context) {
        KitLog.debug(TAG, "startScreenTranslate")
        getTranslateIntent(context, false, null)?.let {
            try {
                // The foreground-service start path needs API 26 or higher. Catching Throwable
                // keeps a failed start from crashing the caller.
                context.startForegroundService(it)
            } catch (e: Throwable) {
                KitLog.error(TAG, "startTextTranslate err:" + e.message)
            }
        }
    }

    @JvmStatic
    fun startTextTranslate(context: Context, text: String) {
        KitLog.debug(TAG, "startTextTranslate")
        getTranslateIntent(context, true, text)?.let {
            try {
                // The panel intent already carries the selected text as its source extra.
                context.startActivity(it)
            } catch (e: Throwable) {
                KitLog.error(TAG, "startTextTranslate err:" + e.message)
            }
        }
    }
}
