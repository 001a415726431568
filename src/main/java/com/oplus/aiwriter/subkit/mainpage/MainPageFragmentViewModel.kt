package com.oplus.aiwriter.subkit.mainpage

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.oplus.aiwriter.subkit.mainpage.util.JumpTranslateUtil
import com.oplus.aiwriter.utils.KitLog
import org.json.JSONArray

/**
 * Main page state read from the launch arguments: the kits marked new, the kits shown but not
 * available yet, the kits the calling page does not take, and the translation shortcut.
 * Each list comes as a JSON array string, like the caller's "toolKits".
 */
class MainPageFragmentViewModel : ViewModel() {

    private var kitNames: List<String> = emptyList()

    /** Office kits shown with the "new" badge. */
    fun getKitNames(): List<String> = kitNames

    fun setArguments(arguments: Bundle?) {
        // A missing, empty or malformed list gives an empty list, replacing any list set before.
        kitNames = readList(arguments, KEY_NEW_KITS) ?: emptyList()
    }

    /**
     * Null when the key is missing, empty or not a JSON array.
     */
    fun getNotSupportKits(arguments: Bundle?): List<String>? = readList(arguments, KEY_NOT_SUPPORT_KITS)

    fun getRejectedKits(arguments: Bundle?): List<String>? = readList(arguments, KEY_REJECTED_KITS)

    /**
     * Opens the system translator: on the selected text when the caller sent one, else on the
     * whole screen.
     */
    fun startTranslate(arguments: Bundle?, context: Context) {
        val text = arguments?.getString(KEY_SELECTED_TEXT)
        // Only the presence of text is logged, never the text itself.
        KitLog.debug(TAG, "startTranslate, hasText=${!text.isNullOrEmpty()}")
        if (text.isNullOrEmpty()) {
            JumpTranslateUtil.startScreenTranslate(context)
        } else {
            JumpTranslateUtil.startTextTranslate(context, text)
        }
    }

    private fun readList(arguments: Bundle?, key: String): List<String>? {
        val json = arguments?.getString(key)
        // An empty string is treated as a missing key.
        if (json.isNullOrEmpty()) {
            return null
        }
        // For example, ["a","b"] gives [a, b]; malformed JSON is logged and gives null rather than
        // throwing.
        return runCatching {
            val array = JSONArray(json)
            List(array.length()) { array.getString(it) }
        }.getOrElse {
            KitLog.error(TAG, "readList $key: ${it.message}")
            null
        }
    }

    companion object {
        private const val TAG = "MainPageFragmentViewModel"
        const val KEY_NEW_KITS = "newKits"
        const val KEY_NOT_SUPPORT_KITS = "notSupportKits"
        const val KEY_REJECTED_KITS = "rejectedKits"
        const val KEY_SELECTED_TEXT = "selectedText"
    }
}
