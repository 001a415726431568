/*
 * Null or empty data clears the list and passes false to updateBottomUI; other data is shown only
 * once generation has finished.
 */
package com.oplus.aiwriter.subkit.ppt.outline

internal fun GenerateOutLineFragment.initObserverDataHandler(data: List<String>?) {
    if (data.isNullOrEmpty()) {
        recyclerAdapter?.setItems(emptyList())
        updateBottomUI(false)
    } else {
        if (getViewModel()?.isGenerateFinished == true) {
            recyclerAdapter?.setItems(data)
            updateBottomUI(true)
        }
    }
}
