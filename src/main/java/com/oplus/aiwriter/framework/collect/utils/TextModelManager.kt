/*
 * Wraps the shared TextModel instance inside a single process-wide TextModelManager in order to
 * extract article text and images from HTML. The model is fetched once and setEnabled(false) is
 * applied to it at construction. extractArticleContent passes the HTML and two caller-owned
 * JSONArrays to the model and logs any failure instead of throwing it. The initialized flag is set
 * by initialize or initAsync and cleared by release; extractArticleContent does not read it.
 */
package com.oplus.aiwriter.framework.collect.utils

import android.content.Context
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.utils.KitLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import textmodel.TextModel
import org.json.JSONArray

class TextModelManager private constructor() {
    private val textModel: TextModel = TextModel.getInstance().apply {
        setEnabled(false)
    }

    /**
     * Records whether initialize has run since the last release.
     */
    private val initialized = AtomicBoolean(false)

    fun extractArticleContent(
        html: String,
        textArr: JSONArray,
        imgArr: JSONArray
    ) {
        KitLog.info(TAG, "getArticleContentByModel get html: ${html.length}")
        val begin = System.currentTimeMillis()
        // runCatching catches any Throwable from the model, so a failed extraction results only in
        // an error log and the elapsed-time log.
        val errMsg = runCatching {
            textModel.extractContent(html, textArr, imgArr)
        }.exceptionOrNull()
        if (errMsg != null) {
            KitLog.error(TAG, "getArticleContentByModel err = ${errMsg.message}")
        }
        KitLog.info(TAG, "getArticleContentByModel cost time = ${System.currentTimeMillis() - begin}")
    }

    fun initAsync(context: Context) {
        val coroutineScope = AppContextProvider.mainScope
        // Runs initialize on the app's mainScope, so this call returns at once and initialization
        // happens later on that scope's dispatcher.
        coroutineScope.launch {
            initialize(context)
        }
    }

    fun release() {
        if (initialized.get()) {
            KitLog.info(TAG, "release source!!")
            initialized.set(false)
        }
    }

    fun initialize(context: Context) {
        if (!initialized.get()) {
            val startTime = System.currentTimeMillis()
            initialized.set(true)
            KitLog.info(TAG, "init cost all time = ${System.currentTimeMillis() - startTime}")
        }
    }

    /**
     * Holds the single manager; the companion reads it once, so the TextModel.getInstance call
     * happens only once.
     */
    private object InstanceHolder {
        private val instance: TextModelManager = TextModelManager()

        fun getInstance(): TextModelManager {
            return instance
        }
    }

    companion object {
        private const val TAG: String = "TextModelManager"

        private val instance: TextModelManager = InstanceHolder.getInstance()

        @JvmStatic
        fun getInstance(): TextModelManager {
            // Returns the same cached object on every call.
            return instance
        }
    }
}
