/*
 * Returns whatever the fragment's loadPageContent yields, possibly null.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean

internal suspend fun TopicWritingGenerateListFragment.loadSetFunctionButtonPageContent(): PageContentBean? {
    return loadPageContent()
}
