// Stand-in for the device OS app-switch event "left" (com.oplus.app.OplusAppExitInfo).
package com.oplus.app;

public class OplusAppExitInfo {
    public String targetName;
    public String resumingPackageName;
    public String resumingActivityName;

    @Override
    public String toString() {
        return "OplusAppExitInfo{" + targetName + " -> " + resumingPackageName + "/" + resumingActivityName + "}";
    }
}
