package dallator;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The way back from the kit service to the calling app: kit calls, state changes, errors and the
 * force stop reach the caller through this binder. Written in the shape aidl gives.
 */
public interface IKitCallback extends IInterface {
    /**
     * Both sides write and check this token, and enforceInterface rejects a transaction whose
     * token differs, so renaming it breaks every peer built with the old name.
     */
    String DESCRIPTOR = "dallator.IKitCallback";

    Bundle onKitCall(String kitName, String methodName, Bundle bundle) throws RemoteException;

    void onKitStateChange(String kitName, int state) throws RemoteException;

    void onKitError(String kitName, int code, String msg) throws RemoteException;

    void onForceStop() throws RemoteException;

    /**
     * Callee side: a caller implements this and hands it to IKitService.registerCallback.
     */
    abstract class Stub extends Binder implements IKitCallback {
        /**
         * Codes are positional and must match between proxy and stub in both processes. New
         * methods go after TRANSACTION_onForceStop, and the range check in onTransact must move
         * with them.
         */
        static final int TRANSACTION_onKitCall = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onKitStateChange = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onKitError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onForceStop = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process this returns the local object, so calls skip parceling; across
         * processes it wraps the binder in a Proxy.
         */
        public static IKitCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IKitCallback) {
                return (IKitCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this range, such as the system's dump and ping codes, get Binder's
            // default handling.
            if (code < TRANSACTION_onKitCall || code > TRANSACTION_onForceStop) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onKitCall: {
                    // Arguments are read in the order the Proxy wrote them: kit name, method name,
                    // then bundle.
                    Bundle result = onKitCall(data.readString(), data.readString(),
                            data.readBundle(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeBundle(result);
                    return true;
                }
                case TRANSACTION_onKitStateChange:
                    onKitStateChange(data.readString(), data.readInt());
                    break;
                case TRANSACTION_onKitError:
                    onKitError(data.readString(), data.readInt(), data.readString());
                    break;
                // Only TRANSACTION_onForceStop can reach here, because the range is checked above.
                default:
                    onForceStop();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IKitCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * data is always recycled here, and reply only on failure; on success the caller reads
             * the reply and then recycles it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // This rethrows on this side an exception that the remote side wrote into the
                    // reply.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public Bundle onKitCall(String kitName, String methodName, Bundle bundle) throws RemoteException {
                Parcel data = obtain();
                data.writeString(kitName);
                data.writeString(methodName);
                data.writeBundle(bundle);
                Parcel reply = call(TRANSACTION_onKitCall, data);
                Bundle result = reply.readBundle(getClass().getClassLoader());
                reply.recycle();
                return result;
            }

            @Override
            public void onKitStateChange(String kitName, int state) throws RemoteException {
                Parcel data = obtain();
                data.writeString(kitName);
                data.writeInt(state);
                call(TRANSACTION_onKitStateChange, data).recycle();
            }

            @Override
            public void onKitError(String kitName, int code, String msg) throws RemoteException {
                Parcel data = obtain();
                data.writeString(kitName);
                data.writeInt(code);
                data.writeString(msg);
                call(TRANSACTION_onKitError, data).recycle();
            }

            @Override
            public void onForceStop() throws RemoteException {
                call(TRANSACTION_onForceStop, obtain()).recycle();
            }
        }
    }
}
