/*
 * Holds the current KitContext and kit Bundle as process-wide state and derives from them whether
 * inserting is supported. Setting kitBundle recomputes the flag. If the context's kit id passes
 * the package check and no third-party operation is requested, the flag comes from the bundle at
 * once. Otherwise it comes from the context's enabled check on a background coroutine.
 */
package com.oplus.aiwriter.subkit.topic

import android.os.Bundle
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.BundleUtils
import kotlinx.coroutines.launch

object KitContextHolder {

  /**
   * kit context
   */
  var kitContext: KitContext? = null
    set(value) {
      field = value
      KitLog.debug("KitContextHolder", "KitContextHolder setKitContext")
    }
  /**
   * Null until the first computation; isInsertSupported treats null as false, so it reports false
   * while the asynchronous check is pending.
   */
  @Volatile
  private var insertSupport: Boolean? = null

  var kitBundle: Bundle? = null
    set(value) {
      field = value
      KitLog.debug("KitContextHolder", "KitContextHolder setKitBundle")
      initInsertSupport(value)
    }

  /**
   * 检测sub kit是否支持插入
   */
  fun isInsertSupported(): Boolean = insertSupport == true

  private fun initInsertSupport(bundle: Bundle?) {
    val kitId = kitContext?.getKitId().orEmpty()
    if (PackageUtils.isAllowedPackage(kitId) && !BundleUtils.useThirdPartyOperation(bundle)) {
      insertSupport = BundleUtils.isSupportInsert(bundle)
      KitLog.debug("KitContextHolder", "initInsertSupport: 1st-part app, support=$insertSupport")
    } else {
      AppContextProvider.defaultScope.launch {
        insertSupport = kitContext?.checkEnabled() ?: false
        KitLog.debug("KitContextHolder", "initInsertSupport: 3rd-part app, support=$insertSupport")
      }
    }
  }


}
