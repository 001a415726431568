// Stand-in for the device capability service client's settings (com.oplus.ocs.base.internal.ClientSettings):
// the calling package, its version and the scopes it asks for.
package com.oplus.ocs.base.internal;

import java.util.List;

public final class ClientSettings {
    private final String packageName;
    private final int versionCode;
    private final List<String> scopes;

    public ClientSettings(String packageName, int versionCode, List<String> scopes) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.scopes = scopes;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public List<String> getScopes() {
        return scopes;
    }
}
