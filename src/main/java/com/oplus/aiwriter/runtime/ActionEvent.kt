/*
 * Enumerates app lifecycle actions, each paired with a fixed integer code.
 */
package com.oplus.aiwriter.runtime

enum class ActionEvent(val value: Int) {

    ACTION_BACKGROUND(0),

    ACTION_FOREGROUND(1),

    ACTION_APP_EXIT(2);

    companion object
}
