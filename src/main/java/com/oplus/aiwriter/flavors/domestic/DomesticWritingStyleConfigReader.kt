/*
 * Reads the default writing-style configuration JSON from app assets and hands it back as text, or
 * null.
 */
package com.oplus.aiwriter.flavors.domestic

import android.content.Context
import com.oplus.aiwriter.utils.FileUtils
import contracts.OptionalTextProvider

class DomesticWritingStyleConfigReader : OptionalTextProvider {
    override fun getOptionalText(context: Context): String? {
        return FileUtils.readJsonFromAssets(
            context,
            "ai_writer_default_writing_style_config.json"
        )
    }

}
