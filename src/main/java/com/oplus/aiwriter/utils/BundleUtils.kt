package com.oplus.aiwriter.utils

import android.os.Bundle

/** The bundle's entries in key order, string values masked, for logs. */
fun Bundle?.dump(): String = BundleUtils.toLogString(this)

/**
 * Reads the flags a calling app or the main page puts in a kit's start bundle, and writes bundles
 * into logs. A null bundle reads as every flag off.
 */
object BundleUtils {
    private const val KEY_FROM_MAIN_PAGE = "from_main_page"
    // Compared exactly, including case.
    private const val MAIN_PAGE = "KitMainPage"
    private const val KEY_FROM_ENTRY = "from_entry"
    private const val KEY_DIRECT_TO_KIT = "isDirectToKit"
    private const val KEY_HIDE_KEYBOARD = "need_hide_keyboard"
    private const val KEY_UPDATE_CALL_PACKAGE = "need_update_call_package"
    private const val KEY_THIRD_PARTY_OPERATION = "use_third_party_operation"
    private const val KEY_SKIP_FORWARD = "skip_forward"
    private const val KEY_FORCE_SECOND_STYLE = "force_second_style"
    private const val KEY_SELL_MODE = "is_sell_mode"
    private const val KEY_ZOOM_WINDOW = "is_zoom_window"
    private const val KEY_FILL_QUERY_TEXT = "need_fill_query_text"
    private const val KEY_SUPPORT_INSERT = "is_support_insert"
    private const val KEY_KIT_DATA = "kit_data"

    /** The main page marks the kits it starts with [KEY_FROM_MAIN_PAGE] = "KitMainPage". */
    @JvmStatic
    fun isFromKitMainPage(bundle: Bundle?) = bundle?.getString(KEY_FROM_MAIN_PAGE) == MAIN_PAGE

    /** A caller naming its entry (e.g. a sell-mode demo) starts the kit with a fixed setup. */
    @JvmStatic
    fun isSpecifiedEntry(bundle: Bundle?) = !bundle?.getString(KEY_FROM_ENTRY).isNullOrEmpty()

    // A missing key, a non-boolean value or a null bundle all read as false. Only a stored true
    // gives true.
    @JvmStatic
    fun isDirectToKit(bundle: Bundle?) = bundle?.getBoolean(KEY_DIRECT_TO_KIT) == true

    @JvmStatic
    fun needHideKeyboard(bundle: Bundle?) = bundle?.getBoolean(KEY_HIDE_KEYBOARD) == true

    @JvmStatic
    fun needUpdateCallPackage(bundle: Bundle?) = bundle?.getBoolean(KEY_UPDATE_CALL_PACKAGE) == true

    /** The caller inserts results itself, so insert support is asked of the runtime. */
    @JvmStatic
    fun useThirdPartyOperation(bundle: Bundle?) = bundle?.getBoolean(KEY_THIRD_PARTY_OPERATION) == true

    @JvmStatic
    fun shouldSkipForward(bundle: Bundle?) = bundle?.getBoolean(KEY_SKIP_FORWARD) == true

    @JvmStatic
    fun isForceSecondStyle(bundle: Bundle?) = bundle?.getBoolean(KEY_FORCE_SECOND_STYLE) == true

    @JvmStatic
    fun isSellMode(bundle: Bundle?) = bundle?.getBoolean(KEY_SELL_MODE) == true

    @JvmStatic
    fun isZoomBundle(bundle: Bundle?) = bundle?.getBoolean(KEY_ZOOM_WINDOW) == true

    @JvmStatic
    fun needFillQueryText(bundle: Bundle?) = bundle?.getBoolean(KEY_FILL_QUERY_TEXT) == true

    /** Whether the first-party caller's editor takes inserted text. */
    @JvmStatic
    fun isSupportInsert(bundle: Bundle?) = bundle?.getBoolean(KEY_SUPPORT_INSERT) == true

    // Only the key's presence counts, so a key mapped to null still gives true.
    @JvmStatic
    fun hasKitData(bundle: Bundle?) = bundle?.containsKey(KEY_KIT_DATA) == true

    // Any single entry makes the bundle valid; the values are not checked.
    @JvmStatic
    fun isArgumentsValid(bundle: Bundle?) = bundle != null && !bundle.isEmpty

    // When a bundle is given, that same bundle comes back. Writes to the result reach the caller's
    // bundle only in that case.
    @JvmStatic
    fun ensureBundle(bundle: Bundle?) = bundle ?: Bundle()

    // Other names callers use for the flags above.
    fun isInsertFromBundle(bundle: Bundle?) = useThirdPartyOperation(bundle)
    // getBooleanArg below also reads the insert-support key only, whatever its name.
    fun isEditable(bundle: Bundle?) = isSupportInsert(bundle)
    fun isEditableFromArguments(bundle: Bundle?) = isSupportInsert(bundle)
    fun isInsertable(bundle: Bundle?) = isSupportInsert(bundle)
    fun getBooleanArg(bundle: Bundle?) = isSupportInsert(bundle)
    fun hasAnyArg(bundle: Bundle?) = isArgumentsValid(bundle)

    /** Entries in key order; unmasked, so equal bundles give equal keys. */
    @JvmStatic
    fun toKeyString(bundle: Bundle?): String =
        bundle?.keySet()?.sorted()?.joinToString(",", "{", "}") { "$it=${bundle.get(it)}" } ?: "null"

    /** Entries in key order with string values masked, for logs. */
    @JvmStatic
    fun toLogString(bundle: Bundle?): String =
        bundle?.keySet()?.sorted()?.joinToString(", ", "{", "}") {
            // Only CharSequence values are masked. Nested bundles, arrays and other values print
            // through toString in full.
            val value = bundle.get(it)
            "$it=${if (value is CharSequence) TextFormatUtils.maskMiddle(value.toString()) else value}"
        } ?: "null"

    // Other names callers use for toLogString.
    fun describe(bundle: Bundle?) = toLogString(bundle)
    fun toDebugString(bundle: Bundle?) = toLogString(bundle)
    // Quotes inside the log string are not escaped.
    fun toStringInQuotes(bundle: Bundle?) = "\"${toLogString(bundle)}\""
    fun sanitize(bundle: Bundle?) = toLogString(bundle)
}
