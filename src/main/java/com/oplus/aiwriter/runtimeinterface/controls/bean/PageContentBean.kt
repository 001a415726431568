/*
 * Wraps an optional Bundle of app-supplied extras and reads typed values from it by fixed keys.
 * When there is no Bundle, these reads give null or false. The class also carries page text,
 * extracted image data and a TextBean. The TextBean is set either directly by setText or from the
 * Bundle by initOplusAppTextBundle. toString passes bulky or content fields through maskMiddle.
 */
package com.oplus.aiwriter.runtimeinterface.controls.bean

import android.os.Bundle
import androidx.annotation.Keep
import com.oplus.aiwriter.utils.maskMiddle
import org.json.JSONArray

@Keep
data class PageContentBean(
    var oplusContent: Bundle? = null  // 应用额外信息携带的Bundle
) {
    var pageTextData: JSONArray? = null
    var extractImageData: JSONArray? = null // 提取的图片数据
    var textFromInputMethod: Boolean = false // 是否取自输入信道

    // 图片Uri列表
    val imageListUri: String?
        get() = oplusContent?.getString("imageUriList")

    // 文本内容的Uri
    private fun getOplusAppTextUri(): String? {
        return oplusContent?.getString("textUri")
    }

    val oplusAppText: String?
        get() = oplusContent?.getString("text")

    fun canProvideData(): Boolean {
        return oplusContent?.getBoolean("canProvideData") ?: false
    }

    fun canReceiveData(): Boolean {
        return oplusContent?.getBoolean("canReceiveData") ?: false
    }

    fun initOplusAppTextBundle() {
        if (oplusContent == null) return
        // Inline text wins over the text Uri. A non-empty "text" value gives TextBean(isUri=false)
        // and returns. Only when that fails does a non-empty "textUri" give TextBean(isUri=true).
        // If both are empty or absent, the earlier textBean is kept.
        oplusAppText?.let {
            if (it.isEmpty()) return@let null
            textBean = TextBean(false, it)
            return
        }

        getOplusAppTextUri()?.let {
            if (it.isEmpty()) return@let null
            textBean = TextBean(true, it)
            return
        }
    }

    val documentUrl: String?
        get() = oplusContent?.getString("fileUrl")

    val fileUri: String?
        get() = oplusContent?.getString("fileUri")

    val documentStatus: String?
        get() = oplusContent?.getString("documentStatus")

    /**
     * Bundle.getInt returns 0 for a missing key, so null here means only that there is no Bundle.
     */
    val textCount: Int?
        get() = oplusContent?.getInt("textCount")

    val documentJson: String?
        get() = oplusContent?.getString("json")

    val documentPageCount: Int?
        get() = oplusContent?.getInt("pageCount")

    val firstPartyAppTitle: String?
        get() = oplusContent?.getString("title")

    fun isFromDocument(): Boolean {
        // This is true only when the stored int is exactly 1. A missing key or a missing Bundle
        // gives false.
        return (oplusContent?.getInt("fromDocument") ?: 0) == 1
    }

    /**
     * Bundle.getBoolean gives false for a missing key, so this returns null only when there is no
     * Bundle.
     */
    fun isNoteInvalid(): Boolean? {
        return oplusContent?.getBoolean("textinvalid")
    }

    fun isFormattedText(): Boolean {
        return oplusContent?.getBoolean("isFormattedText") ?: false
    }

    fun isSupportTraceForMindMap(): Boolean? {
      return oplusContent?.getBoolean("isSupportTrace")
    }

    fun isSupportTraceSrc(): Boolean {
      return oplusContent?.getBoolean("isSupportTraceSrc") ?: false
    }


    // 标准内容
    private var textBean: TextBean? = null

    fun setText(textString: String?) {
        // Passing null clears any text that was set earlier, including text set from the Bundle.
        textBean = if (textString != null) TextBean(false, textString) else null
    }

    val text: TextBean?
        get() = textBean

    override fun toString(): String {
        // A null JSONArray or Bundle turns into the string "null" before masking.
        return "PageContentBean(" +
                "pageTextData=${pageTextData.toString().maskMiddle()}, " +
                "textFromInputMethod=$textFromInputMethod, " +
                "getImageListUri=${imageListUri?.maskMiddle()}, " +
                "textBean=$textBean, " +
                "oplusContent=${oplusContent.toString().maskMiddle()}, " +
                "extractImageData=${extractImageData.toString().maskMiddle()}"
    }
}
