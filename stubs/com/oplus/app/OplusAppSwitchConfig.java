// Stand-in for the device OS app-switch filter (com.oplus.app.OplusAppSwitchConfig): type 1 lists
// activity class names, type 2 package names.
package com.oplus.app;

import java.util.ArrayList;
import java.util.List;

public class OplusAppSwitchConfig {
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_PACKAGE = 2;

    final List<String> activities = new ArrayList<>();
    final List<String> packages = new ArrayList<>();

    public void addAppConfig(int type, List<String> names) {
        if (type == TYPE_ACTIVITY) {
            activities.addAll(names);
        } else if (type == TYPE_PACKAGE) {
            packages.addAll(names);
        }
    }
}
