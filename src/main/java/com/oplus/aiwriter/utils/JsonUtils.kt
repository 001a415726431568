package com.oplus.aiwriter.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/** Callers in the tree also reach these helpers as `GsonUtils`. */
typealias GsonUtils = JsonUtils

/**
 * JSON helpers over Gson. Parsing never throws: text that does not parse gives null and is logged.
 */
object JsonUtils {
    private const val TAG = "JsonUtils"
    /**
     * One instance serves every call, since Gson instances may be shared across threads.
     */
    val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? {
        // Null or blank text returns null without a log line.
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            KitLog.error(TAG, "fromJson $type: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = fromJson<T>(json, clazz as Type)

    /**
     * The reified type keeps its type arguments, so List<Foo> parses into Foo elements, not maps.
     */
    inline fun <reified T> fromJson(json: String?): T? = fromJson<T>(json, object : TypeToken<T>() {}.type)

    // Other names callers use for fromJson.
    fun <T> parse(json: String?, clazz: Class<T>): T? = fromJson(json, clazz)
    fun <T> parseJson(json: String?, clazz: Class<T>): T? = fromJson(json, clazz)
    fun <T> toBean(json: String?, clazz: Class<T>): T? = fromJson(json, clazz)

    /**
     * Text handed back by the web page may be a JSON string literal holding the object
     * ("\"{\\\"a\\\":1}\""); this gives the object text inside it, other text unchanged.
     */
    @JvmStatic
    fun unescape(json: String?): String? {
        val text = json?.trim() ?: return null
        // Text not starting with a quote comes back trimmed.
        if (!text.startsWith("\"")) return text
        return try {
            // Fails unless the whole text is one JSON string. On failure the trimmed text, quotes
            // included, is returned.
            JsonParser.parseString(text).asString
        } catch (e: Exception) {
            KitLog.error(TAG, "unescape: ${e.message}")
            text
        }
    }

    // Other names callers use for unescape.
    fun parse(json: String?): String? = unescape(json)
    /**
     * The one-argument parse above returns text, unlike the two-argument parse, which builds an
     * object. toJsonObject also returns text.
     */
    fun unwrap(json: String?): String? = unescape(json)
    fun toJsonObject(json: String?): String? = unescape(json)
    fun unescapeJson(json: String?): String? = unescape(json)

    /** Generated text may wrap its JSON in a markdown code fence; this drops the fence. */
    @JvmStatic
    fun cleanJson(text: String?): String? =
        unescape(text?.trim()?.removePrefix("```json")?.removePrefix("```")?.removeSuffix("```"))

    /** A JSON object of strings as a map; null when the text is not such an object. */
    @JvmStatic
    fun parseStringMap(json: String?): Map<String, String>? =
        fromJson<Map<String, String>>(json, object : TypeToken<Map<String, String>>() {}.type)

    /** A JSON array of string arrays ("[[\"a\",\"b\"],[\"c\"]]"); empty when it does not parse. */
    @JvmStatic
    fun parseNestedStringArray(json: String?): List<List<String>> =
        fromJson<List<List<String>>>(json, object : TypeToken<List<List<String>>>() {}.type) ?: emptyList()
}
