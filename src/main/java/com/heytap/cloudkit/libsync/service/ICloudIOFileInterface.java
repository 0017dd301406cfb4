package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/** The sync service's report of one transfer back to the client, keyed by the client's request id. */
public interface ICloudIOFileInterface extends IInterface {

    void onFinish(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError aldaTorError)
            throws RemoteException;

    void onProgress(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, double progress)
            throws RemoteException;

    abstract class Stub extends Binder implements ICloudIOFileInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudIOFileInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object behind the binder; the service runs in the client's process. */
        public static ICloudIOFileInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudIOFileInterface ? (ICloudIOFileInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
