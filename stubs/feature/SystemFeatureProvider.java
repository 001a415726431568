// Stand-in for the device OS's system-feature provider: a feature is present when the package
// manager reports it as a system feature.
package feature;

import android.content.Context;

public final class SystemFeatureProvider {
    private final Context context;

    private SystemFeatureProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SystemFeatureProvider getInstance(Context context) {
        return new SystemFeatureProvider(context);
    }

    public boolean hasFeature(String name) {
        return context.getPackageManager().hasSystemFeature(name);
    }
}
