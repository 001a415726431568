/*
 * Loads localized strings for outline section labels, placeholders, TalkBack descriptions and
 * page-count plural forms into private fields. Construct the object, then call init with a
 * Context; until init runs, every field is null. init returns the same instance, so it can be
 * chained straight after the constructor.
 */
package com.oplus.aiwriter.framework.render.entity

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.aiwriter.common.resources.R

class Ppt {

    /**
     * Each field is null until init runs, then holds text resolved from a string or plurals
     * resource.
     */
    private var contentOutline: String? = null
    private var cover: String? = null
    private var coverPlaceholder: String? = null
    private var toc: String? = null
    private var chapter : String? = null
    private var chapterPlaceholder : String? = null
    private var content : String? = null
    private var contentPlaceholder : String? = null
    private var contentTitlePlaceholder : String? = null
    private var contentTextPlaceholder : String? = null
    private var end : String? = null
    private var endTitle : String? = null
    private var editMoreIcon: String? = null
    private var arrowOpenIcon: String? = null
    private var arrowCloseIcon:String? = null
    private var totalPagePluralsOne: String? = null
    private var totalPagePluralsOther: String? = null

    private var customFinishTip: String? = null

    /**
     * Each call overwrites every field, so calling it again with another Context reloads the
     * strings for that Context's locale and configuration.
     */
    @SuppressLint("ResourceType")
    fun init(context: Context): Ppt {
        contentOutline = context.getString(R.string.ptt_title)
        cover = context.getString(R.string.ppt_outline_cover)
        coverPlaceholder = context.getString(R.string.ppt_outline_cover_title)
        toc = context.getString(R.string.ppt_outline_list)
        chapter = context.getString(R.string.ppt_outline_chapter)
        chapterPlaceholder = context.getString(R.string.ppt_outline_chapter_title)
        content = context.getString(R.string.ppt_outline_content)
        contentPlaceholder = context.getString(R.string.input_title)
        contentTitlePlaceholder = context.getString(R.string.ppt_outline_content_title)
        contentTextPlaceholder = context.getString(R.string.ppt_outline_content_detail)
        end = context.getString(R.string.ppt_outline_end)
        endTitle = context.getString(R.string.thanks_tips)
        customFinishTip = context.getString(R.string.ppt_watermark)
        editMoreIcon = context.getString(R.string.talkback_ppt_outline_edit)
        arrowOpenIcon = context.getString(R.string.talkback_ppt_outline_expand)
        arrowCloseIcon = context.getString(R.string.talkback_ppt_outline_close)
        // A quantity of 1 selects the singular plural form in languages that have one.
        totalPagePluralsOne = context.resources.getQuantityString(R.plurals.ppt_outline_total_page, 1)
        // OTHER_WORDS_NUM gives a count of 200, which in English selects the "other" plural form,
        // so both forms are cached once.
        totalPagePluralsOther = context.resources.getQuantityString(R.plurals.ppt_outline_total_page, OTHER_WORDS_NUM)
        return this
    }

    companion object{
        /**
         * Sample quantity passed to getQuantityString only to choose a plural form.
         */
        private const val OTHER_WORDS_NUM = 200
    }
}
