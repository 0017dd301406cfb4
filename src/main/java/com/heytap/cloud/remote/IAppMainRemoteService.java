/*
 * Defines the binder contract for AppMainService by hand, in the shape AIDL generates. A client
 * calls Stub.asInterface and gets the local stub in the same process or a proxy otherwise. The
 * proxy writes the interface token and the command into a Parcel, transacts, and reads back the
 * Bundle, while Stub.onTransact does the reverse and runs call. ParcelHelper prefixes each
 * nullable value with a 1 or 0 marker, and both sides must read and write in the same order.
 */
package com.heytap.cloud.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IAppMainRemoteService extends IInterface {

    /**
     * Token written by the proxy and checked by onTransact; both ends must use the same string.
     */
    String DESCRIPTOR = "com.heytap.cloud.remote.IAppMainRemoteService";

    Bundle call(CmdParam cmdParam) throws RemoteException;

    abstract class Stub extends Binder implements IAppMainRemoteService {

        static final int TRANSACTION_call = FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAppMainRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the stub itself is returned, so calls skip parceling and run
            // directly.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAppMainRemoteService) {
                return (IAppMainRemoteService) iin;
            }
            return new RemoteServiceProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // every user-defined transaction code must carry the interface token
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_call:
                    CmdParam cmdParam = ParcelHelper.readParcelable(data, CmdParam.CREATOR);
                    Bundle result = this.call(cmdParam);
                    // The no-exception header must come before the result because the proxy calls
                    // readException before it reads the Bundle.
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class RemoteServiceProxy implements IAppMainRemoteService {

            private IBinder remote;

            RemoteServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Bundle call(CmdParam cmdParam) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeParcelable(data, cmdParam, 0);
                    // Flag 0 makes the transaction synchronous, so this blocks until the service
                    // replies.
                    this.remote.transact(TRANSACTION_call, data, reply, 0);
                    // Rethrows an exception that the service side reported in the reply header.
                    reply.readException();
                    return ParcelHelper.readParcelable(reply, Bundle.CREATOR);
                } finally {
                    // The parcels go back to the pool even when transact or reading throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    class ParcelHelper {
        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            // A 0 marker means the writer had null; otherwise the object body follows, for example
            // 1, then the command, then the extras for a CmdParam.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T value, int flags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
