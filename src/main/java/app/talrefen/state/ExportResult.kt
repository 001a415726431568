package app.talrefen.state

/**
 * ExportResult: mutable export result state.
 */
class ExportResult {
  /**
   * Stays 0 until something assigns a status.
   */
  var exportStatus: Int = 0

  /**
   * Null until an export path is assigned.
   */
  var exportPath: String? = null
}
