/*
 * Wraps the platform contact customization manager in a lazily created, process-wide singleton and
 * forwards each query to it. Every query first asks ApiVersionChecker whether the Oplus API is
 * available. If it is, the query returns the platform's answer unchanged. Otherwise it throws a
 * checked Exception named "UnSupportedApiVersionException" through sneakyThrow, so callers see no
 * declared exception. The Context passed to the first getInstance call is the one the platform
 * manager is built from; later contexts are ignored.
 */
package com.heytap.addon.os.customize;

import compat.ApiVersionChecker;

import android.content.Context;

public class OplusCustomizeContactManager {

    /**
     * Stays null until the first getInstance call and is never reset afterwards.
     */
    private static OplusCustomizeContactManager sInstance;
    private android.os.customize.OplusCustomizeContactManager mCustomizeContactManager;

    private OplusCustomizeContactManager(
            android.os.customize.OplusCustomizeContactManager customizeServiceManager) {
        mCustomizeContactManager = customizeServiceManager;
    }

    /**
     *  Return OplusCustomizeContactManager instance.
     */
    public static OplusCustomizeContactManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OplusCustomizeContactManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a wrapper.
                if (sInstance == null) {
                    OplusCustomizeContactManager customizeContactManager =
                            new OplusCustomizeContactManager(android.os.customize.OplusCustomizeContactManager.getInstance(context));
                    sInstance = customizeContactManager;
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取全局black list状态
     */
    public boolean isContactBlackListEnable() {
        if (ApiVersionChecker.isOplusApiAvailable()) {
	    return mCustomizeContactManager.isContactBlackListEnable();
        } else {
	    // Writing throw before sneakyThrow lets the compiler treat this branch as ending, so no
	    // return value is needed after it.
	    throw sneakyThrow(new Exception("UnSupportedApiVersionException"));
	}
    }

    public int getContactMatchPattern() {
        if (ApiVersionChecker.isOplusApiAvailable()) {
	    return mCustomizeContactManager.getContactMatchPattern();
        } else {
	    throw sneakyThrow(new Exception("UnSupportedApiVersionException"));
	}
    }

    public int getContactNumberMaskEnable() {
        if (ApiVersionChecker.isOplusApiAvailable()) {
	    return mCustomizeContactManager.getContactNumberMaskEnable();
        } else {
	    throw sneakyThrow(new Exception("UnSupportedApiVersionException"));
	}
    }

    /**
     * 是否支持不显示calllog
     */
    public boolean isForbidCallLogEnable() {
        if (ApiVersionChecker.isOplusApiAvailable()) {
	    return mCustomizeContactManager.isForbidCallLogEnable();
        } else {
	    throw sneakyThrow(new Exception("UnSupportedApiVersionException"));
	}
    }

    public int getContactOutgoOrIncomePattern() {
        if (ApiVersionChecker.isOplusApiAvailable()) {
	    return mCustomizeContactManager.getContactOutgoOrIncomePattern();
        } else {
	    throw sneakyThrow(new Exception("UnSupportedApiVersionException"));
	}
    }

    /**
     * 获取是否黑名单的拨入拨出
     */
    public int getContactBlockPattern() {
        if (ApiVersionChecker.isOplusApiAvailable()) {
	    return mCustomizeContactManager.getContactBlockPattern();
        } else {
	    throw sneakyThrow(new Exception("UnSupportedApiVersionException"));
	}
    }

    public int getContactNumberHideMode() {
        if (ApiVersionChecker.isOplusApiAvailable()) {
	    return mCustomizeContactManager.getContactNumberHideMode();
        } else {
	    throw sneakyThrow(new Exception("UnSupportedApiVersionException"));
	}
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Exception is thrown as is. At call sites
        // T is inferred as RuntimeException, which is why callers need no throws clause.
        throw (T) thrown;
    }
}
