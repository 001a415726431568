/*
 * Publishes an entry point for the AI writer to the system input method by writing a JSON
 * description into a secure setting. Callers ask for an update through refreshInputEntrance, which
 * posts a message to a private background handler. That handler launches a main-scope coroutine.
 * The coroutine checks whether the entrance applies: the feature flag is on, the default input
 * method is one of two listed packages, and pure mode is off. It then writes either a copy-writing
 * entry titled for the top activity or a main-page entry with an empty title. Titles come from a
 * map keyed by language tags, matched against the system locale list.
 */
package com.oplus.aiwriter.entrance.entry

import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.app.LocaleManager
import android.os.Handler
import android.os.HandlerThread
import android.provider.Settings
import androidx.annotation.Keep
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.ExSystemServiceManager
import com.oplus.aiwriter.configmanager.KitConfigInfoManager
import com.oplus.aiwriter.utils.ApplicationHolder
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import kotlinx.coroutines.launch
import java.util.Locale

object InputEntranceManager {
    private const val TAG = "InputEntranceManager"

    const val KEY_INPUT_ENTRANCE_FROM_SOURCE = "from_source"

    const val PACKAGE_SOGOU_INPUT = "com.sohu.inputmethod.sogouoem"
    const val PACKAGE_BAIDU_INPUT = "com.baidu.input_oppo"

    const val ACTION_INPUT_ENTRANCE_MAIN = "com.oplus.aiwriter.entrance.action.MAIN"
    const val ACTION_INPUT_ENTRANCE_INPUT = "com.oplus.aiwriter.entrance.action.INPUT"

    private const val AI_WRITER_INPUT_ENTRANCE_TITLE = "aiwriter_input_entrance_title"

    private const val INPUT_PURE_MODE_KEY = "input_pure_mode_key"

    private const val DELAY_MILLIS = 500L

    private const val AI_WRITER_INPUT_ENTRANCE_ENABLED = "aiwriter_input_entrance_enabled"

    private const val ENTRANCE_APP_FEATURE_NAME = "com.oplus.aiwriter.input_entrance_enabled"

    private const val EMPTY_TITLE = ""

    private const val REFRESH_MSG_WHAT = 1

    /**
     * Computed once, when the object is first used. It is false when no application is held at
     * that moment, and it is never re-read afterwards.
     */
    private val enabled: Boolean =
        ApplicationHolder.application?.contentResolver?.let {
            AppFeatureProviderUtils.c(it, ENTRANCE_APP_FEATURE_NAME, false)
        } ?: false

    /**
     * The thread is started here and never quit. The callback treats every message as a refresh,
     * moves the real work onto the main coroutine scope and returns true at once.
     */
    private val handler: Handler = HandlerThread("input-entrance").run {
        start()
        Handler(looper) {
            KitLog.debug(TAG, "Run refreshInputEntrance")
            // With no application held, the message is consumed and nothing is written.
            val application = ApplicationHolder.application ?: return@Handler true
            AppContextProvider.mainScope.launch {
                // Checked when the message runs, so the state at that moment decides. When the
                // check fails, the setting keeps its previous value.
                if (!hasInputEntrance(application.contentResolver)) return@launch
                val topActivityComponent = PackageUtils.getTopActivityComponent()
                val showCopyWriting = EntranceManager.showCopyWriting(
                    application,
                    topActivityComponent
                )
                if (showCopyWriting) {
                    setInputEntranceToCopyWriting(
                        context = application,
                        title = getTitle(
                            context = application,
                            componentName = topActivityComponent
                        )
                    )
                    KitLog.debug(TAG, "showCopyWriting")
                } else {
                    setInputEntranceToMainKit(context = application, title = EMPTY_TITLE)
                    KitLog.debug(TAG, "showMainKit")
                }
            }
            true
        }
    }

    fun getInputPackageName(contentResolver: ContentResolver): String? {
        // The value may be a component name; the package name is the part before "/".
        val inputMethod =
            Settings.Secure.getString(contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        // For example, "pkg.name/.ImeService" gives "pkg.name". The result is null when the
        // setting is unset.
        return inputMethod?.split("/")?.firstOrNull()
    }

    fun hasInputEntrance(contentResolver: ContentResolver): Boolean {
        val inputPackageName = getInputPackageName(contentResolver)
        // All three conditions must hold.
        return enabled
                && (inputPackageName == PACKAGE_SOGOU_INPUT || inputPackageName == PACKAGE_BAIDU_INPUT)
                && !hasPureMode(contentResolver)
    }

    fun hasPureMode(contentResolver: ContentResolver): Boolean {
        // A missing setting yields -1, so only an explicit 1 counts as pure mode.
        return Settings.System.getInt(contentResolver, INPUT_PURE_MODE_KEY, -1) == 1
    }

    fun isInputEntranceAction(action: String?): Boolean {
        return ACTION_INPUT_ENTRANCE_MAIN == action
                || ACTION_INPUT_ENTRANCE_INPUT == action
    }

    fun refreshInputEntrance(withDelay: Boolean = false) {
        if (!enabled) {
            KitLog.info(TAG, "input entrance is not enabled")
            // When the flag is off, the title setting is cleared so that no earlier entry stays
            // published.
            ApplicationHolder.application?.let { clearInputEntranceSettings(it) }
            return
        }
        KitLog.debug(TAG, "Try submit refreshInputEntrance withDelay: $withDelay")
        // Any pending refresh is dropped first, so delayed calls keep pushing the single run back.
        // For example, three calls 200 ms apart lead to one run, 500 ms after the last call.
        handler.removeCallbacksAndMessages(null)
        if (withDelay) {
            KitLog.debug(TAG, "submit refreshInputEntrance with delay")
            handler.sendEmptyMessageDelayed(REFRESH_MSG_WHAT, DELAY_MILLIS)
        } else if (!handler.hasMessages(REFRESH_MSG_WHAT)) {
            KitLog.debug(TAG, "submit refreshInputEntrance")
            handler.sendEmptyMessage(REFRESH_MSG_WHAT)
        }
    }

    fun setInputEntranceEnabled(context: Context) {
        KitLog.info(TAG, "input entrance enabled: $enabled")
        // Stores 1 or 0 from the flag that was read once at startup.
        Settings.Secure.putInt(
            context.contentResolver,
            AI_WRITER_INPUT_ENTRANCE_ENABLED,
            if (enabled) 1 else 0
        )

    }

    private fun clearInputEntranceSettings(context: Context) {
        Settings.Secure.putString(context.contentResolver, AI_WRITER_INPUT_ENTRANCE_TITLE, null)
    }

    private fun setInputEntrance(context: Context, entranceBean: InputEntranceBean) {
        KitLog.debug(TAG, "setInputEntrance, entranceBean: $entranceBean")
        // The bean's JSON is stored under the title key and replaces any earlier value.
        val jsonStr = JsonUtils.toJson(entranceBean)
        Settings.Secure.putString(context.contentResolver, AI_WRITER_INPUT_ENTRANCE_TITLE, jsonStr)
    }

    /**
     * This is the only variant that sets isDirectToKit to true and carries a title for the top
     * activity.
     */
    private fun setInputEntranceToCopyWriting(context: Context, title: String) {
        KitLog.debug(TAG, "setInputEntranceToCopyWriting title: $title")
        setInputEntrance(
            context = context,
            entranceBean = InputEntranceBean(
                text = title,
                kitName = "aiCopyWriting",
                isDirectToKit = true
            )
        )
    }

    private fun setInputEntranceToCalraTo(context: Context, title: String) {
        KitLog.debug(TAG, "setInputEntranceToCalraTo")
        setInputEntrance(
            context = context,
            entranceBean = InputEntranceBean(
                text = title,
                kitName = "aiCalraTo",
                isDirectToKit = false
            )
        )
    }

    private fun setInputEntranceToMainKit(context: Context, title: String) {
        KitLog.debug(TAG, "setInputEntranceToMainKit")
        setInputEntrance(
            context = context,
            entranceBean = InputEntranceBean(
                text = title,
                kitName = "KitMainPage",
                isDirectToKit = false
            )
        )
    }

    private fun getTitle(context: Context, componentName: ComponentName?): String {
        val appDataConfigs = ExSystemServiceManager.obtainAppDataConfig(context)
        // A config matches only when both its package and its activity equal the component's. A
        // null component or no match leaves dataConfig null.
        val dataConfig = componentName?.let { component ->
            appDataConfigs.firstOrNull {
                it.packageList == component.packageName && it.activityList == component.className
            }
        }
        // When parsing gives null, the app-name map is used instead. Its keys are tags such as
        // "zh_CN" or "en".
        val map = JsonUtils.parseStringMap(dataConfig?.showText.toString())
            ?: KitConfigInfoManager.getAppNames()
        val supportedLanguage = getSupportedLanguage(map)
        // Returns the empty title when the chosen tag has no entry.
        return map[getLanguage(supportedLanguage)] ?: EMPTY_TITLE
    }

    private fun getSupportedLanguage(map: Map<String, Any?>): List<Locale> {
        val locales = ArrayList<Locale>()
        for (key in map.keys) {
            val splits = key.split('_')
            when {
                // For example, "zh_CN" gives Locale("zh", "CN") and "en" gives Locale("en"). Any
                // parts after the second are dropped.
                splits.size >= 2 -> locales.add(Locale(splits[0], splits[1]))
                splits.isNotEmpty() -> locales.add(Locale(splits[0]))
            }
        }
        return locales
    }

    private fun getLanguage(aiWriterSupportList: List<Locale>): String {
        val systemLocales =
            (ApplicationHolder.application?.getSystemService(Context.LOCALE_SERVICE) as LocaleManager)
                .systemLocales
        // System locales are tried in their preference order, and for each one the first matching
        // supported locale wins. For example, with system [fr-FR, en-US] and supported [zh_CN,
        // en], fr-FR matches nothing, while en-US matches "en" because "en" has no country, so the
        // result is "en".
        for (i in 0..<systemLocales.size()) {
            val systemLocale = systemLocales[i]
            val first = aiWriterSupportList.firstOrNull { localeEqualsIgnoreNull(it, systemLocale) }
            if (first != null) {
                return toLanguageTag(first)
            }
        }
        // When no system locale matches, the result is "en", which may itself be absent from the
        // map.
        return toLanguageTag(Locale.ENGLISH)
    }

    // Language and country each match when equal or when either side is missing.
    private fun localeEqualsIgnoreNull(a: Locale, b: Locale): Boolean {
        if (!equalsOrNullEmpty(a.language, b.language)) {
            return false
        }
        if (!equalsOrNullEmpty(a.country, b.country)) {
            return false
        }
        return true
    }

    private fun equalsOrNullEmpty(a: String?, b: String?): Boolean {
        // An empty side matches anything, so a supported locale with no country accepts any
        // country of the same language.
        return a.isNullOrEmpty() || b.isNullOrEmpty() || a == b
    }

    private fun toLanguageTag(locale: Locale): String {
        if (locale.language.isNullOrEmpty()) {
            return EMPTY_TITLE
        }
        if (locale.country.isNullOrEmpty()) {
            return locale.language
        }
        // The tag is joined with an underscore so it matches the map keys.
        return "${locale.language}_${locale.country}".also {
            KitLog.debug(TAG, "toLanguageTag :${it}")
        }
    }

    @Keep
    data class InputEntranceBean(
        val text: String,
        val kitName: String,
        val isDirectToKit: Boolean
    )
}
