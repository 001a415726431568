/*
 * Manages an image-extraction cache folder named kit_collect under context.cacheDir, and derives
 * MIME types and file names from strings. getImgExtractCacheFile creates uniquely named .jpg files
 * inside that folder, and clearImgExtractCacheFiles deletes the whole folder; both get the path
 * from buildCollectCacheDir. The other helpers are synchronous and fall back to an empty string or
 * null on failure.
 */
package com.oplus.aiwriter.utils

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 文件工具类
 *
 * 工具能力：
 * 1. 文件缓存目录管理（清理/获取）。
 * 2. MIME 类型探测。
 *
 * 注意事项：
 * 1. 挂起函数中的文件操作执行在 IO 线程，调用方只需等待结果。
 * 2. MimeType 推断依赖扩展名，不以文件内容为准。
 */
object FileUtils {
    private const val TAG = "FileUtils"

    /**
     *  清除图片提取缓存的文件
     */
    @JvmStatic
    suspend fun clearImgExtractCacheFiles(context: Context): Boolean = withContext(Dispatchers.IO) {
        val cacheDir = File(buildCollectCacheDir(context))
        // deleteRecursively also removes the folder itself, and the next getImgExtractCacheFile
        // call recreates it through existsOrCreateFile.
        cacheDir.deleteRecursively()
    }

    @JvmStatic
    fun getMimeType(fileName: String?): String {
        return try {
            // Uri.encode escapes characters such as spaces so the suffix can be extracted. For
            // example, "my photo.PNG" yields "PNG", which is lowercased to "png" before the
            // lookup.
            val extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(fileName))
            val singleton = MimeTypeMap.getSingleton()
            singleton.getMimeTypeFromExtension(extension.lowercase(Locale.ROOT)) ?: ""
        } catch (throwable: Throwable) {
            KitLog.error(TAG, "save file failed:${throwable.message}")
            ""
        }
    }

    @JvmStatic
    fun getFileNameFromUri(uriString: String): String? {
        return try {
            val uri = Uri.parse(uriString)
            // Everything after the first "?" is dropped, so a last segment "a.pdf?x=1" gives
            // "a.pdf"; a URI with no path segments gives null.
            uri.lastPathSegment?.split("?")?.first()
        } catch (fileNotFoundException: FileNotFoundException) {
            KitLog.error(TAG, "$uriString $fileNotFoundException")
            ""
        } catch (ioException: IOException) {
            KitLog.error(TAG, "$uriString $ioException")
            ""
        }
    }

    /**
     * 获取缓存文件保存的默认目录
     */
    @JvmStatic
    private fun buildCollectCacheDir(context: Context): String {
        return "${context.cacheDir}${File.separator}kit_collect${File.separator}"
    }

    @JvmStatic
    suspend fun getImgExtractCacheFile(context: Context, uniqueId: Int): File? {
        return withContext(Dispatchers.IO) {
            // Combining the id with the current millisecond time keeps repeated calls for the same
            // id from reusing one file.
            val filePath = "extract_${uniqueId}_${System.currentTimeMillis()}.jpg"
            val file = File("${buildCollectCacheDir(context)}$filePath")
            if (file.existsOrCreateFile()) file else null
        }
    }

    /**
     * 读取位于assets目录下的json文件数据
     */
    @JvmStatic
    fun readJsonFromAssets(context: Context, fileName: String): String? {
        //将json数据变成字符串
        return try {
            context.assets.open(fileName).bufferedReader().use {
                it.readText()
            }
        } catch (ioException: IOException) {
            KitLog.error(TAG, "getJsonFromAssets error $ioException")
            return null
        }
    }
}
