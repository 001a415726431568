/*
 * Defines a one-call Binder callback, onReceive, that carries a possibly null Response back to the
 * caller. The proxy writes the interface token, a 1/0 null flag and the Response, then transacts
 * with code 1. The stub checks the token, reads the same fields in the same order and calls the
 * abstract onReceive. asInterface picks the local object or a new proxy, and the proxy falls back
 * to a shared static default when transact returns false.
 */
package com.oplus.epona;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TransferCallback extends IInterface {
    void onReceive(Response response) throws RemoteException;

    public static abstract class TransferCallbackStub extends Binder implements TransferCallback {
        public TransferCallbackStub() {
            // Registering under the descriptor lets asInterface hand back this object itself when
            // caller and callback share a process.
            attachInterface(this, "com.oplus.epona.ITransferCallback");
        }

        /**
         * A null binder gives null, which is what RemoteTransfer's stub passes on when no callback
         * was sent.
         */
        public static TransferCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.oplus.epona.ITransferCallback");
            if (iin != null && iin instanceof TransferCallback) {
                return (TransferCallback) iin;
            }
            return new TransferCallbackProxy(obj);
        }

        public static TransferCallback getDefaultImpl() {
            return TransferCallbackProxy.defaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface transaction, answered with the descriptor
            if (code != 1598968902) {
                Response _arg0 = null;
                // Only code 1 is handled here; other codes go to Binder, except the interface
                // transaction handled below.
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Throws if the caller wrote a different interface token.
                data.enforceInterface("com.oplus.epona.ITransferCallback");
                // A 0 flag means a null Response was sent, so onReceive gets null.
                if (data.readInt() != 0) {
                    _arg0 = Response.CREATOR.createFromParcel(data);
                }
                onReceive(_arg0);
                // Written after onReceive returns, so a blocking caller waits for the callback
                // body to finish.
                reply.writeNoException();
                return true;
            }
            // Answers the interface query with the descriptor string.
            reply.writeString("com.oplus.epona.ITransferCallback");
            return true;
        }

        private static class TransferCallbackProxy implements TransferCallback {
            /**
             * Static, so one fallback is shared by every callback proxy.
             */
            public static TransferCallback defaultImpl;
            private IBinder remote;

            TransferCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.oplus.epona.TransferCallback
            public void onReceive(Response response) throws RemoteException {
                // Both parcels are recycled in finally, also on the fallback return.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.oplus.epona.ITransferCallback");
                    if (response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes the call blocking; a false transact with a default set sends
                    // the call to that default.
                    if (!this.remote.transact(1, _data, _reply, 0) && TransferCallbackStub.getDefaultImpl() != null) {
                        TransferCallbackStub.getDefaultImpl().onReceive(response);
                        return;
                    }
                    // Rethrows any exception the callback side recorded.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
