/*
 * Supplies the AI mark shown after generated text, choosing the wording by device brand, with a
 * fixed id, a fixed category and a disabled flag. Two listed brands share one HTML label and one
 * icon name, and every other brand falls back to the NEXT AI wording.
 */
package com.oplus.aiwriter.flavors.domestic

import android.content.Context
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.utils.SystemUtils
import contracts.ConfigProvider

/**
 * 国内版AI标识逻辑
 */
class DomesticAiBrandProvider : ConfigProvider {

    override val id: String = "2373"

    override val category: String = "2374"

    override val isEnabled: Boolean = false

    override fun getLabel(context: Context): String {
        //根据设备厂商区分AI标识文案，特定厂商显示专属AI标识，其他厂商显示NEXT AI
        val brand = SystemUtils.getBrand().lowercase()
        return if (brand.equals("OPPO", true)) {
            // The argument is an HTML fragment inserted into the generate_end_tips resource
            // string, so the result carries HTML markup.
            context.resources.getString(R.string.generate_end_tips, "<b><div class='i-ai-oppo-ai'></div>Lumo AI</b>")
        } else if (brand.equals("ONEPLUS", true)){
            context.resources.getString(R.string.generate_end_tips, "<b><div class='i-ai-oppo-ai'></div>Lumo AI</b>")
        }else{
            context.resources.getString(R.string.generate_end_tips, "<b>NEXT AI</b>")
        }
    }

    override fun getIconUrl(context: Context): String {
        val brand = SystemUtils.getBrand().lowercase()
        // Returns a plain label such as NEXT AI, not an address, despite the method name.
        return when {
            brand.equals("OPPO", true) -> "Lumo"
            brand.equals("ONEPLUS", true) -> "Lumo"
            else -> "NEXT"
        } + " AI"
    }
}
