package com.heytap.cloud.sdk.backup.control;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The cloud control service that the phone's system backup and clone apps bind to pause, resume or
 * disconnect the cloud backup while they run their own. Each call arrives as a binder transaction
 * under {@link #DESCRIPTOR}: {@link #TRANSACTION_PAUSE}, {@link #TRANSACTION_RESUME} and
 * {@link #TRANSACTION_DISCONNECT} (one int argument, non-zero for true).
 */
public abstract class BaseControlService extends Service {

    public static final String DESCRIPTOR = "com.heytap.cloud.sdk.backup.control.IBackupControl";
    public static final int TRANSACTION_PAUSE = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_RESUME = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_DISCONNECT = IBinder.FIRST_CALL_TRANSACTION + 2;

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_PAUSE:
                    data.enforceInterface(DESCRIPTOR);
                    pauseCloud();
                    break;
                case TRANSACTION_RESUME:
                    data.enforceInterface(DESCRIPTOR);
                    resumeCloud();
                    break;
                case TRANSACTION_DISCONNECT:
                    data.enforceInterface(DESCRIPTOR);
                    disconnectCloud(data.readInt() != 0);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public abstract void pauseCloud();

    public abstract void resumeCloud();

    public abstract void disconnectCloud(boolean needReset);
}
