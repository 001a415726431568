/*
 * Keeps one process-wide wrapper around the platform restriction manager and forwards the
 * float-task getter and setter for a given component to it. Both calls check ApiVersionChecker
 * first. When the Oplus API is unavailable they throw an undeclared checked Exception named
 * "UnSupportedApiVersionException" instead of falling back.
 */
package com.heytap.addon.os.customize;

import compat.ApiVersionChecker;

import android.content.ComponentName;
import android.content.Context;

public class OplusCustomizeRestrictionManager {

    private static OplusCustomizeRestrictionManager sInstance;
    private android.os.customize.OplusCustomizeRestrictionManager mOplusCustomizeRestrictionManager;

    private OplusCustomizeRestrictionManager(
            android.os.customize.OplusCustomizeRestrictionManager oplusCustomizeRestrictionManager) {
        mOplusCustomizeRestrictionManager = oplusCustomizeRestrictionManager;
    }

    /**
     *  Return OplusCustomizeRestrictionManager instance.
     */
    public static OplusCustomizeRestrictionManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OplusCustomizeRestrictionManager.class) {
                // Checked again under the class lock so concurrent first callers create a single
                // wrapper; the first caller's Context decides which platform manager is wrapped.
                if (sInstance == null) {
                    OplusCustomizeRestrictionManager customizeContactManager =
                            new OplusCustomizeRestrictionManager(android.os.customize.OplusCustomizeRestrictionManager.getInstance(context));
                    sInstance = customizeContactManager;
                }
            }
        }
        return sInstance;
    }

    public boolean isFloatTaskDisabled(ComponentName componentName) {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		return mOplusCustomizeRestrictionManager.isFloatTaskDisabled(componentName);
	} else {
		throw sneakyThrow(new Exception("UnSupportedApiVersionException"));
	}
    }

    public void setFloatTaskDisabled(ComponentName componentName, Boolean isFloatTaskDisabled) {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		// The Boolean is passed through as given and nothing is stored here, so reading the value
		// back goes to the platform manager.
		mOplusCustomizeRestrictionManager.setFloatTaskDisabled(componentName, isFloatTaskDisabled);
	} else {
		throw sneakyThrow(new Exception("UnSupportedApiVersionException"));
	}
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, letting a checked Exception leave methods that declare
        // none.
        throw (T) thrown;
    }
}
