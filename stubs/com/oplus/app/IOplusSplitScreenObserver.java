// Stand-in for the device OS split-screen observer interface (com.oplus.app.IOplusSplitScreenObserver).
package com.oplus.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOplusSplitScreenObserver extends IInterface {
    void onStateChanged(String event, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IOplusSplitScreenObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
