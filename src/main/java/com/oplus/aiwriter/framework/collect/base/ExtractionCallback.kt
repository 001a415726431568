package com.oplus.aiwriter.framework.collect.base

/**
 * 处理提取结果回调
 */
interface ExtractionCallback {

  /**
   * 提取成功，获取结果[ExtractionResult]
   */
  fun onSuccess(data: ExtractionResult, tag: String)

  /**
   * 提取失败
   */
  fun onFailure(tag: String)
}
