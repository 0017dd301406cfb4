/*
 * Holds a lazily created singleton connection to a system binder service, found by calling the
 * hidden ServiceManager.checkService through reflection under one of two names. It sends one-way
 * start or stop status transactions to that service. The binder field is cleared when the remote
 * process dies, when linking fails or when a transaction throws, and sendStatus looks the service
 * up again on its next call.
 */
package service.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import util.ReflectionUtils;

import systemprops.SystemServiceNames;

public class ServiceBinder {
    private static ServiceBinder instance;

    private ServiceBinder() {
        fetchBinder();
    }

    private IBinder binder = null;

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            binder = null;
        }
    };

    /**
     * Tries the international service name first and falls back to the domestic one. linkToDeath
     * registers deathRecipient, so a dead service resets the field instead of leaving a stale
     * handle.
     */
    private IBinder fetchBinder() {
        String internationalName = SystemServiceNames.getServiceName(true);
        String domesticName = SystemServiceNames.getServiceName(false);

        binder = (IBinder) ReflectionUtils.invokeStaticMethod("android.os.ServiceManager",
                "checkService",
                new Class[]{String.class},
                new Object[]{internationalName});
        if (binder == null) {
            binder = (IBinder) ReflectionUtils.invokeStaticMethod("android.os.ServiceManager",
                    "checkService",
                    new Class[]{String.class},
                    new Object[]{domesticName});
        }
        if (binder != null) {
            try {
                binder.linkToDeath(this.deathRecipient, 0);
            } catch (RemoteException e) {
                binder = null;
            }
        }
        return binder;
    }


    public static ServiceBinder getInstance() {
        synchronized (ServiceBinder.class) {
            if (null == ServiceBinder.instance) {
                synchronized (ServiceBinder.class) {
                    if (null == ServiceBinder.instance) {
                        ServiceBinder.instance = new ServiceBinder();
                    }
                }
            }
            return ServiceBinder.instance;
        }
    }

    public void sendStatus(boolean start) {
        if (binder == null) {
            if (fetchBinder() == null) {
                binder = null;
                return;
            }
        }

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        int pid = android.os.Process.myTid();
        try {
            data.writeInterfaceToken(SystemServiceNames.getInterfaceDescriptor());
            data.writeInt(start ? 2 : 0);
            data.writeInt(pid);
            // FLAG_ONEWAY makes the call asynchronous, so reply is never filled and the method
            // returns without waiting for the service.
            binder.transact(IBinder.FIRST_CALL_TRANSACTION + 6, data, reply, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            binder = null;
            e.printStackTrace();
        } finally {
            // Both parcels are recycled on every path, including the failure path that clears
            // binder.
            data.recycle();
            reply.recycle();
        }
    }
}
