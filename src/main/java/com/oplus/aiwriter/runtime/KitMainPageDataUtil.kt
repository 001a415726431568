/*
 * Builds and caches the kit lists for the main page, then hands a flat card list and a page style
 * code to Bridges.mainPage. initKitData must run first: it installs a deferred, then on the IO
 * scope reads the "allSubKits" rule for "KitMainPage", keeps only enabled kit names in the
 * creative, tool and office areas, and caches the result. getAllKitsBean and setDrPageStyle use
 * the cached bean when present and otherwise wait on that deferred. Both volatile fields are
 * shared by these coroutines.
 */
package com.oplus.aiwriter.runtime

import android.content.Context
import android.os.Bundle
import app.bridge.Bridges
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.KitConfigInfoManager
import com.oplus.aiwriter.runtime.bean.AllKitsBean
import com.oplus.aiwriter.runtime.bean.SubKitsBean
import com.oplus.aiwriter.runtime.bean.ToolsArea
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

object KitMainPageDataUtil {

    private const val TAG = "KitMainPageDataUtil"

    /**
     * Completed with true only after allKitsBean has been assigned, and replaced by each
     * initKitData call.
     */
    @Volatile
    private var dataDeferred: CompletableDeferred<Boolean>? = null
    @Volatile
    private var allKitsBean: AllKitsBean? = null

    @JvmStatic
    fun getAllKitsBean(callback: (AllKitsBean?) -> Unit) {
        KitLog.debug(TAG, "getAllKitsBean start")
        // Reads the volatile field once, so the null check and the callback see the same value.
        val localKitBean = allKitsBean
        if (localKitBean != null) {
            KitLog.debug(TAG, "getAllKitsBean has data return")
            callback(localKitBean)
            return
        }

        AppContextProvider.ioScope.launch {
            // A null deferred means initKitData has not been called yet, so this does
            // not wait and the callback can receive null.
            dataDeferred?.await()
            KitLog.debug(TAG, "getAllKitsBean getData success")
            // Loaded data is delivered on the main thread, while cached data is delivered at once
            // on the caller's thread.
            withContext(Dispatchers.Main) {
                callback(allKitsBean)
            }
        }
    }

    @JvmStatic
    private suspend fun getDefaultKitList(): SubKitsBean? {
        val rules = KitConfigInfoManager.getRules(
            AppContextProvider.appContext,
            "KitMainPage"
        )
        // Only the first rule whose scene is "allSubKits" is used, and its ext holds SubKitsBean
        // JSON. With no match this returns null, and every area then comes out empty.
        val jsonStr: String? = rules.firstOrNull { it.scene == "allSubKits" }?.ext
        return if (jsonStr != null) {
            KitLog.debug(TAG, "getDefaultKitList jsonStr:$jsonStr")
            JsonUtils.parseJson(jsonStr, SubKitsBean::class.java)
        } else {
            null
        }
    }

    @JvmStatic
    private suspend fun getResultBean(
        context: Context,
        regionDataBean: SubKitsBean?,
        bundle: Bundle?,
        callPackage: String
    ): AllKitsBean {
        val supportKitSet = KitConfigInfoManager.getEnabledKitNames(context).toSet()
        // A missing bundle or key counts as false.
        val showCalraTo = bundle?.getBoolean("is_support_reply_chat") ?: false
        val dataCreativeList = mutableListOf<String>()
        dataCreativeList.addAll(regionDataBean?.creativeArea?.toMutableList() ?: mutableListOf())
        KitLog.debug(TAG, "getResultBean showCalraTo:$showCalraTo supportKitSet:$supportKitSet")
        if (showCalraTo) {
            // Appended after the region's creative entries and still dropped below unless
            // "aiCalraTo" is an enabled kit.
            dataCreativeList.add("aiCalraTo")
        }

        // 创作专区
        val creativeResultList = dataCreativeList.filter {
            supportKitSet.contains(it)
        }

        val decodeResult = mutableListOf<String>()
        val toolKitList = bundle?.getString("toolKits")
        KitLog.debug(TAG, "getResultBean toolsKitsStr:$toolKitList")
        // A caller-supplied "toolKits" JSON string array replaces the scene-based tool list
        // entirely. If it parses to null, no tools are added.
        if (!toolKitList.isNullOrEmpty()) {
            val dataToolsList = JsonUtils.parseJson(toolKitList, Array<String>::class.java)
            dataToolsList?.let { decodeResult.addAll(it) }
        } else {
            // 按场景计算出工具区的卡片列表
            val toolsResultList = getToolsByScene(callPackage, regionDataBean?.toolsArea)
            decodeResult.addAll(toolsResultList ?: emptyList())
        }
        // Tools from either source keep their order, but names without an enabled kit are dropped.
        val toolsResultList = decodeResult.filter { supportKitSet.contains(it) }
        // 文字排版
        val dataOfficeList = regionDataBean?.officeArea?.filter { supportKitSet.contains(it) }
        // The flat list is in creative, tools, office order and is sent before the tools are split
        // into rows.
        val cardList = creativeResultList + toolsResultList + (dataOfficeList ?: mutableListOf())
        Bridges.mainPage.setCardList(cardList)
        // A null office area becomes an empty list, so the bean's areas are never null here.
        return AllKitsBean(creativeResultList, splitKitGroups(toolsResultList), dataOfficeList ?: mutableListOf())
    }

    @JvmStatic
    private fun getToolsByScene(callPackage: String, toolsArea: ToolsArea?): List<String>? {
        //笔记分场景
        return if (PackageUtils.isNotePackage(callPackage)) {
            toolsArea?.getDataForScene("note")
        } else if (PackageUtils.isDocumentsReaderPackage(callPackage)) {
            //文档阅读分场景
            toolsArea?.getDataForScene("document")
        } else {
            toolsArea?.getDataForScene("normal")
        }
    }

    @JvmStatic
    fun initKitData(callPackage: String, bundle: Bundle?) {
        KitLog.debug(TAG, "getKitData start")
        // The deferred is created before the coroutine starts, so a reader arriving right after
        // this call always finds a deferred to wait on.
        val deferred = CompletableDeferred<Boolean>()
        dataDeferred = deferred
        AppContextProvider.ioScope.launch {
            val regionDataBean = getDefaultKitList()
            allKitsBean = getResultBean(
                AppContextProvider.appContext,
                regionDataBean, bundle, callPackage
            )
            // Completing only after the assignment lets waiters read the new bean rather than a
            // stale or null one.
            deferred.complete(true)
            KitLog.debug(TAG, "getKitData end result:${JsonUtils.toJson(allKitsBean)}")
        }
    }

    /**
     * 否为中文环境
     */
    @JvmStatic
    private fun isChinese(): Boolean {
        val language = Locale.getDefault().language
        // Only the language code is compared, so every Chinese region matches.
        val result = language == Locale.CHINESE.language
        KitLog.debug("KitMainPageDataUtil", "isChinese:$result")
        return result
    }

    @JvmStatic
    suspend fun setDrPageStyle() {
        // If initKitData was never called, the deferred is null and the style is built from zero
        // counts.
        if (allKitsBean == null) {
            dataDeferred?.await()
        }
        val dataCreativeSize = allKitsBean?.creativeArea?.size ?: 0
        val dataTools = allKitsBean?.toolsArea
        val dataToolsSize = dataTools?.sumOf { rows -> rows.size } ?: 0
        val dataOfficeSize = allKitsBean?.officeArea?.size ?: 0
        // Creative counts above 3 map to 0, the same as an empty area.
        val styleA = when (dataCreativeSize) {
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> if (isChinese()) 4 else 5
            else -> 0
        }
        // For example, 2 creative kits, 3 tool kits and a Chinese locale give A3, while 2 creative
        // kits with 2 tools give A2.
        val lowZero = if (dataCreativeSize == 2 && dataToolsSize >= 3 && isChinese()) {
            3
        } else {
            styleA
        }
        // For example, A3 with 5 tools and 2 office kits yields "A3B5C2", where B counts all tool
        // rows together.
        val pageStyle = "A${lowZero}B${dataToolsSize}C${dataOfficeSize}"
        Bridges.mainPage.setPageStyle(pageStyle)
    }

    @JvmStatic
    private fun splitKitGroups(dataList: List<String>): List<List<String>> {
        // For example, 7 items split 3 and 4 and 8 split 4 and 4, while 9 split 4 and 5 (mid 4).
        // The rows are subList views of the input list.
        return when (val size = dataList.size) {
            0 -> emptyList()
            1, 2, 3, 4 -> listOf(dataList)
            5, 6, 7 -> {
                val list1 = dataList.subList(0, 3)
                val list2 = dataList.subList(3, size)
                listOf(list1, list2)
            }
            8 -> {
                val list1 = dataList.subList(0, 4)
                val list2 = dataList.subList(4, size)
                listOf(list1, list2)
            }
            else -> {
                val mid = size / 2
                val list1 = dataList.subList(0, mid)
                val list2 = dataList.subList(mid, size)
                listOf(list1, list2)
            }
        }
    }
}
