// Stand-in for the system backup & clone service SDK (com.coloros.backup.sdk): the binder interface of an in-process agent service.
package com.coloros.backup.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    BackupAgentInfo getBackupAgentInfo() throws RemoteException;

    int getMaxCount() throws RemoteException;

    boolean onInit() throws RemoteException;

    boolean onStart() throws RemoteException;

    int onBackupAndIncProgress() throws RemoteException;

    int onRestoreAndIncProgress() throws RemoteException;

    boolean onEnd() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        static final String DESCRIPTOR = "com.coloros.backup.sdk.IRemoteService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteService ? (IRemoteService) local : new IBackupAgentService.Proxy(obj, DESCRIPTOR);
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
            data.enforceInterface(DESCRIPTOR);
            return IBackupAgentService.Stub.dispatch(this, code, data, reply) || super.onTransact(code, data, reply, flags);
        }
    }
}
