package dallator;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The kit service's binder interface, as a calling app sees it: register a callback, then create,
 * start, call, stop and destroy kits by name. Written in the shape aidl gives.
 */
public interface IKitService extends IInterface {
    /**
     * enforceInterface compares this token on every call, so both processes must use the same
     * string.
     */
    String DESCRIPTOR = "dallator.IKitService";

    void initKitApp() throws RemoteException;

    void registerCallback(String callPackage, IKitCallback callback) throws RemoteException;

    void unRegisterCallback(String callPackage) throws RemoteException;

    void createKit(String callPackage, String kitName) throws RemoteException;

    void startKit(String callPackage, String kitName, Bundle bundle) throws RemoteException;

    Bundle callKit(String callPackage, String kitName, String methodName, Bundle bundle) throws RemoteException;

    void stopKit(String callPackage, String kitName) throws RemoteException;

    void destroyKit(String callPackage, String kitName) throws RemoteException;

    int getKitState(String kitName) throws RemoteException;

    String getMetaDataInfo(String callPackage, String featureName) throws RemoteException;

    void startMonitoring() throws RemoteException;

    void stopMonitoring() throws RemoteException;

    /**
     * Server side: the kit service returns a subclass of this from onBind.
     */
    abstract class Stub extends Binder implements IKitService {
        /**
         * Codes are positional and shared with the kit service's process. New calls go after
         * T_STOP_MONITORING, and the range check in onTransact must be widened to match.
         */
        static final int T_INIT = IBinder.FIRST_CALL_TRANSACTION;
        static final int T_REGISTER = T_INIT + 1;
        static final int T_UNREGISTER = T_INIT + 2;
        static final int T_CREATE = T_INIT + 3;
        static final int T_START = T_INIT + 4;
        static final int T_CALL = T_INIT + 5;
        static final int T_STOP = T_INIT + 6;
        static final int T_DESTROY = T_INIT + 7;
        static final int T_STATE = T_INIT + 8;
        static final int T_META = T_INIT + 9;
        static final int T_START_MONITORING = T_INIT + 10;
        static final int T_STOP_MONITORING = T_INIT + 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IKitService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IKitService) {
                return (IKitService) local;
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
            if (code < T_INIT || code > T_STOP_MONITORING) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Bundles are read with this class's loader so that Parcelables inside them can be
            // unmarshalled.
            ClassLoader loader = getClass().getClassLoader();
            switch (code) {
                case T_INIT:
                    initKitApp();
                    reply.writeNoException();
                    break;
                case T_REGISTER:
                    // A null binder from the caller turns into a null callback here.
                    registerCallback(data.readString(), IKitCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case T_UNREGISTER:
                    unRegisterCallback(data.readString());
                    reply.writeNoException();
                    break;
                case T_CREATE:
                    createKit(data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                case T_START:
                    startKit(data.readString(), data.readString(), data.readBundle(loader));
                    reply.writeNoException();
                    break;
                case T_CALL: {
                    Bundle result = callKit(data.readString(), data.readString(), data.readString(),
                            data.readBundle(loader));
                    reply.writeNoException();
                    reply.writeBundle(result);
                    break;
                }
                case T_STOP:
                    stopKit(data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                case T_DESTROY:
                    destroyKit(data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                case T_STATE: {
                    // The exception slot is written before the result, matching the proxy, which
                    // calls readException before readInt.
                    int state = getKitState(data.readString());
                    reply.writeNoException();
                    reply.writeInt(state);
                    break;
                }
                case T_META: {
                    String value = getMetaDataInfo(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(value);
                    break;
                }
                case T_START_MONITORING:
                    startMonitoring();
                    reply.writeNoException();
                    break;
                // Only T_STOP_MONITORING can reach here, because the range is checked above.
                default:
                    stopMonitoring();
                    reply.writeNoException();
                    break;
            }
            return true;
        }

        private static class Proxy implements IKitService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * This writes the token and then the strings in argument order, which is the order
             * onTransact reads them. Swapping arguments here silently swaps them on the service
             * side.
             */
            private Parcel obtain(String... strings) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                for (String s : strings) {
                    data.writeString(s);
                }
                return data;
            }

            /** Sends data and returns the reply; the caller reads it and recycles it. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flag 0 makes this a two-way call, so it blocks until the service replies.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void initKitApp() throws RemoteException {
                call(T_INIT, obtain()).recycle();
            }

            @Override
            public void registerCallback(String callPackage, IKitCallback callback) throws RemoteException {
                Parcel data = obtain(callPackage);
                // A null callback is sent as a null binder rather than failing here.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(T_REGISTER, data).recycle();
            }

            @Override
            public void unRegisterCallback(String callPackage) throws RemoteException {
                call(T_UNREGISTER, obtain(callPackage)).recycle();
            }

            @Override
            public void createKit(String callPackage, String kitName) throws RemoteException {
                call(T_CREATE, obtain(callPackage, kitName)).recycle();
            }

            @Override
            public void startKit(String callPackage, String kitName, Bundle bundle) throws RemoteException {
                Parcel data = obtain(callPackage, kitName);
                data.writeBundle(bundle);
                call(T_START, data).recycle();
            }

            @Override
            public Bundle callKit(String callPackage, String kitName, String methodName, Bundle bundle)
                    throws RemoteException {
                Parcel data = obtain(callPackage, kitName, methodName);
                data.writeBundle(bundle);
                Parcel reply = call(T_CALL, data);
                Bundle result = reply.readBundle(getClass().getClassLoader());
                reply.recycle();
                return result;
            }

            @Override
            public void stopKit(String callPackage, String kitName) throws RemoteException {
                call(T_STOP, obtain(callPackage, kitName)).recycle();
            }

            @Override
            public void destroyKit(String callPackage, String kitName) throws RemoteException {
                call(T_DESTROY, obtain(callPackage, kitName)).recycle();
            }

            @Override
            public int getKitState(String kitName) throws RemoteException {
                // If the service threw, readException inside call has already thrown, so no int is
                // read.
                Parcel reply = call(T_STATE, obtain(kitName));
                int state = reply.readInt();
                reply.recycle();
                return state;
            }

            @Override
            public String getMetaDataInfo(String callPackage, String featureName) throws RemoteException {
                Parcel reply = call(T_META, obtain(callPackage, featureName));
                String value = reply.readString();
                reply.recycle();
                return value;
            }

            @Override
            public void startMonitoring() throws RemoteException {
                call(T_START_MONITORING, obtain()).recycle();
            }

            @Override
            public void stopMonitoring() throws RemoteException {
                call(T_STOP_MONITORING, obtain()).recycle();
            }
        }
    }
}
