/*
 * Pairs optional FileData with a cost time held as a string.
 */
package com.oplus.ai.sdk.multimodal.result

data class TransFormFileData(val fileData: FileData?, val costTime: String)
