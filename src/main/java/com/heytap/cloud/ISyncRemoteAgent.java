/*
 * A Binder interface with its marshalling written out. A client calls Stub.asInterface on a binder
 * and gets either the service object itself, when both share a process, or a Proxy that writes
 * each call into a Parcel and transacts it. The service extends Stub, whose onTransact reads the
 * same layout back and calls the abstract methods. Both sides must agree on DESCRIPTOR, the
 * transaction codes, and the order and encoding of the arguments, since a Parcel carries no field
 * names.
 */
package com.heytap.cloud;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of a data-owning app's remote sync agent (the notes app's sync service): it
 * runs one sync of the app's data, follows the auto-sync switch and the account's sign-in state.
 */
public interface ISyncRemoteAgent extends IInterface {
    /**
     * Proxy writes this token first into every request and onTransact checks it with
     * enforceInterface, so client and service must use the same string.
     */
    String DESCRIPTOR = "com.heytap.cloud.ISyncRemoteAgent";

    /** Runs one sync with the given request; the reply carries the app's exception flags. */
    Bundle onPerformSync(Bundle request) throws RemoteException;

    void onAutoSyncEnabled(boolean enabled) throws RemoteException;

    void onAccountLogin() throws RemoteException;

    void onAccountLogout(boolean deleteData) throws RemoteException;

    abstract class Stub extends Binder implements ISyncRemoteAgent {
        /**
         * The service dispatches on these exact numbers, counting up from FIRST_CALL_TRANSACTION,
         * so both sides must assign the same number to each method.
         */
        static final int TRANSACTION_onPerformSync = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAutoSyncEnabled = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onAccountLogin = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onAccountLogout = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Lets queryLocalInterface find this object under DESCRIPTOR, which is how asInterface
            // skips marshalling inside one process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISyncRemoteAgent asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Finds an object only when one was attached in this process; calls on it then run
            // directly, without any Parcel.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISyncRemoteAgent) {
                return (ISyncRemoteAgent) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answered without enforceInterface, so any caller can ask which interface this
                // binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPerformSync: {
                    data.enforceInterface(DESCRIPTOR);
                    // A nullable Bundle travels as an int flag: nonzero is followed by the Bundle,
                    // and 0 stands for null. Proxy writes the same encoding.
                    Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    Bundle result = onPerformSync(request);
                    // Must come before the result, because Proxy calls readException before it
                    // reads the flag.
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onAutoSyncEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: Proxy writes 1 or 0, and any nonzero value reads as
                    // true.
                    onAutoSyncEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAccountLogin:
                    data.enforceInterface(DESCRIPTOR);
                    onAccountLogin();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAccountLogout:
                    data.enforceInterface(DESCRIPTOR);
                    onAccountLogout(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                default:
                    // Codes this interface does not define go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements ISyncRemoteAgent {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle onPerformSync(Bundle request) throws RemoteException {
                // Both parcels come from the platform pool and are recycled in finally on every
                // path, including when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes a blocking call that waits for the service's reply.
                    remote.transact(TRANSACTION_onPerformSync, data, reply, 0);
                    // Rethrows an exception that the service wrote into the reply instead of
                    // calling writeNoException.
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAutoSyncEnabled(boolean enabled) throws RemoteException {
                call(TRANSACTION_onAutoSyncEnabled, enabled ? 1 : 0, true);
            }

            @Override
            public void onAccountLogin() throws RemoteException {
                // No argument is written and onTransact reads none for this code; the 0 is
                // ignored.
                call(TRANSACTION_onAccountLogin, 0, false);
            }

            @Override
            public void onAccountLogout(boolean deleteData) throws RemoteException {
                call(TRANSACTION_onAccountLogout, deleteData ? 1 : 0, true);
            }

            /**
             * Shared by the three void calls: it writes the token, then an int only when withArg
             * is true, then makes a blocking transact and checks for an exception. withArg must
             * match whether onTransact reads an int for that code.
             */
            private void call(int code, int arg, boolean withArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (withArg) {
                        data.writeInt(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
