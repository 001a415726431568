/*
 * Immutable record of a page name, card name and status, all non-null strings.
 */
package app.beans

data class SettingsClickBean(val pageName: String, val cardName: String, val status: String)
