/*
 * Binder contract the disk service uses to push upload events to an app that registered for them.
 * The Proxy sends with flags 0, so each call waits for the receiver to return, and it rethrows any
 * exception the receiver reported. Every transaction carries the token, then a nullable Uri
 * written as a presence int plus the uri, then one extra value chosen by the event: a double, two
 * ints or a string. This holds even for onEnqueueResult, which sends no uri. Stub.onTransact reads
 * the uri part first for all five codes and then reads the extra according to the code.
 */
package com.heytap.sdk.clouddisk;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Upload events the disk sends back to an app that registered for them (AIDL-style binder interface). */
public interface ICloudDiskCallback extends IInterface {

    void onProgress(Uri uri, double progress) throws RemoteException;

    void onEnqueueResult(boolean isSuccess, int result) throws RemoteException;

    void onUploadSuccess(Uri uri) throws RemoteException;

    void onPause(Uri uri) throws RemoteException;

    void onUploadFailed(Uri uri, String reason) throws RemoteException;

    abstract class Stub extends Binder implements ICloudDiskCallback {
        static final String DESCRIPTOR = "com.heytap.sdk.clouddisk.ICloudDiskCallback";
        static final int TRANSACTION_onProgress = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onEnqueueResult = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onUploadSuccess = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onPause = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onUploadFailed = FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudDiskCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICloudDiskCallback) {
                return (ICloudDiskCallback) local;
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
            if (code < TRANSACTION_onProgress || code > TRANSACTION_onUploadFailed) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Read before the switch because Proxy.call writes this flag and uri for every code.
            // onEnqueueResult carries flag 0, so uri stays null there.
            Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
            switch (code) {
                case TRANSACTION_onProgress:
                    onProgress(uri, data.readDouble());
                    break;
                case TRANSACTION_onEnqueueResult:
                    // Two ints in order: success as 1 or 0, then the result code, matching the
                    // int[] the proxy sends.
                    onEnqueueResult(data.readInt() != 0, data.readInt());
                    break;
                case TRANSACTION_onUploadSuccess:
                    onUploadSuccess(uri);
                    break;
                case TRANSACTION_onPause:
                    onPause(uri);
                    break;
                // After the range check only onUploadFailed remains.
                default:
                    onUploadFailed(uri, data.readString());
                    break;
            }
            // The reply carries only the no-exception marker, since none of these events returns a
            // value.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ICloudDiskCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the token and the uri flag (1 followed by the uri, or 0), then extra
             * according to its runtime type. A Double is written as a double and an int[] as its
             * first two elements. A String is written as a string, and anything else, including
             * null, writes nothing. For example, onEnqueueResult(true, 5) sends flag 0, then 1,
             * then 5.
             */
            private void call(int code, Uri uri, Object extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (extra instanceof Double) {
                        data.writeDouble((Double) extra);
                    } else if (extra instanceof int[]) {
                        data.writeInt(((int[]) extra)[0]);
                        data.writeInt(((int[]) extra)[1]);
                    } else if (extra instanceof String) {
                        data.writeString((String) extra);
                    }
                    remote.transact(code, data, reply, 0);
                    // Because flags are 0, the call blocks until the receiver replies; it then
                    // rethrows an exception the receiver reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgress(Uri uri, double progress) throws RemoteException {
                // progress is autoboxed to Double, so call writes it with writeDouble.
                call(TRANSACTION_onProgress, uri, progress);
            }

            @Override
            public void onEnqueueResult(boolean isSuccess, int result) throws RemoteException {
                call(TRANSACTION_onEnqueueResult, null, new int[]{isSuccess ? 1 : 0, result});
            }

            @Override
            public void onUploadSuccess(Uri uri) throws RemoteException {
                call(TRANSACTION_onUploadSuccess, uri, null);
            }

            @Override
            public void onPause(Uri uri) throws RemoteException {
                call(TRANSACTION_onPause, uri, null);
            }

            @Override
            public void onUploadFailed(Uri uri, String reason) throws RemoteException {
                // A null reason is sent as an empty string, so the receiver never gets null from
                // this proxy.
                call(TRANSACTION_onUploadFailed, uri, reason == null ? "" : reason);
            }
        }
    }
}
