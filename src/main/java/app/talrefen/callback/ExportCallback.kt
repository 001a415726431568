package app.talrefen.callback

/**
 * ExportCallback: callback receiving a string result.
 */
fun interface ExportCallback {
  /**
   * A single abstract method lets callers pass a lambda.
   */
  fun onResult(value: String)
}
