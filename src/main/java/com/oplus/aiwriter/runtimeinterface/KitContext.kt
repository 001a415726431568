/*
 * Declares the services a running kit gets from its host, such as writing text into the calling
 * app, closing or switching kits, and querying rules, identity, screenshot path, results and page
 * content. KitApplication receives an instance in onCreate and newer ones through
 * updateKitContext. Text edits, finishing and switching report outcomes through optional
 * callbacks. Rule, screenshot, enablement and page lookups are suspend functions and must be
 * called from a coroutine.
 */
package com.oplus.aiwriter.runtimeinterface

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import org.json.JSONArray

/**
 * Default arguments apply to callers using this interface type. Passing a null callback means the
 * caller ignores the outcome.
 */
interface KitContext{

    /**
     * 替换文本内容
     */
    fun replaceText(content: String, title: String? = null, oldText: String? = null, selectBundle: Bundle? = null, callback: ((Boolean) -> Unit)? = null)

    /**
     * 插入文本内容
     */
    fun insertText(content: String, title: String? = null, oldText: String? = null, selectBundle: Bundle? = null, callback: ((Boolean) -> Unit)? = null)

    /**
     * 通知外部Kit执行完成、关闭当前Kit
     */
    fun finishSelf(isErrorExit: Boolean, kitName: String? = null, callback: (() -> Unit)? = null)

    /**
     * 通知外部切换Kit
     */
    fun switchKit(fromKitName: String, toKitName: String, callPackage: String, callback: ((Boolean) -> Unit)?)

    /**
     * 获取KIT相关规则信息
     */
    suspend fun getKitRuleInfo(forceKitName: String? = null): List<KitRuleInfo>?

    /**
     * 获取当前的KIT名称
     */
    fun getCurrentKitName(): String

    /**
     * 获取当前Kit的id
     */
    fun getKitId(): String

    /**
     * 获取ComponentName
     */
    fun getComponentName(): ComponentName?

    /**
     * 获取调用页面截图的文件路径
     */
    suspend fun getScreenShot(context: Context, callPackage: String): String?

    /**
     * 获取结果数组
     */
    fun getResultArray(): JSONArray?

    /**
     * 错误码和错误信息的回调方法
     */
    fun onError(code: Int, msg: String?)

    /**
     *  KIT是否允许启动，返回 true，则表示KIT可以正常使用。
     */
    suspend fun checkEnabled():Boolean

    /**
     * 调取书写侧响应方法
     */
    fun invokeMethod(methodName: String, bundle: Bundle):Bundle?

    /**
     * 是否是支持的应用
     */
    fun isSupported(): Boolean

    /**
     * 获取当前页面所有元素信息
     */
    suspend fun getPageContent(bundle: Bundle?, kitName: String): PageContentBean?
}
