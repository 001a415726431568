/*
 * Wraps a FinishExtend, so its refs are reached through the extend property.
 */
package com.oplus.aiwriter.framework.render.entity

data class FinishData(val extend: FinishExtend)
