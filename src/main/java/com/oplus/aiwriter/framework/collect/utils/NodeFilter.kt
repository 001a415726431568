/*
 * Sorts view nodes for content collection by checking package names, resource ids and class names
 * against fixed tables keyed by package. Each check takes one node and returns a Boolean, and no
 * state is kept between calls. AccessibilityNodeInfo nodes are tested as page or text content.
 * AssistStructure.ViewNode nodes are tested as text ids, bottom bars, images, fast text, and
 * special text or container views. The id tables hold bare id entries that are compared with
 * idEntry, except contentViewIds, which holds full "package:id/name" strings because it is
 * compared with viewIdResourceName.
 */
package com.oplus.aiwriter.framework.collect.utils

import android.app.assist.AssistStructure
import android.view.accessibility.AccessibilityNodeInfo

object NodeFilter {

    /**
     * Bare id entries, keyed by idPackage. isImageViewById checks them only after the node's class
     * name has failed the ImageView test.
     */
    private val imageEntryIds = mapOf(
        "com.sina.weibo" to listOf("blog_picture_view"),// 新浪微博
        "com.tencent.mm" to listOf(// 微信
            "n96",
            "ots",
        ),
        "sogou.mobile.explorer" to listOf(// 搜狗浏览器
            "video_wonder_video_view"
        )
    )

    /**
     * hasTextId returns true only when an id matches exactly in the list for the node's own
     * idPackage; an id listed under another package does not count.
     */
    private val textEntryIds = mapOf(
        "com.teamtalk.im" to listOf("title_sign_name_text", "status_chat_grouptop_tv_content"),
        "com.tencent.mobileqq" to listOf( // QQ
            "kbi",
            "epz", "eqa", "eqe", "eqb",
            "usl",
            "27h", "27f",
            "3g_",
            "j64",
            "3hf",
            "28i", "28g",
            "2h6",
            "3yr",
        ),
        "com.tencent.mm" to listOf("jxu", "osp"),// 微信
    )

    /**
     * Ids that mark a bottom bar in a package. isBottomView reads them only after the
     * TabHost-frame test has failed.
     */
    private val bottomViewIds = mapOf(
        "com.teamtalk.im" to listOf("cl_bottom_view"),
    )

    /**
     * 各应用中需要读取内容的 viewId，按包名区分。
     */
    private val contentViewIds = mapOf(
        "com.sina.weibo" to listOf("com.sina.weibo:id/contentTextView", "com.sina.weibo:id/tweet_message"),// 新浪微博
        "com.ss.android.article.news" to listOf("com.ss.android.article.news:id/g69"),// 今日头条
        "com.tencent.mobileqq" to listOf("com.tencent.mobileqq.qzone_df_impl:id/n7f"),// QQ空间
    )

    /**
     * 需要把整个页面当做内容
     */
    private val browserPackages = listOf(
        "com.tencent.mtt",// QQ浏览器
        "sogou.mobile.explorer", // 搜狗浏览器
        "org.mozilla.firefox",// 火狐浏览器
        "com.taobao.idlefish",// 闲鱼
    )

    /**
     * These are compared with the "extraClassName" value from the extras, not with
     * ViewNode.className. A match makes isImageNode return false before any package or id check.
     */
    private val excludedClassNames = listOf(
        "com.oplus.anim.EffectiveAnimationView",
        "com.tencent.mm.ui.chatting.view.ChattingAvatarImageView"
    )

    private val fastTextClassNames = listOf("com.taobao.android.dinamicx.view.DXNativeFastText")

    /**
     * 判断是不是需要读取内容
     */
    @JvmStatic
    fun isContentNode(node: AccessibilityNodeInfo): Boolean {
        val pkgName = node.packageName
        // A node with no package is never content, even if its class name would match
        // textClassNames below.
        if (pkgName.isNullOrEmpty()) {
            return false
        }

        val viewId = node.viewIdResourceName
        if (viewId.isNullOrEmpty()) {
            // A node without an id counts as content at once only in browserPackages. In any other
            // package it falls through to the later checks.
            if (browserPackages.contains(pkgName)) {
                return true
            }
        }

        val pkgIds = contentViewIds[pkgName]
        // Full resource name match. For example, viewId "com.sina.weibo:id/tweet_message" in
        // package com.sina.weibo returns true, but the same id reported under a different package
        // does not.
        if (pkgIds != null && pkgIds.contains(viewId)) {
            return true
        }

        // Last check: the node's class name must equal an entry in textClassNames exactly.
        return node.className in textClassNames
    }

    @JvmStatic
    fun hasTextId(viewNode: AssistStructure.ViewNode): Boolean {
        val id = viewNode.idEntry
        if (id.isNullOrEmpty()) {
            return false
        }

        val pckName = viewNode.idPackage
        if (pckName.isNullOrEmpty()) {
            return false
        }

        // The package CharSequence is turned into a String for the lookup; a package with no entry
        // returns false.
        textEntryIds[pckName.toString()]?.let {
            return it.contains(id)
        }
        return false
    }

    @JvmStatic
    fun isBottomView(viewNode: AssistStructure.ViewNode): Boolean {
        // The TabHost frame test runs first, so a frame that matches is a bottom view whatever its
        // id or package.
        if (isTabHostFrame(viewNode)) {
            return true
        }

        val id = viewNode.idEntry
        if (id.isNullOrEmpty()) {
            return false
        }

        val pckName = viewNode.idPackage
        if (pckName.isNullOrEmpty()) {
            return false
        }

        bottomViewIds[pckName.toString()]?.let {
            return it.contains(id)
        }
        return false
    }

    @JvmStatic
    fun isImageNode(viewNode: AssistStructure.ViewNode, topCls: String?): Boolean {
        // This is the class name kept in the extras bundle, which can differ from className; it is
        // null when the node has no extras.
        val extraClassName = viewNode.extras?.getString("extraClassName")
        if (!extraClassName.isNullOrEmpty() && (extraClassName in excludedClassNames)) {
            return false
        }

        val pkgName = viewNode.idPackage
        // For com.xingin.xhs only the extras class name decides, so the ImageView substring test
        // and imageEntryIds are skipped for that package.
        return when (pkgName) {
            "com.xingin.xhs" -> extraClassName == "com.xingin.widgets.XYImageView"// 小红书
            else -> {
                isImageViewById(viewNode)
            }
        }
    }

    @JvmStatic
    private fun isImageViewById(viewNode: AssistStructure.ViewNode): Boolean {
        // This is a substring match, so any class whose name contains "ImageView" counts without
        // needing an id.
        if (viewNode.className?.contains("ImageView") == true) {
            return true
        }

        val pkgName = viewNode.idPackage
        if (pkgName.isNullOrEmpty()) {
            return false
        }

        val id = viewNode.idEntry
        if (id.isNullOrEmpty()) {
            return false
        }

        // A package missing from imageEntryIds gives null, which the elvis operator turns into
        // false.
        return imageEntryIds[pkgName.toString()]?.contains(id) ?: false
    }

    @JvmStatic
    private fun isTabHostFrame(viewNode: AssistStructure.ViewNode): Boolean {
        // Only a FrameLayout with exactly one child that is a TabHost qualifies. The childCount
        // check comes first, so getChildAt(0) runs only when that child exists.
        return viewNode.className == "android.widget.FrameLayout" &&
                viewNode.childCount == 1 &&
                viewNode.getChildAt(0).className == "android.widget.TabHost"
    }

    /**
     * These are declared after isContentNode uses them, but every property of the object is set up
     * when NodeFilter is first accessed, so the lists are filled before any call.
     */
    private val textClassNames = listOf("com.lynx.tasm.behavior.ui.view.UIView", "com.lynx.tasm.behavior.ui.text.FlattenUIText")
    private val neatViewClassNames = listOf("com.tencent.mm.ui.widget.MMNeat7extView")
    private val containerClassNames = listOf("com.autonavi.minimap.ajx3.widget.view.Container")

    @JvmStatic
    fun isNeatView(viewName: String?): Boolean {
        // Null or empty input returns false; otherwise the name must match a list entry exactly,
        // and isContainerView below follows the same rule.
        if (viewName.isNullOrEmpty()) {
            return false
        }
        return neatViewClassNames.contains(viewName)
    }

    @JvmStatic
    fun isContainerView(viewName: String?): Boolean {
        if (viewName.isNullOrEmpty()) {
            return false
        }
        return containerClassNames.contains(viewName)
    }

    @JvmStatic
    fun isFastText(viewNode: AssistStructure.ViewNode): Boolean {
        // Like isImageNode, this reads the class name from the extras bundle, not from
        // ViewNode.className.
        val extraClassName = viewNode.extras?.getString("extraClassName")
        if (extraClassName.isNullOrEmpty()) {
            return false
        }
        return fastTextClassNames.contains(extraClassName)
    }
}
