// Stand-in for the device maker's UI library about-page header (COUIAppInfoPreference): a preference
// showing the app and its version; l(String) sets the version text (shown as the summary).
package com.garberex.appcompat.aboutpage;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.preference.COUIPreference;

public class COUIAppInfoPreference extends COUIPreference {
    private String appVersion;

    public COUIAppInfoPreference(Context context) {
        super(context);
    }

    public COUIAppInfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIAppInfoPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void l(String version) {
        appVersion = version;
        setSummary(version);
    }

    public String getAppVersion() {
        return appVersion;
    }
}
