/*
 * Pairs a cache index with a cache count, carrying no content.
 */
package com.oplus.aiwriter.framework.render.entity

data class CacheCountData(val cacheIndex: Int, val cacheCount: Int)
