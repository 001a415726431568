package com.oplus.aiwriter.runtimeinterface.utils

import android.content.ComponentName
import android.os.Bundle
import java.security.MessageDigest

/**
 * Keys of the generated-result caches: a digest of what a result was generated from, per calling
 * app, and the form the multi-result disk cache stores it under.
 */
object CacheKeyUtils {

    private const val STORAGE_PREFIX = "multi_cache_"

    /** Key of [source] for the app named in [args] (the caller's component), if any. */
    @JvmStatic
    fun buildKey(args: Bundle?, source: String): String {
        // Without args, or without that entry, the caller part is empty, so the key covers "|"
        // followed by source alone.
        val caller = args?.getParcelable("top_app_component_name", ComponentName::class.java)
            ?.packageName.orEmpty()
        return keyOf("$caller|$source")
    }

    /** Digest (hex SHA-256) of [text]. */
    @JvmStatic
    fun keyOf(text: String): String {
        // Kotlin's toByteArray defaults to UTF-8, the same encoding the request signature uses.
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
        // The result is 64 lowercase hex characters, which toStorageKey leaves unchanged apart
        // from its prefix.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /** File-safe name of the stored entry of [key]. */
    @JvmStatic
    fun toStorageKey(key: String): String = STORAGE_PREFIX + key.replace(Regex("[^A-Za-z0-9_-]"), "_")
}
