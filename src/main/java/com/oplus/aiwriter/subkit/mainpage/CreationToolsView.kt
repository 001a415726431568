/*
 * Builds the main page from an AllKitsBean: a creative area of cards comes first, then rows of
 * tool items. Each item name is looked up in one of two tables of resource ids, and names with no
 * entry are skipped. Every item reports its name through the callback stored by initView. The card
 * layout is chosen from the locale and from the card and tool counts, and each call to initView
 * appends a further set of views.
 */
package com.oplus.aiwriter.subkit.mainpage

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtime.bean.AllKitsBean
import com.oplus.aiwriter.subkit.mainpage.R as MainPageR
import com.oplus.aiwriter.utils.KitLog
import app.mainpage.binding.ToolItemNormalBinding
import app.mainpage.binding.ToolSingleColumnBinding
import app.mainpage.binding.WriteSingleColumnItemBinding
import app.mainpage.binding.WriteTwoColumnItemBinding
import shadow.ShadowHelper
import java.util.Locale

class CreationToolsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Set by initView; while it is null, clicks are only logged.
     */
    private var clickCallback: ((String) -> Unit)? = null

    /**
     * Each value holds the title string, summary string and drawable id, at indices 0, 1 and 2.
     */
    private val kitResources: MutableMap<String, IntArray> = mutableMapOf()
    /**
     * Each value holds the label string id at index 0 and the drawable id at index 1.
     */
    private val toolResources: MutableMap<String, IntArray> = mutableMapOf()
    /**
     * Used as the end margin of every item and as the bottom margin of cards and of all tool rows
     * except the last.
     */
    private val itemSpacing: Int = context.resources.getDimensionPixelSize(R.dimen.dp_10)

    init {
        kitResources["aiCopyWriting"] = intArrayOf(
            R.string.main_page_copywriting_tile,
            R.string.main_page_copy_writing_content_common,
            MainPageR.drawable.main_page_ai_writing
        )
        kitResources["aiTopicWriting"] = intArrayOf(
            R.string.main_page_topicwriting_tile,
            R.string.main_page_topic_writing_summary_common,
            MainPageR.drawable.main_page_topic_writing
        )
        kitResources["aiCalraTo"] = intArrayOf(
            R.string.kit_back_to_chat,
            R.string.kit_reply_chat_subtitle_two,
            MainPageR.drawable.main_page_chat_reply
        )

        toolResources["zalsaTra"] = intArrayOf(
            R.string.polish,
            MainPageR.drawable.main_page_tools_polish
        )
        toolResources["typeSetting"] = intArrayOf(
            R.string.type_setting,
            MainPageR.drawable.main_page_ic_typesetting
        )
        toolResources["summary"] = intArrayOf(
            R.string.summary,
            MainPageR.drawable.main_page_ic_summary
        )
        toolResources["notePolish"] = intArrayOf(
            R.string.note_polish,
            MainPageR.drawable.main_page_ic_note_polish
        )
        toolResources["lineDrawing"] = intArrayOf(
            R.string.generate_illustrations,
            MainPageR.drawable.main_page_ic_line_drawing
        )
        toolResources["translation"] = intArrayOf(
            R.string.translate,
            MainPageR.drawable.main_page_ic_translation
        )
        toolResources["correction"] = intArrayOf(
            R.string.correction,
            MainPageR.drawable.main_page_ic_correction
        )
    }

    /**
     * 添加卡片工具
     */
    private fun addCreativeKits(data: List<String>?, creativeTwoColumMode: Boolean) {
        KitLog.debug(TAG, "addCreativeKits data:${data?.size} creativeTwoColumMode:${creativeTwoColumMode}")
        // An empty list returns here without adding anything. A null list passes this check, skips
        // the forEach and still adds an empty container and a spacer.
        if (data != null && data.isEmpty()) {
            return
        }
        val contentView = LinearLayout(context)
        contentView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // In two-column mode the cards sit in one horizontal row and split its width by weight;
        // otherwise they stack.
        contentView.orientation =
            if (creativeTwoColumMode) HORIZONTAL else VERTICAL
        contentView.clipChildren = false // 允许子视图超出LinearLayout边界
        contentView.clipToPadding = false
        data?.forEach { kit ->
            if (!creativeTwoColumMode) {
                addCreativeKitItem(contentView, kit)
            } else {
                addTwoColumnKitItem(contentView, kit)
            }
        }
        addView(contentView)
        addSpacer()
    }

    /**
     * 添加卡片工具
     */
    private fun addSpecialCreativeKits(data: List<String>?) {
        KitLog.debug(TAG, "addCreativeKitsSpecial")
        if (data != null && data.isEmpty()) {
            return
        }
        val verticalContentView = LinearLayout(context)
        verticalContentView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        verticalContentView.orientation = VERTICAL
        verticalContentView.clipChildren = false // 允许子视图超出LinearLayout边界
        verticalContentView.clipToPadding = false
        // The topic card is always placed first at full width, whether or not data contains it.
        addCreativeKitItem(verticalContentView, "aiTopicWriting")

        val contentView = LinearLayout(context)
        contentView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        contentView.orientation = HORIZONTAL
        contentView.clipChildren = false // 允许子视图超出LinearLayout边界
        contentView.clipToPadding = false
        // The remaining names go side by side. For example, [aiCopyWriting, aiTopicWriting,
        // aiCalraTo] gives the topic card on top with the copy and chat cards in one row below.
        data?.let {
            it.filter { kitName ->
                kitName != "aiTopicWriting"
            }
        }?.forEach { kit ->
            addTwoColumnKitItem(contentView, kit)
        }
        verticalContentView.addView(contentView)
        addView(verticalContentView)
        addSpacer()
    }

    private fun addSpacer() {
        val spacer = View(context)
        spacer.setBackgroundColor(context.getColor(android.R.color.transparent))
        addView(spacer)
        // The spacer has layout params only after addView supplies defaults, which are then set to
        // full width and dp_6 height.
        spacer.layoutParams.apply {
            (spacer.layoutParams as LinearLayout.LayoutParams).width = LinearLayout.LayoutParams.MATCH_PARENT
            (spacer.layoutParams as LinearLayout.LayoutParams).height = context.resources.getDimensionPixelSize(R.dimen.dp_6)
        }
    }

    /**
     * 添加工具列表
     */
    private fun addToolsKits(data: List<List<String>>?) {
        KitLog.debug(TAG, "addToolsKits size:${data?.size}")
        if (data != null && data.isEmpty()) {
            return
        }
        // Each inner list becomes one horizontal row.
        data?.forEachIndexed(fun(index: Int, list: List<String>) {
            val rowLayout = LinearLayout(context).apply {
                val params = LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // For example, with 3 rows, rows 0 and 1 get itemSpacing below them and row 2 gets
                // 0.
                val itemBottomSpacing = if (index == data.size - 1) {
                     // 最后一行不留底部间隔
                     0
                 } else {
                     itemSpacing
                 }
                 params.bottomMargin = itemBottomSpacing 
                layoutParams = params
                orientation = HORIZONTAL
                KitLog.debug(TAG, "addToolsKits lineCount:${list.size}")
                // A one-item row uses the single-column layout; otherwise each tool takes an equal
                // weighted share of the row.
                if (list.size == 1) {
                     // 单个工具处理
                     addSingleToolItem(this, list[0])
                 } else {
                     for (kitName in list) {
                         addToolItem(this, kitName)
                     }
                 }
                // 行布局完成后按测量高度固定行高
                post {
                     params.height = measuredHeight
                     layoutParams = params
                 }
            }
            addView(rowLayout)
        })

    }

    private fun addCreativeKitItem(contentView: LinearLayout, kitName: String) {
        // An unknown name gives an empty array and the item is skipped.
        val res = kitResources[kitName] ?: intArrayOf()
        if (res.size < 2) {
            return
        }
        val inflate = WriteSingleColumnItemBinding.inflate(LayoutInflater.from(context))
        inflate.run {
            titleText.setText(res[0])
            contentText.setText(res[1])
            if(res[2] != -1) {
                img.setImageResource(res[2])
            }
        }
        // The shadow is applied only when the UI is not in night mode.
        if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES) {
            ShadowHelper.applyShadow(inflate.itemView, 1)
        }

        contentView.addView(inflate.root)
        // Cards in the vertical container take full width, wrap their height and get a bottom
        // margin.
        bindItemView(inflate.root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, kitName, true)
    }

    private fun addTwoColumnKitItem(contentView: LinearLayout, kitName: String) {
        val res = kitResources[kitName] ?: intArrayOf()
        if (res.size < 2) {
            return
        }
        val inflate = WriteTwoColumnItemBinding.inflate(LayoutInflater.from(context))
        inflate.run {
            titleText.setText(res[0])
            contentText.setText(res[1])
            img.setImageResource(res[2])
        }
        contentView.addView(inflate.root)
        if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES) {
            ShadowHelper.applyShadow(inflate.itemView, 1)
        }

        // Width 0 with weight 1 splits the horizontal row equally. Match-parent height gives every
        // card in the row the same height.
        bindItemView(inflate.root, 0, LayoutParams.MATCH_PARENT, kitName, true)
    }

    /**
     * 添加工具
     * @param contentView 添加工具的根布局【行组件】
     */
    private fun addToolItem(contentView: LinearLayout, kitName: String) {
        val res = toolResources[kitName] ?: intArrayOf()
        if (res.size < 2) {
            return
        }
        val inflate = ToolItemNormalBinding.inflate(LayoutInflater.from(context))
        inflate.run {
            itemText.setText(res[0])
            itemImage.setImageResource(res[1])
        }
        contentView.addView(inflate.root)

        // No bottom margin here, because the row itself carries the vertical spacing.
        bindItemView(inflate.root, 0, LayoutParams.MATCH_PARENT, kitName, false)
    }

    /**
     * 添加单个工具
     * @param contentView 添加工具的根布局【行组件】
     */
    private fun addSingleToolItem(contentView: LinearLayout, kitName: String) {
        val res = toolResources[kitName] ?: intArrayOf()
        if (res.size < 2) {
            return
        }
        val inflate = ToolSingleColumnBinding.inflate(LayoutInflater.from(context))
        inflate.run {
            itemText.setText(res[0])
            itemImage.setImageResource(res[1])
        }
        contentView.addView(inflate.root)

        // The single tool wraps its height instead of filling the row.
        bindItemView(inflate.root, 0, LayoutParams.WRAP_CONTENT, kitName, false)
    }

    /**
     * 设置卡片区域 大于2个卡片且为中文环境时使用特殊排列
     */
    private fun addCreativeArea(data: List<String>?, toolsAreaSize: Int) {
        // Worked cases: Chinese with 3 cards takes the special layout; Chinese with 2 cards and
        // toolsAreaSize 3 gives two columns; any other locale always gets a single vertical
        // column.
        if (data != null && data.isEmpty()) {
            return
        }
        val size = data?.size ?: 0
        if (size > 2 && isChineseLocale()) {
            addSpecialCreativeKits(data)
            return
        }
        val creativeTwoColumMode = isChineseLocale() && size > 1 && toolsAreaSize > 2
        addCreativeKits(data, creativeTwoColumMode)
    }

    private fun bindItemView(
        view: View,
        width: Int,
        height: Int,
        kitName: String,
        addBottomMargin: Boolean
    ) {
        // The cast needs the view to be added to a LinearLayout first, which gives it LinearLayout
        // params, so every caller adds the view before calling this.
        val layoutParams = view.layoutParams as LayoutParams
        layoutParams.width = width
        layoutParams.weight = 1f
        layoutParams.height = height
        layoutParams.marginEnd = itemSpacing
        if (addBottomMargin) {
            layoutParams.bottomMargin = itemSpacing
        }
        view.setOnClickListener { onKitClicked(kitName) }
    }

    private fun onKitClicked(kitName: String) {
        KitLog.debug(TAG, "onClick kitName:$kitName")
        clickCallback?.invoke(kitName)
    }

    private fun isChineseLocale(): Boolean {
        // Only the language is compared, so any Chinese region counts.
        val isChinese = Locale.getDefault().language == Locale.CHINESE.language
        KitLog.debug(TAG, "isChinese:$isChinese")
        return isChinese
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        KitLog.debug(TAG, "onSizeChanged w:$w oldw:$oldw")
    }

    /**
     * The callback must be stored before items are built. Creative cards are added before the tool
     * rows.
     */
    fun initView(
        allKitsBean: AllKitsBean?,
        clickCallback: (String) -> Unit,
        onSizeChangeListener: MainPageMarker? = null
    ) {
        this.clickCallback = clickCallback
        var toolsAreaSize = 0
        // Counts tools across all rows; for example, [[a, b], [c]] gives 3.
        allKitsBean?.toolsArea?.forEach { toolsAreaSize += it.size }
        KitLog.debug(TAG, "initView toolsAreaSize:$toolsAreaSize")
        addCreativeArea(allKitsBean?.creativeArea, toolsAreaSize)
        addToolsKits(allKitsBean?.toolsArea)
        clipToPadding = false
        // 允许子视图超出LinearLayout边界
        clipChildren = false
    }

    companion object {
        private const val TAG = "CreationToolsView"
    }
}
