/*
 * Process-wide slot for the Application, null until a caller assigns it.
 */
package com.oplus.aiwriter.utils

import android.app.Application

object ApplicationHolder {
    var application: Application? = null
}
