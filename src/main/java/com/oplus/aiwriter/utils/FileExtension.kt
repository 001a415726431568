/*
 * Wraps directory and file creation in coroutines on Dispatchers.IO that report success as a
 * Boolean, logging and returning false on any throwable instead of propagating it.
 * existsOrCreateFile first calls existsOrCreateDirectory on the parent, so the folder chain is
 * built before createNewFile runs.
 */
package com.oplus.aiwriter.utils

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 提供文件相关的扩展函数。
 *
 * 注意：
 * - 挂起函数中的文件 IO 都执行在 IO 协程中，避免阻塞调用线程。
 */
private const val TAG = "FileExtension"

/**
 * 确保目录存在，若不存在则尝试创建。
 */
suspend fun File.existsOrCreateDirectory(): Boolean {
    return withContext(Dispatchers.IO) {
        return@withContext try {
            // The check short-circuits, so mkdirs runs only when the path is absent; a path that
            // already exists as a plain file also yields true.
            exists() || mkdirs()
        } catch (throwable: Throwable) {
            KitLog.errorWithThrowable(TAG, "existsOrCreateDirectory, error", throwable)
            false
        }
    }
}

/**
 * 确保文件存在，若不存在则尝试创建。
 *
 * 注意：会优先确保父目录存在。
 */
suspend fun File.existsOrCreateFile(): Boolean {
    return withContext(Dispatchers.IO) {
        return@withContext try {
            if (exists()) {
                return@withContext true
            }
            val isParentDirCreated = parentFile.existsOrCreateDirectory()
            if (isParentDirCreated) createNewFile() else false
        } catch (throwable: Throwable) {
            KitLog.errorWithThrowable(TAG, "existsOrCreateFile, error", throwable)
            false
        }
    }
}

/**
 * 转换为 [FileProperty] 描述对象。
 */
fun File.toFileProperty(): FileProperty {
    // length() reads the size at call time, so later writes to the file do not change the returned
    // snapshot.
    return FileProperty(
        absolutePath = absolutePath,
        length = length()
    )
}
