// Stand-in for the data migration app's shared-data service interface (com.heytap.datamigration, AIDL com.heytap.datashared.IDataShared); that app is not on this host, so no binder answers for it.
package com.heytap.datashared;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDataShared extends IInterface {
    boolean deleteFile(String packageName, String relativePath) throws RemoteException;

    String getDeviceMessage(String packageName, int type) throws RemoteException;

    Uri getFilePath(String packageName, String relativePath) throws RemoteException;

    boolean isFileExists(String packageName, String relativePath) throws RemoteException;

    void setDebug(String packageName, boolean debug) throws RemoteException;

    abstract class Stub extends Binder implements IDataShared {
        private static final String DESCRIPTOR = "com.heytap.datashared.IDataShared";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service object behind a binder of this process; the migration app's own service is not here. */
        public static IDataShared asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDataShared ? (IDataShared) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
