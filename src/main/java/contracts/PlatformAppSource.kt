/*
 * Declares a source of platform app items with region flags, a sort order and a title and subtitle
 * resolved through a Context. It also holds a shared filter that narrows a default app list to the
 * region keys listed in a JSON extension string.
 */
package contracts

import android.content.Context
import com.oplus.aiwriter.common.base.bean.AppPlatformItem
import com.oplus.aiwriter.utils.KitLog
import org.json.JSONArray
import org.json.JSONObject

interface PlatformAppSource {
    fun isGlobal(): Boolean

    fun isDomestic(): Boolean

    fun getPlatformApps(ext: String?): List<AppPlatformItem>?

    fun getSortOrder(): Int
    fun getTitleFor(context: Context): String
    fun getSubtitleFor(context: Context): String

    object PlatformAppFilter {
        /**
         * 保留 key 出现在 ext 的 region 数组中的默认应用，解析失败时返回默认列表
         * @param ext
         */
        @JvmStatic
        fun  filterByRegion(
            source: PlatformAppSource,
            ext: String?,
            defaultAppList: List<AppPlatformItem>,
        ): List<AppPlatformItem> {
            KitLog.debug("GsonUtils", "ext : $ext")
            try {
                // A malformed ext, or one lacking a "region" array, throws; the catch then logs it
                // and returns defaultAppList unchanged.
                val json: JSONObject = JSONObject(ext)
                val array2: JSONArray = json.getJSONArray("region")
                KitLog.debug("GsonUtils", "domesticArray:$array2")
                // Keeps the items whose key equals any region entry, in the default list's order;
                // e.g. region ["a","c"] over keys a, b, c yields a, c, and an empty region array
                // yields an empty list.
                val filter =
                    defaultAppList.filter { item ->
                        (0 until array2.length()).any { i ->
                            array2.getString(i) == item.key
                        }
                    }
                return filter
            } catch (e: Throwable) {
                KitLog.error("GsonUtils", e.localizedMessage)
                return defaultAppList
            }
        }

    }
}
