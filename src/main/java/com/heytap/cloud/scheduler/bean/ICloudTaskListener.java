/*
 * Defines the binder interface through which task events are reported across processes: onStart,
 * onProgress, onStop and onFinish each carry a string and a nullable Bundle, while onScheduleFail
 * carries the string, a CloudStartTaskParam and a CloudScheduleError. Stub unparcels incoming
 * transactions and dispatches them to the abstract methods; TaskProxy does the reverse for a
 * remote binder, and each of its five calls is one-way. Both sides share TaskParcelHelper's 1/0
 * presence marker, so any argument object may be null.
 */
package com.heytap.cloud.scheduler.bean;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ICloudTaskListener extends IInterface {
    static final String DESCRIPTOR = "com.heytap.cloud.scheduler.bean.ICloudTaskListener";
    
    void onFinish(String str, Bundle bundle) throws RemoteException;

    void onProgress(String str, Bundle bundle) throws RemoteException;

    void onScheduleFail(String str, CloudStartTaskParam cloudStartTaskParam, CloudScheduleError cloudScheduleError) throws RemoteException;

    void onStart(String str, Bundle bundle) throws RemoteException;

    void onStop(String str, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements ICloudTaskListener {
        /**
         * Codes per method: onScheduleFail 1, onStart 2, onProgress 3, onStop 4, onFinish 5. The
         * proxies pass these numbers as literals and onTransact compares literals too, so a change
         * here alone changes nothing on the wire.
         */
        static final int TRANSACTION_onFinish = 5;
        static final int TRANSACTION_onProgress = 3;
        static final int TRANSACTION_onScheduleFail = 1;
        static final int TRANSACTION_onStart = 2;
        static final int TRANSACTION_onStop = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a null binder, the local implementation when it is in this process, and
         * otherwise a TaskProxy over the remote binder.
         */
        public static ICloudTaskListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof ICloudTaskListener)) {
                return (ICloudTaskListener) iInterface;
            }
            return new TaskProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            // User call codes (1 through IBinder.LAST_CALL_TRANSACTION) must carry this
            // descriptor's token first; enforceInterface rejects a mismatch.
            if (transactionCode >= 1 && transactionCode <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION; the nested checks route codes 1 to 5 to
            // their methods and pass any other code to Binder.
            if (transactionCode != 1598968902) {
                if (transactionCode != 1) {
                    if (transactionCode != 2) {
                        if (transactionCode != 3) {
                            if (transactionCode != 4) {
                                if (transactionCode != 5) {
                                    return super.onTransact(transactionCode, data, reply, flags);
                                }
                                // Each Bundle-carrying call reads the string and then the
                                // marker-framed Bundle, mirroring the proxy's write order.
                                onFinish(data.readString(), (Bundle) TaskParcelHelper.readNullable(data, Bundle.CREATOR));
                            } else {
                                onStop(data.readString(), (Bundle) TaskParcelHelper.readNullable(data, Bundle.CREATOR));
                            }
                        } else {
                            onProgress(data.readString(), (Bundle) TaskParcelHelper.readNullable(data, Bundle.CREATOR));
                        }
                    } else {
                        onStart(data.readString(), (Bundle) TaskParcelHelper.readNullable(data, Bundle.CREATOR));
                    }
                } else {
                    // Reads two framed objects in the order the proxy wrote them, the start
                    // parameters first and then the error; swapping them on one side would hand
                    // one type's bytes to the other's CREATOR.
                    onScheduleFail(data.readString(), (CloudStartTaskParam) TaskParcelHelper.readNullable(data, CloudStartTaskParam.CREATOR), (CloudScheduleError) TaskParcelHelper.readNullable(data, CloudScheduleError.CREATOR));
                }
                // All five handled codes report success; no reply is written, since the proxies
                // send them one-way.
                return true;
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        private static class TaskProxy implements ICloudTaskListener {
            private IBinder remote;

            TaskProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onFinish(String str, Bundle bundle) throws RemoteException {
                // Each proxy method obtains a pooled Parcel and recycles it in finally, so an
                // exception from transact does not leak it.
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudTaskListener.DESCRIPTOR);
                    obtain.writeString(str);
                    TaskParcelHelper.writeNullable(obtain, bundle, 0);
                    // Code 5 is onFinish; flag 1 is FLAG_ONEWAY with a null reply, so the call
                    // does not wait for the receiver.
                    this.remote.transact(5, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onProgress(String str, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudTaskListener.DESCRIPTOR);
                    obtain.writeString(str);
                    TaskParcelHelper.writeNullable(obtain, bundle, 0);
                    this.remote.transact(3, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onScheduleFail(String str, CloudStartTaskParam cloudStartTaskParam, CloudScheduleError cloudScheduleError) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudTaskListener.DESCRIPTOR);
                    obtain.writeString(str);
                    // Parameters go before the error, matching the read order in onTransact.
                    TaskParcelHelper.writeNullable(obtain, cloudStartTaskParam, 0);
                    TaskParcelHelper.writeNullable(obtain, cloudScheduleError, 0);
                    // onScheduleFail uses code 1 and is one-way like the other calls.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onStart(String str, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudTaskListener.DESCRIPTOR);
                    obtain.writeString(str);
                    TaskParcelHelper.writeNullable(obtain, bundle, 0);
                    this.remote.transact(2, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onStop(String str, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudTaskListener.DESCRIPTOR);
                    obtain.writeString(str);
                    TaskParcelHelper.writeNullable(obtain, bundle, 0);
                    this.remote.transact(4, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }

    static class TaskParcelHelper {
        /**
         * Returns null when the marker is 0; otherwise the given CREATOR reads the object that
         * follows.
         */
        private static <T> T readNullable(Parcel data, Parcelable.Creator<T> creator) {
            if (data.readInt() != 0) {
                return creator.createFromParcel(data);
            }
            return null;
        }

        /**
         * Writes 1 and the object's fields, or just 0 for null, so the reader can tell whether
         * data follows.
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
