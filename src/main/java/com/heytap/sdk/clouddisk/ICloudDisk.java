/*
 * Binder contract through which another app asks the disk service to upload files and reports on
 * their status. Callers get an ICloudDisk from Stub.asInterface: the object itself when the binder
 * is local, otherwise a Proxy that writes each call's arguments after the interface token and
 * sends them under that call's transaction code. On the service side, Stub.onTransact checks the
 * token, reads the arguments in the same order, calls the implementation and writes the reply. The
 * answer to queryFileUploadStatus comes through the IFileStatusCallback that is passed in.
 * registerCallback attaches an ICloudDiskCallback for upload events, and unregisterCallback names
 * that registration only by its package string.
 */
package com.heytap.sdk.clouddisk;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/** The disk's service interface for other apps: upload requests and upload status (AIDL-style binder interface). */
public interface ICloudDisk extends IInterface {

    /**
     * Returns nothing. The batches go as a typed list followed by the caller's package name, and
     * the reply carries only whether an exception was thrown.
     */
    void uploadFilesByBatch(List<FileBatch> uris, String callerPkg) throws RemoteException;

    /**
     * Answers synchronously with a list read back from the reply; the service decides the list's
     * length and order.
     */
    List<FileMd5StatusParams> isFileUploaded(List<FileInfoParams> fileAttributes) throws RemoteException;

    CloudDiskResult uploadFileInBackground(List<Uri> uris, String packageName) throws RemoteException;

    /**
     * The answer comes through callback.onResult or callback.onFailed rather than as a return
     * value.
     */
    void queryFileUploadStatus(List<FileInfoParams> fileAttributes, IFileStatusCallback callback) throws RemoteException;

    void registerCallback(String sdkPkg, ICloudDiskCallback callback) throws RemoteException;

    void unregisterCallback(String sdkPkg) throws RemoteException;

    /**
     * Raw Map: the service writes it with Parcel.writeMap and the proxy reads it back as a
     * HashMap, so its keys and values must be types a Parcel can write.
     */
    Map getUnfinishedBatches(String pkg) throws RemoteException;

    abstract class Stub extends Binder implements ICloudDisk {
        static final String DESCRIPTOR = "com.heytap.sdk.clouddisk.ICloudDisk";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION in declaration order, and both
         * sides depend on them. The range check in onTransact also assumes uploadFilesByBatch is
         * the lowest code and getUnfinishedBatches the highest.
         */
        static final int TRANSACTION_uploadFilesByBatch = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isFileUploaded = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_uploadFileInBackground = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_queryFileUploadStatus = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerCallback = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterCallback = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getUnfinishedBatches = FIRST_CALL_TRANSACTION + 6;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface returns it to callers
         * in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local object of this interface is returned as it is, so
         * calls within the process skip parcelling. Any other binder is wrapped in a Proxy that
         * marshals each call.
         */
        public static ICloudDisk asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICloudDisk) {
                return (ICloudDisk) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the seven call codes go to Binder's default handling, which returns
            // false for codes it does not know.
            if (code < TRANSACTION_uploadFilesByBatch || code > TRANSACTION_getUnfinishedBatches) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the incoming token is not this DESCRIPTOR, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_uploadFilesByBatch:
                    // The argument reads follow Proxy.uploadFilesByBatch's writes: the typed list
                    // first, then the string.
                    uploadFilesByBatch(data.createTypedArrayList(FileBatch.CREATOR), data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_isFileUploaded:
                    List<FileMd5StatusParams> uploaded = isFileUploaded(data.createTypedArrayList(FileInfoParams.CREATOR));
                    reply.writeNoException();
                    reply.writeTypedList(uploaded);
                    break;
                case TRANSACTION_uploadFileInBackground:
                    CloudDiskResult result = uploadFileInBackground(data.createTypedArrayList(Uri.CREATOR), data.readString());
                    reply.writeNoException();
                    // A leading int flags presence: 1 followed by the parcelled result, or 0 for
                    // null. Proxy.uploadFileInBackground reads this flag before creating the
                    // result.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                case TRANSACTION_queryFileUploadStatus:
                    // The callback arrives as a strong binder and becomes a Proxy, or the local
                    // object when caller and service share a process. A null binder gives a null
                    // callback.
                    queryFileUploadStatus(data.createTypedArrayList(FileInfoParams.CREATOR),
                            IFileStatusCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerCallback:
                    registerCallback(data.readString(), ICloudDiskCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(data.readString());
                    reply.writeNoException();
                    break;
                // After the range check only getUnfinishedBatches is left, so the default case
                // handles it.
                default:
                    Map batches = getUnfinishedBatches(data.readString());
                    reply.writeNoException();
                    reply.writeMap(batches);
                    break;
            }
            return true;
        }

        /**
         * Each method builds its data with start(), sends it through call(), and recycles the
         * returned reply parcel itself.
         */
        private static class Proxy implements ICloudDisk {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends data (after the interface token) and returns the reply, checked for an exception; the caller recycles it. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // From here call owns data and recycles it in every case. On failure it also
                // recycles reply, so callers receive a reply only on success.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the service side reported. On a normal reply it moves
                    // past the no-exception marker to the results.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every transaction starts with the interface token, which Stub.onTransact checks with
             * enforceInterface.
             */
            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void uploadFilesByBatch(List<FileBatch> uris, String callerPkg) throws RemoteException {
                Parcel data = start();
                data.writeTypedList(uris);
                data.writeString(callerPkg);
                // This call returns no results, so the reply is recycled right after call's
                // exception check.
                call(TRANSACTION_uploadFilesByBatch, data).recycle();
            }

            @Override
            public List<FileMd5StatusParams> isFileUploaded(List<FileInfoParams> fileAttributes) throws RemoteException {
                Parcel data = start();
                data.writeTypedList(fileAttributes);
                Parcel reply = call(TRANSACTION_isFileUploaded, data);
                try {
                    return reply.createTypedArrayList(FileMd5StatusParams.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public CloudDiskResult uploadFileInBackground(List<Uri> uris, String packageName) throws RemoteException {
                Parcel data = start();
                data.writeTypedList(uris);
                data.writeString(packageName);
                Parcel reply = call(TRANSACTION_uploadFileInBackground, data);
                try {
                    // Mirrors the stub's presence flag: 0 means the service returned null.
                    return reply.readInt() != 0 ? CloudDiskResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void queryFileUploadStatus(List<FileInfoParams> fileAttributes, IFileStatusCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeTypedList(fileAttributes);
                // A null callback is sent as a null binder, which the stub turns back into a null
                // callback.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_queryFileUploadStatus, data).recycle();
            }

            @Override
            public void registerCallback(String sdkPkg, ICloudDiskCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeString(sdkPkg);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public void unregisterCallback(String sdkPkg) throws RemoteException {
                Parcel data = start();
                data.writeString(sdkPkg);
                call(TRANSACTION_unregisterCallback, data).recycle();
            }

            @Override
            public Map getUnfinishedBatches(String pkg) throws RemoteException {
                Parcel data = start();
                data.writeString(pkg);
                Parcel reply = call(TRANSACTION_getUnfinishedBatches, data);
                try {
                    // Uses this class's loader to create any Parcelable values inside the map.
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
