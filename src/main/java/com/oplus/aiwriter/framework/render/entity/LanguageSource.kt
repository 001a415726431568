/*
 * Groups a nullable Ppt with a required Common, so readers must handle a missing ppt.
 */
package com.oplus.aiwriter.framework.render.entity

data class LanguageSource(val ppt: Ppt?, val common: Common)
