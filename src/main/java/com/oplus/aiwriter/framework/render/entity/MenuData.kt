/*
 * Describes one menu entry by its key, with confirm and disabled flags.
 */
package com.oplus.aiwriter.framework.render.entity

data class MenuData(
    val key: String,
    val confirm: Boolean,
    val disabled: Boolean
)
