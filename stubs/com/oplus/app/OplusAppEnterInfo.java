// Stand-in for the device OS app-switch event "entered" (com.oplus.app.OplusAppEnterInfo).
package com.oplus.app;

public class OplusAppEnterInfo {
    public String targetName;
    public String targetPackageName;

    @Override
    public String toString() {
        return "OplusAppEnterInfo{" + targetPackageName + "/" + targetName + "}";
    }
}
