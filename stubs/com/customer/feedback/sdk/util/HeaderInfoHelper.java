// Stand-in for the feedback SDK's header helper (com.customer.feedback.sdk.util.HeaderInfoHelper):
// the OS version a feedback request's header carries.
package com.customer.feedback.sdk.util;

import android.os.Build;

public final class HeaderInfoHelper {
    private HeaderInfoHelper() {
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
