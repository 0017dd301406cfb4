/*
 * A binder interface for sync state callbacks, with Stub as the receiving side and Proxy as the
 * sending side. The two sides must agree on the transaction codes and on the order of every parcel
 * write and read. A caller wraps an IBinder with Stub.asInterface and calls a method on the
 * result; across processes that is a Proxy, which writes the token and arguments and waits on
 * transact. The Stub's onTransact checks the token, reads the arguments in the same order, and
 * calls the implementation. Nullable objects travel as a 0/1 presence int followed by the
 * parcelable.
 */
package com.cloud.base.commonsdk.syncmanager;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cloud.base.commonsdk.protocol.syncbean.SyncResult;

/**
 * The binder listener of the sync state (SyncStateInfoManager): auto sync of a module starting and
 * ending, the manual backup's modules, its progress, automatic runs and pauses, and its stop.
 */
public interface ISyncStateInfoListener extends IInterface {
    /**
     * Every Proxy call writes this token, and enforceInterface checks it. Both ends must use the
     * same string, or the Stub throws SecurityException.
     */
    String DESCRIPTOR = "com.cloud.base.commonsdk.syncmanager.ISyncStateInfoListener";

    void onAutoSyncModuleStart(String module, int progress) throws RemoteException;

    void onAutoSyncModuleEnd(String module, int progress, boolean isSuccess) throws RemoteException;

    void onManualBackupModuleStart(String module) throws RemoteException;

    void onManualBackupModuleEnd(String module, int code, int errorType, boolean isSuccess) throws RemoteException;

    void onManualBackupAllCompleted(int syncResult, int errorType) throws RemoteException;

    void onProcess(int progress, Bundle bundle) throws RemoteException;

    void onManualBackupAutoRun(int errorType) throws RemoteException;

    void onManualBackupAutoPause(int errorType) throws RemoteException;

    void onManualBackupStop(SyncResult syncResult, int errorType) throws RemoteException;

    abstract class Stub extends Binder implements ISyncStateInfoListener {
        /**
         * onTransact treats every code from the first of these to the last as its own, so the
         * numbering must stay contiguous.
         */
        static final int TRANSACTION_onAutoSyncModuleStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAutoSyncModuleEnd = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onManualBackupModuleStart = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onManualBackupModuleEnd = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onManualBackupAllCompleted = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onProcess = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onManualBackupAutoRun = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onManualBackupAutoPause = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onManualBackupStop = IBinder.FIRST_CALL_TRANSACTION + 8;

        /**
         * Registers this object under DESCRIPTOR, so asInterface in the same process can hand it
         * back directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder that holds a local ISyncStateInfoListener is returned
         * as is, with no parceling. Any other binder is wrapped in a new Proxy on each call.
         */
        public static ISyncStateInfoListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISyncStateInfoListener) {
                return (ISyncStateInfoListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface this binder implements; the answer is the
            // descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's default handling instead of
            // being read as arguments.
            if (code < TRANSACTION_onAutoSyncModuleStart || code > TRANSACTION_onManualBackupStop) {
                return super.onTransact(code, data, reply, flags);
            }
            // A caller that wrote a different token fails here, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onAutoSyncModuleStart:
                    onAutoSyncModuleStart(data.readString(), data.readInt());
                    break;
                case TRANSACTION_onAutoSyncModuleEnd:
                    // Booleans travel as ints: any nonzero value reads as true, which matches the
                    // Proxy's 1 or 0.
                    onAutoSyncModuleEnd(data.readString(), data.readInt(), data.readInt() != 0);
                    break;
                case TRANSACTION_onManualBackupModuleStart:
                    onManualBackupModuleStart(data.readString());
                    break;
                case TRANSACTION_onManualBackupModuleEnd:
                    onManualBackupModuleEnd(data.readString(), data.readInt(), data.readInt(), data.readInt() != 0);
                    break;
                case TRANSACTION_onManualBackupAllCompleted:
                    onManualBackupAllCompleted(data.readInt(), data.readInt());
                    break;
                // The presence flag is read before the Bundle. With a flag of 0, no Bundle bytes
                // follow and null is passed. For example, a null bundle arrives as progress then
                // 0, two ints in all.
                case TRANSACTION_onProcess: {
                    int progress = data.readInt();
                    onProcess(progress, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                }
                case TRANSACTION_onManualBackupAutoRun:
                    onManualBackupAutoRun(data.readInt());
                    break;
                case TRANSACTION_onManualBackupAutoPause:
                    onManualBackupAutoPause(data.readInt());
                    break;
                // Only TRANSACTION_onManualBackupStop can reach default, because the range check
                // above has already turned away every other code.
                default: {
                    // The SyncResult comes before errorType on the wire, so it must be read first.
                    SyncResult result = data.readInt() != 0 ? SyncResult.CREATOR.createFromParcel(data) : null;
                    onManualBackupStop(result, data.readInt());
                    break;
                }
            }
            // Writes the empty exception header that the Proxy's readException reads back.
            reply.writeNoException();
            return true;
        }

        /**
         * The sending side for a remote binder. Each method starts a parcel, writes its arguments,
         * sends them, and has both parcels recycled.
         */
        private static final class Proxy implements ISyncStateInfoListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Starting with the token lets the receiving Stub's enforceInterface pass.
             */
            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Flags of 0 make the call synchronous: transact returns after the remote onTransact
             * has run. readException rethrows an exception that the remote side wrote into the
             * reply. The finally block recycles both parcels even when transact throws, so data
             * must not be used after send.
             */
            private void send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAutoSyncModuleStart(String module, int progress) throws RemoteException {
                Parcel data = begin();
                data.writeString(module);
                data.writeInt(progress);
                send(TRANSACTION_onAutoSyncModuleStart, data);
            }

            @Override
            public void onAutoSyncModuleEnd(String module, int progress, boolean isSuccess) throws RemoteException {
                Parcel data = begin();
                data.writeString(module);
                data.writeInt(progress);
                data.writeInt(isSuccess ? 1 : 0);
                send(TRANSACTION_onAutoSyncModuleEnd, data);
            }

            @Override
            public void onManualBackupModuleStart(String module) throws RemoteException {
                Parcel data = begin();
                data.writeString(module);
                send(TRANSACTION_onManualBackupModuleStart, data);
            }

            @Override
            public void onManualBackupModuleEnd(String module, int code, int errorType, boolean isSuccess) throws RemoteException {
                Parcel data = begin();
                data.writeString(module);
                data.writeInt(code);
                data.writeInt(errorType);
                data.writeInt(isSuccess ? 1 : 0);
                send(TRANSACTION_onManualBackupModuleEnd, data);
            }

            @Override
            public void onManualBackupAllCompleted(int syncResult, int errorType) throws RemoteException {
                Parcel data = begin();
                data.writeInt(syncResult);
                data.writeInt(errorType);
                send(TRANSACTION_onManualBackupAllCompleted, data);
            }

            @Override
            public void onProcess(int progress, Bundle bundle) throws RemoteException {
                Parcel data = begin();
                data.writeInt(progress);
                // Writes 1 and then the Bundle, or just 0 for null, in the order the Stub reads
                // them.
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                send(TRANSACTION_onProcess, data);
            }

            @Override
            public void onManualBackupAutoRun(int errorType) throws RemoteException {
                Parcel data = begin();
                data.writeInt(errorType);
                send(TRANSACTION_onManualBackupAutoRun, data);
            }

            @Override
            public void onManualBackupAutoPause(int errorType) throws RemoteException {
                Parcel data = begin();
                data.writeInt(errorType);
                send(TRANSACTION_onManualBackupAutoPause, data);
            }

            @Override
            public void onManualBackupStop(SyncResult syncResult, int errorType) throws RemoteException {
                Parcel data = begin();
                // The presence flag and the SyncResult go before errorType, which is the order the
                // Stub reads them.
                if (syncResult != null) {
                    data.writeInt(1);
                    syncResult.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(errorType);
                send(TRANSACTION_onManualBackupStop, data);
            }
        }
    }
}
