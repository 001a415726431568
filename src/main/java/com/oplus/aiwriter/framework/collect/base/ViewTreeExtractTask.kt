/*
 * Base for view-tree extraction tasks, which are started through startExtract.
 */
package com.oplus.aiwriter.framework.collect.base

import com.oplus.viewextract.ViewExtractSDK

abstract class ViewTreeExtractTask : ViewExtractSDK.OnExtractViewTreeCallback {
  abstract fun startExtract()
}
