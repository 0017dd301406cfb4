// Stand-in for the phone's key management daemon (com.heytap.osec.kms, a system app's AIDL service): the daemon is not on this host, so no binder answers for it.
package com.heytap.osec.kms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IKmsDaemonService extends IInterface {
    int clearLocalData() throws RemoteException;

    int clearPartialData() throws RemoteException;

    int registerCallBack(IKmsCallback callback) throws RemoteException;

    int unregisterCallBack(IKmsCallback callback) throws RemoteException;

    void reqKmsInstance(String password, String deviceId, String ssoid, String token, String prevUserId) throws RemoteException;

    void reSendSmsCode() throws RemoteException;

    void setSmsCode(String smsCode, String requestCode) throws RemoteException;

    abstract class Stub extends Binder implements IKmsDaemonService {
        private static final String DESCRIPTOR = "com.heytap.osec.kms.IKmsDaemonService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service object behind a binder of this process; the daemon's own service is not here. */
        public static IKmsDaemonService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IKmsDaemonService ? (IKmsDaemonService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
