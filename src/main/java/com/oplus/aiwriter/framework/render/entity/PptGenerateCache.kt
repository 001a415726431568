/*
 * Wraps a list of PPTGenerateBean updates in one value-equal object.
 */
package com.oplus.aiwriter.framework.render.entity

data class PptGenerateCache(
    val content: List<PPTGenerateBean>
)
