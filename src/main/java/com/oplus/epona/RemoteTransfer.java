/*
 * Defines a two-call Binder interface and both of its sides. On the calling side, a proxy writes a
 * Request into a Parcel and transacts on the remote binder: code 1 for transfer, which blocks and
 * reads back a Response, and code 2 for transferAsync, which also sends a callback binder. On the
 * receiving side, the stub's onTransact reads the same fields in the same order and calls the
 * abstract implementation. Null values travel as an int flag, 1 followed by the parcelable or 0
 * alone. asInterface picks the local object or a new proxy.
 */
package com.oplus.epona;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteTransfer extends IInterface {
    /**
     * Blocks until the remote side returns. The result may be null when the implementation returns
     * null or the reply flag is 0.
     */
    Response transfer(Request request) throws RemoteException;

    /**
     * The reply carries only exception status, so any Response has to come back through the
     * callback.
     */
    void transferAsync(Request request, TransferCallback callback) throws RemoteException;

    abstract class RemoteTransferStub extends Binder implements RemoteTransfer {
        public RemoteTransferStub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface return this
            // object in the same process, so calls skip Parcel marshalling.
            attachInterface(this, "com.oplus.epona.IRemoteTransfer");
        }

        /**
         * A null binder gives null, and a local stub is returned as-is. Any other binder is
         * wrapped in a fresh proxy on each call, so two calls give two different proxy objects for
         * the same binder.
         */
        public static RemoteTransfer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface("com.oplus.epona.IRemoteTransfer");
            if (iin != null && iin instanceof RemoteTransfer) {
                return (RemoteTransfer) iin;
            }
            return new RemoteTransferProxy(obj);
        }

        /**
         * The proxies fall back to this shared static when transact returns false.
         */
        public static RemoteTransfer getDefaultImpl() {
            return RemoteTransferProxy.defaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface transaction, answered with the descriptor
            if (code != 1598968902) {
                Response _result = null;
                Request _arg0 = null;
                // Dispatch by code: 1 reaches transfer, 2 reaches transferAsync, and any other
                // code is passed to Binder.
                if (code != 1) {
                    if (code == 2) {
                        // Checks the token the proxy wrote with writeInterfaceToken and throws on
                        // a mismatch, so a caller of another interface cannot reach transferAsync.
                        data.enforceInterface("com.oplus.epona.IRemoteTransfer");
                        // A 0 flag means the caller sent a null request, so _arg0 stays null.
                        if (data.readInt() != 0) {
                            _arg0 = Request.CREATOR.createFromParcel(data);
                        }
                        // A null callback binder becomes a null TransferCallback; a local one is
                        // used directly.
                        transferAsync(_arg0, TransferCallback.TransferCallbackStub.asInterface(data.readStrongBinder()));
                        // The no-exception marker goes first because the proxy calls readException
                        // before reading anything else.
                        reply.writeNoException();
                        return true;
                    }
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface("com.oplus.epona.IRemoteTransfer");
                if (data.readInt() != 0) {
                    _arg0 = Request.CREATOR.createFromParcel(data);
                }
                _result = transfer(_arg0);
                reply.writeNoException();
                // The result uses the same 1/0 null flag; the writeToParcel flag 1 is
                // PARCELABLE_WRITE_RETURN_VALUE.
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            // The descriptor is written back so the caller can check which interface the binder
            // implements.
            reply.writeString("com.oplus.epona.IRemoteTransfer");
            return true;
        }

        private static class RemoteTransferProxy implements RemoteTransfer {
            /**
             * Static, so one fallback is shared by every proxy in the process.
             */
            public static RemoteTransfer defaultImpl;
            private IBinder remote;

            RemoteTransferProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, not the proxy, so passing this object on again
                // reaches the original remote object.
                return this.remote;
            }

            @Override // com.oplus.epona.RemoteTransfer
            public Response transfer(Request request) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, which also covers
                // the early fallback return and thrown RemoteExceptions.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Response _result = null;
                try {
                    // Token, flag, then request: this order must match what the stub's code-1
                    // branch reads.
                    _data.writeInterfaceToken("com.oplus.epona.IRemoteTransfer");
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // transact returning false with a default set sends the call to that fallback
                    // instead of reading the reply.
                    if (!this.remote.transact(1, _data, _reply, 0) && RemoteTransferStub.getDefaultImpl() != null) {
                        return RemoteTransferStub.getDefaultImpl().transfer(request);
                    }
                    // Rethrows, on this side, any exception the stub recorded in the reply.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = Response.CREATOR.createFromParcel(_reply);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.oplus.epona.RemoteTransfer
            public void transferAsync(Request request, TransferCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.oplus.epona.IRemoteTransfer");
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is written as a null binder, which the stub turns back into
                    // a null callback.
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // Flags 0 makes this a blocking transaction, not oneway, so transferAsync
                    // waits until the remote onTransact returns.
                    if (!this.remote.transact(2, _data, _reply, 0) && RemoteTransferStub.getDefaultImpl() != null) {
                        RemoteTransferStub.getDefaultImpl().transferAsync(request, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
