/*
 * Binder contract for the disk's collection service. An app registers an ICollectCallback under a
 * module name, checks or starts condition checks for that module, hands in files with collect, and
 * reports deletions. Every call returns one int in the reply: int results as they are and booleans
 * as 1 or 0. So Stub.onTransact ends every case with the same writeNoException and writeInt, and
 * Proxy.call reads that int back, with boolean methods comparing it to 0. The argument order in
 * each Proxy lambda must match the reads in the stub's matching case.
 */
package com.heytap.sdk.clouddisk.collection;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/** The disk's collection service for other apps: modules register, check conditions and hand files in (AIDL-style binder interface). */
public interface IDiskCollect extends IInterface {

    int checkCondition(String module) throws RemoteException;

    boolean onDeleteFileSuccess(List<Uri> uris) throws RemoteException;

    int collect(String module, List<DiskCollectParams> params) throws RemoteException;

    boolean hadRegister(String module) throws RemoteException;

    boolean register(ICollectCallback callback, String module) throws RemoteException;

    boolean startConditionCheck(String module) throws RemoteException;

    boolean unregister(ICollectCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IDiskCollect {
        static final String DESCRIPTOR = "com.heytap.sdk.clouddisk.collection.IDiskCollect";
        /**
         * Consecutive codes in declaration order; the range check in onTransact relies on
         * checkCondition being the lowest and unregister the highest.
         */
        static final int TRANSACTION_checkCondition = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onDeleteFileSuccess = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_collect = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_hadRegister = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_register = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_startConditionCheck = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unregister = FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDiskCollect asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDiskCollect) {
                return (IDiskCollect) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the seven call codes get Binder's default handling and no token check.
            if (code < TRANSACTION_checkCondition || code > TRANSACTION_unregister) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // There is one int slot for every method, so a new method returning anything other
            // than int or boolean would need its own reply path.
            int result;
            switch (code) {
                case TRANSACTION_checkCondition:
                    result = checkCondition(data.readString());
                    break;
                case TRANSACTION_onDeleteFileSuccess:
                    // A boolean result becomes 1 for true and 0 for false; the proxy turns any
                    // nonzero value back into true.
                    result = onDeleteFileSuccess(data.createTypedArrayList(Uri.CREATOR)) ? 1 : 0;
                    break;
                case TRANSACTION_collect:
                    result = collect(data.readString(), data.createTypedArrayList(DiskCollectParams.CREATOR));
                    break;
                case TRANSACTION_hadRegister:
                    result = hadRegister(data.readString()) ? 1 : 0;
                    break;
                case TRANSACTION_register:
                    // The binder is read before the module string because Proxy.register writes
                    // them in that order; swapping either side misreads both.
                    ICollectCallback callback = ICollectCallback.Stub.asInterface(data.readStrongBinder());
                    result = register(callback, data.readString()) ? 1 : 0;
                    break;
                case TRANSACTION_startConditionCheck:
                    result = startConditionCheck(data.readString()) ? 1 : 0;
                    break;
                // Only unregister remains after the range check.
                default:
                    result = unregister(ICollectCallback.Stub.asInterface(data.readStrongBinder())) ? 1 : 0;
                    break;
            }
            // Reached only when the implementation returns normally. The marker comes first
            // because Proxy.call runs readException before readInt.
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private static class Proxy implements IDiskCollect {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends the call whose arguments write() puts after the interface token; answers the int the service replies. */
            private int call(int code, ParcelWriter write) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    write.to(data);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    // Reads the single int that every stub case writes after the no-exception
                    // marker.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Lets each method write its arguments inside call's try, so data and reply are
             * recycled even when a write throws.
             */
            private interface ParcelWriter {
                void to(Parcel data);
            }

            @Override
            public int checkCondition(String module) throws RemoteException {
                return call(TRANSACTION_checkCondition, d -> d.writeString(module));
            }

            @Override
            public boolean onDeleteFileSuccess(List<Uri> uris) throws RemoteException {
                // Nonzero means true, mirroring the stub's 1 or 0.
                return call(TRANSACTION_onDeleteFileSuccess, d -> d.writeTypedList(uris)) != 0;
            }

            @Override
            public int collect(String module, List<DiskCollectParams> params) throws RemoteException {
                return call(TRANSACTION_collect, d -> {
                    d.writeString(module);
                    d.writeTypedList(params);
                });
            }

            @Override
            public boolean hadRegister(String module) throws RemoteException {
                return call(TRANSACTION_hadRegister, d -> d.writeString(module)) != 0;
            }

            @Override
            public boolean register(ICollectCallback callback, String module) throws RemoteException {
                return call(TRANSACTION_register, d -> {
                    // A null callback goes as a null binder, and the stub then passes a null
                    // callback to register.
                    d.writeStrongBinder(callback == null ? null : callback.asBinder());
                    d.writeString(module);
                }) != 0;
            }

            @Override
            public boolean startConditionCheck(String module) throws RemoteException {
                return call(TRANSACTION_startConditionCheck, d -> d.writeString(module)) != 0;
            }

            @Override
            public boolean unregister(ICollectCallback callback) throws RemoteException {
                return call(TRANSACTION_unregister,
                        d -> d.writeStrongBinder(callback == null ? null : callback.asBinder())) != 0;
            }
        }
    }
}
