/*
 * Maps each output kind to a full URL for the same bundled index.html page, with the four entries
 * differing only in their hash route.
 */
package com.oplus.aiwriter.framework.render.entity

enum class OutPutType(val value: String) {
    PPT("https://appassets.androidplatform.net/assets/dist/index.html#/ppt/outline"),
    PPT_GENERATE("https://appassets.androidplatform.net/assets/dist/index.html#/ppt/preview"),
    MARKDOWN("https://appassets.androidplatform.net/assets/dist/index.html#/markdown/preview"),
    EXCEL("https://appassets.androidplatform.net/assets/dist/index.html#/table/preview")
}
