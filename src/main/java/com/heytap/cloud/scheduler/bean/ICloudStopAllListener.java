/*
 * Defines a one-method binder interface whose onFinish passes a string and a Bundle that may be
 * null. Stub is the receiving end. Its asInterface returns the local object when caller and
 * implementer share a process, and otherwise wraps the IBinder in StopAllProxy, which parcels the
 * arguments and sends them one-way. StopAllParcelHelper frames the Bundle with a 1/0 presence
 * marker so that null survives the trip.
 */
package com.heytap.cloud.scheduler.bean;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ICloudStopAllListener extends IInterface {
    static final String DESCRIPTOR = "com.heytap.cloud.scheduler.bean.ICloudStopAllListener";
    
    void onFinish(String str, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements ICloudStopAllListener {
        static final int TRANSACTION_onFinish = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder; the queryLocalInterface check skips parcelling when the
         * implementation lives in this process.
         */
        public static ICloudStopAllListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof ICloudStopAllListener)) {
                return (ICloudStopAllListener) iInterface;
            }
            return new StopAllProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes from 1 up to IBinder.LAST_CALL_TRANSACTION are user calls and must begin with
            // this interface's token, else enforceInterface throws.
            if (transactionCode >= 1 && transactionCode <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, answered by writing the descriptor into
            // the reply; code 1 is onFinish, and any other code falls back to Binder's handling.
            if (transactionCode != 1598968902) {
                if (transactionCode == 1) {
                    // Reads the string and then the framed Bundle, the same order the proxy writes
                    // them.
                    onFinish(data.readString(), (Bundle) StopAllParcelHelper.readNullable(data, Bundle.CREATOR));
                    return true;
                }
                return super.onTransact(transactionCode, data, reply, flags);
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        private static class StopAllProxy implements ICloudStopAllListener {
            private IBinder remote;

            StopAllProxy(IBinder remote) {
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
                    obtain.writeInterfaceToken(ICloudStopAllListener.DESCRIPTOR);
                    obtain.writeString(str);
                    StopAllParcelHelper.writeNullable(obtain, bundle, 0);
                    // Flag 1 is FLAG_ONEWAY and there is no reply parcel, so the call returns
                    // without waiting for the receiver.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }

    static class StopAllParcelHelper {
        /**
         * Reads the presence marker that writeNullable wrote; 0 means null, and no object data
         * follows.
         */
        private static <T> T readNullable(Parcel data, Parcelable.Creator<T> creator) {
            if (data.readInt() != 0) {
                return creator.createFromParcel(data);
            }
            return null;
        }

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
