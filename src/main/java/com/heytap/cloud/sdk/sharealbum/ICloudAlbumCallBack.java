/*
 * Binder interface that carries one string to updateNewShareAlbum across processes. asInterface
 * returns the local Stub when the binder lives in this process, and otherwise wraps it in Proxy,
 * which marshals the call. Stub.onTransact unmarshals the call on the receiving side. Both sides
 * depend on the same descriptor token and transaction code, and on the token being written and
 * read before the string. Default does nothing and has no binder.
 */
package com.heytap.cloud.sdk.sharealbum;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICloudAlbumCallBack extends IInterface {
    String DESCRIPTOR = "com.heytap.cloud.sdk.sharealbum.ICloudAlbumCallBack";

    void updateNewShareAlbum(String input) throws RemoteException;

    /**
     * Default implementation for ICloudAlbumCallBack.
     */
    public class Default implements ICloudAlbumCallBack {
        public void updateNewShareAlbum(String input) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public abstract class Stub extends Binder implements ICloudAlbumCallBack {
        /**
         * Proxy sends this code and onTransact matches it, so both ends must agree on it.
         */
        static final int TRANSACTION_updateNewShareAlbum = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns
            // this, letting same-process callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudAlbumCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICloudAlbumCallBack)) {
                return new Proxy(iBinder);
            }
            return (ICloudAlbumCallBack) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes in the call range must carry a matching interface token, and enforceInterface
            // throws SecurityException otherwise.
            if (i >= IBinder.FIRST_CALL_TRANSACTION && i <= 16777215) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            // Answers the descriptor query without a token check.
            if (i == IBinder.INTERFACE_TRANSACTION) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            } else if (i != TRANSACTION_updateNewShareAlbum) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                updateNewShareAlbum(parcel.readString());
                // Marks a clean reply so that the Proxy's readException returns normally.
                parcel2.writeNoException();
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICloudAlbumCallBack {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void updateNewShareAlbum(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    // Flags 0 make this a blocking call that waits for the reply parcel.
                    this.mRemote.transact(Stub.TRANSACTION_updateNewShareAlbum, obtain, obtain2, 0);
                    // Rethrows any exception the receiving side wrote into the reply.
                    obtain2.readException();
                } finally {
                    // Recycled in finally so both pooled parcels are returned even when transact
                    // throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return ICloudAlbumCallBack.DESCRIPTOR;
            }
        }
    }
}
