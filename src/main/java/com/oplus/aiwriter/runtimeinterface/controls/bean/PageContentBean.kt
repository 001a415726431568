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

    fun getOplusAppText(): String? {
        return oplusContent?.getString("text")
    }

    fun canProvideData(): Boolean {
        return oplusContent?.getBoolean("canProvideData") ?: false
    }

    fun canReceiveData(): Boolean {
        return oplusContent?.getBoolean("canReceiveData") ?: false
    }

    /**
     * Fills textBean from the Bundle, preferring inline "text" over "textUri". An empty or absent
     * value falls through to the next key. If both are missing, textBean is left unchanged rather
     * than cleared.
     */
    fun initOplusAppTextBundle() {
        if (oplusContent == null) return
        getOplusAppText()?.let {
            if (it.isEmpty()) return@let null
            textBean = TextBean(false, it)
            // Returns from the whole function, so "textUri" is not read once inline text has been
            // taken.
            return
        }

        getOplusAppTextUri()?.let {
            if (it.isEmpty()) return@let null
            textBean = TextBean(true, it)
            return
        }
    }

    fun getDocumentUrl(): String? {
        return oplusContent?.getString("fileUrl")
    }

    fun getFileUri(): String? {
        return oplusContent?.getString("fileUri")
    }

    fun getDocumentStatus(): String? {
        return oplusContent?.getString("documentStatus")
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so null here only means there is no Bundle at
     * all.
     */
    fun getTextCount(): Int? {
        return oplusContent?.getInt("textCount")
    }

    fun getDocumentJson(): String? {
        return oplusContent?.getString("json")
    }

    fun getDocumentPageCount(): Int? {
        return oplusContent?.getInt("pageCount")
    }

    fun getFirstPartyAppTitle(): String? {
        return oplusContent?.getString("title")
    }

    fun isFromDocument(): Boolean {
        // Only the value 1 counts as coming from a document; a missing key reads as 0.
        return (oplusContent?.getInt("fromDocument") ?: 0) == 1
    }

    /**
     * Returns null only when there is no Bundle; a missing key reads as false.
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
        // Text set here is always treated as inline, never as a URI.
        textBean = if (textString != null) TextBean(false, textString) else null
    }

    fun getText(): TextBean? {
        return textBean
    }

    override fun toString(): String {
        // Content fields are passed through maskMiddle so that log output does not expose the full
        // text or URIs.
        return "PageContentBean(" +
                "pageTextData=${pageTextData.toString().maskMiddle()}, " +
                "textFromInputMethod=$textFromInputMethod, " +
                "getImageListUri=${imageListUri?.maskMiddle()}, " +
                "textBean=$textBean, " +
                "oplusContent=${oplusContent.toString().maskMiddle()}, " +
                "extractImageData=${extractImageData.toString().maskMiddle()}"
    }
}
