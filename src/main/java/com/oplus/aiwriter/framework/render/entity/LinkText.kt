/*
 * Pairs a link's displayed text with its linkType, both stored as plain strings.
 */
package com.oplus.aiwriter.framework.render.entity

data class LinkText(val linkText: String, val linkType: String,)
