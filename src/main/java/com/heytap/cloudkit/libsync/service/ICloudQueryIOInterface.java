/*
 * Binder callback through which the sync service returns the transfer files it found for a module
 * and data type. Stub registers the implementation under its descriptor.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.List;

/** The sync service's answer to a transfer-list query, keyed by the client's request id. */
public interface ICloudQueryIOInterface extends IInterface {

    /**
     * CloudSyncService always passes CloudKitError.NO_ERROR here, together with its own copy of
     * the file list.
     */
    void onResult(String requestId, CloudKitError aldaTorError, List<CloudIOFile> cloudIOFileList) throws RemoteException;

    abstract class Stub extends Binder implements ICloudQueryIOInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudQueryIOInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * As with the other callbacks here, a null binder or one from another process gives null.
         */
        public static ICloudQueryIOInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudQueryIOInterface ? (ICloudQueryIOInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
