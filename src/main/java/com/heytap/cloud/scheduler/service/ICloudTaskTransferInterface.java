/*
 * Defines the Binder contract for the task scheduler service together with both ends of its
 * transport. A client calls asInterface on the IBinder it got from binding; across processes this
 * yields a RemoteProxy that writes the interface token and the arguments into a Parcel and
 * transacts with a fixed code. On the service side Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the matching method of the concrete stub. Codes and
 * argument order must agree on both sides, since nothing in the parcel names the fields. Nullable
 * Parcelables pass through ParcelHelper, which prefixes each with a presence flag.
 */
package com.heytap.cloud.scheduler.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.heytap.cloud.scheduler.bean.CloudStartTaskParam;
import com.heytap.cloud.scheduler.bean.ICloudStopAllListener;
import com.heytap.cloud.scheduler.bean.ICloudStopListener;
import com.heytap.cloud.scheduler.bean.ICloudTaskListener;

/**
 * Callers see only these six methods; each declares RemoteException because through the proxy
 * every one is a blocking Binder transaction.
 */
public interface ICloudTaskTransferInterface extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ICloudTaskTransferInterface {

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly, which is what lets asInterface skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ICloudTaskTransferInterface interface,
         * generating a proxy if needed.
         */
        public static ICloudTaskTransferInterface asInterface(IBinder obj) {
            // A null binder maps to a null interface rather than to a proxy wrapping nothing.
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder lives in this process and was attached with the same
            // descriptor; calls then go straight to the object with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICloudTaskTransferInterface))) {
                return ((ICloudTaskTransferInterface) iin);
            }
            // Otherwise every call is marshalled through a RemoteProxy around the binder.
            return new Stub.RemoteProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION; RemoteProxy uses the same
         * offsets as literals, so a change here without the matching literal there routes a call
         * to a different method.
         */
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stopByListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopAll = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stopAllByListener = IBinder.FIRST_CALL_TRANSACTION + 4;
        /**
         * isRunning holds the last code (+5) even though onTransact handles it first; only the
         * numeric value matters for dispatch.
         */
        static final int TRANSACTION_isRunning = IBinder.FIRST_CALL_TRANSACTION + 5;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            // Only application call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION lie outside this range and skip the check. enforceInterface
            // throws if the token the proxy wrote with writeInterfaceToken names a different
            // interface.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with this interface's name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isRunning: {
                    // Arguments must be read in the order the proxy wrote them: module, then
                    // taskId.
                    String module = data.readString();
                    String taskId = data.readString();
                    boolean result = this.isRunning(module, taskId);
                    // writeNoException marks a normal reply, which the proxy's readException
                    // consumes before reading the result; the boolean then travels as the int 1 or
                    // 0.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_start: {
                    String requestId = data.readString();
                    CloudStartTaskParam cloudStartTaskParam = ParcelHelper.readParcelable(data, CloudStartTaskParam.CREATOR);
                    // The listener arrives as a raw binder and is wrapped through its own
                    // asInterface, so callbacks from the service travel back to the client's
                    // process.
                    ICloudTaskListener iCloudTaskListener = ICloudTaskListener.Stub.asInterface(data.readStrongBinder());
                    this.start(requestId, cloudStartTaskParam, iCloudTaskListener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    String module = data.readString();
                    String taskId = data.readString();
                    // Read through ParcelHelper because the proxy prefixed the Bundle with a
                    // presence flag; a null Bundle arrives as flag 0 and is passed on as null.
                    Bundle bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    this.stop(module, taskId, bundle);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopByListener: {
                    String requestId = data.readString();
                    String module = data.readString();
                    String taskId = data.readString();
                    Bundle bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    ICloudStopListener listener = ICloudStopListener.Stub.asInterface(data.readStrongBinder());
                    this.stopByListener(requestId, module, taskId, bundle, listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopAll: {
                    String module = data.readString();
                    Bundle bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    this.stopAll(module, bundle);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopAllByListener: {
                    String requestId = data.readString();
                    String module = data.readString();
                    Bundle bundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    ICloudStopAllListener listener = ICloudStopAllListener.Stub.asInterface(data.readStrongBinder());
                    this.stopAllByListener(requestId, module, bundle, listener);
                    reply.writeNoException();
                    return true;
                }
                // Unknown codes fall through to Binder's own handling of system transactions.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side implementation held in the calling process; each method performs one
         * synchronous transact on the wrapped binder and reads back any exception.
         */
        private static class RemoteProxy implements ICloudTaskTransferInterface {
            private IBinder remote;

            RemoteProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isRunning(String module, String taskId) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(module);
                    _data.writeString(taskId);
                    // Flags 0 makes this a two-way call: the thread blocks until the service's
                    // onTransact has written the reply.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 5, _data, _reply, 0);
                    // Rethrows on this side an exception the service wrote into the reply, before
                    // any result is read.
                    _reply.readException();
                    // Any non-zero int counts as true; the stub writes 1 or 0.
                    _result = ((0 != _reply.readInt()));
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void start(String requestId, CloudStartTaskParam cloudStartTaskParam, ICloudTaskListener taskListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    // Written with a presence flag so a null param survives the trip; the stub
                    // reads it back with readParcelable.
                    ParcelHelper.writeParcelable(_data, cloudStartTaskParam, 0);
                    // Sends the listener as a binder object rather than by value, so the service
                    // can call back into this process afterwards.
                    _data.writeStrongInterface(taskListener);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop(String module, String taskId, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(module);
                    _data.writeString(taskId);
                    ParcelHelper.writeParcelable(_data, bundle, 0);
                    // The +1 offset must equal TRANSACTION_stop.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopAll(String module, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(module);
                    ParcelHelper.writeParcelable(_data, bundle, 0);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopAllByListener(String requestId, String module, Bundle bundle, ICloudStopAllListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(module);
                    ParcelHelper.writeParcelable(_data, bundle, 0);
                    _data.writeStrongInterface(callback);
                    // The +4 offset is TRANSACTION_stopAllByListener; the write order requestId,
                    // module, bundle, callback mirrors the reads in onTransact.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopByListener(String requestId, String module, String taskId, Bundle bundle, ICloudStopListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(module);
                    _data.writeString(taskId);
                    ParcelHelper.writeParcelable(_data, bundle, 0);
                    _data.writeStrongInterface(listener);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    boolean isRunning(String module, String taskId) throws RemoteException;

    void start(String requestId, CloudStartTaskParam cloudStartTaskParam, ICloudTaskListener taskListener) throws RemoteException;

    void stop(String module, String taskId, Bundle bundle) throws RemoteException;

    void stopAll(String module, Bundle bundle) throws RemoteException;

    void stopAllByListener(String requestId, String module, Bundle bundle, ICloudStopAllListener listener) throws RemoteException;

    void stopByListener(String requestId, String module, String taskId, Bundle bundle, ICloudStopListener listener) throws RemoteException;

    /**
     * Written as the interface token by every proxy call and checked by enforceInterface, so both
     * processes must use the identical string.
     */
    String DESCRIPTOR = "com.heytap.cloud.scheduler.service.ICloudTaskTransferInterface";

    class ParcelHelper {
        /**
         * Reads the int flag written by writeParcelable; 0 yields null without calling the
         * creator, anything else builds the object from the bytes that follow.
         */
        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        /**
         * Example: a non-null Bundle is written as the int 1 followed by its contents, while null
         * is written as the single int 0, which is exactly what readParcelable expects.
         */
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
