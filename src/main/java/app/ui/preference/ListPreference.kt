/*
 * Preference whose title and summary default to empty, with separate lists of integer codes and
 * string tags.
 */
package app.ui.preference

/**
 * 单选偏好项。
 */
class ListPreference constructor(
  title: CharSequence = "",
  summary: CharSequence = "",
) : Preference2(title, summary) {

  val codes: MutableList<Int> = mutableListOf<Int>()
  val tags: MutableList<String> = mutableListOf<String>()
}
