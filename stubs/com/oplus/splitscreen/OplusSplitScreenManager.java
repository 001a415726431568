// Stand-in for the device OS split-screen manager (com.oplus.splitscreen.OplusSplitScreenManager): a
// phone with one normal window is never split; observers are kept and told when that changes.
package com.oplus.splitscreen;

import android.os.Bundle;
import android.os.RemoteException;

import com.oplus.app.IOplusSplitScreenObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OplusSplitScreenManager {
    private static final OplusSplitScreenManager INSTANCE = new OplusSplitScreenManager();

    private final List<IOplusSplitScreenObserver> observers = new CopyOnWriteArrayList<>();
    private boolean inSplitScreenMode;

    public static OplusSplitScreenManager getInstance() {
        return INSTANCE;
    }

    public boolean isInSplitScreenMode() {
        return inSplitScreenMode;
    }

    public boolean registerSplitScreenObserver(IOplusSplitScreenObserver observer) {
        return observer != null && !observers.contains(observer) && observers.add(observer);
    }

    public boolean unregisterSplitScreenObserver(IOplusSplitScreenObserver observer) {
        return observers.remove(observer);
    }

    /** Enters or leaves split screen and reports the change as the OS does. */
    public void setInSplitScreenMode(boolean split) throws RemoteException {
        if (inSplitScreenMode == split) {
            return;
        }
        inSplitScreenMode = split;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isInSplitScreenMode", split);
        for (IOplusSplitScreenObserver o : observers) {
            o.onStateChanged("splitScreenModeChange", bundle);
        }
    }
}
