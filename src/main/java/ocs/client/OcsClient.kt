/*
 * Wraps a client API built from one shared static descriptor, made with OcsClientBuilder and a new
 * client key. Its settings come from the context's package name and the given version code.
 * addToCache and release only forward to base-class calls.
 */
package ocs.client

import android.content.Context
import com.oplus.ocs.base.common.api.Api
import com.oplus.ocs.base.common.api.OplusApi
import com.oplus.ocs.base.internal.ClientSettings

class OcsClient(context: Context, authSwitchOn: Boolean, versionCode: Int) : OplusApi<Api.ApiOptions.NoOptions, OcsClient>(
    context, clientApi, null as Api.ApiOptions.NoOptions?, ClientSettings(context.packageName,
        versionCode, ArrayList()), authSwitchOn) {
    private val versionCode = versionCode
    fun addToCache() {
        addThis2Cache()
    }

    fun release() {
        releaseClientKey()
    }

    companion object {
        private val clientApi: Api<Api.ApiOptions.NoOptions> = Api<Api.ApiOptions.NoOptions>("OcsClient.API", OcsClientBuilder(),
            Api.ClientKey()
        )
    }
}
