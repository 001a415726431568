/*
 * Fills this LinearLayout with one inflated office item per kit type passed to setOfficeData. Each
 * item takes its label and icon from kitIcons, and a kit type with no entry there is inflated and
 * then removed again. Items listed in newKits show a "new" badge sized for the current language
 * and get no shadow; other items get a shadow only in light mode. Clicking an item passes its kit
 * type to the caller's callback. Each call adds items after any children already present.
 */
package com.oplus.aiwriter.subkit.mainpage.office

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.mainpage.binding.OfficeItemBinding
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.subkit.mainpage.R.drawable
import com.oplus.aiwriter.utils.KitLog
import shadow.ShadowHelper
import java.util.Locale

class OfficeView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    /**
     * Passes only the kit type on; the clicked view is accepted but not used.
     */
    private fun invokeClickCallback(itemClickCallback: (String) -> Unit, kitType: String, it: View) {
        itemClickCallback(kitType)
    }


    /**
     * Compares only the language code of the default locale, so every Chinese region counts as
     * Chinese.
     */
    private fun isChineseLocale(): Boolean {
        val currentLocale = Locale.getDefault()
        val isChinese = currentLocale.language == Locale.CHINESE.language
        KitLog.debug(TAG, "isChinese:" + isChinese)
        return isChinese
    }

    /**
     * The first item gets a dp_10 start margin and every later item a negative dp_4 start margin,
     * so it overlaps its neighbour; the last item also gets a dp_10 end margin. For three items,
     * the start margins are 10dp, -4dp and -4dp, and only the third item has a 10dp end margin. A
     * single item is both first and last, so it gets both margins.
     */
    private fun applyItemMargins(officeItemBinding: OfficeItemBinding, index: Int, officeCount: Int) {
        val margin = resources.getDimensionPixelSize(R.dimen.dp_10)
        val offset = -resources.getDimensionPixelSize(R.dimen.dp_4)
        val layoutParams = officeItemBinding.root.layoutParams

        // This cast holds because the item was inflated with this LinearLayout as parent, which
        // gives it LinearLayout.LayoutParams.
        val linearParams = layoutParams as LinearLayout.LayoutParams
        if (index == 0) {
            linearParams.marginStart = margin
        } else {
            linearParams.marginStart = offset
        }
        if (index == officeCount - 1) {
            linearParams.marginEnd = margin
        }
        linearParams.topMargin = margin
        linearParams.bottomMargin = margin
        // Assigning the params back makes the view apply the new margins.
        officeItemBinding.root.layoutParams = linearParams
    }

    /**
     * Each value holds a string resource at index 0 and a drawable resource at index 1. Keys must
     * match kit types exactly.
     */
    private val kitIcons = mutableMapOf(
        "ppt" to intArrayOf(R.string.generate_ppt, drawable.main_page_office_ppt),
        "mindMap" to intArrayOf(R.string.generate_mind_map, drawable.main_page_office_mind_map),
        "excel" to intArrayOf(R.string.generate_excel, drawable.main_page_office_excel)
    )

    fun setOfficeData(
        officeData: List<String>?,
        newKits: List<String>,
        clickCallback: (String) -> Unit
    ) {
        // Both index and officeCount count positions in officeData, including unknown kit types
        // that are removed later.
        val officeCount = officeData?.size ?: 0
        // A null list adds nothing.
        officeData?.forEachIndexed { index, kitType ->
            val officeItemBinding = OfficeItemBinding.inflate(LayoutInflater.from(context), this, true)
            // Unknown kit types map to an empty array, which fails the size check below.
            val itemSelf = kitIcons[kitType] ?: intArrayOf()
            if (itemSelf.size >= 2) {
                officeItemBinding.itemText.setText(itemSelf[0])
                officeItemBinding.itemImage.setImageResource(itemSelf[1])
                val isNewItem = newKits.contains(kitType)
                if(isNewItem){
                    officeItemBinding.newIcon.visibility = View.VISIBLE
                    // The badge defaults to the Chinese drawable at dp_24 wide. Other languages
                    // get the wider dp_34 variant.
                    var layRes = drawable.office_txt_new
                    val layoutParams = officeItemBinding.newIcon.layoutParams as FrameLayout.LayoutParams
                    var dpWidth = context.resources.getDimensionPixelSize(R.dimen.dp_24)
                    if(!isChineseLocale()){
                        layRes = drawable.office_txt_new_exp
                        dpWidth = context.resources.getDimensionPixelSize(R.dimen.dp_34)
                    }
                    layoutParams.width = dpWidth
                    officeItemBinding.newIcon.setImageResource(layRes)
                    officeItemBinding.content.setNewState(true)
                }else{
                    officeItemBinding.content.setNewState(false)
                    officeItemBinding.newIcon.visibility = View.GONE
                }

                // 添加阴影（非深色模式且非新品）
                val nightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                // Only the night bits of uiMode are compared, so both the "no" and "undefined"
                // night modes count as light mode.
                val isDarkMode = nightMode == Configuration.UI_MODE_NIGHT_YES
                if (!isDarkMode && !isNewItem) {
                    ShadowHelper.applyShadow(officeItemBinding.content, 1)
                }
                // Each listener captures its own kitType, and it is set on the content view rather
                // than on the root.
                officeItemBinding.content.setOnClickListener {
                    invokeClickCallback(clickCallback, kitType, it)
                }
                applyItemMargins(officeItemBinding, index, officeCount)
            }
            else{
                // The item inflated for an unknown kit type is taken out again; later items are
                // still added.
                removeView(officeItemBinding.root)
                // This acts as a continue, so the loop goes on with the next kit type.
                return@forEachIndexed
            }

        }
    }

    companion object {
        private const val TAG = "OfficeView"
    }
}
