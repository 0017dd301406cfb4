/*
 * Declares a binder interface with a single one-way onFinish call carrying a string and a nullable
 * Bundle. Its wire layout matches ICloudStopAllListener, but its descriptor differs, so a binder
 * for one interface fails the other's enforceInterface check. Stub dispatches incoming
 * transactions to onFinish, StopProxy parcels calls to a remote binder, and StopParcelHelper
 * writes a 1/0 marker before the Bundle.
 */
package com.heytap.cloud.scheduler.bean;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ICloudStopListener extends IInterface {
    static final String DESCRIPTOR = "com.heytap.cloud.scheduler.bean.ICloudStopListener";
    
    void onFinish(String str, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements ICloudStopListener {
        static final int TRANSACTION_onFinish = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out; an in-process implementation is returned directly, anything else
         * gets a StopProxy.
         */
        public static ICloudStopListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof ICloudStopListener)) {
                return (ICloudStopListener) iInterface;
            }
            return new StopProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            // User call codes (1 through IBinder.LAST_CALL_TRANSACTION) must start with this
            // descriptor's token.
            if (transactionCode >= 1 && transactionCode <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION and is answered with the descriptor;
            // only code 1 reaches onFinish.
            if (transactionCode != 1598968902) {
                if (transactionCode == 1) {
                    // The read order, string then marker-framed Bundle, must stay in step with
                    // StopProxy.onFinish.
                    onFinish(data.readString(), (Bundle) StopParcelHelper.readNullable(data, Bundle.CREATOR));
                    return true;
                }
                return super.onTransact(transactionCode, data, reply, flags);
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        private static class StopProxy implements ICloudStopListener {
            private IBinder remote;

            StopProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onFinish(String str, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudStopListener.DESCRIPTOR);
                    obtain.writeString(str);
                    StopParcelHelper.writeNullable(obtain, bundle, 0);
                    // Sent one-way (flag 1) with no reply parcel; the Parcel is recycled in
                    // finally even if transact throws.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }

    static class StopParcelHelper {
        private static <T> T readNullable(Parcel data, Parcelable.Creator<T> creator) {
            if (data.readInt() != 0) {
                return creator.createFromParcel(data);
            }
            return null;
        }

        /**
         * Writes 1 and then the object, or only 0 for null, so the reader knows whether data
         * follows.
         */
        private static <T extends Parcelable> void writeNullable(Parcel data, T value, int flags) {
            if (value != null) {
                data.writeInt(1);
                value.writeToParcel(data, flags);
                return;
            }
            data.writeInt(0);
        }
    }
}
