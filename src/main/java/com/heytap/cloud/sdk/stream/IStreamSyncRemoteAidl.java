/*
 * Defines a four-method binder interface with its Stub and Proxy. A client wraps the remote
 * IBinder with Stub.asInterface. Each Proxy method writes the interface token, module name, an int
 * code and a map into a Parcel. Stub.onTransact on the serving side reads them back in that same
 * order, calls the implementation and writes the answer. Write order in Proxy and read order in
 * onTransact must match field for field. execute3 hands results back through a map the stub
 * creates and the proxy copies into the caller's map; execute4 sends a presence flag before the
 * Bundle.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * The binder interface between the data-owning apps' stream sync SDK (StreamSyncManager) and the
 * cloud app's CloudDispatchService: a module name, a flow code and a map of parameters per call;
 * execute3 fills its last map with the results, execute4 answers a bundle.
 */
public interface IStreamSyncRemoteAidl extends IInterface {

    /**
     * The boolean result crosses the binder as the int 1 or 0.
     */
    boolean execute(String moduleName, int flow, Map map) throws RemoteException;

    /**
     * isClearCache travels as an extra int written after the map.
     */
    boolean execute2(String moduleName, int type, Map map, boolean isClearCache) throws RemoteException;

    /**
     * result is an output parameter: on the client its old entries are cleared and replaced by
     * what the implementation put into the map it was given.
     */
    boolean execute3(String moduleName, int flow, Map mapParams, Map result) throws RemoteException;

    /**
     * May answer null. The reply then carries a 0 flag and the proxy returns null.
     */
    Bundle execute4(String moduleName, int flow, Map mapParams) throws RemoteException;

    abstract class Stub extends Binder implements IStreamSyncRemoteAidl {
        /**
         * Every proxy call writes this token and every stub case checks it with enforceInterface,
         * so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl";
        /**
         * Codes number the methods from FIRST_CALL_TRANSACTION in declaration order; client and
         * service must agree on each code.
         */
        static final int TRANSACTION_execute = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_execute2 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_execute3 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_execute4 = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this stub as the local implementation, so asInterface in the same process
            // gets it back without marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the object itself when the binder lives in
         * this process, and otherwise a Proxy that marshals each call.
         */
        public static IStreamSyncRemoteAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IStreamSyncRemoteAidl) {
                return (IStreamSyncRemoteAidl) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Map values are read with the stub's class loader, so any Parcelable in a map must be
            // loadable from it.
            ClassLoader cl = getClass().getClassLoader();
            switch (code) {
                // Answers the framework's descriptor query with the same token the proxies write.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_execute: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy.request writes them: name, int, map.
                    boolean r = execute(data.readString(), data.readInt(), data.readHashMap(cl));
                    reply.writeNoException();
                    reply.writeInt(r ? 1 : 0);
                    return true;
                }
                case TRANSACTION_execute2: {
                    data.enforceInterface(DESCRIPTOR);
                    // The trailing int is read last because the execute2 proxy appends it after
                    // the map; non-zero means true.
                    boolean r = execute2(data.readString(), data.readInt(), data.readHashMap(cl), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(r ? 1 : 0);
                    return true;
                }
                case TRANSACTION_execute3: {
                    data.enforceInterface(DESCRIPTOR);
                    String moduleName = data.readString();
                    int flow = data.readInt();
                    Map params = data.readHashMap(cl);
                    // A fresh map goes to the implementation to fill, then is written back after
                    // the boolean. The caller's own result map never crosses the binder.
                    Map result = new HashMap();
                    boolean r = execute3(moduleName, flow, params, result);
                    reply.writeNoException();
                    reply.writeInt(r ? 1 : 0);
                    reply.writeMap(result);
                    return true;
                }
                case TRANSACTION_execute4: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle r = execute4(data.readString(), data.readInt(), data.readHashMap(cl));
                    reply.writeNoException();
                    // Writes 1 followed by the bundle, or just 0 for null. Proxy.execute4 reads
                    // that flag to decide what to return.
                    if (r != null) {
                        reply.writeInt(1);
                        r.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    // Unknown codes fall to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IStreamSyncRemoteAidl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends data synchronously (flags 0) and rethrows any remote exception through
             * readException. data is always recycled, but the reply only on failure. On success
             * the caller owns the reply and must recycle it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            /**
             * Builds the prefix shared by every request. A caller may append more before passing
             * it to call.
             */
            private static Parcel request(String moduleName, int flow, Map map) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(moduleName);
                data.writeInt(flow);
                data.writeMap(map);
                return data;
            }

            @Override
            public boolean execute(String moduleName, int flow, Map map) throws RemoteException {
                Parcel reply = call(TRANSACTION_execute, request(moduleName, flow, map));
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean execute2(String moduleName, int type, Map map, boolean isClearCache) throws RemoteException {
                Parcel data = request(moduleName, type, map);
                // Appended after the map to match the stub's read order.
                data.writeInt(isClearCache ? 1 : 0);
                Parcel reply = call(TRANSACTION_execute2, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean execute3(String moduleName, int flow, Map mapParams, Map result) throws RemoteException {
                Parcel reply = call(TRANSACTION_execute3, request(moduleName, flow, mapParams));
                try {
                    // The boolean comes before the map in the reply, so it has to be read first.
                    boolean r = reply.readInt() != 0;
                    if (result != null) {
                        // Clearing first leaves result holding only the service's entries. A null
                        // result skips the map; the reply is recycled right after either way.
                        result.clear();
                        reply.readMap(result, getClass().getClassLoader());
                    }
                    return r;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public Bundle execute4(String moduleName, int flow, Map mapParams) throws RemoteException {
                Parcel reply = call(TRANSACTION_execute4, request(moduleName, flow, mapParams));
                try {
                    // A reply flag of 0 yields null. A flag of 1 is followed by the bundle's own
                    // parcel data, which CREATOR reads.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
