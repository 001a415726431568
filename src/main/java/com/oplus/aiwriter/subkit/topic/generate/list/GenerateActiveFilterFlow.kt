/*
 * Wraps an Int flow and forwards each upstream value only if the view model reports generation as
 * active at that moment. Other values are dropped, not held back for later.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GenerateActiveFilterFlow(
    private val flow: Flow<Int>,
    private val model: TopicWritingGenerateListViewModel
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(object : FlowCollector<Int> {
            override suspend fun emit(value: Int) {
                if (model.isGenerateActive()) {
                    collector.emit(value)
                }
            }
        })
    }
}
