/*
 * Defines a one-method binder callback that delivers a DalraNiaInfo, possibly null.
 * Stub.asInterface wraps a received IBinder, returning the local implementation when the binder is
 * in this process and a Proxy otherwise. Proxy.onResult writes the token, a presence int and the
 * parcelled object, then transacts with code 1. Stub.onTransact checks the token, rebuilds the
 * object through its CREATOR when the flag is nonzero, and calls onResult. CloudInfoQueryUtil uses
 * this callback to return its query result to a binder caller.
 */
package com.heytap.cloudkit.libsync.service;

import com.heytap.clouddisk.widget.DalraNiaInfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDalraNiaInfoInterface extends IInterface {

    abstract class Stub extends Binder implements IDalraNiaInfoInterface {
        private static final String DESCRIPTOR =
            "com.heytap.cloudkit.libsync.service.IDalraNiaInfoInterface";
        /**
         * This is the only code Proxy.onResult sends and the only one onTransact unpacks.
         */
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            this.attachInterface(this, "com.heytap.cloudkit.libsync.service.IDalraNiaInfoInterface");
        }

        /**
         * Returns null for a null binder, the attached local object when queryLocalInterface finds
         * one, and otherwise a new Proxy.
         */
        public static IDalraNiaInfoInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.heytap.cloudkit.libsync.service.IDalraNiaInfoInterface");
                return (IDalraNiaInfoInterface)
                        (localInterface != null && localInterface instanceof IDalraNiaInfoInterface?
                            (IDalraNiaInfoInterface) localInterface
                            : new Proxy(binder));
            }
        }

        public static IDalraNiaInfoInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A second call always throws, even with null; a null argument on the first call returns
         * false and leaves no default set.
         */
        public static boolean setDefaultImpl(IDalraNiaInfoInterface impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Code 1 is a result delivery, 1598968902 only gets the descriptor written into the reply,
         * and any other code goes to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
            String descriptor = "com.heytap.cloudkit.libsync.service.IDalraNiaInfoInterface";
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, parcel, parcel2, flags);
                } else {
                    parcel2.writeString(descriptor);
                    return true;
                }
            } else {
                parcel.enforceInterface(descriptor);
                DalraNiaInfo dalraNiaInfo;
                // A zero flag means the Proxy sent null and wrote no object bytes, so onResult
                // receives null.
                if (parcel.readInt() != 0) {
                    dalraNiaInfo = DalraNiaInfo.CREATOR.createFromParcel(parcel);
                } else {
                    dalraNiaInfo = null;
                }
                this.onResult(dalraNiaInfo);
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IDalraNiaInfoInterface {
            /**
             * This fallback is shared by all proxies and used only when transact returns false.
             */
            public static IDalraNiaInfoInterface sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.heytap.cloudkit.libsync.service.IDalraNiaInfoInterface";
            }

            @Override
            public void onResult(DalraNiaInfo dalraNiaInfo) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.heytap.cloudkit.libsync.service.IDalraNiaInfoInterface");
                    if (dalraNiaInfo != null) {
                        data.writeInt(1);
                        dalraNiaInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // If transact returns false and a default exists, the result goes to the
                    // default instead; otherwise it is dropped.
                    if (!this.mRemote.transact(1, data, null, 1) && IDalraNiaInfoInterface.Stub.getDefaultImpl() != null) {
                        IDalraNiaInfoInterface.Stub.getDefaultImpl().onResult(dalraNiaInfo);
                    }
                    return;
                } finally {
                    // Recycling in finally returns the parcel to the pool even if writing or
                    // transact throws.
                    data.recycle();
                }
            }
        }
    }

    /**
     * Ignores results and has no binder.
     */
    class Default implements IDalraNiaInfoInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(DalraNiaInfo dalraNiaInfo) throws RemoteException {
        }
    }

    void onResult(DalraNiaInfo dalraNiaInfo) throws RemoteException;
}
