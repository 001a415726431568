// Stand-in for the AI client core's unit configuration (com.oplus.aiunit.core.data.AIConfig).
package com.oplus.aiunit.core.data

class AIConfig(val detectName: String = "")
