/*
 * Preference with an empty title and summary that holds an array of indexes.
 */
package app.ui.preference

/**
 * 数组偏好项。
 */
class ArrayPreference protected constructor() : Preference2("", "") {

  /**
   * Reading this before it is assigned throws; only this class can assign it.
   */
  lateinit var indexes: Array<Int>
    private set
}
