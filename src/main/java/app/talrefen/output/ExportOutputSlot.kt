package app.talrefen.output

import com.oplus.aiunit.core.base.p_2
import com.oplus.aiunit.core.base.a_2

/**
 * ExportOutputSlot: output slot exposing the JSON result of the export task.
 */
class ExportOutputSlot(aiContext: a_2) : p_2(aiContext) {

  /**
   * Returns the base slot's JSON as is, so callers must handle null.
   */
  fun getJsonText(): String? = jsonResult

  /**
   * Starts at zero for every new slot.
   */
  var exportedCount: Int = 0
}
