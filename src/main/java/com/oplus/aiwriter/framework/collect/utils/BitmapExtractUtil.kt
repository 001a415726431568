/*
 * Sends image extraction requests to ViewExtractSDK for a JSON array of integer ids and collects
 * either the recognized text of each image or the cache files of images that were extracted. Each
 * public entry first builds a list of ExtractBitmapParam (id, open descriptor, cache file). It
 * then passes the ids and descriptors to the SDK under the given top class name and blocks on a
 * CountDownLatch that the SDK callbacks count down, waiting up to three seconds. Results go from
 * the callbacks into a map or JSONArray that the waiting thread reads once the latch opens or the
 * wait times out, and after that the descriptors are closed.
 */
package com.oplus.aiwriter.framework.collect.utils

import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.ArrayMap
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.collect.base.ExtractBitmapParam
import com.oplus.aiwriter.framework.collect.base.ExtractImageFilter
import com.oplus.aiwriter.framework.collect.base.MultiBitmapCallback
import com.oplus.aiwriter.framework.collect.base.SingleBitmapCallback
import com.oplus.aiwriter.utils.FileUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.FileProperty
import com.oplus.viewextract.ViewExtractSDK
import org.json.JSONArray
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object BitmapExtractUtil {

    private const val TAG = "BitmapExtractUtil"
    /**
     * Upper bound for each latch wait; once it passes, whatever results have arrived so far are
     * used.
     */
    private const val TIME_OUT_MS = 3 * 1000L

    /**
     * Sorting by key appends texts in ascending id order, not in the input or arrival order; texts
     * for ids 7 and 3 are put as 3's, then 7's. Ids that gave no text add nothing.
     */
    @JvmStatic
    private fun appendSortedTexts(textJSONArray: JSONArray, textMap: MutableMap<Int, String>) {
        textMap.entries
            .sortedBy { it.key }
            .map { it.value }
            .forEach { textJSONArray.put(it) }
    }
    /**
     * One callback is built per requested id, and each of its two methods counts the shared latch
     * down once, so the latch opens when every request has answered. Text is stored under the
     * uniqueId the SDK reports; index is only logged. A null bundle or a missing "text" key stores
     * nothing but still counts down.
     */
    @JvmStatic
    private fun createExtractCallback(
        index: Int,
        countDownLatch: CountDownLatch,
        textMap: MutableMap<Int, String>
    ): SingleBitmapCallback {
        return object : SingleBitmapCallback {
            override fun onExtractBitmap(uniqueId: Int, result: Boolean, bundle: Bundle?) {
                val text = bundle?.getString("text")
                KitLog.debug(
                    TAG,
                    "onExtractBitmap, index:$index uniqueId:$uniqueId, text:$text, result:$result"
                )
                text?.let { textMap[uniqueId] = it }
                countDownLatch.countDown()
            }

            override fun onError(errorCode: Int) {
                super.onError(errorCode)
                KitLog.error(TAG, "createExtractCallback onError:$errorCode")
                countDownLatch.countDown()
            }
        }
    }
    /**
     * 通过Json的uniqueIds字段，获取bitmap参数List
     */
    @JvmStatic
    private suspend fun loadBitmapParamList(bitmapUniqueIdArr: JSONArray): List<ExtractBitmapParam> {
        val bitmapParamList = mutableListOf<ExtractBitmapParam>()
        // An entry that is not an integer becomes -1, and -1 is skipped below, so the list can be
        // shorter than the array while keeping its order.
        for (i in 0 until bitmapUniqueIdArr.length()) {
            val uniqueId = runCatching { bitmapUniqueIdArr.getInt(i) }.getOrElse { t: Throwable ->
                KitLog.error(TAG, "getBitmapParamList type err")
                -1
            }
            if (uniqueId == -1) {
                KitLog.error(TAG, "getBitmapParamList err uniqueId=$uniqueId")
                continue
            }
            // An id with no cache file is dropped rather than failing the whole batch.
            val file = FileUtils.getImgExtractCacheFile(AppContextProvider.appContext, uniqueId)
            if (file == null) {
                KitLog.error(TAG, "getBitmapParamList, file is null, uniqueId=$uniqueId")
                continue
            }
            // Each descriptor added here stays open until releaseFileDescriptors runs after the
            // SDK call.
            val descriptor = openDescriptor(file)
            if (descriptor == null) {
                KitLog.error(TAG, "getBitmapParamList, descriptor is null, uniqueId=$uniqueId, fileProperty=${file.getFileProperty()}")
                continue
            }
            bitmapParamList.add(ExtractBitmapParam(uniqueId, descriptor, file))
        }
        return bitmapParamList
    }
    /**
     * Opening in read-write mode with MODE_CREATE lets the descriptor be written to and creates
     * the file if it is absent. Any throwable becomes null, so a failure drops only that one id.
     */
    @JvmStatic
    private fun openDescriptor(file: File) = try {
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE)
    } catch (t: Throwable) {
        KitLog.errorWithThrowable(TAG, "getDescriptor, error", t)
        null
    }

    /**
     * Text is appended to the caller's textJSONArray instead of being returned. The input check
     * only logs; a null class name or an empty id list is stopped by the guard in
     * handleBitmapText.
     */
    @JvmStatic
    suspend fun getExtractImageText(bitmapUniqueIdArr: JSONArray, topClassName: String?, textJSONArray: JSONArray) {
        KitLog.debug(TAG, "getExtractImageText bitmapUniqueIdArr size:${bitmapUniqueIdArr.length()} topClassName:$topClassName")
        if (bitmapUniqueIdArr.length() == 0 || topClassName == null || topClassName.isEmpty()) {
            KitLog.error(TAG, "getExtractImageText bitmapUniqueIdArr err")
        }
        // Descriptors opened here are closed only after handleBitmapText returns, which happens
        // after the latch opens or the timeout passes.
        val bitmapParamList = loadBitmapParamList(bitmapUniqueIdArr)
        handleBitmapText(bitmapParamList, topClassName, textJSONArray)
        releaseFileDescriptors(bitmapParamList)
        KitLog.debug(TAG, "getExtractImageText handleBitmapText end")
    }

    /**
     * Returns null for an empty id list or a null or empty class name. Otherwise it returns a
     * JSONArray of File objects, which may be empty.
     */
    @JvmStatic
    suspend fun getExtractImages(bitmapUniqueIdArr: JSONArray, topClassName: String?): JSONArray? {
        KitLog.debug(TAG, "getExtractImages bitmapUniqueIdArr size:${bitmapUniqueIdArr.length()} topClassName:$topClassName")
        if (bitmapUniqueIdArr.length() == 0 || topClassName == null || topClassName.isEmpty()) {
            KitLog.error(TAG, "getExtractImages bitmapUniqueIdArr err")
            return null
        }
        val bitmapParamList = loadBitmapParamList(bitmapUniqueIdArr)
        val extractImages = handleBitmap(bitmapParamList, topClassName)
        releaseFileDescriptors(bitmapParamList)
        KitLog.debug(TAG, "getExtractImages handleBitmap end")
        return extractImages
    }

    /**
     * 提取图片，返回提取成功的图片文件
     */
    @JvmStatic
    private suspend fun handleBitmap(bitmapParamList: List<ExtractBitmapParam>, topClassName: String?):JSONArray {
        val filteredImages = JSONArray()
        if (bitmapParamList.isEmpty() || topClassName == null) {
            KitLog.error(TAG, "handleBitmap, bitmapParamList isEmpty")
            return filteredImages
        }
        val uniqueIds = bitmapParamList.map { it.uniqueId }
        val descriptors = bitmapParamList.map { it.descriptor }
        val files = bitmapParamList.map { it.file }
        if (bitmapParamList.isEmpty() || uniqueIds.isEmpty() || descriptors.isEmpty() || files.isEmpty()) {
            KitLog.error(TAG, "handleBitmap, bitmap param error")
            return filteredImages
        }
        // One batch request gets one answer, so the latch starts at one.
        val c = CountDownLatch(1)
        try {
            val callback = object : MultiBitmapCallback {
                override fun onError(errorCode: Int) {
                    super.onError(errorCode)
                    KitLog.error(TAG, "handleBitmap onError:$errorCode")
                    c.countDown()
                }
                // results maps uniqueId to success. For example, with {3=true, 5=false} and params
                // 3, 5 and 8, only 3's file reaches the length filter; 5 and 8 are rejected.
                override fun onExtractBitmaps(results: ArrayMap<Int, Boolean?>?, bundle: Bundle?) {
                    KitLog.debug(TAG, "handleBitmap onExtractBitmaps results:$results")
                    if (results.isNullOrEmpty()) {
                        KitLog.warn(TAG, "handleBitmap results is empty")
                    } else {
                        bitmapParamList.forEach {
                            if (!judgeExtractSuccess(it, results)) {
                                return@forEach
                            }
                            if (!ExtractImageFilter.passesFileLengthFilter(it.file)) {
                                return@forEach
                            }
                            filteredImages.put(it.file)
                        }
                    }
                    c.countDown()
                }
            }
            KitLog.debug(TAG, "handleBitmap start")
            ViewExtractSDK.getBitmapByViewViewUniqueIds(callback, topClassName, Bundle(), ArrayList(uniqueIds), ArrayList(descriptors))
            // The await result is ignored, so on timeout the method returns whatever
            // filteredImages holds at that point.
            c.await(TIME_OUT_MS, TimeUnit.MILLISECONDS)
        } catch (t: Throwable) {
            // Opens the latch when the SDK call throws, so the latch is not left waiting for a
            // callback.
            c.countDown()
            KitLog.error(TAG, "handleBitmap, err:${t.message}")
        }
        return filteredImages
    }
    @JvmStatic
    private suspend fun handleBitmapText(bitmapParamList: List<ExtractBitmapParam>, topClassName: String?, textJSONArray: JSONArray) {
        if (bitmapParamList.isEmpty() || topClassName == null) {
            KitLog.error(TAG, "handleBitmapText, bitmapParamList isEmpty")
            return
        }
        val uniqueIds = bitmapParamList.map { it.uniqueId }
        val descriptors = bitmapParamList.map { it.descriptor }
        val files = bitmapParamList.map { it.file }
        if (bitmapParamList.isEmpty() || uniqueIds.isEmpty() || descriptors.isEmpty() || files.isEmpty()) {
            KitLog.debug(TAG, "handleBitmapText, bitmap param error")
            return
        }

        // Each id gets its own request and callback, so one countdown is expected per id.
        val c = CountDownLatch(uniqueIds.size)
        try {
            KitLog.debug(TAG, "handleBitmapText start")
            val fileConverterMap = mutableMapOf<Int, String>()
            // The index pairs each id with its descriptor, because both lists follow the order of
            // bitmapParamList.
            uniqueIds.forEachIndexed { index, id ->
                ViewExtractSDK.getBitmapBytViewUniqueId(
                    createExtractCallback(index, c, fileConverterMap),
                    topClassName, Bundle(), id, descriptors[index]
                )
            }
            // After a timeout, only the texts received so far are appended. Later callbacks still
            // write into the map, but the map is no longer read.
            c.await(TIME_OUT_MS, TimeUnit.MILLISECONDS)
            appendSortedTexts(textJSONArray, fileConverterMap)
            KitLog.debug(TAG, "handleBitmapText end")
        } catch (t: Throwable) {
            KitLog.error(TAG, "handleBitmapText, err:${t.message}")
            // Drains the latch to zero when the requests throw.
            while (c.count > 0) {
                c.countDown()
            }
        }
    }
    /**
     * 通过uniqueId，判断该图片是否提取成功
     */
    @JvmStatic
    private fun judgeExtractSuccess(bitmapParam: ExtractBitmapParam, results: ArrayMap<Int, Boolean?>): Boolean {
        // A missing id and a null result both count as failure.
        val value = results.getOrDefault(bitmapParam.uniqueId, null) ?: false
        if (!value) {
            KitLog.error(TAG, "judgeExtractSuccess, result=$value, uniqueId=${bitmapParam.uniqueId}")
        }
        return value
    }
    @JvmStatic
    private fun releaseFileDescriptors(bitmapParamList: List<ExtractBitmapParam>) {
        // Each close runs in its own runCatching, so one failed close does not stop the rest.
        bitmapParamList.forEach {
            runCatching { it.descriptor.close() }.onFailure { t -> KitLog.error(TAG, "releaseFileDescriptor descriptor close err:${t.message}") }
        }
    }
}

/**
 * Path and length of the file, logged when its descriptor cannot be opened.
 */
private fun File.getFileProperty() = FileProperty(absolutePath, length())
