/*
 * Defines a two-method binder callback that reports recovery results. onSuccess carries a file id,
 * a finish flag and two sizes; onError carries a CloudKitError. Stub.asInterface turns an IBinder
 * into this interface: it returns the local Stub when the binder lives in this process and a Proxy
 * otherwise. The Proxy writes the arguments into a Parcel and transacts, and the receiving
 * Stub.onTransact reads them back in the same order before calling the implementation. Proxy and
 * Stub must agree on the parcel layout field by field, so changing a method signature means
 * changing both sides.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudRecoveryMetaDataInterface extends IInterface {

  abstract class Stub extends Binder implements ICloudRecoveryMetaDataInterface {
    /**
     * Every transaction starts with this token and onTransact checks it, but the same literal is
     * also written out inline in each use, so a rename must update every copy.
     */
    private static final String DESCRIPTOR =
        "com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface";
    /**
     * These codes must match the integers the Proxy passes to transact (1 for onSuccess, 2 for
     * onError) and the values tested in onTransact.
     */
    static final int TRANSACTION_onError = 2;
    static final int TRANSACTION_onSuccess = 1;

    /**
     * Attaching under the descriptor makes queryLocalInterface return this object, so asInterface
     * skips the Proxy for callers in the same process.
     */
    public Stub() {
      this.attachInterface(this, "com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface");
    }

    /**
     * No remote call is made here; the method returns null for a null binder and otherwise the
     * local object or a new Proxy wrapping the binder.
     */
    public static ICloudRecoveryMetaDataInterface asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      } else {
        IInterface localInterface = binder.queryLocalInterface("com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface");
        return (ICloudRecoveryMetaDataInterface)
            (localInterface != null && localInterface instanceof ICloudRecoveryMetaDataInterface ?
                (ICloudRecoveryMetaDataInterface) localInterface
                : new Proxy(binder));
      }
    }

    public static ICloudRecoveryMetaDataInterface getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    /**
     * Only one default can ever be installed. A second call throws IllegalStateException even when
     * its argument is null, and a null argument on the first call returns false and leaves no
     * default set.
     */
    public static boolean setDefaultImpl(ICloudRecoveryMetaDataInterface impl) {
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
     * Codes 1 and 2 first check the interface token written by the Proxy and then unpack the
     * onSuccess or onError arguments. Code 1598968902 only gets the descriptor written into the
     * reply, and any other code falls through to Binder.onTransact.
     */
    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
      CloudDataType cloudDataType = null;
      String descriptor = "com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface";
      if (code != 1) {
        if (code != 2) {
          if (code != 1598968902) {
            return super.onTransact(code, parcel, parcel2, flags);
          } else {
            parcel2.writeString(descriptor);
            return true;
          }
        } else {
          parcel.enforceInterface(descriptor);
          String packageName = parcel.readString();
          String recoveryPath = parcel.readString();
          CloudKitError error;
          // Each nullable Parcelable is preceded by an int flag; 0 means null and no object bytes
          // follow, so these reads must stay in the order the Proxy wrote them.
          if (parcel.readInt() != 0) {
            error = CloudKitError.CREATOR.createFromParcel(parcel);
          } else {
            error = null;
          }
          if (parcel.readInt() != 0) {
            cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
          }
          this.onError(packageName, recoveryPath, error, cloudDataType);
          return true;
        }
      } else {
        parcel.enforceInterface(descriptor);
        String packageName = parcel.readString();
        String recoveryPath = parcel.readString();
        String fileId = parcel.readString();
        CloudDataType dataType;
        if (parcel.readInt() != 0) {
          dataType = CloudDataType.CREATOR.createFromParcel(parcel);
        } else {
          dataType = null;
        }
        // Java evaluates arguments left to right, so the finish int and the two longs are read in
        // the order Proxy.onSuccess wrote them; any nonzero int becomes true.
        this.onSuccess(packageName, recoveryPath, fileId, dataType, parcel.readInt() != 0, parcel.readLong(), parcel.readLong());
        return true;
      }
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements ICloudRecoveryMetaDataInterface {
      /**
       * This default is shared by all Proxy instances, set through Stub.setDefaultImpl, and used
       * only when transact returns false.
       */
      public static ICloudRecoveryMetaDataInterface sDefaultImpl;
      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }

      /**
       * Writes the token, both strings, then the flag-prefixed error and data type. transact gets
       * a null reply parcel and flag 1, so nothing is read back.
       */
      @Override
      public void onError(String packageName, String recoveryPath, CloudKitError error, CloudDataType cloudDataType) throws RemoteException {
        Parcel data = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface");
          data.writeString(packageName);
          data.writeString(recoveryPath);
          if (error != null) {
            data.writeInt(1);
            error.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }

          if (cloudDataType != null) {
            data.writeInt(1);
            cloudDataType.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }

          // If transact returns false and a default is installed, the same call is repeated on the
          // default; with no default the failure passes silently.
          if (!this.mRemote.transact(2, data, null, 1) && ICloudRecoveryMetaDataInterface.Stub.getDefaultImpl() != null) {
            ICloudRecoveryMetaDataInterface.Stub.getDefaultImpl().onError(packageName, recoveryPath, error, cloudDataType);
          }
          return;
        } finally {
          // Recycling in finally returns the parcel to the pool even when a write or transact
          // throws.
          data.recycle();
        }
      }

      public String getInterfaceDescriptor() {
        return "com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface";
      }

      @Override
      public void onSuccess(String packageName, String recoveryPath, String fileId, CloudDataType cloudDataType, boolean isFinish, long finishSize, long totalSize) throws RemoteException {
        Parcel data = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface");
          data.writeString(packageName);
          data.writeString(recoveryPath);
          data.writeString(fileId);
          if (cloudDataType != null) {
            data.writeInt(1);
            cloudDataType.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }

          // The boolean travels as int 1 or 0 because onTransact turns any nonzero int back into
          // true.
          int finishFlag = 0;
          if (isFinish) {
            finishFlag = 1;
          }

          data.writeInt(finishFlag);
          data.writeLong(finishSize);
          data.writeLong(totalSize);
          if (!this.mRemote.transact(1, data, null, 1) && ICloudRecoveryMetaDataInterface.Stub.getDefaultImpl() != null) {
            ICloudRecoveryMetaDataInterface.Stub.getDefaultImpl().onSuccess(packageName, recoveryPath, fileId, cloudDataType, isFinish, finishSize, totalSize);
          }
          return;
        } finally {
          data.recycle();
        }
      }
    }
  }

  /**
   * Ignores every callback and has no binder.
   */
  class Default implements ICloudRecoveryMetaDataInterface {
    @Override
    public IBinder asBinder() {
      return null;
    }

    @Override
    public void onError(String packageName, String recoveryPath, CloudKitError error, CloudDataType cloudDataType) throws RemoteException {
    }

    @Override
    public void onSuccess(String packageName, String recoveryPath, String fileId, CloudDataType cloudDataType, boolean isFinish, long finishSize, long totalSize) throws RemoteException {
    }
  }

  void onError(String packageName, String recoveryPath, CloudKitError error, CloudDataType cloudDataType) throws RemoteException;

  void onSuccess(String packageName, String recoveryPath, String fileId, CloudDataType cloudDataType, boolean isFinish, long finishSize, long totalSize) throws RemoteException;
}
