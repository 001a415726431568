/*
 * Pairs an input text with a topic id; both may be null.
 */
package com.oplus.aiwriter.subkit.topic.generate

import androidx.annotation.Keep

@Keep
data class TopicCacheItem(
    val inputText: String?,
    val topicId: Int?
)
