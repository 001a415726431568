/*
 * Resolves a KitApplication by kit name from the component loader's "kit_application" group,
 * returning null when nothing is found or loading throws.
 */
package com.oplus.aiwriter.runtime

import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.utils.KitLog
import com.oplus.di.api.init.ComponentInit

@Suppress("UNCHECKED_CAST")
object KitFactory {

    fun getKitApplication(kitName: String): KitApplication? {
        return try {
            val module = ComponentInit.loadEntityByGroupAndName(
                "kit_application",
                kitName,
                KitApplication::class.java
            )
            // module is null when no entity matches the name, giving a null result without an
            // exception.
            module?.getInstance()
        }catch (t: Throwable){
            KitLog.errorWithThrowable("KitFactory", "calFeatureMethod failed: ${t.message}", t)
            null
        }
    }
}
