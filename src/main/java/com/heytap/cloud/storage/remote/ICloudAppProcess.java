/*
 * Binder interface that declares no methods of its own. Stub is the local side and answers only
 * the interface-descriptor query. asInterface turns an IBinder into an ICloudAppProcess, either as
 * the local object or wrapped in a Proxy2.
 */
package com.heytap.cloud.storage.remote;

public interface ICloudAppProcess extends android.os.IInterface {
    static final String DESCRIPTOR = "com.heytap.cloud.storage.remote.ICloudAppProcess";

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.heytap.cloud.storage.remote.ICloudAppProcess {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the same-process Stub when queryLocalInterface finds one
         * under DESCRIPTOR, and otherwise a Proxy2 around the remote binder.
         */
        public static com.heytap.cloud.storage.remote.ICloudAppProcess asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.heytap.cloud.storage.remote.ICloudAppProcess))) {
                return ((com.heytap.cloud.storage.remote.ICloudAppProcess) iin);
            }
            return new Stub.Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only INTERFACE_TRANSACTION is handled, by writing DESCRIPTOR; every other code goes
            // to Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Only exposes the wrapped binder; with no interface methods it never sends a transaction.
         */
        private static class Proxy2 implements com.heytap.cloud.storage.remote.ICloudAppProcess {
            private android.os.IBinder mRemote;

            Proxy2(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
