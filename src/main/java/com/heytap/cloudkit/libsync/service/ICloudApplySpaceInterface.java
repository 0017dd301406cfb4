/*
 * Binder callback through which the sync service hands an apply-space result back to the client.
 * Stub registers an implementation under its descriptor so that asInterface can find it again.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;

/** The sync service's answer to an apply-space request, keyed by the client's request id. */
public interface ICloudApplySpaceInterface extends IInterface {

    void onResult(String requestId, CloudApplySpaceResult result) throws RemoteException;

    abstract class Stub extends Binder implements ICloudApplySpaceInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudApplySpaceInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder from this process yields the callback. queryLocalInterface gives null for
         * a remote binder and there is no proxy, so a null binder and a remote binder both return
         * null.
         */
        public static ICloudApplySpaceInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudApplySpaceInterface ? (ICloudApplySpaceInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
