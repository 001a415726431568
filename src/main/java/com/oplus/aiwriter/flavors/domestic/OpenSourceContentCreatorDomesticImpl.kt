/*
 * Loads the open-source license text from assets on a background IO coroutine and reports it
 * through the callback, sending an empty string on any failure. loadContent returns at once, and
 * the callback runs later, inside that coroutine.
 */
package com.oplus.aiwriter.flavors.domestic

import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.utils.KitLog
import contracts.ContentLoader
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.launch

class OpenSourceContentCreatorDomesticImpl : ContentLoader {
    override fun loadContent(callBack: ContentLoader.ContentCallback) {
        AppContextProvider.ioScope.launch {
            val totalString = StringBuilder()
            runCatching {
                val inputStream = AppContextProvider.appContext.assets.open("open-source-license.txt")
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    totalString.append(line).append("\n")
                }
                bufferedReader.close()
                callBack.onContentLoaded(totalString.toString())
            }.onFailure {
                KitLog.error(TAG, "open text file from assets is error:${it.message}")
                // An empty string is sent on error as well, so callers cannot tell an empty
                // license file from a failed read.
                callBack.onContentLoaded("")
            }
        }
    }

    companion object {
        private const val TAG = "OpenSourceContentCreatorDomesticImpl"
    }
}
