/*
 * Base preference with a mutable title and summary, entry and value lists, and three selection
 * counters.
 */
package app.ui.preference

/**
 * 偏好项。
 */
open class Preference2(
  var title: CharSequence,
  var summary: CharSequence,
) {

  val entries: MutableList<String> = mutableListOf<String>()
  val entryValues: MutableList<String> = mutableListOf<String>()
  /**
   * All three counters start at zero, and their private setters mean only this class can change
   * them.
   */
  var selectedIndex: Int = 0
    private set
  var minSelection: Int = 0
    private set
  var maxSelection: Int = 0
    private set
}
