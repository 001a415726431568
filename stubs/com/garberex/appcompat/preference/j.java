// Stand-in for the device maker's UI library preference page (obfuscated name j, as callers use it):
// an AndroidX PreferenceFragmentCompat whose page title comes from H().
package com.garberex.appcompat.preference;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

public class j extends PreferenceFragmentCompat {

    /** Page title; null keeps the activity's own title. */
    public String H() {
        return null;
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = H();
        FragmentActivity activity = getActivity();
        if (title != null && activity != null) {
            activity.setTitle(title);
        }
    }
}
