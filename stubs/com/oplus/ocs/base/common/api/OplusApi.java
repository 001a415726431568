// Stand-in for the device capability service client base (com.oplus.ocs.base.common.api.OplusApi):
// holds the API, options and settings of one client; clients are cached by their API's key until
// released. No capability service runs here.
package com.oplus.ocs.base.common.api;

import android.content.Context;

import com.oplus.ocs.base.internal.ClientSettings;

import java.util.concurrent.ConcurrentHashMap;

public abstract class OplusApi<O extends Api.ApiOptions, T> {
    private static final ConcurrentHashMap<Api.ClientKey, OplusApi<?, ?>> CACHE = new ConcurrentHashMap<>();

    protected final Context context;
    protected final Api<O> api;
    protected final O options;
    protected final ClientSettings clientSettings;
    protected final boolean authSwitchOn;

    protected OplusApi(Context context, Api<O> api, O options, ClientSettings clientSettings, boolean authSwitchOn) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.clientSettings = clientSettings;
        this.authSwitchOn = authSwitchOn;
    }

    protected void addThis2Cache() {
        CACHE.put(api.getClientKey(), this);
    }

    protected void releaseClientKey() {
        CACHE.remove(api.getClientKey(), this);
    }
}
