/*
 * Abstract lifecycle a kit implements: created with a Context and KitContext, given updated
 * KitContexts, answering named Bundle calls, then destroyed.
 */
package com.oplus.aiwriter.runtimeinterface

import android.content.Context
import android.os.Bundle

abstract class KitApplication {

    /**
     * 首次创建
     */
    abstract fun onCreate(context: Context, kitContext: KitContext)

    /**
     * 更新
     */
    abstract fun updateKitContext(kitContext: KitContext)

    /**
     * 接收Kit外部发送的数据
     */
    abstract fun onCall(name: String, bundle: Bundle?):Bundle?


    /**
     * 销毁
     */
    abstract fun onDestroy()

}
