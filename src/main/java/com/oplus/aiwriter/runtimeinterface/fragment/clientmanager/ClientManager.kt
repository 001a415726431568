/*
 * Creates a client of type C through createClient on the first read of client and reuses it
 * afterwards, leaving task cancelling, file export and readiness checks to subclasses.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.clientmanager

import android.content.Context

/**
 * [ClientManager] 创建和管理 Client
 */
abstract class ClientManager<C>(val context: Context, val kitName: String) {

    val client by lazy {
        createClient()
    }

    abstract fun createClient(): C

    abstract fun cancelTask2(taskId: String)

    abstract suspend fun exportFile(jsonStr: String, exportType: Int, prefixFileName: String): ExportItem?

    abstract suspend fun checkReady(): Boolean?
}
