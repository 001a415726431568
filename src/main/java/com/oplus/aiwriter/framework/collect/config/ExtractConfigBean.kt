/*
 * Mutable holder, filled field by field while the local XML config is parsed.
 */
package com.oplus.aiwriter.framework.collect.config

import androidx.annotation.Keep

@Keep
data class ExtractConfigBean(
  var packageName: String = "",
  var activityName: String = "",
  var channel: String = "",
  var actionType: String = ""
)
