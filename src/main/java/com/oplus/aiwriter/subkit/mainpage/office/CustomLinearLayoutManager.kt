/*
 * A LinearLayoutManager whose horizontal scrolling follows a private flag that starts false, so
 * canScrollHorizontally reports false.
 */
package com.oplus.aiwriter.subkit.mainpage.office

import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager protected constructor() : LinearLayoutManager(null) {
    private var horizontalScrollEnabled: Boolean = false
    override fun canScrollHorizontally(): Boolean {
        return horizontalScrollEnabled
    }
}
