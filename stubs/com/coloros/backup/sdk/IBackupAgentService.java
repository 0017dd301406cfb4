// Stand-in for the system backup & clone service SDK (com.coloros.backup.sdk): the binder interface of an agent service in another process.
package com.coloros.backup.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IBackupAgentService extends IRemoteService {
    void setParams(List<String> params) throws RemoteException;

    void setTargetDirInfo(TargetDirInfo targetDirInfo) throws RemoteException;

    abstract class Stub extends Binder implements IBackupAgentService {
        static final String DESCRIPTOR = "com.coloros.backup.sdk.IBackupAgentService";
        static final int INFO = 1, MAX = 2, INIT = 3, START = 4, BACKUP = 5, RESTORE = 6, END = 7, PARAMS = 8, DIR = 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBackupAgentService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBackupAgentService ? (IBackupAgentService) local : new Proxy(obj, DESCRIPTOR);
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
            if (code == PARAMS) {
                setParams(data.createStringArrayList());
                reply.writeNoException();
                return true;
            }
            if (code == DIR) {
                setTargetDirInfo(data.readInt() != 0 ? TargetDirInfo.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            return dispatch(this, code, data, reply) || super.onTransact(code, data, reply, flags);
        }

        static boolean dispatch(IRemoteService s, int code, Parcel data, Parcel reply) throws RemoteException {
            switch (code) {
                case INFO:
                    BackupAgentInfo info = s.getBackupAgentInfo();
                    reply.writeNoException();
                    reply.writeInt(info != null ? 1 : 0);
                    if (info != null) {
                        info.writeToParcel(reply, 0);
                    }
                    return true;
                case MAX: reply.writeNoException(); reply.writeInt(s.getMaxCount()); return true;
                case INIT: reply.writeNoException(); reply.writeInt(s.onInit() ? 1 : 0); return true;
                case START: reply.writeNoException(); reply.writeInt(s.onStart() ? 1 : 0); return true;
                case BACKUP: reply.writeNoException(); reply.writeInt(s.onBackupAndIncProgress()); return true;
                case RESTORE: reply.writeNoException(); reply.writeInt(s.onRestoreAndIncProgress()); return true;
                case END: reply.writeNoException(); reply.writeInt(s.onEnd() ? 1 : 0); return true;
                default: return false;
            }
        }
    }

    /** Calls a service of another process through its binder. */
    class Proxy implements IBackupAgentService {
        private final IBinder remote;
        private final String descriptor;

        Proxy(IBinder remote, String descriptor) {
            this.remote = remote;
            this.descriptor = descriptor;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private Parcel call(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply;
            } finally {
                data.recycle();
            }
        }

        private Parcel args() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(descriptor);
            return data;
        }

        private int callInt(int code) throws RemoteException {
            Parcel reply = call(code, args());
            int v = reply.readInt();
            reply.recycle();
            return v;
        }

        @Override
        public BackupAgentInfo getBackupAgentInfo() throws RemoteException {
            Parcel reply = call(Stub.INFO, args());
            BackupAgentInfo info = reply.readInt() != 0 ? BackupAgentInfo.CREATOR.createFromParcel(reply) : null;
            reply.recycle();
            return info;
        }

        @Override
        public int getMaxCount() throws RemoteException {
            return callInt(Stub.MAX);
        }

        @Override
        public boolean onInit() throws RemoteException {
            return callInt(Stub.INIT) != 0;
        }

        @Override
        public boolean onStart() throws RemoteException {
            return callInt(Stub.START) != 0;
        }

        @Override
        public int onBackupAndIncProgress() throws RemoteException {
            return callInt(Stub.BACKUP);
        }

        @Override
        public int onRestoreAndIncProgress() throws RemoteException {
            return callInt(Stub.RESTORE);
        }

        @Override
        public boolean onEnd() throws RemoteException {
            return callInt(Stub.END) != 0;
        }

        @Override
        public void setParams(List<String> params) throws RemoteException {
            Parcel data = args();
            data.writeStringList(params);
            call(Stub.PARAMS, data).recycle();
        }

        @Override
        public void setTargetDirInfo(TargetDirInfo targetDirInfo) throws RemoteException {
            Parcel data = args();
            data.writeInt(targetDirInfo != null ? 1 : 0);
            if (targetDirInfo != null) {
                targetDirInfo.writeToParcel(data, 0);
            }
            call(Stub.DIR, data).recycle();
        }
    }
}
