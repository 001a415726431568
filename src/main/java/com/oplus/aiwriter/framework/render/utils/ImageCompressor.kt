/*
 * Compresses a batch of image URIs in parallel and returns FileProvider URIs to re-encoded copies
 * in the app cache. compressImages starts one IO coroutine per URI under a 3000 ms limit, and each
 * one calls compressImage. compressImage opens the content stream and decodes it twice through
 * decodeBitmap: first the bounds, then the pixels, downsampled by the power-of-two factor from
 * calculateSampleSize. It then writes the bitmap to a new prefixed temp file in a format chosen
 * from the MIME type and builds a URI for it. Failures at any step become null and are dropped
 * from the result, and clearCacheFiles removes the prefixed files later.
 */
package com.oplus.aiwriter.framework.render.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.FileProvider
import com.oplus.aiwriter.utils.KitLog
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * 多图并发压缩器
 * 处理多组图片Uri(List<Uri>)的压缩工作
 */
object ImageCompressor {

    private const val TAG = "ImageCompressor"

    // 最大宽高1200，超过会进行采样压缩
    private const val MAX_DIMENSION = 1200

    // 缓存目录文件名前缀，方便统一管理和删除
    private const val CACHE_FILE_PREFIX = "compressor_"

    // 默认压缩质量80 (0-100)
    private const val DEFAULT_QUALITY = 80

    /**
     * 计算尺寸压缩倍率（2的幂）
     */
    private fun calculateSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // 图片的原始宽和高
        val (height, width) = options.outHeight to options.outWidth
        // The factor stays 1 when neither side exceeds the limit, so small images decode at full
        // size.
        var inSampleSize = 1

        // One side over the limit is enough to enter; with 2000x1000 and limits of 1200 the halves
        // are 1000x500, the loop test fails at once and the factor stays 1.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // The factor doubles while both halved sides still reach the limit; for 4000x3000 the
            // halves 2000x1500 pass at 1 and fail at 2, so 2 is returned and the image decodes
            // near 2000x1500.
            while (halfHeight / inSampleSize >= reqHeight
                && halfWidth / inSampleSize >= reqWidth
            ) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * 压缩单张图片
     */
    private suspend fun compressImage(context: Context, imageUri: Uri, quality: Int): Uri? =
        suspendCancellableCoroutine { continuation ->
            runCatching {
                // All work runs synchronously inside this block; the continuation is resumed with
                // the URI or with null, and any throw lands in onFailure and resumes with null.
                val contentResolver = context.contentResolver
                // 使用use安全地关闭输入流
                val result = contentResolver.openInputStream(imageUri)?.use { inputStream ->

                    val mimeType = contentResolver.getType(imageUri) ?: "image/jpeg"

                    // The output file is created before decoding, so a decode failure still leaves
                    // an empty prefixed file behind for clearCacheFiles.
                    val outPath = createCacheFile(context)

                    // 解码
                    val finalStream =
                        if (inputStream.markSupported()) inputStream else {
                            // decodeBitmap reads the stream twice and rewinds it with reset, so a
                            // stream without mark support is wrapped in a buffer and marked here.
                            BufferedInputStream(inputStream).also {
                                // reset only succeeds if the bounds pass reads no more bytes than
                                // this mark limit.
                                it.mark(1440 * 1000)
                            }
                        }

                    val bitmap = decodeBitmap(finalStream)
                    if (bitmap != null) {
                        writeBitmapToFile(bitmap, outPath, mimeType, quality)
                        buildFileUri(context, outPath)
                    } else {
                        KitLog.warn(TAG, "Failed to decode bitmap: $imageUri")
                        null
                    }
                }
                // A null from openInputStream also ends up here as a null result.
                continuation.resume(result)
            }.onFailure { t ->
                KitLog.error(TAG, "Error compressing $imageUri ${t.message}")
                continuation.resume(null)
            }
        }


    /**
     * Wraps the cache file in a content URI under AIWriterFileProvider's authority.
     */
    private fun buildFileUri(context: Context, outputFile: File): Uri {
        return FileProvider.getUriForFile(
            context,
            AIWriterFileProvider.getAuthority(),
            outputFile
        )
    }

    /**
     * 创建缓存文件夹下的临时文件
     */
    private fun createCacheFile(context: Context): File {
        // The name is the prefix, a random part and the .png suffix, whatever format is written
        // into the file later.
        val tempFile = File.createTempFile(
            CACHE_FILE_PREFIX, ".png",
            context.cacheDir
        ).apply {
            createNewFile()
        }
        return tempFile
    }

    /**
     * 解码图片（支持降采样）
     */
    private fun decodeBitmap(inputStream: InputStream): Bitmap? {
        return try {
            // 第一次解码：仅读取图片边界尺寸
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeStream(inputStream, null, options)
            // Rewinds to the mark so that the second decode starts from the first byte.
            inputStream.reset()

            // 尺寸降采样
            options.inSampleSize = calculateSampleSize(options, MAX_DIMENSION, MAX_DIMENSION)
            options.inJustDecodeBounds = false

            // Returns null if the data can't be decoded, and any throw is logged and also gives
            // null.
            BitmapFactory.decodeStream(inputStream, null, options)
        } catch (t: Throwable) {
            KitLog.error(TAG, "Failed to decode bitmap ${t.message}")
            null
        }
    }

    /**
     * 从 MimeType 转换 CompressFormat
     */
    private fun toCompressFormat(mimeType: String?): Bitmap.CompressFormat {
        return when {
            // This is a substring match on the MIME type: image/png gives PNG, image/webp gives
            // lossy WebP, and anything else, null included, gives JPEG.
            mimeType?.contains("png") == true -> Bitmap.CompressFormat.PNG
            mimeType?.contains("webp") == true ->
                Bitmap.CompressFormat.WEBP_LOSSY

            else -> Bitmap.CompressFormat.JPEG
        }
    }

    /**
     * 写Bitmap到指定文件
     */
    private fun writeBitmapToFile(
        bitmap: Bitmap,
        outputFile: File,
        mimeType: String?,
        quality: Int
    ) {
        // For PNG the quality value has no effect, since PNG is lossless.
        FileOutputStream(outputFile).use { output ->
            // 无论是 PNG 还是 JPEG，都应用相同的质量设置
            bitmap.compress(toCompressFormat(mimeType), quality, output)
        }
        // 主动释放Bitmap资源
        if (!bitmap.isRecycled) {
            // The bitmap is recycled here, so callers must not use it after this call.
            bitmap.recycle()
        }
    }

    /**
     * 清理本地缓存的压缩文件
     */
    @Synchronized
    fun clearCacheFiles(context: Context) {
        try {
            val cacheDir = context.cacheDir
            // listFiles returns null if the directory can't be read, and then nothing is deleted;
            // only top-level entries are checked.
            val files = cacheDir.listFiles()
            files?.forEach { file ->
                if (file.name.contains(CACHE_FILE_PREFIX)) {
                    // Any name containing the prefix is deleted, which covers the files made by
                    // createCacheFile.
                    file.delete()
                }
            }
        } catch (throwable: Throwable) {
            KitLog.errorWithThrowable(TAG, "Error cleaning compressor files", throwable)
        }
    }

    /**
     * 并发批量压缩
     * @param requestImgList 传入的原始图片Uri集合
     * @param quality 图片压缩质量系数，默认80
     * @return 压缩完成的图片Uri集合
     */
    suspend fun compressImages(
        context: Context,
        requestImgList: List<Uri>,
        quality: Int = DEFAULT_QUALITY
    ): List<Uri> = coroutineScope {

        // 1. 采用 async 子协程对列表中的每一项进行单独处理
        val deferredResults = requestImgList.map { uri ->
            // 使用 async 在 IO 线程启动协程处理单张图片
            async(Dispatchers.IO) {
                // 为单张图片的压缩操作设置超时时间（限定 3 秒）
                try {
                    // Each image gets its own 3000 ms limit, and the images run side by side
                    // rather than one after another.
                    withTimeout(3000L) {
                        compressImage(context, uri, quality)
                    }
                } catch (e: TimeoutCancellationException) {
                    KitLog.error(TAG, "Compress timeout: $uri")
                    null
                } catch (t: Throwable) {
                    // 捕获其它异常，保证单个失败不影响其它图片
                    KitLog.errorWithThrowable(TAG, "Failed to compress: $uri", t)
                    // Any failure yields null, so one bad image does not fail the scope or its
                    // siblings; awaitAll keeps input order, but after filterNotNull the output can
                    // be shorter than the input and its positions no longer line up with it.
                    null
                }
            }
        }

        // 2. 等待所有并发压缩任务完成并返回结果，过滤掉失败（null）的项
        return@coroutineScope deferredResults.awaitAll().filterNotNull()
    }
}
