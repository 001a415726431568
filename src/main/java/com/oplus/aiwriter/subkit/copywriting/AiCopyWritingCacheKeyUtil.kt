/*
 * Builds string cache keys for AI copywriting results from page content. A content key joins the
 * page text with a signature of image file sizes read from a JSON array of paths. The page text
 * comes from non-empty pageTextData, or else from non-blank text content. Each public builder puts
 * a prefix before that content key. Some pass the result with a Bundle to CacheKeyUtils.buildKey,
 * while generateCacheKey joins the BundleUtils output, type key and input text itself.
 * isOnePartyPackage chooses the image source field and whether kit keys include the action type.
 */
package com.oplus.aiwriter.subkit.copywriting

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.utils.CacheKeyUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.aiwriter.utils.BundleUtils
import java.io.File
import java.io.IOException

/** 构建 the cache key for caching.  */
object AiCopyWritingCacheKeyUtil {

    /** 构建 a key from the sizes of the images listed in the given JSON array of paths.
     * If the list is empty or cannot be read, no key will be generated.
     */
    @JvmStatic
    private fun buildImageSizeKey(img: String?): String? {
        // A parse failure is logged and treated as an empty list, so bad JSON gives no key rather
        // than an exception.
        if (img.isNullOrBlank().not()) {
            val list = img?.let { json ->
                runCatching {
                    Gson().fromJson<List<String>>(json, object : TypeToken<List<String>>() {}.type)
                }.onFailure {
                    KitLog.error("GsonUtils", it.localizedMessage)
                }.getOrElse { emptyList() }
            }
            val sizes = list?.let { getImageSizeList(it) }
            // The count covers every path, but only positive sizes are appended, so a 1024-byte
            // file and a missing file give "2-1024".
            if (sizes != null && sizes.isNotEmpty()) {
                return buildString {
                    append(sizes.size)
                    sizes.forEach { size ->
                        if (size > 0) {
                            append("-${size}")
                        }
                    }
                }
            } else {
                KitLog.error(TAG, "createId, list is null or empty")
            }
        }
        return null
    }

    @JvmStatic
    fun buildDefaultCacheKey(arguments: Bundle?, pageContent: PageContentBean?, isOnePartyPackage: Boolean): String {
        // With text "hi" and no images, the value handed to CacheKeyUtils is "aiCopyWriting-hi-".
        val contentKey = buildContentKey(pageContent, isOnePartyPackage)
        return CacheKeyUtils.buildKey(arguments, "aiCopyWriting-$contentKey")
    }

    @JvmStatic
    fun generateCacheKey(
        pageContent: PageContentBean?,
        customArgs: Bundle?,
        isOnePartyPackage: Boolean,
        typeKey: String,
        inputText: String
    ): String {
        val bundleKey = BundleUtils.toKeyString(customArgs)
        val contentKey = buildContentKey(pageContent, isOnePartyPackage)
        // The input text goes into the key as it is, so any change to it, even in whitespace,
        // gives a different key.
        val cacheKey = "aiCopyWriting-$typeKey-$bundleKey-$inputText-$contentKey"
        KitLog.debug(TAG, "Generated cache key: ${TextFormatUtils.truncate(cacheKey)}")
        return cacheKey
    }

    @JvmStatic
    fun buildPrefixedCacheKey(
        pageContent: PageContentBean?,
        customArgs: Bundle?,
        isOnePartyPackage: Boolean,
        prefix: String
    ): String {
        val contentKey = buildContentKey(pageContent, isOnePartyPackage)
        return CacheKeyUtils.buildKey(customArgs, "$prefix-$contentKey")
    }

    @JvmStatic
    fun buildKitCacheKey(kitName: String, isOnePartyPackage: Boolean, actionType: String?): String {
        // If there is no runtime, the string template writes the kit id as "null" and still
        // returns a key.
        return if (isOnePartyPackage) {
            "$kitName-${CopyWritingManager.getRuntime()?.getKitId()}-$actionType"
        } else {
            "$kitName-${CopyWritingManager.getRuntime()?.getKitId()}"
        }
    }

    @JvmStatic
    private fun buildContentKey(pageContent: PageContentBean?, isOnePartyPackage: Boolean): String {
        val pageText = getPageText(pageContent)
        val imageSizeKey = buildImageSizeKey(getImageSourceData(pageContent, isOnePartyPackage)) ?: ""
        // The separator is always present, so a page with no images gives a key that ends in a
        // dash.
        return "$pageText-$imageSizeKey"
    }

    /**
     * 构建 the list of image sizes based on the input list of [imgList].
     */
    @JvmStatic
    private fun getImageSizeList(imgList: List<String>): List<Long> {
        return ArrayList<Long>().apply{
            imgList.forEach { imgPath ->
                try {
                    val file = File(imgPath)
                    // Missing paths and directories count as size 0, so the result has one entry
                    // for each input path.
                    val size = if (file.exists() && file.isFile) {
                        file.length()
                    } else {
                        0L
                    }
                    this.add(size)
                } catch (e: IOException) {
                    KitLog.error(TAG, "getImgSizeList err :$e")
                    this.add(0)
                }
            }
        }
    }

    @JvmStatic
    fun getImageSourceData(pageContent: PageContentBean?, isOnePartyPackage: Boolean): String? {
        // For a non-one-party package the source is the string form of extractImageData, which
        // buildImageSizeKey must still parse as a JSON string array.
        return if (isOnePartyPackage) {
            pageContent?.imageListUri
        } else {
            pageContent?.extractImageData?.toString()
        }
    }

    @JvmStatic
    fun getPageText(pageContent: PageContentBean?): String {
        // Try to use pageTextData first (if available)
        var pageText = pageContent?.pageTextData?.takeIf { it.length() != 0 }?.toString()

        // Fallback to text content
        if (pageText == null) {
            val textContent = pageContent?.text
            pageText = textContent?.content?.takeIf { it.isNotBlank() }
        }

        // Returns an empty string rather than null, so callers can put the result straight into a
        // key.
        if (pageText.isNullOrEmpty()) {
            return ""
        }

        return pageText
    }

    @JvmStatic
    fun hasCacheableContent(pageContent: PageContentBean, isOnePartyPackage: Boolean): Boolean {
        // 🚨 结合检测：文字+图片 组成缓存的 key
        val pageText = getPageText(pageContent)
        if (pageText.isBlank()) {
            // 如果文字为空，检查图片资源是否有缓存的key
            val urls = getImageSourceData(pageContent, isOnePartyPackage)
            // Only the raw image source string is checked, so this can return true even when none
            // of the listed files exist and the image part of the key is empty.
            if (urls.isNullOrBlank()) {
                return false
            }
        }
        return true
    }

    private const val TAG = "AiCopyWritingCacheKeyUtil"
}
