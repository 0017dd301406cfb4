// Stand-in for the phone's app-data system service (com.oplus.exsystemservice.appdata), which reads and writes other apps' private data; it is not on this host, so no binder answers for it.
package com.oplus.exsystemservice.appdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.heytap.cloud.pure.file.FileWrapper;
import com.heytap.cloud.pure.file.FileWrapperContainTime;

import java.util.List;

public interface IOplusAppDataService extends IInterface {
    int start() throws RemoteException;

    boolean stop() throws RemoteException;

    int backup(String path, String targetPath) throws RemoteException;

    int restore(String path, String targetPath) throws RemoteException;

    int deleteFileOrFolder(String path) throws RemoteException;

    int rename(String oldPath, String newPath) throws RemoteException;

    int setFilePermission(String path, int uid, int gid, int mode) throws RemoteException;

    List<FileWrapper> getAppDataFileList(String path) throws RemoteException;

    List<FileWrapperContainTime> getAppDataFileListContainLastModified(String path) throws RemoteException;

    ParcelFileDescriptor openAppDataFile(String path) throws RemoteException;

    abstract class Stub extends Binder implements IOplusAppDataService {
        private static final String DESCRIPTOR = "com.oplus.exsystemservice.appdata.IOplusAppDataService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service object behind a binder of this process; the system's own service is not here. */
        public static IOplusAppDataService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOplusAppDataService ? (IOplusAppDataService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
