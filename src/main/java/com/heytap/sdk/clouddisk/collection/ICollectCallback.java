/*
 * Binder contract through which the collection service notifies a registered app: onConditionPass
 * carries no data, and onFileCollectSuccess carries the collected uris. Stub.asInterface returns
 * the local object within the process and a Proxy otherwise. The Proxy's shared call writes the
 * token, adds the uri list only for the file code, blocks on the transaction and rethrows a
 * reported exception. Stub.onTransact checks the token for each call code before reading.
 */
package com.heytap.sdk.clouddisk.collection;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/** What the disk's collection tells a registered app: its conditions passed, or its files were collected (AIDL-style binder interface). */
public interface ICollectCallback extends IInterface {

    void onConditionPass() throws RemoteException;

    void onFileCollectSuccess(List<Uri> uris) throws RemoteException;

    abstract class Stub extends Binder implements ICollectCallback {
        static final String DESCRIPTOR = "com.heytap.sdk.clouddisk.collection.ICollectCallback";
        static final int TRANSACTION_onConditionPass = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFileCollectSuccess = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICollectCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICollectCallback) {
                return (ICollectCallback) local;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onConditionPass:
                    data.enforceInterface(DESCRIPTOR);
                    onConditionPass();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFileCollectSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    // Uri.CREATOR rebuilds each element, and a null list sent by the proxy arrives
                    // as null.
                    onFileCollectSuccess(data.createTypedArrayList(Uri.CREATOR));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICollectCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, List<Uri> uris) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The uri list is written only for onFileCollectSuccess, matching the stub,
                    // which reads nothing for onConditionPass. For other codes the uris argument
                    // is ignored, which is why onConditionPass passes null.
                    if (code == TRANSACTION_onFileCollectSuccess) {
                        data.writeTypedList(uris);
                    }
                    remote.transact(code, data, reply, 0);
                    // readException rethrows an exception the receiver reported; no return value
                    // follows it.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConditionPass() throws RemoteException {
                call(TRANSACTION_onConditionPass, null);
            }

            @Override
            public void onFileCollectSuccess(List<Uri> uris) throws RemoteException {
                call(TRANSACTION_onFileCollectSuccess, uris);
            }
        }
    }
}
