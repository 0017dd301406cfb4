/*
 * Binder contract through which the service answers one queryFileUploadStatus request: onResult
 * with a list of FileMd5StatusParams, or onFailed with a message. Stub.asInterface returns the
 * local object within the process and a Proxy otherwise. The Proxy writes the token and one
 * argument, sends the transaction and waits for the reply. Stub.onTransact checks the token for
 * each call code before reading that argument.
 */
package com.heytap.sdk.clouddisk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/** Answer of queryFileUploadStatus (AIDL-style binder interface). */
public interface IFileStatusCallback extends IInterface {

    void onResult(List<FileMd5StatusParams> result) throws RemoteException;

    void onFailed(String msg) throws RemoteException;

    abstract class Stub extends Binder implements IFileStatusCallback {
        static final String DESCRIPTOR = "com.heytap.sdk.clouddisk.IFileStatusCallback";
        static final int TRANSACTION_onResult = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFailed = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFileStatusCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFileStatusCallback) {
                return (IFileStatusCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Descriptor queries are answered without a token check, and unknown codes fall
                // through to Binder's default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    // enforceInterface runs only for the two call codes, each time before the
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    onResult(data.createTypedArrayList(FileMd5StatusParams.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onFailed(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IFileStatusCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(List<FileMd5StatusParams> result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList marks a null list as null, and createTypedArrayList on the
                    // stub side then yields null rather than an empty list.
                    data.writeTypedList(result);
                    // With flags 0 this call blocks, and readException then rethrows an exception
                    // the receiver side reported.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so a transact that throws still
                    // returns them to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFailed(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_onFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
