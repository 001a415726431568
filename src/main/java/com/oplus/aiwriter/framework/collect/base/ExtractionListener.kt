package com.oplus.aiwriter.framework.collect.base

/**
 * 提取任务的状态回调
 */
interface ExtractionListener {

  /**
   * 通知提取任务失败，没有结果
   */
  fun onError()

  /**
   * 通知提取任务已生成结果[ExtractionResult]
   */
  fun onResult(data: ExtractionResult)
}
