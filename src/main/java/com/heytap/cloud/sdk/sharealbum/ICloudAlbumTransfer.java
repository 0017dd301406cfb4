/*
 * Defines a Binder contract with eight shared-album calls, plus the AIDL-style plumbing that
 * carries those calls between processes. A caller turns a service IBinder into an
 * ICloudAlbumTransfer with Stub.asInterface. In the same process it gets the local object back;
 * otherwise it gets a Proxy wrapping the binder. Proxy writes the interface token and the
 * arguments into a Parcel, sends a numbered transaction, then reads back an exception marker and
 * any result. On the service side, Stub.onTransact reads the same fields in the same order and
 * dispatches to the implementation. Default does nothing, and _Parcel encodes nullable Parcelables
 * behind a presence flag.
 */
package com.heytap.cloud.sdk.sharealbum;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Map;

public interface ICloudAlbumTransfer extends IInterface {
    /**
     * Interface token that each Proxy call writes first and that onTransact checks; both sides
     * must use the identical string or enforceInterface rejects the parcel.
     */
    String DESCRIPTOR = "com.heytap.cloud.sdk.sharealbum.ICloudAlbumTransfer";

    void Jump2MomentsPage(Map map) throws RemoteException;

    void changeSwitchState(int i) throws RemoteException;

    void createNewShareAlbum(Map map) throws RemoteException;

    /**
     * The callback travels as a strong binder, so the service can call back into the caller's
     * process; the returned string is read from the reply parcel.
     */
    String getNewShareAlbum(ICloudAlbumCallBack callBack, int size) throws RemoteException;

    int getNewUpdate() throws RemoteException;

    Bundle getShareAlbumConfig() throws RemoteException;

    void jump2ChooseAtlas(Bundle bundle) throws RemoteException;

    void jump2ShareMain(Map map) throws RemoteException;

    /**
     * Server-side base: a service extends Stub and implements the eight methods, and
     * attachInterface in the constructor lets asInterface return this object directly to callers
     * in the same process.
     */
    abstract class Stub extends Binder implements ICloudAlbumTransfer {
        /**
         * Transaction codes, which Proxy passes as literal numbers rather than through these
         * constants, so changing a value means changing the matching transact call and switch case
         * too.
         */
        static final int TRANSACTION_Jump2MomentsPage = 5;
        static final int TRANSACTION_changeSwitchState = 6;
        static final int TRANSACTION_createNewShareAlbum = 3;
        static final int TRANSACTION_getNewShareAlbum = 1;
        static final int TRANSACTION_getNewUpdate = 2;
        static final int TRANSACTION_getShareAlbumConfig = 8;
        static final int TRANSACTION_jump2ChooseAtlas = 7;
        static final int TRANSACTION_jump2ShareMain = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A local binder registered under DESCRIPTOR is cast and
         * returned so calls skip parceling, while any other binder is wrapped in a new Proxy on
         * every call.
         */
        public static ICloudAlbumTransfer asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ICloudAlbumTransfer)) {
                return new Proxy(iBinder);
            }
            return (ICloudAlbumTransfer) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only codes in the user call range (1 to 0xFFFFFF) have their interface token
            // enforced; system codes such as the interface query below carry no token.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, for which the stub only replies with
            // its descriptor.
            if (i != 1598968902) {
                switch (i) {
                    case 1:
                        // Arguments are read in the order Proxy wrote them, callback binder first
                        // and int second; reordering either side breaks the other.
                        String newShareAlbum = getNewShareAlbum(ICloudAlbumCallBack.Stub.asInterface(parcel.readStrongBinder()), parcel.readInt());
                        // writeNoException must precede any result so that Proxy's readException
                        // finds the status marker first.
                        parcel2.writeNoException();
                        parcel2.writeString(newShareAlbum);
                        break;
                    case 2:
                        int newUpdate = getNewUpdate();
                        parcel2.writeNoException();
                        parcel2.writeInt(newUpdate);
                        break;
                    case 3:
                        // The map is rebuilt as a HashMap using this class's loader, so its values
                        // must be types that loader can resolve.
                        createNewShareAlbum(parcel.readHashMap(getClass().getClassLoader()));
                        parcel2.writeNoException();
                        break;
                    case 4:
                        jump2ShareMain(parcel.readHashMap(getClass().getClassLoader()));
                        parcel2.writeNoException();
                        break;
                    case 5:
                        Jump2MomentsPage(parcel.readHashMap(getClass().getClassLoader()));
                        parcel2.writeNoException();
                        break;
                    case 6:
                        changeSwitchState(parcel.readInt());
                        parcel2.writeNoException();
                        break;
                    case 7:
                        // The Bundle is preceded by the presence flag written by
                        // _Parcel.writeTypedObject; a 0 flag yields null.
                        jump2ChooseAtlas((Bundle) _Parcel.readTypedObject(parcel, Bundle.CREATOR));
                        parcel2.writeNoException();
                        break;
                    case 8:
                        Bundle shareAlbumConfig = getShareAlbumConfig();
                        parcel2.writeNoException();
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the bundle
                        // as a return value.
                        _Parcel.writeTypedObject(parcel2, shareAlbumConfig, 1);
                        break;
                    default:
                        // Unrecognised codes go to Binder's default handling instead of being
                        // treated as handled.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                parcel2.writeString(DESCRIPTOR);
            }
            return true;
        }

        private static class Proxy implements ICloudAlbumTransfer {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ICloudAlbumTransfer.DESCRIPTOR;
            }

            @Override
            public String getNewShareAlbum(ICloudAlbumCallBack iCloudAlbumCallBack, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudAlbumTransfer.DESCRIPTOR);
                    obtain.writeStrongInterface(iCloudAlbumCallBack);
                    obtain.writeInt(i);
                    // Flag 0 makes the call synchronous: this thread waits until the service's
                    // onTransact returns.
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the service reported before the result is read.
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getNewUpdate() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudAlbumTransfer.DESCRIPTOR);
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void createNewShareAlbum(Map map) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudAlbumTransfer.DESCRIPTOR);
                    // The callee receives the map as a HashMap, whatever Map type was passed here.
                    obtain.writeMap(map);
                    this.mRemote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void jump2ShareMain(Map map) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudAlbumTransfer.DESCRIPTOR);
                    obtain.writeMap(map);
                    this.mRemote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void Jump2MomentsPage(Map map) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudAlbumTransfer.DESCRIPTOR);
                    obtain.writeMap(map);
                    this.mRemote.transact(5, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void changeSwitchState(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudAlbumTransfer.DESCRIPTOR);
                    obtain.writeInt(i);
                    this.mRemote.transact(6, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void jump2ChooseAtlas(Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudAlbumTransfer.DESCRIPTOR);
                    // Flag 0 marks an ordinary argument; a null bundle is sent as a single 0 flag.
                    _Parcel.writeTypedObject(obtain, bundle, 0);
                    this.mRemote.transact(7, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public Bundle getShareAlbumConfig() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ICloudAlbumTransfer.DESCRIPTOR);
                    this.mRemote.transact(8, obtain, obtain2, 0);
                    obtain2.readException();
                    // Yields null when the service replied with a null bundle (flag 0).
                    return (Bundle) _Parcel.readTypedObject(obtain2, Bundle.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: void calls do nothing and queries return null or 0; asBinder returns
     * null, so an instance cannot be handed across Binder.
     */
    class Default implements ICloudAlbumTransfer {
        @Override
        public void Jump2MomentsPage(Map map) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void changeSwitchState(int i) throws RemoteException {
        }

        @Override
        public void createNewShareAlbum(Map map) throws RemoteException {
        }

        @Override
        public String getNewShareAlbum(ICloudAlbumCallBack iCloudAlbumCallBack, int i) throws RemoteException {
            return null;
        }

        @Override
        public int getNewUpdate() throws RemoteException {
            return 0;
        }

        @Override
        public Bundle getShareAlbumConfig() throws RemoteException {
            return null;
        }

        @Override
        public void jump2ChooseAtlas(Bundle bundle) throws RemoteException {
        }

        @Override
        public void jump2ShareMain(Map map) throws RemoteException {
        }
    }

    /**
     * Helpers for nullable Parcelables: an int flag (1 present, 0 null) precedes the object, and
     * reader and writer must agree on this layout.
     */
    class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T t, int i) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }
    }
}
