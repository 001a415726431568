package com.oplus.aiwriter.framework.collect.accessibility

import android.view.accessibility.AccessibilityNodeInfo
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils

/**
 * Per-app checks, keyed by package, activity or view-id names, that supplement accessibility
 * extraction.
 */
object ExtractPageInsertUtils {

    // 针对无障碍提取的特殊补充逻辑
    private val SPECIAL_ACTIVITIES = arrayListOf(
        "com.dianping.nova.picasso.DPPicassoBoxActivity",
        "com.dianping.ugc.ugcalbum.droplet.DrpLocalAlbumActivity"
    )

    /**
     * Activities whose content node is taken at index 0 by getContentNodeIndex.
     */
    private val MRN_ACTIVITIES = arrayListOf(
        "com.meituan.android.mrn.container.MRNBaseActivity"
    )

    /**
     * Package name mapped to the view-id resource names treated as edit fields. Both package and
     * id must match.
     */
    private val EDITTEXT_IDS = mapOf(
        "com.alibaba.android.rimet" to listOf("com.alibaba.android.rimet:id/layout_text_content"),
        "com.ss.android.ugc.aweme" to listOf("com.ss.android.ugc.aweme:id/msg_et"),
        "com.ss.android.ugc.aweme.lite" to listOf("com.ss.android.ugc.aweme.lite:id/msg_et"),
        "com.ss.android.ugc.live" to listOf("com.ss.android.ugc.live:id/msg_et"),
        "com.xingye.app" to listOf("com.xingye.app:id/editText")
    )

    @JvmStatic
    fun isSpecialActivity(clsName: String?): Boolean {
        return SPECIAL_ACTIVITIES.contains(clsName)
    }

    @JvmStatic
    fun isQqPackage(node: AccessibilityNodeInfo): Boolean {
        return node.packageName == "com.tencent.mobileqq"
    }

    @JvmStatic
    fun getContentNodeIndex(className: String?, nodeFirst: AccessibilityNodeInfo): Int {
        // These values are only logged. The result depends on className alone.
        val pageHint = nodeFirst.hintText
        val pageContentId = nodeFirst.viewIdResourceName
        val pagePackageName = nodeFirst.packageName
        KitLog.debug("ExtractPageInsertUtils", "getContentNodeIndex pageHint:$pageHint id:$pageContentId cls:$pagePackageName")
        // Returns 0 for a listed activity and -1 otherwise, including for a null or empty name.
        return if (!className.isNullOrEmpty() && MRN_ACTIVITIES.contains(className)) 0 else -1
    }

    @JvmStatic
    fun isKnownEditText(node: AccessibilityNodeInfo): Boolean {
        val packageName = node.packageName ?: return false
        val viewIdResourceName = node.viewIdResourceName ?: return false
        // An unlisted package gives false.
        return EDITTEXT_IDS[packageName]?.contains(viewIdResourceName) ?: false
    }

    @JvmStatic
    fun isWebWriteHint(node: AccessibilityNodeInfo): Boolean {
        val text = node.text ?: return false
        val topActivityComponent = PackageUtils.getTopActivityComponent()
        // Matches only while that activity is on top, and only when the text contains one of the
        // listed prompt phrases.
        return "com.baidu.tieba.write.webwrite.WebWriteActivity" == topActivityComponent?.className &&
                (text.contains("请输入完整贴子标题") || text.contains("请输入正文") ||
                        text.contains("(必填) 视频标题，") || text.contains("请输入问题描述") ||
                        text.contains("请输入完整问题"))
    }

    @JvmStatic
    fun isXhsPostNoteEditor(node: AccessibilityNodeInfo, clsName: String?): Boolean {
        // Either the view id or the activity class name is enough for a match.
        return node.viewIdResourceName == "com.xingin.xhs.capa:id/postNoteEditContentView" ||
                clsName == "com.xingin.capa.post.platform.activity.CapaPostNotePlatformActivity"
    }

    @JvmStatic
    fun isIdlefishPackage(packageName: String?): Boolean {
        return packageName == "com.taobao.idlefish"
    }

    @JvmStatic
    fun isIdlefishInputHint(node: AccessibilityNodeInfo): Boolean {
        // The package check runs first, so other apps with the same description never match.
        if (node.packageName != "com.taobao.idlefish") return false
        val contentDescription = node.contentDescription
        return contentDescription != null && contentDescription.contains("想跟TA说点什么...")
    }
}
