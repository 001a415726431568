// Stand-in for the feedback SDK's UI-thread scope (ui.UiScope) that its page actions run in.
package ui

object UiScope
