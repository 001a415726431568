// Stand-in for the device maker's responsive-layout config holder (obfuscated a_2, as callers use
// it): q(context) = the holder, f(context) = refresh from the context's configuration, o() = the
// fold status. A large (600dp+) screen counts as unfolded; a phone's plain screen has no fold state.
package com.garberex.responsiveui.config;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

public final class a_2 {
    private static a_2 instance;

    private volatile UIConfig.Status current = UIConfig.Status.UNKNOWN;

    /** Reads the latest status on any thread; observers hear changes on the main thread. */
    private final MutableLiveData<UIConfig.Status> status = new MutableLiveData<UIConfig.Status>(current) {
        @Override
        public UIConfig.Status getValue() {
            return current;
        }
    };

    private a_2() {
    }

    public static synchronized a_2 q(Context context) {
        if (instance == null) {
            instance = new a_2();
            instance.f(context);
        }
        return instance;
    }

    public void f(Context context) {
        int sw = context.getResources().getConfiguration().smallestScreenWidthDp;
        UIConfig.Status now = sw >= 600 ? UIConfig.Status.UNFOLD : UIConfig.Status.UNKNOWN;
        if (now != current) {
            current = now;
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                status.setValue(now);
            } else {
                status.postValue(now);
            }
        }
    }

    public MutableLiveData<UIConfig.Status> o() {
        return status;
    }
}
