/*
 * Wraps a single AI notice string as an immutable value.
 */
package com.oplus.aiwriter.framework.render.entity

data class Common(val aiNotice: String)
